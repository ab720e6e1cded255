package com.ixnorex.musicplayer.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ixnorex.musicplayer.R;
import com.ixnorex.musicplayer.util.AppPreferences;
import com.ixnorex.musicplayer.util.AppUtils;

/**
 * Opens the game named by the remote config_moregame (kept in AppPreferences.getMoreGame), or the
 * developer's apps when there is none, and closes at once.
 */
public class MoregameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String game = AppPreferences.getMoreGame(this);
            if (!game.equals("false")) {
                AppUtils.openUrlOrStore(this, game);
            } else {
                AppUtils.openDeveloperApps(this, getString(R.string.PLAY_STORE_DEV_NAME));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
