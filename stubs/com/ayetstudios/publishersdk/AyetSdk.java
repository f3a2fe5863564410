package com.ayetstudios.publishersdk;

import android.app.Application;
import android.content.Intent;

import standin.StandInScreen;

/**
 * Stand-in for the ayeT-Studios publisher SDK's AyetSdk: initialised with a user id, it shows the
 * offer wall as the stand-in screen.
 */
public class AyetSdk {
    private static String userId;

    public static void init(Application application, String user) {
        userId = user;
    }

    public static boolean isInitialized() {
        return userId != null && !userId.isEmpty();
    }

    public static void showOfferwall(Application application) {
        if (!isInitialized())
            return;
        application.startActivity(StandInScreen.intent(application, "ayeT-Studios offer wall for user " + userId, null)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
