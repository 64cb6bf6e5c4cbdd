package de.fenrito.m3uiptv;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import de.fenrito.m3uiptv.databinding.ActivityMainBinding;

/**
 * MainActivity.java
 * The launcher: shows the layout, hands the web view to the player, builds the player and loads
 * the web UI, whose buttons reach the player through WebUiBridge.
 */
public class MainActivity extends CustomPlayer {

    private static final String TAG = "M3uIptv";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMainBinding oBinding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(oBinding.getRoot());
        oM3uWebView = oBinding.m3uWebView;
        initPlayer();

        oM3uWebView.setBackgroundColor(Color.TRANSPARENT); // the player shows through the page
        oM3uWebView.getSettings().setJavaScriptEnabled(true);
        oM3uWebView.addJavascriptInterface(new WebUiBridge(this), "Android");
        oM3uWebView.loadUrl("file:///android_asset/index.html");
    }

    @Override
    public void log(String txt) {
        Log.d(TAG, txt);
    }
}
