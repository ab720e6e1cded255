/*
 * Creates a WebView in code, makes it the entire screen, and loads the policy address from the
 * string resources.
 */
package com.ixnorex.musicplayer.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnorex.musicplayer.R;

/**
 * Shows the privacy policy page of R.string.LINK_POLICY.
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout file is inflated; the whole screen is this one view.
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getString(R.string.LINK_POLICY));
    }
}
