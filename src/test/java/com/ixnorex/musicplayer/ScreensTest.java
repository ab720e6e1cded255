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
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void thePermissionScreenAsksAgainUntilGrantedThenGoesOn() {
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[1]);

        screen.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btPermission).performClick();
        assertEquals(request.requestedPermissions.length, shadowOf(screen).getLastRequestedPermission().requestedPermissions.length);

        screen.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(VipActivity.class.getName(), nextStartedActivity(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    private RateAppActivity rate(boolean isExit) {
        return Robolectric.buildActivity(RateAppActivity.class,
                new Intent(app(), RateAppActivity.class).putExtra("isExit", isExit)).setup().get();
    }

    private void userRates(RateAppActivity screen, int stars) {
        RatingBar bar = screen.findViewById(R.id.rbRate);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
    }

    @Test
    public void highRatingsOpenTheStoreLowOnesFeedbackAndLaterCountsUp() {
        RateAppActivity high = rate(false);
        ((RatingBar) high.findViewById(R.id.rbRate)).setRating(5);
        assertNull(nextStartedActivity(high));
        userRates(high, 5);
        assertEquals("market://details?id=com.ixnorex.musicplayer", nextStartedActivity(high).getDataString());
        assertEquals(4, AppPreferences.getRateCount(app()));
        assertTrue(high.isFinishing());

        RateAppActivity low = rate(false);
        userRates(low, 2);
        assertEquals(Intent.ACTION_CHOOSER, nextStartedActivity(low).getAction());

        AppPreferences.setRateCount(app(), 1);
        RateAppActivity later = rate(false);
        later.findViewById(R.id.btLaterRate).performClick();
        assertEquals(2, AppPreferences.getRateCount(app()));
        assertTrue(later.isFinishing());
    }

    @Test
    public void closingTheRateScreenOpenedOnExitClosesThePlayer() {
        TestSupport.grantPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rate(true).findViewById(R.id.btLaterRate).performClick();
        idle(10);
        assertTrue(main.isFinishing());
    }

    @Test
    public void moreGamesOpensTheConfiguredGameOrTheDevelopersApps() {
        MoregameActivity none = Robolectric.buildActivity(MoregameActivity.class).setup().get();
        assertEquals("market://search?q=pub:" + app().getString(R.string.PLAY_STORE_DEV_NAME),
                nextStartedActivity(none).getDataString());
        assertTrue(none.isFinishing());

        AppPreferences.setMusicPath(app(), "com.ixnorex.moregame");
        MoregameActivity game = Robolectric.buildActivity(MoregameActivity.class).setup().get();
        assertEquals("market://details?id=com.ixnorex.moregame", nextStartedActivity(game).getDataString());
    }

    @Test
    public void thePolicyScreenShowsThePolicyLink() {
        PrivacyActivity policy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        WebView web = (WebView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app().getString(R.string.LINK_POLICY), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theEqualizerSaysSoWithoutASong() {
        EqualizerActivity screen = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        assertEquals(app().getString(R.string.no_song_playing), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theEqualizerHasABarPerBandAndOneForTheVirtualizerThatApplyAsTheyMove() {
        TestSupport.grantPermissions();
        TestSupport.songs("Alpha|Ann");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.startService();
        // Robolectric's effects can't read a level before one is set: these come from an earlier visit.
        int session = PlayServic.mediaPlayer.getAudioSessionId();
        MainActivity.equalizer = new Equalizer(0, session);
        for (short band = 0; band < MainActivity.equalizer.getNumberOfBands(); band++) {
            MainActivity.equalizer.setBandLevel(band, (short) 0);
        }
        MainActivity.virtualizer = new Virtualizer(0, session);
        MainActivity.virtualizer.setStrength((short) 0);
        EqualizerActivity screen = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        assertTrue(MainActivity.equalizer.getEnabled());
        ViewGroup bars = screen.findViewById(R.id.lnEqualizer);
        int bands = MainActivity.equalizer.getNumberOfBands();
        assertEquals((bands + 1) * 2, bars.getChildCount());

        SeekBar first = (SeekBar) bars.getChildAt(1);
        first.setProgress(first.getMax());
        assertEquals(MainActivity.equalizer.getBandLevelRange()[1], MainActivity.equalizer.getBandLevel((short) 0));
        SeekBar virtualizer = (SeekBar) bars.getChildAt(bands * 2 + 1);
        virtualizer.setProgress(500);
        assertEquals(500, MainActivity.virtualizer.getRoundedStrength());
    }
}
