/*
 * Lets an admin send a stored SMS template to chosen course batches. On creation it starts two GET
 * requests in parallel: one fills batchArray, which the recycler adapter shows with selection
 * flags, and one fills templateArray, which backs the template spinner. Choosing a template copies
 * its text into the message box. The select-all checkbox sets every batch flag, and the send
 * button checks both selections, builds a JSON payload from the two lists and POSTs it. Every
 * request is tagged with the fragment so that onDestroy can cancel them all.
 */
package com.norvetia.android.sanskriti.fragments.Admin;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.Constants;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.activities.Admin.AdminSMSBaseActivity;
import com.norvetia.android.sanskriti.adapter.Admin.AdminSmsBatchNameRecyclerAdapter;
import com.norvetia.android.sanskriti.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.sanskriti.model.SpinnerSelectionModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for both the select-all checkbox and the send button, telling them
 * apart by view id.
 */
public class SendSMSBatchesFragment extends Fragment implements View.OnClickListener {

    private View view;
    private DialogsUtils dialogsUtils;
    private RecyclerView sendSmsBatchList;

    private LinearLayout rvHeader;
    private CheckBox selectCheckbox;

    private EditText messageContent;
    private TextView wordCount;
    private TextView sendButton;

    private Spinner sms_template_spinner;
    private LinearLayout contentView;

    /**
     * Holds one entry per batch; the item id is the server's batch id, and the selected flag is
     * set by the checkbox and read when the payload is built.
     */
    private ArrayList<SpinnerSelectionModel> batchArray = new ArrayList<>();
    /**
     * Index 0 is always the "Select Template" placeholder with id "0"; the other entries pair a
     * template id with its text.
     */
    private ArrayList<SpinnerSelectionModel> templateArray = new ArrayList<>();

