/*
 * Displays the user's referral code, which is the "objectid" string from the "WF" preferences, and
 * lets the user copy it, share it in an invite message, or open MyRef. onCreate reads the
 * preferences before setContentView because the stored group decides the layout, and every later
 * findViewById depends on that choice. onClick dispatches on view id: copy to the clipboard with a
 * toast, send a text share through a chooser, or start MyRef.
 */
package com.zensatec.flix.Activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zensatec.flix.Helper.Utils;
import com.zensatec.flix.R;

public class Invite extends AppCompatActivity implements View.OnClickListener {
    LinearLayout ll_code,share,myreff;
    /**
     * Used as the context for toasts and for starting MyRef from onClick.
     */
    Activity act=this;
    SharedPreferences savep;
    SharedPreferences.Editor editor;
    TextView tv_code;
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
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savep = getSharedPreferences("WF", Context.MODE_PRIVATE);
        editor = savep.edit();

        // The layout is picked from the stored "group". Tier_1 has its own; Tier_4's serves every
        // other group too. Both have the same view ids.
        if(savep.getString("group","d").equals("Tier_1")){
            setContentView(R.layout.activity_invite_t1);
        }else{
            setContentView(R.layout.activity_invite_t4);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        ll_code =findViewById(R.id.ll_code);

        tv_code =findViewById(R.id.refferalcode);
        share =findViewById(R.id.share);
        myreff =findViewById(R.id.myreff);

        // Shows "CODE" when no id is stored. The copy step uses the same fallback, while the share
        // text uses "code".
        tv_code.setText(savep.getString("objectid","CODE"));

        ll_code.setOnClickListener(this);

        share.setOnClickListener(this);
        myreff.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.share:
                // The code sits on its own "Code - " line, and the message ends with the store
                // link.
                String app = "Get free Netflix subscription by playing games, filling survey and completing task.\n\nUse my code to get coins as bonus.\n\n" +
                        "Code - "+savep.getString("objectid","code") +
                        "\n"+ "Install Winflix Android App - https://play.google.com/store/apps/details?id=com.zensatec.flix";

                // A failure while building or starting the chooser is caught and reported as a
                // short "Error!" toast instead of propagating.
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Winflix App");
                    sendIntent.putExtra(Intent.EXTRA_TEXT,app);
                    startActivity(Intent.createChooser(sendIntent,"choose one"));

                }catch (Exception e){
                    Toast.makeText(act, "Error!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_code:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // "code" is only the clip's label; the copied text is the stored id.
                ClipData clip = ClipData.newPlainText("code",savep.getString("objectid","CODE"));
                clipboard.setPrimaryClip(clip);
                Utils.ShowToast(act,"Code Copied!");
                break;
            case R.id.myreff:

                act.startActivity(new Intent(act,MyRef.class));

                break;
        }
    }
}
