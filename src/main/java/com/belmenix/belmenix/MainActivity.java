/*
 * Hosts a web game full screen and feeds it platform events. The first window focus change builds
 * the layout: a SimpleWebView with WebAppInterface registered as the page's Native bridge, the
 * bundled index.html loaded shortly after, and a bottom banner ad layered on top. After that,
 * pause and focus changes are passed to the page by loading javascript: URLs that set
 * window.app.paused and call mute or unmute. Until that first focus change webView, layout and
 * adInfo are null, so other methods depend on it having run.
 */
package com.belmenix.belmenix;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends Activity {

    private SimpleWebView webView;
    private FrameLayout layout;
    private AdInfo adInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen();
    }

    //Hide the system bars and lay out behind them in sticky immersive mode
    private void fullScreen() {
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the game and silences it while the activity is in the background; focus regained
        // resumes and unmutes it. Before the first focus there is no page yet.
        if (webView != null) {
            // Loading a javascript: URL runs the snippet in the current page, so the page must
            // define window.app.
            webView.loadUrl("javascript:window.app.paused = true;");
            webView.loadUrl("javascript:window.app.mute();");
        }
    }

    /**
     * Needs layout and adInfo from the first focus setup; the banner is added after the WebView,
     * so it draws above it at the bottom edge.
     */
    protected void initializeAds() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, adInfo.appId());

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        layout.addView(adView, adViewParams);
        adView.setAdUnitId(adInfo.bottomBanner());

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
                // The banner's pixel height is only known once loaded and laid out; a 150 px
                // banner sends bottomGap(170) so the page can keep content clear of it.
                webView.loadUrl("javascript: if (window.app) {window.app.bottomGap(" + (adView.getHeight() + 20) + ");}");
            }
        });

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Covers the game with the bundled comics video and mutes the page; the first touch pauses and
     * removes the video, drops the listener and unmutes. It adds views, so it must run on the UI
     * thread, which is why the bridge posts it there.
     */
    public void showHelp() {
        final VideoView videoView = new VideoView(this);
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layout.addView(videoView, videoParams);
        videoParams.gravity = Gravity.CENTER;
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.comics));
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                videoView.pause();
                layout.removeView(videoView);
                videoView.setOnTouchListener(null);
                webView.loadUrl("javascript:window.app.unmute()");
                return false;
            }
        });
        webView.loadUrl("javascript:window.app.mute()");
        videoView.start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            fullScreen();
        } else {
            // Losing focus only mutes; pausing is left to onPause.
            webView.loadUrl("javascript:window.app.mute()");
        }
        // Setup runs only on the first focus change, so the WebView, the bridge, the layout and
        // the banner are built once; later focus gains only resume the game.
        if (webView == null) {
            webView = new SimpleWebView(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Lets the page be inspected remotely; the call exists only from KitKat.
                WebView.setWebContentsDebuggingEnabled(true);
            }
            adInfo = new AdInfo(this);
            // The page reaches the bridge as window.Native.
            webView.addJavascriptInterface(new WebAppInterface(this, webView, adInfo), "Native");
            layout = new FrameLayout(this);
            layout.setForegroundGravity(Gravity.CENTER);
            FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            setContentView(layout);
            layout.addView(webView, webViewParams);

            //Load the page shortly after the layout is attached
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("file:///android_asset/index.html");
                }
            }, 100);
            // Runs after the layout exists because the banner is added to it.
            initializeAds();
        } else if (hasFocus) {
            // Resumes only on focus gain after setup, undoing the pause from onPause.
            webView.loadUrl("javascript:window.app.paused = false;");
            webView.loadUrl("javascript:window.app.unmute()");
        }
    }
}
