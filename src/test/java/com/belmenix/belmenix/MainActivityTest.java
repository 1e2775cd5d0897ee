/*
 * Robolectric tests drive MainActivity through the launcher path in Launch and check the results.
 * They cover the layout built on first focus and the delayed page load, mute and unmute on pause
 * and focus changes, and where the banner sits. They also cover the ad unit choice and the help
 * video. The tests read the outcome from the WebView's last loaded URL and the view tree.
 */
package com.belmenix.belmenix;

import static com.belmenix.belmenix.Launch.bridge;
import static com.belmenix.belmenix.Launch.launch;
import static com.belmenix.belmenix.Launch.lastUrl;
import static com.belmenix.belmenix.Launch.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * These flags are what each focus gain is expected to set: an immersive, sticky full screen
     * with hidden navigation.
     */
    private static final int FULL_SCREEN = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    @Test
    public void firstFocusBuildsThePageOnceAndLoadsIt() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        FrameLayout layout = layout(activity);
        assertEquals(FULL_SCREEN, activity.getWindow().getDecorView().getSystemUiVisibility());
        // The layout holds the WebView at index 0 and the banner at index 1.
        assertEquals(2, layout.getChildCount());
        assertTrue(layout.getChildAt(0) instanceof SimpleWebView);
        assertTrue(layout.getChildAt(1) instanceof AdView);
        WebAppInterface bridge = bridge(activity);
        assertNotNull(bridge);

        // The page load is posted with a 100 ms delay. At 99 ms only JavaScript URLs have been
        // loaded; one more millisecond brings the page file.
        ShadowLooper.idleMainLooper(99, TimeUnit.MILLISECONDS);
        assertTrue(lastUrl(activity).startsWith("javascript:"));
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals("file:///android_asset/index.html", lastUrl(activity));

        // A later focus gain has to reuse the layout, its two children and the bridge instead of
        // building them again.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        assertSame(layout, layout(activity));
        assertEquals(2, layout.getChildCount());
        assertSame(bridge, bridge(activity));
    }

    @Test
    public void pauseAndFocusLossMuteTheGameAndFocusGainResumesIt() throws Exception {
        // Paused before its first window focus, when it has no page yet.
        Robolectric.buildActivity(MainActivity.class).setup().pause();

        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        controller.pause();
        // Pause sends mute with a trailing semicolon and focus loss sends it without one. The
        // exact strings tell the two paths apart.
        assertEquals("javascript:window.app.mute();", lastUrl(activity));
        controller.windowFocusChanged(false);
        assertEquals("javascript:window.app.mute()", lastUrl(activity));

        // The flags are cleared first, so the assertion below proves that the focus gain sets them
        // again.
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
        controller.windowFocusChanged(true);
        assertEquals("javascript:window.app.unmute()", lastUrl(activity));
        assertEquals(FULL_SCREEN, activity.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void loadedBannerAtTheBottomGivesThePageItsHeightPlus20() throws Exception {
        MainActivity activity = launch().get();
        // Idling runs the banner's post after layout, which reports the ad as loaded and makes the
        // activity send the bottom gap.
        ShadowLooper.idleMainLooper();
        View banner = layout(activity).getChildAt(1);
        // The banner is 50 dp tall. At density 1.0 that is 50 px, and the page gets bottomGap(70).
        int height = Math.round(50 * activity.getResources().getDisplayMetrics().density);
        assertEquals(height, banner.getHeight());
        // The banner's bottom edge meets the layout's bottom edge, so it is pinned to the bottom.
        assertEquals(layout(activity).getHeight(), banner.getBottom());
        assertEquals("javascript: if (window.app) {window.app.bottomGap(" + (height + 20) + ");}", lastUrl(activity));
    }

    @Test
    public void adUnitsAreTheTestOnesOnlyWhenDebuggable() throws Exception {
        MainActivity activity = launch().get();
        AdInfo adInfo = new AdInfo(activity);
        assertEquals("ca-app-pub-0000000000000000/0000000001", adInfo.bottomBanner());
        assertEquals("ca-app-pub-0000000000000000/0000000000", adInfo.interstitialAdUnitId());

        // The flag is set after the AdInfo is built and the answers still change, so AdInfo has to
        // read the flag on each call.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals("ca-app-pub-3940256099942544/6300978111", adInfo.bottomBanner());
        assertEquals("ca-app-pub-3940256099942544/1033173712", adInfo.interstitialAdUnitId());
    }

    @Test
    public void helpPlaysTheVideoOverTheGameUntilATouch() throws Exception {
        MainActivity activity = launch().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Help does not wait for an interstitial: none is loaded here.
        Field interstitialAd = WebAppInterface.class.getDeclaredField("interstitialAd");
        interstitialAd.setAccessible(true);
        Field loaded = InterstitialAd.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.setBoolean(interstitialAd.get(bridge(activity)), false);
        bridge(activity).help();
        ShadowLooper.idleMainLooper();
        FrameLayout layout = layout(activity);
        // The video is added as the last child, so it is drawn over the game.
        VideoView video = (VideoView) layout.getChildAt(layout.getChildCount() - 1);
        // The URI is built from the package name and the raw resource id.
        assertEquals("android.resource://com.belmenix.belmenix/" + R.raw.comics, shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals("javascript:window.app.mute()", lastUrl(activity));

        // A single ACTION_DOWN is enough to remove the video and give the game its sound back.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNull(video.getParent());
        assertEquals("javascript:window.app.unmute()", lastUrl(activity));
    }
}
