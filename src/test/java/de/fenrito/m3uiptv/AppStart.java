package de.fenrito.m3uiptv;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start under Robolectric, its host here: launches MainActivity as Android does, plays
 * -Dstream (when given) through the bridge the page calls, as its Play button does, and keeps the
 * main looper running for -Dseconds (10 unless given), with the log on stdout.
 * Run by the README's start command, not by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws InterruptedException {
        ShadowLog.stream = System.out;
        MainActivity oActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String sStream = System.getProperty("stream");
        if (sStream != null) {
            WebUiBridge oBridge = (WebUiBridge) shadowOf(oActivity.oM3uWebView).getJavascriptInterface("Android");
            oBridge.playStream(sStream, "", "", "");
        }

        long lEnd = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(Long.getLong("seconds", 10));
        while (System.currentTimeMillis() < lEnd) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }
}
