/*
 * Runs a four-column falling-tile game. onCreate builds 20 background cells and 5 tappable tiles
 * inside the game view, and START sizes and places them for the screen. Each correct tap on the
 * lowest live tile adds step to num_moved, and the MOVE runnable then scrolls everything down a
 * tenth of a tile every 10 ms. TIMER counts seconds, and game_over pauses taps, may offer a
 * rewarded-video revive, and posts STOP, which shows the result section three seconds later. Round
 * data, boosters, coins and scores are exchanged with Parse cloud functions keyed by a stored
 * device id and the app signature hash, while coins, mute state and best scores live in the
 * default SharedPreferences.
 */
package com.zensatec.flix.Activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.zensatec.flix.R;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import theoremreach.com.theoremreach.TheoremReach;

public class Game_Piano extends AppCompatActivity
{
    /**
     * Read from R.id.all in START, so both stay 0 until a game is started after that view has been
     * laid out.
     */
    int screen_width, screen_height;
    /**
     * y_blocks is the Y at which the next recycled tile is placed, and y_blocks_bg the Y for the
     * next recycled background row. Both slide down with the field on each MOVE tick and move up
     * one block height on each placement, so recycled views always land just above the highest
     * row.
     */
    float x_start, y_blocks, y_blocks_bg, block_width, block_height;
    /**
     * Main-thread Handler that runs MOVE, TIMER and STOP; every removeCallbacks call in this class
     * targets it.
     */
    final Handler h = new Handler();
    /**
     * Holds cols*rows+cols = 20 cells, four per row over five rows; touching an enabled one counts
     * as a miss.
     */
    final List<View> blocks_bg = new ArrayList<>();
    /**
     * Holds cols+1 = 5 tappable tiles, one per row, each at a random column.
     */
    final List<View> blocks = new ArrayList<>();

    SharedPreferences sp;
    SharedPreferences.Editor ed;

