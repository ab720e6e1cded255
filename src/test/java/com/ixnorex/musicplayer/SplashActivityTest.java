/*
 * Tests of the splash screen's three-second wait and its choice of next screen. A user with both
 * permissions who is not locked goes to the paywall. A locked user goes to the permission screen
 * while a permission is missing, and to the player once both are granted.
 */
package com.ixnorex.musicplayer;

import static com.ixnorex.musicplayer.TestSupport.idle;
import static com.ixnorex.musicplayer.TestSupport.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnorex.musicplayer.activity.MainActivity;
import com.ixnorex.musicplayer.activity.PermissionActivity;
import com.ixnorex.musicplayer.activity.SplashActivity;
import com.ixnorex.musicplayer.activity.vip.VipActivity;
import com.ixnorex.musicplayer.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void afterThreeSecondsOpensThePaywallForAUserWhoIsNotVip() {
        TestSupport.grantPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 2900 ms nothing has started; 200 ms more passes the three-second mark.
        idle(2900);
        assertEquals(null, nextStartedActivity(splash));
        idle(200);
        assertEquals(VipActivity.class.getName(), nextStartedActivity(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void opensThePlayerForAVipAndThePermissionScreenWhenAPermissionIsMissing() {
        // Permissions are still ungranted here, so the locked user must be sent to
        // PermissionActivity first.
        AppPreferences.setLocked(TestSupport.app(), true);
        SplashActivity missing = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(3100);
        assertEquals(PermissionActivity.class.getName(), nextStartedActivity(missing).getComponent().getClassName());

        TestSupport.grantPermissions();
        SplashActivity vip = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(3100);
        assertEquals(MainActivity.class.getName(), nextStartedActivity(vip).getComponent().getClassName());
    }
}
