package com.zensatec.flix.Helper;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zensatec.flix.R;

/**
 * Full-screen dialog showing title tt and text dd. "cancel" only dismisses it, while "updatelater"
 * finishes the owning Activity c.
 */
public class CustomExitDialog extends Dialog {

    public Activity c;
    public Dialog d;
    public TextView ddes, dtitle;
    String tt;
    String dd;
    String type;
    TextView cancel,updatelater;
    public CustomExitDialog(Activity a,String tt,String dd,String type) {
        super(a);
        this.c = a;
        this.tt=tt;
        this.dd=dd;
        this.type=type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, otherwise Android throws. The
        // MATCH_PARENT layout makes the dialog fill the screen.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.customexitdialog);


        dtitle = findViewById(R.id.dtitle);
        ddes=findViewById(R.id.ddes);

        cancel=findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        updatelater=findViewById(R.id.updatelater);
        updatelater.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
               c.finish();
            }
        });



        dtitle.setText(tt);
        ddes.setText(dd);

    }

}
