/*
 * Sets up a WebView for the bundled game page: JavaScript on, media playback without a user
 * gesture from API 17, DOM storage, database and app cache on, and file and content access
 * allowed.
 */
package com.belmenix.belmenix;

import android.content.Context;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class SimpleWebView extends WebView {
    
    public SimpleWebView(Context context) {
        super(context);
        setWebChromeClient(new WebChromeClient());
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        // Clears cached resources each time one is created.
        clearCache(true);
        settings.setDatabaseEnabled(true);
        // enable HTML5 support
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
    }
}
