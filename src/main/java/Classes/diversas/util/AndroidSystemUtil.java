/*
 * Wraps three Android platform lookups. One reads this app's versionCode, one tests whether
 * another package is installed, and one opens a link in an external app once VerificaConexao
 * reports a connection.
 */
package Classes.diversas.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import calvitia.spicychat.R;

public class AndroidSystemUtil
{

    public static final String TAG = "Script";

    /**
     * Returns the running package's versionCode, or 0 when the package manager throws
     * NameNotFoundException, so a 0 result can also mean the lookup failed.
     */
    public static int getAppVersion(Context context)
    {
        try {
            PackageInfo packageInfo;
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "Package name not found");
        }
        return 0;
    }

    /**
     * Starts from true and turns false only on NameNotFoundException. Any other exception reaches
     * the caller.
     */
    public static boolean appInstalledOrNot(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = true;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Without a connection it shows an error dialog and opens nothing. Otherwise it hands the
     * parsed URI to whichever app answers ACTION_VIEW, and startActivity throws if none can.
     */
    public static void carrgaSite(String link, Context context)
    {
        if (!VerificaConexao.testeConexao(context)){
            new AlertaDialog().DialogAlerta(context, context.getString(R.string.erro),
                    context.getString(R.string.erroConexao), context.getString(R.string.ok));
        }
        else {
            Intent wium = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            context.startActivity(wium);
        }
    }
}
