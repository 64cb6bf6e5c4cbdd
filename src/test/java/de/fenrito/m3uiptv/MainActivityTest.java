/*
 * Builds MainActivity through Robolectric's create, start and resume and checks what its start
 * leaves behind: one player shared by the player view and the control view, hidden controls and
 * subtitles, a media session, the page loaded with JavaScript on, and the fallback's extractor
 * flags. It also feeds permission results by request code and checks the generated bindings'
 * errors for a null parent and a missing view. Each test builds its own activity, so no state
 * carries between them.
 */
package de.fenrito.m3uiptv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;

import de.fenrito.m3uiptv.databinding.ActivityMainBinding;
import de.fenrito.m3uiptv.databinding.ExoStyledPlayerControlViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startBuildsThePlayerAndTheSession() {
        MainActivity oActivity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNotNull(oActivity.oPlayer);
        assertSame(oActivity.oPlayer, oActivity.oPlayerView.getPlayer());
        assertSame(oActivity.oPlayer, oActivity.oPlayerControlView.getPlayer());
        assertFalse(oActivity.oPlayerControlView.isVisible());
        assertEquals(View.GONE, oActivity.oSubTitle.getVisibility());
        assertNotNull(oActivity.oMediaSession);
        assertFalse(oActivity.bIsTv);
        assertEquals("file:///android_asset/index.html", shadowOf(oActivity.oM3uWebView).getLastLoadedUrl());
        assertTrue(oActivity.oM3uWebView.getSettings().getJavaScriptEnabled());
        // The TS extractor of the fallback's media source factory gets both flags
        Object oFactories = ReflectionHelpers.getField(ReflectionHelpers.getField(oActivity.oPlayer, "mediaSourceFactory"), "delegateFactoryLoader");
        // Both flags are ORed into one int. The path mediaSourceFactory, delegateFactoryLoader,
        // extractorsFactory, tsFlags reads private fields by name.
        assertEquals(DefaultTsPayloadReaderFactory.FLAG_DETECT_ACCESS_UNITS | DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES,
                (int) ReflectionHelpers.getField(ReflectionHelpers.getField(oFactories, "extractorsFactory"), "tsFlags"));

        UiModeManager oUiMode = (UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE);
        shadowOf(oUiMode).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        // The first activity was built in the default UI mode, so its bIsTv was false; a second
        // activity built after switching to television mode must report true.
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().bIsTv);
    }

    @Test
    public void permissionResultsCountOnlyGrantedKnownRequests() {
        MainActivity oActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] aPermissions = {"android.permission.INTERNET"};
        int[] aGranted = {PackageManager.PERMISSION_GRANTED};

        oActivity.onRequestPermissionsResult(BaseController.REQUEST_STORAGE_ACCESS, aPermissions, aGranted);
        assertEquals(1, (int) oActivity.iAcceptedPermissions);

        // Each of these leaves the count at 1: a denied result, an empty result array and a
        // granted result under the camera request code. So only granted results for the request
        // codes the activity counts add to it, and an empty array must not throw.
        oActivity.onRequestPermissionsResult(BaseController.REQUEST_INTERNET_ACCESS, aPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        oActivity.onRequestPermissionsResult(BaseController.REQUEST_BOOT_RECEIVER, aPermissions, new int[0]);
        oActivity.onRequestPermissionsResult(BaseController.REQUEST_CAMERA_ACCESS, aPermissions, aGranted);
        assertEquals(1, (int) oActivity.iAcceptedPermissions);
    }

    @Test
    public void viewBindingsBindTheirViewsAndNameAMissingOne() {
        MainActivity oActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LayoutInflater oInflater = oActivity.getLayoutInflater();

        FrameLayout oParent = new FrameLayout(oActivity);
        ExoStyledPlayerControlViewBinding oControls = ExoStyledPlayerControlViewBinding.inflate(oInflater, oParent);
        // The parent itself comes back as root, so the control layout's views go straight into the
        // given parent; a null parent is rejected with an NPE whose message is "parent".
        assertSame(oParent, oControls.getRoot());
        assertSame(oParent, oControls.exoPlayPause.getRootView());
        assertEquals("parent", assertThrows(NullPointerException.class,
                () -> ExoStyledPlayerControlViewBinding.inflate(oInflater, null)).getMessage());

        View oLayout = oInflater.inflate(R.layout.activity_main, null);
        ViewGroup oHint = oLayout.findViewById(R.id.loaderHint);
        // The button is removed from its direct parent, loaderHint, because removeView only
        // detaches direct children. bind then finds no view with that id and names it in full.
        oHint.removeView(oLayout.findViewById(R.id.reloadButton));
        NullPointerException oMissing = assertThrows(NullPointerException.class, () -> ActivityMainBinding.bind(oLayout));
        assertEquals("Missing required view with ID: de.fenrito.m3uiptv:id/reloadButton", oMissing.getMessage());
    }
}
