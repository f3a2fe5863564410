/*
 * Shows two timed score tournaments, one for the piano game and one for the slot game, each with a
 * prize pool, a player count and a live countdown. It also opens leaderboards, past winners and
 * prize tables from Parse on demand. On creation it calls the piano tournament cloud function, and
 * it calls the slot one only when that succeeds. The round numbers and winner counts these calls
 * return are kept in fields, which later leaderboard queries use to filter and limit their
 * results. Each leaderboard button shows a blocking spinner, runs a list query and then a query
 * for the user's own row, and finally passes the shared layout field to show_dialog.
 */
package com.zensatec.flix.Fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.zensatec.flix.Activity.Game_Brain;
import com.zensatec.flix.Activity.Game_Piano;
import com.zensatec.flix.Activity.Game_Slot;
import com.zensatec.flix.Helper.Adepter_Rank;
import com.zensatec.flix.Helper.CB_Game;
import com.zensatec.flix.Helper.Utils;
import com.zensatec.flix.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the click listener for all ten clickable views: the nine buttons and the web game row.
 * Each case in onClick either starts an activity or begins a query chain.
 */
public class Play_Games extends Fragment implements View.OnClickListener{

    Button player_piano, timer_piano, btn_prize_piano, btn_rank_piano, btn_winner_piano, btn_play_piano, btn_play_brain;
    TextView prize_piano;
    LinearLayout nodata, gamezop,progresswindow,ll_rank;


    Button player_slot, timer_slot,btn_prize_slot, btn_rank_slot, btn_winner_slot, btn_play_slot;
    TextView prize_slot;


    /**
     * Milliseconds left in the piano round: the server's end time minus the device clock at the
     * moment the reply was handled.
     */
    private long tmills;
    private long tmills_slot;
    private CountDownTimer countdown_piano, countdown_slot;


    /**
     * Current piano round and the number of leaderboard rows to fetch. Both stay 0 until game_data
     * succeeds, so leaderboard buttons pressed before then query with those zeros.
     */
    private int round,total_winner;
    private int round_slot,total_winner_slot;
    /**
     * Static, so every instance of this fragment shares the handle opened last in onCreateView.
     * The queries read group, objectid and name from it.
     */
    static SharedPreferences savep;
    static SharedPreferences.Editor editor;


    /**
     * Blocking spinner used by every prize, rank and winner button. Each result path either
     * dismisses it directly or reaches show_dialog, which dismisses it.
     */
    ProgressDialog pDialog;
    /**
     * Point into the leaderboard layout inflated most recently. The rank methods fill them only
     * after the list query returns.
     */
    TextView my_name,my_rank,my_amnt;
    /**
     * Holds whichever dialog layout was inflated last. This is the view the rank methods later
     * pass to show_dialog.
     */
    View layout;
    CardView brain_game;

    /**
     * Set from index 7 of the piano reply. When true, the piano play button opens the external app
     * or its store page instead of Game_Piano.
     */
    private boolean game_piano_reditrect = false;

