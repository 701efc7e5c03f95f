/*
 * Shows a modal form that turns an enquiry into a student record, prefilling name, phone and date
 * of birth from the Enquiries object and filling batch, fee collection and category spinners from
 * the server. showDialog builds the views, seeds each spinner list with an id "0" placeholder,
 * then starts the category and batch loads. Picking a batch fetches that batch's fee collections,
 * and that response rebuilds the category list from a cached copy. Saving validates the fields,
 * asks the server whether the admission number is taken, then POSTs a JSON payload built from the
 * form and, on success, has the host screen reload before the form closes.
 */
package com.norvetia.android.sanskriti.dialog;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.Interface.IAdminViewEnquiryAndRegistrationActivity;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.Constants;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.activities.Admin.AdminViewEnquiryAndRegistrationActivity;
import com.norvetia.android.sanskriti.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.sanskriti.model.Enquiries;
import com.norvetia.android.sanskriti.model.SpinnerSelectionModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are shared between showDialog, the spinner listeners and the Volley callbacks. Volley
 * delivers responses on the main thread, so all of them touch the views and lists from one thread.
 */
public class ConvertEnquiryDialog {

    Dialog dialog;
    /**
     * Pattern used to parse the enquiry's stored date of birth. It has no explicit Locale, so the
     * device default applies.
     */
    SimpleDateFormat dobFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private EditText mobile_number, first_name, middle_name, last_name, admission_number,token_amount;
    private Context context;
    private Button save_item, close_dialog;
    private IAdminViewEnquiryAndRegistrationActivity listener;
    private LinearLayout date_of_birth_layout,admission_date_layout;
    private Spinner batch_spinner, fee_collection_spinner, category_spinner;
    /**
     * Each list backs one spinner through its adapter and is changed in place, followed by
     * notifyDataSetChanged. After every rebuild, index 0 holds a placeholder whose id is "0".
     */
    private ArrayList<SpinnerSelectionModel> batchArray = new ArrayList<>();
    private ArrayList<SpinnerSelectionModel> feeCollectionArray = new ArrayList<>();
    private ArrayList<SpinnerSelectionModel> categoryArray = new ArrayList<>();
    /**
     * Receives every category object that receiveCategory builds, so receiveFeeCollection can
     * refill categoryArray after clearing it. It is appended to and never cleared here.
     */
    private ArrayList<SpinnerSelectionModel> categoryArrayTemp = new ArrayList<>();
    private SpinnerSelectionAdapter batchAdapter, feeCollectionAdapter, categoryAdapter;
    private Enquiries enquiries;
    private DialogsUtils dialogsUtils;
    private TextView date_of_birth, admission_date;

    /**
     * The context is cast both to AdminViewEnquiryAndRegistrationActivity, for the listener, and
     * to AppCompatActivity, for the progress dialog. Any other Context throws ClassCastException
     * here.
     */
    public void showDialog(Context activity, Enquiries enquiry) {
        enquiries = enquiry;
        context = activity;
        listener = (AdminViewEnquiryAndRegistrationActivity) activity;
        dialogsUtils = new DialogsUtils();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and taps outside are ignored, so the form closes only through the close
        // button or after a successful conversion.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A throwaway LinearLayout parent with attachToRoot false lets the root's layout params
        // resolve without attaching the view anywhere.
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.add_convert_enquiry_popup,
                new LinearLayout(context), false);
        dialog.setContentView(layout);

