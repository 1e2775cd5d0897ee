/*
 * Picks ad identifiers by build type: each lookup checks the app's debuggable flag, so debuggable
 * builds get one set of unit ids and other builds another, while the app id is fixed.
 */
package com.belmenix.belmenix;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AdInfo {

    Context context;

    AdInfo(Context context) {
        this.context = context;
    }

    public boolean isDebug() {
        // Reads the manifest flag fresh on every call.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public String interstitialAdUnitId() {
        if (isDebug()) {
            return "ca-app-pub-3940256099942544/1033173712";
        } else {
            return "ca-app-pub-0000000000000000/0000000000";
        }
    }

    public String bottomBanner() {
        if (isDebug()) {
            return "ca-app-pub-3940256099942544/6300978111";
        } else {
            return "ca-app-pub-0000000000000000/0000000001";
        }
    }

    public String appId() {
        return "ca-app-pub-0000000000000000~0000000000";
    }
}
