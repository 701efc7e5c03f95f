/*
 * onCreate connects the two tab fragments to a ViewPager through AdminTabPagerAdapter and links
 * the TabLayout to it. When the network is up, it asks once for the count. getSMSCount is public
 * so other code can refresh the counter. Its response writes into sms_count, so onCreate must
 * assign that view before any call. The request goes on the shared Volley queue with the headers
 * from Utils.getHeaders.
 */
package com.norvetia.android.sanskriti.activities.Admin;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.tabs.TabLayout;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Util.Constants;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.activities.BaseClassActivity;
import com.norvetia.android.sanskriti.adapter.Admin.AdminTabPagerAdapter;
import com.norvetia.android.sanskriti.fragments.Admin.SendSMSBatchesFragment;
import com.norvetia.android.sanskriti.fragments.Admin.SendSMSDepartmentsFragment;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Send SMS, with two tabs: to batches and to employees. The counter above the tabs shows how many
 * SMS requests were sent; the tabs refresh it after each send.
 */
public class AdminSMSBaseActivity extends BaseClassActivity {

    public static final String TAG = "AdminSMSBaseActivity";

    /**
     * Assigned in onCreate; written only by the getSMSCount response listener.
     */
    private TextView sms_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_sms_base_activity);
        setToolBarTitleText("Send SMS");
        sms_count = findViewById(R.id.sms_count);
        ViewPager viewPager = findViewById(R.id.sms_view_pager);
        // Fragments and titles are matched by index: 0 is Batches, 1 is Employees.
        viewPager.setAdapter(new AdminTabPagerAdapter(getSupportFragmentManager(),
                new Fragment[]{new SendSMSBatchesFragment(), new SendSMSDepartmentsFragment()},
                new String[]{"Batches", "Employees"}));
        TabLayout tabLayout = findViewById(R.id.sms_tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        // Offline, the counter keeps the layout's text and no message is shown.
        if (Utils.isNetWorkAvailable(this)) {
            getSMSCount();
        }
    }

    /**
     * GET SMSRequest lists the SMS requests sent so far; their number is shown in sms_count.
     */
    public RequestQueue getSMSCount() {
        String url = Constants.base_url + "SMSRequest";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                // The count is the array's length: five entries show "SMS sent: 5". A response
                // that is not a JSON array leaves the text unchanged.
                sms_count.setText("SMS sent: " + new JSONArray(response).length());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Log.e(TAG, error.toString())) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminSMSBaseActivity.this);
            }
        };
        // 100-second timeout and no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        requestQueue.add(stringRequest);
        // Returns the shared queue; onCreate ignores the return value.
        return requestQueue;
    }
}
