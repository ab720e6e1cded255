/*
 * Robolectric tests of the app's smaller screens: permission request, rate prompt, more games,
 * privacy policy and equalizer. Each test starts from TestSupport.reset. For the equalizer,
 * Android's audio effects are replaced by shadows that record the audio session each effect is
 * created on and answer parameter reads with fixed defaults. That lets a test check that the
 * equalizer attaches to the playing MediaPlayer's session, that band levels survive reopening the
 * screen, and that they return to defaults after the player service restarts.
 */
package com.ixnorex.musicplayer;

import static com.ixnorex.musicplayer.TestSupport.app;
import static com.ixnorex.musicplayer.TestSupport.idle;
import static com.ixnorex.musicplayer.TestSupport.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Parcel;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RatingBar;
import android.widget.SeekBar;

import com.ixnorex.musicplayer.activity.MainActivity;
import com.ixnorex.musicplayer.activity.MoregameActivity;
import com.ixnorex.musicplayer.activity.PermissionActivity;
import com.ixnorex.musicplayer.activity.PrivacyActivity;
import com.ixnorex.musicplayer.activity.RateAppActivity;
import com.ixnorex.musicplayer.activity.equalizer.EqualizerActivity;
import com.ixnorex.musicplayer.activity.vip.VipActivity;
import com.ixnorex.musicplayer.controller.PlayServic;
import com.ixnorex.musicplayer.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void thePermissionScreenAsksAgainUntilGrantedThenGoesOn() {
        // No permission is granted by reset, so the screen requests storage and record-audio in
        // that order.
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[1]);

        // One permission is denied, so the screen must stay open. Its button then requests the
        // same permissions again; only the count of the repeated request is compared.
        screen.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btPermission).performClick();
        assertEquals(request.requestedPermissions.length, shadowOf(screen).getLastRequestedPermission().requestedPermissions.length);

        // With both granted, the screen moves on to the paywall and finishes itself.
        screen.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(VipActivity.class.getName(), nextStartedActivity(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /**
     * The "isExit" extra marks the rate screen as opened on leaving the player. The exit test
     * shows that closing it then also finishes MainActivity.
     */
    private RateAppActivity rate(boolean isExit) {
        return Robolectric.buildActivity(RateAppActivity.class,
                new Intent(app(), RateAppActivity.class).putExtra("isExit", isExit)).setup().get();
    }

    /**
     * Calls the listener directly with fromUser true, as a touch would report it.
     */
    private void userRates(RateAppActivity screen, int stars) {
        RatingBar bar = screen.findViewById(R.id.rbRate);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
    }

    @Test
    public void highRatingsOpenTheStoreLowOnesFeedbackAndLaterCountsUp() {
        RateAppActivity high = rate(false);
        ((RatingBar) high.findViewById(R.id.rbRate)).setRating(5);
        // setRating from code reports fromUser false, and the screen starts nothing for it.
        assertNull(nextStartedActivity(high));
        userRates(high, 5);
        // Five stars opens the app's store page, sets the stored rate count to 4 and finishes the
        // screen.
        assertEquals("market://details?id=com.ixnorex.musicplayer", nextStartedActivity(high).getDataString());
        assertEquals(4, AppPreferences.getRateCount(app()));
        assertTrue(high.isFinishing());

        RateAppActivity low = rate(false);
        userRates(low, 2);
        // Two stars opens a chooser instead of the store.
        assertEquals(Intent.ACTION_CHOOSER, nextStartedActivity(low).getAction());

        // With the count at 1, "Later" raises it to 2 and closes the screen.
        AppPreferences.setRateCount(app(), 1);
        RateAppActivity later = rate(false);
        later.findViewById(R.id.btLaterRate).performClick();
        assertEquals(2, AppPreferences.getRateCount(app()));
        assertTrue(later.isFinishing());
    }

    @Test
    public void closingTheRateScreenOpenedOnExitClosesThePlayer() {
        // MainActivity needs both permissions to come up. After "Later" on an exit prompt, the
        // looper runs for 10 ms so the player closes.
        TestSupport.grantPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rate(true).findViewById(R.id.btLaterRate).performClick();
        idle(10);
        assertTrue(main.isFinishing());
    }

    @Test
    public void moreGamesOpensTheConfiguredGameOrTheDevelopersApps() {
        // With no more-game preference stored, the screen searches the store for the publisher
        // named in PLAY_STORE_DEV_NAME. Once a package is stored, it opens that package's details
        // page instead.
        MoregameActivity none = Robolectric.buildActivity(MoregameActivity.class).setup().get();
        assertEquals("market://search?q=pub:" + app().getString(R.string.PLAY_STORE_DEV_NAME),
                nextStartedActivity(none).getDataString());
        assertTrue(none.isFinishing());

        AppPreferences.setMoreGame(app(), "com.ixnorex.moregame");
        MoregameActivity game = Robolectric.buildActivity(MoregameActivity.class).setup().get();
        assertEquals("market://details?id=com.ixnorex.moregame", nextStartedActivity(game).getDataString());
    }

    @Test
    public void thePolicyScreenShowsThePolicyLink() {
        PrivacyActivity policy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // The WebView is the first child of the activity's content view, and its last loaded URL
        // must be LINK_POLICY.
        WebView web = (WebView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app().getString(R.string.LINK_POLICY), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theEqualizerSaysSoWithoutASong() {
        // No service has set a MediaPlayer, so the screen shows a toast and finishes.
        EqualizerActivity screen = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        assertEquals(app().getString(R.string.no_song_playing), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    /** The device's effect engine, as far as the equalizer screen uses it: each effect keeps the session it is made on. */
    @Implements(AudioEffect.class)
    public static class DeviceEffect extends ShadowAudioEffect {
        /**
         * Audio session passed when the effect was constructed.
         */
        int session;

        /**
         * Replaces the native setup so that constructing an effect records its session and reports
         * success instead of reaching the device.
         */
        @Implementation
        protected int native_setup(Object effect, String type, String uuid, int priority, int session, int deviceType,
                String deviceAddress, int[] id, Object[] descriptor, Parcel attribution, boolean probe) {
            this.session = session;
            return AudioEffect.SUCCESS;
        }

        /**
         * Works only while DeviceEffect or a subclass is installed as the shadow; otherwise the
         * cast fails.
         */
        static int sessionOf(AudioEffect effect) {
            return ((DeviceEffect) Shadow.extract(effect)).session;
        }

        /**
         * Reads the parameter key as the first int in native byte order. duplicate() leaves the
         * caller's buffer position alone, but it resets the byte order, so the order is set again.
         */
        static int key(ByteBuffer parameter) {
            return parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0);
        }
    }

    /** Five bands with no presets, levels from -15 to 15 dB, each band at 0 until set. */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends DeviceEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // Key 0 answers 5, key 1 answers -1500 and 1500, and keys 2 and 7 answer a single 0.
            // Any other key falls back to ShadowAudioEffect's default.
            switch (key(parameter)) {
                case 0:
                    return shorts(5);
                case 1:
                    return shorts(-1500, 1500);
                case 2:
                case 7:
                    return shorts(0);
                default:
                    return super.getDefaultParameter(parameter);
            }
        }
    }

    /** Strength 0 until set. */
    @Implements(Virtualizer.class)
    public static class DeviceVirtualizer extends DeviceEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // Key 1 answers 0; every other key falls back to the parent shadow.
            return key(parameter) == 1 ? shorts(0) : super.getDefaultParameter(parameter);
        }
    }

    /**
     * Packs each value as a 16-bit short in native order. For example, shorts(-1500, 1500) gives a
     * 4-byte buffer.
     */
    private static Optional<ByteBuffer> shorts(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 2).order(ByteOrder.nativeOrder());
        for (int value : values) {
            buffer.putShort((short) value);
        }
        // Rewinding puts the position back at 0. Without it, the reader would find no bytes
        // remaining.
        buffer.rewind();
        return Optional.of(buffer);
    }

    /** Opens the equalizer, checks it sits on the playing session with the first band's bar at firstBar, moves its bars. */
    private void openTheEqualizer(int firstBar) {
        EqualizerActivity screen = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        int session = PlayServic.mediaPlayer.getAudioSessionId();
        // Both effects must sit on the session of the service's MediaPlayer, not on some other
        // session.
        assertEquals(session, DeviceEffect.sessionOf(MainActivity.equalizer));
        assertEquals(session, DeviceEffect.sessionOf(MainActivity.virtualizer));
        assertTrue(MainActivity.equalizer.getEnabled());
        ViewGroup bars = screen.findViewById(R.id.lnEqualizer);
        int bands = MainActivity.equalizer.getNumberOfBands();
        // The layout holds two children per band plus two for the virtualizer. With 5 bands that
        // is 12, with the first band's bar at 1 and the virtualizer's bar at 11.
        assertEquals((bands + 1) * 2, bars.getChildCount());

        SeekBar first = (SeekBar) bars.getChildAt(1);
        // Progress is the level minus the range minimum. A level of 0 in -1500..1500 shows as
        // 1500, and setting the maximum of 3000 stores level 1500.
        assertEquals(firstBar, first.getProgress());
        first.setProgress(first.getMax());
        assertEquals(MainActivity.equalizer.getBandLevelRange()[1], MainActivity.equalizer.getBandLevel((short) 0));
        SeekBar virtualizer = (SeekBar) bars.getChildAt(bands * 2 + 1);
        // A virtualizer progress of 500 must set strength 500.
        virtualizer.setProgress(500);
        assertEquals(500, MainActivity.virtualizer.getRoundedStrength());
    }

    @Test
    @Config(shadows = {DeviceEffect.class, DeviceEqualizer.class, DeviceVirtualizer.class})
    public void theEqualizerWorksOnThePlayingSessionKeepingItsLevelsUntilThePlayerRestarts() {
        TestSupport.grantPermissions();
        TestSupport.songs("Alpha|Ann");
        Robolectric.buildActivity(MainActivity.class).setup();
        ServiceController<PlayServic> player = TestSupport.startService();
        // The first opening shows level 0 and raises it to the maximum. The second opening must
        // show 3000, so the level outlived the screen.
        openTheEqualizer(1500);
        openTheEqualizer(3000);

        // After the service is destroyed and started again, the bar is back at 1500.
        player.destroy();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.startService();
        openTheEqualizer(1500);
    }
}
