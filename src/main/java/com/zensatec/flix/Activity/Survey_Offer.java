package com.zensatec.flix.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zensatec.flix.Helper.Utils;
import com.zensatec.flix.R;

/**
 * Lists the survey wall. The wall gets the stored "objectid" as the user id. A tap is blocked
 * with a toast while the device is offline.
 */
public class Survey_Offer extends AppCompatActivity implements View.OnClickListener {
    LinearLayout survey;
    SharedPreferences savep;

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
        setContentView(R.layout.activity_survey);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        savep = getSharedPreferences("WF", Context.MODE_PRIVATE);

        survey = findViewById(R.id.survey_offers);
        survey.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!Utils.IsNetworkConnected(this)) {
            Utils.ShowToast(this, "No Internet!");
        } else {
            // The user id is appended without URL encoding, so it must stay URL-safe.
            Intent survey = new Intent(Intent.ACTION_VIEW);
            survey.setData(Uri.parse("https://wall.wannads.com/surveywall?apiKey=YOUR_SURVEY_API_KEY&userId=" + savep.getString("objectid", "objectid")));
            startActivity(survey);
        }
    }
}
