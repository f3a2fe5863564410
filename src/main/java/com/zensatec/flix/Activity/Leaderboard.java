/*
 * Shows a leaderboard of up to 100 entries from the Parse "Leaderboard" class, limited to the
 * user's stored country, plus the user's own rank, name and balance. onCreate shows the progress
 * window and starts the list query. Its callback fills four parallel lists, sets the CB_LB adapter
 * and, if rows came back, calls get_my_rank with the user's position. get_my_rank runs a second
 * query for the user's own row and hides the progress window when it finishes. With no rows, or on
 * a list query error, the window is hidden at once and get_my_rank is not called.
 */
package com.zensatec.flix.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.zensatec.flix.Helper.CB_LB;
import com.zensatec.flix.Helper.Utils;
import com.zensatec.flix.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Leaderboard extends AppCompatActivity {
    Toolbar toolbar;
    TextView my_name, my_rank, my_amnt;
    SharedPreferences savep;
    SharedPreferences.Editor editor;
    private ListView winner_list;
    /**
     * Four parallel lists filled in row order, so index k in each describes the same leaderboard
     * entry.
     */
    ArrayList<String> uname =new ArrayList<>();
    ArrayList<String> country=new ArrayList<>();
    ArrayList<String> balance=new ArrayList<>();
    ArrayList<String> rank=new ArrayList<>();
    LinearLayout nodata,progresswindow;
    LinearLayout ll_rank;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Leaderboard.this.finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        savep = getSharedPreferences("WF", Context.MODE_PRIVATE);
        editor = savep.edit();
        nodata=findViewById(R.id.nodata);
        progresswindow=findViewById(R.id.progresswindowww);
        my_name=findViewById(R.id.my_name);
        ll_rank=findViewById(R.id.ll_rank);
        my_rank=findViewById(R.id.my_rank);
        my_amnt=findViewById(R.id.my_amount);


        progresswindow.setVisibility(View.VISIBLE);

        winner_list = findViewById(R.id.winner_list);

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Leaderboard");
        query.setLimit(100);
        // Only rows whose Country matches the stored "country" are fetched, so ranks are positions
        // among that country's entries.
        query.whereEqualTo("Country",savep.getString("country","no"));
        query.orderByDescending("Balance");
        // Rows with Balance 0 or less are left out, so those users never appear in the list or get
        // a rank.
        query.whereGreaterThan("Balance",0);

        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {

                    if (objects.size() == 0) {
                        nodata.setVisibility(View.VISIBLE);
                        progresswindow.setVisibility(View.GONE);
                    } else {
                        nodata.setVisibility(View.GONE);
                        // Stays 0 when the user is not among the fetched rows; get_my_rank treats
                        // 0 as having no rank.
                        int rnk=0;
                        // Ranks start at 1 and follow the descending Balance order, so the third
                        // row gets "3".
                        int i=1;
                        for (ParseObject row : objects) {

                            String name = String.valueOf(row.get("Name"));
                            uname.add(name);
                            String cntry = String.valueOf(row.get("Country"));
                            country.add(cntry);
                            String bal = row.get("Balance")+"";
                            balance.add(bal);
                            String rnks = i+"";
                            rank.add(rnks);
                            // Remember the current user's position in the list
                            if(row.getString("User").equals(savep.getString("objectid","noid"))){

                                rnk=i;

                            }
                            i++;
                        }
                        CB_LB lb = new CB_LB(Leaderboard.this,uname,country,balance,rank,"leader");
                        winner_list.setAdapter(lb);


                        // Called only after rows came back. The progress window stays visible
                        // until this method's query finishes.
                        get_my_rank(rnk);
                    }
                } else {
                    progresswindow.setVisibility(View.GONE);
                    Utils.ShowToast(Leaderboard.this, "There is some issue");
                }
            }
        });
    }

    /**
     * A separate query by User gets the user's balance even when the user is outside the fetched
     * rows.
     */
    private void get_my_rank(int rnk) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Leaderboard");
        query.whereEqualTo("User", savep.getString("objectid","noid"));
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if(e==null){
                    // Stays 0 when the user has no row, and that zero amount is what gets
                    // formatted.
                    double amnt=0;
                    if (objects.size() != 0) {
                        // Takes the first match only. The Balance value is turned into text and
                        // then parsed back into a double.
                        amnt= Double.parseDouble(objects.get(0).get("Balance")+"");
                    }
                    // When rnk is 0, the rank view keeps whatever text the layout gave it.
                    if(rnk!=0){
                        my_rank.setText(rnk+"\nRank");
                    }

                    my_name.setText(savep.getString("name","Your Score"));
                    if(savep.getString("country","").equals("India")){
                        DecimalFormat df = new DecimalFormat("##.##");
                        // The balance is multiplied by 65 and kept to at most two decimals, so 1.5
                        // gives 97.5, shown as "₹97.5".
                        String formate = df.format(amnt*65);
                        my_amnt.setText("₹"+formate);
                    }else{
                        DecimalFormat df = new DecimalFormat("##.###");
                        // Keeps up to three decimals, so 1.23456 shows as "$1.235".
                        String formate = df.format(amnt);
                        my_amnt.setText("$"+formate);
                    }
                    progresswindow.setVisibility(View.GONE);

                }else {
                    progresswindow.setVisibility(View.GONE);
                    Utils.ShowToast(Leaderboard.this, "There is some issue");
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onStop(){

        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
