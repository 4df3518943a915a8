// Stand-in for the ad SDK's error type (the SDK is not served here).
package com.facebook.ads;

public class c {
}
