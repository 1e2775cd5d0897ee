package com.belmenix.belmenix;

import static com.belmenix.belmenix.Launch.bridge;
import static com.belmenix.belmenix.Launch.launch;
import static com.belmenix.belmenix.Launch.lastUrl;
import static com.belmenix.belmenix.Launch.webView;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WebAppInterfaceTest {

    private static final String PAUSED = "javascript:window.app.paused = true;";
    private static final long THREE_MINUTES = 3 * 60 * 1000;

    @Test
    public void interstitialShowsAtMostOnceInThreeMinutesAndIsReplaced() throws Exception {
        MainActivity activity = launch().get();
        WebAppInterface bridge = bridge(activity);
        Field lastAdShow = WebAppInterface.class.getDeclaredField("lastAdShow");
        lastAdShow.setAccessible(true);

        showFullScreenAd(activity, bridge);
        assertEquals("about:blank", lastUrl(activity));

        lastAdShow.setLong(bridge, System.currentTimeMillis() - THREE_MINUTES - 1000);
        showFullScreenAd(activity, bridge);
        assertEquals(PAUSED, lastUrl(activity));

        showFullScreenAd(activity, bridge);
        assertEquals("about:blank", lastUrl(activity));

        lastAdShow.setLong(bridge, System.currentTimeMillis() - THREE_MINUTES - 1000);
        showFullScreenAd(activity, bridge);
        assertEquals(PAUSED, lastUrl(activity));
    }

    private static void showFullScreenAd(MainActivity activity, WebAppInterface bridge) {
        webView(activity).loadUrl("about:blank");
        bridge.showFullScreenAd();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void versionIsTheManifestsVersionName() throws Exception {
        assertEquals("1.0", bridge(launch().get()).version());
    }
}
