package com.ixnorex.musicplayer.powerfulcompass;

import android.content.Context;

import com.ixnorex.musicplayer.R;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Holds the last remote config fetched from the URL in R.string.CONFIG_URL. Until a fetch
 * succeeds the config is empty, so readers keep the values they stored before.
 */
public class PowerfulConfigs {
    private static PowerfulConfigs instance;
    private volatile JSONObject config = new JSONObject();

    public static synchronized PowerfulConfigs getInstance() {
        if (instance == null) {
            instance = new PowerfulConfigs();
        }
        return instance;
    }

    public JSONObject getConfig() {
        return config;
    }

    /**
     * Downloads and parses the config off the main thread. Returns false, keeping the last config,
     * when the server can't be reached or the answer isn't JSON.
     */
    public boolean fetch(Context context) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    context.getString(R.string.CONFIG_URL)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream();
                 Scanner scanner = new Scanner(in, "UTF-8")) {
                config = new JSONObject(scanner.useDelimiter("\\A").next());
            } finally {
                connection.disconnect();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
