/*
 * Binds parallel rank and prize string lists to a list, one listitem_rank row per position showing
 * both texts. Row count comes from rank, so prize needs at least as many entries, or getView
 * throws IndexOutOfBoundsException.
 */
package com.zensatec.flix.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zensatec.flix.R;

import java.util.ArrayList;

public class Adepter_Rank extends BaseAdapter {

    ArrayList<String> rank;
    ArrayList<String> prize;
    Context context;
    /**
     * The inflater is static, so each new adapter replaces it for all instances.
     */
    private static LayoutInflater inflater = null;
    SharedPreferences savep;
    SharedPreferences.Editor editor;


    public Adepter_Rank(Activity mainActivity, ArrayList<String> rank, ArrayList<String> prize) {
        this.context = mainActivity;
        this.prize = prize;
        this.rank = rank;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return rank.size();

    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the row's data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

        Holder holder = new Holder();
        savep = context.getSharedPreferences("MySave", context.MODE_PRIVATE);
        editor = savep.edit();
        // A new row is inflated on every call and the recycled rowView passed in is discarded, so
        // no views are reused.
        rowView = inflater.inflate(R.layout.listitem_rank, null);
        holder.tv_prize = rowView.findViewById(R.id.tv_prize);
        holder.tv_rank = rowView.findViewById(R.id.tv_rank);

        holder.tv_rank.setText(rank.get(position));
        holder.tv_prize.setText(prize.get(position));

        return rowView;
    }

    public class Holder {
        TextView tv_prize;
        TextView tv_rank;
    }
}
