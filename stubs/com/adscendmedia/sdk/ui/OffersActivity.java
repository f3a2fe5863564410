package com.adscendmedia.sdk.ui;

import android.content.Context;
import android.content.Intent;

import standin.StandInScreen;

/**
 * Stand-in for the Adscend Media SDK's OffersActivity, the screen of its offer wall: the plain
 * stand-in screen, opened with the publisher, wall and sub ids ("pub_id", "wall_id", "sub_id").
 */
public class OffersActivity extends StandInScreen {

    public static Intent getIntentForOfferWall(Context context, String pubId, String wallId, String subId) {
        return new Intent(context, OffersActivity.class)
                .putExtra(EXTRA_NAME, "Adscend Media offer wall for user " + subId)
                .putExtra("pub_id", pubId)
                .putExtra("wall_id", wallId)
                .putExtra("sub_id", subId);
    }
}
