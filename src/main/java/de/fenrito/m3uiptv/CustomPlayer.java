/*
 * Wraps an ExoPlayer in an activity that plays one IPTV stream at a time and mirrors it into an
 * Android media session. initPlayer must run first: it builds the player from the layout views,
 * wires the controls and the session, and returns false when a player already exists. playStream
 * or playExoVideo then loads the stream as HLS, publishes its metadata and arms a single fallback
 * that PlayerEventListener uses on error. Errors, the end of a stream and control focus are passed
 * to the web view, and onStart and onStop pause and resume the remembered stream with the
 * activity.
 */
package de.fenrito.m3uiptv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * CustomPlayer.java
 * Manages the ExoPlayer, the media session and the playback of the streams.
 */
public class CustomPlayer extends BaseController {

    protected StyledPlayerView oPlayerView = null; // Located inside of the xml (UI)

    /**
     * Shown while the player buffers and hidden once it is idle, ready or playing, or when an
     * error is reported to the web UI.
     */
    protected ProgressBar oLoader;

    /**
     * Player controls
     */
    protected StyledPlayerControlView oPlayerControlView;

    /**
     * Video metadata
     */
    protected String sPlayingStreamUrl;
    /**
     * The stream currently playing; onStart and onStop only restart or stop playback when it is
     * non-null, and the reset methods clear it.
     */
    protected MediaData oMediaData;
    /**
     * Kept after each HLS preparation so that playFallbackVideo can retry the same URI and DRM
     * setup.
     */
    protected MediaItem oMediaItem;
    protected boolean bTryRedirect = false; // Allows one fallback attempt if the video cannot be played

    /**
     * Media Session
     */
    protected MediaSessionConnector mediaSessionConnector;
    /**
     * Created once in initMediaSession; updateMetadata and the lifecycle callbacks use it, so it
     * must exist before any stream plays.
     */
    protected MediaSessionCompat oMediaSession;

    /**
     * DRM data
     */
    protected MediaItem.DrmConfiguration oDrmConfiguration = null;

    protected SubtitleView oSubTitle;
    /**
     * Only written by the two subtitle toggles, so it mirrors whether the subtitle view is
     * visible.
     */
    protected boolean bSubtitleEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** *****
     * ExoPlayer helpers
     ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** */


    protected boolean initPlayer() {
        // Builds the player only once; a second call returns false without touching the views, and
        // any exception during the build also returns false after logging.
        if (oPlayer == null) {
            oPlayerView = findViewById(R.id.player);
            oLoader = findViewById(R.id.loader);

            // The subtitle view is taken from the player view and hidden before any media loads.
            oSubTitle = oPlayerView.getSubtitleView();
            if (oSubTitle != null) {
                log("Subtitle available");
                disablePlayerSubtitle(); // hide by default
            }

            try {
                // Asynchronous codec queueing is forced for every MediaCodec renderer this factory
                // creates.
                DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this).forceEnableMediaCodecAsynchronousQueueing();
                // The two TS flags let the extractor find access units in H.264 streams without
                // delimiters and treat non-IDR key frames as sync points.
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory().setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_DETECT_ACCESS_UNITS | DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES);

                renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER); // Experimental
                // Because the media source factory carries the custom extractors, media items set
                // directly on the player, as in playFallbackVideo, are parsed with the same TS
                // flags.
                oPlayer = new ExoPlayer.Builder(this, renderersFactory)
                        .setMediaSourceFactory(new DefaultMediaSourceFactory(this, extractorsFactory))
                        .build();

                oPlayer.addListener(new PlayerEventListener());

