package de.fenrito.m3uiptv;

import android.os.Bundle;
import android.util.Log;

import de.fenrito.m3uiptv.databinding.ActivityMainBinding;

/**
 * MainActivity.java
 * The launcher: shows the layout, hands the web view to the player and builds the player.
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
    }

    @Override
    public void log(String txt) {
        Log.d(TAG, txt);
    }
}
