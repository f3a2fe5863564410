/*
 * Tests the play tab's tournament cards, its prize, rank and winner dialogs, and the Leaderboard
 * screen against the local Parse server. Each test calls start, which signs in a new user and
 * keeps that user's stored id, name and country. Tests then add rows over REST with the master
 * key, drive the screens with clicks, and wait with Backend.await until replies reach the views.
 * rows turns a list into one string per row so that a whole dialog can be compared in one
 * assertion; board checks rank order and the user's own line, and descending checks that amounts
 * never rise down the list.
 */
package com.zensatec.flix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;
import com.zensatec.flix.Activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Play_Games (tournament cards and boards) and Leaderboard against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BoardsTest {
    /**
     * MINE is a fragment of JSON that seed adds after the user's Name, Country and User fields, so
     * a seeded entry is in group Tier_1 with score TOP; rank boards must then show TOP as the
     * user's amount.
     */
    static final String TOP = "1999999999", MINE = "\"Group\":\"Tier_1\",\"Score\":" + TOP;
    MainActivity a;
    String id, name, country;

    /**
     * Defaults of "" keep a missing pref from turning into the text "null" when these fields are
     * joined into expected strings and JSON.
     */
    void start() {
        a = Backend.signIn().get();
        id = Backend.prefs().getString("objectid", "");
        name = Backend.prefs().getString("name", "");
        country = Backend.prefs().getString("country", "");
        // The slot card's prize text is only filled once the first tab has its tournaments, so the
        // tests start from a loaded tab.
        loaded();
    }

    /** Opens the play tab anew, as a tap does: its tournament requests are then on their way. */
    void tab() {
        a.findViewById(R.id.tab_play).performClick();
        // Runs the fragment swap now, so that later findViewById calls reach the new tab's views
        // and not the old ones.
        a.getSupportFragmentManager().executePendingTransactions();
    }

    void loaded() {
        // The prize_slot check comes first because the view may be missing while the tab is being
        // replaced; empty text means the Tournament reply has not been bound yet.
        Backend.await(() -> a.findViewById(R.id.prize_slot) != null && text(a.getWindow().getDecorView(), R.id.prize_slot).length() > 0);
    }

    String opens(int button) {
        a.findViewById(button).performClick();
        // getNextStartedActivity consumes the intent, so each call sees only what this tap
        // started; the short class name is relative to the package, e.g. ".Activity.Game_Piano".
        return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
    }

    /** Taps a button and waits for the dialog that follows its loading dialog. */
    View open(int button) {
        a.findViewById(button).performClick();
        // A tap first shows a ProgressDialog; once the latest dialog is of another type, the reply
        // has arrived and the content dialog has replaced it.
        Backend.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static List<String> rows(View root, int... ids) {
        ListView l = root.findViewById(R.id.winner_list);
        List<String> r = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            // Each row view is built anew from the adapter, so it is read without the list being
            // laid out.
            View v = l.getAdapter().getView(i, null, l);
            String s = "";
            for (int id : ids)
                s += " " + text(v, id);
            // The chosen texts are joined with single spaces and substring(1) drops the leading
            // one; e.g. tv_rank "1st" and tv_prize "40" give "1st 40".
            r.add(s.substring(1));
        }
        return r;
    }

    /** A board's rows rank 1..n in the user's country, the own line shows rank (when listed), name, amount. */
    List<String> board(View root, String mine, String amount) {
        // Each row reads "rank name country amount", e.g. "1 Ann India 40".
        List<String> r = rows(root, R.id.letter, R.id.cmp, R.id.rewarddate, R.id.amountt);
        String k = "--";
        for (int i = 0; i < r.size(); i++) {
            // The rank must equal the row's position plus one, and every row must carry the user's
            // country, so the board is limited to one country.
            assertTrue(r.get(i).startsWith(i + 1 + " ") && r.get(i).contains(" " + country + " "));
            // The own row is the one whose rank, name, country and amount all match; when it is
            // not found, k stays "--".
            if (r.get(i).equals(i + 1 + " " + name + " " + country + " " + mine))
                k = i + 1 + "";
        }
        // A null mine means the user must not be listed at all; any other value means the user
        // must be.
        assertEquals(mine == null, k.equals("--"));
        // The own line joins my_rank, my_name and my_amount; e.g. an unlisted user with amount
        // "--" must read "--\nRank <name> --".
        assertEquals(k + "\nRank " + name + " " + amount,
                text(root, R.id.my_rank) + " " + text(root, R.id.my_name) + " " + text(root, R.id.my_amount));
        return r;
    }

    static void descending(List<String> r) {
        double last = Double.MAX_VALUE;
        for (String s : r) {
            // The greedy ".* " takes everything up to the last space, plus an optional $ or ₹, so
            // "3 Ann India ₹6499967.5" yields 6499967.5 even when names contain spaces.
            double v = Double.parseDouble(s.replaceAll(".* [$₹]?", ""));
            // Equal amounts are allowed; only a rise fails.
            assertTrue(v <= last);
            last = v;
        }
    }

    static JSONObject get(String path, String where) throws Exception {
        // The where JSON must be URL-encoded; count=1 makes the reply carry a "count" field beside
        // its results, which the card checks use for player numbers.
        return Backend.rest("GET", path + "?count=1&where=" + URLEncoder.encode(where, "UTF-8"), null);
    }

    static JSONObject tournament(String game) throws Exception {
        // Takes the first Tier_1 tournament of the game; getJSONObject(0) throws when the server
        // has none.
        return get("classes/Tournament", "{\"Game\":\"" + game + "\",\"Group\":\"Tier_1\"}").getJSONArray("results").getJSONObject(0);
    }

    void seed(String cls, String fields) throws Exception {
        // Name, Country and User are copied from the signed-in profile so the row passes the
        // country filter and matches the own-line check; the public read ACL lets the app's
        // session read it.
        Backend.rest("POST", "classes/" + cls, "{\"Name\":\"" + name + "\",\"Country\":\"" + country + "\",\"User\":\"" + id
                + "\",\"ACL\":{\"*\":{\"read\":true}}," + fields + "}");
    }

    View leaderboard() {
        a.findViewById(R.id.leaderboard).performClick();
        // Robolectric only records the intent, so the Leaderboard is built from it here and run up
        // to resumed.
        return Robolectric.buildActivity(com.zensatec.flix.Activity.Leaderboard.class, shadowOf(a).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
    }

    View ranked(View l) {
        // The progress view turns GONE when loading ends, whether it succeeded or failed.
        Backend.await(() -> l.findViewById(R.id.progresswindowww).getVisibility() == View.GONE);
        return l;
    }

    @Test
    public void tournamentsPrizesAndGames() throws Exception {
        start();
        tab();
        // Prizes tapped while the tournaments still load: the tab's spinner must still go.
        View d = open(R.id.btn_prize_piano);
        assertEquals("[1st 40, 2nd 20, 3rd 10, 4th - 10th 5]", rows(d, R.id.tv_rank, R.id.tv_prize).toString());
        loaded();
        View f = a.getWindow().getDecorView();
        assertEquals(View.GONE, f.findViewById(R.id.progresswindowww).getVisibility());
        int[][] cards = {{R.id.prize_piano, R.id.player_piano, R.id.timer_piano}, {R.id.prize_slot, R.id.player_slot, R.id.timer_slot}};
        for (int g = 0; g < 2; g++) {
            JSONObject t = tournament(g == 0 ? "Piano" : "Slot");
            assertEquals(t.getString("Prize"), text(f, cards[g][0]));
            // The player count on a card must equal the number of Game_<Game> rows for that
            // tournament's Round in Tier_1.
            assertEquals(get("classes/Game_" + t.getString("Game"), "{\"Round\":" + t.getInt("Round") + ",\"Group\":\"Tier_1\"}").getInt("count") + "",
                    text(f, cards[g][1]));
            // The timer reads hours:minutes:seconds; e.g. "01:00:05" gives 3605 seconds, which
            // must lie within 30 seconds of End minus now.
            String[] h = text(f, cards[g][2]).split(":");
            assertEquals((t.getLong("End") - System.currentTimeMillis()) / 1000.0,
                    Long.parseLong(h[0]) * 3600 + Long.parseLong(h[1]) * 60 + Long.parseLong(h[2]), 30);
        }
        String before = text(f, R.id.timer_slot);
        // Advances the fake main-looper clock by two seconds; a running countdown must change its
        // text.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(!before.equals(text(f, R.id.timer_slot)));

        assertEquals("[1st 40, 2nd 20, 3rd 10, 4th - 10th 5]", rows(open(R.id.btn_prize_slot), R.id.tv_rank, R.id.tv_prize).toString());
        assertEquals(View.GONE, f.findViewById(R.id.gamezop).getVisibility());
        assertEquals(".Activity.Game_Piano", opens(R.id.btn_play_piano));
        assertEquals(".Activity.Game_Slot", opens(R.id.btn_play_slot));
        assertEquals(".Activity.Game_Brain", opens(R.id.btn_play_brain));

        // Ranks tapped before the tournament's round is known: an empty board.
        TextView left = f.findViewById(R.id.timer_slot);
        tab();
        // The rank button is tapped straight after the tab is opened again, before the tournament
        // request has returned.
        a.findViewById(R.id.btn_rank_piano).performClick();
        Backend.await(() -> "No data yet!".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog must be closed once the toast is shown.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        loaded();
        // The left tab's countdowns stopped with its view.
        String last = left.getText().toString();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(last, left.getText().toString());
    }

    @Test
    public void boardsAndRedirect() throws Exception {
        start();
        JSONObject piano = tournament("Piano"), slot = tournament("Slot");
        // Both current rounds get an entry for the user with score TOP, so both rank boards list
        // the user.
        seed("Game_Piano", MINE + ",\"Round\":" + piano.getInt("Round"));
        seed("Game_Slot", MINE + ",\"Round\":" + slot.getInt("Round"));
        // A Winner_Piano row for the previous round, Round - 1, with prize 40 puts the user on the
        // piano winner board; slot gets none, so its winner board must not list the user.
        seed("Winner_Piano", MINE + ",\"Prize\":40,\"Round\":" + (piano.getInt("Round") - 1));
        String t = "classes/Tournament/" + piano.getString("objectId");
        // With Redirect on, playing the piano game leads to a store listing instead of the game;
        // the finally block turns the flag off even when an assertion fails.
        Backend.rest("PUT", t, "{\"Redirect\":true}");
        try {
            tab();
            loaded();
            descending(board(open(R.id.btn_rank_piano), TOP, TOP + "\nScore"));
            board(open(R.id.btn_winner_piano), "40", "40");
            descending(board(open(R.id.btn_rank_slot), TOP, TOP + "\nScore"));
            board(open(R.id.btn_winner_slot), null, "--");

            a.findViewById(R.id.btn_play_piano).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            // The play button inside the dialog that the piano play button opened must start the
            // market intent and close the dialog.
            d.findViewById(R.id.btnPlay).performClick();
            assertEquals("market://details?id=com.gspl.musictiles", shadowOf(a).getNextStartedActivity().getDataString());
            assertTrue(!d.isShowing());
        } finally {
            Backend.rest("PUT", t, "{\"Redirect\":false}");
        }
    }

    @Test
    @Config(qualifiers = "en-rIN")
    public void indiaWebGameAndRupees() throws Exception {
        start();
        View f = a.getWindow().getDecorView();
        // The en-rIN qualifier makes sign-in store India as the country.
        assertEquals("India", country);
        assertEquals(View.GONE, f.findViewById(R.id.card_view_brain).getVisibility());
        a.findViewById(R.id.gamezop).performClick();
        assertEquals("https://www.gamezop.com/?id=YOUR_PARTNER_ID", shadowOf(a).getNextStartedActivity().getDataString());

        seed("Leaderboard", "\"Balance\":99999.5");
        // The board shows 65 times the seeded balance in rupees: 99999.5 × 65 = 6499967.5, both in
        // the user's row and on the own line.
        descending(board(ranked(leaderboard()), "₹6499967.5", "₹6499967.5"));
    }

    @Test
    public void leaderboardOfTheCountry() throws Exception {
        start();
        seed("Leaderboard", "\"Balance\":98765.4321");
        // A balance of 98765.4321 shows as $98765.43 in the rows but as $98765.432 on the own
        // line, so the two are rounded to different numbers of places.
        descending(board(ranked(leaderboard()), "$98765.43", "$98765.432"));

        // No entry has this country, so the board is empty and the nodata view must show.
        Backend.prefs().edit().putString("country", "Nowhere").commit();
        assertEquals(View.VISIBLE, ranked(leaderboard()).findViewById(R.id.nodata).getVisibility());
    }

    @Test
    public void backendFailure() throws Exception {
        start();
        String session = get("sessions", "{\"sessionToken\":\"" + ParseUser.getCurrentUser().getSessionToken() + "\"}")
                .getJSONArray("results").getJSONObject(0).getString("objectId");
        // Deleting the session on the server makes every later call with the app's cached token
        // fail.
        Backend.rest("DELETE", "sessions/" + session, null);
        tab();
        // A failed tournament load must show nodata and still hide the spinner.
        Backend.await(() -> a.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.progresswindowww).getVisibility());
        ranked(leaderboard());
        Backend.await(() -> "There is some issue".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the last toast so the next wait needs a new one from the coins tab.
        ShadowToast.reset();
        a.findViewById(R.id.tab_coins).performClick();
        Backend.await(() -> "There is some issue".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, a.findViewById(R.id.progresswindowww).getVisibility());
    }
}
