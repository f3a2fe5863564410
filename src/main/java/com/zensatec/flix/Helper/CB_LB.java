/*
 * Leaderboard rows like CB_Game's, but the balance is shown as a currency amount. Each call
 * inflates listitem_leaderboard and fills name, country and rank from parallel lists at the same
 * index. The currency symbol and conversion are chosen by reading "country" from the "WF"
 * preferences for every row.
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

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CB_LB extends BaseAdapter {

    ArrayList<String> uname;
    ArrayList<String> country;
    ArrayList<String> balance;
    ArrayList<String> rank;
    String type;
    Context context;
    private static LayoutInflater inflater = null;
    SharedPreferences savep;
    SharedPreferences.Editor editor;


    public CB_LB(Activity mainActivity, ArrayList<String> uname, ArrayList<String> country, ArrayList<String> balance, ArrayList<String> rank, String type) {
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
        // Row count is taken from uname, so the other three lists must be at least as long.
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
        // The preferences are reopened on every getView call, so a country change takes effect the
        // next time rows are drawn.
        savep = context.getSharedPreferences("WF", context.MODE_PRIVATE);
        editor = savep.edit();
        rowView = inflater.inflate(R.layout.listitem_leaderboard, null);
        holder.tv_name = rowView.findViewById(R.id.cmp);
        holder.tv_country = rowView.findViewById(R.id.rewarddate);
        holder.tv_rank = rowView.findViewById(R.id.letter);
        holder.tv_balance = rowView.findViewById(R.id.amountt);


        holder.tv_name.setText(uname.get(position));
        holder.tv_country.setText(country.get(position));
        holder.tv_rank.setText(rank.get(position));
        // A missing "country" key defaults to "", so it takes the dollar branch.
        if (savep.getString("country", "").equals("India")) {
            // For India the balance is parsed and multiplied by 65 before formatting; a
            // non-numeric balance throws NumberFormatException. Example: "1.5" becomes 97.5, shown
            // as "₹97.5". "##.##" keeps at most two fraction digits and no trailing zeros, so 2.0
            // shows as "2".
            holder.tv_balance.setText("₹"+new DecimalFormat("##.##").format(Double.parseDouble(""+balance.get(position))*65));
        }else {
            // Example: "1.5" shows as "$1.5", and "0.126" rounds to two fraction digits.
            holder.tv_balance.setText("$"+new DecimalFormat("##.##").format(Double.parseDouble(""+balance.get(position))));
        }

        return rowView;
    }

    public class Holder {
        TextView tv_name;
        TextView tv_country;
        TextView tv_balance;
        TextView tv_rank;

    }
}
