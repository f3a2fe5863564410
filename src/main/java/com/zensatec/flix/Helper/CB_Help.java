/*
 * Builds a list of help entries. Each call inflates a new card_view_help row, sets the question
 * text, and then either fills the answer view or removes it, depending on the show flag.
 */
package com.zensatec.flix.Helper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zensatec.flix.R;

import java.util.ArrayList;

/**
 * Question and answer rows. questions sets the count. answers is read only
 * when show is true, so it is touched only in that mode.
 */
public class CB_Help extends BaseAdapter {

    ArrayList<String> questions;
    ArrayList<String> answers;
    boolean show;
    Context context;
    /**
     * The inflater is static, so constructing another adapter replaces it for all instances.
     */
    private static LayoutInflater inflater=null;

    public CB_Help(Activity mainActivity, ArrayList<String> questions, ArrayList<String> answers, boolean show) {
        this.context=mainActivity;
        this.questions=questions;
        this.answers=answers;
        this.show=show;
        inflater = (LayoutInflater)context.
                getSystemService( Context.LAYOUT_INFLATER_SERVICE );

    }

    @Override
    public int getCount() {
        return questions.size();

    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

        Holder holder = new Holder();

        // A fresh row is inflated on every call, so the recycled rowView is never reused.
        rowView = inflater.inflate(R.layout.card_view_help, null);

        holder.que = rowView.findViewById(R.id.que);
        holder.que.setText(questions.get(position));
        holder.ans=rowView.findViewById(R.id.ans);
        if (show){
            holder.ans.setText(answers.get(position));
        }else {
            // GONE removes the answer view from the layout so that it takes no space, leaving a
            // question-only row.
            holder.ans.setVisibility(View.GONE);
        }

        return rowView;
    }
    public class Holder  {
        TextView que;
        TextView ans;
    }
}
