/*
 * Fills an edit form from the launching Intent's extras and saves it back with one PUT request.
 * Three index-aligned arrays tie each editable value together: onCreate copies extra i into view
 * i, and save reads view i into body field i. Save then adds the converted date of birth and
 * closes the screen on success. A missing connection or an unparsable date stops the save before
 * any request is queued.
 */
package com.norvetia.android.sanskriti.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened by the student profile's edit button with the loaded details. Name, admission number and
 * class are shown; the others are edited, and Save sends them with PUT User/{userId} under the
 * names MyProfileActivity reads them back by. The father's mobile is the profile's mobile there
 * (both are smsMobileNumber), so it is edited as the mobile.
 */
public class EditMyProfileActivity extends BaseClassActivity {

    /**
     * Index-aligned with FIELDS and VIEWS, so all three must keep the same length and order; for
     * example index 6 reads the "mobNo" extra into textView_phone and saves it as
     * "smsMobileNumber", while index 5 carries "motherMobile" to "parentMobileNumber".
     */
    private static final String[] EXTRAS = {"bloodGroup", "socialCategory", "house", "fathername", "mothername",
            "motherMobile", "mobNo", "email", "address"};
    private static final String[] FIELDS = {"bloodGroup", "social", "house", "parentFullName", "motherFullName",
            "parentMobileNumber", "smsMobileNumber", "email", "addressLine1"};
    private static final int[] VIEWS = {R.id.blood_group, R.id.social_category, R.id.house, R.id.fathername,
            R.id.mothername, R.id.mother_mobile_no, R.id.textView_phone, R.id.textView_email, R.id.textView_address};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_profile);
        // Expects the launching Intent to carry these extras; the three read-only values are shown
        // as sent, while the date and the editable fields go through fill.
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.textView_firstName)).setText(extras.getString("studentName"));
        ((TextView) findViewById(R.id.admission_number)).setText(extras.getString("admissionnumber"));
        ((TextView) findViewById(R.id.textView_batch)).setText(extras.getString("batchName"));
        fill(R.id.dob, extras.getString("dateOfBirth"));
        for (int i = 0; i < EXTRAS.length; i++) {
            fill(VIEWS[i], extras.getString(EXTRAS[i]));
        }
        findViewById(R.id.save_profile).setOnClickListener(v -> save());
    }

    /** The profile shows a missing value as "-"; its field starts empty. */
    private void fill(int id, String value) {
        ((TextView) findViewById(id)).setText("-".equals(value) ? "" : value);
    }

    /**
     * Trimmed, so a field left as spaces is sent as an empty string.
     */
    private String text(int id) {
        return ((TextView) findViewById(id)).getText().toString().trim();
    }

    private void save() {
        if (!new InternetDetector(getApplicationContext()).isConnectingToInternet()) {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < FIELDS.length; i++) {
                body.put(FIELDS[i], text(VIEWS[i]));
            }
            // Always sent empty; the form has only one address line.
            body.put("addressLine2", "");
            // An empty date is left out of the body; otherwise a value such as "05-Mar-2010" is
            // sent as "2010-03-05T00:00:00".
            if (!text(R.id.dob).isEmpty()) {
                body.put("dob", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                        .format(new SimpleDateFormat("dd-MMM-yyyy").parse(text(R.id.dob))));
            }
        } catch (JSONException | ParseException e) {
            // Reached when the date text does not match the form's pattern; nothing is sent and
            // the user stays on the form.
            Toast.makeText(this, "Enter the date of birth as dd-MMM-yyyy", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = new Url().volleyApi() + "User/" + AppPreferenceHandler.getUserId(this);
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        // On success the screen closes; on failure it stays open with the entered values, so Save
        // can be pressed again.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, url, body, response -> {
            Toast.makeText(this, "Profile updated successfully", Toast.LENGTH_SHORT).show();
            finish();
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getStringHeaders(EditMyProfileActivity.this);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0F));
        queue.add(request);
    }
}
