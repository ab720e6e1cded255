/*
 * Robolectric tests for the AppUtils helpers: time formatting and seek math, reading values from
 * the stored token, filtering the media store down to mp3 songs, and building the share, ringtone,
 * feedback and store intents. Media store rows come from TestSupport.songs and
 * TestSupport.MediaRows, and started activities are read back with nextStartedActivity. Package
 * manager entries for a mail app and a browser are registered only partway through the tests that
 * need them, so each fallback path is checked before the entry exists.
 */
package com.ixnorex.musicplayer;

import static com.ixnorex.musicplayer.TestSupport.app;
import static com.ixnorex.musicplayer.TestSupport.idle;
import static com.ixnorex.musicplayer.TestSupport.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.ixnorex.musicplayer.activity.SettingActivity;
import com.ixnorex.musicplayer.model.Song;
import com.ixnorex.musicplayer.util.AppPreferences;
import com.ixnorex.musicplayer.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void durationsAndSeekPositionsAreInWholeSeconds() {
        // 3_725_000 ms is 3725 s, or 1 h 2 min 5 s, which gives "1:2:05" with the minutes unpadded
        // in the hour form. 65_999 ms truncates to 65 s, so the result is "1:05" and not "1:06".
        assertEquals("1:2:05", AppUtils.formatDuration(3_725_000));
        assertEquals("1:05", AppUtils.formatDuration(65_999));
        // 90_500 of 180_000 ms gives 50 whether it is computed as 90 of 180 s or as 50.27 percent
        // truncated.
        assertEquals(50, AppUtils.calculatePercent(90_500, 180_000));
        // Half of 185_000 ms would be 92_500, but the expected 92_000 shows the result is cut to
        // whole seconds: 185 s at 50 percent is 92.5 s, kept as 92 s.
        assertEquals(92_000, AppUtils.calculateSeekPosition(50, 185_000));
    }

    @Test
    public void configValuesComeFromTheStoredTokenOrAreEmpty() {
        // With no token stored, every key yields the empty string.
        assertEquals("", AppUtils.getConfigValue(app(), "percent"));
        AppPreferences.setToken(app(), "{\"percent\":\"40\"}");
        assertEquals("40", AppUtils.getConfigValue(app(), "percent"));
        assertEquals("", AppUtils.getConfigValue(app(), "price"));
        // A token that is not JSON also yields the empty string rather than an exception.
        AppPreferences.setToken(app(), "not json");
        assertEquals("", AppUtils.getConfigValue(app(), "percent"));
    }

    @Test
    public void onlyMp3FilesOfTheMediaStoreAreSongs() {
        TestSupport.songs("Alpha|Ann");
        // The extra row uses the column order of TestSupport.songs, but its path ends in .wav, so
        // it must be dropped and only Alpha is left.
        TestSupport.MediaRows.rows.add(new Object[]{9, "Voice", "Me", "Memo", "/music/Voice.wav", 1, 1, 1000});
        ArrayList<Song> songs = AppUtils.getAllSongs(app());
        assertEquals(1, songs.size());
        assertEquals("Alpha", songs.get(0).getTitle());
        assertEquals("Ann", songs.get(0).getArtist());
        assertEquals("/music/Alpha.mp3", songs.get(0).getPath());
        // The cursor that getAllSongs reads has to be closed once the rows are read.
        assertTrue(TestSupport.MediaRows.last.isClosed());
    }

    @Test
    public void aMusicFileIsSharedThroughTheFileProvider() throws Exception {
        // The file sits under external storage, which the provider maps to the "music" segment
        // seen in the expected URI.
        File file = new File(Environment.getExternalStorageDirectory(), "Alpha.mp3");
        file.getParentFile().mkdirs();
        file.createNewFile();
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppUtils.shareMusicFile(activity, file.getPath());
        // shareMusicFile starts a chooser, and the ACTION_SEND intent itself is carried as its
        // EXTRA_INTENT.
        Intent send = nextStartedActivity(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.ixnorex.musicplayer.fileprovider/music/Alpha.mp3", stream.toString());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aRingtoneNeedsTheWriteSettingsPermission() {
        TestSupport.songs("Alpha|Ann");
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        // With WRITE_SETTINGS set to MODE_ERRORED, setRingtoneWithPermission first shows a dialog,
        // and its positive button must open the system write-settings screen.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app().getPackageName(),
                AppOpsManager.MODE_ERRORED);
        AppUtils.setRingtoneWithPermission(activity, "/music/Alpha.mp3");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, nextStartedActivity(activity).getAction());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app().getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        // With the app op allowed but the permissions not granted in this test's setUp, no toast
        // appears at all.
        AppUtils.setRingtoneWithPermission(activity, "/music/Alpha.mp3");
        assertNull(ShadowToast.getTextOfLatestToast());
        TestSupport.grantPermissions();
        // Once TestSupport.grantPermissions has run, the ringtone is written through the media
        // store, and the inserted row carries the app name as artist with IS_RINGTONE true.
        AppUtils.setRingtoneWithPermission(activity, "/music/Alpha.mp3");
        assertEquals(app().getString(R.string.app_success), ShadowToast.getTextOfLatestToast());
        assertEquals(app().getString(R.string.app_name),
                TestSupport.MediaRows.inserted.getAsString(MediaStore.MediaColumns.ARTIST));
        assertTrue(TestSupport.MediaRows.inserted.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
    }

    @Test
    public void feedbackGoesToAMailAppWhenThereIsOne() {
        // When no app handles mailto, the feedback intent is a chooser.
        assertEquals(Intent.ACTION_CHOOSER, AppUtils.createFeedbackIntent(app()).getAction());
        ComponentName mailApp = new ComponentName("mail.app", "mail.app.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        // Registering an activity with an ACTION_SENDTO mailto filter switches
        // createFeedbackIntent to a direct SENDTO whose address starts with EMAIL_DEVELOPER.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        Intent feedback = AppUtils.createFeedbackIntent(app());
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertTrue(feedback.getDataString().startsWith("mailto:" + app().getString(R.string.EMAIL_DEVELOPER)));
    }

    @Test
    public void storeLinksFallBackToTheWebWithoutAStoreApp() {
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppUtils.shareApp(activity);
        Intent share = nextStartedActivity(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is a leading space, then PLAY_STORE_APP_URL, then the package name.
        assertEquals(" " + app().getString(R.string.PLAY_STORE_APP_URL) + "com.ixnorex.musicplayer",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // A full https URL is opened exactly as given.
        AppUtils.openUrlOrStore(activity, "https://example.org/game");
        assertEquals("https://example.org/game", nextStartedActivity(activity).getDataString());
        ComponentName browser = new ComponentName("web.browser", "web.browser.Page");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(browser, web);
        // checkActivities(true) makes the start of an unresolvable intent fail. With only the
        // https browser registered, a bare package name therefore falls back to the Play Store web
        // page for that id.
        shadowOf(app()).checkActivities(true);
        AppUtils.openUrlOrStore(activity, "com.ixnorex.moregame");
        assertEquals("https://play.google.com/store/apps/details?id=com.ixnorex.moregame",
                nextStartedActivity(activity).getDataString());
    }
}
