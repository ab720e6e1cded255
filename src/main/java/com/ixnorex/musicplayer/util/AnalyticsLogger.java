package com.ixnorex.musicplayer.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs one analytics event with a single string parameter. Failures are only printed, as in
 * AppUtils.logFirebaseEvent.
 */
public class AnalyticsLogger {

    public static void logEvent(Context context, String event, String paramName, String paramValue) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(paramName, paramValue);
            FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