        batch_spinner = layout.findViewById(R.id.batch_spinner);
        fee_collection_spinner = layout.findViewById(R.id.fee_collection_spinner);
        category_spinner = layout.findViewById(R.id.category_spinner);
        admission_number = layout.findViewById(R.id.admission_number);
        first_name = layout.findViewById(R.id.first_name);
        first_name.setText(enquiries.getName());
        middle_name = layout.findViewById(R.id.middle_name);
        last_name = layout.findViewById(R.id.last_name);
        mobile_number = layout.findViewById(R.id.mobile_number);
        mobile_number.setText(enquiries.getPhone());
        token_amount = layout.findViewById(R.id.token_amount);
        admission_date_layout = layout.findViewById(R.id.admission_date_layout);
        admission_date = layout.findViewById(R.id.admission_date);
        // Both date rows share OpenCalender, and the clicked view's id decides which TextView
        // receives the picked date.
        admission_date_layout.setOnClickListener(v -> OpenCalender(v.getId()));
        date_of_birth_layout = layout.findViewById(R.id.date_of_birth_layout);
        date_of_birth = layout.findViewById(R.id.date_of_birth);
        try {
            // Reformats the stored dob from the dobFormat pattern into yyyy-MM-dd. On a
            // ParseException setText is skipped, so the field keeps its layout text.
            date_of_birth.setText(Utils.ChangeDateFormat1(enquiries.getDob(), dobFormat, new SimpleDateFormat("yyyy-MM-dd", Locale.US)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        date_of_birth_layout.setOnClickListener(v -> OpenCalender(v.getId()));

        save_item = layout.findViewById(R.id.save_item);
        // Checks run in order and stop at the first failure, with one toast each. Fee collection
        // and category are required only when feeCollectionArray holds more than its placeholder,
        // that is, when the chosen batch returned fee collections.
        save_item.setOnClickListener(v -> {
            if (admission_number.getText().toString().equals("")) {
                Toast.makeText(context, "Please add admission number", Toast.LENGTH_LONG).show();
            } else if (admission_date.getText().toString().equals("")) {
                Toast.makeText(context, "Please select admission date", Toast.LENGTH_LONG).show();
            } else if (first_name.getText().toString().equals("")) {
                Toast.makeText(context, "Please enter first name", Toast.LENGTH_LONG).show();
            } else if (date_of_birth.getText().toString().equals("")) {
                Toast.makeText(context, "Please select date of birth", Toast.LENGTH_LONG).show();
            } else if (Utils.getSelected(batchArray).equals("0")) {
                Toast.makeText(context, "Please select a batch", Toast.LENGTH_LONG).show();
            } else if (feeCollectionArray.size() > 1 && Utils.getSelected(feeCollectionArray).equals("0")) {
                Toast.makeText(context, "Please select a fee collection", Toast.LENGTH_LONG).show();
            } else if (feeCollectionArray.size() > 1 && Utils.getSelected(categoryArray).equals("0")) {
                Toast.makeText(context, "Please select a category", Toast.LENGTH_LONG).show();
            } else {
                if (Utils.isNetWorkAvailable(context)) {
                    // This progress dialog is dismissed either in CheckAdmissionNumber, when the
                    // number already exists, or in convertEnquiry's success and error callbacks.
                    dialogsUtils.showProgressDialogs((AppCompatActivity) context, "Please Wait....");
                    CheckAdmissionNumber();
                } else {
                    Toast.makeText(context, R.string.internet_error, Toast.LENGTH_LONG).show();
                }
            }
        });
        close_dialog = layout.findViewById(R.id.close_dialog);
        close_dialog.setOnClickListener(v -> dialog.dismiss());
        // Placeholders and adapters must exist before the requests go out, because the response
        // handlers call notifyDataSetChanged on these adapters and setSelection on the spinners.
        selectBatch();
        selectFeeCollection();
        selectCategory();
        // One progress dialog covers both loads, and each of the two responses calls dismiss on
        // it.
        dialogsUtils.showProgressDialogs((AppCompatActivity) context, "Please Wait....");
        getCategory();
        getBatch();
        dialog.show();
    }

    /**
     * Opens a date picker that starts on today's date and writes the picked day into the row
     * matching id. If reformatting the picker's text fails, the fallback builds the string by
     * hand, adding 1 because the picker's month is zero-based and adding no zero padding, so 4 May
     * 2024 becomes 2024-5-4.
     */
    private void OpenCalender(final int id) {

        final Calendar c = Calendar.getInstance();
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mMonth = c.get(Calendar.MONTH);
        int mYear = c.get(Calendar.YEAR);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                (view, year, monthOfYear, dayOfMonth) -> {
                    if (id == R.id.admission_date_layout) {
                        try {
                            admission_date.setText(Utils.ChangeDateFormat1(Utils.GetDateFromCalendarPicker
                                            (dayOfMonth, monthOfYear, year),
                                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.sss'Z'"),
                                    new SimpleDateFormat("yyyy-MM-dd", Locale.US)));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            admission_date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        }
                    } else if (id == R.id.date_of_birth_layout) {
                        try {
                            date_of_birth.setText(Utils.ChangeDateFormat1(Utils.GetDateFromCalendarPicker
                                            (dayOfMonth, monthOfYear, year),
                                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.sss'Z'"),
                                    new SimpleDateFormat("yyyy-MM-dd", Locale.US)));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            date_of_birth.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        }
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Seeds the batch list and wires its listener. Every pick clears all flags, then marks the
     * picked row unless it is the placeholder, and a real batch also starts a fee-collection load
     * for its id.
     */
    private void selectBatch() {
        SpinnerSelectionModel placeholder = new SpinnerSelectionModel();
        placeholder.setSelected(false);
        placeholder.setItemId("0");
        placeholder.setItemName("Select Batch *");
        batchArray.add(placeholder);
        batchAdapter = new SpinnerSelectionAdapter(context, batchArray);
        batch_spinner.setAdapter(batchAdapter);
        batch_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // List.forEach needs API 24, which is why the plain loop below exists and why
                // NewApi is suppressed on the method.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    batchArray.forEach(model -> model.setSelected(false));
                } else {
                    for (SpinnerSelectionModel model : batchArray) {
                        model.setSelected(false);
                    }
                }
                // Because the flags are cleared first, only the row actually shown stays selected,
                // even when receiveBatch flagged several batches of the same course.
                if (!batchArray.get(i).getItemId().equals("0")) {
                    batchArray.get(i).setSelected(true);
                    getFeeCollection(batchArray.get(i).getItemId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Same pattern as selectBatch, except a pick only moves the flag and starts no request.
     */
    private void selectFeeCollection() {
        SpinnerSelectionModel placeholder = new SpinnerSelectionModel();
        placeholder.setSelected(false);
        placeholder.setItemId("0");
        placeholder.setItemName("Fee Collection");
        feeCollectionArray.add(placeholder);
        feeCollectionAdapter = new SpinnerSelectionAdapter(context, feeCollectionArray);
        fee_collection_spinner.setAdapter(feeCollectionAdapter);
        fee_collection_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    feeCollectionArray.forEach(model -> model.setSelected(false));
                } else {
                    for (SpinnerSelectionModel model : feeCollectionArray) {
                        model.setSelected(false);
                    }
                }
                if (!feeCollectionArray.get(i).getItemId().equals("0")) {
                    feeCollectionArray.get(i).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Same pattern as selectFeeCollection. Categories share their objects with categoryArrayTemp,
     * so a flag set here is also visible through that cache.
     */
    private void selectCategory() {
        SpinnerSelectionModel placeholder = new SpinnerSelectionModel();
        placeholder.setSelected(false);
        placeholder.setItemId("0");
        placeholder.setItemName("Select Category");
        categoryArray.add(placeholder);
        categoryAdapter = new SpinnerSelectionAdapter(context, categoryArray);
        category_spinner.setAdapter(categoryAdapter);
        category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    categoryArray.forEach(model -> model.setSelected(false));
                } else {
                    for (SpinnerSelectionModel model : categoryArray) {
                        model.setSelected(false);
                    }
                }
                if (!categoryArray.get(i).getItemId().equals("0")) {
                    categoryArray.get(i).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    //Batch
    private RequestQueue getBatch() {

        // The path carries the context id read from preferences.
        String url = Constants.base_url + "Batch/" + AppPreferenceHandler.getContextId(context) + "?y=" + "0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(context.getApplicationContext()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    // Dismissing before parsing means a malformed body still clears the progress
                    // dialog. The list is then left as it was when the exception was thrown.
                    dialogsUtils.dismissProgressDialog();
                    try {
                        receiveBatch(response);
                        batchAdapter.notifyDataSetChanged();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    Toast.makeText((AppCompatActivity) context, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(context);
            }
        };

        // Volley waits 100 s for an answer and does not retry.
        int socketTimeout = 100000;
        // With zero retries, the 2.0 backoff multiplier never comes into play.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 2.0F);
        stringRequest.setRetryPolicy(policy);

        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Flattens a list of courses, each with a "batchs" array, into one row per batch labelled
     * "course (batch)", so course Grade 5 with batch A gives "Grade 5 (A)". A missing key throws
     * JSONException partway through. Rows parsed before that point stay in the cleared list, and
     * the adapter is not notified.
     */
    private void receiveBatch(String response) throws JSONException, ParseException {
        batchArray.clear();
        SpinnerSelectionModel placeholder = new SpinnerSelectionModel();
        placeholder.setSelected(false);
        placeholder.setItemId("0");
        placeholder.setItemName("Select Batch *");
        batchArray.add(placeholder);
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String courseName = jsonObject.getString("courseName");
                JSONArray batches = jsonObject.getJSONArray("batchs");
                if (batches.length() != 0) {
                    for (int j = 0; j < batches.length(); j++) {
                        JSONObject batchObject = batches.getJSONObject(j);
                        String batchId = batchObject.getString("id");
                        int courseId = batchObject.getInt("courseId");
                        String batchName = batchObject.getString("batchName");
                        SpinnerSelectionModel batch = new SpinnerSelectionModel();
                        batch.setItemName(courseName + " (" + batchName + ")");
                        batch.setItemId(batchId);
                        batch.setItemSubId(courseId);
                        // Preselect batches of the enquiry's class
                        batch.setSelected(courseId == enquiries.getClassId());
                        batchArray.add(batch);
                    }
                }
            }
            if (batchArray.size() > 0) {
                // Moves the spinner to the position Utils.getSelectedPosition returns for the
                // flags set above. When that position differs from the current one, the spinner
                // fires the batch listener, which loads fee collections for that batch.
                batch_spinner.setSelection(Utils.getSelectedPosition(batchArray));
            }
        }
    }
    //Batch

    //Fee collection
    private RequestQueue getFeeCollection(String batchId) {
        // Called on every real batch pick, so switching batches sends a new request, and each
        // response replaces the whole list.
        String url = Constants.base_url + "StudentFeeCollection?batchId=" + batchId;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(context.getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    dialogsUtils.dismissProgressDialog();
                    try {
                        receiveFeeCollection(response);
                        feeCollectionAdapter.notifyDataSetChanged();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    Toast.makeText((AppCompatActivity) context, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(context);
            }
        };

        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 2.0F);
        stringRequest.setRetryPolicy(policy);

        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * A non-empty response stars the placeholder label and refills the category list with a
     * starred placeholder. An empty one leaves only the plain placeholder, which is exactly what
     * the size() > 1 checks in the save handler and preparePayload test for.
     */
    private void receiveFeeCollection(String response) throws JSONException, ParseException {
        JSONArray jsonArray = new JSONArray(response);
        feeCollectionArray.clear();
        SpinnerSelectionModel placeholder = new SpinnerSelectionModel();
        placeholder.setSelected(false);
        placeholder.setItemId("0");
        placeholder.setItemName(jsonArray.length() > 0 ? "Fee Collection *?" : "Fee Collection");
        feeCollectionArray.add(placeholder);
        // Resets to the placeholder so the spinner does not keep an index from the previous
        // batch's list, which may be shorter.
        fee_collection_spinner.setSelection(0);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String collectionName = jsonObject.getString("collectionName");
                int feeId = jsonObject.getInt("id");
                SpinnerSelectionModel collection = new SpinnerSelectionModel();
                collection.setSelected(false);
                collection.setItemId(String.valueOf(feeId));
                collection.setItemName(collectionName);
                feeCollectionArray.add(collection);
            }
            // A fee collection makes the category mandatory
            categoryArray.clear();
            SpinnerSelectionModel categoryPlaceholder = new SpinnerSelectionModel();
            categoryPlaceholder.setSelected(false);
            categoryPlaceholder.setItemId("0");
            categoryPlaceholder.setItemName("Select Category *");
            categoryArray.add(categoryPlaceholder);
            // The cached objects are the same ones placed in categoryArray earlier, so they may
            // still carry a flag from an earlier pick and must be reset.
            for (SpinnerSelectionModel model : categoryArrayTemp) {
                model.setSelected(false);
            }
            categoryArray.addAll(categoryArrayTemp);
            category_spinner.setSelection(0);
            categoryAdapter.notifyDataSetChanged();
        } else {
            // With no fee collections, the category list shrinks to the plain placeholder alone,
            // so no category can be chosen.
            categoryArray.clear();
            SpinnerSelectionModel categoryPlaceholder = new SpinnerSelectionModel();
            categoryPlaceholder.setSelected(false);
            categoryPlaceholder.setItemId("0");
            categoryPlaceholder.setItemName("Select Category");
            categoryArray.add(categoryPlaceholder);
            category_spinner.setSelection(0);
            categoryAdapter.notifyDataSetChanged();
        }
    }
    //Fee collection

    //Category
    private RequestQueue getCategory() {
        // Categories do not depend on the batch, so this runs once, when the dialog opens.
        String url = Constants.base_url + "Category";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(context.getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    dialogsUtils.dismissProgressDialog();
                    try {
                        receiveCategory(response);
                        categoryAdapter.notifyDataSetChanged();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                    Log.d("response", response);
                },
                error -> {
                    Log.e("error", error.toString());
                    Toast.makeText((AppCompatActivity) context, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(context);
            }
        };

        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 2.0F);
        stringRequest.setRetryPolicy(policy);

        requestQueue.add(stringRequest);
        return requestQueue;
    }

    private void receiveCategory(String response) throws JSONException, ParseException {
        JSONArray jsonArray = new JSONArray(response);
        categoryArray.clear();
        SpinnerSelectionModel placeholder = new SpinnerSelectionModel();
        placeholder.setSelected(false);
        placeholder.setItemId("0");
        // The star appears only if fee collections were already loaded when this response arrives,
        // so the label depends on which response comes back first.
        placeholder.setItemName(feeCollectionArray.size() > 1 ? "Select Category *" : "Select Category");
        categoryArray.add(placeholder);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("name");
                int categoryId = jsonObject.getInt("categoryId");
                SpinnerSelectionModel category = new SpinnerSelectionModel();
                category.setSelected(false);
                category.setItemId(String.valueOf(categoryId));
                category.setItemName(name);
                categoryArray.add(category);
                // Each object goes into both lists, so categoryArray and the cache share selection
                // flags.
                categoryArrayTemp.add(category);
            }
        }
    }
    //Category

    //Admission number
    private RequestQueue CheckAdmissionNumber() {

        // Uri.encode escapes the typed number, so spaces or characters such as & cannot break the
        // query string.
        String url = Constants.base_url + "User?admissionNumber=" + Uri.encode(admission_number.getText().toString());
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(context.getApplicationContext()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONArray jsonArray = new JSONArray(response);
                // Any entry in the returned array means a user with this admission number exists,
                // so the conversion is stopped and only the progress dialog is closed.
                if (jsonArray.length() > 0) {
                    dialogsUtils.dismissProgressDialog();
                    Toast.makeText(context, "Admission number " + admission_number.getText().toString() +
                            " already exists. Please use a different admission number", Toast.LENGTH_LONG).show();
                } else {
                    convertEnquiry(preparePayload());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                convertEnquiry(preparePayload());
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            // The conversion still goes ahead when the lookup fails
            convertEnquiry(preparePayload());
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(context);
            }
        };

        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 2.0F);
        stringRequest.setRetryPolicy(policy);

        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Builds the POST body from the form. Optional text fields are sent only when non-empty, email
     * is left out when the enquiry holds "-", and the batch, fee schedule and category ids are
     * parsed to int. If a JSONException occurs, it is printed and the partly filled object is
     * still returned.
     */
    private JSONObject preparePayload() {
        JSONObject payloadObject = new JSONObject();
        try {
            payloadObject.put("firstName", first_name.getText().toString());
            if (!middle_name.getText().toString().equals("")) {
                payloadObject.put("middleName", middle_name.getText().toString());
            }
            if (!last_name.getText().toString().equals("")) {
                payloadObject.put("lastName", last_name.getText().toString());
            }
            if (!mobile_number.getText().toString().equals("")) {
                payloadObject.put("smsMobileNumber", mobile_number.getText().toString());
            }
            if (!token_amount.getText().toString().equals("")) {
                payloadObject.put("enquiryBrochureCost", token_amount.getText().toString());
            }
            // Sent as shown in the field, normally yyyy-MM-dd after the reformatting in showDialog
            // or OpenCalender.
            payloadObject.put("dob", date_of_birth.getText().toString());
            if (!enquiries.getEmail().equals("-")) {
                payloadObject.put("email", enquiries.getEmail());
            }
            if (!enquiries.getLocation().equals("")) {
                payloadObject.put("address", enquiries.getLocation());
            }
            payloadObject.put("admissionNumber", admission_number.getText().toString());
            payloadObject.put("admissionDate", admission_date.getText().toString());
            payloadObject.put("batchId", Integer.parseInt(Utils.getSelected(batchArray)));
            // The fee schedule and category are sent only when the batch had fee collections,
            // which matches the save handler's checks, so the parsed ids are never the
            // placeholder's 0 here.
            if (feeCollectionArray.size() > 1) {
                payloadObject.put("feeScheduleId", Integer.parseInt(Utils.getSelected(feeCollectionArray)));
            }
            if (feeCollectionArray.size() > 1) {
                payloadObject.put("categoryId", Integer.parseInt(Utils.getSelected(categoryArray)));
            }
            // The login name is the admission number with the context id appended, so admission
            // number 123 and a context id of 7 give 1237.
            payloadObject.put("loginName", admission_number.getText().toString() + AppPreferenceHandler.getContextId(context));
            payloadObject.put("message", "Dear ####, welcome to ####. Your login credentials : URL #### Username- ####, Password- ####. Regards, ####.");
            payloadObject.put("templateId", 1);
            payloadObject.put("convertToStudent", 1);
            payloadObject.put("enquiryId", Integer.parseInt(enquiries.getEnquiryId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payloadObject;
    }

    /**
     * POSTs the payload. On success it toasts, has the host reload its data, then closes the form.
     * On any failure the form stays open with its inputs kept, so the user can edit them and save
     * again.
     */
    private RequestQueue convertEnquiry(JSONObject payloadObject) {

        String url = Constants.base_url + "User";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(context.getApplicationContext()).getRequestQueue();

        //volley POST Method
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.POST, url, payloadObject, response -> {
                    dialogsUtils.dismissProgressDialog();
                    Toast.makeText(context, "Student converted successfully.", Toast.LENGTH_LONG).show();
                    listener.reloadData();
                    dialog.dismiss();
                }, error -> {
                    Log.e("error", error.toString());
                    // Timeouts and connection failures carry no networkResponse, so they fall
                    // through to the generic API error.
                    if (error.networkResponse != null) {
                        // A 403 from this endpoint is reported as a duplicate admission number or login.
                        if (error.networkResponse.statusCode == 403) {
                            Toast.makeText(context, "Admission number or login name already exists", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.api_error, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, R.string.api_error, Toast.LENGTH_SHORT).show();
                    }
                    // Runs after every error branch, so the progress dialog opened by the save
                    // handler is always closed.
                    dialogsUtils.dismissProgressDialog();
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Uses Utils.getStringHeaders rather than the Utils.getHeaders used by the GET
                // requests in this class.
                return Utils.getStringHeaders(context);
            }
        };

        // Same timeout as the GET requests and, like them, no retries, so a timeout never sends the
        // same student again.
        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 2.0F);
        jsonObjectRequest.setRetryPolicy(policy);

        requestQueue.add(jsonObjectRequest);
        return requestQueue;
    }
}
