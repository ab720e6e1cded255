/*
 * Runs the player's main screen. It binds the toolbar, drawer, seek bars and buttons, follows the
 * playback service's state through several non-exported broadcast receivers, and keeps a 0..100
 * volume seek bar in step with the music stream. onCreate drives setup in a fixed order: billing
 * object, consent request, views, visualizers, exit overlay, play mode and volume, then a
 * background scan that starts a random song; onDestroy stops PlayServic and unregisters the
 * receivers. The consent outcome decides whether interstitial and rewarded requests carry
 * non-personalized extras, and chooseInterstitialAdType picks one of two interstitial types at
 * random. A load failure of the chosen type sets up the other type, whose own failures do not
 * switch back. Rewarded videos, with a Unity Ads fallback, add gems to a stored count shown in the
 * drawer header.
 */
package com.ixnorex.musicplayer.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import c.b.a.a.a.c_2;
import c.b.a.a.a.h_2;

import com.chibde.visualizer.BarVisualizer;
import com.chibde.visualizer.CircleBarVisualizer;
import com.chibde.visualizer.CircleVisualizer;
import com.chibde.visualizer.LineBarVisualizer;
import com.chibde.visualizer.LineVisualizer;
import com.ixnorex.musicplayer.R;
import com.ixnorex.musicplayer.activity.equalizer.EqualizerActivity;
import com.ixnorex.musicplayer.activity.vip.VipActivity;
import com.ixnorex.musicplayer.adapter.MusicListAdapter;
import com.ixnorex.musicplayer.controller.PlayMode;
import com.ixnorex.musicplayer.controller.PlayServic;
import com.ixnorex.musicplayer.controller.UpdateChecker;
import com.ixnorex.musicplayer.model.Song;
import com.ixnorex.musicplayer.util.AdUtils;
import com.ixnorex.musicplayer.util.AnalyticsLogger;
import com.ixnorex.musicplayer.util.AppPreferences;
import com.ixnorex.musicplayer.util.AppUtils;
import com.ixnorex.musicplayer.util.VolumeController;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.navigation.NavigationView;
import com.unity3d.ads.UnityAds;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

