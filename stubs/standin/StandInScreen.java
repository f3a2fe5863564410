package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Stand-in screen for the offer walls, rewarded videos and reward centres of the ad and survey SDKs
 * that no registry serves: a single text naming what it stands for (EXTRA_NAME). A tap or back
 * finishes it with RESULT_OK; when the Intent names a result extra (EXTRA_RESULT_KEY and
 * EXTRA_RESULT_VALUE) the result carries it, and a close task given to intent() runs once on finish.
 */
public class StandInScreen extends Activity {
    public static final String EXTRA_NAME = "standin.name";
    public static final String EXTRA_RESULT_KEY = "standin.result_key";
    public static final String EXTRA_RESULT_VALUE = "standin.result_value";
    static final String EXTRA_CLOSE_ID = "standin.close_id";

    private static final HashMap<Integer, Runnable> closeTasks = new HashMap<>();
    private static int lastCloseId;

    /** An Intent that opens this screen named name; whenClosed (may be null) runs when it finishes. */
    public static Intent intent(Context context, String name, Runnable whenClosed) {
        Intent intent = new Intent(context, StandInScreen.class).putExtra(EXTRA_NAME, name);
        if (whenClosed != null) {
            lastCloseId++;
            closeTasks.put(lastCloseId, whenClosed);
            intent.putExtra(EXTRA_CLOSE_ID, lastCloseId);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra(EXTRA_NAME));
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(text);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        Intent result = new Intent();
        String key = getIntent().getStringExtra(EXTRA_RESULT_KEY);
        if (key != null)
            result.putExtra(key, getIntent().getStringExtra(EXTRA_RESULT_VALUE));
        setResult(RESULT_OK, result);
        super.finish();
        Runnable whenClosed = closeTasks.remove(getIntent().getIntExtra(EXTRA_CLOSE_ID, 0));
        if (whenClosed != null)
            whenClosed.run();
    }
}
