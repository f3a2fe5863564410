/*
 * Renders history entries into listitem_history rows, inflating a new row on every call and
 * formatting each date as day/month/four-digit year. For rewards, the status text decides the
 * status colour and whether the gift card code and PIN appear. A tap on the card copies the code
 * to the clipboard.
 */
package com.zensatec.flix.Helper;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zensatec.flix.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * History rows are built from lists read by position, with the count taken from names.
 * "Coin_History" and "Referral" read names, dates and amounts. "Reward" reads names, dates,
 * statuses, notes, mycode and mypin. Any other typ fills only the date.
 */
public class CB_History extends BaseAdapter {

    ArrayList<String> names;
    ArrayList<Date> dates;
    ArrayList<String> amounts;
    ArrayList<String> statuses;
    ArrayList<String> notes;
    ArrayList<String> mycode;
    ArrayList<String> mypin;
    String typ;
    Context context;
    /**
     * Each adapter has its own formatter, which turns a Date into two-digit day, two-digit month
     * and four-digit year separated by slashes.
     */
    SimpleDateFormat formatter=new SimpleDateFormat("dd/MM/yyyy");
    private static LayoutInflater inflater=null;
    SharedPreferences savep;
    SharedPreferences.Editor editor;

    public CB_History(Activity mainActivity, ArrayList<String> names, ArrayList<Date> dates, ArrayList<String> amounts, ArrayList<String> statuses, String typ, ArrayList<String> notes, ArrayList<String> mycode, ArrayList<String> mypin) {
        this.context=mainActivity;
        this.names=names;
        this.dates=dates;
        this.amounts=amounts;
        this.statuses=statuses;
        this.notes=notes;
        this.mycode=mycode;
        this.mypin=mypin;
        this.typ=typ;
        inflater = (LayoutInflater)context.
                getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    @Override
    public int getCount() {
        return names.size();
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

        rowView = inflater.inflate(R.layout.listitem_history, null);
        holder.name=rowView.findViewById(R.id.name);
        holder.date=rowView.findViewById(R.id.date);
        holder.status=rowView.findViewById(R.id.status);
        holder.amount=rowView.findViewById(R.id.amount);
        holder.logo=rowView.findViewById(R.id.logo);
        holder.note=rowView.findViewById(R.id.note);
        holder.tapcopy = rowView.findViewById(R.id.copy_code);
        holder.code = rowView.findViewById(R.id.card_code);
        holder.pin = rowView.findViewById(R.id.card_pin);
        holder.card =rowView.findViewById(R.id.main_card);
        holder.llamt =rowView.findViewById(R.id.ll_amount);

        savep = context.getSharedPreferences("WF", context.MODE_PRIVATE);
        editor = savep.edit();
        // The date is set before the typ check, so it is filled for every typ. This means dates
        // needs an entry at each position.
        holder.date.setText(""+formatter.format(dates.get(position)));
        // typ must be non-null here, or equals throws NullPointerException.
        if (typ.equals("Coin_History") || typ.equals("Referral")){
            // Coin and referral rows have no status, so the status view is removed from the
            // layout.
            holder.status.setVisibility(View.GONE);
            holder.date.setText(""+formatter.format(dates.get(position)));
            holder.name.setText(names.get(position));
            holder.logo.setImageResource(R.drawable.coin);
            holder.amount.setText(""+amounts.get(position));
        }else if (typ.equals("Reward")){

            // The note is made visible only for a non-null note, shown with the "reason: " prefix.
            // Otherwise its visibility stays as inflated.
            if (notes.get(position)!=null){
                holder.note.setVisibility(View.VISIBLE);
                holder.note.setText("reason: "+notes.get(position));
            }

            holder.name.setText(""+names.get(position));
            // Reward rows show no amount, so the whole amount layout is hidden.
            holder.llamt.setVisibility(View.GONE);
            // The logo is chosen by a case-insensitive "amazon" match in the name. Every other
            // name, including PayTm ones, gets the Netflix icon.
            if (names.get(position).toLowerCase().contains("amazon")){
                holder.logo.setImageResource(R.drawable.ic_amazon);
            }else {
                holder.logo.setImageResource(R.drawable.ic_netflix);
            }
            holder.status.setText(""+statuses.get(position));
            // The status is compared by exact text: "Pending" is orange, "Rejected" is red, and
            // any other value is treated as completed in the else branch.
            if (holder.status.getText().toString().equals("Pending")){

                holder.status.setTextColor(Color.parseColor("#f39c12"));
           }else if (holder.status.getText().toString().equals("Rejected")){

                holder.status.setTextColor(Color.parseColor("#e74c3c"));
           }else
            {
                // Only the exact name "PayTm Cash (Test Redeem)" skips the code, PIN and copy
                // views. All other completed rewards show them.
                if (!names.get(position).equals("PayTm Cash (Test Redeem)")){
                    holder.tapcopy.setVisibility(View.VISIBLE);
                    holder.code.setVisibility(View.VISIBLE);
                    holder.pin.setVisibility(View.VISIBLE);
                    holder.code.setText("CODE :"+mycode.get(position));
                    holder.pin.setText("PIN :"+mypin.get(position));
                    // The listener is set on the whole main_card layout, so tapping anywhere on
                    // the card copies the code.
                    holder.card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                            // Only the code at this position is copied, under the clip label
                            // "netflix"; the PIN is not copied.
                            ClipData clip = ClipData.newPlainText("netflix", mycode.get(position));
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(context,"code copied!",Toast.LENGTH_SHORT).show();
                        }
                    });

                }


                // Green applies to every status other than Pending and Rejected, including the
                // test-redeem row that shows no code.
                holder.status.setTextColor(Color.parseColor("#2bbe7e"));
            }

        }
        return rowView;
    }
    public class Holder  {
        TextView name;
        TextView date;
        TextView status;
        TextView amount;
        ImageView logo;
        TextView note;
        TextView tapcopy;
        TextView code;
        TextView pin;
        LinearLayout card;
        LinearLayout llamt;

    }
}
