/*
 * Runs music playback as a started Android service around one static MediaPlayer, with the queue,
 * current index, play mode and playlist name kept in static fields that outlive any single service
 * instance. onStartCommand chooses the queue and the song, either from the starting intent or from
 * a resume record saved when the task was removed, and passes the song to playSong. playSong
 * resets the player, prepares it asynchronously and, when the preference allows, posts a
 * foreground notification; onPrepared then seeks to any saved position and starts playback.
 * Controls arrive from main-screen views bound through weak references, from notification buttons
 * relayed as broadcasts to a control receiver, and from headset and call-state broadcasts, while
 * queue edits arrive as broadcasts that change the static playlist in place. A handler loop copies
 * position and duration to the screen every 100 ms, and a finished track advances through
 * changeSong according to the stored play mode.
 */
package com.ixnorex.musicplayer.controller;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.ixnorex.musicplayer.R;
import com.ixnorex.musicplayer.activity.MainActivity;
import com.ixnorex.musicplayer.model.Song;
import com.ixnorex.musicplayer.util.AppPreferences;
import com.ixnorex.musicplayer.util.AppUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

public class PlayServic extends Service implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener {

    /**
     * Static, so the player outlives the service object and is reachable through the class; it is
     * created in onCreate, reset for each song in playSong and released in onDestroy.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Song being played or prepared; set by onStartCommand, changeSong and the play broadcasts,
     * and read by onTaskRemoved to build the resume record.
     */
    Song currentSong;
    private Handler handler = new Handler();
    /**
     * currentPosition is the last position in milliseconds copied by progressUpdater, so it can
     * lag the player by up to about 100 ms when onTaskRemoved saves it. seekPosition holds a
     * position parsed from the resume record until onPrepared seeks to it and sets it back to 0.
     */
    public long currentPosition = 0, seekPosition = 0;
    /**
     * Set true in onCreate and false in onDestroy; being static, it can be read through the class
     * without a service reference.
     */
    public static boolean serviceRunning = false;
    /**
     * True from onCreate until onTaskRemoved; onStartCommand reads a resume record only while this
     * is true.
     */
    public boolean isCreated = false;

    /**
     * queueReceiver, playFromNowReceiver, playWhenLiveReceiver and notificationReceiver are
     * created in onCreate, and controlReceiver and openActivityReceiver by onStartCommand;
     * onDestroy skips any that are still null.
     */
    BroadcastReceiver phoneStateReceiver, controlReceiver, openActivityReceiver, connectivityReceiver, queueReceiver, playFromNowReceiver,
            playWhenLiveReceiver, notificationReceiver;

    /**
     * Static queue shared by onStartCommand, changeSong and the queue broadcasts; it is replaced
     * as a whole by AppUtils.getAllSongs for the library case and edited in place by the delete
     * and add broadcasts.
     */
    public static ArrayList<Song> playlist;
    /**
     * Refreshed from AppPreferences.getPlayMode in changeSong and onStartCommand, where codes 0 to
     * 3 map to NORMAL, SHUFFLE, REPEAT_ALL and REPEAT_ONE and any other code keeps the previous
     * mode.
     */
    public static PlayMode playMode = PlayMode.NORMAL;
    /**
     * currentIndex is -1 until a song is located in the queue, and changeSong falls back to 0 when
     * it is out of range. playlistType 0 marks the whole-library queue; it is stored in the resume
     * record next to playlistName.
     */
    public static int currentIndex = -1, playlistType = 0;
    /**
     * Cleared on each start command and set at the end of changeSong; while it is false, an
     * automatic advance from onCompletion keeps the current index instead of moving on.
     */
    public static boolean songStarted;
    public static String playlistName = "default";
    /**
     * Kept so updatePlayState can swap the play icon on the same RemoteViews object the builder
     * holds and then post the notification again.
     */
    private RemoteViews notificationView;
    /**
     * Assigned in createNotification; onDestroy, onTaskRemoved and registerControlReceiver cancel
     * notification 2000 through it, and their catches absorb the null case when no notification
     * was made.
     */
    private NotificationManager notificationManager;

    //play music on headset plug
    //headset state, -1 until a plug or unplug is seen
    private int headsetState = -1;

