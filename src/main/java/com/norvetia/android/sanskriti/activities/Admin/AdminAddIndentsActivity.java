/*
 * Runs an admin screen for creating an inventory indent: it loads stores, the next indent number
 * and department lists from the server, lets the user fill in the form and item rows, and POSTs
 * the result. onCreate wires the views and spinners, then starts three independent GET requests;
 * the department requests run as a chain (6, then 18, then 37), and only the last one closes the
 * progress dialog. Choosing a store clears the item rows and fetches that store's items, and each
 * item response appends one row. The save button validates the form, preparePayload reads the
 * selected spinner entries and item rows into JSON, and saveIndent returns to
 * AdminInventoryTabBarActivity on success.
 */
package com.norvetia.android.sanskriti.activities.Admin;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.Interface.IAdminAddIndentsActivity;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.Constants;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.activities.BaseClassActivity;
import com.norvetia.android.sanskriti.adapter.Admin.AdminIndentItemsAdapter;
import com.norvetia.android.sanskriti.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.sanskriti.dialog.AddStoreItemDialog;
import com.norvetia.android.sanskriti.model.SpinnerSelectionModel;
import com.norvetia.android.sanskriti.model.StoreItem;
import com.norvetia.android.sanskriti.model.StoreItems;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IAdminAddIndentsActivity so that AddedItem and removeItem can be called on this
 * activity through that interface.
 */
public class AdminAddIndentsActivity extends BaseClassActivity implements IAdminAddIndentsActivity {

