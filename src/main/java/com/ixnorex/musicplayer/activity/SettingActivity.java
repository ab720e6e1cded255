/*
 * Settings screen whose six switches each mirror one boolean in AppPreferences. onCreate finds the
 * switches in setupViews and then, in setupSwitches, sets each switch from its stored value before
 * attaching listeners that write every toggle straight back. Because of that order, the initial
 * setChecked calls never reach a listener and store nothing. There is no save step: a change is
 * persisted the moment a switch flips, and the stored values are read only once, when the screen
 * is created.
 */
package com.ixnorex.musicplayer.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.ixnorex.musicplayer.R;
import com.ixnorex.musicplayer.util.AdUtils;
import com.ixnorex.musicplayer.util.AppPreferences;
import com.ixnorex.musicplayer.util.AppUtils;

public class SettingActivity extends AppCompatActivity {

    Toolbar toolbar;
    SwitchCompat pauseSwitch;
    SwitchCompat resumeSwitch;
    SwitchCompat notificationSwitch;
    SwitchCompat pauseCallSwitch;
    SwitchCompat resumeCallSwitch;
    SwitchCompat reminderSwitch;

    /**
     * Must run before setupSwitches, which uses every switch field assigned here.
     */
    private void setupViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.action_setting);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        resumeSwitch = findViewById(R.id.swResumeSetting);
        pauseSwitch = findViewById(R.id.swPauseSetting);
        resumeCallSwitch = findViewById(R.id.swResumeCallSetting);
        pauseCallSwitch = findViewById(R.id.swPauseCallSetting);
        notificationSwitch = findViewById(R.id.swNotificationSetting);
        reminderSwitch = findViewById(R.id.swReminderSetting);
    }

    /**
     * Each switch reads and writes the same preference pair, for example pauseSwitch with
     * isPauseOnUnplug and setPauseOnUnplug. Change both sides together or a switch will show one
     * setting and save another.
     */
    private void setupSwitches() {
        // The shown state is set while no listener is attached. If the listeners were attached
        // first, each setChecked that changed a switch would also call its setter and write the
        // same value back.
        if (AppPreferences.isPauseOnUnplug(SettingActivity.this)) {
            pauseSwitch.setChecked(true);
        } else {
            pauseSwitch.setChecked(false);
        }
        if (AppPreferences.isResumeOnPlug(SettingActivity.this)) {
            resumeSwitch.setChecked(true);
        } else {
            resumeSwitch.setChecked(false);
        }
        if (AppPreferences.isPauseOnCall(SettingActivity.this)) {
            pauseCallSwitch.setChecked(true);
        } else {
            pauseCallSwitch.setChecked(false);
        }
        if (AppPreferences.isResumeAfterCall(SettingActivity.this)) {
            resumeCallSwitch.setChecked(true);
        } else {
            resumeCallSwitch.setChecked(false);
        }
        if (AppPreferences.isShowNotification(SettingActivity.this)) {
            notificationSwitch.setChecked(true);
        } else {
            notificationSwitch.setChecked(false);
        }
        if (AppPreferences.isReminderEnabled(SettingActivity.this)) {
            reminderSwitch.setChecked(true);
        } else {
            reminderSwitch.setChecked(false);
        }

        // Each listener receives the new checked state as b and writes it at once, so flipping a
        // switch twice leaves the preference at its starting value.
        pauseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppPreferences.setPauseOnUnplug(SettingActivity.this, b);
            }
        });

        resumeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppPreferences.setResumeOnPlug(SettingActivity.this, b);
            }
        });

        // The two call switches are stored independently; nothing here requires pause on call to
        // be on before resume after call can be enabled.
        pauseCallSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppPreferences.setPauseOnCall(SettingActivity.this, b);
            }
        });

        resumeCallSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppPreferences.setResumeAfterCall(SettingActivity.this, b);
            }
        });

        // Only the stored value changes here; this screen does not itself show or hide a
        // notification.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppPreferences.setShowNotification(SettingActivity.this, b);
            }
        });

        reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppPreferences.setReminderEnabled(SettingActivity.this, b);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        AppUtils.setStatusBarColor(this, R.color.status_bar);
        try {
            // setShowWhenLocked is only available from API 27 (O_MR1), so older devices skip it; a
            // failure is logged and the settings still load.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The native ad goes into lnNative before the switches are set up; if it throws, the
        // exception is only logged and setup continues.
        try {
            LinearLayout lnNative = findViewById(R.id.lnNative);
            AdUtils.showNativeAd(R.layout.native_gg, lnNative, this, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setupViews must come first, or setupSwitches would call setChecked on null fields.
        setupViews();
        setupSwitches();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Home finishes the screen, but every item, home included, is still passed to the
        // superclass, and its return value is used.
        return super.onOptionsItemSelected(item);
    }
}
