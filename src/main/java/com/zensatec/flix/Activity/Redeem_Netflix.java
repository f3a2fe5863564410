/*
 * Confirms and sends one reward redeem. onCreate reads the reward's "value", "name" and "coin"
 * extras and the cached coin count. A tap checks the network, the cached coins and addParams, then
 * asks for confirmation, and send calls the "add_data_v11" cloud function. Subclasses change the
 * screen only through layout and addParams, while typ, name and coin are always set here. The
 * cached "coin" preference is updated from each reply that carries a count, so other screens see
 * the new balance.
 */
package com.zensatec.flix.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.zensatec.flix.Helper.Utils;
import com.zensatec.flix.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Redeems the reward chosen in Redeem (extras "value", "name", "coin"). The backend takes the
 * coins and adds a "Pending" Reward row; the reply holds the coins left.
 */
public class Redeem_Netflix extends AppCompatActivity implements View.OnClickListener {
    String value, name;
    /**
     * Price in coins; a missing extra gives 0, which passes the local coin check for any balance.
     */
    int coin;
    TextView tv_mycoin;
    Button redeem;
    LinearLayout progress;
    SharedPreferences savep;
    SharedPreferences.Editor editor;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        savep = getSharedPreferences("WF", Context.MODE_PRIVATE);
        editor = savep.edit();

        value = getIntent().getStringExtra("value");
        name = getIntent().getStringExtra("name");
        coin = getIntent().getIntExtra("coin", 0);

        ((TextView) findViewById(R.id.name)).setText(name);
        ((TextView) findViewById(R.id.value)).setText(value);
        ((TextView) findViewById(R.id.coins)).setText(coin + " coins");
        tv_mycoin = findViewById(R.id.mycoin);
        // Cached balance used for the local check; the backend checks again in send.
        tv_mycoin.setText("Your coins: " + savep.getInt("coin", 0));
        progress = findViewById(R.id.progress);
        redeem = findViewById(R.id.redeem);
        redeem.setOnClickListener(this);
    }

    /**
     * onCreate calls this before any findViewById, so a subclass layout must hold every id used
     * there: toolbar, name, value, coins, mycoin, progress and redeem.
     */
    protected int layout() {
        return R.layout.activity_redeem_netflix;
    }

    /**
     * Adds this screen's own params. Returning false stops the redeem before the backend.
     */
    protected boolean addParams(HashMap<String, Object> params) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // addParams fills this first; typ, name and coin are put afterwards and replace any same
        // keys a subclass set.
        final HashMap<String, Object> params = new HashMap<>();
        if (!Utils.IsNetworkConnected(this)) {
            Utils.ShowToast(this, "No Internet!");
        } else if (savep.getInt("coin", 0) < coin) {
            Utils.ShowToast(this, "Not enough coins!");
        } else if (addParams(params)) {
            params.put("typ", "reward");
            params.put("name", name + " " + value);
            params.put("coin", coin);
            // The request goes out only on Yes; No leaves the screen as it was.
            new AlertDialog.Builder(this)
                    .setTitle("Redeem")
                    .setMessage("Redeem " + name + " " + value + " for " + coin + " coins?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            send(params);
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
        }
    }

    void send(HashMap<String, Object> params) {
        progress.setVisibility(View.VISIBLE);
        // The button stays disabled until a reply arrives, so a second tap cannot send the same
        // redeem twice.
        redeem.setEnabled(false);
        ParseCloud.callFunctionInBackground("add_data_v11", params, new FunctionCallback<ArrayList>() {
            public void done(ArrayList reply, ParseException e) {
                // Replies: ["success", coins left] or ["coin", coins now].
                if (e == null && reply.get(0).equals("success")) {
                    // The coins left arrive as reply element 1; the cast expects the backend to
                    // send an integer.
                    editor.putInt("coin", (int) reply.get(1)).commit();
                    Utils.ShowToast(Redeem_Netflix.this, "Redeem request sent!");
                    finish();
                    return;
                }
                // Every outcome except success re-enables the button for another try; a reply
                // whose first element is neither value only restores the button.
                progress.setVisibility(View.GONE);
                redeem.setEnabled(true);
                if (e != null) {
                    Utils.ShowToast(Redeem_Netflix.this, "Some error...");
                } else if (reply.get(0).equals("coin")) {
                    // The backend's count replaces the cached one. Example: cached 120 but 90 on
                    // the backend for a 100-coin reward, so both the cache and the label show 90.
                    editor.putInt("coin", (int) reply.get(1)).commit();
                    tv_mycoin.setText("Your coins: " + reply.get(1));
                    Utils.ShowToast(Redeem_Netflix.this, "Not enough coins!");
                }
            }
        });
    }
}
