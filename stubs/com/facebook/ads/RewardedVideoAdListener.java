package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK's RewardedVideoAdListener. */
public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
