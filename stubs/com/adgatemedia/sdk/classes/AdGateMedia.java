package com.adgatemedia.sdk.classes;

import android.content.Context;

import com.adgatemedia.sdk.network.OnOfferWallLoadFailed;
import com.adgatemedia.sdk.network.OnOfferWallLoadSuccess;

import java.util.HashMap;

import standin.StandInScreen;

/**
 * Stand-in for the AdGate Media SDK's AdGateMedia: a wall loads at once for the given wall code
 * and user; showing it uses the loaded wall up, opens the stand-in screen for it and reports the
 * wall closed when that screen finishes. Showing with no wall loaded does nothing.
 */
public class AdGateMedia {
    private static AdGateMedia instance;
    private String loadedWall;

    public interface OnOfferWallClosed {
        void onOfferWallClosed();
    }

    public static AdGateMedia getInstance() {
        if (instance == null)
            instance = new AdGateMedia();
        return instance;
    }

    public void loadOfferWall(Context context, String wallCode, String userId, HashMap<String, String> subIds,
                              OnOfferWallLoadSuccess success, OnOfferWallLoadFailed failed) {
        loadedWall = "AdGate Media offer wall " + wallCode + " for user " + userId;
        success.onOfferWallLoadSuccess();
    }

    public void showOfferWall(Context context, final OnOfferWallClosed closed) {
        if (loadedWall == null)
            return;
        String wall = loadedWall;
        loadedWall = null;
        context.startActivity(StandInScreen.intent(context, wall, new Runnable() {
            @Override
            public void run() {
                closed.onOfferWallClosed();
            }
        }));
    }
}
