/*
 * Shows the online fee-payment list for the current organization and opens a web payment page for
 * one due or for several checked dues. When initialization found a connection, onCreate starts a
 * fixed chain of GET requests: the online-payment setting, then the web-view setting, then the
 * multiple-payment setting, then the priority-wise setting (only when multiple payment is not
 * "1"), and last the TruPay demand list. Each request starts from the previous one's callback, so
 * the setting fields are filled before receiveDemandData and the adapter read them. The first two
 * steps go on whatever the outcome, while a failure in the multiple-payment or priority step ends
 * the chain with no list. Tab and back clicks leave this screen for another activity; the pay
 * actions open a web view on top of it.
 */
package com.norvetia.android.sanskriti.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvetia.android.sanskriti.Interface.IMultiPaymentListener;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.OnlinePayAdapter;
import com.norvetia.android.sanskriti.model.OnlinePayModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IMultiPaymentListener so the adapter built in getDemandDetails can call
 * actionToOpenPaymentPage; the View.OnClickListener passed as this in initialization must come
 * through BaseClassActivity, since this class does not declare it itself.
 */
public class FeePaymentDetailsActivity extends BaseClassActivity implements IMultiPaymentListener {
    LinearLayout dueTab, historyTab, eWalletTab, fee_bill, noData, multiPayBtn;
    /**
     * Server settings are kept as the raw moduleValue strings and compared with "1"; each stays
     * null until a non-empty response sets it.
     */
    String partUrl, webPaymentEnableDisable, enableDisableModuleValue, multiPaymentEnableDisable;
    String multiScheduleId, amount;
    boolean isMultiPayment;
    ImageView backBtn;
    TextView totalPaid, multiPaymentAmt;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils, dialogsUtils1, dialogsUtils2;
    int height;
    /**
     * Number of dues in the last parsed demand list; it is set only when online payment is "1",
     * and 0 makes getDemandDetails show the no-data view instead of the list.
     */
    int len = 0;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    OnlinePayAdapter onlinePayAdapter;
    ArrayList<OnlinePayModel> onlinePayModels;
    BottomNavigationView multiPaymentBottomLayout;
    ArrayList<String> collectionNameArray, amountArray, scheduleIdArray, alertMsgArray;
    ArrayList<Boolean> isAlreadyPaidArray, isPartialPaidArray, showAlertArray;
    ArrayList<Float> partialAmountArray;
    String allCollectionPaidAmount, priorityWiseEnableDisable;
    /**
     * Set only by the priority-wise step, which runs only when multiple payment is not "1";
     * otherwise it is still false when the adapter is built.
     */
    boolean isPriorityWise = false;
    Url apiUrl;
    /**
     * Static, so one flag is shared by every instance of this activity; both the multi-pay click
     * and backIntent reset it to false.
     */
    public static boolean isCheckBoxChecked;

