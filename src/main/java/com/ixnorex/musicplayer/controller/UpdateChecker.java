/*
 * doInBackground only runs the blocking fetch; onPostExecute then reads the shared PowerfulConfigs
 * instance that the fetch filled and chooses between a dialog, a toast or nothing. showResult
 * governs only the toasts, so the update dialog appears whenever a newer version is found.
 */
package com.ixnorex.musicplayer.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ixnorex.musicplayer.R;
import com.ixnorex.musicplayer.powerfulcompass.PowerfulConfigs;
import com.ixnorex.musicplayer.util.AppUtils;

/**
 * Fetches the remote config and compares its "config_version", the newest versionCode, with the
 * installed one. A newer version offers the store page; otherwise, only when showResult is set,
 * a toast says this is the latest version, or that the check could not connect.
 */
public class UpdateChecker extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final boolean showResult;

    public UpdateChecker(Context context, boolean showResult) {
        this.context = context;
        this.showResult = showResult;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Runs the network call off the main thread; its boolean goes to onPostExecute.
        return PowerfulConfigs.getInstance().fetch(context);
    }

    @Override
    protected void onPostExecute(Boolean fetched) {
        try {
            if (!fetched) {
                if (showResult) {
                    Toast.makeText(context, R.string.check_connect_internet, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // A missing key reads as 0, so a config without it offers no update.
            long latest = PowerfulConfigs.getInstance().getConfig().optLong("config_version", 0);
            long installed = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
            // E.g. latest 12 and installed 10 opens the dialog; equal values count as up to date.
            if (latest > installed) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setIcon(R.drawable.icon);
                dialog.setTitle(R.string.update_title);
                dialog.setMessage(R.string.update_message);
                dialog.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.openUrlOrStore(context, context.getPackageName());
                    }
                });
                // A null listener just dismisses the dialog.
                dialog.setNegativeButton(R.string.cancel, null);
                dialog.show();
            } else if (showResult) {
                Toast.makeText(context, R.string.update_latest, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any failure while comparing or showing the dialog is only logged, and the user sees
            // nothing.
            e.printStackTrace();
        }
    }
}