    /**
     * Checked by both touch listeners, MOVE and TIMER; game_over sets it so late taps do nothing.
     */
    boolean game_paused;
    /**
     * num_moved is the number of scroll ticks still owed: each correct tap adds step (10) and MOVE
     * uses one per tick, so one tap moves the field exactly one block height. num_restarted counts
     * background cells recycled into the current row.
     */
    int num_moved, num_restarted;
    int score;
    ProgressDialog pro;
    SoundPool sndpool;
    int snd_game_over, snd_touch1, snd_touch2, snd_touch3, snd_touch4, snd_touch5, snd_touch6, snd_touch0, snd_info;
    MediaPlayer mp;
    /**
     * Seconds played in the current game, shown in txt_time.
     */
    int t;
    /**
     * Set false in onPause and true in onResume; sound effects play only while it is true.
     */
    boolean isForeground = true;
    /**
     * Tracks which of main, game and result is visible; onBackPressed switches on it.
     */
    int current_section = R.id.main;
    /**
     * step is the number of MOVE ticks per row; block_height / step is the distance per tick.
     */
    final int cols = 4, rows = 4, step = 10;
    View layout;
    /**
     * Extra boosters from the server; each tap scores booster+1, and the ad, break and revive
     * thresholds scale by the same factor.
     */
    private int booster = 0;
    /**
     * ser_data1..3 come from get_data and are copied into data1..3 when a game starts; all four
     * data values are sent with score_submt.
     */
    private int ser_data1, ser_data2, ser_data3, data1, data2, data3, data4;
    /**
     * Token videos watched this period as counted by the server; at 10 or more the free-coins
     * offer shows a countdown and refuses new videos.
     */
    private int fb_vdo;
    /**
     * Correct taps since the game started or since the last revive was offered.
     */
    private int revive_score;
    private RewardedVideoAd fb_revive_vdo, fb_token_vdo;
    private InterstitialAd fb_interstitialAd_play;
    TextView tv_coin, tv_game_booster, tv_countinue, tv_txt_coin;
    LinearLayout btn_countiue;
    /**
     * Milliseconds left at tmills_time, so the time left now is tmills - (now - tmills_time).
     */
    private long tmills;
    private long tmills_time; // when tmills was read
    /**
     * Extra time value from the server, passed to Game_Piano1 unchanged.
     */
    private int extra_time;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_piano);
        // Non-cancelable wait dialog, shown around Parse calls and dismissed in their callbacks.
        pro = new ProgressDialog(this);
        pro.setMessage("Please wait...");
        pro.setCancelable(false);
        pro.setCanceledOnTouchOutside(false);
        tv_coin = findViewById(R.id.tv_coin);
        tv_game_booster = findViewById(R.id.tv_game_booster);
        btn_countiue = findViewById(R.id.btn_countiue);
        tv_countinue = findViewById(R.id.tv_countinue);
        tv_txt_coin = findViewById(R.id.tv_txt_coin);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        ed = sp.edit();

        // Stored before adsiniti, because get_data and every later Parse call read "deviceid" as
        // the device parameter.
        sp.edit().putString("deviceid", ""+getdevice()).apply();
        updatetext();
        adsiniti();
        // Background music starts looping at volume 0 and is raised to half only when not muted;
        // any failure is swallowed and leaves mp unstarted.
        mp = new MediaPlayer();
        try
        {
            AssetFileDescriptor desc = getAssets().openFd("snd_bg.mp3");
            mp.setDataSource(desc.getFileDescriptor(), desc.getStartOffset(), desc.getLength());
            desc.close();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setLooping(true);
            mp.setVolume(0, 0);
            mp.prepare();
            mp.start();
        }
        catch (Exception e) {}
        // A muted user sees the btn_sound label; otherwise the layout's own label stays.
        if(sp.getBoolean("mute", false))
        {
            ((Button) findViewById(R.id.btn_sound)).setText(getString(R.string.btn_sound));
        }
        else
        {
            mp.setVolume(0.5f, 0.5f);
        }
        // At most four effect streams play at once. If one load throws, the loads after it are
        // skipped and their sound ids stay 0.
        sndpool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        try
        {
            snd_game_over = sndpool.load(getAssets().openFd("snd_game_over.mp3"), 1);
            snd_touch0 = sndpool.load(getAssets().openFd("snd_touch0.mp3"), 1);
            snd_touch1 = sndpool.load(getAssets().openFd("snd_touch1.mp3"), 1);
            snd_touch2 = sndpool.load(getAssets().openFd("snd_touch2.mp3"), 1);
            snd_touch3 = sndpool.load(getAssets().openFd("snd_touch3.mp3"), 1);
            snd_touch4 = sndpool.load(getAssets().openFd("snd_touch4.mp3"), 1);
            snd_touch5 = sndpool.load(getAssets().openFd("snd_touch5.mp3"), 1);
            snd_touch6 = sndpool.load(getAssets().openFd("snd_touch6.mp3"), 1);
            snd_info = sndpool.load(getAssets().openFd("snd_info.mp3"), 1);
        }
        catch (IOException e) {}

        // Re-applies immersive mode whenever the system bars reappear, for example after a swipe
        // from the edge.
        findViewById(R.id.all).setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
        {
            @Override
            public void onSystemUiVisibilityChange(int visibility)
            {
                hide_navigation_bar();
            }
        });

        Typeface myFont = Typeface.createFromAsset(getAssets(), "CooperBlack.otf");
        ((TextView) findViewById(R.id.txt_result)).setTypeface(myFont);
        ((TextView) findViewById(R.id.txt_high_result)).setTypeface(myFont);
        ((TextView) findViewById(R.id.mess)).setTypeface(myFont);

        Typeface myFont2 = Typeface.createFromAsset(getAssets(), "BerlinSans.ttf");
        ((TextView) findViewById(R.id.txt_score)).setTypeface(myFont2);
        ((TextView) findViewById(R.id.txt_time)).setTypeface(myFont2);

        // Sets button and text sizes from the screen size before the tile views exist.
        SCALE();

        // Background cells start at zero size; START gives them their size and position.
        for (int i = 0; i < cols * rows + cols; i++)
        {
            View v = new View(this);
            v.setBackgroundResource(R.drawable.block_disabled);
            ActionBar.LayoutParams rel_btn = new ActionBar.LayoutParams(0, 0);
            v.setLayoutParams(rel_btn);
            ((ViewGroup) findViewById(R.id.game)).addView(v);
            blocks_bg.add(v);
            v.setOnTouchListener(new View.OnTouchListener()
            {
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(final View v, MotionEvent event)
                {
                    // Only an enabled cell ends the game; disabling it first makes MOVE fade it
                    // out and keeps a second touch from calling game_over again.
                    if (event.getAction() == MotionEvent.ACTION_DOWN && v.isEnabled() && !game_paused)
                    {
                        v.setEnabled(false);
                        game_over();
                    }
                    return false;
                }
            });
        }
        // The five tiles also start at zero size and get their size, colour and column in START.
        for (int i = 0; i < cols + 1; i++)
        {
            View view = new View(this);
            view.setClickable(true);
            ActionBar.LayoutParams rel_btn = new ActionBar.LayoutParams(0, 0);
            view.setLayoutParams(rel_btn);
            ((ViewGroup) findViewById(R.id.game)).addView(view);
            blocks.add(view);
            view.setOnTouchListener(new View.OnTouchListener()
            {
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View block, MotionEvent event)
                {
                    // Acts on ACTION_DOWN only, so a single press is counted once; returning false
                    // leaves the event to the view.
                    if (event.getAction() == MotionEvent.ACTION_DOWN && block.isEnabled() && !game_paused)
                    {
                        if (!sp.getBoolean("mute", false) && isForeground)
                        {
                            // Math.round of a value in 0..6 picks one of seven touch sounds, with
                            // 0 and 6 half as likely as the rest.
                            int i = (int) Math.round(Math.random() * 6);
                            switch (i)
                            {
                                case 0:
                                    sndpool.play(snd_touch0, 0.8f, 0.8f, 0, 0, 1);
                                    break;
                                case 1:
                                    sndpool.play(snd_touch1, 0.8f, 0.8f, 0, 0, 1);
                                    break;
                                case 2:
                                    sndpool.play(snd_touch2, 0.8f, 0.8f, 0, 0, 1);
                                    break;
                                case 3:
                                    sndpool.play(snd_touch3, 0.8f, 0.8f, 0, 0, 1);
                                    break;
                                case 4:
                                    sndpool.play(snd_touch4, 0.8f, 0.8f, 0, 0, 1);
                                    break;
                                case 5:
                                    sndpool.play(snd_touch5, 0.8f, 0.8f, 0, 0, 1);
                                    break;
                                case 6:
                                    sndpool.play(snd_touch6, 0.8f, 0.8f, 0, 0, 1);
                                    break;
                            }
                        }
                        // Finds the lowest enabled tile, the one with the largest Y; starting from
                        // 0 means a tile at or above the top edge is never the target.
                        float current_block_y = 0;
                        for (int i = 0; i < blocks.size(); i++)
                        {
                            if (blocks.get(i).getY() > current_block_y && blocks.get(i).isEnabled())
                            {
                                current_block_y = blocks.get(i).getY();
                            }
                        }
                        // Disabled before the comparison, so the tapped tile fades in MOVE whether
                        // or not the tap was correct.
                        block.setEnabled(false);
                        // Exact float comparison: the tap counts only when the tapped tile is the
                        // lowest enabled one, for example the tile at Y 1440 while others sit at
                        // 960 and 480.
                        if (current_block_y == block.getY())
                        {
                            // Queues ten MOVE ticks, one block height of scrolling.
                            num_moved = num_moved + step;
                            data4 = data4 + 5;
                            revive_score++;
                            // With booster 2, each correct tap adds 3 points.
                            score += booster + 1;
                            data1 = data1 + 3;
                            data2 = data2 + 1;
                            // Uses data2 after its increment: if data2 was 4 it becomes 5, and
                            // data3 grows by 115.
                            data3 = data3 + (23 * data2);

                            ((TextView) findViewById(R.id.txt_score)).setText(getString(R.string.score) + "\n" + score);

                            // Checks the network every (booster+1)*100 points, e.g. at 200, 400
                            // with booster 1; without a connection a blocking dialog appears.
                            if(score % ((booster+1)*100) == 0)
                            {
                                ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                                if (connec.getActiveNetworkInfo() == null)
                                {
                                    show_no_net();
                                }
                            }

                            // Every (booster+1)*300 points a modal break dialog takes the touches
                            // until OK, which shows the interstitial when one is loaded.
                            if(score % ((booster+1)*300) == 0)
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Game_Piano.this);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        if (fb_interstitialAd_play != null && fb_interstitialAd_play.isAdLoaded() && !fb_interstitialAd_play.isAdInvalidated())
                                        {
                                            fb_interstitialAd_play.show();
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                builder.setTitle("Take a break");
                                builder.setMessage("Take a break and have some interesting ads");
                                builder.setCancelable(false);
                                AlertDialog alert = builder.create();
                                alert.show();
                            }

                        }
                        else
                        {
                            game_over();
                        }
                    }
                    return false;
                }

                // RETRY checks the network again and re-opens this dialog while there is still no
                // connection, so play cannot continue offline.
                private void show_no_net()
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Game_Piano.this);
                    builder.setPositiveButton("RETRY", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                            if (connec.getActiveNetworkInfo() == null)
                            {
                                show_no_net();
                            }
                        }
                    });
                    builder.setTitle("No Internet!");
                    builder.setMessage("Internet must required.");
                    builder.setCancelable(false);
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        }
        // Brings the controls and message above the tiles and cells added after them.
        findViewById(R.id.controls).bringToFront();
        findViewById(R.id.mess).bringToFront();
    }

    /**
     * Opens the booster dialog; buying costs coins, and the server decides the outcome.
     */
    private void add_booster()
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.add_booster, null);
        ImageView info_btn = layout.findViewById(R.id.iv_close);
        Button btn_add_time = layout.findViewById(R.id.btn_add_time);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(Game_Piano.this);
        builder1.setView(layout);
        final AlertDialog ad = builder1.create();
        ad.show();

        info_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ad.dismiss();
            }
        });

        btn_add_time.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The local check of 100 coins only avoids a useless call when the stored coin
                // count is too low.
                if (sp.getInt("coin", 0) >= 100)
                {
                    pro.show();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("device", sp.getString("deviceid", "noid"));
                    ParseCloud.callFunctionInBackground("touch_game_add_booster", params, new FunctionCallback<ArrayList>()
                    {
                        public void done(ArrayList res, ParseException e)
                        {
                            pro.dismiss();
                            if (e == null)
                            {
                                // On success the list holds the status, the new booster count and
                                // the new coin total; a "coin" status carries the coin total at
                                // index 1.
                                if (res.get(0).equals("success"))
                                {
                                    ad.dismiss();
                                    // The casts expect Integer elements in the server list.
                                    booster = (int) res.get(1);
                                    sp.edit().putInt("coin", (int) res.get(2)).apply();
                                    updatetext();
                                    // Shows the multiplier as booster+1, so booster 1 reads "2X".
                                    AlertDialog alertDialog = new AlertDialog.Builder(Game_Piano.this)
                                            .setTitle("Booster Active!")
                                            .setMessage("One more booster activated. Now your score boost with " + (booster + 1) + "X speed.\n\n*Booster valid for current tournament only.")
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                            {
                                                // Empty on purpose: the dialog closes itself when
                                                // its button is pressed.
                                                public void onClick(DialogInterface dialog, int whichButton)
                                                {

                                                }
                                            })
                                            .create();
                                    alertDialog.show();
                                }
                                else if (res.get(0).equals("coin"))
                                {
                                    sp.edit().putInt("coin", (int) res.get(1)).apply();
                                    Toast.makeText(Game_Piano.this, "Inefficient Coins", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                // Any Parse error shows a toast and leaves the booster dialog open
                                // for another try.
                                Toast.makeText(Game_Piano.this, "error!!!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                else
                {
                    Toast.makeText(Game_Piano.this, "Inefficient Coins", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reports a watched token video under name; on success the server's video count and coin total
     * replace the local ones.
     */
    private void add_token(String name)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("sig", checkAppSignature(this).trim());
        params.put("device", sp.getString("deviceid", "noid"));
        params.put("name", name);
        ParseCloud.callFunctionInBackground("music_add_vdo_coin", params, new FunctionCallback<ArrayList>()
        {
            public void done(ArrayList res, ParseException e)
            {
                if (e == null)
                {
                    if (res.get(0).equals("success"))
                    {
                        // Only the "FB" name updates a video count.
                        switch (name)
                        {
                            case "FB":
                                fb_vdo = (int) res.get(1);
                                break;
                        }
                        sp.edit().putInt("coin", (int) res.get(2)).apply();
                        updatetext();
                    }
                }
            }
        });
    }

    /**
     * Loads the round's data. The list holds the round at index 2, seeds at 3 to 5, coins at 6,
     * booster at 7, tokens at 8, video count at 9, an end time at 10, extra time at 11 and a watch
     * count at 12.
     */
    private void get_data()
    {
        pro.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("sig", checkAppSignature(this).trim());
        params.put("device", sp.getString("deviceid", "noid"));
        ParseCloud.callFunctionInBackground("touch_game_data_v6", params, new FunctionCallback<ArrayList>()
        {
            public void done(ArrayList res, ParseException e)
            {
                pro.dismiss();


                if (e == null)
                {
                    if (res.get(0).equals("success"))
                    {
                        ser_data1 = (int) res.get(3);
                        ser_data2 = (int) res.get(4);
                        ser_data3 = (int) res.get(5);
                        sp.edit().putInt("coin", (int) res.get(6)).apply();
                        booster = (int) res.get(7);
                        fb_vdo = (int) res.get(9);
                        Date cureent_date = Calendar.getInstance().getTime();
                        // Index 10 is an absolute time in ms; if it is now + 3,600,000, tmills is
                        // 3,600,000 and the countdown reads 01:00:00.
                        tmills = (long)res.get(10)-cureent_date.getTime();
                        tmills_time = cureent_date.getTime();
                        extra_time = (int) res.get(11);
                        // Game_Piano1 reads its tokens, token videos and best scores from "WF".
                        SharedPreferences.Editor wf = getSharedPreferences("WF", MODE_PRIVATE).edit()
                                .putInt("token", (int) res.get(8)).putInt("watch_vdo", (int) res.get(12));
                        // The token game button appears only after a successful load, so
                        // Game_Piano1 always receives server seeds.
                        findViewById(R.id.btn_token_game).setVisibility(View.VISIBLE);
                        updatetext();
                        // A new round resets the locally stored progress
                        if (((int) res.get(2)) != sp.getInt("round", 0))
                        {
                            sp.edit().putInt("round", (int) res.get(2)).putInt("wp_score", 0).putInt("score", 0).putInt("game_played", 0).apply();
                            wf.putInt("wp_score", 0).putInt("score", 0);
                        }
                        // Applied after the possible reset so the token, the watch count and the
                        // zeroed scores are written together.
                        wf.apply();

                    }
                }
            }
        });
    }

    /**
     * Shows the coin count from preferences and the booster from the field.
     */
    private void updatetext()
    {
        tv_coin.setText("" + sp.getInt("coin", 0));
        tv_game_booster.setText("" + booster);
    }

    /**
     * Holds the last computed signature hash between calls.
     */
    private String currentSignature;

    /**
     * Hashes each signing certificate with SHA and Base64-encodes it; with several signatures the
     * last one wins. Base64.DEFAULT ends the text with a newline, which is why callers trim it.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public String checkAppSignature(Context context)
    {
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures)
            {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                currentSignature = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
            }
        }
        catch (Exception ignored)
        {
        }
        return currentSignature;
    }

    /**
     * Starts the round data load and the two rewarded videos, then loads the interstitial, which
     * reloads after each dismissal so one is ready for the next STOP.
     */
    private void adsiniti()
    {
        get_data();
        load_fb_token_vdo();
        load_fb_revive_vdo();
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        fb_interstitialAd_play = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        fb_interstitialAd_play.setAdListener(new InterstitialAdListener()
        {
            @Override
            public void onError(Ad ad, AdError adError)
            {

            }

            @Override
            public void onAdLoaded(Ad ad)
            {

            }

            @Override
            public void onAdClicked(Ad ad)
            {

            }

            @Override
            public void onLoggingImpression(Ad ad)
            {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad)
            {

            }

            @Override
            public void onInterstitialDismissed(Ad ad)
            {
                fb_interstitialAd_play.loadAd();
            }
        });

        fb_interstitialAd_play.loadAd();
    }

    /**
     * Builds a fresh revive video each time, so the completed flag below starts false for every
     * showing.
     */
    private void load_fb_revive_vdo()
    {
        fb_revive_vdo = new RewardedVideoAd(this, "YOUR_REVIVE_VIDEO_PLACEMENT_ID");
        fb_revive_vdo.setAdListener(new RewardedVideoAdListener()
        {
            boolean completed;

            @Override
            public void onError(Ad ad, AdError adError)
            {

            }

            @Override
            public void onAdLoaded(Ad ad)
            {

            }

            @Override
            public void onAdClicked(Ad ad)
            {

            }

            @Override
            public void onLoggingImpression(Ad ad)
            {

            }

            @Override
            public void onRewardedVideoClosed()
            {
                // The revive is the reward for a video watched to the end
                if (completed)
                {
                    // game_over sets "REVIVE"; any other label resumes as "extra_sec", which START
                    // treats like a revive because only "start" resets the score.
                    if (tv_countinue.getText().toString().equals("REVIVE"))
                    {
                        START("revive");
                    }
                    else
                    {
                        START("extra_sec");
                    }
                }
                // A rewarded video shows once, so it is destroyed and a new one is loaded after
                // every close.
                if (fb_revive_vdo != null)
                {
                    fb_revive_vdo.destroy();
                    fb_revive_vdo = null;
                }
                load_fb_revive_vdo();
            }

            @Override
            public void onRewardedVideoCompleted()
            {
                completed = true;
            }
        });
        fb_revive_vdo.loadAd();
    }

    /**
     * Builds a fresh token video each time; the reward is granted in onRewardedVideoCompleted.
     */
    private void load_fb_token_vdo()
    {
        fb_token_vdo = new RewardedVideoAd(this, "YOUR_TOKEN_VIDEO_PLACEMENT_ID");
        fb_token_vdo.setAdListener(new RewardedVideoAdListener()
        {
            @Override
            public void onError(Ad ad, AdError adError)
            {

            }

            @Override
            public void onAdLoaded(Ad ad)
            {

            }

            @Override
            public void onAdClicked(Ad ad)
            {

            }

            @Override
            public void onLoggingImpression(Ad ad)
            {

            }

            @Override
            public void onRewardedVideoClosed()
            {
                Toast.makeText(Game_Piano.this, "+5 coins", Toast.LENGTH_SHORT).show();
                if (fb_token_vdo != null)
                {
                    fb_token_vdo.destroy();
                    fb_token_vdo = null;
                }
                load_fb_token_vdo();
            }

            @Override
            public void onRewardedVideoCompleted()
            {
                // Raises the count and coins locally at once; the add_token reply later overwrites
                // both with the server's values.
                fb_vdo++;
                add_token("FB");
                sp.edit().putInt("coin", sp.getInt("coin", 0) + 5).apply();
                updatetext();
            }
        });
        fb_token_vdo.loadAd();
    }

    /**
     * Sizes come from DpToPx, so they scale with the longer screen side rather than with screen
     * density.
     */
    void SCALE()
    {
        findViewById(R.id.btn_play).getLayoutParams().width = (int) DpToPx(40);
        findViewById(R.id.btn_play).getLayoutParams().height = (int) DpToPx(40);
        findViewById(R.id.controls).getLayoutParams().height = (int) DpToPx(60);
        ((TextView) findViewById(R.id.txt_score)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DpToPx(20));
        ((TextView) findViewById(R.id.txt_time)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DpToPx(20));
        ((TextView) findViewById(R.id.mess)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DpToPx(26));
        ((TextView) findViewById(R.id.btn_sound)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DpToPx(28));
        ((TextView) findViewById(R.id.btn_start)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DpToPx(28));
        ((TextView) findViewById(R.id.btn_exit)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DpToPx(28));
        ((TextView) findViewById(R.id.btn_home)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DpToPx(28));
        ((TextView) findViewById(R.id.btn_start2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DpToPx(28));
        ((TextView) findViewById(R.id.txt_result)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DpToPx(38));
        ((TextView) findViewById(R.id.txt_high_result)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DpToPx(18));
    }

    /**
     * "start" clears the score, taps, time and data values and reloads the seeds; any other mode
     * keeps them and only lays out the field again, so a revive continues the same score.
     */
    void START(String mode)
    {
        btn_countiue.setVisibility(View.GONE);
        show_section(R.id.game);
        if (mode.equals("start"))
        {
            score = 0;
            revive_score = 0;
            data4 = 0;
            data1 = ser_data1;
            data2 = ser_data2;
            data3 = ser_data3;
            t = 0;
            // tvdo counts this game's seconds and is sent as tdata in score_submt.
            sp.edit().putInt("tvdo", 0).apply();
        }
        num_moved = 0;
        game_paused = false;
        num_restarted = 0;
        ((TextView) findViewById(R.id.txt_score)).setText(getString(R.string.score) + "\n" + score);
        ((TextView) findViewById(R.id.txt_time)).setText(getString(R.string.time) + "\n" + t);
        findViewById(R.id.mess).setVisibility(View.GONE);
        ((ToggleButton) findViewById(R.id.btn_play)).setChecked(true);
        this.screen_width = findViewById(R.id.all).getWidth();
        this.screen_height = findViewById(R.id.all).getHeight();
        // The division is int division: a width of 1081 gives block_width 270, and x_start becomes
        // (1081 - 1080) / 2 = 0.5.
        this.block_width = screen_width / cols;
        this.block_height = screen_height / rows;
        this.x_start = (screen_width - (block_width * cols)) / 2;
        // With a height of 1920, block_height is 480 and the five tiles go to Y 1440, 960, 480, 0
        // and -480, leaving y_blocks at -960.
        this.y_blocks = (screen_height - this.block_height);
        for (int i = 0; i < blocks.size(); i++)
        {
            blocks.get(i).setEnabled(true);
            blocks.get(i).setAlpha(1);
            blocks.get(i).getLayoutParams().width = (int) block_width;
            blocks.get(i).getLayoutParams().height = (int) block_height;
            // Picks drawable block_type0 to block_type3 by name; Math.round makes 0 and 3 half as
            // likely as 1 and 2, and the column below is chosen the same way.
            blocks.get(i).setBackgroundResource(getResources().getIdentifier("block_type" + Math.round(Math.random() * 3), "drawable", getPackageName()));
            blocks.get(i).setX(x_start + (block_width * Math.round(Math.random() * 3)));
            blocks.get(i).setY(y_blocks);
            y_blocks = y_blocks - block_height;
        }
        // Background cells fill four per row from the bottom row upward, five rows in all,
        // matching the rows the tiles use.
        this.y_blocks_bg = screen_height - block_height;
        int column = 0;
        for (int i = 0; i < blocks_bg.size(); i++)
        {
            blocks_bg.get(i).setEnabled(true);
            blocks_bg.get(i).setAlpha(1);
            blocks_bg.get(i).setVisibility(View.VISIBLE);
            blocks_bg.get(i).getLayoutParams().width = (int) block_width;
            blocks_bg.get(i).getLayoutParams().height = (int) block_height;
            blocks_bg.get(i).setX(x_start + (column * block_width));
            blocks_bg.get(i).setY(y_blocks_bg);
            // Hides the cell that sits under a tile, so the touch reaches the tile rather than a
            // miss cell.
            check_visibility(blocks_bg.get(i));
            column++;
            if (column == cols)
            {
                y_blocks_bg = y_blocks_bg - block_height;
                column = 0;
            }
        }
        // A revive within the three seconds after game over: drop the old loops and the pending end
        h.removeCallbacks(MOVE);
        h.removeCallbacks(TIMER);
        h.removeCallbacks(STOP);
        // MOVE runs at once, and the first TIMER tick comes after one second.
        h.post(MOVE);
        h.postDelayed(TIMER, 1000);
    }

    /**
     * Hides view when a tile sits exactly at its position; exact float equality works because
     * cells and tiles are placed from the same x_start, width and height.
     */
    void check_visibility(View view)
    {
        for (int i = 0; i < blocks.size(); i++)
        {
            if (blocks.get(i).getX() == view.getX() && blocks.get(i).getY() == view.getY())
            {
                view.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Runs every 10 ms. While num_moved is above 0 each tick shifts all views by block_height /
     * step (48 px when a block is 480 px), and disabled views lose 0.2 alpha per tick, fading out
     * in five ticks.
     */
    Runnable MOVE = new Runnable()
    {
        @Override
        public void run()
        {
            if (!game_paused)
            {
                if (num_moved != 0)
                {
                    // The next placement rows slide down with the field so recycled views stay
                    // directly above the top row.
                    y_blocks = y_blocks + (block_height / step);
                    y_blocks_bg = y_blocks_bg + (block_height / step);
                }
                for (int i = 0; i < blocks.size(); i++)
                {
                    if (!blocks.get(i).isEnabled())
                    {
                        blocks.get(i).setAlpha(blocks.get(i).getAlpha() - 0.2f);
                    }
                    if (num_moved != 0)
                    {
                        blocks.get(i).setY(blocks.get(i).getY() + (block_height / step));
                        // A tile that has left the bottom returns above the top with a new column
                        // and colour, enabled again, and the next placement moves one row higher.
                        if (blocks.get(i).getY() >= screen_height)
                        {
                            blocks.get(i).setX(x_start + (block_width * Math.round(Math.random() * 3)));
                            blocks.get(i).setY(y_blocks);
                            blocks.get(i).setAlpha(1);
                            blocks.get(i).setBackgroundResource(getResources().getIdentifier("block_type" + Math.round(Math.random() * 3), "drawable", getPackageName()));
                            blocks.get(i).setEnabled(true);
                            y_blocks = y_blocks - block_height;
                        }
                    }
                }
                for (int i = 0; i < blocks_bg.size(); i++)
                {
                    if (!blocks_bg.get(i).isEnabled())
                    {
                        blocks_bg.get(i).setAlpha(blocks_bg.get(i).getAlpha() - 0.2f);
                    }
                    if (num_moved != 0)
                    {

                        blocks_bg.get(i).setY(blocks_bg.get(i).getY() + (block_height / step));
                        // A recycled cell keeps its column and takes the placement row; once rows
                        // (4) cells have been recycled, which is one full row, the placement row
                        // moves up.
                        if (blocks_bg.get(i).getY() >= screen_height)
                        {
                            blocks_bg.get(i).setY(y_blocks_bg);
                            blocks_bg.get(i).setEnabled(true);
                            blocks_bg.get(i).setAlpha(1);
                            blocks_bg.get(i).setVisibility(View.VISIBLE);
                            check_visibility(blocks_bg.get(i));
                            num_restarted++;
                            if (num_restarted == rows)
                            {
                                num_restarted = 0;
                                y_blocks_bg = y_blocks_bg - block_height;
                            }
                        }
                    }
                }
                // Never drops below 0, so the field rests once the queued ticks are used.
                num_moved = Math.max(0, num_moved - 1);
            }
            // Reposts itself even while paused; only removeCallbacks ends the loop.
            h.postDelayed(MOVE, 10);
        }
    };
    /**
     * Each unpaused second raises t and both the lifetime "time_vdo" and the per-game "tvdo"
     * counters.
     */
    Runnable TIMER = new Runnable()
    {
        @Override
        public void run()
        {
            if (!game_paused)
            {
                t++;
                ((TextView) findViewById(R.id.txt_time)).setText(getString(R.string.time) + "\n" + t);
                sp.edit()
                        .putInt("time_vdo", sp.getInt("time_vdo", 0) + 1)
                        .putInt("tvdo", sp.getInt("tvdo", 0) + 1)
                        .apply();
            }
            h.postDelayed(TIMER, 1000);
        }
    };


    /**
     * Stops TIMER but leaves MOVE running so queued scrolling and fading finish on screen.
     */
    void game_over()
    {
        h.removeCallbacks(TIMER);
        // Taps between game over and the result screen count no more
        game_paused = true;
        // A revive is offered only after (booster+1)*50 correct taps, e.g. 100 with booster 1, and
        // only with a loaded video; revive_score resets only when it is offered.
        if(revive_score >= ((booster+1)*50))
        {
            if (fb_revive_vdo != null && !fb_revive_vdo.isAdInvalidated() && fb_revive_vdo.isAdLoaded())
            {
                revive_score = 0;
                tv_countinue.setText("REVIVE");
                btn_countiue.setVisibility(View.VISIBLE);
            }
        }
        sp.edit().putInt("game_played", sp.getInt("game_played", 0) + 1).apply();
        // Submits only scores above the last accepted one; wp_score is raised only when the server
        // reports success.
        if (score > sp.getInt("wp_score", 0))
        {
            score_submt();
        }
        ((TextView) findViewById(R.id.mess)).setText(R.string.game_over);
        findViewById(R.id.mess).setVisibility(View.VISIBLE);
        if (!sp.getBoolean("mute", false) && isForeground)
        {
            sndpool.play(snd_game_over, 1, 1, 0, 0, 1);
        }
        // The result screen appears three seconds later; a revive in that window removes this STOP
        // in START.
        h.postDelayed(STOP, 3000);
    }

    /**
     * Shows the results, stops all three loops, keeps the higher local best score, then shows a
     * loaded interstitial.
     */
    Runnable STOP = new Runnable()
    {
        @Override
        public void run()
        {
            show_section(R.id.result);
            h.removeCallbacks(MOVE);
            h.removeCallbacks(TIMER);
            h.removeCallbacks(STOP);
            if (score > sp.getInt("score", 0))
            {
                ed.putInt("score", score);
                // commit writes synchronously, so the high score read two lines below sees the new
                // value.
                ed.commit();
            }
            ((TextView) findViewById(R.id.txt_result)).setText(getString(R.string.score) + " " + score);
            ((TextView) findViewById(R.id.txt_high_result)).setText(getString(R.string.high_score) + " " + sp.getInt("score", 0));
            if (fb_interstitialAd_play != null && fb_interstitialAd_play.isAdLoaded() && !fb_interstitialAd_play.isAdInvalidated())
            {
                fb_interstitialAd_play.show();
            }
        }
    };

    /**
     * Sends this game's counters with the signature and device id; on success wp_score takes the
     * score field's current value.
     */
    private void score_submt()
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sig", checkAppSignature(this).trim());
        params.put("played", sp.getInt("game_played", 0));
        params.put("data", data4);
        params.put("data1", data1);
        params.put("data2", data2);
        params.put("data3", data3);
        params.put("tdata", sp.getInt("tvdo", 0));
        params.put("device", sp.getString("deviceid", "noid"));
        ParseCloud.callFunctionInBackground("touch_game_score_v11", params, new FunctionCallback<ArrayList>()
        {
            public void done(ArrayList res, ParseException e)
            {
                if (e == null)
                {
                    if (res.get(0).equals("success"))
                    {
                        sp.edit().putInt("wp_score", score).apply();
                    }
                }
            }
        });
    }

    /**
     * Click handler for the layout's buttons; both start buttons need an active network before a
     * game begins.
     */
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_start:
                ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                if (connec.getActiveNetworkInfo() != null)
                {
                    START("start");
                }
                else
                {
                    Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_countiue:
                show_revive();
                break;
            case R.id.btnwatch:
                free_coins();
                break;
            case R.id.btn_start2:
                connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                if (connec.getActiveNetworkInfo() != null)
                {
                    START("start");
                }
                else
                {
                    Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_home:
                show_section(R.id.main);
                break;
            case R.id.btn_play:
                // Pausing stops taps, scrolling and the timer together through game_paused; START
                // sets the toggle checked again.
                if (((ToggleButton) view).isChecked())
                {
                    game_paused = false;
                }
                else
                {
                    game_paused = true;
                }
                break;
            case R.id.btn_sound:
                // Flips the stored mute flag and the music volume; touch and game-over sounds read
                // the flag when they play.
                if (sp.getBoolean("mute", false))
                {
                    ed.putBoolean("mute", false);
                    mp.setVolume(0.5f, 0.5f);
                    ((Button) findViewById(R.id.btn_sound)).setText(getString(R.string.btn_mute));
                }
                else
                {
                    ed.putBoolean("mute", true);
                    mp.setVolume(0, 0);
                    ((Button) findViewById(R.id.btn_sound)).setText(getString(R.string.btn_sound));
                }
                ed.commit();
                break;
            case R.id.btn_add_time:
                add_booster();
                break;
            case R.id.btn_exit:
                finish();
                break;
            case R.id.btn_token_game:
                // Passes the seeds, the extra time and the time left recomputed now;
                // onActivityResult reloads the round data when Game_Piano1 returns.
                startActivityForResult(new Intent(this, Game_Piano1.class).putExtra("data1", ser_data1).putExtra("data2", ser_data2)
                        .putExtra("time", extra_time).putExtra("tmills", tmills - (System.currentTimeMillis() - tmills_time)), 1);
                break;
        }
    }

    /**
     * Shows the revive video only when it is loaded and valid; otherwise the tap does nothing.
     */
    private void show_revive()
    {
        if (fb_revive_vdo != null && !fb_revive_vdo.isAdInvalidated() && fb_revive_vdo.isAdLoaded())
        {
            fb_revive_vdo.show();
        }
    }

    /**
     * Shows the free-coins dialog; at 10 or more videos it counts down the time left instead of
     * allowing another video.
     */
    private void free_coins()
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.free_coins, null);
        LinearLayout fb_offer = layout.findViewById(R.id.video_offer_1);
        final TextView vdo1_txt = layout.findViewById(R.id.vdo1_txt);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(Game_Piano.this);
        builder1.setView(layout);
        final AlertDialog ad = builder1.create();
        ad.show();

        if(fb_vdo >= 10)
        {


            // Counts down what is left now, and stops with the dialog
            final CountDownTimer timer = new CountDownTimer(tmills - (System.currentTimeMillis() - tmills_time), 1000)
            {

                public void onTick(long millisUntilFinished)
                {

                    // Formats the remaining time as hours, minutes and seconds: 3,725,000 ms
                    // becomes 01:02:05.
                    String hms = String.format("%02d:%02d:%02d",

                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),

                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -

                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),

                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -

                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                    vdo1_txt.setText("Available in "+hms);

                }

                public void onFinish()
                {


                }

            }.start();
            // Cancels the countdown with the dialog so ticks stop updating a closed view.
            ad.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    timer.cancel();
                }
            });

        }

        fb_offer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checks the limit again at tap time, since a completed video can raise fb_vdo
                // while the dialog is open.
                if(fb_vdo >= 10)
                {
                    ad.dismiss();
                    Toast.makeText(Game_Piano.this, "limit reached!", Toast.LENGTH_SHORT).show();
                }
                else if (fb_token_vdo != null && !fb_token_vdo.isAdInvalidated() && fb_token_vdo.isAdLoaded())
                {
                    fb_token_vdo.show();
                }
                else
                {
                    Toast.makeText(Game_Piano.this, "Video Loading...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * From the game, going back shows the main screen and stops the loops without saving or
     * submitting the score; from the result it only shows the main screen.
     */
    @Override
    public void onBackPressed()
    {
        switch (current_section)
        {
            case R.id.main:
                super.onBackPressed();
                break;
            case R.id.game:
                show_section(R.id.main);
                h.removeCallbacks(MOVE);
                h.removeCallbacks(TIMER);
                h.removeCallbacks(STOP);
                break;
            case R.id.result:
                show_section(R.id.main);
                break;
        }
    }

    /**
     * Hides all three sections and then shows the chosen view; any other id leaves the three
     * sections hidden.
     */
    void show_section(int which_section)
    {
        current_section = which_section;
        findViewById(R.id.main).setVisibility(View.GONE);
        findViewById(R.id.game).setVisibility(View.GONE);
        findViewById(R.id.result).setVisibility(View.GONE);
        findViewById(current_section).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Game_Piano1 closed: read the round's data again, with the time and tokens it bought
        get_data();
    }

    /**
     * MOVE and TIMER repost themselves, so they are removed before the players and ads are
     * released.
     */
    @Override
    protected void onDestroy()
    {
        h.removeCallbacks(MOVE);
        h.removeCallbacks(TIMER);
        h.removeCallbacks(STOP);
        mp.release();
        sndpool.release();
        if (fb_revive_vdo != null)
        {
            fb_revive_vdo.destroy();
            fb_revive_vdo = null;
        }
        if (fb_token_vdo != null)
        {
            fb_token_vdo.destroy();
            fb_token_vdo = null;
        }
        if (fb_interstitialAd_play != null)
        {
            fb_interstitialAd_play.destroy();
        }
        super.onDestroy();
    }

    /**
     * Silences the music and marks the activity as background so touch sounds stop; the survey SDK
     * gets the same pause.
     */
    @Override
    protected void onPause()
    {
        isForeground = false;
        mp.setVolume(0, 0);
        super.onPause();
        TheoremReach.getInstance().onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        isForeground = true;
        TheoremReach.getInstance().onResume(Game_Piano.this);
        // Music returns to half volume only when the user has not muted it.
        if (!sp.getBoolean("mute", false) && isForeground)
        {
            mp.setVolume(0.5f, 0.5f);
        }
    }

    /**
     * Scales by the longer screen side over 520: on a 1920 px screen 40 becomes 147.69 px.
     */
    float DpToPx(float dp)
    {
        return (dp * Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) / 520);
    }

    /**
     * Hides the navigation and status bars in sticky immersive mode, where bars shown by a swipe
     * hide again by themselves.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    void hide_navigation_bar()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies immersive mode whenever the window regains focus, for example after a dialog
        // closes.
        if (hasFocus)
        {
            hide_navigation_bar();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Returns the telephony device id, or the Android id when access is refused; "" + deviceId
     * turns a null into the text "null".
     */
    @SuppressLint("MissingPermission")
    private String getdevice()
    {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        /*
        * Getting the Device Id Number
         */
        String deviceId;
        try
        {
            deviceId = tm.getDeviceId();
        }
        catch (SecurityException e)
        {
            // Android 10 and later keep the hardware id from ordinary apps: their Android id stands in
            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return "" + deviceId;
    }
}
