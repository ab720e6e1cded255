package com.ixnorex.musicplayer.powerfulcompass;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Background job queued by SplashActivity: fetches the remote config into PowerfulConfigs, so the
 * next splash copies it into the preferences. A failed fetch is retried.
 */
public class CompassWork extends Worker {

    public CompassWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        if (PowerfulConfigs.getInstance().fetch(getApplicationContext())) {
            return Result.success();
        }
        return Result.retry();
    }
}
