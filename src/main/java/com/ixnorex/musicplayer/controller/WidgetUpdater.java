package com.ixnorex.musicplayer.controller;

import android.content.Context;
import android.content.Intent;

import com.ixnorex.musicplayer.model.Song;

/**
 * How PlayServic tells the player screen what it does. Each call sends one of the broadcasts
 * MainActivity listens for.
 */
public class WidgetUpdater {

    /**
     * A null song means playback ended, and the screen shows its placeholder text again.
     */
    public static void updateSong(Context context, Song song) {
        Intent intent = new Intent("gingerteam.play_song");
        intent.putExtra("id_song", song);
        context.sendBroadcast(intent);
    }

    public static void setPlaying(Context context, boolean playing) {
        Intent intent = new Intent("gingerteam.change_state_button_play");
        intent.putExtra("id_state_button", playing);
        context.sendBroadcast(intent);
    }

    public static void clear(Context context) {
        context.sendBroadcast(new Intent("gingerteam.stop_song"));
    }
}
