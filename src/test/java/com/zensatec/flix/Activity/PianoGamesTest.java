/*
 * End-to-end tests of Game_Piano and its timed variant Game_Piano1 against a backend reached
 * through Backend's REST helper. open signs in, optionally overwrites user fields on the server,
 * starts Game_Piano from MainActivity's button and waits until a round is loaded. Each test then
 * drives the game by tapping tiles ranked by height, advances the main looper to move timers, and
 * checks labels, toasts and dialogs. It also checks the default preferences (sp), Backend.prefs
 * and server rows. The expected Game_Piano row always holds five times the local score: 3 gives
 * 15, 2 gives 10, 4 gives 20.
 */
package com.zensatec.flix.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zensatec.flix.Backend;
import com.zensatec.flix.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInScreen;

/** The piano games against the backend stand-in, on a host set up as a device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PianoGamesTest {
    /**
     * Object id of the user signed in by the current test, set by signIn and used in every REST
     * path.
     */
    String id;

    /**
     * user is a JSON body written to the user's server row after sign-in, such as a starting Coin
     * or Token count, or null to keep the defaults.
     */
    Game_Piano open(String user) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package signature and device id are set on the shadows before sign-in, so the app
        // reads them during sign-up.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122")};
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("358240051111110");
        MainActivity main = signIn(user);
        main.findViewById(R.id.btn_play_piano).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        Game_Piano g = Robolectric.buildActivity(Game_Piano.class, i).setup().visible().get();
        // Waiting for "round" above 1 means the round has loaded, since tests preset it to 1 to
        // check the reset.
        Backend.await(() -> sp().getInt("round", 0) > 1);
        return g;
    }

    MainActivity signIn(String user) throws Exception {
        // The user's id is read from Backend.prefs as soon as sign-in returns, so later REST calls
        // address this user.
        MainActivity main = Backend.signIn().get();
        id = Backend.prefs().getString("objectid", "");
        if (user != null) Backend.rest("PUT", "users/" + id, user);
        return main;
    }

    /** Game_Piano1 as Game_Piano's button starts it. */
    Game_Piano1 open1(Game_Piano p) {
        // click idles the looper, so the start of Game_Piano1 is recorded before it is fetched.
        click(p, R.id.btn_token_game);
        return Robolectric.buildActivity(Game_Piano1.class, shadowOf(p).getNextStartedActivity()).setup().visible().get();
    }

    static SharedPreferences sp() {
        // Game_Piano's state is checked here, apart from Backend.prefs, which the tests use for
        // Game_Piano1 and the sign-in profile.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Idling 300 ms lets the game's delayed steps after a touch run before the next tap.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** The live tile at rank (0 = lowest). */
    static View tile(List<View> tiles, int rank) {
        List<View> live = new ArrayList<>();
        for (View v : tiles) if (v.isEnabled()) live.add(v);
        // Sorting by Y descending puts the lowest tile on screen first, so rank 0 is the tile to
        // hit and rank 1 is used as a wrong tap that ends the game.
        live.sort((a, b) -> Float.compare(b.getY(), a.getY()));
        return live.get(rank);
    }

    static void taps(List<View> tiles, int n) {
        for (int i = 0; i < n; i++) tap(tile(tiles, 0));
    }

    static JSONObject row(String cls, String id) throws Exception {
        // The where clause matches rows whose User is the given id; getJSONObject(0) throws if the
        // class has no such row.
        String w = URLEncoder.encode("{\"User\":\"" + id + "\"}", "UTF-8");
        return Backend.rest("GET", "classes/" + cls + "?where=" + w, null).getJSONArray("results").getJSONObject(0);
    }

    static int user(String id, String field) {
        try {
            // Checked exceptions become AssertionError, so this can run inside await conditions.
            return Backend.rest("GET", "users/" + id, null).getInt(field);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the looper for a while, so a backend call that should not happen would have landed. */
    static void settle() {
        // The wall-clock deadline of 1.5 s is tested inside await, so the looper keeps running
        // until it passes.
        long end = System.currentTimeMillis() + 1500;
        Backend.await(() -> System.currentTimeMillis() > end);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void awaitTitle(String title) {
        Backend.await(() -> title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }

    @Test
    public void playsAndSendsScoreAboveTheLastSent() throws Exception {
        Game_Piano g = open(null);
        click(g, R.id.btn_start);
        taps(g.blocks, 3);
        assertEquals("Score\n3", text(g, R.id.txt_score));
        // The rank-1 tile is the wrong tile and ends the game at score 3.
        tap(tile(g.blocks, 1));
        assertEquals("Game Over", text(g, R.id.mess));
        taps(g.blocks, 1); // before the result shows: no score
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(shown(g, R.id.result));
        // A score of 3 is too low for the revive button, which reviveByVideoAndBreakEvery300 sees
        // after 50.
        assertFalse(shown(g, R.id.btn_countiue));
        assertEquals("Score 3", text(g, R.id.txt_result));
        assertEquals("High Score: 3", text(g, R.id.txt_high_result));
        Backend.await(() -> sp().getInt("wp_score", 0) == 3);
        // Score 3 on the device is 15 in the Game_Piano row.
        assertEquals(15, row("Game_Piano", id).getInt("Score"));

        click(g, R.id.btn_start2);
        taps(g.blocks, 1);
        // Tapping a visible, enabled background cell also ends the game, here at score 1.
        for (View v : g.blocks_bg)
            if (v.getVisibility() == View.VISIBLE && v.isEnabled()) {
                tap(v);
                break;
            }
        assertEquals("Game Over", text(g, R.id.mess));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("Score 1", text(g, R.id.txt_result));
        assertEquals("High Score: 3", text(g, R.id.txt_high_result));
        // Score 1 is below the 3 already sent, so after settling neither the local best nor the
        // row may change.
        settle();
        assertEquals(3, sp().getInt("wp_score", 0));
        assertEquals(15, row("Game_Piano", id).getInt("Score"));
    }

    @Test
    public void loadsTheRoundAndStartNeedsNetwork() throws Exception {
        // As on Android 10 and later, the hardware id is kept from the app.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // Round 1 with stale scores of 40; loading the next round must reset both to 0.
        sp().edit().putInt("round", 1).putInt("wp_score", 40).putInt("score", 40).commit();
        Game_Piano g = open("{\"Coin\":150}");
        // The coin label shows the server value set by open, not a cached one.
        assertEquals("150", text(g, R.id.tv_coin));
        assertEquals(0, sp().getInt("wp_score", -1));
        assertEquals(0, sp().getInt("score", -1));
        // A new round also resets Game_Piano1's best; its token videos come from the server.
        Backend.rest("PUT", "users/" + id, "{\"TokenVideos\":4}");
        sp().edit().putInt("round", 1).commit();
        Backend.prefs().edit().putInt("wp_score", 40).putInt("score", 40).commit();
        // A second Game_Piano, built without an intent, must reset the Backend.prefs scores and
        // copy the server's TokenVideos count into "watch_vdo".
        Robolectric.buildActivity(Game_Piano.class).setup();
        Backend.await(() -> Backend.prefs().getInt("watch_vdo", 0) == 4);
        assertEquals(0, Backend.prefs().getInt("wp_score", -1));
        assertEquals(0, Backend.prefs().getInt("score", -1));
        // With no active network, start must show the toast and stay on the main panel.
        shadowOf(g.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(g, R.id.btn_start);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(g, R.id.main));
    }

    @Test
    public void boosterIsBoughtWithCoins() throws Exception {
        Game_Piano g = open("{\"Coin\":250}");
        click(g, R.id.btn_add_time);
        dialog().findViewById(R.id.btn_add_time).performClick();
        awaitTitle("Booster Active!");
        // The booster costs 100 coins: 250 becomes 150 and one booster is held.
        assertEquals("1", text(g, R.id.tv_game_booster));
        assertEquals("150", text(g, R.id.tv_coin));
        click(g, R.id.btn_start);
        taps(g.blocks, 1);
        // With the booster, a single tap scores 2, which is sent as 10 in the row.
        assertEquals("Score\n2", text(g, R.id.txt_score));
        tap(tile(g.blocks, 1));
        Backend.await(() -> sp().getInt("wp_score", 0) == 2);
        assertEquals(10, row("Game_Piano", id).getInt("Score"));

        Backend.rest("PUT", "users/" + id, "{\"Coin\":20}");
        click(g, R.id.btn_add_time);
        View buy = dialog().findViewById(R.id.btn_add_time);
        buy.performClick();
        // Waiting for a local coin count of 20 shows the buy read the server balance before
        // refusing.
        Backend.await(() -> sp().getInt("coin", 0) == 20);
        assertEquals("Inefficient Coins", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // The second refusal comes without a backend wait, since the cached count is now 20.
        buy.performClick();
        assertEquals("Inefficient Coins", ShadowToast.getTextOfLatestToast());
        Game_Piano again = Robolectric.buildActivity(Game_Piano.class).setup().get();
        // A fresh screen must show the same booster count and the server's 20 coins.
        Backend.await(() -> "1".equals(text(again, R.id.tv_game_booster)) && "20".equals(text(again, R.id.tv_coin)));
    }

    @Test
    public void videosCreditCoinsUpToTheLimit() throws Exception {
        Game_Piano g = open(null);
        click(g, R.id.btnwatch);
        View video = dialog().findViewById(R.id.video_offer_1);
        for (int i = 1; i <= 10; i++) {
            video.performClick();
            ShadowLooper.idleMainLooper();
            int n = i;
            // Each click is awaited until the server counts it, so the ten credits cannot overlap.
            Backend.await(() -> user(id, "Videos") == n);
        }
        assertEquals("+5 coins", ShadowToast.getTextOfLatestToast());
        // Ten videos at 5 coins each make 50.
        assertEquals(50, user(id, "Coin"));
        Backend.await(() -> "50".equals(text(g, R.id.tv_coin)));
        click(g, R.id.btnwatch);
        AlertDialog d = dialog();
        // After the limit, the label shows a countdown instead of the offer.
        assertTrue(((TextView) d.findViewById(R.id.vdo1_txt)).getText().toString().startsWith("Available in "));
        d.findViewById(R.id.video_offer_1).performClick();
        // An 11th click only toasts and closes the dialog; after settling, the coins are still 50.
        assertEquals("limit reached!", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
        settle();
        assertEquals(50, user(id, "Coin"));
    }

    @Test
    public void reviveByVideoAndBreakEvery300() throws Exception {
        Game_Piano g = open(null);
        click(g, R.id.btn_start);
        taps(g.blocks, 50);
        tap(tile(g.blocks, 1));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // A game over at score 50 offers REVIVE, which resumes the same game.
        assertTrue(shown(g, R.id.btn_countiue));
        assertEquals("REVIVE", text(g, R.id.tv_countinue));
        click(g, R.id.btn_countiue);
        assertTrue(shown(g, R.id.game));
        taps(g.blocks, 250);
        // 50 taps before the revive plus 250 after make 300, where the break dialog appears.
        assertEquals("Score\n300", text(g, R.id.txt_score));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Take a break", shadowOf(d).getTitle());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(d.isShowing());
    }

    @Test
    public void soundPauseAndBack() throws Exception {
        Game_Piano g = open(null);
        click(g, R.id.btn_sound);
        // The sound choice persists: a new instance starts with the same label.
        assertEquals("Unmute", text(g, R.id.btn_sound));
        Game_Piano again = Robolectric.buildActivity(Game_Piano.class).setup().get();
        assertEquals("Unmute", text(again, R.id.btn_sound));
        click(again, R.id.btn_sound);
        assertEquals("Mute", text(again, R.id.btn_sound));

        click(g, R.id.btn_start);
        // btn_play pauses the game; 3 s later a tap on the lowest tile still leaves time and score
        // at 0.
        click(g, R.id.btn_play);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        tap(tile(g.blocks, 0));
        assertEquals("Time\n0", text(g, R.id.txt_time));
        assertEquals("Score\n0", text(g, R.id.txt_score));
        // A second btn_play resumes play, and one second later the clock reads 1.
        click(g, R.id.btn_play);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Time\n1", text(g, R.id.txt_time));
        g.onBackPressed();
        assertTrue(shown(g, R.id.main));
        // After back shows the main panel, 2 more seconds leave the clock at 1, so it has stopped.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Time\n1", text(g, R.id.txt_time));
    }

    @Test
    public void timedGameSendsScoreAndGivesFiveSecondsOnce() throws Exception {
        Game_Piano p = open("{\"Token\":95}");
        click(p, R.id.btn_start);
        // Game_Piano is played first so it has a sent score of 4 (row 20) before Game_Piano1
        // opens.
        taps(p.blocks, 4);
        tap(tile(p.blocks, 1));
        Backend.await(() -> sp().getInt("wp_score", 0) == 4);
        Game_Piano1 g = open1(p);
        // Game_Piano1's counter shows the 95 tokens set on the server.
        assertEquals("95", text(g, R.id.tv_coin));
        click(g, R.id.btn_start);
        assertEquals("Time\n30", text(g, R.id.txt_time));
        taps(g.blocks, 2);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("Time's up!", text(g, R.id.mess));
        taps(g.blocks, 1); // before the result shows: no score
        Backend.await(() -> Backend.prefs().getInt("wp_score", 0) == 10);
        // Game_Piano1's score of 10 is sent through Backend.prefs while the Game_Piano row keeps
        // its 20.
        assertEquals(20, row("Game_Piano", id).getInt("Score"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("Score 10", text(g, R.id.txt_result));
        // Two taps at 5 points each give 10, and +5 SECONDS is offered.
        assertEquals("+5 SECONDS", text(g, R.id.tv_countinue));
        click(g, R.id.btn_countiue);
        // Continue restarts the clock at 5 seconds, and one more tap gives 15.
        assertEquals("Time\n5", text(g, R.id.txt_time));
        taps(g.blocks, 1);
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals("Score 15", text(g, R.id.txt_result));
        // The extra time is offered only once: after it runs out, the continue button stays
        // hidden.
        assertFalse(shown(g, R.id.btn_countiue));
        Backend.await(() -> Backend.prefs().getInt("wp_score", 0) == 15);
        click(g, R.id.btn_start2);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("Time's up!", text(g, R.id.mess));
        // A round with no taps scores 0, below the 15 sent, so the stored best stays 15.
        settle();
        assertEquals(15, Backend.prefs().getInt("wp_score", 0));
        click(g, R.id.btn_start2);
        // A wrong tap at once ends the game; the tap after it adds nothing, so the result is 0.
        tap(tile(g.blocks, 1));
        taps(g.blocks, 1);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("Score 0", text(g, R.id.txt_result));
    }

    @Test
    public void tokenVideosBuyExtraTime() throws Exception {
        Game_Piano p = open(null);
        Game_Piano1 g = open1(p);
        click(g, R.id.btnwatch);
        View watch = dialog().findViewById(R.id.watch_vdo);
        watch.performClick();
        // Only the first of two quick clicks is credited at once; the second opens a video screen
        // for a result.
        watch.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("+10 tokens", ShadowToast.getTextOfLatestToast());
        Backend.await(() -> user(id, "Token") == 10);
        Intent fyber = shadowOf(g).getNextStartedActivityForResult().intent;
        StandInScreen screen = Robolectric.buildActivity(StandInScreen.class, fyber).setup().get();
        screen.onBackPressed();
        // Closing the video screen with back and handing its result to Game_Piano1 credits the
        // second video: 20 tokens locally and a server TokenVideos count of 2.
        shadowOf(g).receiveResult(fyber, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Backend.await(() -> Backend.prefs().getInt("token", 0) == 20 && user(id, "TokenVideos") == 2);
        for (int i = 3; i <= 10; i++) {
            watch.performClick();
            ShadowLooper.idleMainLooper();
            int n = i;
            // Each further video adds 10 tokens and one to the server count, so ten videos give
            // 100 tokens.
            Backend.await(() -> Backend.prefs().getInt("token", 0) == n * 10 && user(id, "TokenVideos") == n);
        }
        click(g, R.id.btn_add_time);
        View add = dialog().findViewById(R.id.btn_add_time);
        add.performClick();
        awaitTitle("Time Added!");
        // Buying time spends all 100 tokens and raises the game time from 30 to 35 seconds.
        assertEquals("35 Sec", text(g, R.id.tv_game_time));
        assertEquals(0, user(id, "Token"));
        ShadowToast.reset();
        add.performClick();
        // With 0 tokens, a second buy is refused by a toast alone.
        assertEquals("Inefficient Tokens", ShadowToast.getTextOfLatestToast());
        // Closing Game_Piano1 reads the round again, so the next opening keeps the bought time.
        click(g, R.id.btn_exit);
        shadowOf(p).receiveResult(g.getIntent(), shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
        Backend.await(() -> !dialog().isShowing());
        // The reopened Game_Piano1 must still show 35 Sec.
        assertEquals("35 Sec", text(open1(p), R.id.tv_game_time));
    }
}
