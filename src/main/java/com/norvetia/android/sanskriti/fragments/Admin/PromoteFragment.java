/*
 * Moves selected students from an origin batch to a target batch. Two spinners are filled from the
 * batch list endpoint, and picking an origin loads its students into a checkable list. The Update
 * button posts a migration straight after a confirm dialog. The Transfer button opens a
 * TransferBatch dialog, which calls back TransferStudent with a fee schedule id before the same
 * POST is sent. The batch lists and the student lists are shared state that the listeners, the
 * payload builders and resetUI all read and rebuild, and the order of batch entries must match
 * across the origin and target lists.
 */
package com.norvetia.android.sanskriti.fragments.Admin;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.Interface.IAdminAddClassActivity;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.Constants;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.Admin.AdminSmsStudentNameRecyclerAdapter;
import com.norvetia.android.sanskriti.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.sanskriti.dialog.TransferBatch;
import com.norvetia.android.sanskriti.model.CheckModelClass;
import com.norvetia.android.sanskriti.model.SpinnerSelectionModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IAdminAddClassActivity so that the TransferBatch dialog, which receives this
 * fragment, can hand back its choice through TransferStudent.
 */
public class PromoteFragment extends Fragment implements View.OnClickListener, IAdminAddClassActivity {
    private View view;
    private Button transfer_batch, update_batch;
    private CheckBox selectCheckbox;
    private RecyclerView students_list;
    private Spinner from_batch_spinner, target_batch_spinner;
    private SpinnerSelectionAdapter fromBatchAdapter, targetBatchAdapter;
    /**
     * The spinner adapters hold these exact list objects, so after selectBatch they are changed
     * only with clear and addAll, never reassigned. Index 0 is always the "Select Batch"
     * placeholder with id "0".
     */
    private ArrayList<SpinnerSelectionModel> fromBatchArray = new ArrayList<>();
    private ArrayList<SpinnerSelectionModel> targetBatchArray = new ArrayList<>();
    /**
     * The full target list, kept so the origin batch can be put back after it is removed from
     * targetBatchArray. It holds the same item objects as targetBatchArray, so a selected flag set
     * on one list shows on the other.
     */
    private ArrayList<SpinnerSelectionModel> targetBatchArrayTemp = new ArrayList<>();
    /**
     * studentName, admissionNumber, userIdList and profilePictureId are parallel: index i in each
     * list is the same student. Only studentName's selected flag records which students are
     * checked.
     */
    private ArrayList<CheckModelClass> studentName = new ArrayList<>();
    private ArrayList<CheckModelClass> admissionNumber = new ArrayList<>();
    private ArrayList<CheckModelClass> smsMobileNum = new ArrayList<>();
    private ArrayList<CheckModelClass> userIdList = new ArrayList<>();
    private ArrayList<CheckModelClass> profilePictureId = new ArrayList<>();
    private DialogsUtils dialogsUtils;
    private AdminSmsStudentNameRecyclerAdapter mAdapter;
    /**
     * The target entry last taken out. Once it is non-null, the target list may be short one item
     * and must be rebuilt from targetBatchArrayTemp before it is used by index again.
     */
    private SpinnerSelectionModel removedBatch;
    private LinearLayout rvHeader;

