package com.adgatemedia.sdk.network;

/** Stand-in for the AdGate Media SDK's OnOfferWallLoadSuccess: told when a wall has loaded. */
public interface OnOfferWallLoadSuccess {
    void onOfferWallLoadSuccess();
}
