package com.adgatemedia.sdk.network;

/** Stand-in for the AdGate Media SDK's OnOfferWallLoadFailed: told why a wall failed to load (never, here). */
public interface OnOfferWallLoadFailed {
    void onOfferWallLoadFailed(String reason);
}
