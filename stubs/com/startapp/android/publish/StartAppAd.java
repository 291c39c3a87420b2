// Stand-in for the StartApp ads SDK's interstitial (not served here): it shows nothing.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    /**
     * Always false and shows nothing, unlike StartApp, which shows a loaded ad.
     */
    public boolean showAd() {
        return false;
    }

    public void loadAd() {
    }
}