    /**
     * Uses the caller's "toolbarText" extra as the title when present; without it the title is
     * left untouched.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            setToolBarTitleText(intent.getStringExtra("toolbarText"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_payment_details);
        // initialization must run first: it finds the views and sets partUrl, the dialogs and
        // isInternetPresent that the rest of onCreate uses.
        initialization();
        setToolBarTitle();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        // Connectivity is checked only once, in initialization; with no connection the request
        // chain never starts and no list is loaded.
        if (isInternetPresent) {
            // This dialog stays up through the first three setting requests;
            // checkSettingForMultiPayment dismisses it.
            dialogsUtils.showProgressDialogs(FeePaymentDetailsActivity.this, "Loading....");
            checkSettingForEnableOnlinePayment();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(FeePaymentDetailsActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        // Each tab opens its screen and finishes this one, so tabs replace each other instead of
        // stacking. These listeners replace the ones initialization set to this, because a view
        // keeps only one click listener.
        dueTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeePaymentDetailsActivity.this, FeeDueActivity.class);
                startActivity(intent);
                finish();
            }
        });

        historyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeePaymentDetailsActivity.this, FeeHistoryActivity.class);
                startActivity(intent);
                finish();
            }
        });

        fee_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeePaymentDetailsActivity.this, FeeBillActivity.class);
                startActivity(intent);
                finish();
            }
        });
        eWalletTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeePaymentDetailsActivity.this, FeeEWalletActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Replaces the listener that initialization gave multiPayBtn.
        multiplePaymentAction();

        // Likewise replaces the back button listener set in initialization.
        selectBack();
    }

    /**
     * Asks the server whether online payment is enabled for this organization. The chain of payment
     * settings (web payment, multiple payment, priority-wise) follows on success, on a parse failure
     * and on a network error; it ends with the demand list.
     */
    private RequestQueue checkSettingForEnableOnlinePayment() {
        // The organization id comes from stored preferences, and every request here sends the
        // headers from Utils.getHeaders.
        String checkSettingApiUrl = partUrl + "OrganizationModuleSetting?organizationId=" + AppPreferenceHandler.getContextId(FeePaymentDetailsActivity.this) + "&moduleValue=" + "disableOnlinePaymentSetting";
        Log.d("checkSettingApiUrl", checkSettingApiUrl);
        RequestQueue checkSettingRequestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        JsonObjectRequest checkSettingObjRequest = new JsonObjectRequest(Request.Method.GET, checkSettingApiUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Whatever the outcome, the next step runs; on a parse failure or network
                    // error the setting field just keeps its old value, null at first.
                    receiveSetting(response);
                    checkSettingForWebOnlinePayment();
                    Log.d("response", String.valueOf(response));
                } catch (JSONException | ParseException e) {
                    checkSettingForWebOnlinePayment();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                checkSettingForWebOnlinePayment();
                Toast.makeText(FeePaymentDetailsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(FeePaymentDetailsActivity.this);
            }
        };
        // Volley waits 100000 ms for an answer and does not retry.
        checkSettingObjRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        checkSettingRequestQueue.add(checkSettingObjRequest);
        return checkSettingRequestQueue;
    }

    /**
     * Stores moduleValue into enableDisableModuleValue, which receiveDemandData compares with "1".
     * The response is copied through its string form into a new JSONObject first. An empty object
     * leaves the field unchanged; an object without moduleValue throws JSONException, which the
     * caller catches before moving on.
     */
    private void receiveSetting(JSONObject response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(String.valueOf(response));
        if (jsonObject.length() != 0) {
            enableDisableModuleValue = jsonObject.getString("moduleValue");
            Log.d("moduleValueInt", enableDisableModuleValue);
        }
    }

    /**
     * Second step: reads openOnlinePaymentInWebView into webPaymentEnableDisable and, like the
     * first step, always moves on to the multiple-payment check.
     */
    private RequestQueue checkSettingForWebOnlinePayment() {
        String checkSettingApiUrl = partUrl + "OrganizationModuleSetting?organizationId=" + AppPreferenceHandler.getContextId(FeePaymentDetailsActivity.this) + "&moduleValue=" + "openOnlinePaymentInWebView";
        Log.d("checkSettingApiUrl", checkSettingApiUrl);
        RequestQueue checkSettingRequestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        JsonObjectRequest checkSettingObjRequest = new JsonObjectRequest(Request.Method.GET, checkSettingApiUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    receiveSettingForWebPayment(response);
                    checkSettingForMultiPayment();
                    Log.d("response", String.valueOf(response));
                } catch (JSONException | ParseException e) {
                    checkSettingForMultiPayment();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                checkSettingForMultiPayment();
                Toast.makeText(FeePaymentDetailsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(FeePaymentDetailsActivity.this);
            }
        };
        checkSettingObjRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        checkSettingRequestQueue.add(checkSettingObjRequest);
        return checkSettingRequestQueue;
    }

