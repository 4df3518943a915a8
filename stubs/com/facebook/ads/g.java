// Stand-in for the ad SDK's interstitial (the SDK is not served here): it never has an ad, so nothing is shown.
package com.facebook.ads;

import android.content.Context;

public class g implements a_2 {
    private h listener;

    public g(Context context, String placementId) {
    }

    public void a(h listener) {
        this.listener = listener;
    }

    /** Load: there is no ad service, so the listener hears of an error. */
    public void a() {
        if (listener != null) {
            listener.a(this, new c());
        }
    }

    /** Whether an ad is ready: never. */
    public boolean b() {
        return false;
    }

    /** Show: there is never an ad to show. */
    public void c() {
    }
}
