/*
 * Serves small HLS playlists and ADTS segments from a JDK HttpServer on a free loopback port,
 * starts MainActivity, takes the bridge it registered and drives playback through it. A listener
 * on the player records every error code. runUntil keeps the main looper going while ExoPlayer's
 * loader threads fetch from the server, so each test can wait for a real playback state. The live
 * list counts its loads so that the second one jumps ahead, and every unknown path returns text
 * that is not a playlist.
 */
package de.fenrito.m3uiptv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.media.MediaMetadataCompat;
import android.view.View;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The page's jobs, through the bridge that MainActivity registers, on HLS served from 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class WebUiBridgeTest {

    private HttpServer oServer;
    /**
     * body() reads this on the server's thread: the first live load gets media sequence 0, every
     * later one 1000.
     */
    private final AtomicInteger iLiveLoads = new AtomicInteger();
    private ActivityController<MainActivity> oController;
    private MainActivity oActivity;
    private WebUiBridge oBridge;
    private final List<Integer> aErrorCodes = new ArrayList<>();

    @Before
    public void start() throws Exception {
        oServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path goes through body() with status 200. A length of 0, as for empty.aac, makes
        // the JDK server use chunked encoding, which closing the stream ends with no bytes.
        oServer.createContext("/", oExchange -> {
            byte[] aBody = body(oExchange.getRequestURI().getPath());
            oExchange.sendResponseHeaders(200, aBody.length);
            try (OutputStream oOut = oExchange.getResponseBody()) { oOut.write(aBody); }
        });
        oServer.start();

        oController = Robolectric.buildActivity(MainActivity.class).setup();
        oActivity = oController.get();
        // Taken from the web view's shadow rather than constructed, so the tests call the very
        // object MainActivity registered as "Android".
        oBridge = (WebUiBridge) shadowOf(oActivity.oM3uWebView).getJavascriptInterface("Android");
        oActivity.oPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException error) { aErrorCodes.add(error.errorCode); }
        });
    }

    @After
    public void stop() {
        // stop(0) closes the server at once without waiting for open exchanges.
        oServer.stop(0);
    }

    /**
     * A VOD of two segments; a live list whose media sequence jumps far ahead on reload (its empty
     * segments keep the player loading until the reload leaves it behind the window); a non-playlist
     */
    private byte[] body(String sPath) {
        if (sPath.equals("/empty.aac")) {
            return new byte[0];
        }
        if (sPath.endsWith(".aac")) {
            ByteArrayOutputStream oSegment = new ByteArrayOutputStream();
            // Ten 7-byte frames give a 70-byte segment on each request.
            for (int i = 0; i < 10; i++) { // ADTS frames: AAC LC, 44.1 kHz, stereo, no payload
                oSegment.write(new byte[] {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x00, (byte) 0xFF, (byte) 0xFC}, 0, 7);
            }
            return oSegment.toByteArray();
        }
        String sList = "#EXTM3U\n#EXT-X-TARGETDURATION:2\n";
        if (sPath.equals("/vod.m3u8")) {
            sList += "#EXTINF:2.0,\nseg.aac\n#EXTINF:2.0,\nseg.aac\n#EXT-X-ENDLIST\n";
        } else if (sPath.equals("/live.m3u8")) {
            // The first load lists segments 0 to 2 and every reload lists 1000 to 1002. The
            // player's next segment, 3, then falls before the new window.
            sList += "#EXT-X-MEDIA-SEQUENCE:" + (iLiveLoads.getAndIncrement() == 0 ? 0 : 1000) + "\n"
                    + "#EXTINF:2.0,\nempty.aac\n#EXTINF:2.0,\nempty.aac\n#EXTINF:2.0,\nempty.aac\n";
        } else {
            sList = "not a playlist";
        }
        return sList.getBytes(StandardCharsets.UTF_8);
    }

    private String url(String sPath) {
        return "http://127.0.0.1:" + oServer.getAddress().getPort() + sPath;
    }

    private String lastJavascript() {
        return shadowOf(oActivity.oM3uWebView).getLastEvaluatedJavascript();
    }

    /** Runs the main looper, while ExoPlayer's threads load, until bCondition holds or 20 s pass */
    private boolean runUntil(BooleanSupplier bCondition) throws InterruptedException {
        // Each round moves the main looper's clock 100 ms on and runs what is due, then sleeps 50
        // ms of real time for the player's threads; 400 rounds give the 20 s. The condition is
        // checked once more after the loop, so a last-round success still counts.
        for (int i = 0; i < 400 && !bCondition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return bCondition.getAsBoolean();
    }

    /** The session's own state: Robolectric's framework session keeps none to ask for */
    private <T> T sessionField(String sName) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(oActivity.oMediaSession, "mImpl"), sName);
    }

    private MediaMetadataCompat metadata() {
        return sessionField("mMetadata");
    }

    @Test
    public void playStreamPlaysTheChannelWithItsMetadata() throws InterruptedException {
        String sIcon = "http://127.0.0.1/icon.png";
        // Called on the test's main thread, so runOnUiThread runs it at once and the session and
        // metadata can be checked before anything loads.
        oBridge.playStream(url("/vod.m3u8"), "Channel", "Show", sIcon);

        assertTrue(oActivity.oMediaSession.isActive());
        MediaMetadataCompat oMetadata = metadata();
        assertEquals("Channel", oMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE));
        assertEquals("Show", oMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE));
        assertEquals(sIcon, oMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI));
        // The icon URL is stored under both the icon key and the art key.
        assertEquals(sIcon, oMetadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI));
        assertEquals(View.VISIBLE, oActivity.oLoader.getVisibility());

        assertTrue(runUntil(oActivity.oPlayer::isPlaying));
        assertEquals(View.GONE, oActivity.oLoader.getVisibility());

        oBridge.playStream(url("/vod.m3u8"), "Channel", "Show", "");
        // An empty icon string leaves the art key out rather than storing an empty URL.
        assertFalse(metadata().containsKey(MediaMetadataCompat.METADATA_KEY_ART_URI));
    }

    @Test
    public void drmLicenseGoesWithTheNextStreamOnlyForWidevine() {
        String sLicense = "http://127.0.0.1/license";
        oBridge.setPlayerDrmLicense("com.widevine.alpha", sLicense);
        oBridge.playStream(url("/vod.m3u8"), "Channel", "Show", "");
        // licenseUri is a Uri, so String.valueOf compares its text. A PlayReady scheme on the next
        // stream leaves no DRM configuration at all.
        assertEquals(sLicense, String.valueOf(oActivity.oMediaItem.localConfiguration.drmConfiguration.licenseUri));

        oBridge.setPlayerDrmLicense("com.microsoft.playready", sLicense);
        oBridge.playStream(url("/vod.m3u8"), "Channel", "Show", "");
        assertNull(oActivity.oMediaItem.localConfiguration.drmConfiguration);
    }

    @Test
    public void failingStreamTriesTheFallbackThenTellsThePage() throws InterruptedException {
        oBridge.playStream(url("/bad.m3u8"), "Channel", "Show", "");

        assertTrue(runUntil(() -> lastJavascript() != null));
        // Two errors arrive, from the stream itself and from the fallback attempt. After that
        // bTryRedirect is cleared and the page gets the load error.
        assertEquals(2, aErrorCodes.size());
        assertFalse(oActivity.bTryRedirect);
        assertEquals("var sError = getLang('channelLoadError'); showChannelError(sError, 'Source error')", lastJavascript());
        assertEquals(View.GONE, oActivity.oLoader.getVisibility());
    }

    @Test
    public void liveStreamBehindItsWindowGoesBackToTheLiveEdge() throws InterruptedException {
        oBridge.playStream(url("/live.m3u8"), "Channel", "Show", "");

        assertTrue(runUntil(() -> !aErrorCodes.isEmpty()));
        // A behind-live-window error is followed by a return to buffering with bTryRedirect still
        // set, and nothing is sent to the page.
        assertEquals(PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW, (int) aErrorCodes.get(0));
        assertEquals(Player.STATE_BUFFERING, oActivity.oPlayer.getPlaybackState());
        assertTrue(oActivity.bTryRedirect);
        assertNull(lastJavascript());
    }

    @Test
    public void endOfStreamShowsThePageControls() throws InterruptedException {
        oBridge.playStream(url("/vod.m3u8"), "Channel", "Show", "");

        assertTrue(runUntil(() -> lastJavascript() != null));
        // The two-segment VOD plays to its end, and the page learns of it only through
        // showControls().
        assertEquals(Player.STATE_ENDED, oActivity.oPlayer.getPlaybackState());
        assertEquals("showControls();", lastJavascript());
    }

    /** Runs a call as the page makes it: on another thread than the UI's */
    private void fromPage(Runnable oCall) throws InterruptedException {
        Thread oPageThread = new Thread(oCall);
        oPageThread.start();
        oPageThread.join();
        // The page thread's call only queues its work, so idleMainLooper runs it before the
        // assertions. Joining first ensures the work was queued.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pageTogglesPauseResumeAndStop() throws InterruptedException {
        oBridge.playStream(url("/vod.m3u8"), "Channel", "Show", "");
        assertTrue(runUntil(oActivity.oPlayer::isPlaying));

        fromPage(oBridge::pauseStream);
        assertFalse(oActivity.oPlayer.getPlayWhenReady());
        fromPage(oBridge::resumeStream);
        assertTrue(oActivity.oPlayer.isPlaying());
        fromPage(oBridge::stopStream);
        assertEquals(Player.STATE_IDLE, oActivity.oPlayer.getPlaybackState());
    }

    @Test
    public void pageTogglesSubtitles() throws InterruptedException {
        fromPage(oBridge::enablePlayerSubtitle);
        assertEquals(View.VISIBLE, oActivity.oSubTitle.getVisibility());
        fromPage(oBridge::disablePlayerSubtitle);
        assertEquals(View.GONE, oActivity.oSubTitle.getVisibility());
    }

    @Test
    public void pageShowsAndHidesThePlayerControls() throws InterruptedException {
        // The focus is not checked: Robolectric's WebView hands requestFocus to a provider that takes none
        fromPage(oBridge::showPlayerControls);
        assertTrue(oActivity.oPlayerControlView.isVisible());
        fromPage(oBridge::hidePlayerControls);
        assertFalse(oActivity.oPlayerControlView.isVisible());
    }

    @Test
    public void backgroundStopsTheStreamAndForegroundPlaysItAgain() throws InterruptedException {
        oBridge.playStream(url("/vod.m3u8"), "Channel", "Show", "");
        assertTrue(runUntil(oActivity.oPlayer::isPlaying));

        oController.pause().stop();
        // Stopping the activity leaves the player idle and the session inactive. Starting it again
        // reactivates the session and reloads the same media item.
        assertEquals(Player.STATE_IDLE, oActivity.oPlayer.getPlaybackState());
        assertFalse(oActivity.oMediaSession.isActive());

        oController.start();
        assertTrue(oActivity.oMediaSession.isActive());
        assertSame(oActivity.oMediaItem, oActivity.oPlayer.getCurrentMediaItem());
        assertTrue(runUntil(oActivity.oPlayer::isPlaying));

        Thread oPlaybackThread = oActivity.oPlayer.getPlaybackLooper().getThread();
        oController.pause().stop().destroy();
        // Destroying the activity must release the player, so its playback thread ends within 5 s,
        // and it must destroy the session.
        oPlaybackThread.join(5000);
        assertFalse(oPlaybackThread.isAlive());
        assertTrue(this.<Boolean>sessionField("mDestroyed"));
    }
}