    /**
     * The value goes into webPaymentEnableDisable. An empty object leaves that field unchanged.
     */
    private void receiveSettingForWebPayment(JSONObject response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(String.valueOf(response));
        if (jsonObject.length() != 0) {
            webPaymentEnableDisable = jsonObject.getString("moduleValue");
            Log.d("moduleValueInt", webPaymentEnableDisable);
        }
    }

    /**
     * Third step and the branch point: a value of "1" goes straight to the demand list, and
     * anything else, including null after an empty object, first fetches the priority-wise
     * setting. Unlike the earlier steps, a parse failure or network error here dismisses the
     * dialog and stops, so no list is loaded.
     */
    private RequestQueue checkSettingForMultiPayment() {
        String checkSettingApiUrl = partUrl + "OrganizationModuleSetting?organizationId=" + AppPreferenceHandler.getContextId(FeePaymentDetailsActivity.this) + "&moduleValue=" + "onlineMultiplePayment";
        Log.d("checkSettingApiUrl", checkSettingApiUrl);
        RequestQueue checkSettingRequestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        JsonObjectRequest checkSettingObjRequest = new JsonObjectRequest(Request.Method.GET, checkSettingApiUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    receiveSettingForMultiPayment(response);
                    // The shared dialog is closed before the next one opens, so only one is up;
                    // the priority step uses dialogsUtils2 and dismisses it before reopening
                    // dialogsUtils.
                    dialogsUtils.dismissProgressDialog();
                    if ("1".equals(multiPaymentEnableDisable)) {
                        dialogsUtils.showProgressDialogs(FeePaymentDetailsActivity.this, "Loading....");
                        getDemandDetails();
                    } else {
                        dialogsUtils2.showProgressDialogs(FeePaymentDetailsActivity.this, "Loading...");
                        checkSettingForPriorityWisePayment();
                    }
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
                Toast.makeText(FeePaymentDetailsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(FeePaymentDetailsActivity.this);
            }
        };
        checkSettingObjRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        checkSettingRequestQueue.add(checkSettingObjRequest);
        return checkSettingRequestQueue;
    }

    /**
     * The stored string is later passed to OnlinePayAdapter as it is, not turned into a boolean.
     */
    private void receiveSettingForMultiPayment(JSONObject response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(String.valueOf(response));
        if (jsonObject.length() != 0) {
            multiPaymentEnableDisable = jsonObject.getString("moduleValue");
            Log.d("EnableDisable", multiPaymentEnableDisable);
        }
    }

    /**
     * Fourth step, reached only when multiple payment is not "1"; its result sets isPriorityWise
     * before getDemandDetails builds the adapter. A parse failure or network error dismisses its
     * dialog and ends the chain.
     */
    private RequestQueue checkSettingForPriorityWisePayment() {
        String checkSettingApiUrl = partUrl + "OrganizationModuleSetting?organizationId=" + AppPreferenceHandler.getContextId(FeePaymentDetailsActivity.this) + "&moduleValue=" + "priorityWiseOnlinePayment";
        RequestQueue checkSettingRequestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        JsonObjectRequest checkSettingObjRequest = new JsonObjectRequest(Request.Method.GET, checkSettingApiUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    receiveSettingForPriorityWisePayment(response);
                    dialogsUtils2.dismissProgressDialog();
                    dialogsUtils.showProgressDialogs(FeePaymentDetailsActivity.this, "Loading....");
                    getDemandDetails();
                    Log.d("response", String.valueOf(response));
                } catch (JSONException | ParseException e) {
                    dialogsUtils2.dismissProgressDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils2.dismissProgressDialog();
                Toast.makeText(FeePaymentDetailsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(FeePaymentDetailsActivity.this);
            }
        };
        checkSettingObjRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        checkSettingRequestQueue.add(checkSettingObjRequest);
        return checkSettingRequestQueue;
    }

