/*
 * Robolectric tests of the VIP screen, driven only through what the activity shows and stores.
 * Each test builds VipActivity, optionally after writing a sale token into AppPreferences, then
 * checks the pager's page count, the first fragment, texts and visibilities, and the toasts,
 * started activity and finishing state that follow user actions. The sale tests build their dates
 * relative to the current clock, so they hold on any run day.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnorex.musicplayer.activity.MainActivity;
import com.ixnorex.musicplayer.activity.vip.VipActivity;
import com.ixnorex.musicplayer.activity.vip.VipFeaturesFragment;
import com.ixnorex.musicplayer.activity.vip.VipNativeAdFragment;
import com.ixnorex.musicplayer.activity.vip.VipSaleFragment;
import com.ixnorex.musicplayer.util.AppPreferences;
import com.jinqiu.view.scaleviewpager.ScaleViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    /**
     * Runs before every test so that one test's stored token or purchase cannot change what the
     * next one sees.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private static String day(int fromToday) {
        // The literal is long, so the multiplication cannot overflow int: day(-1) is yesterday's
        // date and day(30) is thirty days ahead, both in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + fromToday * 86_400_000L));
    }

    private static void saleToken(int fromDay) {
        // The JSON always ends the sale thirty days ahead with 40 percent off at $1.99; only the
        // start moves, so saleToken(-1) gives a sale that is already running and saleToken(2) one
        // that starts in two days.
        AppPreferences.setToken(app(), "{\"enable\":\"true\",\"datefrom\":\"" + day(fromDay) + "\",\"dateto\":\""
                + day(30) + "\",\"percent\":\"40\",\"price\":\"$1.99\"}");
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutASaleTheFeaturesAdAndFourBenefitPagesShow() {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        ScaleViewPager pager = vip.findViewById(R.id.scaleViewPager);
        // Six pages with no sale; the sale test expects seven, one more, with the sale page first.
        assertEquals(6, pager.getAdapter().getCount());
        assertTrue(vip.getSupportFragmentManager().getFragments().get(0) instanceof VipFeaturesFragment);
        // With no sale the subscribe button carries the regular $2.99 price, and the regular-price
        // line stays hidden.
        assertEquals(vip.getString(R.string.vip_2, "$2.99"), text(vip.getWindow().getDecorView(), R.id.btVip));
        assertEquals(View.GONE, vip.findViewById(R.id.tvRegularVip).getVisibility());
        // After the 1500 ms wait the pager is expected to have moved from page 0 to page 1, and
        // the native-ad flag to be set.
        idle(1500);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(VipNativeAdFragment.nativeAdShown);
    }

    @Test
    public void aRunningSaleLeadsWithItsPageAndPrice() {
        saleToken(-1);
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        ScaleViewPager pager = vip.findViewById(R.id.scaleViewPager);
        assertEquals(7, pager.getAdapter().getCount());
        View sale = ((VipSaleFragment) vip.getSupportFragmentManager().getFragments().get(0)).getView();
        assertEquals(vip.getString(R.string.vip_sale_5, "40"), text(sale, R.id.tvContentVip));
        // A sale that started yesterday shows no countdown, and the button switches to the sale
        // price while the regular-price line appears.
        assertEquals(View.GONE, sale.findViewById(R.id.tvCountdownVip).getVisibility());
        assertEquals(vip.getString(R.string.vip_2, "$1.99"), text(vip.getWindow().getDecorView(), R.id.btVip));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.tvRegularVip).getVisibility());
    }

    @Test
    public void anUpcomingSaleCountsDown() {
        saleToken(2);
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        View sale = ((VipSaleFragment) vip.getSupportFragmentManager().getFragments().get(0)).getView();
        // A sale that has not started yet uses the vip_sale_2 text rather than vip_sale_5.
        assertEquals(vip.getString(R.string.vip_sale_2, "40"), text(sale, R.id.tvContentVip));
        idle(1000);
        String countdown = text(sale, R.id.tvCountdownVip);
        // The countdown must read HH:MM:SS with at least 24 hours, since the start date is two
        // days ahead; the text itself is the failure message.
        assertTrue(countdown, countdown.matches("\\d\\d:\\d\\d:\\d\\d") && Integer.parseInt(countdown.substring(0, 2)) >= 24);
    }

    @Test
    public void subscribeAnswersOfflineNotReadyAndTheStoreError() {
        // Only create() runs, so the activity is not started or resumed when the button is
        // clicked.
        ActivityController<VipActivity> controller = Robolectric.buildActivity(VipActivity.class).create();
        Button subscribe = controller.get().findViewById(R.id.btVip);
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline case.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        subscribe.performClick();
        assertEquals(app().getString(R.string.check_connect_internet), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        subscribe.performClick();
        // The same online click is expected to give one toast before the 10 ms wait and a
        // different one after it, and neither click may set the locked flag.
        assertEquals("Unable to initiate purchase", ShadowToast.getTextOfLatestToast());
        idle(10);
        subscribe.performClick();
        assertEquals("Unable to process billing", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.isLocked(app()));
    }

    @Test
    public void closeAndBackWorkOnlyAfterAMomentAndOpenThePlayer() {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        // Back is pressed before the wait, so the activity must not finish and the close button is
        // still invisible.
        vip.onBackPressed();
        assertFalse(vip.isFinishing());
        assertEquals(View.INVISIBLE, vip.findViewById(R.id.btCloseVip).getVisibility());
        idle(1500);
        vip.findViewById(R.id.btCloseVip).performClick();
        // Once visible, the close button opens MainActivity and finishes this screen.
        assertEquals(MainActivity.class.getName(), nextStartedActivity(vip).getComponent().getClassName());
        assertTrue(vip.isFinishing());
    }

    @Test
    public void aPurchaseSavesVipAndOpensThePlayer() {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        // Calls the activity's a(String, …) directly with the subscription product id and null
        // details, bypassing the store, and expects the locked flag to be saved and the player
        // opened.
        vip.a(vip.getString(R.string.ID_SUBSCRIPTION), null);
        assertTrue(AppPreferences.isLocked(app()));
        assertEquals(MainActivity.class.getName(), nextStartedActivity(vip).getComponent().getClassName());
        assertTrue(vip.isFinishing());
    }
}
