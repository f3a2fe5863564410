package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * What the stand-ins for the Facebook Audience Network SDK's ads share: an ad loads at once
 * (onAdLoaded is posted to the main looper), show() uses the loaded ad up and posts what the
 * shown ad reports, destroy() invalidates the ad and drops its pending reports.
 */
abstract class StandInAd<L extends AdListener> implements Ad {
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    L listener;
    private boolean loaded;
    private boolean invalidated;

    /** Reports to the listener what a shown ad reports. */
    abstract void reportShown();

    public void setAdListener(L adListener) {
        listener = adListener;
    }

    public void loadAd() {
        if (invalidated)
            return;
        loaded = true;
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onAdLoaded(StandInAd.this);
            }
        });
    }

    public boolean show() {
        if (!loaded || invalidated)
            return false;
        loaded = false;
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    reportShown();
            }
        });
        return true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    public void destroy() {
        invalidated = true;
        loaded = false;
        mainThread.removeCallbacksAndMessages(null);
    }
}
