/*
 * Checks that the Help screen lists its three questions, each with its answer, by building every
 * row from the list's adapter. Texts are matched by prefix or substring, so the rest of the
 * wording can change without breaking the test.
 */
package com.zensatec.flix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.zensatec.flix.Activity.Help;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void listsEachQuestionWithItsAnswer() {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        ListView list = help.findViewById(R.id.winner_list);
        assertEquals(3, list.getAdapter().getCount());
        String[] questions = {"How to get free", "How much cost", "Attention"};
        String[] answers = {"Collect Coins", "no cost to play", "Using VPN"};
        for (int i = 0; i < 3; i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            assertTrue(((TextView) row.findViewById(R.id.que)).getText().toString().startsWith(questions[i]));
            assertTrue(((TextView) row.findViewById(R.id.ans)).getText().toString().contains(answers[i]));
        }
    }
}