    /**
     * Any moduleValue other than "1", such as "0", gives false; an empty object keeps the current
     * isPriorityWise, false by default.
     */
    private void receiveSettingForPriorityWisePayment(JSONObject response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(String.valueOf(response));
        if (jsonObject.length() != 0) {
            priorityWiseEnableDisable = jsonObject.getString("moduleValue");
            if (priorityWiseEnableDisable.equals("1")) {
                isPriorityWise = true;
            } else {
                isPriorityWise = false;
            }
        }
    }

    /**
     * Fetches the dues as a raw JSON array string from partUrl + "TruPay", parses it with
     * receiveDemandData, then shows either the list or the no-data view depending on len.
     */
    private RequestQueue getDemandDetails() {
        String truPayUrl = partUrl + "TruPay";
        Log.d("truPayUrl", truPayUrl);
        RequestQueue demandRequestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest demandStringRequest = new StringRequest(Request.Method.GET, truPayUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveDemandData(response);
                    Log.d("response", response);
                    // len is 0 both for an empty array and when online payment is not "1", because
                    // receiveDemandData then leaves len at its starting 0.
                    if (len == 0) {
                        noData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        noData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // The adapter gets the parsed models, the raw multi-payment setting, this
                        // activity as IMultiPaymentListener and the priority flag; a new adapter
                        // and layout manager are made on each response.
                        onlinePayAdapter = new OnlinePayAdapter(FeePaymentDetailsActivity.this, onlinePayModels, multiPaymentEnableDisable, FeePaymentDetailsActivity.this, isPriorityWise);
                        layoutManager = new LinearLayoutManager(FeePaymentDetailsActivity.this);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(onlinePayAdapter);
                    }
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error here shows the connection message rather than the generic text
                // used by the setting requests.
                Log.e("error", error.toString());
                Toast.makeText(FeePaymentDetailsActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(FeePaymentDetailsActivity.this);
            }
        };

        demandStringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        demandRequestQueue.add(demandStringRequest);
        return demandRequestQueue;
    }

