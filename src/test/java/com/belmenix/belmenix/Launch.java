/*
 * Shared helpers launch MainActivity through its launcher intent and walk its view tree: the
 * content view's first child is the game layout, its first child is the WebView, and that
 * WebView's shadow gives the JavaScript bridge and the last loaded URL. Each accessor goes through
 * layout(), so it needs an activity that has already gained window focus.
 */
package com.belmenix.belmenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric as a launcher does: the manifest's launcher intent, then window
 * focus. README's start command runs start(); the tests start the app through launch().
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /**
     * The cast is unchecked because buildActivity is typed by the class found at run time. The
     * launcher is expected to name MainActivity.
     */
    @SuppressWarnings("unchecked")
    static ActivityController<MainActivity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The intent is resolved from the manifest's launcher entry, so a change to that entry
        // changes what every test starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume. windowFocusChanged(true)
        // then delivers the first focus, which builds the page.
        return (ActivityController<MainActivity>) Robolectric.buildActivity(activity, intent).setup().windowFocusChanged(true);
    }

    /** The layout that MainActivity builds on its first focus. */
    static FrameLayout layout(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The page layout is taken as the only content child, at index 0.
        return (FrameLayout) content.getChildAt(0);
    }

    static WebView webView(Activity activity) {
        // The WebView has to stay the layout's first child. The banner and any video come after
        // it.
        return (WebView) layout(activity).getChildAt(0);
    }

    static WebAppInterface bridge(Activity activity) {
        // The bridge is looked up by the name "Native" under which it was added to the WebView.
        return (WebAppInterface) shadowOf(webView(activity)).getJavascriptInterface("Native");
    }

    static String lastUrl(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = launch().get();
        // Idling 100 ms lets the delayed page load run, so the printed URL is the page file.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        System.out.println(activity.getClass().getName() + " loaded " + lastUrl(activity));
    }
}
