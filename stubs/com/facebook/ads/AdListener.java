package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK's AdListener: what every ad reports. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
