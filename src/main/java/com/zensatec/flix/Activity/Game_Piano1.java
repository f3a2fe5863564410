/*
 * Runs a falling-tiles piano game inside one activity that switches between a main panel, a game
 * board and a result panel. A board of four columns holds five foreground tiles, one per row, over
 * twenty background cells; tapping the lowest live tile scores and starts a one-row slide, and
 * tapping anything else ends the game. Two Handler runnables drive play: MOVE animates every 10 ms
 * and TIMER counts seconds, and they are cancelled through STOP, back navigation or onDestroy.
 * Counters, tokens and the best score live in the "WF" shared preferences and are synced through
 * Parse cloud functions, while rewarded videos grant tokens, revives or extra seconds.
 */
package com.zensatec.flix.Activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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
import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.zensatec.flix.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Game_Piano1 extends AppCompatActivity {
    /**
     * Pixel size of one cell, set in START from the root view size divided by cols and rows.
     */
    float block_width, block_height;
    /**
     * The only handler for MOVE, TIMER and STOP, so removeCallbacks on it cancels any pending run
     * of those loops.
     */
    final Handler h = new Handler();
    /**
     * Twenty grey cells laid out as five rows of cols; an enabled one ends the game when touched,
     * and one lying exactly under a foreground tile is set GONE.
     */
    final List<View> blocks_bg = new ArrayList<>();
    /**
     * The five tappable tiles, one per row, each in a random column; a disabled tile has already
     * been tapped.
     */
    final List<View> blocks = new ArrayList<>();
    /**
     * num_moved counts the MOVE ticks still owed to the slide: each correct tap adds step (10) and
     * each tick takes one away, so one tap moves the board exactly one cell height. num_restarted
     * counts background cells recycled to the top since the last row change.
     */
    int screen_width, screen_height, num_moved, num_restarted, score;
    /**
     * y_blocks and y_blocks_bg are the Y where the next recycled tile or background cell is
     * placed; they slide down with the board, so a recycled view lands just above the current top
     * row.
     */
    float x_start, y_blocks, y_blocks_bg;
    /**
     * game_paused freezes MOVE and TIMER without removing them; isForeground stops sound effects
     * while the activity is paused.
     */
    boolean isForeground = true, game_paused;
    /**
     * t is the seconds left in the running game; current_section is whichever of main, game or
     * result is visible, and onBackPressed switches on it.
     */
    int t, current_section = R.id.main;
    /**
     * Base game length in seconds; extra_time bought through add_timer is added on top in START
     * and updatetext.
     */
    final int time = 30;
    private int extra_time = 0;
    /**
     * step is the number of MOVE ticks per one-cell slide; each tick moves by block_height / step,
     * so ten ticks of 10 ms make each correct tap slide for about 100 ms.
     */
    final int cols = 4, rows = 4, step = 10;
    /**
     * Static, so the listeners and runnables share one preferences file and editor; both are set
     * in onCreate before any other use.
     */
    static SharedPreferences savep;
    static SharedPreferences.Editor editor;
    int snd_touch0, snd_touch1, snd_touch2, snd_touch3, snd_touch4
            , snd_touch5, snd_touch6, snd_info, snd_game_over;
    SoundPool sndpool;
    MediaPlayer mp;
    private InterstitialAd fb_interstitialAd;
    private RewardedVideoAd revive_vdo, token_vdo;
    /**
     * data1 and data2 start from the ser_data1 and ser_data2 seeds read from the intent, grow by 3
     * and 1 per correct tap, and are sent with the score in score_submt.
     */
    private int data1, data2, ser_data1, ser_data2;
    /**
     * True only for a game begun with START("start") and cleared when the +5 seconds are granted,
     * so the extra-seconds offer appears at most once per game.
     */
    private boolean extra_sec = false;
    /**
     * Ready rewarded-video intent from requestCallback, or null; free_coins starts it once and
     * clears it.
     */
    Intent rewardedVideoIntent;
    LinearLayout btn_countiue;
    TextView tv_countinue, tv_coin, tv_game_time;
    ProgressDialog pro;
    /**
     * Milliseconds until the video limit resets, as handed in through the intent extras.
     */
    private long tmills;
    private long tmills_time; // when tmills was handed on
    CountDownTimer vdo_timer;
    View layout;

    /**
     * Receives the outcome of the fallback rewarded-video request; it only records whether an
     * intent is ready, and both absence and error clear it, so free_coins then shows a loading
     * toast instead.
     */
    RequestCallback requestCallback = new RequestCallback() {
        @Override
        public void onAdAvailable(Intent intent) {
            rewardedVideoIntent = intent;
        }

        @Override
        public void onAdNotAvailable(AdFormat adFormat) {
            rewardedVideoIntent = null;
        }

        @Override
        public void onRequestError(RequestError requestError) {
            rewardedVideoIntent = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_piano);
        // Activity-wide preferences; the editor is kept for the many small apply() writes that
        // follow.
        savep = getSharedPreferences("WF", MODE_PRIVATE);
        editor = savep.edit();

        // Spinner shown while the Parse call in add_timer runs; it cannot be cancelled, so the
        // dialog stays blocked until the reply arrives.
        pro = new ProgressDialog(this);
        pro.setMessage("Please wait...");
        pro.setCancelable(false);
        pro.setCanceledOnTouchOutside(false);

        tv_coin = findViewById(R.id.tv_coin);
        tv_game_time = findViewById(R.id.tv_game_time);
        btn_countiue = findViewById(R.id.btn_countiue);
        tv_countinue = findViewById(R.id.tv_countinue);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Expects the launching intent to carry extras: data1 and data2 seed the per-game
        // counters, time is the bought extra seconds and tmills the remaining video cooldown.
        ser_data1 = getIntent().getExtras().getInt("data1");
        ser_data2 = getIntent().getExtras().getInt("data2");
        extra_time = getIntent().getExtras().getInt("time");
        tmills = getIntent().getExtras().getLong("tmills");
        // Moment tmills was received, so free_coins can subtract the time that has passed since
        // then.
        tmills_time = System.currentTimeMillis();
        updatetext();
        adsiniti();

        // Background music starts looping at zero volume and is raised below only when sound is
        // not muted; a loading failure is caught and play continues without music.
        mp = new MediaPlayer();
        try {
            AssetFileDescriptor descriptor = getAssets().openFd("snd_bg.mp3");
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setLooping(true);
            mp.setVolume(0, 0);
            mp.prepare();
            mp.start();
        } catch (Exception e) {
        }
        // The button label follows the saved mute state; otherwise music goes to half volume.
        if (savep.getBoolean("mute", false)) {
            ((Button) findViewById(R.id.btn_sound)).setText(getString(R.string.btn_sound));
        } else {
            mp.setVolume(0.5f, 0.5f);
        }
        // Up to four effect streams play at once; load returns the sound ids later passed to play,
        // and an asset that fails to open stops the loads after it.
        sndpool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        try {
            snd_game_over = sndpool.load(getAssets().openFd("snd_game_over.mp3"), 1);
            snd_touch0 = sndpool.load(getAssets().openFd("snd_touch0.mp3"), 1);
            snd_touch1 = sndpool.load(getAssets().openFd("snd_touch1.mp3"), 1);
            snd_touch2 = sndpool.load(getAssets().openFd("snd_touch2.mp3"), 1);
            snd_touch3 = sndpool.load(getAssets().openFd("snd_touch3.mp3"), 1);
            snd_touch4 = sndpool.load(getAssets().openFd("snd_touch4.mp3"), 1);
            snd_touch5 = sndpool.load(getAssets().openFd("snd_touch5.mp3"), 1);
            snd_touch6 = sndpool.load(getAssets().openFd("snd_touch6.mp3"), 1);
            snd_info = sndpool.load(getAssets().openFd("snd_info.mp3"), 1);
        } catch (IOException e) {
        }

        // Hides the navigation bar again whenever the system UI visibility changes, for example
        // after an edge swipe.
        findViewById(R.id.all).setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        hide_navigation_bar();
                    }
                });

        Typeface tf = Typeface.createFromAsset(getAssets(), "CooperBlack.otf");
        ((TextView) findViewById(R.id.txt_result)).setTypeface(tf);
        ((TextView) findViewById(R.id.txt_high_result)).setTypeface(tf);
        ((TextView) findViewById(R.id.mess)).setTypeface(tf);
        tf = Typeface.createFromAsset(getAssets(), "BerlinSans.ttf");
        ((TextView) findViewById(R.id.txt_score)).setTypeface(tf);
        ((TextView) findViewById(R.id.txt_time)).setTypeface(tf);
        // Sizes controls and text relative to the screen before the board views are created.
        SCALE();

        // INIT BACKGROUND BLOCKS
        for (int i = 0; i < cols * rows + cols; i++) {
            final View v = new View(Game_Piano1.this);
            v.setBackgroundResource(R.drawable.block_disabled);
            // Zero size at first; START sets the real cell size and position.
            v.setLayoutParams(new ActionBar.LayoutParams(0, 0));
            ((ViewGroup) findViewById(R.id.game)).addView(v);
            blocks_bg.add(v);
            v.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the first touch on an enabled cell counts; disabling it keeps a second
                    // touch from calling game_over again and lets MOVE fade the cell out.
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        if (v.isEnabled() && !game_paused) {
                            v.setEnabled(false);
                            game_over();
                        }
                    return false;
                }
            });
        }

        // INIT FOREGROUND BLOCKS
        for (int i = 0; i < rows + 1; i++) {
            final View v = new View(Game_Piano1.this);
            // Clickable makes the tile consume the touch, so the background cell drawn beneath it
            // does not also receive the ACTION_DOWN.
            v.setClickable(true);
            v.setLayoutParams(new ActionBar.LayoutParams(0, 0));
            ((ViewGroup) findViewById(R.id.game)).addView(v);
            blocks.add(v);
            v.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        if (v.isEnabled() && !game_paused) {
                            if (!savep.getBoolean("mute", false) && isForeground)
                                switch ((int) Math.round(Math.random() * 6)) {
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
                            // Finds the lowest enabled tile (largest Y) before the tapped one is
                            // disabled, so the tapped tile is part of the search. Example: enabled
                            // tiles at Y 1200 and 800 and a tap on 800 give max 1200, so the game
                            // ends.
                            float max = 0f;
                            for (int i = 0; i < blocks.size(); i++)
                                if (blocks.get(i).getY() > max && blocks.get(i).isEnabled())
                                    max = blocks.get(i).getY();
                            // From here on MOVE fades this tile and later lowest-tile searches
                            // skip it.
                            v.setEnabled(false);
                            if (max == v.getY()) {
                                // Owes MOVE step more ticks, carrying the board down one cell;
                                // taps made during a slide add up.
                                num_moved += step;
                                score += 5;

                                data1 = data1 + 3;
                                data2 = data2 + 1;
                                ((TextView) findViewById(R.id.txt_score)).setText(getString(R.string.score) + "\n" + score);
                            } else {
                                // A tap on any tile that is not the lowest live one ends the game.
                                game_over();
                            }
                        }
                    return false;
                }
            });
        }

        findViewById(R.id.controls).bringToFront();
        // The board views were added after the controls and message, so these are raised to draw
        // above the tiles.
        findViewById(R.id.mess).bringToFront();
    }

    /**
     * Shows a dialog that buys extra game seconds with tokens. The local check for at least 100
     * tokens only decides whether to ask; the piano_game_timer cloud function answers with a list
     * whose first item is "success" (item 1 is the new extra_time, item 2 the token balance) or
     * "token" (item 1 is the balance).
     */
    private void add_timer() {
        layout = ((LayoutInflater)
                this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.add_timer, null);
        ImageView iv_close = layout.findViewById(R.id.iv_close);
        Button btn_add_time = layout.findViewById(R.id.btn_add_time);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        btn_add_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (savep.getInt("token", 0) >= 100) {
                    pro.show();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("device", savep.getString("deviceid", "noid"));
                    ParseCloud.callFunctionInBackground("piano_game_timer", params, new FunctionCallback<ArrayList>() {
                        public void done(ArrayList result, ParseException e) {
                            pro.dismiss();
                            if (e == null) {
                                if (result.get(0).equals("success")) {
                                    alertDialog.dismiss();
                                    // The server's value replaces extra_time outright; it applies
                                    // at the next START("start") and shows at once through
                                    // updatetext.
                                    extra_time = (int) result.get(1);
                                    savep.edit().putInt("token", (int) result.get(2)).apply();
                                    updatetext();
                                    new AlertDialog.Builder(Game_Piano1.this).setTitle("Time Added!")
                                            .setMessage("Extra +5 seconds added to game time. \n\n*extra time is valid for current tournament only.")
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            }).create().show();
                                } else if (result.get(0).equals("token")) {
                                    // Syncs the local token count to the server balance even
                                    // though the purchase was refused.
                                    savep.edit().putInt("token", (int) result.get(1)).apply();
                                    Toast.makeText(Game_Piano1.this, "Inefficient Tokens", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(Game_Piano1.this, "error!!!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(Game_Piano1.this, "Inefficient Tokens", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows the token balance and the full game length, for example "35 Sec" when extra_time is 5.
     */
    private void updatetext() {
        tv_coin.setText("" + savep.getInt("token", 0));
        tv_game_time.setText((extra_time + time) + " Sec");
    }

    /**
     * Loads the interstitial that STOP shows and both rewarded videos, and requests a fallback
     * rewarded video whose outcome lands in requestCallback.
     */
    private void adsiniti() {
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        fb_interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        fb_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Records "admob" under "ad_show" and loads a fresh interstitial, so one is ready
                // for the next result panel.
                editor.putString("ad_show", "admob").apply();
                fb_interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        fb_interstitialAd.loadAd();
        load_token_vdo();
        load_revive_vdo();

        RewardedVideoRequester.create(requestCallback).request(Game_Piano1.this);
    }

    /**
     * Creates and loads the token video. Each instance is used once: onRewardedVideoClosed
     * destroys it and calls this method again for a new one.
     */
    private void load_token_vdo() {
        token_vdo = new RewardedVideoAd(this, "YOUR_TOKEN_VIDEO_PLACEMENT_ID");
        RewardedVideoAdListener vdoListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onRewardedVideoCompleted() {
                // Counts the view and adds 10 tokens locally right away; the reply to add_token
                // later overwrites both values with the server's figures.
                editor.putInt("watch_vdo", savep.getInt("watch_vdo", 0) + 1).apply();
                add_token();
                editor.putInt("token", savep.getInt("token", 0) + 10).apply();
                updatetext();
            }

            @Override
            public void onRewardedVideoClosed() {
                Toast.makeText(Game_Piano1.this, "+10 tokens", Toast.LENGTH_SHORT).show();
                if (token_vdo != null) {
                    token_vdo.destroy();
                    token_vdo = null;
                }
                load_token_vdo();
            }
        };
        token_vdo.setAdListener(vdoListener);
        token_vdo.loadAd();
    }

    /**
     * Asks the add_vdo_token cloud function to credit a watched video. On "success", item 1 is the
     * server's view count and item 2 the token balance, and both replace the local values; on
     * error the local increments stay.
     */
    private void add_token() {
        ParseCloud.callFunctionInBackground("add_vdo_token", new HashMap<String, String>(), new FunctionCallback<ArrayList>() {
            public void done(ArrayList result, ParseException e) {
                if (e == null) {
                    if (result.get(0).equals("success")) {
                        editor.putInt("watch_vdo", (int) result.get(1)).apply();
                        editor.putInt("token", (int) result.get(2)).apply();
                        updatetext();
                    }
                }
            }
        });
    }

    /**
     * Same create-once pattern as load_token_vdo, for the video that grants a revive or +5
     * seconds. Each load builds a new listener, so completed starts false for every ad.
     */
    private void load_revive_vdo() {
        revive_vdo = new RewardedVideoAd(this, "YOUR_REVIVE_VIDEO_PLACEMENT_ID");
        RewardedVideoAdListener vdoListener = new RewardedVideoAdListener() {
            boolean completed;

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onRewardedVideoCompleted() {
                completed = true;
            }

            @Override
            public void onRewardedVideoClosed() {
                // The revive or the extra seconds are the reward for a video watched to the end
                if (completed) {
                    // The continue label shows which offer was made: game_over sets "REVIVE" and
                    // TIMER sets "+5 SECONDS".
                    if (tv_countinue.getText().toString().equals("REVIVE"))
                        START("revive");
                    else START("extra_sec");
                }
                if (revive_vdo != null) {
                    revive_vdo.destroy();
                    revive_vdo = null;
                }
                load_revive_vdo();
            }
        };
        revive_vdo.setAdListener(vdoListener);
        revive_vdo.loadAd();
    }

    /**
     * Sets button and text sizes through DpToPx, so the controls scale with the screen's longer
     * side.
     */
    void SCALE() {
        findViewById(R.id.btn_play).getLayoutParams().width = ((int) DpToPx(40));
        findViewById(R.id.btn_play).getLayoutParams().height = ((int) DpToPx(40));
        findViewById(R.id.controls).getLayoutParams().height = ((int) DpToPx(60));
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
     * Lays out a fresh board and restarts the loops. "start" resets score, time and counters;
     * "extra_sec" keeps the score and grants 5 seconds; any other mode, such as "revive", keeps
     * score, t and counters and resumes with the time that was left.
     */
    void START(String mode) {
        btn_countiue.setVisibility(View.GONE);
        show_section(R.id.game);
        if (mode.equals("start")) {
            extra_sec = true;
            score = 0;
            t = extra_time + time;
            data1 = ser_data1;
            data2 = ser_data2;
            // tvdo counts the seconds played in this game and is sent as tdata with the score.
            editor.putInt("tvdo", 0).apply();
        } else if (mode.equals("extra_sec")) {
            extra_sec = false;
            t = 5;
        }
        num_moved = 0;
        game_paused = false;
        num_restarted = 0;
        ((TextView) findViewById(R.id.txt_score)).setText(getString(R.string.score) + "\n" + score);
        ((TextView) findViewById(R.id.txt_time)).setText(getString(R.string.time) + "\n" + t);
        findViewById(R.id.mess).setVisibility(View.GONE);
        ((ToggleButton) findViewById(R.id.btn_play)).setChecked(true);
        // Reads the root view's laid-out size; if it is still zero, the cells come out with zero
        // size.
        screen_width = findViewById(R.id.all).getWidth();
        screen_height = findViewById(R.id.all).getHeight();
        // Integer division happens before the float store: a 1083 px wide screen gives 270 px
        // cells and x_start 1.5, which centres the three spare pixels.
        block_width = screen_width / cols;
        block_height = screen_height / rows;
        x_start = (screen_width - (block_width * cols)) / 2;
        // Tiles stack upward from the bottom row: a 1600 px height gives Y 1200, 800, 400, 0 and
        // -400, and y_blocks ends at -800, the slot for the next recycled tile.
        y_blocks = screen_height - block_height;
        for (int i = 0; i < blocks.size(); i++) {
            blocks.get(i).setEnabled(true);
            blocks.get(i).setAlpha(1f);
            blocks.get(i).getLayoutParams().width = ((int) block_width);
            blocks.get(i).getLayoutParams().height = ((int) block_height);
            // Picks drawable block_type0 to block_type3 by rounding, so the two middle types are
            // twice as likely as the outer two.
            blocks.get(i).setBackgroundResource(getResources().getIdentifier("block_type"
                    + (Math.round(Math.random() * 3)), "drawable", getPackageName()));
            // Column 0 to 3 is chosen by the same rounding, so the inner columns come up twice as
            // often.
            blocks.get(i).setX(x_start + Math.round(Math.random() * 3) * block_width);
            blocks.get(i).setY(y_blocks);
            y_blocks -= block_height;
        }
        y_blocks_bg = screen_height - block_height;
        int j = 0;
        // Places the twenty cells row by row from the bottom, cols per row, and hides any cell
        // lying exactly under a tile so that only uncovered cells can catch a wrong tap.
        for (int i = 0; i < blocks_bg.size(); i++) {
            blocks_bg.get(i).setEnabled(true);
            blocks_bg.get(i).setAlpha(1f);
            blocks_bg.get(i).setVisibility(View.VISIBLE);
            blocks_bg.get(i).getLayoutParams().width = ((int) block_width);
            blocks_bg.get(i).getLayoutParams().height = ((int) block_height);
            blocks_bg.get(i).setX(x_start + j * block_width);
            blocks_bg.get(i).setY(y_blocks_bg);
            check_visibility(blocks_bg.get(i));
            j++;
            if (j == cols) {
                y_blocks_bg -= block_height;
                j = 0;
            }
        }
        // A revive within the three seconds after the end: drop the old loops and the pending end
        h.removeCallbacks(MOVE);
        h.removeCallbacks(TIMER);
        h.removeCallbacks(STOP);
        h.post(MOVE);
        h.postDelayed(TIMER, 1000);
    }

    /**
     * Sets the cell GONE when a tile sits at exactly the same X and Y; a GONE view gets no
     * touches, so a covered cell cannot end the game.
     */
    void check_visibility(View v) {
        for (int i = 0; i < blocks.size(); i++) {
            if (blocks.get(i).getX() == v.getX() && blocks.get(i).getY() == v.getY()) {
                v.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Reposts itself every 10 ms for as long as it stays posted, and does nothing while paused.
     * Each tick fades tapped views by 0.2 alpha and, while num_moved is positive, moves every view
     * down block_height / step, recycling any view that reaches screen_height to the top slot.
     * With a 1600 px height, after ten ticks the bottom tile reaches 1600 while y_blocks has slid
     * from -800 to -400, so the tile reappears at -400, just above the tile now at 0, and y_blocks
     * goes back to -800.
     */
    Runnable MOVE = new Runnable() {
        @Override
        public void run() {
            if (!game_paused) {
                if (num_moved != 0) {
                    // The top slots move first, so a view recycled in this same tick lands on the
                    // already-shifted slot.
                    y_blocks += (block_height / step);
                    y_blocks_bg += (block_height / step);
                }
                for (int i = 0; i < blocks.size(); i++) {
                    if (!blocks.get(i).isEnabled())
                        blocks.get(i).setAlpha(blocks.get(i).getAlpha() - 0.2f);
                    if (num_moved != 0) {
                        blocks.get(i).setY(blocks.get(i).getY() + (block_height / step));
                        if (blocks.get(i).getY() >= screen_height) {
                            blocks.get(i).setX(x_start + Math.round(Math.random() * 3) * block_width);
                            blocks.get(i).setY(y_blocks);
                            blocks.get(i).setAlpha(1f);
                            blocks.get(i).setBackgroundResource(getResources().getIdentifier("block_type"
                                    + (Math.round(Math.random() * 3)), "drawable", getPackageName()));
                            // The recycled tile is live again, with a new column and colour.
                            blocks.get(i).setEnabled(true);
                            y_blocks -= block_height;
                        }
                    }
                }
                for (int i = 0; i < blocks_bg.size(); i++) {
                    if (!blocks_bg.get(i).isEnabled())
                        blocks_bg.get(i).setAlpha(blocks_bg.get(i).getAlpha() - 0.2f);
                    if (num_moved != 0) {
                        blocks_bg.get(i).setY(blocks_bg.get(i).getY() + (block_height / step));
                        if (blocks_bg.get(i).getY() >= screen_height) {
                            blocks_bg.get(i).setY(y_blocks_bg);
                            blocks_bg.get(i).setEnabled(true);
                            blocks_bg.get(i).setAlpha(1f);
                            blocks_bg.get(i).setVisibility(View.VISIBLE);
                            // Each recycled cell is checked against the tiles' current positions,
                            // which is why the tiles are moved before the cells.
                            check_visibility(blocks_bg.get(i));
                            num_restarted++;
                            // rows is 4, the same as cols, so four recycled cells make one full
                            // row and the next slot then moves up one cell.
                            if (num_restarted == rows) {
                                num_restarted = 0;
                                y_blocks_bg -= block_height;
                            }
                        }
                    }
                }
                // Uses up one owed tick without going below zero.
                num_moved = Math.max(0, num_moved - 1);
            }
            h.postDelayed(MOVE, 10);
        }
    };

    /**
     * Ticks once a second while not paused, updating t and the time_vdo and tvdo counters. At zero
     * it pauses play, offers +5 seconds when a revive video is ready and this game has not used
     * it, records the game, submits a new best to the server and schedules STOP 3 s later; at that
     * point it does not repost itself.
     */
    Runnable TIMER = new Runnable() {
        @Override
        public void run() {
            if (!game_paused) {
                t--;
                ((TextView) findViewById(R.id.txt_time)).setText(getString(R.string.time) + "\n" + t);
                editor.putInt("time_vdo", savep.getInt("time_vdo", 0) + 1)
                        .putInt("tvdo", savep.getInt("tvdo", 0) + 1).apply();

                if (t == 0) {
                    game_paused = true;
                    if (revive_vdo != null && revive_vdo.isAdLoaded() && !revive_vdo.isAdInvalidated() && extra_sec) {
                        tv_countinue.setText("+5 SECONDS");
                        btn_countiue.setVisibility(View.VISIBLE);
                    }
                    editor.putInt("game_played", savep.getInt("game_played", 0) + 1).apply();
                    // A score is submitted only when it beats the last one the server accepted
                    // ("wp_score").
                    if (score > savep.getInt("wp_score", 0))
                        score_submt();
                    ((TextView) findViewById(R.id.mess)).setText(R.string.complete);
                    findViewById(R.id.mess).setVisibility(View.VISIBLE);
                    if (!savep.getBoolean("mute", false) && isForeground)
                        sndpool.play(snd_info, 1, 1, 0, 0, 1);
                    h.postDelayed(STOP, 3000);
                    return;
                }
            }
            h.postDelayed(TIMER, 1000);
        }
    };

    /**
     * Shows the result panel and cancels all three loops. The local best "score" is written with
     * commit, a synchronous write, before it is read back for the high-score line; the
     * interstitial is then shown if one is ready.
     */
    Runnable STOP = new Runnable() {
        @Override
        public void run() {
            show_section(R.id.result);
            h.removeCallbacks(MOVE);
            h.removeCallbacks(TIMER);
            h.removeCallbacks(STOP);
            if (score > savep.getInt("score", 0)) {
                editor.putInt("score", score);
                editor.commit();
            }
            ((TextView) findViewById(R.id.txt_result)).setText(getString(R.string.score) + " " + score);
            ((TextView) findViewById(R.id.txt_high_result)).setText(getString(R.string.high_score) + " " + savep.getInt("score", 0));

            if (fb_interstitialAd != null && fb_interstitialAd.isAdLoaded() && !fb_interstitialAd.isAdInvalidated()) {
                fb_interstitialAd.show();
            }
        }
    };

    /**
     * Ends play after a wrong tap. TIMER is cancelled while MOVE stays posted but idle; a revive
     * is offered only for a score of at least 100 (20 correct taps at 5 points) with a ready
     * video, and STOP shows the result 3 s later unless a revive cancels it.
     */
    void game_over() {
        h.removeCallbacks(TIMER);
        // Taps between the end and the result screen count no more
        game_paused = true;

        if (score >= 100) {
            if (revive_vdo != null && revive_vdo.isAdLoaded() && !revive_vdo.isAdInvalidated()) {
                tv_countinue.setText("REVIVE");
                btn_countiue.setVisibility(View.VISIBLE);
            }
        }

        editor.putInt("game_played", savep.getInt("game_played", 0) + 1).apply();
        if (score > savep.getInt("wp_score", 0))
            score_submt();
        ((TextView) findViewById(R.id.mess)).setText(R.string.game_over);
        findViewById(R.id.mess).setVisibility(View.VISIBLE);
        if (!savep.getBoolean("mute", false) && isForeground)
            sndpool.play(snd_game_over, 1, 1, 0, 0, 1);
        h.postDelayed(STOP, 3000);
    }

    /**
     * Sends the score with the game count, device id, data1, data2, group and tdata to
     * piano_score_update_v11; on "success" that score becomes the new wp_score threshold, and a
     * failed call leaves the threshold unchanged, so a later game above it submits again.
     */
    private void score_submt() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("played", savep.getInt("game_played", 0));
        params.put("data", score);
        params.put("device", savep.getString("deviceid", "sjdn"));
        params.put("data1", data1);
        params.put("data2", data2);
        params.put("grp", savep.getString("group", "dfj"));
        params.put("tdata", savep.getInt("tvdo", 0));
        ParseCloud.callFunctionInBackground("piano_score_update_v11", params, new FunctionCallback<ArrayList>() {
            public void done(ArrayList result, ParseException e) {
                if (e == null) {
                    if (result.get(0).equals("success")) {
                        editor.putInt("wp_score", score).apply();
                    }
                }
            }
        });
    }

    /**
     * Shared click handler for the panel buttons, dispatching on the view id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnwatch:
                free_coins();
                break;
            case R.id.btn_add_time:
                add_timer();
                break;
            case R.id.btn_countiue:
                // Plays the revive video; its close callback chooses between a revive and +5
                // seconds.
                revive_vdo.show();
                break;
            case R.id.btn_start:
            case R.id.btn_start2:
                START("start");
                break;
            case R.id.btn_sound:
                // Toggles the saved mute flag and the music volume; commit writes the flag at
                // once, and the effect sounds read it on every play.
                if (savep.getBoolean("mute", false)) {
                    editor.putBoolean("mute", false);
                    mp.setVolume(0.5f, 0.5f);
                    ((Button) findViewById(R.id.btn_sound)).setText(getString(R.string.btn_mute));
                } else {
                    editor.putBoolean("mute", true);
                    mp.setVolume(0, 0);
                    ((Button) findViewById(R.id.btn_sound)).setText(getString(R.string.btn_sound));
                }
                editor.commit();
                break;
            case R.id.btn_play:
                // The toggle only flips game_paused; MOVE and TIMER stay posted and idle while
                // paused.
                if (((ToggleButton) v).isChecked()) game_paused = false;
                else game_paused = true;
                break;
            case R.id.btn_home:
                show_section(R.id.main);
                break;
            case R.id.btn_exit:
                finish();
                break;
        }
    }

    /**
     * Dialog for earning 10 tokens per video, capped at 10 views. At the cap it counts down to the
     * reset using tmills minus the time since onCreate; below the cap a tap plays the token video,
     * or the fallback intent when that video is not ready.
     */
    private void free_coins() {
        layout = ((LayoutInflater)
                this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.free_tokens, null);

        LinearLayout watch_vdo = layout.findViewById(R.id.watch_vdo);
        final TextView vdo_txt = layout.findViewById(R.id.vdo_txt);

        if (savep.getInt("watch_vdo", 0) >= 10) {
            // Counts down what is left now, and stops with the dialog
            vdo_timer = new CountDownTimer(tmills - (System.currentTimeMillis() - tmills_time), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Formats the remaining time as HH:MM:SS: 3,725,000 ms gives 1 hour, 62 - 60 =
                    // 2 minutes and 3725 - 3720 = 5 seconds, so "01:02:05".
                    String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                    vdo_txt.setText("Available in " + hms);
                }

                @Override
                public void onFinish() {

                }
            }.start();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(Game_Piano1.this);
        builder.setView(layout);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops the countdown from writing into the text view of a dismissed dialog.
                if (vdo_timer != null) vdo_timer.cancel();
            }
        });

        watch_vdo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (savep.getInt("watch_vdo", 0) >= 10) {
                    alertDialog.dismiss();
                    Toast.makeText(Game_Piano1.this, "limit reached!", Toast.LENGTH_SHORT).show();
                } else {
                    if (token_vdo != null && !token_vdo.isAdInvalidated() && token_vdo.isAdLoaded())
                        token_vdo.show();
                    else {
                        if (rewardedVideoIntent != null) {
                            // The outcome returns in onActivityResult under request code 5678;
                            // clearing the intent keeps it from being started twice.
                            startActivityForResult(rewardedVideoIntent, 5678);
                            rewardedVideoIntent = null;
                        } else
                            Toast.makeText(Game_Piano1.this, "Video Loading...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 5678) {
                final String status = data.getStringExtra("ENGAGEMENT_STATUS");

                switch (status) {
                    case "CLOSE_FINISHED":
                        RewardedVideoRequester.create(requestCallback).request(Game_Piano1.this);
                        editor.putInt("watch_vdo", savep.getInt("watch_vdo", 0) + 1).apply();
                        add_token();
                        editor.putInt("token", savep.getInt("token", 0) + 10).apply();
                        updatetext();
                        break;
                    case "CLOSE_ABORTED":
                        RewardedVideoRequester.create(requestCallback).request(Game_Piano1.this);
                        break;
                    case "ERROR":
                        RewardedVideoRequester.create(requestCallback).request(Game_Piano1.this);
                        break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the game cancels all loops, including a pending STOP, so the result panel does
        // not appear; back from the main panel leaves the activity.
        switch (current_section) {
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
     * Hides all three panels, shows the chosen one and records it for onBackPressed.
     */
    void show_section(int index) {
        current_section = index;
        findViewById(R.id.main).setVisibility(View.GONE);
        findViewById(R.id.game).setVisibility(View.GONE);
        findViewById(R.id.result).setVisibility(View.GONE);
        findViewById(current_section).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // The loops are cancelled before the players and ads are released, so no queued tick
        // reaches released objects.
        h.removeCallbacks(MOVE);
        h.removeCallbacks(TIMER);
        h.removeCallbacks(STOP);
        mp.release();
        sndpool.release();
        if (fb_interstitialAd != null) fb_interstitialAd.destroy();
        if (revive_vdo != null) revive_vdo.destroy();
        if (token_vdo != null) token_vdo.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Silences the music, and through isForeground the effects, while the activity is not
        // visible.
        isForeground = false;
        mp.setVolume(0, 0);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // Restores the music only when sound is not muted.
        if (!savep.getBoolean("mute", false) && isForeground)
            mp.setVolume(0.5f, 0.5f);
    }

    /**
     * Scales by the screen's longer side over 520 rather than by display density: on a 1920 px
     * long side, 40 gives 40 * 1920 / 520 ≈ 147.7 px.
     */
    float DpToPx(float dp) {
        return dp * Math.max(getResources().getDisplayMetrics().widthPixels
                , getResources().getDisplayMetrics().heightPixels) / 520;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    void hide_navigation_bar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            hide_navigation_bar();
    }
}
