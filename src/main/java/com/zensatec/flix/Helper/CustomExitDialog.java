/*
 * Dialog built from the customexitdialog layout and stretched to fill the screen. onCreate sets
 * the window options before the content, then wires the two buttons and fills the title and
 * description views from the constructor arguments. type is stored but not used in this class.
 */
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
 * Full-screen dialog showing a title and a text. "cancel" only dismisses it, while "updatelater"
 * finishes the owning activity.
 */
public class CustomExitDialog extends Dialog {

    public Activity activity;
    public Dialog dialog;
    public TextView ddes, dtitle;
    String title;
    String text;
    String type;
    TextView cancel,updatelater;
    public CustomExitDialog(Activity activity,String title,String text,String type) {
        super(activity);
        this.activity = activity;
        this.title=title;
        this.text=text;
        this.type=type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which Android requires before any
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both dimensions are MATCH_PARENT, so the dialog window covers the whole screen.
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
               // Finishes the activity passed to the constructor; this listener does not call
               // dismiss itself.
               activity.finish();
            }
        });



        // These views exist only after setContentView, so the texts are set at the end of
        // onCreate.
        dtitle.setText(title);
        ddes.setText(text);

    }

}
