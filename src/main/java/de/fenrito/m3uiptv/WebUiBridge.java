/*
 * Each call from the page becomes the same-named call on the player activity, passed through
 * runOnUiThread. playStream first packs its four strings into a CustomPlayer.MediaData on the
 * calling thread. No method checks its arguments or returns anything, so the page gets no result
 * and any null it passes reaches the player as is.
 */
package de.fenrito.m3uiptv;

import android.webkit.JavascriptInterface;

/**
 * WebUiBridge.java
 * Registered on the web view as "Android": the page's buttons call these methods, which run the
 * player's own on the UI thread (the page calls them on the web view's thread).
 */
public class WebUiBridge {

    private final CustomPlayer oActivity;

    public WebUiBridge(CustomPlayer oActivity) {
        this.oActivity = oActivity;
    }

    @JavascriptInterface
    public void playStream(String sStreamUrl, String sDisplayTitle, String sDisplaySubtitle, String sIconUrl) {
        CustomPlayer.MediaData oMediaData = new CustomPlayer.MediaData();
        oMediaData.setStreamData(sStreamUrl, sDisplayTitle, sDisplaySubtitle, sIconUrl);
        // runOnUiThread runs the lambda at once when it is already on the UI thread, as when tests
        // call playStream directly. Otherwise it queues the lambda, so the page's call can return
        // before playback starts.
        oActivity.runOnUiThread(() -> oActivity.playStream(oMediaData));
    }

    @JavascriptInterface
    public void stopStream() {
        oActivity.runOnUiThread(oActivity::stopStream);
    }

    @JavascriptInterface
    public void pauseStream() {
        oActivity.runOnUiThread(oActivity::pauseStream);
    }

    @JavascriptInterface
    public void resumeStream() {
        oActivity.runOnUiThread(oActivity::resumeStream);
    }

    @JavascriptInterface
    public void setPlayerDrmLicense(String sDrmScheme, String sLicenseUrl) {
        oActivity.runOnUiThread(() -> oActivity.setPlayerDrmLicense(sDrmScheme, sLicenseUrl));
    }

    @JavascriptInterface
    public void enablePlayerSubtitle() {
        oActivity.runOnUiThread(oActivity::enablePlayerSubtitle);
    }

    @JavascriptInterface
    public void disablePlayerSubtitle() {
        oActivity.runOnUiThread(oActivity::disablePlayerSubtitle);
    }

    @JavascriptInterface
    public void showPlayerControls() {
        oActivity.runOnUiThread(oActivity::showPlayerControls);
    }

    @JavascriptInterface
    public void hidePlayerControls() {
        oActivity.runOnUiThread(oActivity::hidePlayerControls);
    }
}
