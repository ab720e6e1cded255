/*
 * Tests of the song picker and the settings screen over three songs put into the media store
 * before each test. With no service running, a tapped song must go as an extra to a new PlayServic
 * start. With the service running, the song goes to the running service, which plays it. The
 * settings test flips every switch and checks each stored preference. It then checks that the
 * player screen's elapsed time still advances with the notification turned off.
 */
package com.ixnorex.musicplayer;

import static com.ixnorex.musicplayer.TestSupport.app;
import static com.ixnorex.musicplayer.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnorex.musicplayer.activity.MainActivity;
import com.ixnorex.musicplayer.activity.SelectMusicActivity;
import com.ixnorex.musicplayer.activity.SettingActivity;
import com.ixnorex.musicplayer.controller.PlayServic;
import com.ixnorex.musicplayer.model.Song;
import com.ixnorex.musicplayer.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SongListAndSettingsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.songs("Alpha|Ann", "Beta|Bob", "Gamma|Abba");
    }

    /**
     * Measures the list and lays it out at 1000 by 2000 so rows get bound.
     * findViewHolderForAdapterPosition returns null for a row that has not been laid out.
     */
    private String titleAt(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void theListShowsTheSongsFiltersThemAndATapPlaysOne() {
        SelectMusicActivity list = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        // Runs the looper so the loaded songs reach the adapter.
        idle(100);
        RecyclerView songs = list.findViewById(R.id.rvList);
        assertEquals(3, songs.getAdapter().getItemCount());
        assertEquals("Beta", titleAt(songs, 1));

        SearchView search = (SearchView) ((Toolbar) list.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search_main).getActionView();
        // The query " B" leaves two songs, with Gamma second. Clearing the query restores the full
        // list, with Beta second again.
        search.setQuery(" B", false);
        assertEquals(2, songs.getAdapter().getItemCount());
        assertEquals("Gamma", titleAt(songs, 1));
        search.setQuery("", false);
        assertEquals("Beta", titleAt(songs, 1));

        songs.findViewHolderForAdapterPosition(1).itemView.performClick();
        // No service is running, so the tap asks Android to start PlayServic with the Song under
        // "id_song" and closes the list.
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(PlayServic.class.getName(), start.getComponent().getClassName());
        assertEquals("Beta", ((Song) start.getSerializableExtra("id_song")).getTitle());
        assertTrue(list.isFinishing());
    }

    @Test
    public void aTapWhileTheServiceRunsHandsTheSongToIt() {
        TestSupport.grantPermissions();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.startService();
        SelectMusicActivity list = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        idle(100);
        RecyclerView songs = list.findViewById(R.id.rvList);
        // Called only to lay the list out so that row 2 has a view holder to click.
        titleAt(songs, 2);
        songs.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(100);
        // The running service switches to index 2 of its playlist and plays it.
        assertEquals(2, PlayServic.currentIndex);
        assertEquals("Gamma", PlayServic.playlist.get(2).getTitle());
        assertTrue(PlayServic.mediaPlayer.isPlaying());
    }

    @Test
    public void eachSwitchShowsAndSavesItsSetting() {
        // Only resume-after-call starts unchecked. Each click inverts its switch, so afterwards
        // resume-after-call is on and the other five are off.
        AppPreferences.setResumeAfterCall(app(), false);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int[] switches = {R.id.swPauseSetting, R.id.swResumeSetting, R.id.swPauseCallSetting,
                R.id.swResumeCallSetting, R.id.swNotificationSetting, R.id.swReminderSetting};
        for (int id : switches) {
            SwitchCompat toggle = settings.findViewById(id);
            assertEquals(id != R.id.swResumeCallSetting, toggle.isChecked());
            toggle.performClick();
        }
        assertFalse(AppPreferences.isPauseOnUnplug(app()));
        assertFalse(AppPreferences.isResumeOnPlug(app()));
        assertFalse(AppPreferences.isPauseOnCall(app()));
        assertTrue(AppPreferences.isResumeAfterCall(app()));
        assertFalse(AppPreferences.isShowNotification(app()));
        assertFalse(AppPreferences.isReminderEnabled(app()));

        // Without the notification the player screen still follows the song.
        TestSupport.grantPermissions();
        MainActivity player = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.startService();
        // Five seconds of looper time must show "0:05" on the player screen.
        idle(5_000);
        assertEquals("0:05", ((TextView) player.findViewById(R.id.tvStartTimeMain)).getText().toString());
    }
}
