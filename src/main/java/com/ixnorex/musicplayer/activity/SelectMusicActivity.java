/*
 * Shows the device's songs in a list that the user can narrow by title or artist. onCreate builds
 * the toolbar and list, then starts LoadSongsTask, which reads every song through
 * AppUtils.getAllSongs on a background thread and binds the result in onPostExecute. The search
 * listener also rebuilds the songs and adapter fields as the query changes, so both paths share
 * those fields: whichever sets adapter first wins, and the task steps aside if a search already
 * has. setupViews must run before the task starts, because both paths call setAdapter on
 * recyclerView.
 */
package com.ixnorex.musicplayer.activity;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnorex.musicplayer.R;
import com.ixnorex.musicplayer.adapter.MusicListAdapter;
import com.ixnorex.musicplayer.model.Song;
import com.ixnorex.musicplayer.util.AdUtils;
import com.ixnorex.musicplayer.util.AppUtils;

import java.util.ArrayList;

public class SelectMusicActivity extends AppCompatActivity {

    Toolbar toolbar;
    MusicListAdapter adapter;
    RecyclerView recyclerView;
    /**
     * The list bound to adapter; replaced as a whole by the load task or by a search each time it
     * is rebound.
     */
    ArrayList<Song> songs;

    private void setupViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.choose_music);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView = findViewById(R.id.rvList);
        // A fixed size lets the RecyclerView skip re-measuring itself when its items change, since
        // its size comes from the layout rather than its contents.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is turned off, so the list does not hand its scroll gestures to an
        // enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_music);
        AppUtils.setStatusBarColor(this, R.color.status_bar);
        try {
            // setShowWhenLocked exists from API 27 (O_MR1), so older devices skip it; any failure
            // is only logged and the screen still opens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setupViews();
        // Songs are read off the main thread, and the list has no adapter until onPostExecute, or a
        // search typed before it, sets one.
        LoadSongsTask task = new LoadSongsTask();
        task.execute();

        try {
            LinearLayout lnNative = findViewById(R.id.lnNative);
            AdUtils.showNativeAd(R.layout.native_gg, lnNative, this, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class LoadSongsTask extends AsyncTask<Void, Void, ArrayList<Song>> {
        @Override
        protected ArrayList<Song> doInBackground(Void... voids) {
            // Runs on a worker thread so the song query does not block the UI; its result is
            // delivered to onPostExecute on the main thread.
            return AppUtils.getAllSongs(SelectMusicActivity.this);
        }

        @Override
        protected void onPostExecute(ArrayList<Song> result) {
            super.onPostExecute(result);
            try {
                // A search typed before the load finished has already set its own list.
                if (adapter != null) {
                    return;
                }
                songs = result;
                adapter = new MusicListAdapter(songs, SelectMusicActivity.this);
                recyclerView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_search_main);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                try {
                    // Each change starts from a fresh full read rather than the current filtered
                    // list, so deleting characters widens the results again.
                    songs = AppUtils.getAllSongs(SelectMusicActivity.this);
                    if (songs.size() > 0 && songs != null) {
                        // Walk backwards so removals don't shift the indices still to be checked.
                        for (int i = songs.size() - 1; i >= 0; i--) {
                            // A song stays if its title or its artist contains the query, with
                            // both lowercased and the query trimmed: " Love " becomes "love", so
                            // "Lovely Day" stays, while "Hello" by "Adele" is removed. An empty
                            // query keeps every song, because every string contains "".
                            if (!songs.get(i).getTitle().toLowerCase().contains(s.toLowerCase().trim()) && !songs.get(i).getArtist().toLowerCase().contains(s.toLowerCase().trim())) {
                                songs.remove(i);
                            }
                        }
                        // Setting adapter here makes the load task skip its own binding if it
                        // finishes later. When the read returns no songs this block is skipped and
                        // the previous list stays on screen.
                        adapter = new MusicListAdapter(songs, SelectMusicActivity.this);
                        recyclerView.setAdapter(adapter);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so only home has an effect and no item reaches the
        // superclass handler.
        return true;
    }
}
