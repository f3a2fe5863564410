/*
 * Presents three offer-wall entry points and sends each tap to its provider, tagging every request
 * with the user id stored under "objectid" in the "WF" preferences. onCreate wires the three views
 * to onClick and preloads the AdGateMedia wall, whose load callbacks do nothing. When Utils
 * reports no network, onClick only shows a toast. Otherwise the view id picks one of three routes:
 * a browser intent, an SDK activity intent, or the preloaded AdGateMedia wall, which is loaded
 * again each time it closes.
 */
package com.zensatec.flix.Activity;

import android.app.ProgressDialog;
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

import com.adgatemedia.sdk.classes.AdGateMedia;
import com.adgatemedia.sdk.network.OnOfferWallLoadFailed;
import com.adgatemedia.sdk.network.OnOfferWallLoadSuccess;
import com.adscendmedia.sdk.ui.OffersActivity;
import com.zensatec.flix.Helper.Utils;
import com.zensatec.flix.R;

import java.util.HashMap;

public class BestOffers extends AppCompatActivity implements View.OnClickListener {
    LinearLayout wann,adgate,adscend,kiip;
    SharedPreferences savep;
    SharedPreferences.Editor editor;
    ProgressDialog pDialog;
    /**
     * Extra sub-id pairs passed to every loadOfferWall call. Nothing is ever put into it, so each
     * load gets an empty map.
     */
    HashMap<String,String> subids;
    /**
     * Kept so the reload after the wall closes goes through the same reference as the first load
     * in onCreate.
     */
    AdGateMedia adGateMedia;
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bestoffers);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The same "WF" file the other screens read; this screen only reads "objectid" from it.
        savep = getSharedPreferences("WF", Context.MODE_PRIVATE);
        editor = savep.edit();

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");


        wann=findViewById(R.id.wann_offers);
        adscend=findViewById(R.id.adscend_offers);

        adgate=findViewById(R.id.adgate_offers);


        wann.setOnClickListener(this);
        adscend.setOnClickListener(this);
        adgate.setOnClickListener(this);

        subids = new HashMap<>();
        adGateMedia = AdGateMedia.getInstance();

        // Preloads the wall so it can be ready before the adgate view is tapped. When "objectid"
        // is absent, the fallback string is sent as the user id.
        adGateMedia.loadOfferWall(this, "YOUR_ADGATE_WALL_CODE", savep.getString("objectid","dsfcx"), subids, new OnOfferWallLoadSuccess() {
            @Override
            public void onOfferWallLoadSuccess(){

                // Called when an offer wall loads successfully
            }
        }, new OnOfferWallLoadFailed() {
            @Override
            public void onOfferWallLoadFailed(String reason) {
                // Called when an offer wall fails to load
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The network check gates all three cases, so no provider is contacted while offline.
        if(!Utils.IsNetworkConnected(this)){
            Utils.ShowToast(this,"No Internet!");
        }else{
            switch (v.getId()){
                case R.id.wann_offers:
                    Intent wanns = new Intent(Intent.ACTION_VIEW);
                    // The stored user id goes straight onto the end of the query string. Its
                    // fallback here is "objectid", unlike the fallbacks the other two branches
                    // use.
                    wanns.setData(Uri.parse("https://wall.wannads.com/wall?apiKey=YOUR_WANNADS_API_KEY&userId="+savep.getString("objectid","objectid")));
                    startActivity(wanns);
                    break;
                case R.id.adscend_offers:
                    // This SDK receives the stored id with a "winfx-" prefix, so id abc is sent as
                    // winfx-abc.
                    startActivity(OffersActivity.getIntentForOfferWall(BestOffers.this, "YOUR_ADSCEND_PUB_ID", "YOUR_ADSCEND_WALL_ID","winfx-"+savep.getString("objectid","df")));
                    break;
                case R.id.adgate_offers:
                    // Shows the wall through AdGateMedia.getInstance() rather than the adGateMedia
                    // field. The closed callback then reloads with the same wall code, user id and
                    // subids as onCreate.
                    AdGateMedia.getInstance().showOfferWall(BestOffers.this, new AdGateMedia.OnOfferWallClosed() {
                        @Override
                        public void onOfferWallClosed(){
                            // Reload the wall so it can be shown again
                            adGateMedia.loadOfferWall(BestOffers.this, "YOUR_ADGATE_WALL_CODE", savep.getString("objectid","dsfcx"), subids, new OnOfferWallLoadSuccess() {
                                @Override
                                public void onOfferWallLoadSuccess(){

                                    // Called when an offer wall loads successfully
                                }
                            }, new OnOfferWallLoadFailed() {
                                @Override
                                public void onOfferWallLoadFailed(String reason) {
                                    // Called when an offer wall fails to load
                                }
                            });
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onStart() {

        super.onStart();
    }

}
