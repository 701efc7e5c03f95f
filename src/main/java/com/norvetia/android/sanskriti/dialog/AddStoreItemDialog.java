/*
 * Builds a modal form for a new store item, fills its store spinner from GET Store for the
 * organisation id in the preferences, and on Save checks the fields, builds a JSON body and posts
 * it to StoreItem. The spinner and the body share storeArray: its first entry is a placeholder
 * with id "0", fetched stores are appended after it, and the item listener flags which entry is
 * selected. showDialog must run first, because it sets the context, listener and views that the
 * other methods use. On success the listener's AddedItem runs and the form closes; a failure
 * leaves it open with a toast.
 */
package com.norvetia.android.sanskriti.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.Interface.IAdminAddIndentsActivity;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.Constants;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.sanskriti.model.SpinnerSelectionModel;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a store item (store, name, code, quantity, unit price) with POST StoreItem and then calls
 * back {@link IAdminAddIndentsActivity#AddedItem()}.
 */
public class AddStoreItemDialog {

    /**
     * Kept as a field so the save response can dismiss the form after AddedItem has run.
     */
    private Dialog dialog;
    private Context context;
    private IAdminAddIndentsActivity listener;
    private Spinner store_spinner;
    private EditText item_name, item_code, item_quantity, item_unit_price;
    /**
     * Backing list of the store spinner; index 0 is the "Select Store" placeholder added by
     * selectStore, and the stores from getStore follow it in response order.
     */
    private ArrayList<SpinnerSelectionModel> storeArray = new ArrayList<>();
    private SpinnerSelectionAdapter storeAdapter;

    public void showDialog(Context context, IAdminAddIndentsActivity listener) {
        this.context = context;
        this.listener = listener;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.add_store_item_popup, new LinearLayout(context), false);
        dialog.setContentView(view);
        store_spinner = view.findViewById(R.id.store_item_store_spinner);
        item_name = view.findViewById(R.id.store_item_name);
        item_code = view.findViewById(R.id.store_item_code);
        item_quantity = view.findViewById(R.id.store_item_quantity);
        item_unit_price = view.findViewById(R.id.store_item_unit_price);
        Button save = view.findViewById(R.id.save_store_item);
        Button close = view.findViewById(R.id.close_store_item_dialog);
        close.setOnClickListener(v -> dialog.dismiss());
        save.setOnClickListener(v -> {
            // The value compared here is also parsed as storeId in preparePayload; "0" matches the
            // placeholder, so no real store has been picked. Quantity and unit price are not
            // checked here; preparePayload handles them.
            if (Utils.getSelected(storeArray).equals("0")) {
                Toast.makeText(context, "Please select store", Toast.LENGTH_LONG).show();
            } else if (item_name.getText().toString().equals("")) {
                Toast.makeText(context, "Please enter item name", Toast.LENGTH_LONG).show();
            } else if (item_code.getText().toString().equals("")) {
                Toast.makeText(context, "Please enter item code", Toast.LENGTH_LONG).show();
            } else if (Utils.isNetWorkAvailable(context)) {
                JSONObject payload = preparePayload();
                // A null payload means a number failed to parse; preparePayload has already shown
                // its toast, so nothing more is done.
                if (payload != null) {
                    saveItem(payload);
                }
            } else {
                Toast.makeText(context, R.string.internet_error, Toast.LENGTH_LONG).show();
            }
        });
        // selectStore must run before getStore: it creates storeAdapter, which the GET response
        // notifies.
        selectStore();
        getStore();
        dialog.show();
    }

    private void selectStore() {
        SpinnerSelectionModel model = new SpinnerSelectionModel();
        model.setSelected(false);
        model.setItemId("0");
        model.setItemName("Select Store");
        storeArray.add(model);
        storeAdapter = new SpinnerSelectionAdapter(context, storeArray);
        store_spinner.setAdapter(storeAdapter);
        store_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every flag is cleared and then only the picked entry is set, so at most one
                // store is selected; picking the placeholder leaves none selected.
                for (SpinnerSelectionModel m : storeArray) {
                    m.setSelected(false);
                }
                if (!storeArray.get(position).getItemId().equals("0")) {
                    storeArray.get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Turns each element of the JSON array response into an unselected entry, with storeId as item
     * id and storeName as name, and then refreshes the spinner. A malformed response is only
     * printed.
     */
    private void getStore() {
        String url = Constants.base_url + "Store?OrgId=" + AppPreferenceHandler.getContextId(context);
        RequestQueue queue = SingletonRequestQueue.getInstance(context.getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    SpinnerSelectionModel model = new SpinnerSelectionModel();
                    model.setSelected(false);
                    model.setItemId(String.valueOf(obj.getInt("storeId")));
                    model.setItemName(obj.getString("storeName"));
                    storeArray.add(model);
                }
                storeAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(context, R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(context);
            }
        };
        // Timeout of 100 seconds with zero retries, so the backoff multiplier of 2 never applies.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0F));
        queue.add(request);
    }

    /**
     * Returns null when quantity or unit price is not a number: for example, quantity "12a" makes
     * Integer.parseInt throw NumberFormatException, the toast is shown and no request is sent. An
     * empty quantity or unit price is sent as 0.
     */
    private JSONObject preparePayload() {
        JSONObject data = new JSONObject();
        try {
            data.put("storeId", Integer.parseInt(Utils.getSelected(storeArray)));
            data.put("storeItemName", item_name.getText().toString());
            data.put("storeItemCode", item_code.getText().toString());
            data.put("quantity", parseInt(item_quantity.getText().toString()));
            data.put("unitPrice", item_unit_price.getText().toString().equals("") ? 0 : Double.parseDouble(item_unit_price.getText().toString()));
            data.put("organizationId", AppPreferenceHandler.getContextId(context));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            Toast.makeText(context, "Please enter valid quantity and unit price", Toast.LENGTH_LONG).show();
            return null;
        }
        return data;
    }

    /**
     * An empty field counts as 0; any other text must be a whole number, or the
     * NumberFormatException reaches preparePayload's catch.
     */
    private int parseInt(String text) {
        return text.equals("") ? 0 : Integer.parseInt(text);
    }

    private void saveItem(JSONObject payload) {
        String url = Constants.base_url + "StoreItem";
        RequestQueue queue = SingletonRequestQueue.getInstance(context.getApplicationContext()).getRequestQueue();
        // The body is posted as JSON; headers come from Utils.getStringHeaders, not from
        // Utils.getHeaders as in getStore.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, payload, response -> {
            Toast.makeText(context, "Item Added Successfully.", Toast.LENGTH_LONG).show();
            listener.AddedItem();
            dialog.dismiss();
        }, error -> {
            Log.e("error", error.toString());
            // A 403 status is shown as a duplicate name or code. Errors with no network response,
            // such as timeouts, fall through to the generic message.
            if (error.networkResponse != null && error.networkResponse.statusCode == 403) {
                Toast.makeText(context, "Duplicate storeItem exist with this Item Name/Code", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getStringHeaders(context);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0F));
        queue.add(request);
    }
}
