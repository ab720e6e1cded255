/*
 * Shared setup for the Robolectric tests. Each test calls reset in its @Before to clear static
 * state that the app and this class keep between tests. songs fills a media-store provider
 * registered under MediaStore.AUTHORITY and tells the shadow MediaPlayer each path's duration.
 * startService then consumes the service intent the app queued and runs PlayServic with it.
 * serveConfig answers the app's config URL from a local file.
 */
package com.ixnorex.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.startup.InitializationProvider;

import com.ixnorex.musicplayer.activity.MainActivity;
import com.ixnorex.musicplayer.activity.vip.VipActivity;
import com.ixnorex.musicplayer.activity.vip.VipNativeAdFragment;
import com.ixnorex.musicplayer.controller.PlayServic;
import com.ixnorex.musicplayer.powerfulcompass.PowerfulConfigs;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import c.b.a.a.a.c_2;

/** What the tests need of the host: songs in the media store, permissions, the config server. */
public final class TestSupport {
    /**
     * Three minutes. It is used both as the media store's duration column and as the shadow
     * player's duration, so the two agree.
     */
    public static final int SONG_MS = 180_000;

    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clears the app's static state that one test would leave to the next; AsyncTasks run at once. */
    public static void reset() throws Exception {
        // AsyncTasks then run on the calling thread as soon as they are executed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The provider's rows are static and so outlive a test; they are emptied here.
        MediaRows.rows.clear();
        MediaRows.inserted = null;
        PlayServic.serviceRunning = false;
        PlayServic.mediaPlayer = null;
        PlayServic.playlist = null;
        PlayServic.currentIndex = -1;
        MainActivity.equalizer = null;
        MainActivity.virtualizer = null;
        VipActivity.onSale = false;
        VipActivity.saleUpcoming = false;
        VipNativeAdFragment.nativeAdShown = false;
        c_2.markedByTest.clear();
        // Clears the PowerfulConfigs singleton so one test's config is not reused by the next.
        // Renaming that field makes getDeclaredField throw.
        java.lang.reflect.Field instance = PowerfulConfigs.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    /** Puts songs "title|artist" into the media store, as /music/title.mp3, each playable. */
    public static void songs(String... songs) {
        for (String song : songs) {
            // "|" is escaped because split takes a regex. An entry without "|" throws on parts[1].
            String[] parts = song.split("\\|");
            String path = "/music/" + parts[0] + ".mp3";
            // The row follows the column order of MediaRows.query, with a 1-based id. For example,
            // "Alpha|Ann" as the first song gives {1, "Alpha", "Ann", "Album", "/music/Alpha.mp3",
            // 1, 1, 180000}.
            MediaRows.rows.add(new Object[]{MediaRows.rows.size() + 1, parts[0], parts[1], "Album", path, 1, 1, SONG_MS});
            // Gives the shadow player a duration of SONG_MS and a preparation delay of 0 for this
            // path.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                    new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
        }
        // Registers the provider again after rows are added; query reads the static list on each
        // call.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
    }

    /** Android starts WorkManager through androidx.startup's provider before the app runs. */
    public static void startWorkManager() {
        // The authority is the package name followed by ".androidx-startup".
        Robolectric.setupContentProvider(InitializationProvider.class, "com.ixnorex.musicplayer.androidx-startup");
    }

    public static void idle(long millis) {
        // Advances the main looper's clock and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static Intent nextStartedActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts PlayServic with the intent the app asked Android to start it with, as Android would. */
    public static ServiceController<PlayServic> startService() {
        // Each call consumes one queued service intent, and the result is null if the app queued
        // none.
        Intent intent = shadowOf(app()).getNextStartedService();
        ServiceController<PlayServic> controller = Robolectric.buildService(PlayServic.class, intent).create();
        // Starts with flags 0 and start id 1, then idles 200 ms so the service can begin playback.
        controller.startCommand(0, 1);
        idle(200);
        return controller;
    }

    /** Serves stubs/config-server/config.json where R.string.CONFIG_URL points, as its README says. */
    public static HttpServer serveConfig() throws Exception {
        // The path is resolved against the process's working directory.
        final byte[] body = Files.readAllBytes(new File("stubs/config-server/config.json").toPath());
        Uri url = Uri.parse(app().getString(R.string.CONFIG_URL));
        // Binds the host and port of CONFIG_URL. If the URL names no port, getPort returns -1 and
        // binding fails. A backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            // The declared length is the exact size of the body, so the response is not chunked.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** The host's media store, with the columns AppUtils.getAllSongs reads; writes need the storage permission. */
    public static class MediaRows extends ContentProvider {
        /**
         * Rows are shared by every provider instance and are cleared only by reset.
         */
        static final List<Object[]> rows = new ArrayList<>();
        static ContentValues inserted;
        /**
         * The cursor returned by the latest query.
         */
        static Cursor last;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Albums.ALBUM,
                    MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.DURATION});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            // Ignores the projection, selection and sort order, and returns every row in insertion
            // order.
            return last = cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // An insert without the storage permission throws SecurityException. Otherwise it
            // keeps the values in inserted and returns no Uri.
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("writing the media store needs the storage permission");
            }
            inserted = values;
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
