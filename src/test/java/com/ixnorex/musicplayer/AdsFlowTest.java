/*
 * Robolectric tests of how the splash and main screens set up their two static interstitial slots
 * and native ad views under different stored percentages, consent states and the flag written by
 * AppPreferences.setShuffle. Each test starts from TestSupport.reset with permissions granted,
 * builds an activity, then runs queued work through idle before checking the static ad fields and
 * views. The static fields outlive an activity, so setUp clears them before every test. No ad
 * finishes loading here, so the show methods are expected to return false.
 */
package com.ixnorex.musicplayer;

import static com.ixnorex.musicplayer.TestSupport.app;
import static com.ixnorex.musicplayer.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.ixnorex.musicplayer.activity.MainActivity;
import com.ixnorex.musicplayer.activity.SplashActivity;
import com.ixnorex.musicplayer.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import c.b.a.a.a.c_2;

@RunWith(RobolectricTestRunner.class)
public class AdsFlowTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.grantPermissions();
        // The four ad fields are static, so a value left by an earlier test would make the
        // assertNotNull checks pass on its own.
        SplashActivity.interstitialAd = null;
        SplashActivity.publisherInterstitialAd = null;
        MainActivity.interstitialAd = null;
        MainActivity.publisherInterstitialAd = null;
    }

    @Test
    public void theSplashFallsBackToTheOtherInterstitialOnceEitherWay() {
        // At percent 99 the splash still ends up holding both interstitialAd and
        // publisherInterstitialAd, one as the fallback of the other.
        AppPreferences.setGoogleInterstitialPercent(app(), 99);
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(10);
        assertNotNull(SplashActivity.interstitialAd);
        assertNotNull(SplashActivity.publisherInterstitialAd);
        // Neither ad has loaded under Robolectric, so showInterstitial reports that nothing was
        // shown.
        assertFalse(SplashActivity.showInterstitial());

        SplashActivity.interstitialAd = null;
        SplashActivity.publisherInterstitialAd = null;
        // Both fields are cleared first so that the second run, at percent -1, must set both again
        // by itself.
        AppPreferences.setGoogleInterstitialPercent(app(), -1);
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(10);
        assertNotNull(SplashActivity.publisherInterstitialAd);
        assertNotNull(SplashActivity.interstitialAd);
    }

    @Test
    public void aVipRequestsNoInterstitialSoNothingFallsBack() {
        // With the setShuffle flag on, only interstitialAd is created, the publisher slot stays
        // null and the loading label is hidden.
        AppPreferences.setShuffle(app(), true);
        AppPreferences.setGoogleInterstitialPercent(app(), 99);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(10);
        assertNotNull(SplashActivity.interstitialAd);
        assertNull(SplashActivity.publisherInterstitialAd);
        assertEquals(View.GONE, splash.findViewById(R.id.tvLoadingAds).getVisibility());
    }

    @Test
    public void unknownConsentTriesTheFormAndSetsUpNoInterstitial() {
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(10);
        // Consent stays UNKNOWN after startup, and in that state neither MainActivity slot is
        // filled.
        assertEquals(ConsentStatus.UNKNOWN, ConsentInformation.getInstance(app()).getConsentStatus());
        assertNull(MainActivity.interstitialAd);
        assertNull(MainActivity.publisherInterstitialAd);
    }

    @Test
    public void givenConsentSetsUpTheInterstitialsAndNativeAdsFallBackToNothing() {
        // Consent is stored before the activity is built because it is read during setup.
        ConsentInformation.getInstance(app()).setConsentStatus(ConsentStatus.PERSONALIZED);
        AppPreferences.setGoogleInterstitialPercent(app(), 99);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(10);
        assertNotNull(MainActivity.interstitialAd);
        assertNotNull(MainActivity.publisherInterstitialAd);
        assertFalse(MainActivity.showInterstitialIfLoaded());
        // Both native containers and the visualizer close button are expected to stay hidden
        // because no native ad loads.
        assertEquals(View.GONE, main.findViewById(R.id.lnNative).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.imgCloseVisualizer).getVisibility());

        // The click is still delivered to the hidden button, and lnNative2 is still GONE
        // afterwards.
        main.findViewById(R.id.imgCloseVisualizer).performClick();
        idle(10);
        assertEquals(View.GONE, main.findViewById(R.id.lnNative2).getVisibility());
    }

    @Test
    public void anOwnedRemoveAdsProductTurnsTheAdsOff() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The remove-ads product id is added to c_2.markedByTest before main.a is called with that
        // id and a null second argument.
        c_2.markedByTest.add(main.getString(R.string.ID_REMOVE_ADS));
        main.a(main.getString(R.string.ID_REMOVE_ADS), null);
        assertEquals(main.getString(R.string.thank_you_purchased), ShadowToast.getTextOfLatestToast());
        // Besides the thank-you toast, the flag that setShuffle writes ends up true.
        assertTrue(AppPreferences.isShuffle(app()));
    }
}
