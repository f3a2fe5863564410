/*
 * Launch screen that makes sure a signed-in profile exists before anything else runs. onCreate
 * either finds a stored "objectid" and calls start at once, or saves the current Parse user with
 * its device country. Once that save succeeds, it copies the returned profile fields into the "WF"
 * preferences and then calls start. start hands the id to the two offer SDKs and shows the
 * Play_Games tab. The coin label reads the cached count and is refreshed from the backend on each
 * resume, and tab clicks swap fragments in one container but do nothing until the id is stored.
 */
package com.zensatec.flix.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ayetstudios.publishersdk.AyetSdk;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.zensatec.flix.Fragment.Earn_Coin;
import com.zensatec.flix.Fragment.Fragment_History;
import com.zensatec.flix.Fragment.Play_Games;
import com.zensatec.flix.Fragment.Redeem;
import com.zensatec.flix.Helper.CustomExitDialog;
import com.zensatec.flix.Helper.Utils;
import com.zensatec.flix.R;

import theoremreach.com.theoremreach.TheoremReach;

/**
 * Launcher. On the first run it signs up an anonymous Parse user and keeps its profile in the "WF"
 * preferences that every screen reads; then it shows the coins and the tabs.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * A non-null "objectid" in these preferences is the sign-in flag that onCreate, onResume and
     * onClick each check.
     */
    SharedPreferences savep;
    SharedPreferences.Editor editor;
    TextView tv_coin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        savep = getSharedPreferences("WF", Context.MODE_PRIVATE);
        editor = savep.edit();
        tv_coin = findViewById(R.id.tv_coin);
        for (int id : new int[]{R.id.tab_play, R.id.tab_earn, R.id.tab_redeem, R.id.tab_coins,
                R.id.tab_rewards, R.id.leaderboard, R.id.help}) {
            findViewById(id).setOnClickListener(this);
        }

        // A stored id means sign-up already succeeded on an earlier launch, so no save is needed.
        if (savep.getString("objectid", null) != null) {
            start();
            return;
        }
        // The device's country goes with the sign-up; the backend picks Country and Group from it.
        final ParseUser user = ParseUser.getCurrentUser();
        user.put("DeviceCountry", getResources().getConfiguration().locale.getCountry());
        // Nothing in the profile is stored until this save succeeds; on failure a toast shows,
        // start is never called and the next launch tries again.
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null) {
                    Utils.ShowToast(MainActivity.this, "Sign-in failed!");
                    return;
                }
                // commit writes synchronously, so start, which reads "objectid" right after, sees
                // the new id.
                editor.putString("objectid", user.getObjectId())
                        .putString("name", user.getString("Name"))
                        .putString("country", user.getString("Country"))
                        .putString("group", user.getString("Group"))
                        .putInt("coin", user.getInt("Coin")).commit();
                start();
            }
        });
    }

    private void start() {
        // Both callers run only after "objectid" is stored or committed, so the empty default is
        // not reached from here.
        String id = savep.getString("objectid", "");
        AyetSdk.init(getApplication(), id);
        TheoremReach.initWithApiKeyAndUserIdAndActivityContext("YOUR_THEOREMREACH_API_KEY", id, this);
        updatecoin();
        show(new Play_Games());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the cached count at once; on first launch this runs before sign-up finishes, and
        // with no stored id the fetch below is skipped.
        updatecoin();
        // Games, walls and redeems change the coins on the backend: show its count.
        if (savep.getString("objectid", null) != null)
            ParseUser.getCurrentUser().fetchInBackground(new GetCallback<ParseUser>() {
                @Override
                public void done(ParseUser user, ParseException e) {
                    if (e == null) {
                        // A failed fetch leaves the cached count on screen.
                        editor.putInt("coin", user.getInt("Coin")).commit();
                        updatecoin();
                    }
                }
            });
    }

    public void updatecoin() {
        // Concatenating with an empty string passes text; setText with a bare int would be read as
        // a resource id.
        tv_coin.setText("" + savep.getInt("coin", 0));
    }

    /**
     * replace drops whatever fragment is in the container, so each tab click builds a fresh
     * instance.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        // Tabs need the signed-in profile.
        if (savep.getString("objectid", null) == null)
            return;
        switch (v.getId()) {
            case R.id.tab_play:
                show(new Play_Games());
                break;
            case R.id.tab_earn:
                show(new Earn_Coin());
                break;
            case R.id.tab_redeem:
                show(new Redeem());
                break;
            case R.id.tab_coins:
                // The two history tabs use the same fragment and differ only in the string passed
                // to it.
                show(new Fragment_History("Coin_History"));
                break;
            case R.id.tab_rewards:
                show(new Fragment_History("Reward"));
                break;
            case R.id.leaderboard:
                startActivity(new Intent(this, Leaderboard.class));
                break;
            case R.id.help:
                startActivity(new Intent(this, Help.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back is handled by the exit dialog rather than by the default
        // finish.
        new CustomExitDialog(this, "Exit", "Do you want to exit?", "exit").show();
    }
}
