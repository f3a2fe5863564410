/*
 * Robolectric tests of the offer walls, invite, and help screens. Each test signs in, builds one
 * screen into the screen field and clicks its views, then checks the Intent the click returned,
 * the clipboard or the latest toast. click() delegates to EarnCoinTest.click, and blocked() treats
 * a null result as nothing started. offline() clears the active network so the same clicks must be
 * refused with "No Internet!". Both helpers act on screen, so it must be set first.
 */
package com.zensatec.flix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.adscendmedia.sdk.ui.OffersActivity;
import com.zensatec.flix.Activity.BestOffers;
import com.zensatec.flix.Activity.Help;
import com.zensatec.flix.Activity.Invite;
import com.zensatec.flix.Activity.MainActivity;
import com.zensatec.flix.Activity.MyRef;
import com.zensatec.flix.Activity.Survey_Offer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInScreen;

@RunWith(RobolectricTestRunner.class)
public class OfferScreensTest {
    /**
     * The activity under test, set by signIn() or directly. click() and offline() act on it.
     */
    Activity screen;

    /**
     * Signs in first so prefs hold the user, then runs the screen c fully through setup(). Returns
     * the stored "objectid", the id that the walls and the invite code carry.
     */
    String signIn(Class<? extends Activity> c) {
        Backend.signIn();
        screen = Robolectric.buildActivity(c).setup().get();
        return Backend.prefs().getString("objectid", null);
    }

    Intent click(int id) {
        return EarnCoinTest.click(screen, id);
    }

    void offline() {
        // A null active NetworkInfo on the shadow ConnectivityManager is how the screens see no
        // connection.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * A click while offline must start nothing and show the "No Internet!" toast.
     */
    void blocked(int id) {
        assertNull(click(id));
        assertEquals("No Internet!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bestOffersOpenWallsWithUserId() {
        String id = signIn(BestOffers.class);
        // Each wall is keyed to the signed-in user. The URL ends with userId=objectid, the
        // OffersActivity sub_id is "winfx-" plus the id, and the third wall's name is built from
        // its wall code and the user id.
        assertEquals("https://wall.wannads.com/wall?apiKey=YOUR_WANNADS_API_KEY&userId=" + id,
                click(R.id.wann_offers).getDataString());
        Intent adscend = click(R.id.adscend_offers);
        assertEquals(OffersActivity.class.getName(), adscend.getComponent().getClassName());
        assertEquals("winfx-" + id, adscend.getStringExtra("sub_id"));
        String adgate = "AdGate Media offer wall YOUR_ADGATE_WALL_CODE for user " + id;
        Intent wall = click(R.id.adgate_offers);
        assertEquals(adgate, wall.getStringExtra(StandInScreen.EXTRA_NAME));
        // Closing the wall reloads it, so it shows again.
        Robolectric.buildActivity(StandInScreen.class, wall).setup().get().finish();
        assertEquals(adgate, click(R.id.adgate_offers).getStringExtra(StandInScreen.EXTRA_NAME));
        // After going offline, each of the three wall buttons must be refused.
        offline();
        blocked(R.id.wann_offers);
        blocked(R.id.adscend_offers);
        blocked(R.id.adgate_offers);
    }

    @Test
    public void surveyOfferOpensWallWithUserId() {
        String id = signIn(Survey_Offer.class);
        // The survey wall uses its own path and key but the same userId suffix.
        assertEquals("https://wall.wannads.com/surveywall?apiKey=YOUR_SURVEY_API_KEY&userId=" + id,
                click(R.id.survey_offers).getDataString());
        offline();
        blocked(R.id.survey_offers);
    }

    @Test
    public void inviteShowsSharesAndCopiesCode() {
        String id = signIn(Invite.class);
        // The referral code shown is the user's objectid itself.
        assertEquals(id, ((TextView) screen.findViewById(R.id.refferalcode)).getText().toString());
        Intent share = click(R.id.share);
        // Sharing goes through a chooser. The send Intent inside it carries the text, with the
        // code followed by a newline.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Code - " + id + "\n"));
        // Tapping the code row copies it: the first clip item must be the id, with a confirming
        // toast.
        click(R.id.ll_code);
        ClipboardManager cb = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Code Copied!", ShadowToast.getTextOfLatestToast());
        assertEquals(MyRef.class.getName(), click(R.id.myreff).getComponent().getClassName());
        // A group without a layout of its own gets Tier_4's.
        Backend.prefs().edit().remove("group").commit();
        // A fresh Invite built after the group was removed must still show the same code.
        Activity other = Robolectric.buildActivity(Invite.class).setup().get();
        assertEquals(id, ((TextView) other.findViewById(R.id.refferalcode)).getText().toString());
    }

    @Test
    public void helpMailsSupportWithVersionAndUser() {
        MainActivity main = Backend.signIn().get();
        main.findViewById(R.id.help).performClick();
        // The Intent the help button started is handed to Help, so the screen gets the same extras
        // MainActivity gave it.
        Intent help = shadowOf(main).getNextStartedActivity();
        screen = Robolectric.buildActivity(Help.class, help).setup().get();
        // The policy button starts a chooser. Its EXTRA_INTENT is the mail Intent of type
        // message/rfc822.
        Intent mail = click(R.id.policy).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Winflix V 1 Android App", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is passed as the assertion message so a failure prints it. It must name the
        // user and then their objectid on consecutive lines.
        assertTrue(body, body.contains("User Name: " + Backend.prefs().getString("name", null)
                + "\nUser: " + Backend.prefs().getString("objectid", null) + "\n"));
    }
}
