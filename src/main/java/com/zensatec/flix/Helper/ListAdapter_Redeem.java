/*
 * ArrayAdapter for redeem offers that keeps its own parallel list, so getCount and getItem read
 * only objects passed to add. getView draws one DataProvider1 into a card_view2 row and reuses
 * recycled rows through a holder stored as the view tag.
 */
package com.zensatec.flix.Helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatec.flix.R;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter_Redeem extends ArrayAdapter {
    List list=new ArrayList();
    public ListAdapter_Redeem(Context context, int resource) {
        super(context, resource);
    }

    /**
     * Each object goes into both the superclass storage and list. Items added through other
     * ArrayAdapter methods reach only the superclass and are neither counted nor shown.
     */
    public void add(Object object) {
        super.add(object);
        list.add(object);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    static class DataHandler{
        TextView name;
        TextView value;
        TextView coins;
        ImageView icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row=convertView;
        DataHandler dataHandler;
        // A holder is created only when a new row is inflated and is stored as the row's tag.
        // Recycled rows fetch it back, which skips the findViewById lookups.
        if (row==null){
            LayoutInflater layoutInflater=(LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row=layoutInflater.inflate(R.layout.card_view2,parent,false);
            dataHandler=new DataHandler();
            dataHandler.name=row.findViewById(R.id.name);
            dataHandler.value=row.findViewById(R.id.value);
            dataHandler.coins=row.findViewById(R.id.coins);
            dataHandler.icon=row.findViewById(R.id.icon);
            row.setTag(dataHandler);
        }
        else {
            dataHandler=(DataHandler)row.getTag();
        }
        // Every item must be a DataProvider1, or this cast throws ClassCastException.
        DataProvider1 dataProvider1=(DataProvider1) this.getItem(position);
        dataHandler.name.setText(dataProvider1.getName());
        dataHandler.value.setText(dataProvider1.getValue());
        // String concatenation turns the coin count into text before it is set on the view.
        dataHandler.coins.setText(""+dataProvider1.getCoins());
        dataHandler.icon.setImageResource(dataProvider1.getImages());
        return row;
    }
}
