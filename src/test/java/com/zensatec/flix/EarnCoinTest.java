/*
 * Tests the Earn tab: where each row leads, the toasts for rows whose offer or survey is not
 * ready, the text for an India user, and the invite-code dialog with its checks on the server.
 * earn signs in a new user on a new install each time, so calling it twice yields two users and
 * the first user's id can be used as an invite code. click and submit clear the last toast first,
 * so a later toast check sees only what the tap caused.
 */
package com.zensatec.flix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zensatec.flix.Activity.BestOffers;
import com.zensatec.flix.Activity.Invite;
import com.zensatec.flix.Activity.MainActivity;
import com.zensatec.flix.Activity.Survey_Offer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInScreen;
import theoremreach.com.theoremreach.TheoremReach;

@RunWith(RobolectricTestRunner.class)
public class EarnCoinTest {
    MainActivity main;

    /** A new user on a new install, on the Earn tab. */
    void earn() {
        main = Backend.signIn().get();
        main.findViewById(R.id.tab_earn).performClick();
        // Runs the posted work of the tab switch, so the Earn views are in place before any
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String id() {
        return Backend.prefs().getString("objectid", null);
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Taps view id of a; returns the activity it started, if any. */
    static Intent click(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads starts from the application's shadow, so starts made through any context are seen;
        // it returns null when nothing was started and consumes the intent it returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String target(Intent i) {
        // Intents that carry EXTRA_NAME are matched by that text; all others by their component's
        // class name.
        return i.hasExtra(StandInScreen.EXTRA_NAME) ? i.getStringExtra(StandInScreen.EXTRA_NAME)
                : i.getComponent().getClassName();
    }

    @Test
    public void rowsOpenTheirTargets() {
        earn();
        assertEquals(Invite.class.getName(), target(click(main, R.id.ref_offer)));
        // The offer-wall and reward-center texts end with the user's objectid, so each opens for
        // the signed-in user.
        assertEquals("ayeT-Studios offer wall for user " + id(), target(click(main, R.id.gold_offer)));
        assertEquals("Fyber offer wall", target(click(main, R.id.pre_offers)));
        assertEquals(BestOffers.class.getName(), target(click(main, R.id.bestoffers)));
        assertEquals(Survey_Offer.class.getName(), target(click(main, R.id.surveyoffer)));
        assertEquals("TheoremReach reward center for user " + id(), target(click(main, R.id.thsurvey)));
    }

    @Test
    public void offerRowsWithoutAnOffer() {
        earn();
        // The tab's fragment is made, but the Fyber wall's answer has not arrived yet.
        main.findViewById(R.id.tab_earn).performClick();
        // Runs a single queued task, not the whole queue, so the offer row is tapped before the
        // wall's answer is handled.
        shadowOf(Looper.getMainLooper()).runOneTask();
        main.findViewById(R.id.pre_offers).performClick();
        assertEquals("Offer not ready yet...", ShadowToast.getTextOfLatestToast());
        // TheoremReach has no survey for this user.
        TheoremReach.initWithApiKeyAndUserIdAndActivityContext("k", "", main);
        assertNull(click(main, R.id.thsurvey));
        assertEquals("No survey!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "en-rIN")
    public void tier4Text() {
        earn();
        // An India user lands in group Tier_4, which gets a 100-coin invite text and no pre_offers
        // row; the default locale gets 250 coins and the row.
        assertEquals("Tier_4", Backend.prefs().getString("group", null));
        assertEquals("Enter code to get 100 coins", text(R.id.tv_invite_code));
        assertEquals(View.GONE, main.findViewById(R.id.pre_offers).getVisibility());
    }

    View dialog() {
        main.findViewById(R.id.invite_code).performClick();
        // The root view of a view inside the dialog is the dialog's decor view, from which submit
        // finds the code field and the notice.
        return ShadowDialog.getLatestDialog().findViewById(R.id.submit).getRootView();
    }

    /** Submits code and waits for the reply; returns the dialog's notice. */
    static String submit(View d, String code) {
        ShadowToast.reset();
        ((EditText) d.findViewById(R.id.invitcode)).setText(code);
        d.findViewById(R.id.submit).performClick();
        // The wait ends on any outcome: submit clickable again after a failed reply, a toast, or
        // the dialog closed after success.
        Backend.await(() -> d.findViewById(R.id.submit).isClickable() || ShadowToast.getTextOfLatestToast() != null
                || !ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) d.findViewById(R.id.notice4)).getText().toString();
    }

    @Test
    public void inviteCodeCreditsCoins() throws Exception {
        earn();
        String ref = id();
        // The second earn signs in a new user, so ref is another user's id and can be redeemed.
        earn();
        assertEquals("Enter code to get 250 coins", text(R.id.tv_invite_code));
        assertEquals(View.VISIBLE, main.findViewById(R.id.pre_offers).getVisibility());
        View d = dialog();
        // An empty code is refused by the dialog itself and shown in the notice.
        assertEquals("Enter valid code", submit(d, ""));
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // A null active network makes the dialog report no connection; the saved info is put back
        // so the next submits reach the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        submit(d, ref);
        assertEquals("No Internet!!!", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(net);
        assertEquals("Code is not valid!", submit(d, "nope"));
        // Setting the code owner's country to India makes it differ from this user's, so the code
        // is refused; setting it back lets it pass.
        Backend.rest("PUT", "users/" + ref, "{\"Country\":\"India\"}");
        assertEquals("Code is not valid in your country!", submit(d, ref));
        Backend.rest("PUT", "users/" + ref, "{\"Country\":\"United States\"}");
        submit(d, ref);
        assertEquals("250 coins credited!", ShadowToast.getTextOfLatestToast());
        assertEquals(250, Backend.prefs().getInt("coin", 0));
        assertEquals("250", text(R.id.tv_coin));
        // After the credit the invite row is hidden, and it stays hidden when the Earn tab is
        // opened again.
        assertEquals(View.GONE, main.findViewById(R.id.invite_code).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(main, R.id.tab_earn);
        assertEquals(View.GONE, main.findViewById(R.id.invite_code).getVisibility());
    }

    @Test
    public void takenHidesRowAndFailureAllowsRetry() throws Exception {
        earn();
        // With RefCode already set on this user, submitting closes the dialog and hides the row
        // without crediting coins.
        Backend.rest("PUT", "users/" + id(), "{\"RefCode\":\"x\"}");
        submit(dialog(), "x");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, main.findViewById(R.id.invite_code).getVisibility());
        assertEquals("0", text(R.id.tv_coin));
        earn();
        View d = dialog();
        // Deleting this user on the server makes the next submit fail, which must show an error
        // toast, hide the spinner and leave submit clickable for another try.
        Backend.rest("DELETE", "users/" + id(), null);
        submit(d, "x");
        assertEquals("Some error...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, d.findViewById(R.id.progresswindow).getVisibility());
        assertTrue(d.findViewById(R.id.submit).isClickable());
    }
}
