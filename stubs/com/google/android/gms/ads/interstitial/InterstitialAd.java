/* Stand-in for Google Mobile Ads (play-services-ads is not served here): no ad is ever loaded. */
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    /** There is no ad: the callback always hears that loading failed. */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        callback.onAdFailedToLoad(new LoadAdError("No ad: this build has the ad stand-in"));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);
}
