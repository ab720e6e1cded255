/*
 * Attaches an Equalizer and a Virtualizer to the audio session of PlayServic's static mediaPlayer,
 * then builds the bars in code. The effects live in MainActivity's static fields and are reused
 * while the session matches effectSessionId, or released and rebuilt when it differs. Each bar
 * writes straight to its effect as it moves, so there is no apply step.
 */
package com.ixnorex.musicplayer.activity.equalizer;

import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnorex.musicplayer.R;
import com.ixnorex.musicplayer.activity.MainActivity;
import com.ixnorex.musicplayer.controller.PlayServic;

/**
 * One bar per equalizer band and one for the virtualizer strength, on the playing song's audio
 * session. The effects are kept in MainActivity so they outlive this screen, until the player
 * plays on another session.
 */
public class EqualizerActivity extends AppCompatActivity {
    /**
     * Session the shared effects were made on; static, so it outlives this screen, and it starts
     * at 0.
     */
    private static int effectSessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before PlayServic.mediaPlayer is touched; with nothing playing the screen closes
        // with a toast and no layout.
        if (!PlayServic.serviceRunning) {
            Toast.makeText(this, R.string.no_song_playing, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_equalizer);
        int sessionId = PlayServic.mediaPlayer.getAudioSessionId();
        // Effects on an older session are released and nulled together, so the checks below create
        // a fresh pair on the current session.
        if (MainActivity.equalizer != null && effectSessionId != sessionId) {
            MainActivity.equalizer.release();
            MainActivity.virtualizer.release();
            MainActivity.equalizer = null;
            MainActivity.virtualizer = null;
        }
        effectSessionId = sessionId;
        if (MainActivity.equalizer == null) {
            // Priority 0 is the normal priority for an audio effect.
            MainActivity.equalizer = new Equalizer(0, sessionId);
        }
        if (MainActivity.virtualizer == null) {
            MainActivity.virtualizer = new Virtualizer(0, sessionId);
        }
        final Equalizer equalizer = MainActivity.equalizer;
        equalizer.setEnabled(true);
        MainActivity.virtualizer.setEnabled(true);

        LinearLayout container = findViewById(R.id.lnEqualizer);
        // Band levels are in millibels from min to max, and a SeekBar starts at 0, so progress is
        // the level shifted by minLevel. E.g. a range of -1500 to 1500 gives max 3000, and level 0
        // shows at progress 1500.
        short[] levelRange = equalizer.getBandLevelRange();
        final short minLevel = levelRange[0];
        short maxLevel = levelRange[1];
        short bands = equalizer.getNumberOfBands();
        for (short band = 0; band < bands; band++) {
            final short bandIndex = band;
            // getCenterFreq returns milliHertz, so dividing by 1000 gives Hz; e.g. 60000 becomes
            // 60 Hz.
            SeekBar bar = addBar(container, (equalizer.getCenterFreq(band) / 1000) + " Hz",
                    maxLevel - minLevel, equalizer.getBandLevel(band) - minLevel);
            bar.setOnSeekBarChangeListener(new BarListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Undoes the shift: progress 1500 with minLevel -1500 sets level 0.
                    equalizer.setBandLevel(bandIndex, (short) (progress + minLevel));
                }
            });
        }
        // Virtualizer strength runs from 0 to 1000, so the bar maps to it with no shift.
        SeekBar virtualizerBar = addBar(container, getString(R.string.virtualizer), 1000,
                MainActivity.virtualizer.getRoundedStrength());
        virtualizerBar.setOnSeekBarChangeListener(new BarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                MainActivity.virtualizer.setStrength((short) progress);
            }
        });
    }

    /**
     * Adds the label before its bar, so each name sits above its control.
     */
    private SeekBar addBar(LinearLayout container, String label, int max, int progress) {
        TextView labelView = new TextView(this);
        labelView.setText(label);
        container.addView(labelView);
        SeekBar bar = new SeekBar(this);
        bar.setMax(max);
        bar.setProgress(progress);
        container.addView(bar);
        return bar;
    }

    /**
     * Lets each listener above supply only onProgressChanged; the touch callbacks do nothing.
     */
    private abstract static class BarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
