/*
 * Lets an admin optionally pick a fee collection for a batch and passes the chosen id to the
 * promote screen's TransferStudent callback. The spinner starts with a placeholder entry whose id
 * is "0". A GET request for the batch then loads the real collections, and the list is rebuilt
 * with the placeholder kept first. A progress dialog is shown before the request and closed in
 * both the success and error callbacks. The OK button sends either the chosen id or "0", and only
 * when the network is available.
 */
package com.norvetia.android.sanskriti.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.Interface.IAdminAddClassActivity;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Util.Constants;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.sanskriti.fragments.Admin.PromoteFragment;
import com.norvetia.android.sanskriti.model.SpinnerSelectionModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferBatch{
    private SpinnerSelectionAdapter feeCollectionAdapter;
    private Context context;
    Dialog dialog;
    private DialogsUtils dialogsUtils;
    private ArrayList<SpinnerSelectionModel> feeCollectionArray =  new ArrayList<>();
    private Spinner fee_collection_spinner;
    private CheckBox add_fee_collection_checkbox;
    private LinearLayout collection_layout;
    private Button ok_item,close_dialog;
    /**
     * The PromoteFragment is stored through this interface, so only its TransferStudent method is
     * used here.
     */
    private IAdminAddClassActivity listener;

    /**
     * context must be an AppCompatActivity, because it is cast to one for the progress dialog and
     * the error toast.
     */
    public void showDialog(final Context context, PromoteFragment listener, String batchId){
        this.context =context;
        this.listener = listener;
        dialogsUtils = new DialogsUtils();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.transfer_batch_popup, new LinearLayout(context), false);

        dialog.setContentView(view);

//        initialize the views
        fee_collection_spinner = view.findViewById(R.id.fee_collection_spinner);
        ok_item = view.findViewById(R.id.ok_item);
        add_fee_collection_checkbox = view.findViewById(R.id.add_fee_collection_checkbox);
        // The lambda reads collection_layout when it is clicked, not when it is created, so
        // assigning that field on the next line is enough. Each click flips the layout between
        // GONE and VISIBLE.
        add_fee_collection_checkbox.setOnClickListener(view1 -> collection_layout.setVisibility((collection_layout.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE));
        collection_layout = view.findViewById(R.id.collection_layout);
        ok_item.setOnClickListener(view1 -> {
                    // "0" is the placeholder id. With the checkbox ticked, a real collection is
                    // required. Without it, "0" (no collection) is passed.
                    if (add_fee_collection_checkbox.isChecked() && Utils.getSelected(feeCollectionArray).equals("0"))
                        Toast.makeText(context, "Please select a collection", Toast.LENGTH_LONG).show();
                    else if (Utils.isNetWorkAvailable(context)) {
                        this.listener.TransferStudent(add_fee_collection_checkbox.isChecked() ? Utils.getSelected(feeCollectionArray) : "0");
                        dialog.dismiss();
                    } else
                        Toast.makeText(context, R.string.internet_error, Toast.LENGTH_LONG).show();
                });
        close_dialog = view.findViewById(R.id.close_dialog);
        close_dialog.setOnClickListener(view1 -> dialog.dismiss());

        // The placeholder adapter is set before the request starts, so the spinner has a row to
        // show while the progress dialog is up and the collections are loading.
        selectCollection();
        dialogsUtils.showProgressDialogs((AppCompatActivity) context, "Please Wait....");

        getCollection(batchId);

        dialog.show();
    }


    /**
     * Creates the spinner's first data set, which holds only the "0" placeholder named
     * "Collection", and ties the adapter to feeCollectionArray. Later updates refill that same
     * list object rather than replacing it.
     */
    private void selectCollection() {
        SpinnerSelectionModel defaultItem = new SpinnerSelectionModel();
        defaultItem.setSelected(false);
        defaultItem.setItemId("0");
        defaultItem.setItemName("Collection");
        feeCollectionArray.add(defaultItem);
        feeCollectionAdapter = new SpinnerSelectionAdapter(context, feeCollectionArray);
        fee_collection_spinner.setAdapter(feeCollectionAdapter);
        fee_collection_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // All flags are cleared first, so at most one model is selected at any time.
                // forEach needs API 24, so older devices use the plain loop.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    feeCollectionArray.forEach(model -> model.setSelected(false));
                else
                    for (SpinnerSelectionModel model : feeCollectionArray)
                        model.setSelected(false);
                // Picking the placeholder leaves every model unselected. Picking a real row, for
                // example one with id "7", marks only that row.
                if (!feeCollectionArray.get(position).getItemId().equals("0"))
                    feeCollectionArray.get(position).setSelected(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Builds the request from the batch id given to showDialog, sends it with the app's shared
     * headers, and adds it to the single shared queue.
     */
    private RequestQueue getCollection(String batchId) {
        String URLstring = Constants.base_url + "StudentFeeCollection?batchId=" + batchId;
        final RequestQueue queue = SingletonRequestQueue.getInstance(context.getApplicationContext()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, URLstring,
                response -> {
                    // The progress dialog is closed before parsing, so it goes away even if
                    // parsing fails.
                    dialogsUtils.dismissProgressDialog();
                    try {
                        // The adapter is told about the new rows only after parsing succeeds.
                        // After a JSON or parse error, the stack trace is printed and the adapter
                        // is not notified.
                        receiveCollection(response);
                        feeCollectionAdapter.notifyDataSetChanged();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                    Log.d("response", response);
                }, error -> {
                    Log.e("error", error.toString());
                    Toast.makeText((AppCompatActivity) context, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(context);
            }
        };
        // Volley waits 100 s for an answer and does not retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                0, 2.0f));

        queue.add(stringRequest);

        return queue;
    }

    private void receiveCollection(String response) throws JSONException, ParseException {
        // The list is cleared and the placeholder is re-added, so the placeholder always sits at
        // index 0 and stays the default choice.
        feeCollectionArray.clear();
        SpinnerSelectionModel defaultItem = new SpinnerSelectionModel();
        defaultItem.setSelected(false);
        defaultItem.setItemId("0");
        defaultItem.setItemName("Collection");
        feeCollectionArray.add(defaultItem);
        JSONArray array = new JSONArray(response);
        if (array.length() != 0) {
            for (int i = 0; i < array.length(); i++) {
                // Each entry must have a "collectionName" string and an integer "id". The id is
                // stored as text so it can be compared with "0".
                JSONObject object = array.getJSONObject(i);
                String collection = object.getString("collectionName");
                int id = object.getInt("id");
                SpinnerSelectionModel model = new SpinnerSelectionModel();
                model.setSelected(false);
                model.setItemId(String.valueOf(id));
                model.setItemName(collection);
                feeCollectionArray.add(model);

            }
        }
    }

}
