/*
 * Robolectric tests of redeeming coins from MainActivity's Redeem tab. open() sets the same coin
 * count on the backend user and in prefs, then opens the tab's list. tap() clicks a row and
 * returns the Intent it started, and redeem() builds that screen. press() clicks Redeem and
 * returns the dialog shown, or null, and yes() confirms it. Every helper idles the main looper so
 * posted work has run before any check, while backend replies are waited for with Backend.await.
 */
package com.zensatec.flix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zensatec.flix.Activity.MainActivity;
import com.zensatec.flix.Activity.Redeem_Netflix;
import com.zensatec.flix.Activity.Redeem_Paytm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Redeem catalogue and Redeem_Netflix / Redeem_Paytm from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class RedeemTest {
    /**
     * Set by open() and used by tab() and tap(); list is reset whenever a test reopens the Redeem
     * tab.
     */
    MainActivity main;
    ListView list;

    /** Signs in with coins, opens the Redeem tab. */
    void open(int coins) throws Exception {
        main = Backend.signIn().get();
        // Coins go to both the backend and prefs so the screen's local check and the backend
        // agree, until a test changes one of them.
        Backend.rest("PUT", "users/" + Backend.prefs().getString("objectid", ""), "{\"Coin\":" + coins + "}");
        Backend.prefs().edit().putInt("coin", coins).commit();
        list = tab(R.id.tab_redeem, R.id.list_item1);
    }

    <T extends View> T tab(int tab, int view) {
        // Idling the main looper lets the fragment transaction and its list setup run before the
        // view is looked up in the activity.
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(view);
    }

    Intent tap(int i) {
        // Position and id are both i; getChildAt(i) needs the row to be laid out already.
        list.performItemClick(list.getChildAt(i), i, i);
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the tap started no activity, as the India and offline tests expect.
        return shadowOf(main).getNextStartedActivity();
    }

    static String text(Object v, int id) {
        // An Activity is searched through its window's decor view; a View is searched directly.
        return ((TextView) (v instanceof View ? (View) v : ((android.app.Activity) v).getWindow().getDecorView()).findViewById(id)).getText().toString();
    }

    /** Taps item i, opens the screen it starts and presses Redeem; returns the screen. */
    Redeem_Netflix redeem(int i) throws Exception {
        Intent in = tap(i);
        // The started class is cast to Redeem_Netflix, so an Intent naming Redeem_Paytm builds
        // that subclass. setup() takes it through resume.
        return Robolectric.buildActivity(Class.forName(in.getComponent().getClassName()).asSubclass(Redeem_Netflix.class), in).setup().get();
    }

    static Dialog press(Redeem_Netflix r) {
        // Reset so a press that shows no dialog returns null rather than an earlier dialog.
        ShadowDialog.reset();
        r.findViewById(R.id.redeem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Confirms through the positive button; the cast requires the press to have shown an
     * AlertDialog.
     */
    static void yes(Dialog d) {
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void usCatalogueRedeemsNetflixIntoPendingReward() throws Exception {
        open(5000);
        // Expected rows in list order: name, value and coin price.
        String[][] rows = {{"Amazon Gift Card", "$5", "1000"}, {"Amazon Gift Card", "$15", "3000"}, {"Netflix Gift Card", "$25", "5000"}};
        assertEquals(3, list.getCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.name));
            assertEquals(rows[i][1], text(row, R.id.value));
            assertEquals(rows[i][2], text(row, R.id.coins));
            // The first two rows share an icon and the third has the Netflix one, compared by the
            // resource the drawable came from.
            assertEquals(i < 2 ? R.drawable.ic_amazon : R.drawable.ic_netflix,
                    shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        }
        Redeem_Netflix r = redeem(2);
        // Name, value, price and balance are joined, so row 2's 5000 price and the user's 5000
        // coins are both checked in one string.
        assertEquals("Netflix Gift Card$255000 coinsYour coins: 5000", text(r, R.id.name) + text(r, R.id.value) + text(r, R.id.coins) + text(r, R.id.mycoin));
        yes(press(r));
        // The screen finishes only after the backend accepts. 5000 - 5000 then leaves 0 in both
        // prefs and the backend record.
        Backend.await(r::isFinishing);
        assertEquals("Redeem request sent!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Backend.prefs().getInt("coin", -1));
        assertEquals(0, Backend.rest("GET", "users/" + Backend.prefs().getString("objectid", ""), null).getInt("Coin"));
        // The rewards tab's list fills after its own fetch, so its first row is awaited before
        // reading name and status.
        ListView history = tab(R.id.tab_rewards, R.id.winner_list);
        Backend.await(() -> history.getChildCount() > 0);
        assertEquals("Netflix Gift Card $25Pending", text(history.getChildAt(0), R.id.name) + text(history.getChildAt(0), R.id.status));
        // A country without a catalogue of its own gets the United States' one.
        Backend.prefs().edit().putString("country", "Nowhere").commit();
        list = tab(R.id.tab_redeem, R.id.list_item1);
        assertEquals(3, list.getCount());
    }

    @Test
    public void tooFewCoinsAreRefusedHereAndByBackend() throws Exception {
        // 999 is one short of row 0's 1000 price, so the press shows no dialog and only toasts.
        open(999);
        Redeem_Netflix r = redeem(0);
        assertNull(press(r));
        assertEquals("Not enough coins!", ShadowToast.getTextOfLatestToast());
        // The stored coins say enough, the backend knows better: its count is kept and shown.
        Backend.prefs().edit().putInt("coin", 1000).commit();
        yes(press(r));
        // Confirming sends the request, and the refusal re-enables Redeem. The screen must then
        // show and store the backend's 999 and stay open.
        Backend.await(() -> r.findViewById(R.id.redeem).isEnabled());
        assertEquals("Your coins: 999", text(r, R.id.mycoin));
        assertEquals(999, Backend.prefs().getInt("coin", 0));
        assertFalse(r.isFinishing());
    }

    @Test
    @Config(qualifiers = "en-rIN")
    public void indiaPaytmAsksNumberAndNetflixIsNotAvailable() throws Exception {
        // The Indian locale gives a four-row catalogue; 400 coins are set so row 0 can be
        // redeemed.
        open(400);
        assertEquals(4, list.getCount());
        assertNull(tap(3));
        Dialog sorry = ShadowDialog.getLatestDialog();
        assertTrue(sorry.isShowing());
        // Row 3 starts nothing and shows a dialog that back does not dismiss.
        sorry.onBackPressed();
        assertTrue(sorry.isShowing());
        assertEquals(Redeem_Netflix.class.getName(), tap(1).getComponent().getClassName());
        // Row 1 opens Redeem_Netflix, but row 0 builds Redeem_Paytm, which needs a number.
        Redeem_Netflix p = redeem(0);
        assertTrue(p instanceof Redeem_Paytm);
        // With the number empty, the press shows no dialog and makes the notice visible instead.
        assertNull(press(p));
        assertEquals(View.VISIBLE, p.findViewById(R.id.notice).getVisibility());
        assertEquals("Enter mobile number", text(p, R.id.tv_notice));
        ((TextView) p.findViewById(R.id.number)).setText("9876543210");
        yes(press(p));
        Backend.await(p::isFinishing);
        String id = Backend.prefs().getString("objectid", "");
        // Reward rows are filtered by User with a URL-encoded where JSON; the first result is the
        // one just created.
        org.json.JSONObject row = Backend.rest("GET", "classes/Reward?where=" + java.net.URLEncoder.encode("{\"User\":\"" + id + "\"}", "UTF-8"), null).getJSONArray("results").getJSONObject(0);
        assertEquals("PayTm Cash ₹130 9876543210", row.getString("Name") + " " + row.getString("number"));
        // 400 coins are all spent, so prefs drop to 0.
        assertEquals(0, Backend.prefs().getInt("coin", -1));
    }

    @Test
    public void offlineOnlyToasts() throws Exception {
        open(5000);
        Redeem_Netflix r = redeem(0);
        // Going offline after the screen is built checks the press itself, not the screen's start.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(press(r));
        assertEquals("No Internet!", ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion sees only the toast from the tap, not the earlier one from
        // the press.
        ShadowToast.reset();
        assertNull(tap(0));
        assertEquals("No Internet!", ShadowToast.getTextOfLatestToast());
    }
}
