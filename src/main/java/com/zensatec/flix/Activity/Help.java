/*
 * Shows a help screen with a fixed list of questions and answers taken from parallel arrays and
 * rendered by CB_Help, plus a policy row that opens an email chooser prefilled with app and device
 * details. onCreate fills the answer texts and wires the policy click. It then copies que and ans
 * pair by pair into the two lists and hands both, with the show flag, to the adapter. The email
 * body also carries the stored "name" and "objectid" from the "WF" preferences.
 */
package com.zensatec.flix.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zensatec.flix.Helper.CB_Help;
import com.zensatec.flix.R;

import java.util.ArrayList;

public class Help extends AppCompatActivity {
    LinearLayout terms;
    private ListView winner_list;
    /**
     * Filled in onCreate from que and ans. When show is true, questions and answers line up by
     * index.
     */
    ArrayList<String> questions = new ArrayList<String>();
    ArrayList<String> answers = new ArrayList<String>();
    /**
     * Three questions; ans is built with three entries in the same order.
     */
    String[] que = {"How to get free Netflix,Amazon Prime subscription?", "How much cost for gift card?",
            "Attention ! It is prohibited to do following :"};
    String[] ans;
    boolean show;
    SharedPreferences savep;
    SharedPreferences.Editor editor;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        savep = getSharedPreferences("WF", Context.MODE_PRIVATE);
        editor = savep.edit();
        // With show false, no answers are added and answers stays empty while questions still gets
        // every question.
        show = true;
        // Each entry answers the que entry at the same index.
        ans = new String[]{
                "- Collect Coins by trying new apps, games, filling out surveys, play mini game competitions etc\n" +
                        "- Use the earned coins to redeem your free Netflix subscription or free Netflix,Amazon Prime Gift card." ,
                "There is no cost to play and win game.Winflix is a free mobile app that allows user to play game with no purchase necessary. THESE APP IS DEVISED AS NON-GAMBLING PROMOTIONS and intended solely for entertainment purposes.It costs nothing to win.",
                "- Using VPN or bots to get unauthorized access with one device.\n" +
                        "- Using multiple account with one device.\n" +
                        "- Using multiple device with one account.\n\n" +
                        "If you try to do the above mentioned your access to the app will be terminated without the prior notification."};
        winner_list = findViewById(R.id.winner_list);
        terms =findViewById(R.id.policy);
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager manager = getPackageManager();
                // Stays 0 if the package lookup throws, so the subject then reads "V 0".
                int versionCode=0;
                try {
                    PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                     versionCode = info.versionCode;
                } catch (PackageManager.NameNotFoundException e) {

                }
                // For example, version code 12 gives a subject containing "V 12".
                String version = "Winflix V " + versionCode + " Android App";
                String device = Build.MANUFACTURER + " " + Build.MODEL;

                // A missing "name" or "objectid" yields null, which string concatenation writes as
                // the text "null".
                String body = "Device: " + device + "\nOS Version: " + Build.VERSION.RELEASE + "\n" + "User Name: " + savep.getString("name", null) + "\n" + "User: " + savep.getString("objectid", null) + "\n\n";
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, version);
                intent.putExtra(Intent.EXTRA_TEXT, body);
                // The rfc822 type narrows the chooser to apps that handle email.
                intent.setType("message/rfc822");
                startActivity(Intent.createChooser(intent, "Choose an Email client :"));
            }
        });
        // Loops over que, so ans must be at least as long as que or ans[i] throws.
        for (int i = 0; i < que.length; i++) {
            questions.add(que[i]);
            if(show){
                answers.add(ans[i]);
            }

        }

        // The adapter also receives show, which matches whether answers was filled.
        CB_Help cb_help = new CB_Help(Help.this,questions,answers,show);
        winner_list.setAdapter(cb_help);
    }
}
