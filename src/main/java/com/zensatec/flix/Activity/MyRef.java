/*
 * Screen that shows the user's referral list by placing one Fragment_History for "Referral" in its
 * container, with a toolbar up arrow that closes it.
 */
package com.zensatec.flix.Activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zensatec.flix.Fragment.Fragment_History;
import com.zensatec.flix.R;

/**
 * Lists the user's referrals: the backend's "Referral" rows, which only that user can read.
 */
public class MyRef extends AppCompatActivity {

    /**
     * The up arrow simply finishes this screen instead of navigating to a parent.
     */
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
        setContentView(R.layout.activity_myref);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // replace keeps at most one history fragment in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new Fragment_History("Referral")).commit();
    }
}