    /**
     * Parses the demand array. Only when online payment is "1" does it turn each element into an
     * OnlinePayModel; otherwise it only reads allCollectionPaidAmount for the total-paid text.
     * onlinePayModels is replaced with a new empty list first, so each call starts with no rows. A
     * missing required key such as collectionName, isAlreadyPaid or baseUrl throws JSONException
     * and stops the parse, keeping the rows added so far.
     */
    private void receiveDemandData(String response) throws JSONException, ParseException {
        String collectionName, scheduleId, baseUrl, returnUrl, particularName, particularAmountStr;
        String amountStr = null;
        String alertMsg;
        boolean isAlreadyPay, isPartialPay, showAlert;
        float particularAmount, partialAmount = 0;
        Log.d("response", response);
        ArrayList<String> particularNameArray = new ArrayList<>();
        ArrayList<String> particularAmountStrArray = new ArrayList<>();
        ArrayList<Float> particularAmountFloatArray = new ArrayList<>();
        onlinePayModels = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        // The setting may be missing when its request failed; treat that as disabled
        if ("1".equals(enableDisableModuleValue)) {
            len = jsonArray.length();
            if (jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject inputObject = jsonArray.getJSONObject(i);
                    OnlinePayModel onlinePayModel = new OnlinePayModel();
                    // partialAmount and the particular lists are reset for each row, so a row
                    // without partialAmount or feeParticularDTO gets 0 and empty lists instead of
                    // the previous row's values.
                    partialAmount = 0;
                    particularNameArray.clear();
                    particularAmountStrArray.clear();
                    particularAmountFloatArray.clear();
                    // The paid total is written whenever a row carries it, so the last row that
                    // has it sets the text.
                    if (inputObject.has("allCollectionPaidAmount")) {
                        allCollectionPaidAmount = inputObject.getString("allCollectionPaidAmount");
                        totalPaid.setText(allCollectionPaidAmount);
                    }
                    collectionName = inputObject.getString("collectionName");
                    // Empty text or the literal text "null" becomes "-" for display; scheduleId
                    // follows the same rule.
                    if (collectionName.equals("") || collectionName.equals("null")) {
                        collectionName = "-";
                    }
                    // For example, 1250.75 stays 1250.75, and 1250 gives amountStr "1250.0".
                    float amountFloat = (float) inputObject.getDouble("amount");
                    amountStr = String.valueOf(amountFloat);
                    if (amountStr.equals("") || amountStr.equals("null")) {
                        amountStr = "-";
                    }
                    scheduleId = inputObject.getString("scheduleId");
                    if (scheduleId.equals("") || scheduleId.equals("null")) {
                        scheduleId = "-";
                    }
                    // getBoolean throws if any of these three keys is missing, and that ends the
                    // whole parse.
                    isAlreadyPay = inputObject.getBoolean("isAlreadyPaid");
                    isPartialPay = inputObject.getBoolean("isPartialPaid");
                    showAlert = inputObject.getBoolean("showAlert");
                    alertMsg = inputObject.getString("alertMessage");
                    if (inputObject.has("partialAmount")) {
                        partialAmount = (float) inputObject.getDouble("partialAmount");
                        Log.d("partialAmount", String.valueOf(partialAmount));
                    }
                    if (inputObject.has("feeParticularDTO")) {
                        // Reading the value with getString and parsing it again accepts either an
                        // array value or a string that holds an array.
                        String particularDTO = inputObject.getString("feeParticularDTO");
                        JSONArray particularArray = new JSONArray(particularDTO);
                        if (particularArray.length() != 0) {
                            particularNameArray.clear();
                            particularAmountStrArray.clear();
                            particularAmountFloatArray.clear();
                            // The particular amount is kept twice: as a float, and as the raw text
                            // from the response.
                            for (int j = 0; j < particularArray.length(); j++) {
                                JSONObject feeParticular = particularArray.getJSONObject(j);
                                particularName = feeParticular.getString("particularName");
                                particularAmount = (float) feeParticular.getDouble("amount");
                                particularAmountStr = feeParticular.getString("amount");
                                particularNameArray.add(particularName);
                                particularAmountStrArray.add(particularAmountStr);
                                particularAmountFloatArray.add(particularAmount);
                            }
                        } else {
                            // An empty or missing particular list only shows a toast for that row;
                            // the row is still added.
                            Toast.makeText(FeePaymentDetailsActivity.this, "Data not Available", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(FeePaymentDetailsActivity.this, "Data not Available", Toast.LENGTH_SHORT).show();
                    }
                    baseUrl = inputObject.getString("baseUrl");
                    returnUrl = inputObject.getString("returnUrl");
                    onlinePayModel.setBaseUrl(baseUrl);
                    onlinePayModel.setReturnUrl(returnUrl);
                    onlinePayModel.setCollectionNameArray(collectionName);
                    onlinePayModel.setAmountArray(amountStr);
                    onlinePayModel.setAmountFloat(amountFloat);
                    onlinePayModel.setScheduleIdArray(scheduleId);
                    onlinePayModel.setAlreadyPaidArray(isAlreadyPay);
                    onlinePayModel.setPartialPaidArray(isPartialPay);
                    onlinePayModel.setShowAlertArray(showAlert);
                    onlinePayModel.setAlertMsgArray(alertMsg);
                    onlinePayModel.setPartialAmountArray(partialAmount);
                    // Rows start unchecked; the multi-pay click later collects the rows whose
                    // checked flag is set.
                    onlinePayModel.setChecked(false);
                    onlinePayModel.setParticularName(particularNameArray);
                    onlinePayModel.setpAmountStr(particularAmountStrArray);
                    onlinePayModel.setpAmountFloat(particularAmountFloatArray);
                    onlinePayModels.add(onlinePayModel);
                }
            }
        } else {
            // With online payment off, no rows are built and len is not touched.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject inputObject = jsonArray.getJSONObject(i);
                if (inputObject.has("allCollectionPaidAmount")) {
                    allCollectionPaidAmount = inputObject.getString("allCollectionPaidAmount");
                    totalPaid.setText(allCollectionPaidAmount);
                }
            }
        }
    }