    /**
     * The spinners get their placeholder adapters before the fetch, because the fetch's response
     * handler notifies those adapters. With no network, no request is made and both spinners keep
     * only "Select Batch".
     */
    @androidx.annotation.Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(@NonNull @org.jetbrains.annotations.NotNull LayoutInflater inflater, @androidx.annotation.Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @androidx.annotation.Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.admin_promote_fragment, container, false);
        initializeUI();
        selectBatch();
        if (Utils.isNetWorkAvailable((AppCompatActivity) getActivity())) {
            dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Please Wait...");
            getBatchDetails();
        }
        return view;
    }

    private void initializeUI() {
        selectCheckbox = view.findViewById(R.id.select_checkbox);
        rvHeader = view.findViewById(R.id.rv_header);
        students_list = view.findViewById(R.id.students_list);
        from_batch_spinner = view.findViewById(R.id.from_batch_spinner);
        target_batch_spinner = view.findViewById(R.id.target_batch_spinner);
        transfer_batch = view.findViewById(R.id.transfer_batch);
        update_batch = view.findViewById(R.id.update_batch);
        dialogsUtils = new DialogsUtils();
        selectCheckbox.setOnClickListener(this);
        transfer_batch.setOnClickListener(this);
        update_batch.setOnClickListener(this);
    }

    /**
     * Builds one placeholder entry for each list as a separate object, so that selecting in one
     * spinner does not flag the other. These are the list objects the adapters keep for good.
     */
    private void selectBatch() {
        fromBatchArray = new ArrayList<>();
        targetBatchArray = new ArrayList<>();
        SpinnerSelectionModel modelDf = new SpinnerSelectionModel();
        modelDf.setItemName("Select Batch");
        modelDf.setItemId("0");
        modelDf.setSelected(false);
        SpinnerSelectionModel modelDf2 = new SpinnerSelectionModel();
        modelDf2.setItemName("Select Batch");
        modelDf2.setItemId("0");
        modelDf2.setSelected(false);
        fromBatchArray.add(modelDf);
        targetBatchArray.add(modelDf2);
        fromBatchAdapter = new SpinnerSelectionAdapter(getActivity(), fromBatchArray);
        from_batch_spinner.setAdapter(fromBatchAdapter);
        // Each origin pick drops any loaded students and, for a real batch, rebuilds the target
        // list without that batch and then loads its students.
        from_batch_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // Fresh lists are made here because receiveStudent only appends. smsMobileNum is
                // not reset in this step.
                studentName = new ArrayList<>();
                admissionNumber = new ArrayList<>();
                userIdList = new ArrayList<>();
                profilePictureId = new ArrayList<>();
                students_list.setVisibility(View.GONE);
                rvHeader.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fromBatchArray.forEach((model) -> model.setSelected(false));
                } else {
                    for (SpinnerSelectionModel b : fromBatchArray) {
                        b.setSelected(false);
                    }
                }
                // The id "0" means the placeholder was picked. A real batch becomes the single
                // flagged origin entry, which is what Utils.getSelected then reads.
                if (!fromBatchArray.get(i).getItemId().equals("0")) {
                    fromBatchArray.get(i).setSelected(true);
                    // The origin batch is taken out of the target list
                    if (Utils.getSelected(targetBatchArray).equals(Utils.getSelected(fromBatchArray))) {
                        targetBatchArray.clear();
                        targetBatchArray.addAll(targetBatchArrayTemp);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            targetBatchArray.forEach((model) -> model.setSelected(false));
                        } else {
                            for (SpinnerSelectionModel b : targetBatchArray) {
                                b.setSelected(false);
                            }
                        }
                        // Removing by the origin index only works because the target list has just
                        // been restored to the full list, which has the same placeholder-first
                        // order as fromBatchArray. For example, picking origin index 3 removes
                        // target index 3, which is the same batch.
                        removedBatch = targetBatchArray.get(i);
                        targetBatchArray.remove(i);
                        target_batch_spinner.setSelection(0);
                        targetBatchAdapter.notifyDataSetChanged();
                    } else {
                        // On the first real pick removedBatch is still null and the target list is
                        // already full from receiveBatchData, so no restore is needed before
                        // removing index i.
                        if (removedBatch != null) {
                            targetBatchArray.clear();
                            targetBatchArray.addAll(targetBatchArrayTemp);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            targetBatchArray.forEach((model) -> model.setSelected(false));
                        } else {
                            for (SpinnerSelectionModel b : targetBatchArray) {
                                b.setSelected(false);
                            }
                        }
                        removedBatch = targetBatchArray.get(i);
                        targetBatchArray.remove(i);
                        target_batch_spinner.setSelection(0);
                        targetBatchAdapter.notifyDataSetChanged();
                    }
                    // The progress dialog shown here is dismissed by getStudentName's response or
                    // error handler.
                    dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Loading Students...");
                    getStudentName(fromBatchArray.get(i).getItemId());
                } else {
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                    // Going back to the placeholder puts the removed origin batch back into the
                    // target choices.
                    if (removedBatch != null) {
                        targetBatchArray.clear();
                        targetBatchArray.addAll(targetBatchArrayTemp);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        targetBatchAdapter = new SpinnerSelectionAdapter(getActivity(), targetBatchArray);
        target_batch_spinner.setAdapter(targetBatchAdapter);
        target_batch_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {


                // All target flags are cleared before marking the pick, so at most one target
                // entry is flagged, and choosing the placeholder leaves none flagged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    targetBatchArray.forEach((model) -> model.setSelected(false));
                } else {
                    for (SpinnerSelectionModel b : targetBatchArray) {
                        b.setSelected(false);
                    }
                }
                if (!targetBatchArray.get(i).getItemId().equals("0")) {
                    targetBatchArray.get(i).setSelected(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Asks the server for the batches of the stored context id. The progress dialog opened in
     * onCreateView is closed here on both success and error.
     */
    private RequestQueue getBatchDetails() {
        String url = Constants.base_url + "Batch/" + AppPreferenceHandler.getContextId(getActivity()) + "?y=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity().getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    dialogsUtils.dismissProgressDialog();
                    try {
                        receiveBatchData(response);
                        // A size of 1 means only the placeholder was added, so the server returned
                        // no batches.
                        if (fromBatchArray.size() == 1)
                            Toast.makeText((AppCompatActivity) getActivity(), "No batch alloted to you", Toast.LENGTH_LONG).show();
                        fromBatchAdapter.notifyDataSetChanged();
                        targetBatchAdapter.notifyDataSetChanged();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }


                    Log.d("response", response);
                }, error -> {
            Log.e("error", error.toString());
            Toast.makeText((AppCompatActivity) getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();

            dialogsUtils.dismissProgressDialog();
        }) {

            @androidx.annotation.Nullable
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(getActivity());
            }

        };
        // Volley waits 100 s for an answer and does not retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2f));
        requestQueue.add(stringRequest);
        return requestQueue;

    }

    /**
     * Expects a JSON array of courses, each with "courseName" and a "batchs" array of objects with
     * "id" and "batchName". A missing key throws JSONException partway through, leaving the lists
     * partly filled.
     */
    private void receiveBatchData(String response) throws JSONException, ParseException {
        fromBatchArray.clear();
        targetBatchArray.clear();
        targetBatchArrayTemp.clear();
        SpinnerSelectionModel modelDf = new SpinnerSelectionModel();
        modelDf.setItemName("Select Batch");
        modelDf.setItemId("0");
        modelDf.setSelected(false);
        SpinnerSelectionModel modelDf2 = new SpinnerSelectionModel();
        modelDf2.setItemName("Select Batch");
        modelDf2.setItemId("0");
        modelDf2.setSelected(false);
        fromBatchArray.add(modelDf);
        targetBatchArray.add(modelDf2);
        // The same placeholder object goes into both the target list and the backup list, so
        // restores keep the placeholder at index 0.
        targetBatchArrayTemp.add(modelDf2);
        JSONArray jsonArrayBatch = new JSONArray(response);
        if (jsonArrayBatch.length() != 0) {
            for (int i = 0; i < jsonArrayBatch.length(); i++) {
                JSONObject jsonObjectBatch = jsonArrayBatch.getJSONObject(i);
                String courseName = jsonObjectBatch.getString("courseName");
                JSONArray batchsArray = jsonObjectBatch.getJSONArray("batchs");
                if (batchsArray.length() != 0) {
                    for (int j = 0; j < batchsArray.length(); j++) {
                        JSONObject batchArrayObject = batchsArray.getJSONObject(j);
                        String batchId = batchArrayObject.getString("id");
                        String batchName = batchArrayObject.getString("batchName");
                        SpinnerSelectionModel modelValueBatch = new SpinnerSelectionModel();
                        // The label joins course and batch, so course "Math" with batch "A" shows
                        // as "Math (A)".
                        modelValueBatch.setItemName(courseName + " (" + batchName + ")");
                        modelValueBatch.setItemId(batchId);
                        modelValueBatch.setSelected(false);
                        SpinnerSelectionModel modelTargetBatch = new SpinnerSelectionModel();
                        modelTargetBatch.setItemName(courseName + " (" + batchName + ")");
                        modelTargetBatch.setItemId(batchId);
                        modelTargetBatch.setSelected(false);
                        // From and target entries are built in the same loop order, which keeps
                        // their indices aligned for the removal in the origin listener.
                        fromBatchArray.add(modelValueBatch);
                        targetBatchArray.add(modelTargetBatch);
                        targetBatchArrayTemp.add(modelTargetBatch);
                    }
                }
            }
        }
    }

    /**
     * Loads the students of one batch into the parallel lists. On every outcome, including a parse
     * exception, it dismisses the progress dialog.
     */
    public RequestQueue getStudentName(String batchId) {
        String url = Constants.base_url + "User/GetStudentByBatch/" + batchId + "?studentByBatch=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity().getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    dialogsUtils.dismissProgressDialog();
                    try {
                        receiveStudent(response);
                        // The list and its header show only when at least one student was parsed.
                        // The adapter is still rebuilt when the list is empty.
                        students_list.setVisibility(studentName.size() > 0 ? View.VISIBLE : View.GONE);
                        rvHeader.setVisibility(studentName.size() > 0 ? View.VISIBLE : View.GONE);
                        if (studentName.size() == 0)
                            Toast.makeText((AppCompatActivity) getActivity(), "No Students are in this batch", Toast.LENGTH_LONG).show();

                        // A new adapter is built each time because the origin listener replaced
                        // the student lists, and an older adapter would still point at the
                        // previous list objects.
                        mAdapter = new AdminSmsStudentNameRecyclerAdapter((AppCompatActivity) getActivity(), studentName, admissionNumber, smsMobileNum, profilePictureId);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager((AppCompatActivity) getActivity());
                        students_list.setLayoutManager(mLayoutManager);
                        students_list.setItemAnimator(new DefaultItemAnimator());
                        students_list.setAdapter(mAdapter);
                    } catch (Exception e) {
                        dialogsUtils.dismissProgressDialog();
                        e.printStackTrace();
                    }
                    Log.d("response", response);
                }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            Toast.makeText((AppCompatActivity) getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {

            @androidx.annotation.Nullable
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(getActivity());
            }

        };
        // The retry policy is the same as for the batch request: 100 s timeout, no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Appends one entry per student to each parallel list. The keys "admissionNumber" and "userId"
     * are required, because getString throws when they are missing.
     */
    private void receiveStudent(String response) throws Exception {
        JSONArray studentArray = new JSONArray(response);
        if (studentArray.length() != 0) {
            for (int i = 0; i < studentArray.length(); i++) {
                JSONObject student = studentArray.getJSONObject(i);
                // Each name part is "-" when its key is absent, and empty when the value is
                // blank or the text "null". The parts are joined with single spaces, so "A", "",
                // "B" shows as "A  B".
                String firstName = "-";
                if (student.has("firstName")) {
                    firstName = student.getString("firstName");
                    if (firstName.equals("") || firstName.equals("null"))
                        firstName = "";
                }
                String middleName = "-";
                if (student.has("middleName")) {
                    middleName = student.getString("middleName");
                    if (middleName.equals("") || middleName.equals("null"))
                        middleName = "";
                }
                String lastName = "-";
                if (student.has("lastName")) {
                    lastName = student.getString("lastName");
                    if (lastName.equals("") || lastName.equals("null"))
                        lastName = "";
                }
                // optInt gives 0 when "profilePictureId" is absent or not a number.
                int profilePictureId = student.optInt("profilePictureId");
                this.profilePictureId.add(new CheckModelClass(String.valueOf(profilePictureId), false));
                this.studentName.add(new CheckModelClass(firstName + " " + middleName + " " + lastName, false));
                this.admissionNumber.add(new CheckModelClass("Admission No: " + student.getString("admissionNumber"), false));
                userIdList.add(new CheckModelClass(student.getString("userId"), false));
            }
        }
    }

    /**
     * Both action buttons check, in this order, for an origin, then a target, then at least one
     * checked student, and show only the first message that applies.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_checkbox:
                // Copies the header checkbox state onto every student, checking or unchecking them
                // all at once.
                for (int i = 0; i < studentName.size(); i++) {
                    studentName.get(i).setSelected(selectCheckbox.isChecked());
                }
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
                break;

            case R.id.transfer_batch:

                if (Utils.getSelected(fromBatchArray).equals("0"))
                    Toast.makeText((AppCompatActivity) getActivity(), "Please select a origin batch.", Toast.LENGTH_LONG).show();
                else if (Utils.getSelected(targetBatchArray).equals("0"))
                    Toast.makeText((AppCompatActivity) getActivity(), "Please select a target batch.", Toast.LENGTH_LONG).show();
                else if (Utils.getSelectedItems(studentName).size() == 0)
                    Toast.makeText((AppCompatActivity) getActivity(), "Please select a at least one student.", Toast.LENGTH_LONG).show();
                else {
                    // The dialog gets the origin batch id and this fragment. Its result comes back
                    // through TransferStudent, not through this method.
                    TransferBatch transferBatch = new TransferBatch();
                    transferBatch.showDialog(getActivity(), this, Utils.getSelected(fromBatchArray));
                }
                break;
            case R.id.update_batch:

                if (Utils.getSelected(fromBatchArray).equals("0"))
                    Toast.makeText((AppCompatActivity) getActivity(), "Please select a origin batch.", Toast.LENGTH_LONG).show();
                else if (Utils.getSelected(targetBatchArray).equals("0"))
                    Toast.makeText((AppCompatActivity) getActivity(), "Please select a target batch.", Toast.LENGTH_LONG).show();
                else if (Utils.getSelectedItems(studentName).size() == 0)
                    Toast.makeText((AppCompatActivity) getActivity(), "Please select a at least one student.", Toast.LENGTH_LONG).show();
                else {

                    new AlertDialog.Builder(getActivity())
                            .setTitle("Update Batch")
                            .setMessage("Are you sure to change the batch selected student, once done it can not be undo ?")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                                // The update path sends the request without opening a progress
                                // dialog first. updateRequest dismisses one on completion all the
                                // same.
                                updateRequest(prepareUpdatePayload());
                            })

                            .setNegativeButton(android.R.string.no, null).show();
                }
                break;
        }
    }

    /**
     * Builds the plain batch-change body from the flagged target and origin ids, the context id as
     * organizationId, and the checked users. Non-numeric ids throw NumberFormatException, which
     * the JSONException catch does not handle.
     */
    private JSONObject prepareUpdatePayload() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("newBatchId",Integer.parseInt(Utils.getSelected(targetBatchArray)));
            jsonObject.put("oldBatchId",Integer.parseInt(Utils.getSelected(fromBatchArray)));
            jsonObject.put("organizationId",Integer.parseInt(AppPreferenceHandler.getContextId(getActivity())));
            jsonObject.put("isUpdateBatches",true);
            JSONArray jsonArray = new JSONArray();
            // Reads the check flag from studentName at the same index as userIdList. For example,
            // ids "12","15","20" with only the second checked give users [15].
            for(int i=0;i<userIdList.size();i++){
                if(studentName.get(i).isSelected()) {
                    jsonArray.put(Integer.parseInt(userIdList.get(i).getName()));
                }
            }

            jsonObject.put("users",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Builds the same body as prepareUpdatePayload, plus the fee schedule and migration fields
     * sent by the transfer path.
     */
    private JSONObject prepareTransferPayload(String scheduleId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("newBatchId",Integer.parseInt(Utils.getSelected(targetBatchArray)));
            jsonObject.put("oldBatchId",Integer.parseInt(Utils.getSelected(fromBatchArray)));
            jsonObject.put("organizationId",Integer.parseInt(AppPreferenceHandler.getContextId(getActivity())));
            jsonObject.put("isUpdateBatches",true);
            JSONArray jsonArray = new JSONArray();
            for(int i=0;i<userIdList.size();i++){
                if(studentName.get(i).isSelected()) {
                    jsonArray.put(Integer.parseInt(userIdList.get(i).getName()));
                }
            }
            jsonObject.put("users",jsonArray);

            // A schedule id of "0" leaves feeScheduleId out of the body entirely.
            if(!scheduleId.equals("0"))
            jsonObject.put("feeScheduleId",Integer.parseInt(scheduleId));

            jsonObject.put("migrationStatus",2);
            jsonObject.put("dotNotMigrateCurrentStudent",false);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return jsonObject;
    }

    /**
     * Posts either payload to UserBatchMigration. On success the whole screen is reset, and on
     * error the selections are kept so the user can try again.
     */
    private RequestQueue updateRequest(JSONObject jsonObject) {
        String url = Constants.base_url + "UserBatchMigration";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity().getApplicationContext()).getRequestQueue();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                response -> {
                    dialogsUtils.dismissProgressDialog();
                    Toast.makeText((AppCompatActivity) getActivity(), "Update Successfully.", Toast.LENGTH_LONG).show();

                    resetUI();
                }, error -> {
            Log.e("error", error.toString());

            dialogsUtils.dismissProgressDialog();
            Toast.makeText((AppCompatActivity) getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();

        }) {

            @androidx.annotation.Nullable
            @Override
            public Map<String, String> getHeaders() {

                // This JSON POST uses Utils.getStringHeaders, unlike the GET requests, which use
                // Utils.getHeaders.
                return Utils.getStringHeaders((AppCompatActivity) getActivity());
            }

        };
        // This uses the same single 100 s attempt as the GET requests.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2f));
        requestQueue.add(jsonObjectRequest);
        return requestQueue;

    }

    /**
     * Returns the screen to its state after loading: no flags set, a full target list and both
     * spinners on the placeholder.
     */
    private void resetUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fromBatchArray.forEach((model) -> model.setSelected(false));
        } else {
            for (SpinnerSelectionModel b : fromBatchArray) {
                b.setSelected(false);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            targetBatchArray.forEach((model) -> model.setSelected(false));
        } else {
            for (SpinnerSelectionModel b : targetBatchArray) {
                b.setSelected(false);
            }
        }
        // The backup list restores the origin batch that was taken out of the target choices.
        targetBatchArray.clear();
        targetBatchArray.addAll(targetBatchArrayTemp);
        fromBatchAdapter.notifyDataSetChanged();
        // If this moves the origin spinner back to index 0, its listener takes the placeholder
        // branch, which clears the student lists and restores the target list again, with the same
        // result.
        from_batch_spinner.setSelection(0);
        targetBatchAdapter.notifyDataSetChanged();
        target_batch_spinner.setSelection(0);

        // New empty lists are made rather than cleared ones. Because mAdapter was built on the old
        // lists, the notify below redraws data that is no longer in these fields.
        studentName = new ArrayList<>();
        admissionNumber = new ArrayList<>();
        userIdList = new ArrayList<>();
        profilePictureId = new ArrayList<>();
        // mAdapter is set by this point, because a request is only sent once students have been
        // loaded and checked, and loading them creates the adapter.
        mAdapter.notifyDataSetChanged();
        students_list.setVisibility(View.GONE);
        rvHeader.setVisibility(View.GONE);

    }

    /**
     * Callback from the TransferBatch dialog with the chosen fee schedule id. The progress dialog
     * opened here is closed by updateRequest's handlers.
     */
    @Override
    public void TransferStudent(String scheduleId) {
        dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(),"Please Wait....");
        updateRequest(prepareTransferPayload(scheduleId));
    }

}
