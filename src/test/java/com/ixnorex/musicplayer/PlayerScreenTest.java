/*
 * Robolectric tests of MainActivity's player screen with three library songs. They cover the
 * labels, seek bar and play button following the service, the play-mode and volume controls, the
 * five visualizer views and their Visualizer objects, the daily gem and gift dialogs, the
 * back-press exit overlay and the drawer menu. Creating MainActivity queues a service start, but
 * the service runs only once a test calls TestSupport.startService, so the screen can be checked
 * both before and after. CountedVisualizer is installed through @Config for the visualizer test
 * only.
 */
package com.ixnorex.musicplayer;

import static com.ixnorex.musicplayer.TestSupport.app;
import static com.ixnorex.musicplayer.TestSupport.idle;
import static com.ixnorex.musicplayer.TestSupport.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.ixnorex.musicplayer.activity.MainActivity;
import com.ixnorex.musicplayer.activity.PrivacyActivity;
import com.ixnorex.musicplayer.activity.RateAppActivity;
import com.ixnorex.musicplayer.activity.SelectMusicActivity;
import com.ixnorex.musicplayer.activity.SettingActivity;
import com.ixnorex.musicplayer.activity.vip.VipActivity;
import com.ixnorex.musicplayer.controller.PlayServic;
import com.ixnorex.musicplayer.model.Song;
import com.ixnorex.musicplayer.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.grantPermissions();
        TestSupport.songs("Alpha|Ann", "Beta|Bob", "Gamma|Cid");
        // Building the activity queues a PlayServic start intent that carries the song to play,
        // which the first test reads back.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private int imageOf(int id) {
        // Returns the resource id the ImageView's drawable was created from, so icons are compared
        // by id.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The one visualizer view shown. */
    private int shownVisualizer() {
        // Zero means no visualizer view is visible, and the assert inside the loop fails as soon
        // as a second visible one is found.
        int shown = 0;
        for (int id : new int[]{R.id.visualizerCircleBar, R.id.visualizerBar, R.id.visualizerLine,
                R.id.visualizerLineBar, R.id.visualizerCircle}) {
            if (main.findViewById(id).getVisibility() == View.VISIBLE) {
                assertEquals(0, shown);
                shown = id;
            }
        }
        return shown;
    }

    private String textOf(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void aRandomSongPlaysThroughTheServiceAndTheScreenFollowsIt() {
        // The queued start intent is only peeked, not removed. Until the service runs, the title
        // shows main_click_play.
        Intent start = shadowOf(app()).peekNextStartedService();
        Song song = (Song) start.getSerializableExtra("id_song");
        assertEquals(main.getString(R.string.main_click_play), textOf(R.id.tvNameSongMain));

        TestSupport.startService();
        assertEquals(song.getTitle(), textOf(R.id.tvNameSongMain));
        assertTrue(PlayServic.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause, imageOf(R.id.btPlayMain));
        // The end time "3:00" shows a 180 s song, so after 90 s the start time reads "1:30" and
        // the progress is 90 of 180 s, which is 50.
        idle(90_000);
        assertEquals("1:30", textOf(R.id.tvStartTimeMain));
        assertEquals("3:00", textOf(R.id.tvEndTimeMain));
        assertEquals(50, ((SeekBar) main.findViewById(R.id.sbProgressMain)).getProgress());

        // The icon switches to ic_play at once and stays that way after the pause reaches the
        // player.
        main.findViewById(R.id.btPlayMain).performClick();
        assertEquals(R.drawable.ic_play, imageOf(R.id.btPlayMain));
        idle(100);
        assertFalse(PlayServic.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, imageOf(R.id.btPlayMain));

        int index = PlayServic.currentIndex;
        main.findViewById(R.id.btNextMusicMain).performClick();
        idle(100);
        // Next wraps modulo three songs, for example from index 2 to 0, and the title follows the
        // new current song.
        assertEquals((index + 1) % 3, PlayServic.currentIndex);
        assertEquals(PlayServic.playlist.get(PlayServic.currentIndex).getTitle(), textOf(R.id.tvNameSongMain));
        assertTrue(PlayServic.mediaPlayer.isPlaying());
        main.findViewById(R.id.btPreMusicMain).performClick();
        idle(100);
        assertEquals(index, PlayServic.currentIndex);
    }

    @Test
    @Config(shadows = CountedVisualizer.class)
    public void theVisualizerButtonsShowEachViewInTurnOnThePlayingSession() {
        TestSupport.startService();
        int first = shownVisualizer();
        // Next and previous step through the five visualizer views, with one visible at a time.
        main.findViewById(R.id.imgNextVisualizer).performClick();
        assertTrue(shownVisualizer() != first);
        main.findViewById(R.id.imgPreVisualizer).performClick();
        assertEquals(first, shownVisualizer());
        // Ten clicks are two full rounds of five, so the first view is shown again.
        for (int i = 0; i < 10; i++) {
            main.findViewById(R.id.imgNextVisualizer).performClick();
        }
        assertEquals(first, shownVisualizer());
        // After all the switching, at most five visualizers may still be unreleased, and each one
        // must be on the player's audio session.
        assertTrue(CountedVisualizer.open.size() <= 5);
        for (int session : CountedVisualizer.open.values()) {
            assertEquals(PlayServic.mediaPlayer.getAudioSessionId(), session);
        }
    }

    /** Keeps the device's visualizers that were made and not yet released, with their sessions. */
    @Implements(Visualizer.class)
    public static class CountedVisualizer extends ShadowVisualizer {
        /**
         * Maps each live Visualizer to the session it was built on; it is static so the test
         * method can read it.
         */
        static final Map<Visualizer, Integer> open = new HashMap<>();
        @RealObject
        Visualizer visualizer;

        @Implementation
        protected void __constructor__(int audioSession) {
            // The real constructor still runs, so the Visualizer behaves normally before it is
            // recorded.
            Shadow.invokeConstructor(Visualizer.class, visualizer, ClassParameter.from(int.class, audioSession));
            open.put(visualizer, audioSession);
        }

        @Override
        @Implementation
        protected void native_release() {
            // Releasing removes the entry, so whatever remains in open was never released.
            open.remove(visualizer);
        }
    }

    @Test
    public void withoutASongTheControlsOpenTheSongList() {
        // With no song loaded, the play button opens SelectMusicActivity instead of starting
        // playback.
        main.findViewById(R.id.btPlayMain).performClick();
        assertEquals(SelectMusicActivity.class.getName(), nextStartedActivity(main).getComponent().getClassName());
    }

    @Test
    public void theModeButtonCyclesNormalShuffleRepeatOneAndIsSaved() {
        // The mode runs 0, 1, 3 and back to 0, skipping 2, with the repeat-all, shuffle and
        // repeat-one icons. Each change is stored and announced with a toast.
        View mode = main.findViewById(R.id.imgModeMusicMain);
        assertEquals(R.drawable.ic_repeat_all, imageOf(R.id.imgModeMusicMain));
        mode.performClick();
        assertEquals(1, AppPreferences.getPlayMode(main));
        assertEquals(R.drawable.ic_shuffle, imageOf(R.id.imgModeMusicMain));
        assertEquals("SHUFFLE", ShadowToast.getTextOfLatestToast());
        mode.performClick();
        assertEquals(3, AppPreferences.getPlayMode(main));
        assertEquals(R.drawable.ic_repeat_one, imageOf(R.id.imgModeMusicMain));
        mode.performClick();
        assertEquals(0, AppPreferences.getPlayMode(main));
    }

    @Test
    public void theVolumeBarSetsTheMusicStreamAndFollowsIt() {
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        SeekBar volume = main.findViewById(R.id.sbVolumeMain);
        // Setting the bar to 100 puts STREAM_MUSIC at its maximum volume.
        volume.setProgress(100);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // A volume-changed broadcast makes the bar read the stream again, here dropping to 0, and
        // the stream stays at 0.
        main.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        idle(10);
        assertEquals(0, volume.getProgress());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void theDailyGemIsGivenOnceADay() {
        // The first launch gives one gem and shows a dialog, and a second launch leaves the count
        // at 1.
        assertEquals(1, AppPreferences.getGems(main));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, AppPreferences.getGems(again));
    }

    @Test
    public void theGiftEndsInNoVideoWhenNoAdLoads() {
        // Accepting the gift dialog shows a loading dialog. After 15 s with no video ad loaded,
        // load_video_fail is toasted and no gem is added.
        main.findViewById(R.id.imgGiftMain).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle(15_000);
        assertEquals(main.getString(R.string.load_video_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppPreferences.getGems(main));
    }

    @Test
    public void backShowsTheExitOverlayOnceRatedAndItsYesCloses() {
        // With a rate count of 4, back shows the exit overlay after its 300 ms delay instead of
        // the rate screen.
        AppPreferences.setRateCount(main, 4);
        main.onBackPressed();
        idle(300);
        View overlay = main.findViewById(R.id.lnDialogExitApp);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // A second back hides the overlay, a third shows it again, and its yes button finishes the
        // activity.
        main.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        main.onBackPressed();
        idle(300);
        main.findViewById(R.id.tvYesExitApp).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backBeforeRatingOpensTheRateScreenOrTheOverlay() {
        // Before rating, back leads either to RateAppActivity with isExit true or to the overlay,
        // and the test accepts whichever one happens.
        main.onBackPressed();
        idle(300);
        Intent rate = nextStartedActivity(main);
        if (rate != null) {
            assertEquals(RateAppActivity.class.getName(), rate.getComponent().getClassName());
            assertTrue(rate.getBooleanExtra("isExit", false));
        } else {
            assertEquals(View.VISIBLE, main.findViewById(R.id.lnDialogExitApp).getVisibility());
        }
    }

    /**
     * Runs the drawer item's action directly on the menu and returns the activity it started.
     */
    private Intent drawerItem(int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        return nextStartedActivity(main);
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        assertEquals(SettingActivity.class.getName(), drawerItem(R.id.nav_setting).getComponent().getClassName());
        assertEquals(RateAppActivity.class.getName(), drawerItem(R.id.nav_rate_us).getComponent().getClassName());
        assertEquals(PrivacyActivity.class.getName(), drawerItem(R.id.nav_policy).getComponent().getClassName());
        Intent vip = drawerItem(R.id.nav_vip);
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        // The VIP screen is opened with the boolean extra "id" set to true.
        assertTrue(vip.getBooleanExtra("id", false));
        assertEquals(Intent.ACTION_CHOOSER, drawerItem(R.id.nav_share).getAction());
        // The more-games item opens a market search for the developer name.
        assertEquals("market://search?q=pub:" + main.getString(R.string.PLAY_STORE_DEV_NAME),
                drawerItem(R.id.nav_moregame).getDataString());
        assertEquals(Intent.ACTION_CHOOSER, drawerItem(R.id.nav_feedback).getAction());
    }

    @Test
    public void removeAdsEndsCancelledSinceTheStoreTakesNoPayment() {
        // No payment completes under Robolectric, so the purchase ends cancelled and the flag read
        // by isShuffle stays false.
        drawerItem(R.id.nav_RemoveAds);
        assertEquals(main.getString(R.string.purchase_cancel), ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.isShuffle(main));
    }
}