    /**
     * Set by a cast in onCreateView, so the fragment must be hosted by an AdminSMSBaseActivity or
     * the cast throws ClassCastException.
     */
    private AdminSMSBaseActivity activity;
    private AdminSmsBatchNameRecyclerAdapter mAdapter;
    private SpinnerSelectionAdapter templateAdapter;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.admin_send_sms_batch_fragment,container,false);

        initialization();

        activity = (AdminSMSBaseActivity) getActivity();

        // When offline nothing is requested, so the spinner keeps only its placeholder and the
        // batch list stays empty.
        if(Utils.isNetWorkAvailable(getActivity())){
            //get data from server
            dialogsUtils.showProgressDialogs((AppCompatActivity)getActivity(),"Loading Batch...");
            getBatchDetails();
            getTemplates();
        }else {
            Toast.makeText(getActivity(), getString(R.string.internet_error), Toast.LENGTH_LONG).show();
        }

        return view;
    }

    /** Answers still on their way would reach a fragment without its activity, so they are dropped. */
    @Override
    public void onDestroy() {
        SingletonRequestQueue.getInstance(getActivity().getApplicationContext()).getRequestQueue().cancelAll(this);
        super.onDestroy();
    }

    private void initialization() {
        dialogsUtils = new DialogsUtils();

        sendSmsBatchList = view.findViewById(R.id.send_sms_batch_list);

        rvHeader = view.findViewById(R.id.rv_header);
        selectCheckbox = view.findViewById(R.id.select_checkbox);

        wordCount = view.findViewById(R.id.word_count);
        messageContent = view.findViewById(R.id.message_content);
        contentView = view.findViewById(R.id.content_view);
        sendButton = view.findViewById(R.id.admin_send_sms_batch);
        sms_template_spinner = view.findViewById(R.id.sms_template_spinner);

        selectTemplate();
        selectCheckbox.setOnClickListener(this);
        sendButton.setOnClickListener(this);

    }

    /**
     * Installs the placeholder before any data arrives, so the spinner always has an entry at
     * position 0 and receiveTemplates can refill this same list object later.
     */
    private void selectTemplate() {
        templateArray = new ArrayList<>();
        SpinnerSelectionModel model = new SpinnerSelectionModel();
        model.setItemName("Select Template");
        model.setItemId("0");
        model.setSelected(false);
        templateArray.add(model);

        templateAdapter = new SpinnerSelectionAdapter(getActivity(), templateArray);
        sms_template_spinner.setAdapter(templateAdapter);

        sms_template_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both branches clear every flag; forEach needs API 24 (N), so older devices use
                // the plain loop.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                    templateArray.forEach(model -> model.setSelected(false));
                } else {
                    for (SpinnerSelectionModel smodel:templateArray){
                        smodel.setSelected(false);
                    }
                }
                // The id "0" marks the placeholder. Picking it empties the message box, and any
                // other pick becomes the single selected template with its text shown.
                if (!templateArray.get(position).getItemId().equals("0")){
                    templateArray.get(position).setSelected(true);
                    messageContent.setText(templateArray.get(position).getItemName());
                } else {
                    messageContent.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_checkbox:
                //select or deselect all batches
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                    // Runs after the click has toggled the box, so isChecked gives the new state,
                    // and every batch is set to it.
                    batchArray.forEach(batchModel -> batchModel.setSelected(selectCheckbox.isChecked()));
                }else {
                    for (SpinnerSelectionModel batchModel : batchArray) {
                        batchModel.setSelected(selectCheckbox.isChecked());
                    }
                }
                // The adapter exists only after the batch response has been parsed, so a tap
                // before then changes the flags without redrawing.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;

                case R.id.admin_send_sms_batch:
                Log.d(AdminSMSBaseActivity.TAG, "onClick: "+batchArray);
                sendMessage();
                break;
        }
    }

    /**
     * Fetches the courses and batches for the context id stored in preferences. The returned queue
     * is ignored by the caller here.
     */
    private RequestQueue getBatchDetails(){
        String url = Constants.base_url+"Batch/" + AppPreferenceHandler.getContextId((AppCompatActivity)getActivity())+"?y=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity().getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    dialogsUtils.dismissProgressDialog();
                    try {
                        receiveBatchData(response);

                        // An empty result shows a toast and hides the list, its header and the
                        // message area; any non-empty result shows all three.
                        if (batchArray.size()==0){
                            Toast.makeText((AppCompatActivity)getActivity(), "No batch alloted to you", Toast.LENGTH_LONG).show();
                        }

                        sendSmsBatchList.setVisibility(batchArray.size() > 0 ?  View.VISIBLE : View.GONE);
                        rvHeader.setVisibility(batchArray.size() > 0 ?  View.VISIBLE : View.GONE);
                        contentView.setVisibility(batchArray.size() > 0 ?  View.VISIBLE : View.GONE);

                        // A new adapter is built on every successful response. If parsing throws,
                        // this setup is skipped and only the stack trace is printed.
                        mAdapter = new AdminSmsBatchNameRecyclerAdapter((AppCompatActivity)getActivity(),batchArray);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager((AppCompatActivity)getActivity());
                        sendSmsBatchList.setLayoutManager(mLayoutManager);
                        sendSmsBatchList.setItemAnimator(new DefaultItemAnimator());
                        sendSmsBatchList.setAdapter(mAdapter);

                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                    // Logged whether or not parsing succeeded.
                    Log.d("response", response);
                }, error -> {
            Log.e("error",error.toString());
            Toast.makeText((AppCompatActivity)(getActivity()), getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
        }){
            @Override
            public Map<String, String> getHeaders(){
                return Utils.getHeaders(getActivity());
            }
        };
        // Volley waits 100 s for an answer and does not retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2.0f));
        // This tag is what cancelAll(this) in onDestroy matches.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Expects a JSON array of courses, each holding a "batchs" array. A missing "courseName",
     * "batchs", "id" or "batchName" throws JSONException, which stops parsing and keeps the
     * entries added so far.
     */
    private void receiveBatchData(String response) throws JSONException, ParseException {

        JSONArray jsonArray = new JSONArray(response);
        batchArray.clear();
        if(jsonArray.length()!=0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject innerObject = jsonArray.getJSONObject(i);
                String courseName = innerObject.getString("courseName");

                JSONArray batchNameArray = innerObject.getJSONArray("batchs");
                if (batchNameArray.length()!=0){
                    for (int j = 0; j < batchNameArray.length(); j++) {

                        JSONObject jsonObject = batchNameArray.getJSONObject(j);
                        String batchId = jsonObject.getString("id");
                        String batchName = jsonObject.getString("batchName");

                        SpinnerSelectionModel batchModel = new SpinnerSelectionModel();
                        batchModel.setItemName(courseName+" ("+batchName+")");
                        batchModel.setItemId(batchId);
                        batchModel.setSelected(false);
                        // The list is cleared once per call before parsing, so a refetch replaces
                        // earlier entries. A course "Maths" with batches "A" and "B" yields "Maths
                        // (A)" and "Maths (B)", each keyed by its batch id.
                        batchArray.add(batchModel);
                    }
                }
            }
        }
    }

    /**
     * Fetches the free-text SMS templates. It uses the same headers, timeout and tag as the batch
     * request.
     */
    private RequestQueue getTemplates(){
        String url = Constants.base_url+"SMSFreeTextRequest";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity().getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
            dialogsUtils.dismissProgressDialog();
            try {
                receiveTemplates(response);
                // receiveTemplates refills the list object the spinner adapter was built with,
                // instead of replacing it, so a change notification is enough to show the new
                // items.
                templateAdapter.notifyDataSetChanged();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }
                    Log.d("response", response);
                }, error -> {
                    Log.e("error",error.toString());
                    Toast.makeText((AppCompatActivity)(getActivity()), getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }){
                        @Override
                        public Map<String, String> getHeaders(){
                            return Utils.getHeaders(getActivity());
                        }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2.0f));
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    private void receiveTemplates(String response) throws JSONException, ParseException {
        // Clearing removes the old placeholder too, so it is added again to keep it at index 0.
        templateArray.clear();
        SpinnerSelectionModel model = new SpinnerSelectionModel();
        model.setItemName("Select Template");
        model.setItemId("0");
        model.setSelected(false);
        templateArray.add(model);

        // Parsing into JSONObject first makes any response that is not a JSON object throw
        // JSONException before Gson runs.
        JSONObject jObj = new JSONObject(response);
        HashMap<String, String> userMap = new HashMap<>();
        if (jObj != JSONObject.NULL) {
            Gson gson = new Gson();
            // Gson reads the object into a HashMap of template id to template text, so the spinner
            // order follows the map's iteration order, not the order in the response.
            userMap = gson.fromJson(response, HashMap.class);
        }

        //Get Values List
        List<String> listValue = new ArrayList<>(userMap.values());
        //Get Key List
        List<String> listKeys = new ArrayList<>(userMap.keySet());

        Log.d(AdminSMSBaseActivity.TAG, "listValue: "+listValue);
        Log.d(AdminSMSBaseActivity.TAG, "listKeys: "+listKeys);

        // keySet and values of an unchanged HashMap iterate in the same order, so index i pairs
        // each key with its value. For example, {"101":"Hello"} adds an entry named "Hello" with
        // id "101" after the placeholder.
        for(int i=0; i<listValue.size(); i++){
            SpinnerSelectionModel model1 = new SpinnerSelectionModel();
            model1.setItemName(listValue.get(i));
            model1.setItemId(String.valueOf(listKeys.get(i)));
            model1.setSelected(false);
            templateArray.add(model1);
        }
    }

    /**
     * The batch check runs first, then the template check. A "0" from Utils.getSelected counts as
     * no selection, and "0" is also the template placeholder's id.
     */
    private void sendMessage(){
        if (Utils.isNetWorkAvailable(getActivity())){
            if (Utils.getSelected(batchArray).equals("0")) {
                Toast.makeText(getActivity(), getString(R.string.please_select_atleast_one_student), Toast.LENGTH_LONG).show();
            } else if (Utils.getSelected(templateArray).equals("0")){
                Toast.makeText(getActivity(), "Please select a template", Toast.LENGTH_SHORT).show();
            } else {
                sendRequest(preparePayload());
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.internet_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the SMS request body from the current selections. Both dates come from the same Utils
     * call, and the numeric constants are sent as they stand.
     */
    private JSONObject preparePayload() {

        JSONObject object = new JSONObject();
        try {
            object.put("d1", Utils.getDateFormateMMddyyyy());
            object.put("d2", Utils.getDateFormateMMddyyyy());
            object.put("requestType", 2);

            JSONArray array = new JSONArray();
            // Only batches whose flag is set are listed. Each id is parsed to an int, so for batch
            // ids "12" and "15" the list is [{"batchId":12},{"batchId":15}].
            for (int i =0 ;i<batchArray.size();i++) {
                JSONObject obj = new JSONObject();
                if (batchArray.get(i).isSelected()) {
                    obj.put("batchId", Integer.parseInt(batchArray.get(i).getItemId()));
                    array.put(obj);
                }
            }

            JSONArray ar =new JSONArray();
            for (int i =0 ;i<batchArray.size();i++) {
                JSONObject obj = new JSONObject();
                if (batchArray.get(i).isSelected()) {
                    obj.put("batchId", Integer.parseInt(batchArray.get(i).getItemId()));
                    ar.put(obj);
                }
            }

            object.put("recipientList", array);
            object.put("smsLanguageId", 1);
            // The selected template's text goes into both message and messageTemplate, while its
            // id is sent as dltTemplateId.
            object.put("message", Utils.getSelectedItemName(templateArray));
            object.put("messageTemplate", Utils.getSelectedItemName(templateArray));
            object.put("templateId", 1);
            object.put("dltTemplateId", Utils.getSelected(templateArray));
            object.put("typeOfSendMessage", 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * POSTs the payload as JSON with the headers from Utils.getStringHeaders, not the getHeaders
     * used by the two GET requests.
     */
    private RequestQueue sendRequest(JSONObject object) {
        String url = Constants.base_url + "SMSRequest";
        RequestQueue rQueue = SingletonRequestQueue.getInstance(getActivity().getApplicationContext()).getRequestQueue();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object,
                response -> {
                    Toast.makeText(getActivity(), getString(R.string.sms_send_successful), Toast.LENGTH_SHORT).show();
                    // Only the message box is cleared; the spinner still shows the template that
                    // was sent, and its entry stays selected.
                    messageContent.setText("");

                    for(int i=0; i< batchArray.size(); i++){
                        // Each batch flag is reset to the checkbox's current state, so with
                        // select-all ticked every batch stays selected, and otherwise all are
                        // cleared.
                        batchArray.get(i).setSelected(selectCheckbox.isChecked());
                    }
                    mAdapter.notifyDataSetChanged();
                    // After a successful send, the hosting activity is asked to run its
                    // getSMSCount.
                    activity.getSMSCount();

                }, error -> {
            Log.e("error",error.toString());
            Toast.makeText(getActivity(), getString(R.string.api_error), Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Prints the HTTP status code, then hands the response to the default
                // JsonObjectRequest parsing unchanged.
                String statusCode = String.valueOf(response.statusCode);
                System.out.println("1212 : " + statusCode);
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getStringHeaders(getActivity());
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2.0f));
        // Tagged like the GET requests, so a send still in flight is also cancelled in onDestroy.
        jsonObjectRequest.setTag(this);
        rQueue.add(jsonObjectRequest);
        return rQueue;
    }

}
