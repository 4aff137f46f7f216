/*
 * Checks on a background thread whether this app's process is in the foreground, by scanning the
 * running processes ActivityManager reports.
 */
package Classes.diversas.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

public class ChecarSegundoPlano extends AsyncTask<Context, Void, Boolean> {

    /**
     * Expects at least one Context. Only the first is used, through its application context.
     */
    @Override protected Boolean doInBackground(Context... params) {
        final Context context = params[0].getApplicationContext();
        return isAppOnForeground(context);
    }

    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcesses = null;
        if (activityManager != null) {
            appProcesses = activityManager.getRunningAppProcesses();
        }

        // A missing ActivityManager or process list counts as not in the foreground.
        if (appProcesses == null) {
            return false;
        }

        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Matches only a process named exactly like the package, so a process whose name adds
            // a suffix to the package name is not counted.
            if (appProcess.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }

        return false;
    }
}
