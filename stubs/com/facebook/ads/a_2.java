// Stand-in for the ad SDK's ad type (the SDK is not served here).
package com.facebook.ads;

public interface a_2 {
}
