/*
 * Shows the earn-coins screen and sends each tile tap to an offer wall, survey or invite screen.
 * On view creation it reads the "WF" preferences to decide whether the invite-code row and the
 * premium tile appear. It also starts an offer-wall request whose callback stores or clears
 * offerwallIntent, which the premium tile later needs. The invite-code row opens add_code, which
 * sends the code to a Parse cloud function. On success it saves the code, adds the returned coins
 * to the cached balance and asks MainActivity to refresh.
 */
package com.zensatec.flix.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ayetstudios.publishersdk.AyetSdk;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.zensatec.flix.Activity.BestOffers;
import com.zensatec.flix.Activity.Invite;
import com.zensatec.flix.Activity.MainActivity;
import com.zensatec.flix.Activity.Survey_Offer;
import com.zensatec.flix.Helper.Utils;
import com.zensatec.flix.R;

import java.util.ArrayList;
import java.util.HashMap;

import theoremreach.com.theoremreach.TheoremReach;

public class Earn_Coin extends Fragment implements View.OnClickListener {

    /**
     * Set by requestCallback when an offer wall is ready and cleared on error or no fill, so null
     * means the premium tile only shows a toast.
     */
    Intent offerwallIntent;

    LinearLayout invite, gold, prem, best, survey, refcode, thsurvey;
    /**
     * Keys read here are "refcode" (the entered code, or "added"), "group" (the tier) and "coin"
     * (the cached balance).
     */
    SharedPreferences savep;
    SharedPreferences.Editor editor;
    TextView tv_invite_code;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_earn, container, false);

        savep = getActivity().getSharedPreferences("WF", Context.MODE_PRIVATE);
        editor = savep.edit();

        invite = v.findViewById(R.id.ref_offer);
        gold = v.findViewById(R.id.gold_offer);
        prem = v.findViewById(R.id.pre_offers);
        best = v.findViewById(R.id.bestoffers);
        survey = v.findViewById(R.id.surveyoffer);
        refcode = v.findViewById(R.id.invite_code);
        thsurvey = v.findViewById(R.id.thsurvey);

        tv_invite_code = v.findViewById(R.id.tv_invite_code);

        // "code" is the fallback, so the row shows only while nothing is saved; a successful entry
        // stores the code and a "taken" reply stores "added", and either value hides it on the
        // next view.
        if (savep.getString("refcode", "code").equals("code")) {
            refcode.setVisibility(View.VISIBLE);
        } else {
            refcode.setVisibility(View.GONE);
        }
        // Only Tier_1 reveals the premium tile and gets the 250 text; Tier_4 only changes the text
        // to 100, and any other group keeps the layout's text and the premium tile's visibility.
        if (savep.getString("group", "de").equals("Tier_1")) {
            tv_invite_code.setText("Enter code to get 250 coins");
            prem.setVisibility(View.VISIBLE);
        } else if (savep.getString("group", "de").equals("Tier_4")) {
            tv_invite_code.setText("Enter code to get 100 coins");
        }

        // All seven views share this fragment as listener, and onClick dispatches on the view id.
        invite.setOnClickListener(this);
        refcode.setOnClickListener(this);
        gold.setOnClickListener(this);
        prem.setOnClickListener(this);
        survey.setOnClickListener(this);
        best.setOnClickListener(this);
        thsurvey.setOnClickListener(this);

        //fyber
        OfferWallRequester.create(requestCallback)
                .request(getContext());

        // The offer-wall request above answers asynchronously, so a premium tap before the
        // callback arrives finds offerwallIntent null and shows the toast.
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ref_offer:
                startActivity(new Intent(getContext(), Invite.class));
                break;
            case R.id.gold_offer:
                // This fragment never initializes the SDK; it only opens the wall if the SDK
                // already reports itself ready.
                if (AyetSdk.isInitialized())
                    AyetSdk.showOfferwall(getActivity().getApplication());
                else
                    Utils.ShowToast(getActivity(), "Offer not ready yet...");
                break;
            case R.id.pre_offers:
                if (offerwallIntent != null)
                    startActivity(offerwallIntent);
                else
                    Utils.ShowToast(getActivity(), "Offer not ready yet...");
                break;
            case R.id.bestoffers:
                startActivity(new Intent(getContext(), BestOffers.class));
                break;
            case R.id.surveyoffer:
                startActivity(new Intent(getContext(), Survey_Offer.class));
                break;

            case R.id.invite_code:
                add_code();
                break;

            case R.id.thsurvey:
                // The reward center opens only while the SDK reports a survey available.
                if (TheoremReach.getInstance().isSurveyAvailable())
                    TheoremReach.getInstance().showRewardCenter();
                else
                    Utils.ShowToast(getActivity(), "No survey!");
                break;

        }

    }

    /**
     * A field initializer, so it exists before onCreateView hands it to the requester; each
     * callback overwrites offerwallIntent, so only the latest outcome counts.
     */
    RequestCallback requestCallback = new RequestCallback() {
        @Override
        public void onRequestError(RequestError requestError) {
            offerwallIntent = null;
        }

        @Override
        public void onAdAvailable(@NonNull Intent intent) {
            offerwallIntent = intent;
        }

        @Override
        public void onAdNotAvailable(@NonNull AdFormat adFormat) {
            offerwallIntent = null;
        }
    };

    /**
     * The result list from the cloud function carries a status string at index 0 and, on success,
     * the coin amount at index 1.
     */
    private void add_code() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(R.layout.askcode, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        final EditText icode = view.findViewById(R.id.invitcode);
        final LinearLayout prow = view.findViewById(R.id.progresswindow);
        final LinearLayout submit = view.findViewById(R.id.submit);
        final LinearLayout llnotice = view.findViewById(R.id.ll_notice4);
        final TextView notice = view.findViewById(R.id.notice4);
        // Progress stays hidden until a request is actually in flight.
        prow.setVisibility(View.GONE);

        dialog.show();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The network check comes first, so an empty field while offline shows only the
                // "No Internet!!!" toast.
                if (!Utils.IsNetworkConnected(getContext())) {
                    Utils.ShowToast(getActivity(), "No Internet!!!");
                } else if (icode.getText().toString() == null || icode.getText().length() == 0) {
                    llnotice.setVisibility(View.VISIBLE);
                    notice.setText("Enter valid code");
                } else {
                    llnotice.setVisibility(View.GONE);
                    prow.setVisibility(View.VISIBLE);
                    // Blocks a second call while one is pending; the "code", "country" and error
                    // branches turn it back on, while "success" and "taken" close the dialog
                    // instead.
                    submit.setClickable(false);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("typ", "code");
                    params.put("name", icode.getText().toString());
                    ParseCloud.callFunctionInBackground("add_data_v11", params, new FunctionCallback<ArrayList>() {
                        public void done(ArrayList result, ParseException e) {
                            if (e == null) {
                                // Worked example: cached coin 500 and result ["success", 250] give
                                // the toast "250 coins credited!" and a stored coin of 750.
                                if (result.get(0).equals("success")) {
                                    editor.putString("refcode", icode.getText().toString()).commit();
                                    refcode.setVisibility(View.GONE);
                                    Utils.ShowToast(getActivity(), result.get(1) + " coins credited!");
                                    editor.putInt("coin", savep.getInt("coin", 0) +
                                            (int) result.get(1)).commit();

                                    ((MainActivity) getActivity()).updatecoin();

                                    dialog.dismiss();

                                } else if (result.get(0).equals("code")) {
                                    llnotice.setVisibility(View.VISIBLE);
                                    notice.setText("Code is not valid!");
                                    prow.setVisibility(View.GONE);
                                    submit.setClickable(true);
                                } else if (result.get(0).equals("country")) {
                                    llnotice.setVisibility(View.VISIBLE);
                                    notice.setText("Code is not valid in your country!");
                                    prow.setVisibility(View.GONE);
                                    submit.setClickable(true);
                                } else if (result.get(0).equals("taken")) {
                                    // Stores "added" instead of the typed code, which still hides
                                    // the row, and closes without a toast or coins.
                                    editor.putString("refcode", "added").commit();
                                    refcode.setVisibility(View.GONE);
                                    dialog.dismiss();
                                }
                            } else {
                                // A Parse failure hides progress and the notice and re-enables
                                // submit before the generic toast.
                                prow.setVisibility(View.GONE);
                                llnotice.setVisibility(View.GONE);
                                submit.setClickable(true);
                                Utils.ShowToast(getActivity(), "Some error...");
                            }
                        }
                    });
                }
            }
        });
    }

}
