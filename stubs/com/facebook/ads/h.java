// Stand-in for the ad SDK's interstitial listener (the SDK is not served here): only the callbacks the app implements.
package com.facebook.ads;

public interface h {
    void a(a_2 ad);

    void b(a_2 ad);

    void a(a_2 ad, c error);

    void c(a_2 ad);

    void d(a_2 ad);

    void e(a_2 ad);
}
