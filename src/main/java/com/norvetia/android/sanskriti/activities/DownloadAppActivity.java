/*
 * Loads a list of downloadable app files for the user's organization and shows them in a
 * RecyclerView, unless an organization setting turns the screen off. onCreate runs initialization,
 * which sets the base URL, dialogs and views, and must come first. If the device is online,
 * checkSetting requests the setting, and its response goes through receiveSetting. When the value
 * is not "1", getDownloadBlobs fetches the list, receiveBlobs fills three parallel lists, and an
 * adapter is bound to them. One dialog covers the setting request and a second covers the list
 * request.
 */
package com.norvetia.android.sanskriti.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.DownloadAppAdapter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAppActivity extends BaseClassActivity {

    // Declare all the global variables
    RecyclerView recyclerView;
    InternetDetector cd;
    /**
     * Set once in initialization and read only in onCreate, so connectivity is never checked again
     * later.
     */
    Boolean isInternetPresent = false;
    Url apiUrl;
    /**
     * Base API prefix from Url.volleyApi(); each request URL appends an endpoint name to it.
     */
    String partUrl;
    /**
     * Stays null until receiveSetting finds a non-empty response; null then counts as "enabled",
     * because the comparison in checkSetting is written as "1".equals(...).
     */
    String moduleValueStr;
    TextView noData;
    String contextId;
    /**
     * The three lists are filled in step by receiveBlobs, so index i in each describes the same
     * item, and the adapter relies on that alignment.
     */
    ArrayList<String> fileNameArray = new ArrayList<>();
    ArrayList<String> blobsArray = new ArrayList<>();
    ArrayList<String> contentTypeArray = new ArrayList<>();
    LinearLayout headerLayout;
    private DownloadAppAdapter downloadAppAdapter;
    /**
     * dialogsUtils tracks the setting request and dialogsUtils2 the file-list request, so
     * dismissing one never hides the other.
     */
    DialogsUtils dialogsUtils, dialogsUtils2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_app);

        // function for initialization
        initialization();

        // set the header name
        setToolBarTitle();

        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(DownloadAppActivity.this, "Loading....");

            // call function to check the module's setting
            checkSetting();
        } else {
            // No dialog has been shown on this path; only the toast tells the user why nothing
            // loads.
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * set the toolbar name
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            String toolbarText = intent.getStringExtra("toolbarText");
            setToolBarTitleText(toolbarText);
        }
    }

    /**
     * getting module setting
     *
     * @return the request queue
     */
    private RequestQueue checkSetting() {
        // The organization id stored in preferences becomes the organizationId query value; for
        // example "42" yields
        // ...OrganizationModuleSetting?organizationId=42&moduleValue=disableDownloadAppSetting.
        contextId = AppPreferenceHandler.getContextId(DownloadAppActivity.this);
        String url = partUrl + "OrganizationModuleSetting?organizationId=" + contextId + "&moduleValue=disableDownloadAppSetting";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        // Volley runs these listeners on the main thread, which is why they can change view
        // visibility directly.
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            receiveSetting(response);

                            // Only the exact string "1" hides the list; any other value, or no
                            // value at all, goes on to load the files.
                            if ("1".equals(moduleValueStr)) {
                                Log.d("response", String.valueOf(response));
                                Toast.makeText(DownloadAppActivity.this, "Seems service is deactivated", Toast.LENGTH_SHORT).show();
                                recyclerView.setVisibility(View.GONE);
                                headerLayout.setVisibility(View.GONE);
                                noData.setVisibility(View.VISIBLE);
                                noData.setText("Seems service is deactivated");
                                dialogsUtils.dismissProgressDialog();
                            } else {
                                dialogsUtils.dismissProgressDialog();
                                // The second dialog is shown before the list request starts, so
                                // the dismissal of the first dialog below leaves it on screen.
                                dialogsUtils2.showProgressDialogs(DownloadAppActivity.this, "Loading file....");
                                getDownloadBlobs();
                            }

                            // Runs after either branch and only touches the first dialog.
                            dialogsUtils.dismissProgressDialog();
                            Log.d("response", String.valueOf(response));
                        } catch (JSONException | ParseException e) {
                            dialogsUtils.dismissProgressDialog();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();

                // Any failure of the setting request opens DashboardsActivity without calling
                // finish() on this one.
                Intent i = new Intent(DownloadAppActivity.this, DashboardsActivity.class);
                startActivity(i);
            }
        }) {


            @Override
            public Map<String, String> getHeaders() {
                // Every request from this screen carries the headers built by Utils.getHeaders.
                return Utils.getHeaders(DownloadAppActivity.this);
            }

        };

        /* Controlling retry if the request times out */
        int socketTimeout = 100000;
        // Volley waits 100 s for an answer and does not retry.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 2f);
        request.setRetryPolicy(policy);

        queue.add(request);
        // onCreate ignores this return value; the request works only through its callbacks.
        return queue;
    }

    /**
     * module setting value
     *
     * @param response get the values
     * @throws JSONException  if the response can't be parsed
     * @throws ParseException if the response can't be parsed
     */
    private void receiveSetting(JSONObject response) throws JSONException, ParseException {
        JSONObject setting = new JSONObject(String.valueOf(response));

        // An empty JSON object leaves moduleValueStr unchanged.
        if (setting.length() != 0) {
            moduleValueStr = setting.getString("moduleValue");
            Log.d("moduleValueInt", moduleValueStr);
        }
    }

    /**
     * For getting the blobs and file names
     *
     * @return the request queue
     */
    private RequestQueue getDownloadBlobs() {
        String url = partUrl + "AppDownload";

        Log.d("url", url);
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Matches only the literal body "[]"; an empty array written differently
                        // is parsed instead and produces empty lists.
                        if (!response.equals("[]")) {
                            try {
                                receiveBlobs(response);
                                headerLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                                noData.setVisibility(View.GONE);
                                // A new adapter is built on each successful response, from the
                                // lists receiveBlobs has just refilled.
                                downloadAppAdapter = new DownloadAppAdapter(DownloadAppActivity.this, fileNameArray, blobsArray, contentTypeArray);
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(DownloadAppActivity.this);
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(downloadAppAdapter);
                                dialogsUtils2.dismissProgressDialog();
                            } catch (JSONException | ParseException e) {
                                e.printStackTrace();
                                dialogsUtils2.dismissProgressDialog();
                            }
                            Log.d("response", response);

                            dialogsUtils2.dismissProgressDialog();
                        } else {
                            // An empty array hides the list and header and shows the no-links
                            // message.
                            recyclerView.setVisibility(View.GONE);
                            headerLayout.setVisibility(View.GONE);
                            noData.setVisibility(View.VISIBLE);
                            noData.setText("Organization has not posted any link.");
                            dialogsUtils2.dismissProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils2.dismissProgressDialog();

                // Every Volley error, including server errors, shows this same connectivity
                // message.
                Toast.makeText(DownloadAppActivity.this.getApplicationContext(),
                        "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(DownloadAppActivity.this);
            }
        };

        /* Controlling retry if the request times out */
        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 2f);
        request.setRetryPolicy(policy);

        queue.add(request);
        return queue;
    }

    /**
     * get blobs value
     *
     * @param response get the values
     * @throws JSONException  if the response can't be parsed
     * @throws ParseException if the response can't be parsed
     */
    private void receiveBlobs(String response) throws JSONException, ParseException {
        dialogsUtils.dismissProgressDialog();
        // Clearing first stops a repeated response from appending duplicates and keeps the three
        // lists the same length.
        fileNameArray.clear();
        blobsArray.clear();
        contentTypeArray.clear();
        String fileName, blobId, contentType, label;

        JSONArray array = new JSONArray(response);

        if (array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {

                JSONObject jsonObject = array.getJSONObject(i);
                // With Android's org.json, a JSON null read by getString comes back as the text
                // "null", so both that text and an empty string are shown as "-". For example
                // {"contentType":null,"label":"Guide","blobId":7} gives contentType "-", fileName
                // "Guide" and blobId "7".
                if (jsonObject.getString("contentType").equals("") || jsonObject.getString("contentType").equals("null")
                        || jsonObject.getString("contentType").isEmpty()) {
                    contentType = "-";
                } else {
                    contentType = jsonObject.getString("contentType");
                }

                // getString throws if "label" is missing, and that ends the whole parse.
                label = jsonObject.getString("label");

                if (label.equals("") || label.equals("null")) {
                    fileName = "-";
                } else {
                    fileName = label;
                }

                // getInt throws on a missing or non-numeric blobId. Rows already added stay in the
                // lists, but the caller's catch skips creating the adapter.
                blobId = Integer.toString(jsonObject.getInt("blobId"));

                fileNameArray.add(fileName);
                blobsArray.add(blobId);
                contentTypeArray.add(contentType);

                Log.d("fileName", fileName);
            }
        }
    }

    /**
     * Initialize the helpers and views
     */
    private void initialization() {
        // partUrl must be set here before checkSetting builds its URL.
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        headerLayout = (LinearLayout) findViewById(R.id.list_header);
        noData = (TextView) findViewById(R.id.no_data);
        // Stays hidden until one of the outcome branches shows it with a message.
        noData.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_app_download);
    }

    /**
     * Only calls super, so coming back to this screen does not reload the list.
     */
    @Override
    public void onResume() {
        super.onResume();


    }
}