    /**
     * Binds the views and sets click listeners that onCreate later replaces. It builds partUrl
     * from Url.volleyApi and checks connectivity once. The DialogsUtils instances are separate so
     * a step can show and dismiss its own dialog.
     */
    private void initialization() {
        backBtn = findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(this);
        recyclerView = findViewById(R.id.payment_due_list);
        noData = findViewById(R.id.no_data);
        totalPaid = findViewById(R.id.total_paid);
        dueTab = findViewById(R.id.due_tab);
        historyTab = findViewById(R.id.history_tab);
        fee_bill = findViewById(R.id.fee_bill);
        eWalletTab = findViewById(R.id.e_wallet_tab);
        eWalletTab.setOnClickListener(this);
        dueTab.setOnClickListener(this);
        historyTab.setOnClickListener(this);
        fee_bill.setOnClickListener(this);
        multiPaymentBottomLayout = findViewById(R.id.multi_payment_bottom_layout);
        multiPaymentAmt = findViewById(R.id.total_payment_amount);
        multiPayBtn = findViewById(R.id.multi_pay_btn);
        multiPayBtn.setOnClickListener(this);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils1 = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
    }

    /**
     * This is the IMultiPaymentListener callback used by the adapter. It also serves the multi-pay
     * button with the payment page of the checked dues.
     */
    @Override
    public void actionToOpenPaymentPage(String baseUrl, String returnUrl) {
        // Passes the pay and return URLs as the "baseUrl" and "returnUrl" extras; this screen is
        // not finished and stays on the back stack.
        Intent onlinePayIntent = new Intent(FeePaymentDetailsActivity.this, OnlinePaymentWebView.class);
        onlinePayIntent.putExtra("baseUrl", baseUrl);
        onlinePayIntent.putExtra("returnUrl", returnUrl);
        startActivity(onlinePayIntent);
    }

    /**
     * Reads onlinePayModels as receiveDemandData last filled it, so the click needs the demand
     * list to have been parsed.
     */
    private void multiplePaymentAction() {
        multiPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCheckBoxChecked = false;
                // One payment page for the checked dues, by their schedule ids.
                multiScheduleId = "";
                for (OnlinePayModel m : onlinePayModels) {
                    // Joins the checked rows' schedule ids with commas in list order. For example,
                    // checked ids 12 and 15 give "12,15" and the URLs partUrl + "TruPay/Pay/12,15"
                    // and partUrl + "TruPay/Return/12,15". With no row checked, the id part is
                    // empty.
                    if (m.isChecked()) multiScheduleId += (multiScheduleId.isEmpty() ? "" : ",") + m.getScheduleIdArray();
                }
                actionToOpenPaymentPage(partUrl + "TruPay/Pay/" + multiScheduleId, partUrl + "TruPay/Return/" + multiScheduleId);
            }
        });
    }

    /**
     * Makes the toolbar back button go to the dashboard the same way as the system back key.
     */
    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backIntent();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; backIntent then still starts DashboardsActivity, so
        // back lands on the dashboard rather than the previous screen.
        super.onBackPressed();
        backIntent();

    }

    /**
     * Resets the shared checkbox flag, opens the dashboard and finishes this screen.
     */
    private void backIntent() {
        isCheckBoxChecked = false;
        Intent backIntent = new Intent(FeePaymentDetailsActivity.this, DashboardsActivity.class);
        startActivity(backIntent);
        finish();
    }
}