                oPlayerControlView = findViewById(R.id.customPlaybackControls);
                // The controls start hidden; showPlayerControls reveals them and, with a zero
                // timeout, they stay until hidePlayerControls runs.
                oPlayerControlView.hide();
                oPlayerControlView.setShowTimeoutMs(0); // Number of milliseconds the control will be visible (0 = always visible)
                oPlayerControlView.setShowFastForwardButton(true);
                oPlayerControlView.setPlayer(oPlayer);
                // Must follow the player build, because the session connector is attached to
                // oPlayer inside initMediaSession.
                initMediaSession();
                oPlayerView.setPlayer(oPlayer);
                return true;

            } catch (Exception oEx) {
                // A partly built player may remain in oPlayer here, so a later initPlayer call
                // will return false as well.
                log("Exo-Error: " + oEx.getMessage());
                return false;
            }

        } else { return false; }
    }

    private void initMediaSession(){
        oMediaSession =  new MediaSessionCompat(this, "sample");
        oMediaSession.setCallback(new MediaSessionCallback());

        mediaSessionConnector = new MediaSessionConnector(oMediaSession);
        // Only play and pause are offered to external controllers such as headsets or system media
        // controls.
        mediaSessionConnector.setEnabledPlaybackActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE);
        // Reporting no captions keeps the session from offering a caption toggle; the toggle
        // callback only logs.
        mediaSessionConnector.setCaptionCallback(new MediaSessionConnector.CaptionCallback() {
            @Override
            public boolean hasCaptions(Player player) {
                return false;
            }

            @Override
            public boolean onCommand(Player player, String command, @Nullable Bundle extras, @Nullable ResultReceiver cb) {
                return false;

            }

            @Override
            public void onSetCaptioningEnabled(Player player, boolean enabled) {
                log("onSetCaptioningEnabled: enabled=" + enabled);
            }
        });
        // Attaching the player lets the connector translate session commands into player calls and
        // publish the player state.
        mediaSessionConnector.setPlayer(oPlayer);
    }

    /**
     * Logs media button traffic; onMediaButtonEvent returns false, reporting the event as
     * unhandled, while the play, pause and stop callbacks log and then defer to the base class.
     */
    private class MediaSessionCallback extends MediaSessionCompat.Callback {


        public MediaSessionCallback() {
            super();
        }

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            log("onMediaButtonEvent called: " + mediaButtonEvent);
            return false;
        }

        @Override
        public void onPlay() {
            log("onPlay called (media button pressed)");
            super.onPlay();
        }

        @Override
        public void onPause() {
            log("onPause called (media button pressed)");
            super.onPause();
        }

        @Override
        public void onStop() {
            log("onStop called (media button pressed)");
            super.onStop();
        }


    }


    /**
     * Lifecycle handling of the player
     */
    @Override
    protected void onDestroy() {
        log("onDestroy");
        // The player is released before the activity's own teardown runs in super.onDestroy.
        releaseExoPlayer();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // stop keeps the playlist, so onStart can prepare and play the same stream again when the
        // activity returns.
        if( oMediaData != null && oPlayer.isPlaying()) {
            oPlayer.stop();
        }
        if (oMediaSession != null) { oMediaSession.setActive(false); }
        log("onStop");
        super.onStop();
    }

    @Override
    public void onStart() {
        // Restarts the remembered stream when the activity becomes visible again, and then
        // reactivates the session.
        if(oMediaData != null && !oPlayer.isPlaying()) {
            log("onStart load video");
            oPlayer.prepare();
            oPlayer.play();
        }
        if (oMediaSession != null) { oMediaSession.setActive(true); }
        log("onStart");
        super.onStart();
    }

    /**
     * Stops the player and releases the media session.
     */
    public void resetExoPlayer() {
        // The session presence is used as the sign that initPlayer succeeded; after release, this
        // session cannot be reused.
        if( oMediaSession != null) {
            oPlayer.stop();
            oMediaSession.release();
        }
        oMediaData = null; // Fallback for our internal use, does not reset everything really

        log("resetExoPlayer");
    }

    /**
     * Resets and releases the player
     */
    public void releaseExoPlayer() {
        // Stops playback, releases the session and forgets the stream before the player itself is
        // released.
        resetExoPlayer();
        // A released player cannot be reused, and initPlayer will not build a new one because
        // oPlayer stays non-null. oPlayer is null when initPlayer failed or never ran.
        if (oPlayer != null) { oPlayer.release(); }
        log("releaseExoPlayer");
    }



    /*** ***** ***** ***** ***** ***** ***** ***** ***** ***** **** ***** ***** ***** ***** ***** ***** *****
     * Video helpers
     * Exo-Player methods
     ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** */


    /**
     * Prepares the stream as HLS media source
     * @param oMediaData
     */
    public void prepareHlsStream(MediaData oMediaData) {
        MediaItem.Builder oItemBuilder = new MediaItem.Builder().setUri(oMediaData.sStreamingUrl);
        if (oDrmConfiguration != null) { oItemBuilder.setDrmConfiguration(oDrmConfiguration); }
        // The item is stored for the fallback; the HLS source follows HTTP to HTTPS redirects and
        // skips chunkless preparation, so tracks are read from loaded segments rather than from
        // playlist attributes alone.
        oMediaItem = oItemBuilder.build();

        // Create a HTTP data source factory.
        DefaultHttpDataSource.Factory oDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);

        // This is the MediaSource representing the media to be played.
        HlsMediaSource oHlsStream = new HlsMediaSource.Factory(oDataSourceFactory)
                .setAllowChunklessPreparation(false)
                .createMediaSource(oMediaItem);

        // Set the exoPlayer to prepare playing hlsMediaSouce.
        oPlayer.setMediaSource(oHlsStream);
    }

    /**
     * If normal loading stream fails
     */
    public void playFallbackVideo() {
        // Unlike prepareHlsStream, this lets the player's default factory infer the format from
        // the URI, so a stream that is not really HLS can still play.
        oPlayer.setMediaItem(oMediaItem);
        oPlayer.prepare();
        oPlayer.play();
    }

    /**
     * Plays the given media data and keeps it for later
     * @param oMediaData
     */
    public void playExoVideo(MediaData oMediaData) {
        this.oMediaData = oMediaData;

        prepareHlsStream(oMediaData);
        // Arms exactly one fallback for this stream; the error listener clears it on the first
        // failure that is not a behind-live-window error.
        bTryRedirect = true; // allow one fallback attempt on error
        oPlayer.prepare();
        oPlayer.play();

        updateMetadata(this.oMediaData);
    }

    /**
     * Call that in the Main-Activity to control the player from Web UI button
     */
    public void stopExoVideo() {
        // Clearing the items means onStart has nothing to prepare, unlike stopStream, which keeps
        // the item.
        oPlayer.stop();
        oPlayer.clearMediaItems();
    }

    /**
     * Call that in the Main-Activity to control the player from Web UI button
     */
    public void pauseExoVideo() {
        // Pausing keeps the loaded item and position, so resumeStream can continue with play.
        oPlayer.pause();
    }

    /**
     * Call that in the Main-Activity to control the player from Web UI button
     */
    public void resumeExoVideo() { }

    /**
     * Sets the DRM license for the following streams (only Widevine is supported)
     */
    public void setPlayerDrmLicense(String sDrmScheme, String sLicenseUrl) {
        // Any scheme other than Widevine leaves DRM off for later streams; sDrmScheme must be
        // non-null because equals is called on it.
        oDrmConfiguration = null;
        // For example, "com.widevine.alpha" with a license URL builds a multi-session Widevine
        // configuration that prepareHlsStream attaches to every following item.
        if (sDrmScheme.equals("com.widevine.alpha")) {
            oDrmConfiguration = new MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                    .setLicenseUri(sLicenseUrl)
                    .setMultiSession(true)
                    .build();
        }
    }

    public void enableTvCast() { }

    public void jumpStreamBackward() { }

    public void jumpStreamForward() { }



    /*** ***************** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** *****
     * Module Streaming data wrapper and states analysis
     * ***************** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** */

    /**
     * Call functions in Main-Activity to communicate with your Video-Feature (like exo-helpers see above)
     * @param oMediaData
     */
    public void playStream(MediaData oMediaData) {
        // The single entry point for the main activity; changing the engine only needs this and
        // the other stream methods below.
        playExoVideo(oMediaData);
    }

    /**
     * Stop your video here
     */
    public void stopStream() {
        try {
            // Exceptions are logged, not thrown, so calls from the web UI survive a player that
            // does not exist or has been released.
            oPlayer.stop();
        } catch(Exception oEx) {
            log("stopStream: " + oEx.getMessage());
        }
    }

    /**
     * Pause your video here
     */
    public void pauseStream() {
        try {
            oPlayer.pause();
        } catch(Exception oEx) {
            log("pauseStream: " + oEx.getMessage());
        }
    }

    public void resumeStream() {
        try {
            // Resumes a paused stream; after stopStream the player is idle and this call alone
            // does not prepare it again.
            oPlayer.play();
        } catch(Exception oEx) {
            log("resumeStream: " + oEx.getMessage());
        }
    }

    public void enablePlayerSubtitle() {
        this.bSubtitleEnabled = true;
        // Requires initPlayer to have set oSubTitle; the same applies to disablePlayerSubtitle.
        oSubTitle.setVisibility(View.VISIBLE);
    }

    public void disablePlayerSubtitle() {
        this.bSubtitleEnabled = false;
        oSubTitle.setVisibility(View.GONE);
    }

    /**
     * Shows the player controls and focuses them
     */
    public void showPlayerControls() {
        // Focus moves to the controls so D-pad keys drive them instead of the web view.
        this.oPlayerControlView.show();
        this.oPlayerControlView.requestFocus();
    }

    /**
     * Hides the player controls and gives the focus back to the web view
     */
    public void hidePlayerControls() {
        this.oPlayerControlView.hide();
        // Returns key focus to the web view so its own navigation works again.
        this.oM3uWebView.requestFocus();
    }

    /**
     * Very similar to releaseExoPlayer()
     * But use your player here (in case you want to change it very deeply)
     */
    public void resetPlayerEngine() {
        // Leaves the player and session usable, unlike releaseExoPlayer, so a new stream can be
        // played without calling initPlayer again.
        oPlayer.stop();
        oMediaData = null;
    }


    /*** ***************** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** *****
     * Module Metadata
     * *************** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** **** */

    private void updateMetadata(MediaData oStreamingData) {
        // sIconUrl is dereferenced below, so callers must supply a non-null value, even an empty
        // one.
        MediaMetadataCompat.Builder oMetaBuilder = new MediaMetadataCompat.Builder();
        oMetaBuilder.putString( MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, oStreamingData.sDisplayTitle );
        oMetaBuilder.putString( MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, oStreamingData.sDisplaySubtitle );
        oMetaBuilder.putString( MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, oStreamingData.sIconUrl);
        oMetaBuilder.putString( MediaMetadataCompat.METADATA_KEY_TITLE, oStreamingData.title );
        oMetaBuilder.putString( MediaMetadataCompat.METADATA_KEY_ARTIST, oStreamingData.artist );
        // The art URI is only set for a non-empty icon URL, while the display icon URI is always
        // written.
        if (!oStreamingData.sIconUrl.isEmpty()) { // wenn sIconUrl nicht leer ist
            oMetaBuilder.putString(MediaMetadataCompat.METADATA_KEY_ART_URI, oStreamingData.sIconUrl);
        }

        // Activating the session here ensures it is live as soon as a stream starts, before
        // onStart has run.
        this.oMediaSession.setMetadata(oMetaBuilder.build());
        this.oMediaSession.setActive(true);

        // A new navigator is installed for each stream and captures this stream's data, so every
        // window index reports the same title, subtitle and icon.
        mediaSessionConnector.setQueueNavigator(new TimelineQueueNavigator(this.oMediaSession) {
            @Override
            public MediaDescriptionCompat getMediaDescription(@NonNull Player player, int windowIndex) {

                // Provide your custom metadata.
                MediaDescriptionCompat.Builder oDescBuilder = new MediaDescriptionCompat.Builder()
                        .setTitle(oStreamingData.sDisplayTitle)
                        .setDescription(oStreamingData.sDisplaySubtitle)
                        .setSubtitle(oStreamingData.sDisplaySubtitle);
                // An empty icon URL parses to an empty Uri rather than failing.
                oDescBuilder.setIconUri(Uri.parse(oStreamingData.sIconUrl));

                return oDescBuilder.build();
            }
        });



        // Publishes a playing state at normal speed with an unknown position, which suits live
        // streams without a meaningful seek position.
        PlaybackStateCompat oState = new PlaybackStateCompat.Builder()
                .setActions(
                        PlaybackStateCompat.ACTION_PLAY_PAUSE
                                | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                                | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH)
                        .setState(
                                PlaybackStateCompat.STATE_PLAYING,
                                PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN,
                                1)
                        .build();
        this.oMediaSession.setPlaybackState(oState);
    }

    /**
     * Keeps the loader and the web UI in step with the player and handles playback errors,
     * including the one-time fallback.
     */
    private class PlayerEventListener implements Player.Listener {

        @Override
        public void onIsLoadingChanged (boolean isLoading) {
            Player.Listener.super.onIsLoadingChanged(isLoading);
            log("onIsLoadingChanged: " + isLoading);
        }

        @Override
        public void onIsPlayingChanged (boolean isPlaying) {
            Player.Listener.super.onIsPlayingChanged(isPlaying);
            if (isPlaying) {
                // Only the true case is handled; the loader is shown again by the buffering state.
                oLoader.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // Each state is checked separately; only ended notifies the web UI, so its controls
            // appear when a stream finishes.
            if (playbackState == Player.STATE_ENDED) {
                oM3uWebView.evaluateJavascript("showControls();", null);
            }
            if (playbackState == Player.STATE_BUFFERING) {
                oLoader.setVisibility(View.VISIBLE);
            }
            // Hides the loader on idle and ready, so a stop or a finished preparation clears it
            // even without playback.
            if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_READY) {
                oLoader.setVisibility(View.GONE);
            }
            log("onPlaybackStateChanged: " + playbackState);
        }

        @Override
        public void onPlayerError (PlaybackException error) {
            // Falling behind the live window is recovered by jumping to the live edge and
            // preparing again, without using up the fallback.
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                // Re-initialize player at the live edge.
                oPlayer.seekToDefaultPosition();
                oPlayer.prepare();
            } else {
                // The first other error retries through the default source factory; a second error
                // reaches the else branch and is shown to the user.
                if (bTryRedirect) {
                    bTryRedirect = false;
                    log("Try URL-redirect");
                    playFallbackVideo();
                } else {
                    // The message is escaped for a single-quoted script string, backslashes first
                    // so later escapes are not doubled; "can't load" becomes can\'t load, and a
                    // null message becomes "null".
                    oLoader.setVisibility(View.GONE);
                    // Escape the message for the single-quoted JavaScript string
                    String sMessage = String.valueOf(error.getMessage())
                            .replace("\\", "\\\\")
                            .replace("'", "\\'")
                            .replace("\r", "\\r")
                            .replace("\n", "\\n");
                    // The web UI receives a localised heading and the escaped player message for
                    // display.
                    oM3uWebView.evaluateJavascript("var sError = getLang('channelLoadError'); showChannelError(sError, '" + sMessage  + "')", null);
                }
            }
            log("onPlayerError: " + error.errorCode);
            log("onPlayerError: " + error.getMessage());
        }
    }



    /**
     * Entity to be used as a simple data collection of a video
     */
    protected static class MediaData {
        /**
         * All fields are public and filled by setStreamData; updateMetadata reads each one.
         */
        public String sStreamingUrl;
        public String sDisplayTitle;
        public String sDisplaySubtitle;
        public String sIconUrl;
        public String title;
        public String artist;

        /**
         * Callers must set the stream data before passing the object to playStream, since the URL
         * feeds the media item.
         */
        public void setStreamData(String sStreamUrl, String sDisplayTitle, String sDisplaySubtitle, String sIconUrl) {
            this.sStreamingUrl = sStreamUrl;
            this.sDisplayTitle = sDisplayTitle;
            this.sDisplaySubtitle = sDisplaySubtitle;
            this.sIconUrl = sIconUrl;

            // title and artist copy the display title and subtitle, so the session's standard
            // title and artist keys match the displayed text.
            this.title = sDisplayTitle;
            this.artist = sDisplaySubtitle;
        }
    }
}