    @Override


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_play_games, container, false);
        // Private preferences file. The editor is kept so that game_data can store the device id.
        savep = getActivity().getSharedPreferences("WF", Context.MODE_PRIVATE);
        editor = savep.edit();

        player_piano = rootView.findViewById(R.id.player_piano);
        timer_piano = rootView.findViewById(R.id.timer_piano);
        prize_piano = rootView.findViewById(R.id.prize_piano);
        btn_prize_piano = rootView.findViewById(R.id.btn_prize_piano);
        btn_rank_piano = rootView.findViewById(R.id.btn_rank_piano);
        btn_play_piano = rootView.findViewById(R.id.btn_play_piano);
        btn_winner_piano = rootView.findViewById(R.id.btn_winner_piano);
        brain_game = rootView.findViewById(R.id.card_view_brain);
        btn_play_brain = rootView.findViewById(R.id.btn_play_brain);


        player_slot = rootView.findViewById(R.id.player_slot);
        timer_slot = rootView.findViewById(R.id.timer_slot);
        prize_slot = rootView.findViewById(R.id.prize_slot);
        btn_prize_slot = rootView.findViewById(R.id.btn_prize_slot);
        btn_rank_slot = rootView.findViewById(R.id.btn_rank_slot);
        btn_play_slot = rootView.findViewById(R.id.btn_play_slot);
        btn_winner_slot = rootView.findViewById(R.id.btn_winner_slot);


        gamezop = rootView.findViewById(R.id.gamezop);



        progresswindow = rootView.findViewById(R.id.progresswindowww);
        nodata = rootView.findViewById(R.id.nodata);

        // Created once and reused by every button. It is not cancelable, so only code can dismiss
        // it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);


        // Stays visible until the slot reply arrives or until either tournament call fails.
        progresswindow.setVisibility(View.VISIBLE);

        // Starts the load chain: a successful piano reply triggers the slot request.
        game_data("Piano");

        // The brain card is shown only when the stored group is Tier_1. The default value Tier
        // never matches.
        if (savep.getString("group","Tier").equals("Tier_1")){
            brain_game.setVisibility(View.VISIBLE);
        }else{
            brain_game.setVisibility(View.GONE);
        }

        // There is no else branch, so for any other stored country the row keeps the visibility
        // set in the layout.
        if (savep.getString("country","other").equals("India")){
            gamezop.setVisibility(View.VISIBLE);
        }

        btn_prize_piano.setOnClickListener(this);
        btn_rank_piano.setOnClickListener(this);
        btn_winner_piano.setOnClickListener(this);
        btn_play_piano.setOnClickListener(this);
        btn_play_brain.setOnClickListener(this);

        btn_prize_slot.setOnClickListener(this);
        btn_rank_slot.setOnClickListener(this);
        btn_winner_slot.setOnClickListener(this);
        btn_play_slot.setOnClickListener(this);

        gamezop.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdowns write to this view's labels: they stop with it.
        if (countdown_piano != null) countdown_piano.cancel();
        if (countdown_slot != null) countdown_slot.cancel();
    }

    @Override
    public void onClick(View v) {
        // Play buttons start activities. Prize, rank and winner buttons show the spinner first,
        // because the query they start dismisses it when it finishes.
        switch (v.getId()){
            case R.id.gamezop:
                // Opens the web game portal in a browser through a view intent.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gamezop.com/?id=YOUR_PARTNER_ID"));
                startActivity(browserIntent);
                break;

            case R.id.btn_play_piano:
                // The flag comes from the latest piano reply. Until that reply arrives it is
                // false, so Game_Piano opens.
                if (game_piano_reditrect){
                    game_redirect();
                }else {
                    startActivity(new Intent(getActivity(), Game_Piano.class));
                }

                break;

            case R.id.btn_play_brain:
                startActivity(new Intent(getActivity(), Game_Brain.class));
                break;

            case R.id.btn_play_slot:
                startActivity(new Intent(getActivity(), Game_Slot.class));
                break;


            case R.id.btn_prize_piano:
                pDialog.show();
                // The prefix is joined with the stored group to select rows of the Ranks class.
                get_prize("Paino_");
                break;


            case R.id.btn_rank_piano:
                pDialog.show();
                // Leaderboard for the current round; the winner button below reads the previous
                // round instead.
                show_score("Game_Piano");
                break;

            case R.id.btn_winner_piano:
                pDialog.show();
                show_score("Winner_Piano");
                break;



            case R.id.btn_prize_slot:
                pDialog.show();
                get_prize("Slot_");
                break;


            case R.id.btn_rank_slot:
                pDialog.show();
                show_score_slot("Game_Slot");
                break;

            case R.id.btn_winner_slot:
                pDialog.show();
                show_score_slot("Winner_Slot");
                break;




        }

    }

    /**
     * If the external piano app is installed, it is launched. Otherwise a dialog offers to open
     * its store listing.
     */
    private void game_redirect() {

        if (isPackageInstalled(getActivity(), "com.gspl.musictiles")) {
            PackageManager manager = getActivity().getPackageManager();
            Intent i = manager.getLaunchIntentForPackage("com.gspl.musictiles");
            startActivity(i);
        } else {
            final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent because the alert dialog supplies one. This also replaces
            // the shared layout field.
            layout = inflater.inflate(R.layout.dialog_redirect, null);

            Button btnPlay = layout.findViewById(R.id.btnPlay);
            ImageView btnCancel = layout.findViewById(R.id.ivCancel);

            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setView(layout);
            final AlertDialog alertDialog2 = alertDialog.create();

            alertDialog2.show();

            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The store app handles the market scheme. If nothing on the device handles
                    // it, startActivity throws ActivityNotFoundException and the web store page is
                    // opened instead.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.gspl.musictiles")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.gspl.musictiles")));
                    }
                    // Runs after either start attempt, so the dialog always closes once play is
                    // tapped.
                    alertDialog2.dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog2.dismiss();
                }
            });

        }

    }

    /**
     * Calls the tournament cloud function for one game, keyed by device id, and reads the reply as
     * a positional list: prize at 0, end time in epoch milliseconds at 1, round at 2, winner count
     * at 3, player count at 4 and the redirect flag at 7.
     */
    private void game_data(String game) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id",getdevice());
        params.put("game",game);

        ParseCloud.callFunctionInBackground("get_tournament_v12", params, new FunctionCallback<ArrayList>() {
            public void done(ArrayList result, ParseException e) {
                // Once the tab has been left there is nothing to show.
                if (getActivity() == null) return;
                // On failure the slot request below is never made, and only the no-data view is
                // shown.
                if (e == null) {

                    prize_piano.setText(""+result.get(0));

                    // The end time is turned into text and parsed as a long. For example, an end
                    // time 90,061,000 ms ahead gives tmills 90,061,000, so the label starts near
                    // 25:01:01.
                    tmills = Long.valueOf(result.get(1)+"") - Calendar.getInstance().getTime().getTime();
                    // These casts require the server to send the round and winner count as
                    // integers.
                    round = (int) result.get(2);
                    total_winner = (int) result.get(3);

                    player_piano.setText(""+result.get(4));

                    // Stores the same device id that keyed the request.
                    editor.putString("deviceid", getdevice()+"").apply();

                    game_piano_reditrect = (boolean) result.get(7);

                    // Ticks once per second. Each tick rewrites timer_piano, and onDestroyView
                    // cancels the timer.
                    countdown_piano = new CountDownTimer(tmills, 1000) {
                        public void onTick(long millisUntilFinished) {

                            // Hours are total hours and do not wrap at 24. Minutes and seconds
                            // subtract the larger units already shown. For example, 3,725,000 ms
                            // gives 1 hour, 62 - 60 = 2 minutes and 3,725 - 3,720 = 5 seconds, so
                            // the label reads 01:02:05.
                            String time =  (String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

                            timer_piano.setText(time);
                        }

                        // Nothing happens at the end, so the label keeps the text from its last
                        // tick.
                        public void onFinish() {
                        }
                    };
                    countdown_piano.start();


                    // Slot data is requested only after the piano data has been applied.
                    game_data_slot();

                } else {

                    // Either tournament failure swaps the spinner for the no-data view.
                    progresswindow.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Reads the same positional reply as the piano call, but sends no game parameter and reads no
     * redirect flag. Its success is the path that hides the loading spinner.
     */
    private void game_data_slot() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id",getdevice());

        ParseCloud.callFunctionInBackground("get_tournament_slot_v1", params, new FunctionCallback<ArrayList>() {
            public void done(ArrayList result, ParseException e) {
                if (getActivity() == null) return;
                if (e == null) {

                    prize_slot.setText(""+result.get(0));

                    // Same end-time calculation as the piano round, giving the starting length of
                    // the slot countdown.
                    tmills_slot = Long.valueOf(result.get(1)+"") - Calendar.getInstance().getTime().getTime();
                    round_slot = (int) result.get(2);
                    total_winner_slot = (int) result.get(3);

                    player_slot.setText(""+result.get(4));


                    // Hidden here because this is the last step of the load chain.
                    progresswindow.setVisibility(View.GONE);

                    countdown_slot = new CountDownTimer(tmills_slot, 1000) {
                        public void onTick(long millisUntilFinished) {

                            String time =  (String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

                            timer_slot.setText(time);
                        }

                        public void onFinish() {
                        }
                    };
                    countdown_slot.start();

                } else {

                    progresswindow.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Builds the slot leaderboard in two steps. First it fetches up to total_winner_slot rows of
     * the given class with a score of at least 1 in the stored group, highest score first. Then it
     * looks up the user's own row through get_my_rank_slot.
     */
    private void show_score_slot(final String class_name) {

        final ArrayList<String> uname = new ArrayList<String>();
        final ArrayList<String> country = new ArrayList<String>();
        final ArrayList<String> balance = new ArrayList<String>();
        final ArrayList<String> rank = new ArrayList<String>();

        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.activity_leaderboard, null);

        final LinearLayout nodata = layout.findViewById(R.id.nodata);
        Toolbar toolbar = layout.findViewById(R.id.toolbar);

        my_name = layout.findViewById(R.id.my_name);
        ll_rank = layout.findViewById(R.id.ll_rank);
        my_rank = layout.findViewById(R.id.my_rank);
        my_amnt = layout.findViewById(R.id.my_amount);
        final LinearLayout progresswindow = layout.findViewById(R.id.progresswindowww);

        toolbar.setVisibility(View.GONE);

        final ListView winner_list = layout.findViewById(R.id.winner_list);
        ParseQuery<ParseObject> query = ParseQuery.getQuery(class_name);
        // The limit is the winner count from the slot reply, so the list is as long as the number
        // of paid places.
        query.setLimit(total_winner_slot);
        query.orderByDescending("Score");

        // The winner class is read for the previous round: with round_slot 5, it shows the winners
        // of round 4.
        if (class_name.equals("Winner_Slot")){
            query.whereEqualTo("Round",round_slot-1);
        }else {
            query.whereEqualTo("Round",round_slot);
        }


        query.whereEqualTo("Group",savep.getString("group","df"));
        query.whereGreaterThanOrEqualTo("Score", 1);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> winnerList, ParseException e) {
                if (e == null) {
                    // c is the 1-based rank of the row being read. i ends as the user's rank, or
                    // stays 0 when the user is not among the returned rows.
                    int counter = winnerList.size();
                    int c = 1;
                    int i = 0 ;

                    // An empty result only shows a toast, and no dialog opens.
                    if (counter == 0){
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), "No data yet!", Toast.LENGTH_SHORT).show();
                    }else {
                        nodata.setVisibility(View.GONE);
                        for (ParseObject winner : winnerList) {


                            String name = String.valueOf(winner.get("Name"));
                            uname.add(name);

                            String c_code = String.valueOf(winner.get("Country"));
                            country.add(c_code);

                            // Rows from the winner class show the prize paid; rows from the live
                            // class show the score.
                            if (class_name.equals("Winner_Slot")){
                                balance.add(winner.get("Prize")+"");
                            }else {

                                balance.add(winner.getInt("Score")+"");
                            }

                            rank.add(c + "");


                            String user = winner.getString("User");

                            // Compares each row's User with the stored object id. If the same user
                            // appeared twice, the later, lower rank would be kept.
                            if (user.equals(savep.getString("objectid","noid"))){

                                i = c;

                            }


                            c = c + 1;
                        }


                        // The four lists run in parallel: index n describes the row at rank n + 1.
                        CB_Game cb_game=new CB_Game(getActivity(),uname,country,balance,rank,class_name);
                        winner_list.setAdapter(cb_game);

                        get_my_rank_slot(i,class_name);


                    }

                } else {

                    pDialog.dismiss();
                    Utils.ShowToast(getActivity(),"some issue!");
                }
            }
        });
    }


    /**
     * Fetches the user's own row in the same class, round and group to fill the summary strip. It
     * then opens the dialog built in show_score_slot.
     */
    private void get_my_rank_slot(int myrank, final String class_name) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery(class_name);
        if (class_name.equals("Winner_Slot")){
            query.whereEqualTo("Round",round_slot-1);
        }else {
            query.whereEqualTo("Round",round_slot);
        }
        query.whereEqualTo("Group",savep.getString("group","fws"));
        query.whereEqualTo("User",savep.getString("objectid","noid"));
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> winnerList, ParseException e) {
                if (e == null) {

                    int round_reult = 0;

                    if (winnerList.size() != 0){
                        // A score is shown only for a row from the current round. For the winner
                        // class the query asks for the previous round, so this check fails, but
                        // that path shows the prize instead.
                        if (winnerList.get(0).getInt("Round") == round_slot){
                            round_reult = winnerList.get(0).getInt("Score");
                        }
                    }

                    // A rank of 0 means the user was not in the fetched top list, so the rank
                    // label keeps its layout text.
                    if (myrank != 0){
                        my_rank.setText(""+myrank+"\nRank");
                    }

                    my_name.setText(savep.getString("name","Your Score"));

                    if (class_name.equals("Game_Slot")){
                        my_amnt.setText(""+round_reult+"\nScore");
                    }else if (class_name.equals("Winner_Slot")){

                        // A user with no winner row gets a dash instead of a prize.
                        if (winnerList.size() !=0){
                            my_amnt.setText(""+winnerList.get(0).get("Prize"));
                        }else {
                            my_amnt.setText("--");
                        }
                    }

                    // Any class other than Game_Slot gets the winners title.
                    if (class_name.equals("Game_Slot")){
                        show_dialog(layout,"Score and Ranks");
                    }else {

                        show_dialog(layout,"Last Game Winners");
                    }

                } else {

                    pDialog.dismiss();
                    Utils.ShowToast(getActivity(),"some issue!");
                }
            }
        });

    }


    /**
     * Piano version of show_score_slot, using round and total_winner from the piano reply.
     */
    private void show_score(final String class_name) {

        final ArrayList<String> uname = new ArrayList<String>();
        final ArrayList<String> country = new ArrayList<String>();
        final ArrayList<String> balance = new ArrayList<String>();
        final ArrayList<String> rank = new ArrayList<String>();

        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.activity_leaderboard, null);

        final LinearLayout nodata = layout.findViewById(R.id.nodata);
        Toolbar toolbar = layout.findViewById(R.id.toolbar);

        my_name = layout.findViewById(R.id.my_name);
        ll_rank = layout.findViewById(R.id.ll_rank);
        my_rank = layout.findViewById(R.id.my_rank);
        my_amnt = layout.findViewById(R.id.my_amount);
        final LinearLayout progresswindow = layout.findViewById(R.id.progresswindowww);

        toolbar.setVisibility(View.GONE);

        final ListView winner_list = layout.findViewById(R.id.winner_list);
        ParseQuery<ParseObject> query = ParseQuery.getQuery(class_name);
        query.setLimit(total_winner);
        query.orderByDescending("Score");

        // With round 5, the winner class shows round 4, while the live class shows round 5.
        if (class_name.equals("Winner_Piano")){
            query.whereEqualTo("Round",round-1);
        }else {
            query.whereEqualTo("Round",round);
        }


        query.whereEqualTo("Group",savep.getString("group","df"));
        query.whereGreaterThanOrEqualTo("Score", 1);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> winnerList, ParseException e) {
                if (e == null) {
                    int counter = winnerList.size();
                    int c = 1;
                    int i = 0 ;

                    // With no rows, only a toast appears and the spinner closes.
                    if (counter == 0){
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), "No data yet!", Toast.LENGTH_SHORT).show();
                    }else {
                        nodata.setVisibility(View.GONE);
                        for (ParseObject winner : winnerList) {


                            String name = String.valueOf(winner.get("Name"));
                            uname.add(name);

                            String c_code = String.valueOf(winner.get("Country"));
                            country.add(c_code);

                            if (class_name.equals("Winner_Piano")){
                                balance.add(winner.get("Prize")+"");
                            }else {

                                balance.add(winner.getInt("Score")+"");
                            }

                            rank.add(c + "");


                            String user = winner.getString("User");

                            // The rank of the last matching row is the one kept and later passed
                            // to get_my_rank.
                            if (user.equals(savep.getString("objectid","noid"))){

                                i = c;

                            }


                            c = c + 1;
                        }


                        CB_Game cb_game=new CB_Game(getActivity(),uname,country,balance,rank,class_name);
                        winner_list.setAdapter(cb_game);

                        // The dialog itself opens only after this second query returns.
                        get_my_rank(i,class_name);


                    }

                } else {

                    pDialog.dismiss();
                    Utils.ShowToast(getActivity(),"some issue!");
                }
            }
        });
    }


    /**
     * Piano version of get_my_rank_slot, using the piano round.
     */
    private void get_my_rank(int myrank, final String class_name) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery(class_name);
        if (class_name.equals("Winner_Piano")){
            query.whereEqualTo("Round",round-1);
        }else {
            query.whereEqualTo("Round",round);
        }
        query.whereEqualTo("Group",savep.getString("group","fws"));
        query.whereEqualTo("User",savep.getString("objectid","noid"));
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> winnerList, ParseException e) {
                if (e == null) {

                    int round_reult = 0;

                    if (winnerList.size() != 0){
                        // For the winner class the query returns round - 1, so this check fails
                        // and the score stays 0; the prize is shown instead.
                        if (winnerList.get(0).getInt("Round") == round){
                            round_reult = winnerList.get(0).getInt("Score");
                        }
                    }

                    // A rank of 0 leaves the rank label with its layout text.
                    if (myrank != 0){
                        my_rank.setText(""+myrank+"\nRank");
                    }

                    my_name.setText(savep.getString("name","Your Score"));

                    if (class_name.equals("Game_Piano")){
                        my_amnt.setText(""+round_reult+"\nScore");
                    }else if (class_name.equals("Winner_Piano")){

                        // Shows the prize from the user's own winner row, or a dash when there is
                        // none.
                        if (winnerList.size() !=0){
                            my_amnt.setText(""+winnerList.get(0).get("Prize"));
                        }else {
                            my_amnt.setText("--");
                        }
                    }

                    if (class_name.equals("Game_Piano")){
                        show_dialog(layout,"Score and Ranks");
                    }else {

                        show_dialog(layout,"Last Game Winners");
                    }

                } else {

                    pDialog.dismiss();
                    Utils.ShowToast(getActivity(),"some issue!");
                }
            }
        });

    }

    /**
     * Loads the prize table for one game and the stored group from the Ranks class, highest prize
     * first. For example, the prefix Slot_ with group Tier_1 selects rows whose Game is
     * Slot_Tier_1.
     */
    private void get_prize(String gname) {

        // These lists are effectively final, so the callback below can add to them.
        ArrayList<String> rank = new ArrayList<String>();
        ArrayList<String> prize = new ArrayList<String>();

        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_layout_prize, null);

        final LinearLayout nodata = layout.findViewById(R.id.nodata);
        final LinearLayout progresswindow = layout.findViewById(R.id.progresswindowww);

        final ListView prize_list = layout.findViewById(R.id.winner_list);
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Ranks");
        query.orderByDescending("Prize");
        query.whereEqualTo("Game",gname+savep.getString("group","sdf"));
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> prizewinners, ParseException e) {
                if (e == null) {
                    int counter = prizewinners.size();

                    // With no rows, the spinner closes and no dialog opens.
                    if (counter == 0){
                        nodata.setVisibility(View.VISIBLE);
                        pDialog.dismiss();
                    }else {
                        nodata.setVisibility(View.GONE);
                        for (ParseObject winner : prizewinners) {

                            // String.valueOf turns a missing Rank into the text null rather than
                            // throwing.
                            rank.add(String.valueOf(winner.get("Rank")));

                            prize.add(winner.get("Prize")+"");

                        }


                        // The rank and prize lists run in parallel, ordered from highest prize
                        // down.
                        Adepter_Rank adepter_rank=new Adepter_Rank(getActivity(),rank,prize);
                        prize_list.setAdapter(adepter_rank);

                        show_dialog(layout,"Prize Distribution");

                    }

                } else {

                    pDialog.dismiss();
                    Utils.ShowToast(getActivity(),"some issue!");

                }
            }
        });
    }


    /**
     * Dismisses the spinner and wraps the given layout in a titled alert. The OK listener is empty
     * because alert dialog buttons close the dialog on their own.
     */
    private void show_dialog(View dialog_layout, String title) {
        pDialog.dismiss();
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(dialog_layout)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create();


        alertDialog.show();
    }


    /**
     * Returns the telephony device id. If reading it throws SecurityException, it returns the
     * Android id instead. Concatenating with an empty string turns a null id into the text null.
     */
    @SuppressLint("MissingPermission")
    private String getdevice() {

        TelephonyManager mngr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String imei;
        try {
            imei =mngr.getDeviceId();
        } catch (SecurityException e) {
            // Android 10 and later keep the hardware id from ordinary apps: their Android id stands in
            imei = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return imei+"";
    }
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so reaching
     * the return statement means the package exists.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
