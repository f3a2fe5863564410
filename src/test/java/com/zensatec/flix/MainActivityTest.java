/*
 * Robolectric tests of MainActivity's start, tabs and exit dialog. Each test signs in through
 * Backend, then checks what the activity stored in SharedPreferences (Backend.prefs()) against its
 * views and against the user record read back with Backend.rest. The first test changes that
 * record between two starts, so it can tell a reused user and a fresh coin fetch apart from values
 * cached in prefs.
 */
package com.zensatec.flix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zensatec.flix.Activity.MainActivity;
import com.zensatec.flix.Fragment.Earn_Coin;
import com.zensatec.flix.Fragment.Fragment_History;
import com.zensatec.flix.Fragment.Play_Games;
import com.zensatec.flix.Fragment.Redeem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstRunSignsInAndLaterStartReusesTheUser() throws Exception {
        // On first sign-in the stored "name" must equal the backend record's "Name". Under the
        // default locale, country is United States and group is Tier_1, and the coin view starts
        // at "0".
        MainActivity activity = Backend.signIn().get();
        SharedPreferences p = Backend.prefs();
        String id = p.getString("objectid", null);
        JSONObject user = Backend.rest("GET", "users/" + id, null);
        assertEquals(user.getString("Name"), p.getString("name", null));
        assertEquals("United States", p.getString("country", null));
        assertEquals("Tier_1", p.getString("group", null));
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_coin)).getText().toString());

        // A later start keeps the user and shows the coins that the backend holds.
        Backend.rest("PUT", "users/" + id, "{\"Coin\":70}");
        TextView coins = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.tv_coin);
        // The coin text is polled because it arrives after setup() returns. An unchanged
        // "objectid" then shows that no second user was created, and prefs "coin" must follow the
        // backend's 70.
        Backend.await(() -> coins.getText().toString().equals("70"));
        assertEquals(id, p.getString("objectid", null));
        assertEquals(70, p.getInt("coin", 0));
    }

    @Test
    @Config(qualifiers = "en-rIN")
    public void indianDeviceJoinsIndiaTier4() {
        // The en-rIN qualifier gives an Indian locale, which must store country India and group
        // Tier_4 instead of the default pair.
        Backend.signIn();
        assertEquals("India", Backend.prefs().getString("country", null));
        assertEquals("Tier_4", Backend.prefs().getString("group", null));
    }

    @Test
    public void tabsShowTheirFragmentsEvenBeforePlayHasLoaded() {
        // A later start shows the Play tab and sends its tournament request; a tab is tapped at once.
        Backend.signIn();
        // Only create().start() runs here, not resume(), so Play's request is still outstanding
        // when the tabs are tapped.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity activity = c.get();
        assertTrue(shown(activity) instanceof Play_Games);
        // The prize view is kept from Play's own view so it can still be read after Play has been
        // replaced.
        TextView prize = shown(activity).getView().findViewById(R.id.prize_piano);
        int[] tabs = {R.id.tab_earn, R.id.tab_redeem, R.id.tab_coins, R.id.tab_rewards};
        // Tabs and fragments pair by index; tab_coins and tab_rewards both expect
        // Fragment_History.
        Class<?>[] fragments = {Earn_Coin.class, Redeem.class, Fragment_History.class, Fragment_History.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            // Runs the tab's replace at once so findFragmentById sees the new fragment in this
            // same iteration.
            activity.getSupportFragmentManager().executePendingTransactions();
            assertEquals(fragments[i], shown(activity).getClass());
        }
        c.resume().visible();
        // Play's tournament reply comes after the tab has been left, and does nothing.
        long end = System.currentTimeMillis() + 2000;
        // The condition turns true only 2000 ms after now, which gives Play's reply time to
        // arrive.
        Backend.await(() -> System.currentTimeMillis() > end);
        // An empty prize shows that the late reply wrote nothing into the view of the tab that was
        // left.
        assertEquals("", prize.getText().toString());
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity activity = Backend.signIn().get();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first back press shows a dialog; cancel must close it and leave the activity
        // running.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // A second back press shows a new dialog, whose updatelater button must finish the
        // activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.updatelater).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Whatever fragment the tab clicks last put in R.id.container.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
