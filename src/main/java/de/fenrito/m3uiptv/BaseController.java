/*
 * Base activity for the player activity: it checks at creation whether the device runs in
 * television UI mode, counts granted runtime permissions by request code, and declares empty hooks
 * for ads, toasts and logging. Because log is empty here, log calls in this class and its
 * subclasses print nothing unless a subclass overrides it.
 */
package de.fenrito.m3uiptv;

import android.app.UiModeManager;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlayer;

import java.util.Arrays;

public class BaseController extends AppCompatActivity {

    /**
     * Constants
     */
    public static final int REQUEST_SELECT_FILE = 9;
    /**
     * These request codes come back through onRequestPermissionsResult. REQUEST_WIFI_STATE has the
     * same value, 98, as REQUEST_INTERNET_ACCESS, so the two requests arrive under one code.
     */
    public static final Integer ALL_REQUIRED_PERMISSIONS = 90;
    public static final Integer REQUEST_INTERNET_ACCESS = 98;
    public static final Integer REQUEST_WIFI_STATE = REQUEST_INTERNET_ACCESS;
    public static final Integer REQUEST_BOOT_RECEIVER = 100;
    public static final Integer REQUEST_STORAGE_ACCESS = 101;
    public static final Integer REQUEST_STORAGE_WRITE_ACCESS = 102;
    public static final Integer REQUEST_CAMERA_ACCESS = 103;

    /**
     * Variables and objects
     */
    protected ExoPlayer oPlayer;
    protected ValueCallback<Uri[]> mUploadMessage;
    protected WebView oM3uWebView = null;
    public boolean bIsTv = false;
    public boolean bWebViewLoaded = false;
    protected boolean bHasWebViewLoadingError = false;

    /**
     * Counter of the granted permissions
     */
    public Integer iAcceptedPermissions = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Detect if we need to use the TV-Mode
        UiModeManager uiModeManager = (UiModeManager)this.getSystemService(UI_MODE_SERVICE);
        // This check runs before super.onCreate, so bIsTv is already set for a subclass's code
        // after its own super call. The flag is only ever set to true and is never cleared.
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            bIsTv = true;
        }

        super.onCreate(savedInstanceState);
    }



    /**
     * Handles the results of the permission requests and counts the granted ones
     */
    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        log("Recht: " + requestCode);
        log(Arrays.toString(grantResults));
        // Android passes an empty result array when a request is interrupted; the call goes to the
        // superclass and nothing is counted.
        if (grantResults.length == 0) { // dann wurde (noch?) keine Erlaubnis / ein Verbot gesetzt!
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // requestCode is compared with Integer constants, which are unboxed, so the match is by
        // value. Only grantResults[0] is read, so a request for several permissions adds at most
        // one; results [GRANTED, DENIED] under code 101 count as one grant.
        if (requestCode == REQUEST_INTERNET_ACCESS) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                log("\n\nDer Zugriff auf das Internet wurde nicht gestattet");
            } else {
                this.iAcceptedPermissions++;
            }
        } else if (requestCode == REQUEST_BOOT_RECEIVER) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                log("\n\nDer Zugriff auf Autostart wurde nicht gestattet");
            } else {
                this.iAcceptedPermissions++;
            }
        } else if (requestCode == REQUEST_WIFI_STATE) { // same code as REQUEST_INTERNET_ACCESS
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                log("Der Zugriff auf WIFI wurde nicht gestattet");
            } else {
                this.iAcceptedPermissions++;
            }
        } else if (requestCode == REQUEST_STORAGE_ACCESS) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                log("\n\nDer Zugriff auf Speicher wurde nicht gestattet");
            } else {
                this.iAcceptedPermissions++;
            }
        } else if (requestCode == REQUEST_STORAGE_WRITE_ACCESS) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                log("\n\nDer Zugriff auf Speicher wurde nicht gestattet");
            } else {
                this.iAcceptedPermissions++;
            }
        } else {
            log("Permission-Code: " + requestCode);
            super.onRequestPermissionsResult (requestCode, permissions, grantResults);
        }
    }


    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    protected void permissionsGrantedCallback() {

    }



    /**
     * Ads, hooks for subclasses
     */
    protected void initAds() {
    }

    /**
     * Returning false reports that no ad was played.
     */
    public boolean playAd() { return false; }

    public void hideAd() {}

    /**
     * Alert, hook for subclasses
     */
    public void printToast(final String msg) {}

    public void log (String txt) {}


}
