/*
 * Tests the coin and reward history tabs of MainActivity and the MyRef referral list against the
 * local Parse server. seed adds rows owned by a given user id, so rows of another user test that
 * only the signed-in user's rows are listed. rows waits for a screen's spinner to go, then reads
 * each list row into one string and taps rows that show a code, so clipboard checks follow it.
 * become switches the app's Parse session to another user, letting one test act as both a referrer
 * and the friend who redeems the referrer's code.
 */
package com.zensatec.flix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.zensatec.flix.Activity.Invite;
import com.zensatec.flix.Activity.MainActivity;
import com.zensatec.flix.Activity.MyRef;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Fragment_History (coin and reward tabs) and MyRef against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /** Waits for the screen's history list; returns each row's shown texts (status with its colour) and taps rows with a code. */
    static List<String> rows(View screen, int... ids) {
        Backend.await(() -> screen.findViewById(R.id.progresswindowww).getVisibility() == View.GONE);
        ListView l = screen.findViewById(R.id.winner_list);
        List<String> r = new ArrayList<>();
        // A list with no adapter yet counts as empty, so an empty history gives "[]".
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
            View v = l.getAdapter().getView(i, null, l);
            String s = "";
            for (int id : ids) {
                TextView t = v.findViewById(id);
                // Hidden views are skipped, so a row's string shows only what a user sees, each
                // text followed by "|".
                if (t.getVisibility() == View.VISIBLE)
                    s += t.getText() + (id == R.id.status ? String.format(" #%06x", t.getCurrentTextColor() & 0xffffff) : "") + "|";
            }
            r.add(s);
            // Tapping a row that shows a code copies it, which the reward check then reads from
            // the clipboard.
            if (s.contains("CODE"))
                v.performClick();
        }
        return r;
    }

    static View tab(MainActivity a, int tab) {
        a.findViewById(tab).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        return a.getWindow().getDecorView();
    }

    static void seed(String cls, String owner, String fields) throws Exception {
        // The owner gets read and write in the ACL and is set as User, so only that user's session
        // can read the row.
        Backend.rest("POST", "classes/" + cls, "{\"ACL\":{\"" + owner + "\":{\"read\":true,\"write\":true}},\"User\":\"" + owner + "\"," + fields + "}");
    }

    /** Makes the app's Parse session that of the given user, as its sign-in on a device would. */
    static void become(String user) throws Exception {
        // The master-key loginAs call returns a session token for the user without a password.
        String token = Backend.rest("POST", "loginAs", "{\"userId\":\"" + user + "\"}").getString("sessionToken");
        List<ParseUser> u = new ArrayList<>();
        ParseUser.becomeInBackground(token, (r, e) -> u.add(r));
        // becomeInBackground replies on the main looper, so the wait idles it until the callback
        // has added the user.
        Backend.await(() -> !u.isEmpty());
        assertEquals(user, u.get(0).getObjectId());
    }

    @Test
    public void coinAndRewardHistories() throws Exception {
        MainActivity a = Backend.signIn().get();
        String me = Backend.prefs().getString("objectid", "");
        View empty = tab(a, R.id.tab_rewards);
        assertEquals("[]", rows(empty).toString());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.nodata).getVisibility());

        seed("Coin_History", me, "\"Name\":\"older\",\"Coin\":5");
        // This row belongs to another user and must not appear in the list.
        seed("Coin_History", "someoneElse", "\"Name\":\"other\",\"Coin\":9");
        seed("Coin_History", me, "\"Name\":\"newer\",\"Coin\":-7");
        // The newest row comes first, and each row appears once.
        assertEquals("[newer|-7|, older|5|]", rows(tab(a, R.id.tab_coins), R.id.name, R.id.status, R.id.amount).toString());
        // The same fragment with its view made again lists each row once.
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.container);
        a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        // Detaching and attaching the same fragment makes its view anew; the list must not gain
        // duplicate rows.
        a.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        assertEquals("[newer|-7|, older|5|]", rows(f.getView(), R.id.name, R.id.status, R.id.amount).toString());

        seed("Reward", me, "\"Name\":\"Amazon Gift Card\",\"Status\":\"Completed\",\"Code\":\"AMZ-1\",\"Pin\":\"42\"");
        // Empty Code and Pin leave the code views hidden, so the row shows only name and status.
        seed("Reward", me, "\"Name\":\"PayTm Cash (Test Redeem)\",\"Status\":\"Completed\",\"Code\":\"\",\"Pin\":\"\"");
        seed("Reward", me, "\"Name\":\"Netflix\",\"Status\":\"Rejected\",\"Code\":\"\",\"Pin\":\"\",\"note\":\"wrong number\"");
        seed("Reward", me, "\"Name\":\"PayTm\",\"Status\":\"Pending\",\"Code\":\"\",\"Pin\":\"\"");
        // Rows run newest first; each status has its own colour, and a Rejected row also shows its
        // note as the reason.
        assertEquals("[PayTm|Pending #f39c12|, Netflix|reason: wrong number|Rejected #e74c3c|, "
                        + "PayTm Cash (Test Redeem)|Completed #2bbe7e|, "
                        + "Amazon Gift Card|CODE :AMZ-1|PIN :42|Tap to copy code|Completed #2bbe7e|]",
                rows(tab(a, R.id.tab_rewards), R.id.name, R.id.note, R.id.card_code, R.id.card_pin, R.id.copy_code, R.id.status).toString());
        assertEquals("AMZ-1", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals("code copied!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void referralsFromRedeemedCode() throws Exception {
        Backend.signIn();
        String referrer = Backend.prefs().getString("objectid", "");
        // Another user redeems the signed-in user's code; then the referrer comes back.
        JSONObject friend = Backend.rest("POST", "users", "{\"authData\":{\"anonymous\":{\"id\":\"" + UUID.randomUUID() + "\"}}}");
        become(friend.getString("objectId"));
        List<Object> done = new ArrayList<>();
        // The friend redeems the referrer's code with the cloud function, which must answer
        // "[success, 250]".
        ParseCloud.callFunctionInBackground("add_data_v11", Map.of("typ", "code", "name", referrer),
                (Object r, ParseException e) -> done.add(e == null ? r : e));
        Backend.await(() -> done.size() == 1);
        assertEquals("[success, 250]", done.get(0).toString());
        become(referrer);

        Invite invite = Robolectric.buildActivity(Invite.class).setup().get();
        invite.findViewById(R.id.myreff).performClick();
        MyRef m = Robolectric.buildActivity(MyRef.class, shadowOf(invite).getNextStartedActivity()).setup().get();
        // The referrer's MyRef list shows the friend's name, today's date in dd/MM/yyyy form, and
        // 250.
        assertEquals("[" + friend.getString("Name") + "|" + new SimpleDateFormat("dd/MM/yyyy").format(new Date()) + "|250|]",
                rows(m.getWindow().getDecorView(), R.id.name, R.id.date, R.id.amount).toString());
    }
}
