/*
 * Builds the redeem screen: it inflates a list and fills it with gift card offers chosen by the
 * "country" string in the "WF" preferences. A tap on a row opens a redeem activity. onCreateView
 * fills four parallel arrays (value, name, coin, img), turns each index into one DataProvider1
 * added to ListAdapter_Redeem, and the tap listener later reads the same arrays with the tapped
 * list position as index. With no network, a tap only shows a toast. Otherwise India's "PayTm
 * Cash" row opens Redeem_Paytm, India's "Netflix Gift Card" row shows a dialog, and every other
 * row opens Redeem_Netflix.
 */
package com.zensatec.flix.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zensatec.flix.Activity.Redeem_Netflix;
import com.zensatec.flix.Activity.Redeem_Paytm;
import com.zensatec.flix.Helper.DataProvider1;
import com.zensatec.flix.Helper.ListAdapter_Redeem;
import com.zensatec.flix.Helper.Utils;
import com.zensatec.flix.R;

public class Redeem extends Fragment {
    ListView listView;
    ListAdapter_Redeem  listAdapter;
    String[] value;
    String[] name;
    /**
     * Both fields are static, so each onCreateView call replaces them for every instance, and the
     * tap listener reads savep when the tap happens, not when the list was built.
     */
    static SharedPreferences savep;
    static SharedPreferences.Editor editor;
    int[] coin;

    int[] img;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview=inflater.inflate(R.layout.fragment_redeem, container, false);
        savep = getActivity().getSharedPreferences("WF", getActivity().MODE_PRIVATE);
        editor = savep.edit();
        listView=rootview.findViewById(R.id.list_item1);
        // The row layout passed here is only handed to ArrayAdapter; ListAdapter_Redeem inflates
        // card_view2 itself in getView.
        listAdapter=new ListAdapter_Redeem(getActivity(), R.layout.card_view2);
        listView.setAdapter(listAdapter);
        // "India" has its own offers; every other country gets those of "United States". Each case
        // must keep value, name, coin and img the same length because they are read by one shared index.
        switch (savep.getString("country","other")) {
            default:
            case "United States":
                value = new String[]{"$5", "$15", "$25"};
                name = new String[]{"Amazon Gift Card", "Amazon Gift Card", "Netflix Gift Card"};
                coin = new int[]{1000, 3000, 5000};
                img = new int[]{R.drawable.ic_amazon, R.drawable.ic_amazon, R.drawable.ic_netflix};
                break;
            case "India":
                value = new String[]{"₹130", "₹130", "₹650", "₹650"};
                name = new String[]{"PayTm Cash", "Amazon Gift Card", "Amazon Gift Card", "Netflix Gift Card"};
                coin = new int[]{400, 400, 2000, 2000};
                img = new int[]{R.drawable.ic_paytm, R.drawable.ic_amazon, R.drawable.ic_amazon, R.drawable.ic_netflix};

                break;
        }

        // i and j always advance together, so img, value and coin are read at the same index.
        // coin[i-1] is needed because i has already been incremented: on the first pass img[0] is
        // read, i becomes 1, and coin[0] is read.
        int i=0;
        int j=0;
        for(String itemname:name){
            DataProvider1 dataProvider1=new DataProvider1(img[i++],value[j++],itemname,coin[i-1]);
            listAdapter.add(dataProvider1);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // When Utils.IsNetworkConnected returns false, only the R.string.nonet toast
                // appears and no activity or dialog is opened.
                if (!Utils.IsNetworkConnected(getContext())) {
                    Toast.makeText(getContext(), getResources().getString(R.string.nonet), Toast.LENGTH_SHORT).show();
                } else {
                    // This is false only when the country is "India" and the tapped row is "PayTm
                    // Cash", which sends control to the Redeem_Paytm branch below.
                    if (!savep.getString("country", "other").equals("India") || !name[position].equals("PayTm Cash")) {
                        // This is false only for India's "Netflix Gift Card" row. The United
                        // States Netflix row and India's Amazon rows all pass and open
                        // Redeem_Netflix.
                        if (!savep.getString("country", "other").equals("India") || !name[position].equals("Netflix Gift Card")) {
                            Intent intent = new Intent(getActivity(), Redeem_Netflix.class);
                            // The extras use the keys "value", "name" and "coin", with coin stored
                            // as an int extra; Redeem_Paytm below receives the same three keys.
                            intent.putExtra("value", value[position]);
                            intent.putExtra("name", name[position]);
                            intent.putExtra("coin", coin[position]);
                            startActivity(intent);
                        }else
                        {
                            AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(getContext());
                            dlgAlert.setTitle("Sorry!");
                            // The dialog cannot be closed with back or an outside touch. The OK
                            // listener is empty, so pressing OK only closes it.
                            dlgAlert.setCancelable(false);
                            dlgAlert.setIcon(R.mipmap.ic_error);
                            dlgAlert.setMessage("Netflix gift card currently not available in your country. Try redeem other gift card");
                            dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            dlgAlert.create().show();
                        }
                        return;

                    } else {
                            // Reached only for India's "PayTm Cash" row, because every other case
                            // returned above.
                            Intent intent = new Intent(getActivity(), Redeem_Paytm.class);
                            intent.putExtra("value", value[position]);
                            intent.putExtra("name", name[position]);
                            intent.putExtra("coin", coin[position]);
                            startActivity(intent);

                    }
                }
            }

        });

            return rootview;
    }
}
