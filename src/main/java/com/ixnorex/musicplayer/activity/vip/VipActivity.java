/*
 * Shows the VIP upgrade screen. It holds a paged carousel of sale, feature, optional native-ad and
 * benefit pages, a purchase button, and a close button that appears after a delay. onCreate first
 * works out the static sale flags from config dates, then builds the pages and buttons whose
 * content depends on those flags, so loadSaleDates must run before setupViews and setupButtons.
 * The helper in billingHelper is created in onCreate, is given activity results first, reports
 * back through the b, d and two a callbacks, and has f() called in onDestroy. A purchase stores
 * preferences and opens MainActivity; closing either just finishes or opens MainActivity with an
 * interstitial.
 */
package com.ixnorex.musicplayer.activity.vip;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import c.b.a.a.a.c_2;
import c.b.a.a.a.h_2;

import com.ixnorex.musicplayer.R;
import com.ixnorex.musicplayer.activity.MainActivity;
import com.ixnorex.musicplayer.activity.SplashActivity;
import com.ixnorex.musicplayer.adapter.FragmentAdapter;
import com.ixnorex.musicplayer.powerfulcompass.PowerfulConfigs;
import com.ixnorex.musicplayer.util.AppPreferences;
import com.ixnorex.musicplayer.util.AppUtils;
import com.google.android.material.tabs.TabLayout;
import com.jinqiu.view.scaleviewpager.ScaleViewPager;
import com.unity3d.ads.UnityAds;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class VipActivity extends AppCompatActivity implements c_2.c_3 {
    private TabLayout tabLayout;
    ScaleViewPager viewPager;
    FragmentAdapter pagerAdapter;
    Button vipButton;
    TextView regularPriceText;
    ImageView closeButton;
    /**
     * Static, so VipSaleFragment reads the values this activity computed; they keep their last
     * values across launches until loadSaleDates assigns them again.
     */
    public static boolean onSale;
    public static boolean saleUpcoming;
    public static long saleStartMillis;
    public static long lastCheckMillis;
    SimpleDateFormat dateFormat;
    /**
     * False for the first 1.5 seconds, and onBackPressed ignores the back key until it is true.
     */
    boolean closeEnabled;
    /**
     * Taken from the boolean extra "id"; true makes closing only finish this activity instead of
     * opening MainActivity and an interstitial.
     */
    boolean finishOnClose;
    private c_2 billingHelper;
    /**
     * Only the d() callback sets this; until then the VIP button shows "Unable to initiate
     * purchase" instead of starting a purchase.
     */
    private boolean billingReady = false;
    ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //remove status bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features are requested before setContentView because requestWindowFeature fails
        // once content has been set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_vip);

        //display above lock screen
        try {
            // setShowWhenLocked exists only from API 27, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        AppUtils.setStatusBarColor(this, R.color.status_bar);

        // The helper receives the BASE64 string resource and this activity as its listener, and
        // c() is called on it right away; the activity's callback methods below are what it
        // reports back to.
        billingHelper = c_2.a(this, getString(R.string.BASE64), this);
        billingHelper.c();
        closeEnabled = false;

        try {
            //whether closing should only finish this activity
            if (getIntent().hasExtra("id")) {
                finishOnClose = getIntent().getBooleanExtra("id", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //get sale start/end date
        loadSaleDates();

        //setup views
        setupViews();

        //setup buttons
        setupButtons();

        //load more game config
        loadMoreGameConfig();

        //enable close button after a delay
        new Handler().postDelayed(new Runnable() {
            // Runs 1.5 seconds after onCreate: the close button becomes visible and the back key
            // starts working.
            @Override
            public void run() {
                //enable close button
                closeEnabled = true;
                closeButton.setVisibility(View.VISIBLE);

                try {
                    // The native ad page is at index 2 when a sale page comes before it and at
                    // index 1 otherwise, matching the order in setupViews.
                    if (VipNativeAdFragment.nativeAdShown) {
                        //slide to native ad fragment
                        if (saleUpcoming || onSale) {
                            viewPager.setCurrentItem(2);
                        } else {
                            viewPager.setCurrentItem(1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper handles the result first; only results for which it returns false reach the
        // default handling.
        if (!billingHelper.a(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        //dismiss dialog if any
        try {
            if (loadingDialog != null && loadingDialog.isShowing() == true) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (billingHelper != null) {
            // The helper is released here, after any loading dialog left by closeVip has been
            // dismissed.
            billingHelper.f();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After the delay, back behaves exactly like the close button.
        if (closeEnabled) {
            closeVip();
        }
    }

    /**
     * No action is taken for this callback.
     */
    @Override
    public void b() {
    }

    @Override
    public void d() {
        // From here on, taps on the VIP button start a purchase.
        billingReady = true;
    }

    @Override
    public void a(int i, Throwable th) {
        //Show error: Unable to process billing
        Toast.makeText(VipActivity.this, "Unable to process billing", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void a(String str, h_2 purchaseInfo) {
        // Stores true for both the locked and shuffle preferences; because setupViews checks
        // isShuffle, the native ad page is no longer added on later visits. Then MainActivity is
        // opened and this screen finishes.
        try {
            //save vip state
            AppPreferences.setLocked(VipActivity.this, true);
            AppPreferences.setShuffle(VipActivity.this, true);
            //show thanks notice
            Toast.makeText(VipActivity.this, "Thanks for your Purchased!", Toast.LENGTH_SHORT).show();
            //go to main activity
            Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(mainIntent);
            //close vip activity
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeVip() {
        try {
            // With finishOnClose, the user goes back to whatever launched this screen; otherwise a
            // loading dialog is shown and MainActivity is started.
            if (finishOnClose) {
                finish();
            } else {
                //show loading dialog
                showLoadingDialog();
                //go to main activity
                Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                // A Unity interstitial is tried only when SplashActivity.showInterstitial()
                // returns false, and only if Unity Ads is initialized and the INTER_UNI placement
                // is ready.
                startActivity(mainIntent);
                //show unity ad
                if (!SplashActivity.showInterstitial()) {
                    //show unity
                    if (UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.INTER_UNI))) {
                        UnityAds.show(this, getString(R.string.INTER_UNI));
                    }
                }
                //close vip activity
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When onSale, the vip_2 string is filled with the config value "price" and the regular-price
     * text is shown; otherwise it is filled with PRICE_VIP_DEFAULT and the regular-price text is
     * hidden.
     */
    private void setupButtons() {
        //read finish-on-close flag
        try {
            if (getIntent().hasExtra("id")) {
                finishOnClose = getIntent().getBooleanExtra("id", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //set vip button text
        if (onSale) {
            //load price from config
            vipButton.setText(getString(R.string.vip_2,
                AppUtils.getConfigValue(VipActivity.this, "price")));
            //show regular price
            regularPriceText.setVisibility(View.VISIBLE);
        } else {
            //use default price
            vipButton.setText(getString(R.string.vip_2,
                getString(R.string.PRICE_VIP_DEFAULT)));
            //hide regular price
            regularPriceText.setVisibility(View.GONE);
        }
        //vip button
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //handle subscription
                if (AppUtils.isNetworkAvailable(VipActivity.this) == true) {
                    // Reached only with a network connection; the product id is ID_SUBSCRIPTION_2
                    // while onSale is true and ID_SUBSCRIPTION otherwise.
                    if (billingReady) {
                        if (onSale) {
                            billingHelper.a(VipActivity.this,
                                getString(R.string.ID_SUBSCRIPTION_2));
                        } else {
                            billingHelper.a(VipActivity.this,
                                getString(R.string.ID_SUBSCRIPTION));
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Unable to initiate purchase",
                            Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //show no connection notice
                    Toast.makeText(VipActivity.this, getString(R.string.check_connect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        //close button
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeVip();
            }
        });
    }

    private void setupViews() {
        tabLayout = findViewById(R.id.tabLayout);

        vipButton = findViewById(R.id.btVip);
        closeButton = findViewById(R.id.btCloseVip);
        // INVISIBLE keeps the button's space in the layout but leaves it hidden until the delayed
        // runnable in onCreate shows it.
        closeButton.setVisibility(View.INVISIBLE);

        regularPriceText = findViewById(R.id.tvRegularVip);

        pagerAdapter = new FragmentAdapter(getSupportFragmentManager());

        // Page order is sale (when upcoming or running), features, native ad (only when online and
        // the shuffle preference is false), then four benefit pages, so there are five to seven
        // pages.
        if (saleUpcoming || onSale) {
            pagerAdapter.addFragment(new VipSaleFragment(),"");
        }

        pagerAdapter.addFragment(new VipFeaturesFragment(),"");

        if (AppUtils.isNetworkAvailable(this) && !AppPreferences.isShuffle(this)) {
            pagerAdapter.addFragment(new VipNativeAdFragment(),"");
        }

        pagerAdapter.addFragment(new VipBenefitOneFragment(),"");
        pagerAdapter.addFragment(new VipBenefitTwoFragment(),"");
        pagerAdapter.addFragment(new VipBenefitThreeFragment(),"");
        pagerAdapter.addFragment(new VipBenefitFourFragment(),"");

        viewPager = findViewById(R.id.scaleViewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(6);
        // Creates one tab per adapter page; the titles are the empty strings passed to
        // addFragment.
        tabLayout.setupWithViewPager(viewPager);

        TextView tv1 = findViewById(R.id.tv1);
        TextView tv2 = findViewById(R.id.tv2);
        TextView tv3 = findViewById(R.id.tv3);

        tv1.setTypeface(AppUtils.loadTypeface(this, 2));
        tv2.setTypeface(AppUtils.loadTypeface(this, 1));
        tv3.setTypeface(AppUtils.loadTypeface(this, 1));
        regularPriceText.setTypeface(AppUtils.loadTypeface(this, 1));
        vipButton.setTypeface(AppUtils.loadTypeface(this, 2));
    }

    private void loadMoreGameConfig() {
        try {
            // Writes only while the stored game is still "false"; a stored config value is never
            // overwritten here.
            if (AppPreferences.getMoreGame(this).equals("false")) {
                // If reading "config_moregame" throws, the catch below leaves the stored
                // preference unchanged.
                String moreGameId = PowerfulConfigs.getInstance().getConfig()
                        .getString("config_moregame");
                if (!moreGameId.equals("false")) {
                    AppPreferences.setMoreGame(this, moreGameId);
                } else {
                    AppPreferences.setMoreGame(this, "false");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dates are parsed as midnight at the start of the day, in the device's time zone, so a
     * "dateto" value covers only that first instant and not the rest of that day.
     */
    private void loadSaleDates() {
        try {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            long firstTime = dateFormat.parse(AppUtils.getConfigValue(this, "datefrom")).getTime();
            long secondTime = dateFormat.parse(AppUtils.getConfigValue(this, "dateto")).getTime();
            long now = System.currentTimeMillis();

            // onSale needs "enable" to be exactly "true" and now to fall between the two parsed
            // dates, inclusive. If either date fails to parse, control jumps to the outer catch,
            // and both static flags keep their previous values.
            if (AppUtils.getConfigValue(this, "enable").equals("true") && now >= firstTime
                    && now <= secondTime) {
                onSale = true;
            } else {
                onSale = false;
            }

            // saleUpcoming is assigned only while "enable" is "true"; it becomes true when now is
            // at or before the start of "datefrom".
            if (AppUtils.getConfigValue(this, "enable").equals("true")) {
                try {
                    saleStartMillis = dateFormat.parse(AppUtils.getConfigValue(this, "datefrom"))
                            .getTime();
                    // Records the moment of this check; it is also the time that the upcoming test
                    // compares against.
                    lastCheckMillis = System.currentTimeMillis();

                    if (saleStartMillis >= lastCheckMillis) {
                        saleUpcoming = true;
                    } else {
                        saleUpcoming = false;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //show loading dialog
    private void showLoadingDialog() {
        // The dialog is kept in loadingDialog so onDestroy can dismiss it after finish() from
        // closeVip.
        try {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setIcon(R.drawable.icon);
            loadingDialog.setTitle("Loading data...");
            loadingDialog.setMessage("Please wait");
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