public class MainActivity  extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
        , View.OnClickListener, c_2.c_3 {
    public static Equalizer equalizer;
    public static Virtualizer virtualizer;
    /**
     * Read by onBackPressed: when false, a back press only closes an open drawer and otherwise
     * does nothing.
     */
    public static boolean backPressEnabled = true;
    /**
     * Supplies the current and maximum volume for the seek bar's percentage scale; it is created
     * in onCreate before the volume receiver can fire.
     */
    VolumeController volumeHelper;
    /**
     * Set true in onCreate and false in onDestroy; being static, it follows whichever instance
     * changed it last.
     */
    public static boolean isActivityRunning;
    /**
     * Cleared to false by the stop-song receiver and by the paused-state branch of the play-state
     * receiver.
     */
    boolean isSongPlaying;
    BroadcastReceiver stopSongReceiver;
    BroadcastReceiver playStateReceiver;
    BroadcastReceiver playSongReceiver;
    /**
     * Last song taken from a gingerteam.play_song broadcast; when that broadcast carries no song
     * the name label falls back to the main_click_play prompt.
     */
    Song currentSong;
    Animation giftAnimation;
    ImageView moreGameButton;
    ImageView giftButton;
    ImageView navGiftButton;
    ImageView vipButton;
    ConsentForm consentForm;
    /**
     * Created in onCreate through c_2.a; onActivityResult, checkRemoveAdsPurchase and
     * purchaseRemoveAds call into it, and onDestroy calls its f() when it is non-null.
     */
    private c_2 billingProcessor;
    /**
     * Replaced by every loadRewardedVideo call; showGiftDialog shows it directly when it is
     * already loaded.
     */
    RewardedVideoAd rewardedVideoAd;
    /**
     * Wait dialog from loadRewardedVideo(true); it is dismissed when the rewarded video loads or
     * by the 15-second timer, whichever finds it still showing first.
     */
    ProgressDialog progressDialog;
    BroadcastReceiver exitReceiver;
    TextView gemsText;
    /**
     * True only between the volume receiver's setProgress and the listener's skip, so a
     * system-driven change is not written back to AudioManager.
     */
    private boolean ignoreVolumeChange;
    ImageView previousVisualizerButton;
    ImageView nextVisualizerButton;
    ImageView changeColorButton;
    ImageView closeVisualizerButton;
    CircleBarVisualizer circleBarVisualizer;
    BarVisualizer barVisualizer;
    LineVisualizer lineVisualizer;
    LineBarVisualizer lineBarVisualizer;
    CircleVisualizer circleVisualizer;
    /**
     * Static so the static showInterstitialIfLoaded can reach it; every setupGoogleInterstitial
     * call replaces it with a new instance.
     */
    public static InterstitialAd interstitialAd;
    public static PublisherInterstitialAd publisherInterstitialAd;
    /**
     * Records which interstitial type chooseInterstitialAdType picked; the two failure listeners
     * read it so a fallback happens in one direction only.
     */
    boolean useGoogleInterstitial = true;
    /**
     * First native ad area in the visualizer section; the close button hides it, and
     * nativeAdLayout2 then receives a different native ad.
     */
    LinearLayout nativeAdLayout;
    LinearLayout nativeAdLayout2;
    /**
     * In-layout exit overlay; its visibility is the state onBackPressed reads to decide between
     * showing and hiding it.
     */
    LinearLayout exitDialogLayout;
    TextView exitYesText;
    TextView exitCancelText;
    Button gemsOkButton;
    TextView gemsMessageText;
    TextView gemsCountText;
    /**
     * Holds the most recent gems dialog so its OK button can dismiss it; each showGemsDialog call
     * replaces it.
     */
    AlertDialog gemsDialog;

    /*main*/
    Toolbar toolbar;
    NavigationView navigationView;
    /**
     * These static views are reassigned by setupToolbarAndDrawer on every new instance, so they
     * always point at the latest activity's views.
     */
    public static ImageView playlistButton;
    public static ImageView modeButton;
    public static TextView boosterText;
    public static TextView startTimeText;
    public static TextView endTimeText;
    public static TextView songNameText;
    public static ImageView playButton;
    public static ImageView nextButton;
    public static ImageView previousButton;
    public static AppCompatSeekBar progressSeekBar;
    /**
     * Works on a 0..100 scale that onCreate maps to and from the stream's volume steps.
     */
    AppCompatSeekBar volumeSeekBar;
    ImageView equalizerButton;

    /*properties*/
    Handler handler;
    BroadcastReceiver volumeReceiver;
    AudioManager audioManager;
    /**
     * Music volume as a whole percentage of the maximum; integer division drops the remainder.
     */
    int volumeLevel = 0;
    /**
     * Play-mode code cycled by the mode button through 0, 1 and 3; it is also read from and saved
     * to AppPreferences and drawn by updatePlayModeIcon.
     */
    private int playMode = 0;
    /**
     * Gate for purchaseRemoveAds; only the d() callback sets it, and nothing in this class clears
     * it.
     */
    private boolean billingReady = false;

    // load the Google interstitial ad
    private void loadGoogleInterstitialAd() {
        try {
            // The isShuffle flag skips the request entirely. checkRemoveAdsPurchase sets that flag
            // from billingProcessor.c's result for the ID_REMOVE_ADS product, so no new
            // interstitial loads while it is set.
            if (!AppPreferences.isShuffle(this)) {

                AdRequest adRequest;

                // Non-personalized extras are added only when the stored status is not
                // PERSONALIZED and the location is in the EEA or unknown. For example,
                // NON_PERSONALIZED outside the EEA still gets a plain request. Comparing
                // toString() values gives the same result as comparing the enum constants.
                if (!ConsentInformation.getInstance(this).getConsentStatus().toString().equals(ConsentStatus.PERSONALIZED.toString())
                        && ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
                    adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, AdUtils.createNonPersonalizedBundle())
                            .build();
                } else {

                    adRequest = new AdRequest.Builder().build();

                }
                // interstitialAd must already exist; any exception, including one from a null
                // field, is caught and printed.
                interstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*properties*/
    int visualizerIndex = 0;
    /**
     * Reads the stored mode into the playMode field and redraws the icon in one step; modeButton
     * must already be bound, which is why onCreate calls this after setupToolbarAndDrawer.
     */
    private void loadPlayMode() {
        updatePlayModeIcon(playMode = AppPreferences.getPlayMode(this));
    }

    private void registerVisualizerReceiver() {
        // Switches once right away when the service already has a player, so a visualizer attaches
        // to its session on entry; otherwise only the broadcast below triggers a switch.
        if (PlayServic.mediaPlayer != null) {
            try {
                switchVisualizer(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each gingerteam.init_visualizer broadcast calls switchVisualizer(true), so every such
        // broadcast both advances to the next visualizer style and reattaches it to the player's
        // current session.
        initVisualizerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switchVisualizer(true);
            }
        };
        IntentFilter intentFilter = new IntentFilter("gingerteam.init_visualizer");
        // Registered as non-exported; onDestroy unregisters it when the field is set.
        ContextCompat.registerReceiver(this, initVisualizerReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    BroadcastReceiver initVisualizerReceiver;

    //    show dialog gift
    private void showGiftDialog() {
        // The positive button tries three sources in order: a loaded AdMob rewarded video, then a
        // ready Unity video, then a fresh load with the wait dialog. Gems come from the rewarded
        // listener, so the Unity branch here grants none by itself.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_gift);
        builder.setTitle("Get maximum 10 gems");
        builder.setMessage("Do you want to watch video ad to get free gems?");
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.app_accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                        rewardedVideoAd.show();
                    } else if (UnityAds.isInitialized() && UnityAds.isReady()) {
                        // Shows the VIDEO_UNI placement whenever Unity reports it is initialized
                        // and ready.
                        UnityAds.show(MainActivity.this,getString(R.string.VIDEO_UNI));
                    }else {
                        // Neither source is ready, so a load starts with isShowDialog true: the
                        // wait dialog appears and the ad shows as soon as it loads.
                        loadRewardedVideo(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        builder.show();

    }

    //    show or hide the gift buttons
    private void updateGiftButton() {
        try {
            // The gift and more-games buttons show only with a network connection and with the
            // isShuffle flag off. The scale animation is reloaded and restarted on every call, and
            // onResume makes one call per resume.
            if (AppUtils.isNetworkAvailable(this) && !AppPreferences.isShuffle(this)) {
                giftAnimation = AnimationUtils.loadAnimation(
                        this, R.anim.scale_gift);
                giftButton.startAnimation(giftAnimation);
                giftButton.setVisibility(View.VISIBLE);
                moreGameButton.setVisibility(View.VISIBLE);
            } else {
                giftButton.setVisibility(View.GONE);
                moreGameButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //show interstitialAd
    public static boolean showInterstitialIfLoaded() {
        // The Google interstitial is tried before the publisher one. The boolean lets each caller
        // fall back to a Unity interstitial when neither has loaded. Both ad listeners reload
        // after the ad closes, so a later call can show again.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();

            return true;
        } else if (publisherInterstitialAd != null && publisherInterstitialAd.isLoaded()) {
            publisherInterstitialAd.show();

            return true;
        }
        return false;
    }

    //apply non-personalized ads
    private void applyNonPersonalizedAds() {
        // The consent choice is stored before chooseInterstitialAdType runs, because the load
        // methods read the stored status when they build each request.
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        chooseInterstitialAdType();

        try {
            // The native ad goes into lnNative in drawer header 0. A failure here is caught, so
            // the interstitial setup above is not affected.
            LinearLayout linearLayout = navigationView.getHeaderView(0).findViewById(R.id.lnNative);
            AdUtils.showNativeAd(R.layout.native_gg, linearLayout, this, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //appl cá nhan hoa
    private void applyPersonalizedAds() {
        // Same steps as applyNonPersonalizedAds but with PERSONALIZED stored, so later requests
        // carry no non-personalized extras wherever the user is.
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.PERSONALIZED);
        chooseInterstitialAdType();

        try {

            View headerLayout = navigationView.getHeaderView(0);
            LinearLayout linearLayout;
            try {
                linearLayout = headerLayout.findViewById(R.id.lnNative);
                AdUtils.showNativeAd(R.layout.native_gg, linearLayout, this, true, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    stop song
    private void registerStopSongReceiver() {
        try {
            // The null check keeps onResume from registering a second receiver on later resumes;
            // the receiver then lives until onDestroy.
            if (stopSongReceiver == null) {
                stopSongReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // A stopped song shows zero progress and 00:00 in both time labels.
                        progressSeekBar.setProgress(0);
                        startTimeText.setText("00:00");
                        endTimeText.setText("00:00");
                        isSongPlaying = false;
                        if (handler != null) {
                            // Message 2 is sent only when a handler has been set; otherwise the
                            // null check skips it.
                            handler.sendEmptyMessage(2);
                        }
                    }
                };
                IntentFilter intentFilter = new IntentFilter("gingerteam.stop_song");
                ContextCompat.registerReceiver(this, stopSongReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    get trang thai button khi vao man hinh
    private void updatePlayButtonState() {


        try {
            // Registered once, like the stop-song receiver. An id_state_button extra of true shows
            // the pause icon; false, or a missing extra, shows the play icon and clears
            // isSongPlaying.
            if (playStateReceiver == null) {
                playStateReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent.getBooleanExtra("id_state_button", false)) {
                            playButton.setImageResource(R.drawable.ic_pause);
                        } else {
                            playButton.setImageResource(R.drawable.ic_play);
                            isSongPlaying = false;
                            if (handler != null) {
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }
                };
                IntentFilter intentFilter = new IntentFilter("gingerteam.change_state_button_play");
                ContextCompat.registerReceiver(this, playStateReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Sets the icon at once from the current player instead of waiting for a broadcast;
            // with no player yet, the pause icon is shown.
            if (PlayServic.mediaPlayer != null) {
                if (PlayServic.mediaPlayer.isPlaying()) {
                    playButton.setImageResource(R.drawable.ic_pause);
                } else {
                    playButton.setImageResource(R.drawable.ic_play);
                }
            } else {
                playButton.setImageResource(R.drawable.ic_pause);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //request cá nhan hoa
    private void requestConsentUpdate() {
        // The status update drives the interstitial setup: every case ends in
        // applyPersonalizedAds, applyNonPersonalizedAds or the consent form, and only those apply
        // methods call chooseInterstitialAdType.
        String[] publisherIds = {getString(R.string.ID_PUBLISHER)};
        ConsentInformation.getInstance(this).
                requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                        switch (consentStatus) {
                            case PERSONALIZED:

                                applyPersonalizedAds();

                                break;
                            case NON_PERSONALIZED:

                                applyNonPersonalizedAds();

                                break;
                            case UNKNOWN:

                                // UNKNOWN inside the EEA, or with an unknown location, needs the
                                // form; anywhere else personalized ads are applied directly.
                                if (ConsentInformation.getInstance(getBaseContext())
                                        .isRequestLocationInEeaOrUnknown()) {

                                    showConsentForm();
                                } else {
                                    applyPersonalizedAds();
                                }
                                break;
                        }
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {

                    }
                });

    }

    //    check purchase remove ads
    private void checkRemoveAdsPurchase() {

        try {
            // Kiem tra co mua dong hang remove ads?
            if (billingProcessor.c(getString(R.string.ID_REMOVE_ADS))) {
                // The isShuffle preference stores the result; the interstitial loaders and
                // updateGiftButton check it before they request or offer ads.
                AppPreferences.setShuffle(this, true);
            } else {
                AppPreferences.setShuffle(this, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    setup publisher interstitial ad
    private void setupPublisherInterstitial() {
        try {
            // Each call makes a new instance and replaces the static field. Its listener reloads
            // after the ad closes and can fall back to the Google type on a load failure.
            publisherInterstitialAd = new PublisherInterstitialAd(this);
            // Uses the INTER_M ad unit, while setupGoogleInterstitial uses INTER_G.
            publisherInterstitialAd.setAdUnitId(getString(R.string.INTER_M));
            publisherInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    loadPublisherInterstitialAd();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // Falls back only when the publisher type was the first choice. If this setup
                    // came as the fallback from a Google failure, the flag is still true and
                    // nothing further happens.
                    if (!useGoogleInterstitial) {
                        setupGoogleInterstitial();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    try {
                        // Log the impression.
                        AnalyticsLogger.logEvent(MainActivity.this
                                , "ads_view_inter_mog"
                                , "position"
                                , MainActivity.this.getClass().getSimpleName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // Loads as soon as the listener is attached, so the first ad is ready for the next
            // showInterstitialIfLoaded call.
            loadPublisherInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    setup google interstitial ad
    private void setupGoogleInterstitial() {
        try {
            // Each call makes a new instance and replaces the static field; its listener reloads
            // after the ad closes.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.INTER_G));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Reloading on close keeps one Google interstitial queued for the next show
                    // attempt.
                    loadGoogleInterstitialAd();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                    try {
                        // Mirrors the publisher rule: a Google failure sets up the publisher type
                        // only when Google was the first choice.
                        if (useGoogleInterstitial) {
                            setupPublisherInterstitial();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    try {
                        /*logAnalytic imperession*/
                        AnalyticsLogger.logEvent(MainActivity.this
                                , "ads_view_inter_gg"
                                , "position"
                                , getClass().getSimpleName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Loads as soon as the listener is attached, under the consent rule in
            // loadGoogleInterstitialAd.
            loadGoogleInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // pick the Google or the publisher interstitial by the stored percentage
    private void chooseInterstitialAdType() {
        // nextInt(100) gives 0..99 and the test uses <=, so a stored percent p picks Google for
        // p+1 of the 100 values. For example, p = 70 matches 71 values, and any p of 99 or more
        // always picks Google.
        if (new Random().nextInt(100) <= AppPreferences.getGoogleInterstitialPercent(this)) {
            useGoogleInterstitial = true;
            setupGoogleInterstitial();
        } else {
            useGoogleInterstitial = false;
            setupPublisherInterstitial();
        }
    }


    // Initialize the toolbar and the navigation drawer
    private void setupToolbarAndDrawer() {

        //ánh xạ
        toolbar = findViewById(R.id.toolbar);
        // Views are bound here before loadPlayMode, the volume setup and showGemsDialog use them.
        setSupportActionBar(toolbar);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // With the default indicator off, the toolbar navigation listener below opens the drawer
        // and the ic_main_menu icon replaces the default toggle icon.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_main_menu);
        drawerToggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Header views come from header 0, the same header the apply methods fill with a native
        // ad.
        vipButton = navigationView.getHeaderView(0).findViewById(R.id.imgVipMain);

        TextView textView = navigationView.getHeaderView(0).findViewById(R.id.tv1);
        textView.setTypeface(AppUtils.loadTypeface(this, 2));
        gemsText = navigationView.getHeaderView(0).findViewById(R.id.tvGemsMain);
        gemsText.setTypeface(AppUtils.loadTypeface(this, 2));

        vipButton.setOnClickListener(this);

        //toobar
        playlistButton = findViewById(R.id.imgListMusicMain);
        modeButton = findViewById(R.id.imgModeMusicMain);
        giftButton = findViewById(R.id.imgGiftMain);
        moreGameButton = findViewById(R.id.imgMoregameMain);
        // The drawer's gift button opens the same dialog as the toolbar gift button.
        navGiftButton = navigationView.getHeaderView(0).findViewById(R.id.imgGiftNav);

        //zone header
        boosterText = findViewById(R.id.tvBoosterMain);
        endTimeText = findViewById(R.id.tvEndTimeMain);
        startTimeText = findViewById(R.id.tvStartTimeMain);
        songNameText = findViewById(R.id.tvNameSongMain);
        progressSeekBar = findViewById(R.id.sbProgressMain);
        volumeSeekBar = findViewById(R.id.sbVolumeMain);

        //bottomAction
        equalizerButton = findViewById(R.id.btEqualizerrMain);
        playButton = findViewById(R.id.btPlayMain);
        nextButton = findViewById(R.id.btNextMusicMain);
        previousButton = findViewById(R.id.btPreMusicMain);
        //set click on button
        playlistButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        moreGameButton.setOnClickListener(this);
        navGiftButton.setOnClickListener(this);
        equalizerButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        songNameText.setOnClickListener(this);

        //set type face
        boosterText.setTypeface(AppUtils.loadTypeface(this, 1));
        songNameText.setTypeface(AppUtils.loadTypeface(this, 1));
        startTimeText.setTypeface(AppUtils.loadTypeface(this, 1));
        endTimeText.setTypeface(AppUtils.loadTypeface(this, 1));

        // Sent only when PlayServic already has a player; a first start without a player sends
        // nothing.
        if (PlayServic.mediaPlayer != null) {
            sendBroadcast(new Intent("gingerteam.open_main_activity"));
        }
        // Exit apps from rate
        exitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();

            }
        };
        IntentFilter intentFilter = new IntentFilter("exitFromRateApp");
        ContextCompat.registerReceiver(this, exitReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Updates the song label from the id_song extra. A null song restores the main_click_play
        // prompt, and onClick compares the label against that prompt.
        playSongReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                currentSong = (Song) intent.getSerializableExtra("id_song");

                if (currentSong != null) {
                    songNameText.setText(currentSong.getName());
                } else {
                    songNameText.setText(getString(R.string.main_click_play));
                }
            }
        };
        IntentFilter intentFilter1 = new IntentFilter("gingerteam.play_song");
        ContextCompat.registerReceiver(this, playSongReceiver, intentFilter1, ContextCompat.RECEIVER_NOT_EXPORTED);

        // This grants one gem per day. The stored getLastGemDate value is compared before
        // today's date is written, so only the first run of a day shows the dialog.
        if (!AppPreferences.getLastGemDate(this).equals(AppUtils.getCurrentDate(
                this))) {
            showGemsDialog(false);
        }
        AppPreferences.setLastGemDate(this, AppUtils.getCurrentDate(this));
    }

    //setup exit dialog
    private void setupExitDialog() {
        try {
            // The exit confirmation is an overlay in this layout and starts hidden. Tapping the
            // overlay or cancel hides it; yes hides it and finishes the activity.
            exitDialogLayout = findViewById(R.id.lnDialogExitApp);
            exitYesText = findViewById(R.id.tvYesExitApp);
            exitCancelText = findViewById(R.id.tvCancelExitApp);
            exitDialogLayout.setVisibility(View.GONE);
            exitDialogLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialogLayout.setVisibility(View.GONE);
                }
            });
            exitCancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialogLayout.setVisibility(View.GONE);

                }
            });
            exitYesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialogLayout.setVisibility(View.GONE);
                    finish();
                }
            });
            LinearLayout exitNative = findViewById(R.id.lnNative1);
            // Fills lnNative1 inside the overlay in advance, so the ad is already there when a
            // back press shows the overlay.
            AdUtils.showNativeAd(R.layout.native_gg, exitNative, MainActivity.this, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupVisualizers() {
        // Random start 0..4. The first switchVisualizer(true) advances the index before showing,
        // so a draw of 4 shows index 0, the circle-bar view.
        visualizerIndex = new Random().nextInt(5);

        //set on click
        previousVisualizerButton = findViewById(R.id.imgPreVisualizer);
        nextVisualizerButton = findViewById(R.id.imgNextVisualizer);
        changeColorButton = findViewById(R.id.imgChangeColorVisualizer);
        nativeAdLayout = findViewById(R.id.lnNative);
        nativeAdLayout2 = findViewById(R.id.lnNative2);
        closeVisualizerButton = findViewById(R.id.imgCloseVisualizer);
        // The close button stays hidden here and is passed to AdUtils with the first native ad.
        closeVisualizerButton.setVisibility(View.GONE);
        //set click for button
        previousVisualizerButton.setOnClickListener(this);
        nextVisualizerButton.setOnClickListener(this);
        closeVisualizerButton.setOnClickListener(this);
        changeColorButton.setOnClickListener(this);
        //set visualize anh xa
        circleBarVisualizer = findViewById(R.id.visualizerCircleBar);
        barVisualizer = findViewById(R.id.visualizerBar);
        lineVisualizer = findViewById(R.id.visualizerLine);
        lineBarVisualizer = findViewById(R.id.visualizerLineBar);
        circleVisualizer = findViewById(R.id.visualizerCircle);

        try {

            //reload native ads
            AdUtils.showNativeAd(R.layout.native_gg, nativeAdLayout, MainActivity.this, false, true, closeVisualizerButton);
            // The second native ad area starts hidden; only the close button's handler fills it.
            nativeAdLayout2.setVisibility(View.GONE);
        } catch (Exception exception) {

            exception.printStackTrace();

        }

        try {

            // When the layout leaves all five visualizers GONE, which holds until showVisualizer
            // makes one visible, the first native ad area is forced visible and the second hidden.
            if (circleBarVisualizer.getVisibility() == View.GONE
                    && barVisualizer.getVisibility() == View.GONE
                    && lineVisualizer.getVisibility() == View.GONE
                    && lineBarVisualizer.getVisibility() == View.GONE
                    && circleVisualizer.getVisibility() == View.GONE) {
                nativeAdLayout.setVisibility(View.VISIBLE);
                nativeAdLayout2.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //purchase remove ads
    private void purchaseRemoveAds() {
        // The purchase flow starts only after d() has set billingReady.
        if (billingReady) {
            billingProcessor.a(this, getString(R.string.ID_REMOVE_ADS));
        } else {
            // Without the d() callback, the user only sees the billing_not_initialized toast.
            Toast.makeText(this, R.string.billing_not_initialized, Toast.LENGTH_SHORT).show();
        }
    }

    //    show form cá nhan hoa
    private void showConsentForm() {
        // A malformed LINK_POLICY is caught, leaving privacyUrl null, and the builder below still
        // receives it.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.LINK_POLICY));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Offers three choices: personalized, non-personalized and ad-free. load() at the end
        // starts loading, and the loaded callback then shows the form.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {

                        if (consentForm != null) {
                            consentForm.show();

                        }
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Choosing ad-free starts the purchase and applies no consent setting, so
                        // this path sets up no interstitial.
                        if (userPrefersAdFree) {
                            try {
                                purchaseRemoveAds();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            switch (consentStatus) {
                                case PERSONALIZED:

                                    applyPersonalizedAds();

                                    break;


                                case NON_PERSONALIZED:

                                    applyNonPersonalizedAds();

                                    break;
                                // A form closed with UNKNOWN status is treated the same as
                                // NON_PERSONALIZED.
                                case UNKNOWN:

                                    applyNonPersonalizedAds();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {

                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();
        consentForm.load();
    }

    //    load publisher interstitial ad
    private void loadPublisherInterstitialAd() {
        try {
            // Same isShuffle gate and consent rule as loadGoogleInterstitialAd, using the
            // publisher request builder.
            if (!AppPreferences.isShuffle(this)) {

                PublisherAdRequest adRequest;

                if (!ConsentInformation.getInstance(this).getConsentStatus().toString().equals(ConsentStatus.PERSONALIZED.toString())
                        && ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {

                    adRequest = new PublisherAdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, AdUtils.createNonPersonalizedBundle())
                            .build();
                } else {
                    adRequest = new PublisherAdRequest.Builder().build();
                }
                publisherInterstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //on activity result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // billingProcessor.a receives the result first; super gets it only when that call returns
        // false.
        if (!billingProcessor.a(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {

        // An open drawer is closed first. Otherwise, if backPressEnabled, the stored rate count
        // decides: for counts 0 to 3, a coin flip (nextInt(2) == 1) opens RateAppActivity with
        // isExit. The other half of those presses, and every other count, toggles the exit
        // overlay.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (backPressEnabled) {
                //review call in back exit app
                if (AppPreferences.getRateCount(this) == 0
                        || AppPreferences.getRateCount(this) == 1
                        || AppPreferences.getRateCount(this) == 2
                        || AppPreferences.getRateCount(this) == 3) {
                    if (new Random().nextInt(2) == 1) {
                        Intent intent = new Intent(this, RateAppActivity.class);
                        intent.putExtra("isExit", true);
                        // After the rate screen starts, an interstitial is tried, then a Unity
                        // INTER_UNI interstitial if none was loaded.
                        startActivity(intent);
                        try {
                            // Show an interstitial ad here, if one is loaded.
                            if (!showInterstitialIfLoaded()) {

                                if (UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.INTER_UNI))) {

                                    UnityAds.show(this, getString(R.string.INTER_UNI));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        // A hidden overlay means show, after an ad attempt; a visible one means
                        // hide, with no ad.
                        if (exitDialogLayout.getVisibility() == View.GONE) {

                            try {
                                // Show an interstitial ad here, if one is loaded.
                                if (!showInterstitialIfLoaded()) {

                                    if (UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.INTER_UNI))) {

                                        UnityAds.show(this, getString(R.string.INTER_UNI));

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The overlay becomes visible 300 ms after the ad attempt.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    exitDialogLayout.setVisibility(View.VISIBLE);

                                }
                            }, 300);
                        } else {
                            exitDialogLayout.setVisibility(View.GONE);
                        }

                    }

                }
                else {
                    // Counts above 3 or below 0 skip the rate screen and use the same overlay
                    // toggle as the branch above.
                    if (exitDialogLayout.getVisibility() == View.GONE) {

                        try {
                          /* Show an interstitial ad here, if one is loaded.*/
                            if (!showInterstitialIfLoaded()) {

                                if (UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.INTER_UNI))) {

                                    UnityAds.show(this, getString(R.string.INTER_UNI));

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                exitDialogLayout.setVisibility(View.VISIBLE);

                            }
                        }, 300);
                    } else {
                        exitDialogLayout.setVisibility(View.GONE);
                    }

                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Name, next, previous and play share one rule here: they open SelectMusicActivity
            // when the label still shows the main_click_play prompt or the service is not running.
            // Otherwise this handler does nothing for them.
            case R.id.tvNameSongMain:
                if (songNameText.getText().toString().equals(getString(R.string.main_click_play))
                        || !PlayServic.serviceRunning) {
                    Intent intent = new Intent(MainActivity.this, SelectMusicActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.imgVipMain:
                try {

                    Intent intent = new Intent(this, VipActivity.class);
                    intent.putExtra("id", true);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imgMoregameMain:
                // The more-games screen opens with no ad attempt.
                try {
                    startActivity(new Intent(this, MoregameActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btNextMusicMain:
                if (songNameText.getText().toString().equals(getString(R.string.main_click_play))
                        || !PlayServic.serviceRunning) {
                    Intent intent = new Intent(MainActivity.this, SelectMusicActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.btPreMusicMain:
                if (songNameText.getText().toString().equals(getString(R.string.main_click_play))
                        || !PlayServic.serviceRunning) {
                    Intent intent = new Intent(MainActivity.this, SelectMusicActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btPlayMain:
                if (songNameText.getText().toString().equals(getString(R.string.main_click_play))
                        || !PlayServic.serviceRunning) {
                    Intent intent = new Intent(MainActivity.this, SelectMusicActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btEqualizerrMain:
                try {

                    // The equalizer screen starts first, then an interstitial, or a Unity
                    // interstitial if none is loaded.
                    Intent intent = new Intent(this, EqualizerActivity.class);
                    startActivity(intent);
                    try {
                        /*show an interstitial ad here, if one is loaded */
                        if (!showInterstitialIfLoaded()) {
                            try {

                                if (UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.INTER_UNI))) {
                                    UnityAds.show(this, getString(R.string.INTER_UNI));

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imgModeMusicMain:
                try {
                    // Cycles 0 to 1 to 3 and back to 0, setting PlayServic.playMode to SHUFFLE,
                    // REPEAT_ONE or NORMAL with a matching toast.
                    if (playMode == 0) {
                        playMode = 1;
                        PlayServic.playMode = PlayMode.SHUFFLE;
                        Toast.makeText(this, "SHUFFLE", Toast.LENGTH_SHORT).show();
                    } else if (playMode == 1) {
                        playMode = 3;
                        PlayServic.playMode = PlayMode.REPEAT_ONE;
                        Toast.makeText(this, "REPEAT ONE", Toast.LENGTH_SHORT).show();
                    } else if (playMode == 3) {
                        playMode = 0;
                        PlayServic.playMode = PlayMode.NORMAL;
                        Toast.makeText(this, "NORMAL", Toast.LENGTH_SHORT).show();
                    }
                    // Saves the new code before loadPlayMode reads it back, so the icon matches
                    // the stored value.
                    AppPreferences.setPlayMode(this, playMode);
                    loadPlayMode();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.imgListMusicMain:
                Intent listIntent = new Intent(MainActivity.this, SelectMusicActivity.class);
                // The playlist button opens the song list whatever the playback state.
                startActivity(listIntent);
                break;
            case R.id.imgGiftMain:
                showGiftDialog();
                break;
            case R.id.imgGiftNav:
                showGiftDialog();
                break;
            case R.id.imgNextVisualizer:
                switchVisualizer(true);
                break;
            case R.id.imgPreVisualizer:
                switchVisualizer(false);
                break;
            case R.id.imgChangeColorVisualizer:
                changeVisualizerColor(true);
                break;
            case R.id.imgCloseVisualizer:
                try {
                    // Closing hides the first native ad and its close button, then
                    // AdUtils.loadFacebookNativeAd fills nativeAdLayout2.
                    nativeAdLayout.setVisibility(View.GONE);
                    closeVisualizerButton.setVisibility(View.GONE);

                    AdUtils.loadFacebookNativeAd(nativeAdLayout2, MainActivity.this, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppUtils.setStatusBarColor(this, R.color.status_bar);
        try {
            // setShowWhenLocked exists from API 27 (O_MR1), hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isActivityRunning = true;
        try {
            /*check update*/
            if (AppPreferences.isUpdateCheck(this)) {
                UpdateChecker updateChecker = new UpdateChecker(this, false);
                updateChecker.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        /*khoi tao cac billing*/
        try {
            // Khoi tao billing
            billingProcessor = c_2.a(this, getString(R.string.BASE64), this);
            billingProcessor.c();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order matters: setupToolbarAndDrawer binds the views used by loadPlayMode and the volume
        // code. setupVisualizers binds the views that registerVisualizerReceiver may switch at
        // once.
        requestConsentUpdate();
        setupToolbarAndDrawer();
        setupVisualizers();
        registerVisualizerReceiver();
        setupExitDialog();

        loadPlayMode();
        /*setup seek bar*/
        volumeHelper = new VolumeController(this);
        try {
            // Integer percentage: a current 7 of max 15 gives 700 / 15 = 46. This runs before the
            // listener below is attached, so the first setProgress writes nothing back.
            volumeLevel = volumeHelper.getCurrentVolume() * 100 / volumeHelper.getMaxVolume();
            volumeSeekBar.setProgress(volumeLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ignoreVolumeChange = false;

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The stream maximum is read once and captured, so the listener maps every progress value
        // against it.
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    if (ignoreVolumeChange == false) {
                        // Maps 0..100 back to stream steps with truncation: progress 50 with
                        // maxVolume 15 gives 750 / 100 = 7. FLAG_VIBRATE is the only flag passed.
                        int volume = progress * maxVolume / 100;
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_VIBRATE);
                    } else {
                        // This branch uses up the skip flag that the volume receiver set.
                        ignoreVolumeChange = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        volumeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // The flag is set before setProgress, so the listener skips writing this
                    // system-driven value back to AudioManager. It is cleared after, since an
                    // unchanged value calls no listener.
                    ignoreVolumeChange = true;
                    volumeLevel = volumeHelper.getCurrentVolume() * 100 / volumeHelper.getMaxVolume();
                    volumeSeekBar.setProgress(volumeLevel);
                    ignoreVolumeChange = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The system volume-change action; this receiver is registered with plain
        // registerReceiver, unlike the app's own actions.
        IntentFilter volumeFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(volumeReceiver, volumeFilter);

        // On each creation a random song starts once the background song scan finishes.
        new RandomSongLoader().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Destroying this screen also stops the playback service and drops the static
            // isActivityRunning to false.
            stopService(new Intent(this, PlayServic.class));
            isActivityRunning = false;
            giftButton.clearAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            //Release lan cuoi cac billing
            if (billingProcessor != null) {
                billingProcessor.f();
            }
            // Each receiver is unregistered only if its field was set.
            if (initVisualizerReceiver != null) {
                unregisterReceiver(initVisualizerReceiver);
            }
            if (playSongReceiver != null) {
                unregisterReceiver(playSongReceiver);
            }
            if (stopSongReceiver != null) {
                unregisterReceiver(stopSongReceiver);
            }
            if (playStateReceiver != null) {
                unregisterReceiver(playStateReceiver);
            }
            if (volumeReceiver != null) {
                unregisterReceiver(volumeReceiver);
            }
            if (exitReceiver != null) {
                unregisterReceiver(exitReceiver);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_rate_us) {
            Intent intent = new Intent(this, RateAppActivity.class);
            // Passes close_app 2, while the back-press path passes isExit instead.
            intent.putExtra("close_app", 2);
            startActivity(intent);
        } else if (id == R.id.nav_setting) {
            try {
                // Settings opens first, then an interstitial or, failing that, a Unity
                // interstitial.
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                try {
                    /*show interstitial ad heare, if one is loaded*/
                    if (!showInterstitialIfLoaded()) {
                        /*applu unity*/
                        try {

                            if (UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.INTER_UNI))) {

                                UnityAds.show(this, getString(R.string.INTER_UNI));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.nav_feedback) {
            AppUtils.sendFeedback(this);
        } else if (id == R.id.nav_update) {
            try {
                // Passes true, while onCreate's automatic check passes false.
                UpdateChecker checker = new UpdateChecker(this, true);
                checker.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.nav_policy) {
            try {
                // The privacy screen follows the same pattern: open first, then try an
                // interstitial, then Unity.
                Intent intent = new Intent(this, PrivacyActivity.class);
                startActivity(intent);
                try {
                    // Show an interstitial ad here, if one is loaded.
                    if (!showInterstitialIfLoaded()) {
                 /* Apply Unity. */
                        try {

                            if (UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.INTER_UNI))) {

                                UnityAds.show(this, getString(R.string.INTER_UNI));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.nav_share) {
            AppUtils.shareApp(this);
        } else if (id == R.id.nav_moregame) {
            AppUtils.openDeveloperApps(this, getString(R.string.PLAY_STORE_DEV_NAME));
        } else if (id == R.id.nav_RemoveAds) {
            try {
                // Same gate as the consent form's ad-free option: a toast appears while
                // billingReady is still false.
                purchaseRemoveAds();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.nav_vip) {
            try {
                Intent intent = new Intent(this, VipActivity.class);
                intent.putExtra("id", true);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // Every item, handled or not, closes the drawer and is reported as handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // The medal icon follows the isLocked preference on every resume, so a change is
            // picked up on return to this screen.
            if (AppPreferences.isLocked(this)) {
                vipButton.setImageResource(R.drawable.ic_medal);
            } else {
                vipButton.setImageResource(R.drawable.ic_medal_2);
            }
            // Both receivers register only on the first resume; later resumes refresh the play
            // icon and the gift buttons.
            registerStopSongReceiver();

            updatePlayButtonState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            updateGiftButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances or steps back the style, resets its colour to visualizer_7, then attaches the one
     * visible view to the player's session.
     */
    private void switchVisualizer(boolean isForwardDirection) {
        if (isForwardDirection == true) {
            showVisualizer(true);
        } else {
            showVisualizer(false);
        }
        changeVisualizerColor(false);
        if (PlayServic.mediaPlayer != null) {
            try {
                // A Visualizer on the same session is created, disabled and released before the
                // view attaches. Any failure here is caught, so the attach below still runs.
                Visualizer visualizer = new Visualizer(PlayServic.mediaPlayer.getAudioSessionId());
                visualizer.setEnabled(false);
                visualizer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // showVisualizer leaves exactly one view VISIBLE for indices 0..4, so this chain
            // attaches that one.
            if (circleBarVisualizer.getVisibility() == View.VISIBLE) {
                circleBarVisualizer.setPlayer(PlayServic.mediaPlayer.getAudioSessionId());
            } else if (barVisualizer.getVisibility() == View.VISIBLE) {
                barVisualizer.setPlayer(PlayServic.mediaPlayer.getAudioSessionId());
            } else if (lineVisualizer.getVisibility() == View.VISIBLE) {
                lineVisualizer.setPlayer(PlayServic.mediaPlayer.getAudioSessionId());
            } else if (lineBarVisualizer.getVisibility() == View.VISIBLE) {
                lineBarVisualizer.setPlayer(PlayServic.mediaPlayer.getAudioSessionId());
            } else if (circleVisualizer.getVisibility() == View.VISIBLE) {
                circleVisualizer.setPlayer(PlayServic.mediaPlayer.getAudioSessionId());
            }
        }
    }
    /**
     * Wraps the index within 0..4: forward from 4 gives 0, back from 0 gives 4. All five views are
     * hidden, then the one for the new index is shown: 0 circle bar, 1 bar, 2 line, 3 line bar, 4
     * circle.
     */
    private void showVisualizer(boolean isForwardDirection) {
        if (isForwardDirection == true) {
            visualizerIndex = visualizerIndex + 1;
            if (visualizerIndex == 5) {
                visualizerIndex = 0;
            }
        } else {
            visualizerIndex = visualizerIndex - 1;
            if (visualizerIndex == (-1)) {
                visualizerIndex = 4;
            }
        }
        circleBarVisualizer.setVisibility(View.GONE);
        barVisualizer.setVisibility(View.GONE);
        lineVisualizer.setVisibility(View.GONE);
        lineBarVisualizer.setVisibility(View.GONE);
        circleVisualizer.setVisibility(View.GONE);
        if (visualizerIndex == 0) {
            circleBarVisualizer.setVisibility(View.VISIBLE);
        } else if (visualizerIndex == 1) {
            barVisualizer.setVisibility(View.VISIBLE);
        } else if (visualizerIndex == 2) {
            lineVisualizer.setVisibility(View.VISIBLE);
        } else if (visualizerIndex == 3) {
            lineBarVisualizer.setVisibility(View.VISIBLE);
        } else if (visualizerIndex == 4) {
            circleVisualizer.setVisibility(View.VISIBLE);
        }
    }
    private void changeVisualizerColor(boolean changeToRandomColor) {
        // An index 0..6 is always drawn but used only when changeToRandomColor is true; otherwise
        // the colour is visualizer_7. For example, a draw of 2 with true gives visualizer_3.
        int random = new Random().nextInt(7);
        int colorId = R.color.visualizer_7;
        int randomColorId = R.color.visualizer_1;
        switch (random) {
            case 0:
                randomColorId = R.color.visualizer_1;
                break;
            case 1:
                randomColorId = R.color.visualizer_2;
                break;
            case 2:
                randomColorId = R.color.visualizer_3;
                break;
            case 3:
                randomColorId = R.color.visualizer_4;
                break;
            case 4:
                randomColorId = R.color.visualizer_5;
                break;
            case 5:
                randomColorId = R.color.visualizer_6;
                break;
            case 6:
                randomColorId = R.color.visualizer_7;
                break;
        }
        if (changeToRandomColor == true) {
            colorId = randomColorId;
        }

        // Only the first visible view in this order is coloured, which is the same view
        // switchVisualizer attaches.
        if (circleBarVisualizer.getVisibility() == View.VISIBLE) {
            circleBarVisualizer.setColor(ContextCompat.getColor(this, colorId));
        } else if (barVisualizer.getVisibility() == View.VISIBLE) {
            barVisualizer.setColor(ContextCompat.getColor(this, colorId));
        } else if (lineVisualizer.getVisibility() == View.VISIBLE) {
            lineVisualizer.setColor(ContextCompat.getColor(this, colorId));
        } else if (lineBarVisualizer.getVisibility() == View.VISIBLE) {
            lineBarVisualizer.setColor(ContextCompat.getColor(this, colorId));
        } else if (circleVisualizer.getVisibility() == View.VISIBLE) {
            circleVisualizer.setColor(ContextCompat.getColor(this, colorId));
        }
    }
    private void updatePlayModeIcon(int playMode) {
        // Modes 0 and 2 share the repeat-all icon; a value outside 0..3 leaves the icon unchanged.
        if (playMode == 0) {
            modeButton.setImageResource(R.drawable.ic_repeat_all);
        } else if (playMode == 1) {
            modeButton.setImageResource(R.drawable.ic_shuffle);
        } else if (playMode == 2) {
            modeButton.setImageResource(R.drawable.ic_repeat_all);
        } else if (playMode == 3) {
            modeButton.setImageResource(R.drawable.ic_repeat_one);
        }
    }

    /**
     * Its only effect is to set billingReady, which lets purchaseRemoveAds start a purchase.
     */
    @Override
    public void d() {
        billingReady = true;
    }

    //    show gift dialog
    private void showGemsDialog(boolean isRandom) {
        try {
            // This adds gems to the stored gem count and shows the new total. With
            // isRandom true it grants 1 to 10 (nextInt(10) + 1); with false it grants exactly 1.
            // For example, a stored 4 plus a draw of 7 gives 11.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The layout is inflated without a parent because setView makes it the dialog's
            // content.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.layout_gems, null);
            gemsMessageText = view.findViewById(R.id.tv2);
            gemsCountText = view.findViewById(R.id.tv1);
            TextView gemsName = view.findViewById(R.id.tv3);
            gemsOkButton = view.findViewById(R.id.btOk);
            gemsOkButton.setTypeface(AppUtils.loadTypeface(this, 2));
            gemsCountText.setTypeface(AppUtils.loadTypeface(this, 2));
            gemsName.setTypeface(AppUtils.loadTypeface(this, 1));
            gemsMessageText.setTypeface(AppUtils.loadTypeface(this, 1));
            int random;
            if (isRandom) {
                random = new Random().nextInt(10) + 1;
            } else {
                random = 1;
            }
            // The new total is written before the dialog is built, so the gems stay stored even if
            // a later step in this try throws.
            AppPreferences.setGems(this, AppPreferences.getGems(this) + random);
            gemsMessageText.setText(getString(R.string.congratulation_2, random));
            // The drawer header's gems label shows the total read back from preferences.
            gemsText.setText(AppPreferences.getGems(this) + "");
            gemsOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Dismisses the dialog held in gemsDialog, which is this call's dialog
                        // unless a newer showGemsDialog call has replaced it.
                        gemsDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setView(view);
            gemsDialog = builder.create();
            gemsDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call creates a fresh rewarded instance and listener, builds a request with the same
     * consent rule as the interstitials and loads VIDEO_M. With isShowDialog, a non-cancelable
     * wait dialog and a 15-second fallback timer also start. Without a network, only a toast
     * appears.
     */
    private void loadRewardedVideo(final boolean isShowDialog) {
        try {
            if (AppUtils.isNetworkAvailable(this)) {

                // Use an activity context to get the rewarded video instance.
                rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
                rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {

                        // With isShowDialog, the ad shows as soon as it loads and the wait dialog
                        // closes.
                        if (isShowDialog) {
                            if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                                rewardedVideoAd.show();
                            }

                            try {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onRewardedVideoAdOpened() {

                    }

                    @Override
                    public void onRewardedVideoStarted() {

                    }

                    @Override
                    public void onRewardedVideoAdClosed() {

                    }

                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        try {
                            // The AdMob reward callback grants 1..10 gems through
                            // showGemsDialog(true) and thanks the user.
                            showGemsDialog(true);
                            Toast.makeText(MainActivity.this, getString(R.string.thanks_watch_video), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {

                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int i) {
                        try {
                            Log.d("myLog", "gg load fail");
                            // On an AdMob load failure, a ready Unity video is shown and gems are
                            // granted at that moment through showGemsDialog(true), not on a Unity
                            // completion.
                            if (UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.VIDEO_UNI))) {
                                UnityAds.show(MainActivity.this, getString(R.string.VIDEO_UNI));

                                showGemsDialog(true);
                                Toast.makeText(MainActivity.this, getString(R.string.thanks_watch_video), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRewardedVideoCompleted() {

                    }

                });

                PublisherAdRequest adRequest;

                if (!ConsentInformation.getInstance(this).getConsentStatus().toString().equals(ConsentStatus.PERSONALIZED.toString())
                        && ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {

                    adRequest = new PublisherAdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, AdUtils.createNonPersonalizedBundle())
                            .build();

                } else {

                    adRequest = new PublisherAdRequest.Builder().build();

                }

                // The ad unit VIDEO_M is passed with the load call, not set on the instance.
                rewardedVideoAd.loadAd(getString(R.string.VIDEO_M), adRequest);

                if (isShowDialog) {

                    try {
                        // Not cancelable, so only the loaded callback or the timer below can close
                        // it.
                        progressDialog = new ProgressDialog(this);
                        progressDialog.setIcon(R.drawable.ic_gift);
                        progressDialog.setTitle(R.string.gift_for_you);
                        progressDialog.setMessage(getString(R.string.wait_video));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // After 15000 ms, the wait dialog is closed if still open and an unloaded
                    // AdMob ad is destroyed. Then, if Unity is ready, a Unity video shows and gems
                    // are granted; otherwise a load-failure toast appears. This runs whether or
                    // not the AdMob video already loaded.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (rewardedVideoAd != null && !rewardedVideoAd.isLoaded()) {
                                    rewardedVideoAd.destroy(MainActivity.this);
                                }

                                if (UnityAds.isInitialized() && UnityAds.isReady()) {
                                    UnityAds.show(MainActivity.this, getString(R.string.VIDEO_UNI));

                                    showGemsDialog(true);

                                    Toast.makeText(MainActivity.this, getString(R.string.thanks_watch_video), Toast.LENGTH_SHORT).show();

                                } else {
                                    Toast.makeText(MainActivity.this, R.string.load_video_fail, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 15000);
                }
            } else {
                // No request is made offline; the user only sees the connection toast.
                Toast.makeText(this, R.string.check_connect_internet, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the thank-you toast, then reruns checkRemoveAdsPurchase so the isShuffle flag follows
     * billingProcessor.c right away.
     */
    @Override
    public void a(String productId, h_2 info) {
        Toast.makeText(this, R.string.thank_you_purchased, Toast.LENGTH_SHORT).show();
        checkRemoveAdsPurchase();
    }

    /**
     * Shows the purchase_cancel toast for any error code; neither argument is read.
     */
    @Override
    public void a(int errorCode, Throwable error) {
        Toast.makeText(this, R.string.purchase_cancel, Toast.LENGTH_SHORT).show();
    }

    /**
     * Empty body: nothing happens when it is called.
     */
    @Override
    public void b() {

    }
    /**
     * Non-static inner task tied to this activity: doInBackground fetches all songs off the main
     * thread, and onPostExecute starts one on it.
     */
    public class RandomSongLoader extends AsyncTask<Void, Void, ArrayList<Song>> {
        @Override
        protected ArrayList<Song> doInBackground(Void... voids) {
            // Load a list of songs.
            return AppUtils.getAllSongs(MainActivity.this);
        }

        @Override
        protected void onPostExecute(ArrayList<Song> songs) {
            super.onPostExecute(songs);
            // A null or empty list plays nothing. Otherwise nextInt(size) picks an index in
            // 0..size-1, for example 0..11 for 12 songs.
            if (songs != null) {
                try {
                    if (songs.size() > 0) {
                        Song song = songs.get(new Random().nextInt(songs.size()));
                        // Playback starts through MusicListAdapter.playSong with this activity as
                        // the context.
                        MusicListAdapter.playSong(MainActivity.this, song);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
