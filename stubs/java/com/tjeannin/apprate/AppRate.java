// Stand-in for AppRate (com.tjeannin.apprate): counts the launches (calls of init) and the days since the first
// one in its own preferences and, once both minimums are reached, shows the given dialog, once. Its buttons:
// positive opens the app's store page, neutral ("remind me") starts the count again, negative just closes.
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public class AppRate {

    private static final String PREFS = "apprate_prefs";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String FIRST_LAUNCH = "date_firstlaunch";
    private static final String SHOWN = "shown";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final Activity activity;
    private final SharedPreferences prefs;
    private AlertDialog.Builder dialogBuilder;
    private long minDaysUntilPrompt;
    private long minLaunchesUntilPrompt;

    public AppRate(Activity activity) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }

    public AppRate setCustomDialog(AlertDialog.Builder builder) {
        dialogBuilder = builder;
        return this;
    }

    public AppRate setMinDaysUntilPrompt(long days) {
        minDaysUntilPrompt = days;
        return this;
    }

    public AppRate setMinLaunchesUntilPrompt(long launches) {
        minLaunchesUntilPrompt = launches;
        return this;
    }

    public void init() {
        if (prefs.getBoolean(SHOWN, false)) {
            return;
        }
        long now = System.currentTimeMillis();
        long firstLaunch = prefs.getLong(FIRST_LAUNCH, now);
        long launches = prefs.getLong(LAUNCH_COUNT, 0) + 1;
        prefs.edit().putLong(FIRST_LAUNCH, firstLaunch).putLong(LAUNCH_COUNT, launches).apply();
        // Without a custom dialog, this stub never shows anything, unlike AppRate, which falls
        // back to its own default rating dialog when none is set.
        if (launches >= minLaunchesUntilPrompt && now - firstLaunch >= minDaysUntilPrompt * DAY_MS && dialogBuilder != null) {
            prefs.edit().putBoolean(SHOWN, true).apply();
            show();
        }
    }

    private void show() {
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                }
                dialog.dismiss();
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().remove(SHOWN).remove(LAUNCH_COUNT).remove(FIRST_LAUNCH).apply();
                dialog.dismiss();
            }
        });
    }
}
