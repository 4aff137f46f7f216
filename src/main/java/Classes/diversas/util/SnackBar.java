/*
 * Shows styled long-duration snackbars. Both methods build one on the given view, colour its
 * action text, background and message text from app colour resources, then show it. Any exception
 * is swallowed, so a failure simply shows nothing.
 */
package Classes.diversas.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import calvitia.spicychat.R;

import com.google.android.material.snackbar.Snackbar;

public class SnackBar {
    /**
     * ans is called without a null check from the click listener, so it must be non-null when the
     * action is tapped.
     */
    public static void SnackAction(final Context mContext, View viewID, String text, String action, final Runnable ans){

        try {

            Snackbar snackbar = Snackbar
                    .make(viewID, text, Snackbar.LENGTH_LONG)
                    .setAction(action, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ans.run();
                        }
                    });

            snackbar.setActionTextColor(mContext.getResources().getColor(R.color.colorAccent));

            View sbView = snackbar.getView();
            sbView.setBackgroundColor(mContext.getResources().getColor(R.color.colorLite));
            // Finds the message TextView by the Material library's id to recolour it; if this
            // fails, the exception is swallowed and no snackbar appears.
            TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(mContext.getResources().getColor(R.color.colorWhite));


            snackbar.show();

        } catch (Exception e) {

        }

    }

    public static void SnackNull(Context mContext, View viewID, String text){

        try {

            // An empty label with a null listener gives no tappable action, so only the message is
            // shown.
            Snackbar snackbar = Snackbar
                    .make(viewID, text, Snackbar.LENGTH_LONG)
                    .setAction("", null);

            snackbar.setActionTextColor(mContext.getResources().getColor(R.color.colorAccent));

            View sbView = snackbar.getView();
            sbView.setBackgroundColor(mContext.getResources().getColor(R.color.colorLite));
            TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(mContext.getResources().getColor(R.color.colorWhite));

            snackbar.show();

        } catch (Exception e) {

        }

    }
}
