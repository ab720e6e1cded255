/*
 * Robolectric tests of how the app fetches its remote config and what it does with it. Each test
 * starts from cleared static state with both permissions granted. The first test follows the
 * config from the splash screen's queued CompassWork jobs, through a fetch that retries while
 * nothing answers and succeeds once the config is served, to the preferences, token and paywall
 * state that the next splash reads. The other two tests drive the drawer's update check, once with
 * the config served and once with no server.
 */
package com.ixnorex.musicplayer;

import static com.ixnorex.musicplayer.TestSupport.app;
import static com.ixnorex.musicplayer.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.google.android.material.navigation.NavigationView;
import com.ixnorex.musicplayer.activity.MainActivity;
import com.ixnorex.musicplayer.activity.SplashActivity;
import com.ixnorex.musicplayer.activity.vip.VipActivity;
import com.ixnorex.musicplayer.powerfulcompass.CompassWork;
import com.ixnorex.musicplayer.util.AppPreferences;
import com.jinqiu.view.scaleviewpager.ScaleViewPager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    /**
     * Set only by tests that serve the config, so it stays null in the others; tearDown stops it
     * so the next test can bind the same host and port.
     */
    HttpServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.grantPermissions();
    }

    @After
    public void tearDown() {
        if (server != null) {
            // A delay of 0 closes the server at once without waiting for open exchanges. A server
            // left running would keep the address, and the next serveConfig would fail to bind it.
            server.stop(0);
        }
    }

    @Test
    public void theSplashQueuesTheWorkWhoseFetchTheNextSplashStores() throws Exception {
        // WorkManager must be initialised through the startup provider before the splash can
        // enqueue work with it.
        TestSupport.startWorkManager();
        Robolectric.buildActivity(SplashActivity.class).setup().destroy();
        WorkManager workManager = WorkManager.getInstance(app());
        // Two unique works are expected: the package name followed by "CompassWork", and the same
        // name with "1" appended. get(0) throws if nothing was enqueued under a name.
        String name = app().getPackageName() + "CompassWork";
        assertEquals(WorkInfo.State.ENQUEUED, workManager.getWorkInfosForUniqueWork(name).get().get(0).getState());
        assertEquals(WorkInfo.State.ENQUEUED, workManager.getWorkInfosForUniqueWork(name + "1").get().get(0).getState());

        // WorkManager runs the job 120 s later; here it runs at once, as its WorkerWrapper would call it.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        // No server answers at CONFIG_URL yet, so the fetch fails and the worker asks to be
        // retried. The same parameters then succeed once the config is served.
        assertEquals(ListenableWorker.Result.retry(), new CompassWork(app(), parameters).doWork());
        server = TestSupport.serveConfig();
        assertEquals(ListenableWorker.Result.success(), new CompassWork(app(), parameters).doWork());

        // The values are checked only after a second splash is set up, so this test expects that
        // splash to apply what the worker fetched.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(70, AppPreferences.getGoogleInterstitialPercent(app()));
        assertEquals("com.ixnorex.moregame", AppPreferences.getMoreGame(app()));
        // The token is stored as a JSON string, and its "dateto" field comes from the served file.
        assertEquals("2099-12-31", new JSONObject(AppPreferences.getToken(app())).getString("dateto"));
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertTrue(VipActivity.onSale);
        // While on sale, the paywall's pager must hold 7 pages.
        assertEquals(7, ((ScaleViewPager) vip.findViewById(R.id.scaleViewPager)).getAdapter().getCount());
    }

    /**
     * Clears the update-check preference, builds MainActivity, picks the drawer's update item
     * through its menu, and then runs the main looper for 100 ms so the check's outcome is posted.
     */
    private MainActivity checkUpdateFromTheDrawer() {
        AppPreferences.setUpdateCheck(app(), false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_update, 0);
        idle(100);
        return main;
    }

    @Test
    public void aNewerVersionOffersTheStorePage() throws Exception {
        server = TestSupport.serveConfig();
        MainActivity main = checkUpdateFromTheDrawer();
        // With the config served, the outcome is a dialog. Its positive button must open the store
        // page for the app's own package.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.ixnorex.musicplayer", store.getDataString());
    }

    @Test
    public void anUnreachableServerSaysToCheckTheConnection() {
        // No server was started here, so the request to CONFIG_URL fails and a toast is expected
        // instead of a dialog.
        checkUpdateFromTheDrawer();
        assertEquals(app().getString(R.string.check_connect_internet), ShadowToast.getTextOfLatestToast());
    }
}
