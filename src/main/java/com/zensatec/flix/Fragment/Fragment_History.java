/*
 * Lists the rows of the Parse class named by typ, newest first, through a CB_History adapter. typ
 * comes from the constructor and is also put in the arguments, so onCreate can restore it when the
 * framework recreates the fragment. onCreateView starts the query and shows progress. The callback
 * then fills the parallel lists and sets the adapter, or shows the no-data view or an error toast.
 */
package com.zensatec.flix.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.zensatec.flix.Helper.CB_History;
import com.zensatec.flix.Helper.Utils;
import com.zensatec.flix.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Fragment_History extends Fragment {

    private ListView winner_list;
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<Date> dates = new ArrayList<>();
    ArrayList<String> amounts = new ArrayList<String>();
    ArrayList<String> statuses = new ArrayList<String>();
    ArrayList<String> notes = new ArrayList<String>();
    /**
     * These lists are parallel by index. names, dates and notes get one entry per row.
     * amounts is filled only for Coin_History and Referral, and statuses, code and pin only for Reward.
     */
    ArrayList<String> code = new ArrayList<String>();
    ArrayList<String> pin = new ArrayList<String>();
    /**
     * Used both as the Parse class to query and as the switch for which extra columns are read per
     * row.
     */
    String typ = "";
    LinearLayout progresswindow, nodata;

    /**
     * The framework restores the fragment through this constructor; onCreate then takes typ from
     * the arguments.
     */
    public Fragment_History() {
    }

    @SuppressLint("ValidFragment")
    public Fragment_History(String typ) {
        // Kept in the arguments as well as the field so the value survives recreation through the
        // empty constructor.
        this.typ = typ;
        Bundle args = new Bundle();
        args.putString("typ", typ);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments typ keeps whatever value it already holds.
        if (getArguments() != null) typ = getArguments().getString("typ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_winner_list, container, false);

        nodata = view.findViewById(R.id.nodata);
        progresswindow = view.findViewById(R.id.progresswindowww);
        progresswindow.setVisibility(View.VISIBLE);
        winner_list = view.findViewById(R.id.winner_list);
        // The query runs again each time the view is created, not once per fragment.
        ParseQuery query = ParseQuery.getQuery(typ);
        // The cap of 1000 combines with the descending order, so when more rows exist only the
        // newest 1000 appear.
        query.setLimit(1000);
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    // An empty result shows the no-data view and sets no adapter.
                    if (objects.size() == 0) {
                        nodata.setVisibility(View.VISIBLE);
                        progresswindow.setVisibility(View.GONE);
                    } else {
                        nodata.setVisibility(View.GONE);
                        // A view made again for this fragment lists the rows anew.
                        names.clear();
                        dates.clear();
                        amounts.clear();
                        statuses.clear();
                        notes.clear();
                        code.clear();
                        pin.clear();
                        for (ParseObject object : objects) {
                            // Concatenating with "" turns a missing column into the text "null"
                            // instead of a null entry.
                            names.add(object.get("Name") + "");
                            dates.add(object.getCreatedAt());
                            notes.add(object.getString("note"));
                            // Any other typ adds only names, dates and notes, leaving the other
                            // lists shorter than names.
                            if (typ.equals("Coin_History") || typ.equals("Referral"))
                                amounts.add(object.get("Coin") + "");
                            else if (typ.equals("Reward")) {
                                statuses.add(object.get("Status") + "");
                                code.add(object.get("Code") + "");
                                pin.add(object.get("Pin") + "");
                            }

                        }
                        // The callback can arrive after the fragment has left its activity; then
                        // no adapter is set, but progress is still hidden.
                        if (getActivity() != null) {
                            CB_History history = new CB_History(getActivity(), names, dates, amounts, statuses, typ, notes, code, pin);
                            winner_list.setAdapter(history);
                        }
                        progresswindow.setVisibility(View.GONE);
                    }
                } else {
                    // On a query error the list stays as it was and a toast is shown.
                    progresswindow.setVisibility(View.GONE);
                    Utils.ShowToast(getActivity(), "There is some issue");
                }
            }
        });
        return view;
    }
}