    /**
     * ACTION_HEADSET_PLUG is a sticky broadcast, so registration in onCreate delivers the current
     * state at once. A plugged headset then counts as a plug event and may start playback, while
     * an unplugged one matches neither branch and leaves headsetState at -1. headsetState persists
     * between broadcasts, so an intent without a state extra, or one repeating the last state,
     * dispatches again on the stored value.
     */
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {

        //headset connected state
        private boolean headsetConnected = false;

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d("xxxxxxxx", "ACTION_HEADSET_PLUG Intent received");

            // The connected flag turns the raw state into transitions: a 0 counts as an unplug
            // only after a 1 was seen, and a 1 counts as a plug only while the flag is false.
            if (intent.hasExtra("state")) {

                //if headset pulled out
                if (headsetConnected && intent.getIntExtra("state", 0) == 0) {

                    headsetConnected = false;
                    headsetState = 0;
                    Log.d("xxxxxxxx", "ACTION_HEADSET_PLUG : rút tai nghe");

                    //if headset plugged in
                } else if (!headsetConnected && intent.getIntExtra("state", 0) == 1) {

                    headsetConnected = true;
                    headsetState = 1;
                    Log.d("xxxxxxxx", "ACTION_HEADSET_PLUG : cắm tai nghe");
                }

            }

            //launch appropriate method for headset state
            switch (headsetState) {
                case 0:
                    pauseOnHeadsetUnplug(context);
                    break;
                case 1:
                    playOnHeadsetPlug(context);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * lastState starts empty, so the first broadcast counts as a change, and a broadcast repeating
     * the previous state falls into the empty branch. Ringing followed by off-hook gives two pause
     * calls, and the second has no effect because pause checks isPlaying. A missing state extra
     * throws on equals and lands in the outer catch.
     */
    private BroadcastReceiver callStateReceiver = new BroadcastReceiver() {
        String lastState = "";

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                if (lastState.equals(intent.getStringExtra("state"))) {
                } else {
                    if (intent.getStringExtra("state").equals(
                            TelephonyManager.EXTRA_STATE_RINGING)) {
                        try {
                            lastState = TelephonyManager.EXTRA_STATE_RINGING;
                            // Ringing and off-hook pause only when AppPreferences.isPauseOnCall
                            // returns true. Idle resumes only when
                            // AppPreferences.isResumeAfterCall returns true.
                            if (AppPreferences.isPauseOnCall(context))
                                pause();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (intent.getStringExtra("state").equals(
                            TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        try {
                            lastState = TelephonyManager.EXTRA_STATE_OFFHOOK;
                            if (AppPreferences.isPauseOnCall(context))
                                pause();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (intent.getStringExtra("state").equals(
                            TelephonyManager.EXTRA_STATE_IDLE)) {
                        try {
                            lastState = TelephonyManager.EXTRA_STATE_IDLE;
                            if (AppPreferences.isResumeAfterCall(context))
                                play();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The views belong to MainActivity and are read from its static fields; weak references let
     * the activity be collected while the service runs, and each get() may return null, which
     * callers meet with null checks or catches.
     */
    private WeakReference<TextView> elapsedText;
    private WeakReference<TextView> durationText;
    private WeakReference<ImageView> playButton;
    private WeakReference<ImageView> nextButton;
    private WeakReference<ImageView> previousButton;
    private WeakReference<AppCompatSeekBar> seekBar;
    /**
     * Kept after createNotification so updatePlayState can build and post the notification again
     * with the changed play icon.
     */
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Shows a toast for any broadcast delivered to it and, for a key-down media button event, only
     * writes a log line; playback is not touched.
     */
    private BroadcastReceiver mediaButtonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Toast.makeText(context, "click", Toast.LENGTH_SHORT).show();
            if (!Intent.ACTION_MEDIA_BUTTON.equals(action)) {
                return;
            }
            // A missing key event extra comes back as null and ends the handler here.
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                Log.d("myLog", "click headset");
            }
        }
    };

    /**
     * Click handler for the three main-screen buttons wired in bindViews. The play button toggles
     * on isPlaying and sets the icon for the next action; next and previous go through changeSong
     * as user clicks and then restart the progress loop.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btPlayMain:
                try {
                    // With a null player neither branch acts and the icon stays as it is; a null
                    // button reference throws after play or pause has already run, and the catch
                    // leaves playback changed with the old icon.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        if (mediaPlayer != null) {
                            pause();
                            playButton.get().setImageResource(R.drawable.ic_play);
                            Log.d("xxxxxxxx", "Pause music");
                        }
                    } else {
                        if (mediaPlayer != null) {
                            play();
                            playButton.get().setImageResource(R.drawable.ic_pause);
                            Log.d("xxxxxxxx", "Play music");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // As a click, next wraps from the last queue entry to the first, and shuffle picks a
            // random entry; changeSong has the details.
            case R.id.btNextMusicMain:

                Log.d("xxxxxxxx", "next main");
                try {
                    changeSong(true, true);
                    scheduleProgressUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.btPreMusicMain:

                Log.d("xxxxxxxx", "previous main");
                try {
                    changeSong(false, true);
                    scheduleProgressUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }

    }

    /**
     * Self-reposting loop on the service handler. Each run reads duration and position, copies the
     * position into currentPosition, writes both as text through AppUtils.formatDuration and sets
     * the seek bar through AppUtils.calculatePercent, then posts itself again 100 ms later. It
     * stops when removeCallbacks is called, as in playSong, onStartTrackingTouch,
     * onStopTrackingTouch and onDestroy.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Both start at 0, so when a player call throws, the value it would have set is shown
            // as zero for that tick.
            long currentDuration = 0, totalDuration = 0;
            try {
                totalDuration = mediaPlayer.getDuration();
                try {
                    currentDuration = mediaPlayer.getCurrentPosition();
                    currentPosition = currentDuration;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A weak reference whose view is gone returns null, and the check skips that view;
                // if bindViews never assigned the reference fields, the call throws into the catch
                // and the repost below still happens.
                if (durationText.get() != null) {
                    durationText.get().setText("" + AppUtils.formatDuration(totalDuration));
                }
                if (elapsedText.get() != null) {
                    elapsedText.get().setText("" + AppUtils.formatDuration(currentDuration));
                }
                if (seekBar.get() != null) {
                    seekBar.get().setProgress(AppUtils.calculatePercent(currentDuration, totalDuration));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The repost sits outside the try blocks, so a failing tick does not end the loop.
            handler.postDelayed(this, 100);
        }
    };

    /**
     * This pauses only when AppPreferences.isPauseOnUnplug returns true.
     */
    private void pauseOnHeadsetUnplug(Context context) {
        if (AppPreferences.isPauseOnUnplug(context)) {
            pause();
        }
    }

    /**
     * This plays only when AppPreferences.isResumeOnPlug returns true.
     */
    private void playOnHeadsetPlug(Context context) {
        if (AppPreferences.isResumeOnPlug(context)) {
            play();
        }
    }

    /**
     * Called by MediaPlayer when a track ends, and also after an error because onError returns
     * false. The player is stopped and changeSong runs as an automatic advance, which follows the
     * play mode; with songStarted false or in REPEAT_ONE the same index is played again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlayer();
        changeSong(true, false);
        Log.d("xxxxxxxx", "onComperlte mediaplayer");
        try {
            scheduleProgressUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the player, registers this service as its listener for completion, errors,
     * preparation, buffering, seek and info, and registers the receivers that last for the whole
     * instance. Everything runs inside one outer try, so an exception part way through leaves the
     * later receivers unregistered.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("xxxxxxxx", "oncreate service");
        try {

            // Both flags are set before anything below can throw; isCreated allows the resume
            // branch of onStartCommand for this instance.
            isCreated = true;
            serviceRunning = true;

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnInfoListener(this);
            // reset puts the fresh player in the idle state before the stream type is set;
            // playSong resets it again before each data source.
            mediaPlayer.reset();
            try {
                // Its own try keeps a failure here from skipping the broadcast and receiver
                // registration below.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Sent once per created player, in its own try so a send failure does not stop the
                // setup.
                Intent intent = new Intent("gingerteam.init_visualizer");
                sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //registering headsetplugreceiver
            registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

            //registering media button receiver

            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
            // A priority of 1000 places this receiver early among those receiving ordered
            // media-button broadcasts.
            intentFilter.setPriority(1000);
            registerReceiver(mediaButtonReceiver, intentFilter);

            //registering phonestatereceiver
            registerReceiver(callStateReceiver,
            new IntentFilter("android.intent.action.PHONE_STATE"));

            // Handles the delete and add-to-queue actions on the static playlist; like the other
            // receivers registered in this method with ContextCompat, it is not exported, so other
            // apps cannot deliver these actions to it.
            queueReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("gingerteam.delete_song")) {
                        try {
                            String pathSong = intent.getStringExtra("gingerteam.delete_song");
                            // If the deleted song is playing, playback moves on first, as the
                            // next button does.
                            if (currentSong != null && pathSong != null && currentSong.getPath().equals(pathSong)) {
                                changeSong(true, true);
                            }
                            // A queue of one entry is left untouched, so deleting its only song
                            // removes nothing from it.
                            if (playlist != null && playlist.size() > 1 && pathSong != null) {
                                // Walking from the end keeps the indices of entries not yet
                                // visited valid while removing, and every copy with the path is
                                // removed.
                                for (int i = playlist.size() - 1; i >= 0; i--) {
                                    if (playlist.get(i).getPath().equals(pathSong)) {
                                        playlist.remove(i);
                                    }
                                }
                                // After removal the current song is located again by path and
                                // currentIndex follows it. Example: with queue A, B, C playing B
                                // at index 1, deleting A removes index 0, B is found at 0 and
                                // currentIndex becomes 0. If the deleted song was playing,
                                // changeSong has already moved on and the new song's path is
                                // searched.
                                for (int i = 0; i < playlist.size(); i++) {
                                    if (playlist.get(i).getPath().equals(currentSong.getPath())) {
                                        currentIndex = i;
                                        try {
                                            Intent i_update = new Intent("gingerteam.update_now_playing");
                                            sendBroadcast(i_update);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (intent.getAction().equals("gingerteam.add_queue_song")) {
                        try {
                            Song addSong = (Song) intent.getSerializableExtra("gingerteam.add_queue_song");
                            // The song is appended only to a non-empty queue, and with no
                            // duplicate check the same path can appear twice.
                            if (addSong != null && addSong.getPath() != null && playlist != null && playlist.size() > 0) {
                                playlist.add(addSong);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            IntentFilter intentFilter1 = new IntentFilter();
            intentFilter1.addAction("gingerteam.delete_song");
            intentFilter1.addAction("gingerteam.add_queue_song");
            ContextCompat.registerReceiver(this, queueReceiver, intentFilter1, ContextCompat.RECEIVER_NOT_EXPORTED);

            // Jumps to a queue position sent as an extra; a missing value falls back to the
            // current index. An out-of-range index throws in get and is caught before playSong,
            // while currentIndex keeps the value it was just given.
            playFromNowReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.hasExtra("gingerteam.play_from_now")) {
                        try {
                            currentIndex = intent.getIntExtra("gingerteam.play_from_now", currentIndex);
                            currentSong = playlist.get(currentIndex);
                            playSong(currentSong);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            IntentFilter intentFilter2 = new IntentFilter("gingerteam.play_from_now");
            ContextCompat.registerReceiver(this, playFromNowReceiver, intentFilter2, ContextCompat.RECEIVER_NOT_EXPORTED);

            // Plays a given song on a running service: the song is appended when its path is not
            // in the queue, then the first queue entry with that path becomes current and is
            // played. A null or empty queue makes the broadcast do nothing.
            playWhenLiveReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.hasExtra("gingerteam.play_song_when_service_live")) {
                        try {
                            Song addSong = (Song) intent.getSerializableExtra("gingerteam.play_song_when_service_live");
                            if (playlist != null && playlist.size() > 0 && addSong != null) {
                                int index = 0;
                                // Worked numbers: with 5 songs and no path match, the loop leaves
                                // index at 4 and the song is appended. A match at position 2
                                // leaves index 1 and nothing is appended. With a single song that
                                // already matches, index 0 equals size - 1, so the entry at index
                                // is checked too.
                                for (int i = 0; i < playlist.size()
                                        && !playlist.get(i).getPath().equals(addSong.getPath()); i++) {
                                    index = i;
                                }
                                if (index >= playlist.size() - 1 && !playlist.get(index).getPath().equals(addSong.getPath())) {
                                    playlist.add(addSong);
                                }
                                // This takes the first entry with the path.
                                for (int i = 0; i < playlist.size(); i++) {
                                    if (playlist.get(i).getPath().equals(addSong.getPath())) {
                                        currentSong = playlist.get(i);
                                        currentIndex = i;
                                        break;
                                    }
                                }
                                playSong(currentSong);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            IntentFilter intentFilter3 = new IntentFilter("gingerteam.play_song_when_service_live");
            ContextCompat.registerReceiver(this, playWhenLiveReceiver, intentFilter3, ContextCompat.RECEIVER_NOT_EXPORTED);

            // Receives the broadcasts sent by the notification's button PendingIntents and relays
            // them under the control action. When controlReceiver is not registered the relayed
            // broadcast reaches nothing, though button 2004 still removes notification 2000 here
            // before relaying.
            notificationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        // Notification buttons 2001 to 2004 map to control codes 0 to 3 (previous,
                        // next, play/pause, stop) and are forwarded to controlReceiver. That
                        // receiver exists only when AppPreferences.isShowNotification returns true.
                        int buttonId = intent.getIntExtra("id_button_notifi", 0);
                        // An absent extra reads as 0, which matches no button and is ignored.
                        if (buttonId == 2001) {
                            try {
                                Intent i = new Intent("gingerteam.control_music_notify");
                                i.putExtra("id_button_notifi", 0);
                                context.sendBroadcast(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Log.d("xxxxxxx", "previous");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (buttonId == 2002) {
                            try {
                                Intent i = new Intent("gingerteam.control_music_notify");
                                i.putExtra("id_button_notifi", 1);
                                context.sendBroadcast(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Log.d("xxxxxxx", "next");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (buttonId == 2003) {
                            try {
                                Intent i = new Intent("gingerteam.control_music_notify");
                                i.putExtra("id_button_notifi", 2);
                                context.sendBroadcast(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Log.d("xxxxxxx", "play/pause");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (buttonId == 2004) {
                            try {
                                // The cancel uses id 2000, the same id createNotification passes
                                // to startForeground.
                                NotificationManager notificationManager1 = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
                                try {
                                    notificationManager1.cancel(2000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Intent i = new Intent("gingerteam.control_music_notify");
                                i.putExtra("id_button_notifi", 3);
                                context.sendBroadcast(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Log.d("xxxxxxx", "cancel");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The broadcasts expected here come from the PendingIntents built in
            // createNotification.
            IntentFilter intentFilter4 = new IntentFilter("gingerteam.notification_music");
            ContextCompat.registerReceiver(this, notificationReceiver, intentFilter4, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears the service down: removes notification 2000, clears the widget, empties the resume
     * record so onStartCommand takes its normal branch on the next start, stops the progress loop,
     * releases the player and unregisters the receivers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("xxxxxxxx", "stop service");
        try {
            notificationManager.cancel(2000);
            WidgetUpdater.updateSong(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // serviceRunning is cleared in this second try, so a failure in the notification or
            // widget calls above does not keep it true.
            AppPreferences.setResumeRecord(PlayServic.this, "");
            serviceRunning = false;
            // removeCallbacks drops every pending post of the updater, ending the 100 ms loop
            // before the player is released.
            if (handler != null) {
                handler.removeCallbacks(progressUpdater);
            }
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            }
            // The null checks skip receivers that were never created, such as controlReceiver when
            // notifications are turned off in preferences. An unregister that throws ends the try,
            // leaving the later receivers and WidgetUpdater.clear undone.
            if (phoneStateReceiver != null) {
                unregisterReceiver(phoneStateReceiver);
            }
            if (mediaButtonReceiver != null) {
                unregisterReceiver(mediaButtonReceiver);
            }
            if (controlReceiver != null) {
                unregisterReceiver(controlReceiver);
            }
            if (openActivityReceiver != null) {
                unregisterReceiver(openActivityReceiver);
            }
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }
            if (queueReceiver != null) {
                unregisterReceiver(queueReceiver);
            }
            if (playFromNowReceiver != null) {
                unregisterReceiver(playFromNowReceiver);
            }
            if (playWhenLiveReceiver != null) {
                unregisterReceiver(playWhenLiveReceiver);
            }
            if (notificationReceiver != null) {
                unregisterReceiver(notificationReceiver);
            }
            if (headsetReceiver != null) {
                unregisterReceiver(headsetReceiver);
            }
            if (callStateReceiver != null) {
                unregisterReceiver(callStateReceiver);
            }
            // Runs last, after every receiver that could update the widget has been unregistered.
            WidgetUpdater.clear(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Returning false tells MediaPlayer the error was not handled, so it calls onCompletion next,
     * which moves on through changeSong.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Reached after prepareAsync in playSong. A position from the resume record is applied once
     * before play and then cleared, so playback resumes at the saved point and later songs start
     * from the beginning; play then starts the player and updates the widget and the notification.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (seekPosition != 0) {
            mp.seekTo((int) seekPosition);
            seekPosition = 0;
        }
        play();
        Log.d("xxxxxxxx", "prepare async : " + currentSong.getTitle());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    /**
     * Entry point for each start request. The views and the per-start receivers are bound again
     * first, then the queue and song are chosen from the intent or from the resume record, and
     * playSong starts preparing the chosen song.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("xxxxxxxx", "startcommand service");
        bindViews();
        registerOpenActivityReceiver();
        registerControlReceiver();
        songStarted = false;
        // An empty record means a normal start from an intent; a non-empty one means a start of a
        // new instance after the task was removed. After a sticky restart the intent is null, and
        // only this first branch reads it.
        if (AppPreferences.getResumeRecord(this).equals("") || !isCreated) {
            // A start on an instance still running after onTaskRemoved comes from the app, so it
            // takes this path and the record is dropped.
            AppPreferences.setResumeRecord(this, "");
            try {
                // When none of the album, artist or playlist extras is present, the queue becomes
                // the whole library with type 0; with any of them the static playlist is kept as
                // it stands.
                if (!intent.hasExtra("mode_play_from_album") && !intent.hasExtra("mode_play_from_artist") && !intent.hasExtra("mode_play_from_playlist")) {
                    playlistType = 0;
                    playlistName = "default";
                    playlist = AppUtils.getAllSongs(this);
                    Log.d("xxxxxxxx","list song: " + playlist.size());
                }
            } catch (Exception e) {
                Log.d("xxxxxxxx", "error here 1");
                e.printStackTrace();
            }
            try {
                if (intent.hasExtra("id_song")) {
                    currentSong = (Song) intent.getSerializableExtra("id_song");
                    // The play mode is read only when the intent names a song, with the same code
                    // order as in changeSong.
                    if (AppPreferences.getPlayMode(this) == 0) {
                        playMode = PlayMode.NORMAL;
                    } else if (AppPreferences.getPlayMode(this) == 1) {
                        playMode = PlayMode.SHUFFLE;
                    } else if (AppPreferences.getPlayMode(this) == 2) {
                        playMode = PlayMode.REPEAT_ALL;
                    } else if (AppPreferences.getPlayMode(this) == 3) {
                        playMode = PlayMode.REPEAT_ONE;
                    }
                }
                // currentIndex points at the first queue entry whose path matches; with no match
                // it keeps its old value, and a null currentSong throws into the catch.
                for (int i = 0; i < playlist.size(); i++) {
                    if (playlist.get(i).getPath().equals(currentSong.getPath())) {
                        currentIndex = i;
                        break;
                    }
                }
                Log.d("xxxxxxxx","song: " + currentSong.getTitle());
            } catch (Exception e) {
                Log.d("xxxxxxxx", "error here 2");
                e.printStackTrace();
            }
        } else {
            // The record holds four fields joined by the colon separator, in the order
            // onTaskRemoved writes them: path, position, playlist type and playlist name. Example:
            // a record for a.mp3 at 45000 ms in the library queue named default splits into a.mp3,
            // 45000, 0 and default.
            String[] removedSong = AppPreferences.getResumeRecord(this).split(":::::::");
            Log.d("xxxxxx", "isCreate: " + isCreated + "--" + AppPreferences.getResumeRecord(this));
            // Only an instance that came through onCreate gets here, so a recreated service
            // consumes the record once.
            AppPreferences.setResumeRecord(this, "");
            if (removedSong != null && removedSong.length > 0) {
                // Type 0 reloads the whole library; any other type keeps the static playlist as it
                // is, unless the process lost it.
                if (Integer.parseInt(removedSong[2]) == 0 || playlist == null) {
                    playlistType = 0;
                    playlistName = removedSong[3];
                    playlist = AppUtils.getAllSongs(this);
                }
                try {
                    // A position that fails to parse leaves seekPosition as it was, so the song
                    // starts from that value instead of the saved one.
                    seekPosition = Integer.parseInt(removedSong[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The current song is found by path; if the file is no longer in the queue,
                // currentSong and currentIndex keep their previous values.
                String pathSong = removedSong[0];
                for (int i = 0; i < playlist.size(); i++) {
                    if (playlist.get(i).getPath().equals(pathSong)) {
                        currentSong = playlist.get(i);
                        currentIndex = i;
                        break;
                    }
                }
            }
        }
        // playSong resets the player, so a song that is already playing starts again from the
        // beginning on each start command.
        playSong(currentSong);
        // START_STICKY asks the system to recreate the service if its process is killed while it
        // is started.
        return Service.START_STICKY;
    }

    /**
     * Returning null means the service cannot be bound; it is reached through start intents,
     * broadcasts and its static fields.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returning false leaves info events unhandled; they change nothing here.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Stopping the loop while the thumb is dragged keeps the updater from moving the bar under the
     * user's finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }
    }

    /**
     * Converts the released bar position to a player position with AppUtils.calculateSeekPosition,
     * seeks there and restarts the loop. The local currentPosition shadows the field, which the
     * next updater tick refreshes.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }
        try {
            int totalDuration = mediaPlayer.getDuration();
            int currentPosition = AppUtils.calculateSeekPosition(seekBar.getProgress(), totalDuration);
            mediaPlayer.seekTo(currentPosition);
            scheduleProgressUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the app's task is removed. The notification is removed, isCreated is cleared, and
     * the current path, last position, playlist type and name are saved as a resume record that a
     * newly created instance reads in onStartCommand.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d("xxxxxxxx", "Service: onTaskRemoved");
        try {
            notificationManager.cancel(2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isCreated = false;
        if (currentSong != null) {
            // Without a current song nothing is saved here.
            AppPreferences.setResumeRecord(PlayServic.this, currentSong.getPath() + ":::::::" + currentPosition + ":::::::" + playlistType + ":::::::" + playlistName);
        }
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Replaces the receiver for the control action on each start command; an existing one is
     * unregistered and notification 2000 cancelled first, and playSong then posts a fresh
     * notification for the chosen song.
     */
    private void registerControlReceiver() {
        try {
            // The control receiver and the notification exist only when
            // AppPreferences.isShowNotification returns true.
            if (AppPreferences.isShowNotification(this)) {
                if (controlReceiver != null) {
                    unregisterReceiver(controlReceiver);
                    try {
                        notificationManager.cancel(2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d("xxxxxxxx", "unregister receiver from notify");
                }
                controlReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            // Codes are 0 previous, 1 next, 2 toggle between play and pause, and 3
                            // stop the service; a missing extra reads as 0 and acts as previous.
                            int buttonId = intent.getIntExtra("id_button_notifi", 0);
                            if (buttonId == 0) {
                                changeSong(false, true);
                                Log.d("xxxxxxxx", "previous service");
                            } else if (buttonId == 1) {
                                changeSong(true, true);
                                Log.d("xxxxxxxx", "next service");
                            } else if (buttonId == 2) {
                                if (mediaPlayer != null) {
                                    if (mediaPlayer.isPlaying()) {
                                        pause();
                                    } else {
                                        play();
                                    }
                                }
                                Log.d("xxxxxxxx", "play/pause service");
                            } else if (buttonId == 3) {
                                // stopSelf leads to onDestroy, which releases the player and
                                // unregisters this receiver.
                                stopSelf();
                                Log.d("xxxxxxxx", "stop service");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The loop is rescheduled after any code, including 3, in its own try so
                        // that a failed control still refreshes the views.
                        try {
                            scheduleProgressUpdate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                IntentFilter intentFilter = new IntentFilter("gingerteam.control_music_notify");
                ContextCompat.registerReceiver(this, controlReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps MainActivity's static views again, resets the seek bar and makes this service their
     * click and seek listener, then restarts the loop. It runs on each start and when the
     * activity-open broadcast arrives, so views of a newly opened activity are wired again. If any
     * view is null, the first dereference throws and the later listeners and the loop restart are
     * skipped.
     */
    private void bindViews() {
        try {
            elapsedText = new WeakReference<>(MainActivity.startTimeText);
            durationText = new WeakReference<>(MainActivity.endTimeText);
            previousButton = new WeakReference<>(MainActivity.previousButton);
            nextButton = new WeakReference<>(MainActivity.nextButton);
            playButton = new WeakReference<>(MainActivity.playButton);
            seekBar = new WeakReference<>(MainActivity.progressSeekBar);
            seekBar.get().setProgress(0);
            seekBar.get().setOnSeekBarChangeListener(this);
            playButton.get().setOnClickListener(this);
            nextButton.get().setOnClickListener(this);
            previousButton.get().setOnClickListener(this);
            try {
                scheduleProgressUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerOpenActivityReceiver() {
        try {
            // Each start replaces the previous receiver.
            if (openActivityReceiver != null) {
                unregisterReceiver(openActivityReceiver);
            }
            openActivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Rebinding and the widget update bring a newly shown screen and the widget up
                    // to date with the current song.
                    bindViews();
                    WidgetUpdater.updateSong(context, currentSong);
                }
            };
            IntentFilter intentFilter = new IntentFilter("gingerteam.open_main_activity");
            ContextCompat.registerReceiver(this, openActivityReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the player only while it is playing; onCompletion calls it before moving on, and the
     * reset in playSong follows either way.
     */
    public void stopPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
    }

    /**
     * Posts one run of progressUpdater after 100 ms; that run then keeps reposting itself.
     */
    public void scheduleProgressUpdate() {
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * Loads embedded artwork when it is missing, broadcasts the recent-song update action, stops
     * the loop, resets the player and starts an asynchronous prepare that ends in onPrepared and
     * play. The notification or a loop restart follows, then the artwork bytes are dropped and the
     * widget is updated. A null song throws at the artwork check, which is caught, and the guard
     * below skips the rest.
     */
    private void playSong(Song song) {
        try {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The bytes read here stay on the song object until createNotification has drawn the
            // cover from them.
            if (song.getArtwork() == null) {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(song.getPath());
                song.setArtwork(mediaMetadataRetriever.getEmbeddedPicture());
                mediaMetadataRetriever.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (song != null) {
            try {
                Intent iUpdateRecentSong = new Intent("gingerteam.update_recent_song");
                sendBroadcast(iUpdateRecentSong);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (handler != null) {
                    // The updater stops so it does not query the player between reset and prepare;
                    // below, createNotification restarts it, or playSong itself without a notification.
                    handler.removeCallbacks(progressUpdater);
                }
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                }
                // After reset the player is idle and not playing, so this branch runs whenever the
                // player exists.
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    try {
                        mediaPlayer.setDataSource(song.getPath());
                        // prepareAsync returns at once and playback starts later in onPrepared; an
                        // IOException from setDataSource skips the prepare, but the notification
                        // is still built.
                        mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // With notifications on, createNotification restarts the loop at its end;
                    // otherwise it is restarted here.
                    if (AppPreferences.isShowNotification(this)) {
                        createNotification(song);
                    } else {
                        scheduleProgressUpdate();
                    }
                }
                // Clearing the artwork after the notification is built keeps embedded picture
                // bytes off the queued Song objects; a later playSong of the same song reads them
                // again.
                song.setArtwork((byte[]) null);
                WidgetUpdater.updateSong(this, song);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the ongoing foreground notification for a song: a custom RemoteViews layout with
     * cover, title, artist and four buttons whose broadcast PendingIntents carry ids 2001 to 2004,
     * a content intent that opens MainActivity, and startForeground with id 2000. The builder and
     * views stay in fields for updatePlayState, and a failure in the first block returns before
     * anything is posted.
     */
    public void createNotification(Song song) {
        try {
            Log.d("xxxxxxxx", "create noti music");
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationView = new RemoteViews(getPackageName(), R.layout.notification_play_music);
            notificationView.setImageViewResource(R.id.imgArtistNotify, R.drawable.ic_disc);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On Android 8 and later a notification needs an existing channel; creating
                    // the same channel id again on a later call leaves the existing channel in
                    // place.
                    NotificationChannel channel = new NotificationChannel("channel_notifi",
                            "My Notifications",
                            NotificationManager.IMPORTANCE_LOW
                    );
                    channel.setDescription("Channel description");
                    channel.enableLights(true);     //bật đèn thông báo nếu có
                    channel.setLightColor(Color.RED);   //đặt màu đèn thông báo
                    channel.setVibrationPattern(new long[]{0, 1000, 500, 1000}); //đặt kiểu rung thông báo nếu có
                    channel.enableVibration(true);
                    notificationManager.createNotificationChannel(channel);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("xxxxxxx", "error here: createNotifiMusic 0");
            }
            // Without artwork the disc image set above stays; bytes that cannot be decoded make
            // decodeByteArray return null instead of throwing.
            if (song.getArtwork() == null) {
                try {
                    notificationView.setImageViewResource(R.id.imgArtistNotify, R.drawable.ic_disc);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(song.getArtwork(), 0, song.getArtwork().length);
                    try {
                        notificationView.setImageViewBitmap(R.id.imgArtistNotify, bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // a failure here ends the method through the outer catch
                    notificationView.setImageViewResource(R.id.imgArtistNotify, R.drawable.ic_disc);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            try {
                notificationView.setTextViewText(R.id.tvTitleNotify, song.getTitle());
                notificationView.setTextViewText(R.id.tvArtistNotify, song.getArtist());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Each button gets its own request code, 2001 to 2004; PendingIntents for the same
                // action that differ only in extras would otherwise be treated as one and share
                // the first extras.
                Intent i_previous = new Intent("gingerteam.notification_music");
                i_previous.putExtra("id_button_notifi", 2001);
                PendingIntent previousPendingIntent = PendingIntent.getBroadcast(
                        this,
                        2001,
                        i_previous,
                        0
                );
                notificationView.setOnClickPendingIntent(R.id.imgPreviousNotify, previousPendingIntent);
                Intent i_next = new Intent("gingerteam.notification_music");
                i_next.putExtra("id_button_notifi", 2002);
                PendingIntent nextPendingIntent = PendingIntent.getBroadcast(
                        this,
                        2002,
                        i_next,
                        0
                );
                notificationView.setOnClickPendingIntent(R.id.imgNextNotify, nextPendingIntent);
                Intent i_play = new Intent("gingerteam.notification_music");
                i_play.putExtra("id_button_notifi", 2003);
                PendingIntent playPendingIntent = PendingIntent.getBroadcast(
                        this,
                        2003,
                        i_play,
                        0
                );
                notificationView.setOnClickPendingIntent(R.id.imgPlayNotify, playPendingIntent);
                Intent i_cancel = new Intent("gingerteam.notification_music");
                i_cancel.putExtra("id_button_notifi", 2004);
                PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(
                        this,
                        2004,
                        i_cancel,
                        0
                );

                notificationView.setOnClickPendingIntent(R.id.imgCancelNotify, cancelPendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("xxxxxxx", "error here: createNotifiMusic 1");
            }
            try {
                // Tapping the notification body opens MainActivity; FLAG_UPDATE_CURRENT refreshes
                // an existing matching PendingIntent with this intent.
                Intent notificationIntent = new Intent(this, MainActivity.class);
                PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 0,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder = new NotificationCompat.Builder(this,
                        "channel_notifi");
                notificationBuilder.setSmallIcon(R.drawable.ic_noti_white);
                notificationBuilder.setAutoCancel(false);
                // setContent makes the custom RemoteViews the notification's layout, so the texts
                // and buttons set above are what is shown.
                notificationBuilder.setContent(notificationView);
                notificationBuilder.setContentIntent(contentPendingIntent);
                notificationBuilder.setOngoing(true);
                // Posting through startForeground keeps the service in the foreground while a song
                // is loaded.
                startForeground(2000, notificationBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("xxxxxxx", "error here: createNotifiMusic 2");
            }
            // This is where the loop restarts after playSong stopped it, when notifications are
            // on.
            try {
                scheduleProgressUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the player if it is not already playing, then marks the widget and the notification
     * as playing; a call while playing changes nothing. It is reached from onPrepared, the
     * buttons, the call-idle state and headset plug.
     */
    public void play() {
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                WidgetUpdater.setPlaying(this, true);
                updatePlayState(true);
            }
        }
    }

    /**
     * Sets the notification's play button to the pause icon while playing and the play icon while
     * paused, then posts notification 2000 again with the stored builder. It does nothing when
     * notifications are off in preferences, and a missing view or builder throws into the catch.
     */
    public void updatePlayState(boolean play) {
        try {
            if (AppPreferences.isShowNotification(this)) {
                if (play) {
                    notificationView.setImageViewResource(R.id.imgPlayNotify, R.drawable.ic_pause_black);
                } else {
                    notificationView.setImageViewResource(R.id.imgPlayNotify, R.drawable.ic_play_black);
                }
                // Posting again with the same id updates the existing notification in place.
                startForeground(2000, notificationBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the next song and plays it. isNext chooses the direction for clicks, and changeClick
     * separates a user or control action from an automatic advance after completion. Clicks wrap
     * around the queue whatever the repeat mode, and shuffle picks a random index in both cases.
     */
    public void changeSong(boolean isNext, boolean changeClick) {
        try {
            // The mode is read again from preferences on every call, so a mode change takes effect
            // at the next song.
            if (AppPreferences.getPlayMode(this) == 0) {
                playMode = PlayMode.NORMAL;
            } else if (AppPreferences.getPlayMode(this) == 1) {
                playMode = PlayMode.SHUFFLE;
            } else if (AppPreferences.getPlayMode(this) == 2) {
                playMode = PlayMode.REPEAT_ALL;
            } else if (AppPreferences.getPlayMode(this) == 3) {
                playMode = PlayMode.REPEAT_ONE;
            }
            try {
                if (playlist != null) {
                    if (changeClick) {
                        if (playMode != PlayMode.SHUFFLE) {
                            if (isNext) {
                                // Worked numbers for a queue of 5: next from 4 wraps to 0, and
                                // previous from 0 wraps to 4. With currentIndex -1 neither branch
                                // applies, and the range check below selects index 0.
                                if (currentIndex >= 0 && currentIndex < playlist.size() - 1) {
                                    currentIndex = currentIndex + 1;
                                } else if (currentIndex == playlist.size() - 1) {
                                    currentIndex = 0;
                                }
                            } else {
                                if (currentIndex > 0) {
                                    currentIndex = currentIndex - 1;
                                } else if (currentIndex == 0) {
                                    currentIndex = playlist.size() - 1;
                                }
                            }
                        } else {
                            // Random.nextInt(size) gives 0 to size - 1 and can return the current
                            // index again; an empty queue makes it throw, which the catch absorbs.
                            currentIndex = new Random().nextInt(playlist.size());
                        }
                    } else {
                        // NORMAL and REPEAT_ALL both wrap from the last entry to the first, so
                        // NORMAL also starts the queue over after its last song.
                        if (songStarted) {
                            if (playMode == PlayMode.NORMAL || playMode == PlayMode.REPEAT_ALL) {
                                if (currentIndex >= 0 && currentIndex < playlist.size() - 1) {
                                    currentIndex = currentIndex + 1;
                                } else if (currentIndex == playlist.size() - 1) {
                                    currentIndex = 0;
                                }
                            } else if (playMode == PlayMode.SHUFFLE) {
                                currentIndex = new Random().nextInt(playlist.size());
                            } else if (playMode == PlayMode.REPEAT_ONE) {
                                // REPEAT_ONE leaves the index as it is, so the same entry is
                                // prepared again.
                                currentIndex = currentIndex;
                            }
                        }
                    }
                    try {
                        // The main screen's button shows pause because the new song starts as soon
                        // as it is prepared.
                        playButton.get().setImageResource(R.drawable.ic_pause);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An index out of range, such as -1 or one left beyond the end of a shrunken
                    // queue, falls back to the first entry; an empty queue throws on get and
                    // nothing is played.
                    if (currentIndex >= 0 && currentIndex < playlist.size()) {
                        currentSong = playlist.get(currentIndex);
                    } else {
                        currentIndex = 0;
                        currentSong = playlist.get(0);
                    }
                    playSong(currentSong);
                    Log.d("xxxxxxxx", "get song next : " + currentSong.getTitle() + " index = " + currentIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set after the inner try, so a change that failed there still marks playback as
            // started.
            songStarted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pauses the player only while it is playing, then marks the widget and notification as
     * paused, so repeated pause calls from call-state or unplug events have no further effect.
     */
    public void pause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                WidgetUpdater.setPlaying(this, false);
                updatePlayState(false);
            }
        }
    }
}
