package com.ixnorex.musicplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnorex.musicplayer.R;
import com.ixnorex.musicplayer.util.AppPreferences;
import com.ixnorex.musicplayer.util.AppUtils;

/**
 * Asks for a rating. Four or five stars open the store page, fewer open feedback. Rating moves the
 * rate count past 3, so back no longer offers this screen, and "later" adds one. Opened from back
 * with "isExit", closing it also closes MainActivity.
 */
public class RateAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_app);
        RatingBar ratingBar = findViewById(R.id.rbRate);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                AppPreferences.setRateCount(RateAppActivity.this, 4);
                try {
                    if (rating >= 4) {
                        AppUtils.openUrlOrStore(RateAppActivity.this, getPackageName());
                    } else {
                        AppUtils.sendFeedback(RateAppActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
        findViewById(R.id.btLaterRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.setRateCount(RateAppActivity.this,
                        AppPreferences.getRateCount(RateAppActivity.this) + 1);
                finish();
            }
        });
    }

    @Override
    public void finish() {
        if (getIntent().getBooleanExtra("isExit", false)) {
            sendBroadcast(new Intent("exitFromRateApp"));
        }
        super.finish();
    }
}
