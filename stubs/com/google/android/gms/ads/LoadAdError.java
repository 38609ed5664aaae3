/* Stand-in for Google Mobile Ads (play-services-ads is not served here): no ad is ever loaded. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
