/*
 * Launch screen that, during a fixed three-second countdown, copies remote settings into
 * AppPreferences, starts loading one interstitial ad, initialises Unity Ads and checks runtime
 * permissions, then opens the next screen. Remote values from PowerfulConfigs are stored first,
 * because chooseAdNetwork reads the stored Google percentage to pick which interstitial network to
 * try. The two interstitial loaders each fall back to the other once on failure, steered by
 * useInterstitialFirst, and keep their ads in static fields that showInterstitial reads later.
 * When the timer ends, permissionsGranted and initialized choose between the permission screen,
 * MainActivity and VipActivity. onDestroy cancels the timer and schedules CompassWork through
 * WorkManager.
 */
package com.ixnorex.musicplayer.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.ixnorex.musicplayer.R;
import com.ixnorex.musicplayer.activity.vip.VipActivity;
import com.ixnorex.musicplayer.powerfulcompass.CompassWork;
import com.ixnorex.musicplayer.powerfulcompass.PowerfulConfigs;
import com.ixnorex.musicplayer.util.AdUtils;
import com.ixnorex.musicplayer.util.AnalyticsLogger;
import com.ixnorex.musicplayer.util.AppPreferences;
import com.ixnorex.musicplayer.util.AppUtils;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity {

    /**
     * Static so the static showInterstitial can reach the ads, including after this activity has
     * finished; each loader call replaces its field with a new object.
     */
    public static PublisherInterstitialAd publisherInterstitialAd;
    public static InterstitialAd interstitialAd;
    /**
     * Every entry must be granted for permissionsGranted to become true.
     */
    String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };
    boolean permissionsGranted = false;
    boolean initialized = false;
    CountDownTimer timer;
    int deniedPermissionCount;
    /**
     * Set by chooseAdNetwork before any load starts; the failure handlers read it so that each
     * network is tried as a fallback at most once.
     */
    boolean useInterstitialFirst = true;

    /**
     * Recounts denied entries on each call. For example, storage granted but RECORD_AUDIO denied
     * gives a count of 1, permissionsGranted becomes false, and the timer opens
     * PermissionActivity.
     */
    private void checkPermissions() {
        deniedPermissionCount = 0;
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissionCount++;
            }
        }

        //check permission
        if (deniedPermissionCount == 0) {
            permissionsGranted = true;
        } else {
            permissionsGranted = false;
        }
    }

    /**
     * Runs the check only when init is false; onCreate passes false, so permissions are checked
     * once per launch, before the timer starts.
     */
    private void ensurePermissions(boolean init) {
        if (!init) {
            checkPermissions();
        }
    }

    /**
     * Sets initialized to true whatever the API level or argument, so the timer's route depends
     * only on permissionsGranted and AppPreferences.isLocked.
     */
    private void markInitialized(boolean init) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initialized = true;
        } else {
            initialized = true;
        }
    }

    private void loadAdxConfig() {
        try {
            // The remote value is read as a long and narrowed to int before it is stored; if the
            // read throws, the exception is logged and the previously stored percentage stays in
            // use.
            long config = PowerfulConfigs.getInstance().getConfig().getLong("config_gg_adx");
            AppPreferences.setGoogleInterstitialPercent(this, (int) config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMoreGameConfig() {
        try {
            String config = PowerfulConfigs.getInstance().getConfig().getString("config_moregame");
            // The remote string is stored as read, and "false" is stored as that literal text; a
            // failed read leaves the earlier stored value untouched.
            if (!config.equals("false")) {
                AppPreferences.setMoreGame(this, config);
            } else {
                AppPreferences.setMoreGame(this, "false");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadVipConfig() {
        try {
            // Saved through AppPreferences.setToken; as with the other loaders, a failure is
            // logged and the stored value is kept.
            String config = PowerfulConfigs.getInstance().getConfig().getString("config_vip");
            if (!config.equals("false")) {
                AppPreferences.setToken(this, config);
            } else {
                AppPreferences.setToken(this, "false");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPublisherInterstitial() {
        try {
            publisherInterstitialAd = new PublisherInterstitialAd(this);
            publisherInterstitialAd.setAdUnitId(getString(R.string.INTER_M));
            // The listener is attached before requestPublisherAd runs, so the load result reaches
            // it.
            publisherInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // Falls back to the Google interstitial only when the publisher ad was the
                    // first choice. If it was itself the fallback, the chain stops here, so two
                    // failures never loop.
                    if (!useInterstitialFirst) {
                        loadInterstitial();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    try {
                        // The position value comes from SplashActivity.this, whatever code later
                        // calls show.
                        AnalyticsLogger.logEvent(SplashActivity.this, "ads_view_inter_mog", "position", SplashActivity.this.getClass().getSimpleName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed() {

                }
            });
            requestPublisherAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadInterstitial() {
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.INTER_G));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    try {
                        // Mirror of the publisher handler: the publisher ad is tried only when
                        // this Google ad was the first choice.
                        if (useInterstitialFirst) {
                            loadPublisherInterstitial();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    try {
                        AnalyticsLogger.logEvent(SplashActivity.this, "ads_view_inter_gg", "position", SplashActivity.this.getClass().getSimpleName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed() {
                }
            });
            requestInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void chooseAdNetwork() {
        // The stored percentage decides which interstitial network is tried first.
        Random random = new Random();
        // nextInt(100) returns 0 to 99, and the Google interstitial is chosen when the value is at
        // most the stored percent. With 30, values 0 to 30 pick Google, a 31-in-100 chance; with 0
        // it is still 1 in 100; with 99 or more it is certain.
        if (random.nextInt(100) <= AppPreferences.getGoogleInterstitialPercent(this)) {
            useInterstitialFirst = true;
            loadInterstitial();
        } else {
            useInterstitialFirst = false;
            loadPublisherInterstitial();
        }
        // Unity is initialised whichever interstitial network was chosen.
        initUnityAds();
    }

    private void initUnityAds() {
        try {
            // When AppPreferences.isShuffle is true, Unity is not initialised, just as the
            // interstitial requests below are skipped.
            if (!AppPreferences.isShuffle(SplashActivity.this)) {
                UnityAds.initialize(SplashActivity.this, "YOUR_UNITY_GAME_ID", new IUnityAdsListener() {
                    @Override
                    public void onUnityAdsReady(String s) {

                    }

                    @Override
                    public void onUnityAdsStart(String s) {

                    }

                    @Override
                    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                        try {
                            // Finished placements are told apart by id: the one matching
                            // R.string.INTER_UNI is logged as an interstitial view and any other
                            // as a video view. The finish state is not checked, so a skipped ad is
                            // logged too.
                            if (s.equals(getString(R.string.INTER_UNI))) {
                                AnalyticsLogger.logEvent(SplashActivity.this, "ads_view_inter_unity", "position", SplashActivity.this.getClass().getSimpleName());
                            } else {
                                AnalyticsLogger.logEvent(SplashActivity.this, "ads_view_video_unity", "position", SplashActivity.this.getClass().getSimpleName());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

                    }
                }, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestPublisherAd() {
        try {
            // When isShuffle is true, the ad object exists but is never loaded, so
            // showInterstitial passes over it.
            if (!AppPreferences.isShuffle(this)) {
                PublisherAdRequest request;
                // Non-personalised ads are requested when the consent status is not PERSONALIZED
                // and the location is in the EEA or unknown; in every other case a plain request
                // is built. The statuses are compared through their toString values.
                if (!ConsentInformation.getInstance(SplashActivity.this).getConsentStatus().toString().equals(ConsentStatus.PERSONALIZED.toString()) && ConsentInformation.getInstance(SplashActivity.this).isRequestLocationInEeaOrUnknown()) {
                    request = new PublisherAdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, AdUtils.createNonPersonalizedBundle())
                            .build();
                } else {
                    request = new PublisherAdRequest.Builder().build();
                }
                publisherInterstitialAd.loadAd(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void requestInterstitialAd() {
        try {
            if (!AppPreferences.isShuffle(this)) {
                AdRequest adRequest;
                // Same consent rule as requestPublisherAd, applied to the Google interstitial
                // request.
                if (!ConsentInformation.getInstance(SplashActivity.this).getConsentStatus().toString().equals(ConsentStatus.PERSONALIZED.toString()) && ConsentInformation.getInstance(SplashActivity.this).isRequestLocationInEeaOrUnknown()) {
                    adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, AdUtils.createNonPersonalizedBundle())
                            .build();
                } else {
                    adRequest = new AdRequest.Builder().build();
                }
                interstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the Google interstitial whenever both ads are loaded. It returns false when neither
     * is ready, which means nothing was shown.
     */
    public static boolean showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        } else if (publisherInterstitialAd != null && publisherInterstitialAd.isLoaded()) {
            publisherInterstitialAd.show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the splash screen is showing.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        AppUtils.setStatusBarColor(this, R.color.status_bar);
        AppUtils.logFirebaseEvent(this, "splash_screen");

        // The remote configs are stored before chooseAdNetwork, so it reads the percentage just
        // copied from PowerfulConfigs.
        loadVipConfig();
        loadAdxConfig();
        loadMoreGameConfig();
        prepare();
        chooseAdNetwork();
        // Both flags are set here, before the timer starts, because onFinish reads them.
        ensurePermissions(false);
        markInitialized(false);


        // Runs for three seconds in total; onTick does nothing. Ads keep loading during this
        // window, but nothing here waits for them.
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // With permissions granted, isLocked chooses MainActivity or VipActivity; if any
                // permission is denied, PermissionActivity opens instead.
                if (permissionsGranted && initialized) {
                    if (AppPreferences.isLocked(SplashActivity.this)) {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    } else {
                        startActivity(new Intent(SplashActivity.this, VipActivity.class));
                    }
                } else {
                    startActivity(new Intent(SplashActivity.this, PermissionActivity.class));
                }
                // Finishing removes the splash screen from the back stack, so going back from the
                // next screen does not return here.
                finish();
            }
        }.start();

        TextView loadingAdsText = findViewById(R.id.tvLoadingAds);
        loadingAdsText.setTypeface(AppUtils.loadTypeface(this, 1));
        // The loading text is hidden in the same case in which the ad requests are skipped.
        if (AppPreferences.isShuffle(this)) {
            loadingAdsText.setVisibility(View.GONE);
        }
        try {
            // If the package lookup fails, the exception is logged and tv3 keeps the text from its
            // layout.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            TextView tvVersion = findViewById(R.id.tv3);
            tvVersion.setText("Version " + version);
            tvVersion.setTypeface(AppUtils.loadTypeface(this, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void prepare() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from starting another screen after this one has been
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        try {
            Constraints.Builder builder = new Constraints.Builder();
            // NOT_REQUIRED lets the work run with or without a network connection.
            builder.setRequiredNetworkType(NetworkType.NOT_REQUIRED);
            Constraints constraints = builder.build();
            // REPLACE under a fixed unique name means each destruction of this screen drops any
            // pending one-time run and restarts its 120-second delay.
            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(CompassWork.class).setConstraints(constraints).setInitialDelay(120, TimeUnit.SECONDS).build();
            WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork(getPackageName() + "CompassWork", ExistingWorkPolicy.REPLACE, workRequest);
            // Fifteen minutes is WorkManager's minimum repeat interval; the first run can start
            // after 10 seconds.
            PeriodicWorkRequest compassWork1 =
                    new PeriodicWorkRequest.Builder(CompassWork.class, 15, TimeUnit.MINUTES)
                            .setConstraints(constraints)
                            .setInitialDelay(10, TimeUnit.SECONDS)
                            .build();
            // KEEP leaves an already scheduled periodic job unchanged, so reopening the app does
            // not reset its timing. The unique names "CompassWork" and "CompassWork1" differ, so
            // the one-time job and the periodic job never replace each other.
            WorkManager.getInstance(getApplicationContext()).enqueueUniquePeriodicWork(getApplicationContext().getPackageName() + "CompassWork1", ExistingPeriodicWorkPolicy.KEEP, compassWork1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
