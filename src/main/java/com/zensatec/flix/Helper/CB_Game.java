/*
 * Adapter for leaderboard rows. For each position it inflates listitem_leaderboard and writes the
 * name, country, rank and balance strings taken from the same index of four parallel lists. The
 * balance is shown exactly as stored, without formatting. type is kept from the constructor.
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

public class CB_Game extends BaseAdapter {

    ArrayList<String> uname;
    ArrayList<String> country;
    ArrayList<String> balance;
    ArrayList<String> rank;
    String type;
    Context context;
    /**
     * Static, so the most recently constructed adapter's inflater is shared by every instance.
     */
    private static LayoutInflater inflater = null;
    SharedPreferences savep;
    SharedPreferences.Editor editor;


    public CB_Game(Activity mainActivity, ArrayList<String> uname, ArrayList<String> country, ArrayList<String> balance, ArrayList<String> rank, String type) {
        this.context = mainActivity;
        this.uname = uname;
        this.country = country;
        this.balance = balance;
        this.rank = rank;
        this.type = type;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // Count comes from uname only, so country, balance and rank must each hold at least as
        // many entries, or getView throws IndexOutOfBoundsException.
        return uname.size();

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
        savep = context.getSharedPreferences("WF", context.MODE_PRIVATE);
        editor = savep.edit();
        // Inflates a fresh row on every call and ignores the recycled rowView.
        rowView = inflater.inflate(R.layout.listitem_leaderboard, null);
        // The ids are matched like this: name goes into cmp, country into rewarddate, rank into
        // letter and balance into amountt.
        holder.tv_name = rowView.findViewById(R.id.cmp);
        holder.tv_country = rowView.findViewById(R.id.rewarddate);
        holder.tv_rank = rowView.findViewById(R.id.letter);
        holder.tv_balance = rowView.findViewById(R.id.amountt);

        holder.tv_name.setText(uname.get(position));
        holder.tv_country.setText(country.get(position));
        holder.tv_rank.setText(rank.get(position));
        holder.tv_balance.setText("" + balance.get(position));
        return rowView;
    }

    public class Holder {
        TextView tv_name;
        TextView tv_country;
        TextView tv_balance;
        TextView tv_rank;

    }
}
