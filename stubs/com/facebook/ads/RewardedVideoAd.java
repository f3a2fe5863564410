package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook Audience Network SDK's RewardedVideoAd: loads at once; when shown it
 * reports the video completed, then closed.
 */
public class RewardedVideoAd extends StandInAd<RewardedVideoAdListener> {

    public RewardedVideoAd(Context context, String placementId) {
    }

    @Override
    void reportShown() {
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }
}
