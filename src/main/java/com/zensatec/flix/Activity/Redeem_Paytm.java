/*
 * Redeem_Netflix with its own layout and a required mobile number, sent to the backend as the
 * "number" param.
 */
package com.zensatec.flix.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensatec.flix.R;

import java.util.HashMap;

/**
 * Redeem_Netflix for PayTm Cash, which also sends the mobile number to be paid.
 */
public class Redeem_Paytm extends Redeem_Netflix {

    @Override
    protected int layout() {
        return R.layout.activity_redeem_paytm;
    }

    @Override
    protected boolean addParams(HashMap<String, Object> params) {
        EditText number = findViewById(R.id.number);
        LinearLayout notice = findViewById(R.id.notice);
        // An empty field shows the notice and returns false, so no dialog or request follows; a
        // filled field hides any notice left from an earlier try.
        if (number.getText().length() == 0) {
            notice.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_notice)).setText("Enter mobile number");
            return false;
        }
        notice.setVisibility(View.GONE);
        params.put("number", number.getText().toString());
        return true;
    }
}
