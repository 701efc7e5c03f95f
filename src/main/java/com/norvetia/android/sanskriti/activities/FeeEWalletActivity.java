/*
 * Loads the wallet entries with one GET request and shows them in a list. onCreate checks the
 * connection, shows a progress dialog and queues the request. The response callback parses the
 * JSON array into four index-aligned lists, toggles the empty-state text and attaches
 * EWalletAdapter, and both callbacks dismiss the dialog.
 */
package com.norvetia.android.sanskriti.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.EWalletAdapter;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The fee E-Wallet tab: the signed-in student's wallet credits and debits, newest first. */
public class FeeEWalletActivity extends BaseClassActivity {
    RecyclerView recyclerView;
    TextView noData;
    DialogsUtils dialogsUtils = new DialogsUtils();
    /**
     * The four lists hold one entry per wallet record at the same index and are only appended to,
     * so they reflect the single request made from onCreate.
     */
    ArrayList<String> typeArray = new ArrayList<>();
    ArrayList<String> noteArray = new ArrayList<>();
    ArrayList<Integer> amountArray = new ArrayList<>();
    ArrayList<String> dateArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_e_wallet);
        setToolBarTitleText(getIntent().getStringExtra("toolbarText"));
        recyclerView = findViewById(R.id.e_wallet_list);
        noData = findViewById(R.id.no_data);
        // Without a connection no dialog is shown and no request is made, so the list stays empty
        // and the empty-state view keeps its layout visibility.
        if (new InternetDetector(getApplicationContext()).isConnectingToInternet()) {
            dialogsUtils.showProgressDialogs(FeeEWalletActivity.this, "Loading....");
            getWalletDetails();
        } else {
            Toast.makeText(FeeEWalletActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void getWalletDetails() {
        String walletUrl = new Url().volleyApi() + "TruPay/EWallet";
        Log.d("walletUrl", walletUrl);
        RequestQueue walletRequestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest walletStringRequest = new StringRequest(Request.Method.GET, walletUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveWalletData(response);
                    // Shows the empty-state text for a valid but empty array and hides it
                    // otherwise.
                    noData.setVisibility(typeArray.isEmpty() ? View.VISIBLE : View.GONE);
                    recyclerView.setLayoutManager(new LinearLayoutManager(FeeEWalletActivity.this));
                    recyclerView.setAdapter(new EWalletAdapter(FeeEWalletActivity.this, typeArray, noteArray, amountArray, dateArray));
                } catch (JSONException e) {
                    e.printStackTrace();
                    noData.setVisibility(View.VISIBLE);
                }
                // The error listener dismisses it too, so the dialog closes whichever way the
                // request ends.
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(FeeEWalletActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(FeeEWalletActivity.this);
            }
        };
        // One try with a 100-second timeout and no retries.
        walletStringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        walletRequestQueue.add(walletStringRequest);
    }

    /**
     * Each element must have type, note, amount and date; a missing key throws and ends the loop.
     * getInt turns a fractional amount into its whole part, so 250.75 is stored as 250, and it
     * accepts a numeric string such as "300".
     */
    private void receiveWalletData(String response) throws JSONException {
        JSONArray jsonArray = new JSONArray(response);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject entry = jsonArray.getJSONObject(i);
            typeArray.add(entry.getString("type"));
            noteArray.add(entry.getString("note"));
            amountArray.add(entry.getInt("amount"));
            dateArray.add(entry.getString("date"));
        }
    }
}
