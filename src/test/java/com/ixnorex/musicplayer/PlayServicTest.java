/*
 * Robolectric tests for PlayServic, the playback service whose queue lives in the static fields
 * playlist, currentIndex and mediaPlayer. Each test loads four mp3 rows and builds MainActivity
 * before starting the service through TestSupport. It then drives the service with broadcasts,
 * each followed by 100 ms of idle time so the receivers and player callbacks run. The tests cover
 * the notification buttons, song completion under each play mode, headset and phone-state pauses
 * with their settings, the resume record written on task removal and read on restart, and the
 * queue add, play-from and delete broadcasts.
 */
package com.ixnorex.musicplayer;

import static com.ixnorex.musicplayer.TestSupport.SONG_MS;
import static com.ixnorex.musicplayer.TestSupport.app;
import static com.ixnorex.musicplayer.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.ixnorex.musicplayer.activity.MainActivity;
import com.ixnorex.musicplayer.activity.SettingActivity;
import com.ixnorex.musicplayer.controller.PlayServic;
import com.ixnorex.musicplayer.model.Song;
import com.ixnorex.musicplayer.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayServicTest {
    /**
     * Kept so a test can destroy the started service, inspect it through its shadow, or send it
     * another start command.
     */
    ServiceController<PlayServic> service;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.grantPermissions();
        TestSupport.songs("Alpha|Ann", "Beta|Bob", "Gamma|Cid", "Delta|Dan");
        Robolectric.buildActivity(MainActivity.class).setup();
        service = TestSupport.startService();
    }

    private void send(Intent intent) {
        app().sendBroadcast(intent);
        // 100 ms of idle time lets the broadcast reach the service's receivers and the player
        // callbacks that follow.
        idle(100);
    }

    private void notificationButton(int id) {
        // The button ids used here are 2001 for back, 2002 for forward, 2003 to toggle pause and
        // play, and 2004 to stop the service.
        send(new Intent("gingerteam.notification_music").putExtra("id_button_notifi", id));
    }

    @Test
    public void theQueueIsTheLibraryAndACompletedSongAdvancesByMode() {
        assertEquals(4, PlayServic.playlist.size());
        // Pressing forward first makes sure a song is playing before the test waits for it to
        // complete.
        notificationButton(2002);
        int first = PlayServic.currentIndex;

        AppPreferences.setPlayMode(app(), 3);
        // Mode 3 replays the same song on completion, so the index is unchanged and playback goes
        // on.
        idle(SONG_MS);
        assertEquals(first, PlayServic.currentIndex);
        assertTrue(PlayServic.mediaPlayer.isPlaying());

        AppPreferences.setPlayMode(app(), 0);
        // Mode 0 moves to the next song and wraps around the four-song library, for example from
        // index 3 to 0.
        idle(SONG_MS);
        assertEquals((first + 1) % 4, PlayServic.currentIndex);
        assertTrue(PlayServic.mediaPlayer.isPlaying());
    }

    @Test
    public void notificationButtonsGoBackForwardPauseAndStop() {
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        int first = PlayServic.currentIndex;
        notificationButton(2002);
        // Indices wrap modulo the four songs, so forward from 3 gives 0 and back from 0 returns to
        // 3.
        assertEquals((first + 1) % 4, PlayServic.currentIndex);
        notificationButton(2001);
        assertEquals(first, PlayServic.currentIndex);
        notificationButton(2003);
        assertFalse(PlayServic.mediaPlayer.isPlaying());
        notificationButton(2003);
        assertTrue(PlayServic.mediaPlayer.isPlaying());
        notificationButton(2004);
        // Stopping must both stop the service and leave no notification in the manager.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }

    private void headset(int state) {
        send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
    }

    private void call(String state) {
        send(new Intent("android.intent.action.PHONE_STATE").putExtra("state", state));
    }

    @Test
    public void headsetAndCallsFollowTheSettings() {
        // The first plug event sets the headset state to plugged, so the unplug that follows
        // counts as a removal and pauses playback.
        headset(1);
        headset(0);
        assertFalse(PlayServic.mediaPlayer.isPlaying());
        headset(1);
        assertTrue(PlayServic.mediaPlayer.isPlaying());
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(PlayServic.mediaPlayer.isPlaying());
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(PlayServic.mediaPlayer.isPlaying());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Clicking both switches in SettingActivity changes the stored settings, after which an
        // unplug or an off-hook call no longer pauses.
        settings.findViewById(R.id.swPauseSetting).performClick();
        settings.findViewById(R.id.swPauseCallSetting).performClick();
        headset(0);
        assertTrue(PlayServic.mediaPlayer.isPlaying());
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertTrue(PlayServic.mediaPlayer.isPlaying());

        service.destroy();
        // A sticky unplug broadcast is left pending for the next service instance, and the
        // instance created after it must end up not playing.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        Robolectric.buildService(PlayServic.class).create();
        idle(100);
        assertFalse(PlayServic.mediaPlayer.isPlaying());
    }

    @Test
    public void removingTheTaskLeavesARecordThatARestartResumesFrom() {
        // After 61 s of playback, removing the task writes a resume record of fields joined by
        // ":::::::". It begins with the song path and a field starting with 6, and it ends with 0
        // and "default".
        idle(61_000);
        Song playing = PlayServic.playlist.get(PlayServic.currentIndex);
        service.get().onTaskRemoved(null);
        String record = AppPreferences.getResumeRecord(app());
        assertTrue(record, record.startsWith(playing.getPath() + ":::::::6"));
        assertTrue(record, record.endsWith(":::::::0:::::::default"));
        // Destroying the service clears the record, so the test restores it by hand for the
        // restart below.
        service.destroy();
        assertEquals("", AppPreferences.getResumeRecord(app()));

        AppPreferences.setResumeRecord(app(), record);
        // With currentIndex reset to -1 and a null start intent, the restart must find the song
        // again from the record. It must return to the same path at 60 000 ms or later and clear
        // the record.
        PlayServic.currentIndex = -1;
        Robolectric.buildService(PlayServic.class, null).create().startCommand(0, 2);
        idle(100);
        assertEquals(playing.getPath(), PlayServic.playlist.get(PlayServic.currentIndex).getPath());
        assertTrue(PlayServic.mediaPlayer.getCurrentPosition() >= 60_000);
        assertEquals("", AppPreferences.getResumeRecord(app()));

        AppPreferences.setResumeRecord(app(), playing.getPath() + ":::::::0:::::::1:::::::Road");
        // With the playlist itself gone, the restart has to rebuild the queue and still land on
        // the recorded path, here from a record with other field values.
        PlayServic.playlist = null;
        Robolectric.buildService(PlayServic.class, null).create().startCommand(0, 3);
        idle(100);
        assertEquals(playing.getPath(), PlayServic.playlist.get(PlayServic.currentIndex).getPath());
    }

    @Test
    public void aStartAfterTheTaskWasRemovedPlaysTheChosenSong() {
        service.get().onTaskRemoved(null);
        Song chosen = PlayServic.playlist.get((PlayServic.currentIndex + 1) % 4);
        // A start intent carrying id_song after the task was removed plays that song, and the
        // resume record is cleared.
        service.withIntent(new Intent(app(), PlayServic.class).putExtra("id_song", chosen)).startCommand(0, 2);
        idle(100);
        assertEquals(DataSource.toDataSource(chosen.getPath()), shadowOf(PlayServic.mediaPlayer).getDataSource());
        assertEquals("", AppPreferences.getResumeRecord(app()));
    }

    @Test
    public void queueBroadcastsAddDeleteAndPlayFromAnIndex() {
        Song extra = new Song();
        extra.setTitle("Echo");
        extra.setPath("/music/Alpha.mp3");
        // The extra song reuses Alpha's path, so the queue grows to five with two entries for one
        // file.
        send(new Intent("gingerteam.add_queue_song").putExtra("gingerteam.add_queue_song", extra));
        assertEquals(5, PlayServic.playlist.size());

        send(new Intent("gingerteam.play_from_now").putExtra("gingerteam.play_from_now", 2));
        assertEquals(2, PlayServic.currentIndex);
        assertEquals("Gamma", PlayServic.playlist.get(2).getTitle());

        // Deleting by path drops both Alpha entries, leaving Beta, Gamma and Delta. The playing
        // Gamma shifts from index 2 to 1, so it stays current.
        send(new Intent("gingerteam.delete_song").putExtra("gingerteam.delete_song", "/music/Alpha.mp3"));
        assertEquals(3, PlayServic.playlist.size());
        assertEquals(1, PlayServic.currentIndex);
        assertEquals("Gamma", PlayServic.playlist.get(PlayServic.currentIndex).getTitle());

        // Deleting the playing song starts the one that moves into its place: once Gamma is gone
        // the queue is Beta and Delta, and Delta plays at index 1.
        send(new Intent("gingerteam.delete_song").putExtra("gingerteam.delete_song", "/music/Gamma.mp3"));
        assertEquals(DataSource.toDataSource("/music/Delta.mp3"), shadowOf(PlayServic.mediaPlayer).getDataSource());
        assertEquals("Delta", PlayServic.playlist.get(PlayServic.currentIndex).getTitle());
    }
}