    private EditText indent_number_et;
    private EditText description_et;
    private Spinner store_spinner;
    private Spinner intra_store_movement_spinner;
    private Spinner department_spinner;
    private Spinner source_spinner;
    private TextView expected_date_tv;
    private LinearLayout expected_date_tv_layout;
    private TextView add_store_item_btn;
    private Button save_indent_button;
    private Button cancel_save_indent_button;
    private RecyclerView store_items_rv;
    private ImageView backBtn;
    /**
     * Each spinner list keeps a placeholder with id "0" at index 0, and the code treats a selected
     * id of "0" as nothing chosen. The spinner adapters hold these same list objects, so the lists
     * are refilled in place and then followed by notifyDataSetChanged.
     */
    private ArrayList<SpinnerSelectionModel> storeArray = new ArrayList<>();
    private ArrayList<SpinnerSelectionModel> intraStoreArray = new ArrayList<>();
    private ArrayList<SpinnerSelectionModel> departmentArray = new ArrayList<>();
    private ArrayList<SpinnerSelectionModel> sourceArray = new ArrayList<>();
    /**
     * One entry per item row on screen. Each row carries its own copies of the item, request type
     * and location spinner lists, so a choice in one row does not change another.
     */
    private ArrayList<StoreItems> storeItems = new ArrayList<>();
    private DialogsUtils dialogsUtils;
    private SpinnerSelectionAdapter storeAdapter;
    private SpinnerSelectionAdapter intraStoreAdapter;
    private SpinnerSelectionAdapter departmentAdapter;
    private SpinnerSelectionAdapter sourceAdapter;
    private TextView add_new_item;
    /**
     * Stays null until the first store item response arrives, because only getStoreItems creates
     * it; it is replaced with a new instance on every such response.
     */
    AdminIndentItemsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initializeUI looks up views, and initializeUI must run
        // before the select* methods, which attach adapters to the spinners it finds.
        setContentView(R.layout.admin_add_indents_activity);
        setToolBarTitleText("Add Indents");
        initializeUI();
        selectStore();
        selectIntraStore();
        selectDepartment();
        selectSource();
        // When offline, no request is sent and no progress dialog appears, so the store and
        // department spinners keep only their placeholders and the indent number stays empty.
        if (Utils.isNetWorkAvailable(this)) {
            // One dialog covers all three requests below; it is dismissed only at the end of the
            // department chain in getDepartment37, on either success or error.
            dialogsUtils.showProgressDialogs(this, "Please wait...");
            getStore();
            getLastIndentNumber();
            getDepartment6();
        }
    }

    private void initializeUI() {
        indent_number_et = findViewById(R.id.indent_number_et);
        description_et = findViewById(R.id.description_et);
        store_spinner = findViewById(R.id.store_spinner);
        intra_store_movement_spinner = findViewById(R.id.intra_store_movement_spinner);
        department_spinner = findViewById(R.id.department_spinner);
        source_spinner = findViewById(R.id.source_spinner);
        expected_date_tv = findViewById(R.id.expected_date_tv);
        expected_date_tv_layout = findViewById(R.id.expected_date_tv_layout);
        add_store_item_btn = findViewById(R.id.add_store_item_btn);
        save_indent_button = findViewById(R.id.save_indent_button);
        store_items_rv = findViewById(R.id.store_items_rv);
        // Checks run in this order, and only the first failing check shows a toast. Department and
        // intra store movement are optional here; preparePayload sends them as absent when unset.
        save_indent_button.setOnClickListener(v -> {
            if (indent_number_et.getText().toString().equals("")) {
                Toast.makeText(AdminAddIndentsActivity.this, "Please add indent number", Toast.LENGTH_LONG).show();
            } else if (Utils.getSelected(storeArray).equals("0")) {
                Toast.makeText(AdminAddIndentsActivity.this, "Please select store", Toast.LENGTH_LONG).show();
            } else if (Utils.getSelected(sourceArray).equals("0")) {
                Toast.makeText(AdminAddIndentsActivity.this, "Please select source", Toast.LENGTH_LONG).show();
            } else if (expected_date_tv.getText().toString().equals("")) {
                Toast.makeText(AdminAddIndentsActivity.this, "Please choose a expected date", Toast.LENGTH_LONG).show();
            } else {
                // Every row must have a real item chosen, because preparePayload uses that choice
                // to index into the row's item list.
                if (storeItems.size() > 0) {
                    boolean error = false;
                    for (StoreItems item : storeItems) {
                        if (Utils.getSelected(item.getItemsSpinner()).equals("0")) {
                            error = true;
                            Toast.makeText(AdminAddIndentsActivity.this, "You must select an item for all indents", Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                    if (!error) {
                        dialogsUtils.showProgressDialogs(this, "Please wait...");
                        saveIndent(preparePayload());
                    }
                } else {
                    // With zero rows, the indent is still saved and indentStoreItem is sent as an
                    // empty array.
                    dialogsUtils.showProgressDialogs(this, "Please wait...");
                    saveIndent(preparePayload());
                }
            }
        });
        cancel_save_indent_button = findViewById(R.id.cancel_save_indent_button);
        cancel_save_indent_button.setOnClickListener(v -> {
            Intent intent = new Intent(AdminAddIndentsActivity.this, AdminInventoryTabBarActivity.class);
            AdminAddIndentsActivity.this.startActivity(intent);
            AdminAddIndentsActivity.this.finish();
        });
        add_new_item = findViewById(R.id.add_new_item);
        // Unlike the store spinner, this does not clear storeItems, so each tap fetches the
        // store's items again and appends one more row.
        add_new_item.setOnClickListener(v -> {
            if (!Utils.getSelected(storeArray).equals("0")) {
                dialogsUtils.showProgressDialogs(this, "Please Wait...");
                getStoreItems(Utils.getSelected(storeArray));
            } else {
                Toast.makeText(AdminAddIndentsActivity.this, "Select a store first", Toast.LENGTH_LONG).show();
            }
        });
        expected_date_tv_layout.setOnClickListener(v -> OpenCalender());
        add_store_item_btn.setOnClickListener(v -> {
            // The activity is passed twice, once as the context and once as the
            // IAdminAddIndentsActivity callback that AddedItem is reached through.
            AddStoreItemDialog dialog = new AddStoreItemDialog();
            dialog.showDialog(this, this);
        });
        // The listeners set above use dialogsUtils only when they are clicked, which is after this
        // assignment has run. onCreate also uses it only after initializeUI returns.
        dialogsUtils = new DialogsUtils();
        backBtn = findViewById(R.id.base_activity_back);
        // The toolbar back arrow does the same as the cancel button: it opens the inventory tab
        // screen and closes this one, discarding the form.
        backBtn.setOnClickListener(v -> {
            Intent intent = new Intent(AdminAddIndentsActivity.this, AdminInventoryTabBarActivity.class);
            AdminAddIndentsActivity.this.startActivity(intent);
            AdminAddIndentsActivity.this.finish();
        });
    }

    @Override
    public void onBackPressed() {
        // The hardware back key also returns to AdminInventoryTabBarActivity, so leaving the
        // screen lands on the same place from all three exits.
        super.onBackPressed();
        Intent intent = new Intent(AdminAddIndentsActivity.this, AdminInventoryTabBarActivity.class);
        AdminAddIndentsActivity.this.startActivity(intent);
        AdminAddIndentsActivity.this.finish();
    }

    /**
     * Adds the store placeholder and attaches the store spinner. receiveStore later rebuilds this
     * list with the label "Select Store *".
     */
    private void selectStore() {
        SpinnerSelectionModel model = new SpinnerSelectionModel();
        model.setSelected(false);
        model.setItemId("0");
        model.setItemName("Select Store");
        storeArray.add(model);
        storeAdapter = new SpinnerSelectionAdapter(this, storeArray);
        store_spinner.setAdapter(storeAdapter);
        store_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // forEach needs API level 24 (N); the plain loop does the same thing on older
                // devices. The same split appears in every spinner listener here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    storeArray.forEach(model -> model.setSelected(false));
                } else {
                    for (SpinnerSelectionModel model : storeArray) {
                        model.setSelected(false);
                    }
                }
                // Picking a real store discards all existing rows, because their items belong to
                // the previous store, then loads one fresh row for the new store.
                if (!storeArray.get(position).getItemId().equals("0")) {
                    storeArray.get(position).setSelected(true);
                    storeItems.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    dialogsUtils.showProgressDialogs(AdminAddIndentsActivity.this, "Please Wait...");
                    getStoreItems(storeArray.get(position).getItemId());
                } else {
                    storeItems.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }

    /**
     * Intra store movement lists the same stores as the store spinner and is sent as targetStoreId
     * only when a real entry is confirmed.
     */
    private void selectIntraStore() {
        SpinnerSelectionModel model = new SpinnerSelectionModel();
        model.setSelected(false);
        model.setItemId("0");
        model.setItemName("Select Intra Store Movement");
        intraStoreArray.add(model);
        intraStoreAdapter = new SpinnerSelectionAdapter(this, intraStoreArray);
        intra_store_movement_spinner.setAdapter(intraStoreAdapter);
        intra_store_movement_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The selection flag is only changed after the user confirms. If the user
                // declines, the spinner goes back to the placeholder, which clears the flags.
                if (!intraStoreArray.get(position).getItemId().equals("0")) {
                    new AlertDialog.Builder(AdminAddIndentsActivity.this).setTitle("Confirmation")
                            .setMessage("Are you sure to move the store item into this store? this action can not be undone.").setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intraStoreArray.forEach(model -> model.setSelected(false));
                                } else {
                                    for (SpinnerSelectionModel model : intraStoreArray) {
                                        model.setSelected(false);
                                    }
                                }
                                // position is captured by the lambda, so the entry marked is the
                                // one shown when the dialog opened.
                                intraStoreArray.get(position).setSelected(true);
                            }).setNegativeButton(android.R.string.no, (dialog, which) -> intra_store_movement_spinner.setSelection(0))
                            .setOnCancelListener(dialog -> intra_store_movement_spinner.setSelection(0)).show();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intraStoreArray.forEach(model -> model.setSelected(false));
                    } else {
                        for (SpinnerSelectionModel model : intraStoreArray) {
                            model.setSelected(false);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }

    /**
     * Department stays optional; the three department requests append their entries after this
     * placeholder.
     */
    private void selectDepartment() {
        SpinnerSelectionModel model = new SpinnerSelectionModel();
        model.setSelected(false);
        model.setItemId("0");
        model.setItemName("Select Department");
        departmentArray.add(model);
        departmentAdapter = new SpinnerSelectionAdapter(this, departmentArray);
        department_spinner.setAdapter(departmentAdapter);
        department_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    departmentArray.forEach(model -> model.setSelected(false));
                } else {
                    for (SpinnerSelectionModel model : departmentArray) {
                        model.setSelected(false);
                    }
                }
                if (!departmentArray.get(position).getItemId().equals("0")) {
                    departmentArray.get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }

    private void selectSource() {
        SpinnerSelectionModel model = new SpinnerSelectionModel();
        model.setSelected(false);
        model.setItemId("0");
        model.setItemName("Select Source *");
        sourceArray.add(model);
        // Builds fixed entries with ids 1, 2 and 3 for Call, Mail and Message; the chosen id is
        // sent unchanged as sourceType.
        for (int i = 1; i < 4; i++) {
            SpinnerSelectionModel sourceModel = new SpinnerSelectionModel();
            sourceModel.setSelected(false);
            sourceModel.setItemId(String.valueOf(i));
            if (i == 1) {
                sourceModel.setItemName("Call");
            } else if (i == 2) {
                sourceModel.setItemName("Mail");
            } else {
                sourceModel.setItemName("Message");
            }
            sourceArray.add(sourceModel);
        }
        sourceAdapter = new SpinnerSelectionAdapter(this, sourceArray);
        source_spinner.setAdapter(sourceAdapter);
        source_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    sourceArray.forEach(model -> model.setSelected(false));
                } else {
                    for (SpinnerSelectionModel model : sourceArray) {
                        model.setSelected(false);
                    }
                }
                if (!sourceArray.get(position).getItemId().equals("0")) {
                    sourceArray.get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }


    /**
     * Opens a date picker starting at today's date and writes the chosen date into
     * expected_date_tv, which the save check requires to be non-empty.
     */
    private void OpenCalender() {
        final Calendar c = Calendar.getInstance();
        int mDay;
        int mMonth;
        int mYear;
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mMonth = c.get(Calendar.MONTH);
        mYear = c.get(Calendar.YEAR);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                (view, year, monthOfYear, dayOfMonth) -> {
                    // DatePickerDialog reports a zero-based month, for example 0 for January, and
                    // it is handed to the Utils formatter unchanged.
                    expected_date_tv.setText(Utils.GetDateFromCalendarPickerInYYYYMMDD(dayOfMonth, monthOfYear, year));
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Fetches the suggested next indent number for the organisation stored in preferences and
     * pre-fills the field, which the user can still edit.
     */
    private RequestQueue getLastIndentNumber() {
        String url = Constants.base_url + "InventoryIndent/GetLatestIndentNumber?orgId=" + AppPreferenceHandler.getContextId(this) + "&y=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                // If the body is missing, not JSON or lacks indentNumber, the field is left as it
                // was and the user must type a number before saving.
                if (Utils.isNotNull(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("indentNumber")) {
                        indent_number_et.setText(jsonObject.getString("indentNumber"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(AdminAddIndentsActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddIndentsActivity.this);
            }
        };
        // Volley waits 100000 ms for an answer and does not retry.
        stringRequest
                .setRetryPolicy(new DefaultRetryPolicy(100000,
                        0,
                        2.0F));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Loads the organisation's stores into both the store and intra store spinners from one
     * response.
     */
    private RequestQueue getStore() {
        String url = Constants.base_url + "Store?OrgId=" + AppPreferenceHandler.getContextId(this);
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                // receiveStore refills the two lists that the adapters already hold, so both
                // adapters must be told to redraw.
                receiveStore(response);
                storeAdapter.notifyDataSetChanged();
                intraStoreAdapter.notifyDataSetChanged();
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(AdminAddIndentsActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddIndentsActivity.this);
            }
        };
        stringRequest
                .setRetryPolicy(new DefaultRetryPolicy(100000,
                        0,
                        2.0F));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Rebuilds both store lists from a JSON array of objects with storeName and storeId. Clearing
     * first discards any earlier entries and any selection flags.
     */
    private void receiveStore(String response) throws JSONException, ParseException {
        storeArray.clear();
        SpinnerSelectionModel model = new SpinnerSelectionModel();
        model.setSelected(false);
        model.setItemId("0");
        model.setItemName("Select Store *");
        storeArray.add(model);
        intraStoreArray.clear();
        SpinnerSelectionModel intraModel = new SpinnerSelectionModel();
        intraModel.setSelected(false);
        intraModel.setItemId("0");
        intraModel.setItemName("Select Intra Store Movement");
        intraStoreArray.add(intraModel);
        // If parsing fails from here on, the lists keep their placeholders and any stores added
        // before the failure, and getStore only logs the exception.
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String storeName = obj.getString("storeName");
                int id = obj.getInt("storeId");
                SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
                spinnerSelectionModel.setSelected(false);
                spinnerSelectionModel.setItemId(String.valueOf(id));
                spinnerSelectionModel.setItemName(storeName);
                storeArray.add(spinnerSelectionModel);
                // A separate model object is created for the intra store list so that selection
                // flags set in one spinner do not appear in the other.
                SpinnerSelectionModel intraStoreModel = new SpinnerSelectionModel();
                intraStoreModel.setSelected(false);
                intraStoreModel.setItemId(String.valueOf(id));
                intraStoreModel.setItemName(storeName);
                intraStoreArray.add(intraStoreModel);
            }
        }
    }

    /**
     * Fetches the items of one store and shows them as a new row. Callers show the progress dialog
     * first, and both the success and error paths dismiss it.
     */
    private RequestQueue getStoreItems(String storeId) {
        String url = Constants.base_url + "StoreItem?storeId=" + storeId;
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            dialogsUtils.dismissProgressDialog();
            try {
                receiveStoreItems(response);
                dialogsUtils.dismissProgressDialog();
                // The RecyclerView gets a new adapter and layout manager on every response,
                // wrapping the same storeItems list that now includes the appended row.
                adapter = new AdminIndentItemsAdapter(this, storeItems);
                LinearLayoutManager layoutManager = new LinearLayoutManager(
                        this);
                store_items_rv.setLayoutManager(layoutManager);
                store_items_rv.setItemAnimator(new DefaultItemAnimator());
                store_items_rv.setAdapter(adapter);
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(AdminAddIndentsActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddIndentsActivity.this);
            }
        };
        stringRequest
                .setRetryPolicy(new DefaultRetryPolicy(100000,
                        0,
                        2.0F));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Turns one store item response into one StoreItems row. The row's item list and its item
     * spinner list are built in step, with the spinner shifted by one for its placeholder.
     */
    private void receiveStoreItems(String response) throws JSONException, ParseException {
        ArrayList<SpinnerSelectionModel> requestTypeArray = new ArrayList<>();
        SpinnerSelectionModel requestTypeModel = new SpinnerSelectionModel();
        requestTypeModel.setSelected(false);
        requestTypeModel.setItemId("0");
        requestTypeModel.setItemName("Select Request Type");
        requestTypeArray.add(requestTypeModel);
        // Request types get ids 1 (Permanent) and 2 (Temporary); preparePayload sends the chosen
        // id as issuedType.
        for (int i = 1; i < 3; i++) {
            SpinnerSelectionModel typeModel = new SpinnerSelectionModel();
            typeModel.setSelected(false);
            typeModel.setItemId(String.valueOf(i));
            if (i == 1) {
                typeModel.setItemName("Permanent");
            } else {
                typeModel.setItemName("Temporary");
            }
            requestTypeArray.add(typeModel);
        }
        ArrayList<StoreItem> items = new ArrayList<>();
        ArrayList<SpinnerSelectionModel> itemArray = new ArrayList<>();
        SpinnerSelectionModel requirementModel = new SpinnerSelectionModel();
        requirementModel.setItemName("Select Item");
        requirementModel.setItemId("0");
        requirementModel.setSelected(false);
        itemArray.add(requirementModel);
        // The location spinner gets only its placeholder; no locations are loaded here.
        ArrayList<SpinnerSelectionModel> locationArray = new ArrayList<>();
        SpinnerSelectionModel locModel = new SpinnerSelectionModel();
        locModel.setItemName("Select Location");
        locModel.setItemId("0");
        locModel.setSelected(false);
        locationArray.add(locModel);
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String itemName = obj.getString("storeItemName");
                int id = obj.getInt("storeItemId");
                // storeItemName, storeItemId, quantity and unitPrice are required; if any is
                // missing or of the wrong type, the JSONException ends the method before a row is
                // added.
                int quantity = obj.getInt("quantity");
                double salePrice = obj.getDouble("unitPrice");
                int issuedQuantity = 0;
                // getInt throws for a missing or non-numeric value, and the catch turns either
                // case into 0.
                try {
                    issuedQuantity = obj.getInt("issuedQuantity");
                } catch (Exception e) {
                    // issuedQuantity may be absent; keep 0
                }
                StoreItem item = new StoreItem();
                item.setStoreName(itemName);
                item.setStoreId(id);
                item.setQuantity(quantity);
                item.setSalePrice(salePrice);
                item.setIssuedQuantity(issuedQuantity);
                items.add(item);
                SpinnerSelectionModel itemModel = new SpinnerSelectionModel();
                itemModel.setItemName(itemName);
                itemModel.setItemId(String.valueOf(id));
                itemModel.setSelected(false);
                itemArray.add(itemModel);
            }
        }
        // The row is appended only after every entry has parsed, so a failed response never leaves
        // a half-filled row. An empty array still yields a row whose item spinner holds only its
        // placeholder.
        StoreItems row = new StoreItems();
        row.setItems(items);
        row.setRequestTypeArray(requestTypeArray);
        row.setItemsSpinner(itemArray);
        row.setLocationSpinner(locationArray);
        storeItems.add(row);
    }

    /**
     * First link of the department chain. Each link appends its response to departmentArray and
     * then starts the next link.
     */
    private RequestQueue getDepartment6() {
        String url = Constants.base_url + "InstituteMaster?id=6&parent=false";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                receiveDepartment(response);
                departmentAdapter.notifyDataSetChanged();
                // The next request starts only after this response is handled, so departments
                // always appear in the order 6, 18, 37.
                getDepartment18();
            } catch (JSONException | ParseException e) {
                // The chain goes on after a parse failure too, so one bad response does not stop
                // the later lists or leave the progress dialog open.
                getDepartment18();
                e.printStackTrace();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(AdminAddIndentsActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            // The chain also goes on after a network error, with a toast for each failed link.
            getDepartment18();
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddIndentsActivity.this);
            }
        };
        stringRequest
                .setRetryPolicy(new DefaultRetryPolicy(100000,
                        0,
                        2.0F));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Second link of the department chain; like the first, it calls getDepartment37 on success,
     * parse failure and network error.
     */
    private RequestQueue getDepartment18() {
        String url = Constants.base_url + "InstituteMaster?id=18&parent=false";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                receiveDepartment(response);
                departmentAdapter.notifyDataSetChanged();
                getDepartment37();
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
                getDepartment37();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(AdminAddIndentsActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            getDepartment37();
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddIndentsActivity.this);
            }
        };
        stringRequest
                .setRetryPolicy(new DefaultRetryPolicy(100000,
                        0,
                        2.0F));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Last link of the department chain, and the only place the dialog opened in onCreate is
     * dismissed, whether this request succeeds or fails.
     */
    private RequestQueue getDepartment37() {
        String url = Constants.base_url + "InstituteMaster?id=37&parent=false";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            dialogsUtils.dismissProgressDialog();
            try {
                receiveDepartment(response);
                departmentAdapter.notifyDataSetChanged();
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(AdminAddIndentsActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminAddIndentsActivity.this);
            }
        };
        stringRequest
                .setRetryPolicy(new DefaultRetryPolicy(100000,
                        0,
                        2.0F));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Appends one entry per object with name and id, without clearing, which is how the three
     * department responses add up to one list. A parse failure part way keeps the entries added
     * before it.
     */
    private void receiveDepartment(String response) throws JSONException, ParseException {
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String depName = obj.getString("name");
                int id = obj.getInt("id");
                SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
                spinnerSelectionModel.setSelected(false);
                spinnerSelectionModel.setItemId(String.valueOf(id));
                spinnerSelectionModel.setItemName(depName);
                departmentArray.add(spinnerSelectionModel);
            }
        }
    }

    /**
     * Builds the POST body from the current selections and rows. It relies on the save listener's
     * checks for the store, source and each row's item, so it does not recheck them.
     */
    private JSONObject preparePayload() {
        JSONObject data = new JSONObject();
        try {
            // A JSONObject put with a null value removes the key, so an unset department or target
            // store is left out of the body instead of being sent as null.
            data.put("departmentId", Utils.getSelected(departmentArray).equals("0") ? null : Integer.parseInt(Utils.getSelected(departmentArray)));
            data.put("indentNumber", indent_number_et.getText().toString());
            // Spinner ids are String.valueOf of integers, so parseInt returns the original id; for
            // example, a store read with storeId 12 is sent back as 12.
            data.put("storeId", Integer.parseInt(Utils.getSelected(storeArray)));
            data.put("targetStoreId", !Utils.getSelected(intraStoreArray).equals("0") ? Integer.parseInt(Utils.getSelected(intraStoreArray)) : null);
            data.put("sourceType", Integer.parseInt(Utils.getSelected(sourceArray)));
            data.put("expectedDate", expected_date_tv.getText().toString());
            // The description key is sent only when the field is non-empty.
            if (!description_et.getText().toString().equals("")) {
                data.put("description", description_et.getText().toString());
            }
            JSONArray indentStoreItem = new JSONArray();
            if (storeItems.size() > 0) {
                for (StoreItems item : storeItems) {
                    JSONObject itemObj = new JSONObject();
                    // Looks up the StoreItem by the selected position in the row's item spinner.
                    // That spinner has a placeholder at index 0, while getItems() does not, hence -1.
                    StoreItem storeItem = item.getItems().get(Utils.getSelectedPosition(item.getItemsSpinner()) - 1);
                    // Available quantity and unit price are copied from the item as loaded from
                    // the server; pending and required quantities are read from the row model.
                    itemObj.put("storeItemId", storeItem.getStoreId());
                    itemObj.put("availableQuantity", storeItem.getQuantity());
                    itemObj.put("unitPrice", storeItem.getSalePrice());
                    itemObj.put("pendingQuantity", item.getPending());
                    itemObj.put("requiredQuantity", item.getRequired());
                    // issuedType is included only when the row's request type is not the
                    // placeholder, giving 1 for Permanent or 2 for Temporary.
                    if (!Utils.getSelected(item.getRequestTypeArray()).equals("0")) {
                        itemObj.put("issuedType", Integer.parseInt(Utils.getSelected(item.getRequestTypeArray())));
                    }
                    // The organisation id from preferences is repeated in every item object.
                    itemObj.put("OrganizationId", AppPreferenceHandler.getContextId(this));
                    indentStoreItem.put(itemObj);
                }
            }
            data.put("indentStoreItem", indentStoreItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * POSTs the indent body. Its callbacks may run after the activity has started finishing, which
     * is why they check isFinishing before dismissing the dialog.
     */
    private RequestQueue saveIndent(JSONObject jsonObject) {
        String url = Constants.base_url + "InventoryIndent";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, response -> {
            // Dismissing the dialog is skipped once the activity is finishing, so it is not
            // touched after the screen has started to close.
            if (!isFinishing()) {
                dialogsUtils.dismissProgressDialog();
            }
            Toast.makeText(AdminAddIndentsActivity.this, "Indent added Successfully.", Toast.LENGTH_LONG).show();
            // On success, the screen returns to the inventory tab screen and finishes itself, the
            // same exit as cancel and back.
            Intent intent = new Intent(AdminAddIndentsActivity.this, AdminInventoryTabBarActivity.class);
            AdminAddIndentsActivity.this.startActivity(intent);
            AdminAddIndentsActivity.this.finish();
        }, error -> {
            Log.e("error", error.toString());
            NetworkResponse response = error.networkResponse;
            if (!isFinishing()) {
                dialogsUtils.dismissProgressDialog();
            }
            // A 400 reply gets a specific message about the indent manager. Other errors,
            // including ones with no network response, show the generic API error.
            if (response != null && response.statusCode == 400) {
                Toast.makeText(AdminAddIndentsActivity.this, "Either Indent manager or no manager assigned here!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AdminAddIndentsActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // This POST builds its headers with Utils.getStringHeaders, while the GET requests
                // in this class use Utils.getHeaders.
                return Utils.getStringHeaders(AdminAddIndentsActivity.this);
            }
        };
        jsonObjectRequest
                .setRetryPolicy(new DefaultRetryPolicy(100000,
                        0,
                        2.0F));
        queue.add(jsonObjectRequest);
        return queue;
    }

    @Override
    public void AddedItem() {
        if (!Utils.getSelected(storeArray).equals("0")) {
            // The rows are cleared before the request is sent, so the UI shows the old rows until
            // the response builds a new adapter.
            storeItems.clear();
            dialogsUtils.showProgressDialogs(this, "Please Wait...");
            getStoreItems(Utils.getSelected(storeArray));
        }
    }

    @Override
    public void removeItem(int pos) {
        storeItems.remove(pos);
        adapter.notifyDataSetChanged();
    }
}
