package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import standin.StandInScreen;

/**
 * Stand-in for the Fyber SDK's RewardedVideoRequester: a request always finds a video, and reports
 * (posted to the main looper) an Intent that opens the stand-in screen for it; that screen
 * finishes with RESULT_OK and the extra "ENGAGEMENT_STATUS" = "CLOSE_FINISHED" (video watched).
 */
public class RewardedVideoRequester {
    private final RequestCallback callback;

    private RewardedVideoRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static RewardedVideoRequester create(RequestCallback callback) {
        return new RewardedVideoRequester(callback);
    }

    public void request(Context context) {
        final Intent intent = StandInScreen.intent(context, "Fyber rewarded video", null)
                .putExtra(StandInScreen.EXTRA_RESULT_KEY, "ENGAGEMENT_STATUS")
                .putExtra(StandInScreen.EXTRA_RESULT_VALUE, "CLOSE_FINISHED");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdAvailable(intent);
            }
        });
    }
}
