package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import standin.StandInScreen;

/**
 * Stand-in for the Fyber SDK's OfferWallRequester: a request always finds the wall, and reports
 * (posted to the main looper) an Intent that opens the stand-in screen for it.
 */
public class OfferWallRequester {
    private final RequestCallback callback;

    private OfferWallRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }

    public void request(Context context) {
        final Intent intent = StandInScreen.intent(context, "Fyber offer wall", null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdAvailable(intent);
            }
        });
    }
}
