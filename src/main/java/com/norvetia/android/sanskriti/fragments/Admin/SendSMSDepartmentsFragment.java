/*
 * Lets an admin pick employees of the organisation and send them an SMS built from a chosen
 * template. On creation it fetches categories, departments and templates into three spinners and
 * loads the full employee list. Changing the category or department spinner reloads employees: the
 * department narrows the server query, while the category filters the answer locally. Employee
 * rows live in parallel lists indexed alike. The isSelected flag on each empName entry is the
 * selection state that select-all, the payload builder and the post-send reset all read or write.
 * Sending checks network, selection and template, then posts one JSON request; every request is
 * tagged with the fragment so onDestroy can cancel them.
 */
package com.norvetia.android.sanskriti.fragments.Admin;

import android.os.Build;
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
import com.norvetia.android.sanskriti.adapter.Admin.AdminSmsStudentNameRecyclerAdapter;
import com.norvetia.android.sanskriti.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.sanskriti.model.CheckModelClass;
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
 * Implements OnClickListener so one onClick handles both the select-all checkbox and the send
 * button, which initialization wires to this.
 */
public class SendSMSDepartmentsFragment extends Fragment implements View.OnClickListener {
    private View view;
    private Spinner smsCategorySpinner,smsDepartmentSpinner;
    private DialogsUtils dialogsUtils;
    private SpinnerSelectionAdapter categoryAdapter,departmentAdapter,templateAdapter;
    /**
     * Spinner data lists. Index 0 of each is a placeholder with id "0", added both when the
     * spinner is built and each time a response is parsed, and the code treats a selected id of
     * "0" as nothing chosen.
     */
    private ArrayList<SpinnerSelectionModel> categoryArray = new ArrayList<>();
    private ArrayList<SpinnerSelectionModel> departmentArray = new ArrayList<>();
    private ArrayList<SpinnerSelectionModel> templateArray = new ArrayList<>();

    private AdminSmsStudentNameRecyclerAdapter mAdapter;
    /**
     * Parallel employee lists: entry i of each describes the same employee, since receiveEmployees
     * appends to all six together for every kept record. The flag on the empName entries marks who
     * gets the SMS.
     */
    private ArrayList<CheckModelClass> userIdList = new ArrayList<>();
    private ArrayList<CheckModelClass> profilePictureId= new ArrayList<>();
    private ArrayList<CheckModelClass> empName = new ArrayList<>();
    private ArrayList<CheckModelClass> empNumber = new ArrayList<>();
    private ArrayList<CheckModelClass> smsMobileNum = new ArrayList<>();
    private ArrayList<CheckModelClass> categoryIdArray = new ArrayList<>();

    private ArrayList<CheckModelClass> empNameTemp = new ArrayList<>();
    private ArrayList<CheckModelClass> empNumberTemp = new ArrayList<>();
    private ArrayList<CheckModelClass> smsMobileNumTemp = new ArrayList<>();
    private ArrayList<CheckModelClass> categoryIdArrayTemp = new ArrayList<>();

    private RecyclerView sendSmsEmpList;
    private LinearLayout rvHeader,contentView;
    private CheckBox selectCheckbox;
    private EditText messageContent;
    private TextView wordCount,sendButton;
    private Spinner sms_template_spinner;
    private AdminSMSBaseActivity activity;

    @Nullable
    @Override
    public View onCreateView (@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.admin_send_sms_department_fragment, container, false);

        // Views and spinner adapters must exist before the fetches below, because their response
        // handlers notify these adapters and change these views.
        initialization();

        // Kept for the send-success handler, which asks this activity to refresh its SMS count;
        // the cast assumes the fragment is hosted by that activity.
        activity = (AdminSMSBaseActivity) getActivity();

        if(Utils.isNetWorkAvailable(getActivity()))
        {
            getCategoryList();
            getDepartmentList();
            getTemplates();
            // The dialog goes up before the employee request. The employee handler dismisses it,
            // and so does the template handler, so whichever of these answers arrives first closes
            // it.
            dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Loading data...");
            // The first load has no department or category filter; only the organisation id from
            // preferences is passed.
            getEmployeesList("ManageEmployee?orgId="+ AppPreferenceHandler.getContextId(getActivity()));
        }
        else
        {
            Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_LONG).show();
        }

        return view;
    }

    /** Answers still on their way would reach a fragment without its activity, so they are dropped. */
    @Override
    public void onDestroy() {
        SingletonRequestQueue.getInstance(getActivity().getApplicationContext()).getRequestQueue().cancelAll(this);
        super.onDestroy();
    }

    private void initialization ()
    {
        dialogsUtils = new DialogsUtils();
        smsCategorySpinner = view.findViewById(R.id.sms_category_spinner);
        smsDepartmentSpinner = view.findViewById(R.id.sms_department_spinner);
        sendSmsEmpList = view.findViewById(R.id.send_sms_students_list);
        rvHeader = view.findViewById(R.id.rv_header);
        selectCheckbox = view.findViewById(R.id.select_checkbox);
        wordCount = view.findViewById(R.id.word_count);
        messageContent = view.findViewById(R.id.message_content);
        contentView = view.findViewById(R.id.content_view);
        sendButton = view.findViewById(R.id.admin_send_sms_student);

        sms_template_spinner = view.findViewById(R.id.sms_template_spinner);

        selectTemplate();
        selectCategory();
        selectDepartment();

        selectCheckbox.setOnClickListener(this);
        sendButton.setOnClickListener(this);

    }


    /**
     * Builds the template spinner with just the placeholder; getTemplates later fills this same
     * list object. Picking a real template copies its text, stored as the item name, into the
     * message box, and picking the placeholder empties the box.
     */
    private void selectTemplate ()
    {
        templateArray = new ArrayList<>();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Template");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        templateArray.add(spinnerSelectionModel);

        templateAdapter = new SpinnerSelectionAdapter(getActivity(),templateArray);
        sms_template_spinner.setAdapter(templateAdapter);

        sms_template_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selection is tracked by the isSelected flag rather than by spinner position, so
                // every flag is cleared first and at most one item ends up marked. The loop branch
                // does the same on releases before Android N, where Iterable.forEach is not
                // available.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    templateArray.forEach(it -> it.setSelected(false));
                }
                else {
                    for(SpinnerSelectionModel itr:templateArray) {
                        itr.setSelected(false);
                    }
                }

                if(!templateArray.get(position).getItemId().equals("0"))
                {
                    templateArray.get(position).setSelected(true);
                    // This text is only shown to the user; preparePayload reads the message from
                    // the selected template item, not from this field.
                    messageContent.setText(templateArray.get(position).getItemName());

                }
                else
                {
                    messageContent.setText("");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Same placeholder setup as the template spinner. A category choice never goes into the
     * request URL; it only sets which item is flagged, and receiveEmployees filters the answer by
     * it.
     */
    private void selectCategory ()
    {
        categoryArray = new ArrayList<>();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Category");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        categoryArray.add(spinnerSelectionModel);

        categoryAdapter = new SpinnerSelectionAdapter(getActivity(),categoryArray);
        smsCategorySpinner.setAdapter(categoryAdapter);

        smsCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    categoryArray.forEach(it -> it.setSelected(false));
                }
                else {
                    for(SpinnerSelectionModel itr:categoryArray) {
                        itr.setSelected(false);
                    }
                }

                // Choosing the placeholder leaves every flag cleared, which the later checks
                // against "0" treat as no category.
                if(!categoryArray.get(position).getItemId().equals("0"))
                {
                    categoryArray.get(position).setSelected(true);
                }

                // Fresh lists before the fetch. The adapter built in the response is given these
                // new lists.
                empName = new ArrayList<>();
                empNumber = new ArrayList<>();
                smsMobileNum = new ArrayList<>();
                categoryIdArray = new ArrayList<>();
                userIdList = new ArrayList<>();
                profilePictureId = new ArrayList<>();

                if(Utils.isNetWorkAvailable(getActivity()))
                {
                    // The current department choice is kept when the category changes. Example:
                    // with department 12 selected, picking category 3 sends departmentId=12 in the
                    // URL, and the answer is then cut to employees whose categoryId is 3.
                    String departmentId = Utils.getSelected(departmentArray);

                    if(departmentId.equals("0"))
                    {
                        dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Loading data...");
                        getEmployeesList("ManageEmployee?orgId="+ AppPreferenceHandler.getContextId(getActivity()));
                    }
                    else
                    {
                        dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Loading data...");
                        getEmployeesList("ManageEmployee?departmentId="+ Utils.getSelected(departmentArray)+"&orgId="+AppPreferenceHandler.getContextId(getActivity()));
                    }
                }
                else
                {
                    Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Department choices go straight into the query string, while the category spinner's current
     * choice is still applied afterwards by receiveEmployees.
     */
    private void selectDepartment ()
    {
        departmentArray = new ArrayList<>();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Department");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        departmentArray.add(spinnerSelectionModel);

        departmentAdapter = new SpinnerSelectionAdapter(getActivity(),departmentArray);
        smsDepartmentSpinner.setAdapter(departmentAdapter);

        smsDepartmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Same reset as for the category spinner: the response builds a new adapter over
                // these lists.
                empName = new ArrayList<>();
                empNumber = new ArrayList<>();
                smsMobileNum = new ArrayList<>();
                categoryIdArray = new ArrayList<>();
                userIdList = new ArrayList<>();
                profilePictureId = new ArrayList<>();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    departmentArray.forEach(it -> it.setSelected(false));
                }
                else {
                    for(SpinnerSelectionModel itr:departmentArray) {
                        itr.setSelected(false);
                    }
                }

                if(Utils.isNetWorkAvailable(getActivity()))
                {
                    // When the placeholder is picked, the code falls back to the organisation-wide
                    // list, as onCreateView does.
                    if(!departmentArray.get(position).getItemId().equals("0"))
                    {
                        departmentArray.get(position).setSelected(true);
                        dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Loading data...");
                        getEmployeesList("ManageEmployee?departmentId="+ departmentArray.get(position).getItemId()+"&orgId="+AppPreferenceHandler.getContextId(getActivity()));
                    }
                    else
                    {
                        dialogsUtils.showProgressDialogs((AppCompatActivity) getActivity(), "Loading data...");
                        getEmployeesList("ManageEmployee?orgId="+ AppPreferenceHandler.getContextId(getActivity()));
                    }
                }
                else
                {
                    Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fetches the organisation's employee categories and refills the category spinner in place.
     * The returned queue is the shared singleton, and the callers here ignore it.
     */
    private RequestQueue getCategoryList(){

        String end_point = "EmployeeCategory/Get/" + AppPreferenceHandler.getContextId(getActivity()) + "?y=0";
        String url = Constants.base_url +  end_point;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity().getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET,
                url, response -> {

            try {
                receiveCategoryData(response);

                // Size 1 means only the placeholder is left: either the answer was empty or every
                // entry was marked deleted.
                if(categoryArray.size() == 1)
                {
                    Toast.makeText((AppCompatActivity) getActivity(), "No category found", Toast.LENGTH_LONG).show();
                }
                categoryAdapter.notifyDataSetChanged();
            } catch (JSONException | ParseException e) {
                // On a parse error the adapter is not notified. Because receiveCategoryData clears
                // the list first, the list may hold only the entries added before the failing one.
                e.printStackTrace();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText((AppCompatActivity) getActivity(),R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };
        // Volley waits 100 s for an answer and does not retry.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        // Using the fragment as tag is what onDestroy's cancelAll(this) matches, so every request
        // made here is dropped when the fragment is destroyed.
        request.setTag(this);
        requestQueue.add(request);
        return requestQueue;
    }

    /**
     * Clears and refills the existing list instead of assigning a new one, because categoryAdapter
     * was built over this very list object and only sees changes made to it. Example:
     * [{isDeleted:false, categoryName:"Teaching", categoryId:3}, {isDeleted:true, ...}] yields
     * [Category/0, Teaching/3]. An entry lacking isDeleted, categoryName or categoryId throws
     * JSONException, which the caller logs.
     */
    private void receiveCategoryData ( String response ) throws JSONException, ParseException {
        categoryArray.clear();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Category");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        categoryArray.add(spinnerSelectionModel);

        JSONArray array = new JSONArray(response);
        if (array.length() != 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject singleObject = array.getJSONObject(i);
                boolean delete = singleObject.getBoolean("isDeleted");
                if (!delete) {
                    String name = singleObject.getString("categoryName");
                    // Ids are stored as strings so they compare directly with the
                    // String.valueOf(optInt) values built in receiveEmployees.
                    String categoryId = String.valueOf(singleObject.getInt("categoryId"));

                    SpinnerSelectionModel spinnerSelectionModel1 = new SpinnerSelectionModel();
                    spinnerSelectionModel1.setItemName(name);
                    spinnerSelectionModel1.setItemId(categoryId);
                    spinnerSelectionModel1.setSelected(false);
                    categoryArray.add(spinnerSelectionModel1);
                }
            }
        }
    }

    /**
     * Same pattern as getCategoryList, for departments from a different endpoint, with the same
     * in-place refill and empty-list toast.
     */
    private RequestQueue getDepartmentList(){

        String end_point = "EmployeeDepartment/" + AppPreferenceHandler.getContextId((AppCompatActivity) getActivity()) + "?y=0";
        String url = Constants.base_url + end_point;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity().getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET,
                url, response -> {

            try {
                receiveDepartmentData(response);

                if(departmentArray.size() == 1)
                {
                    Toast.makeText((AppCompatActivity) getActivity(), "No department found", Toast.LENGTH_LONG).show();
                }

                departmentAdapter.notifyDataSetChanged();
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText((AppCompatActivity) getActivity(),R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        request.setTag(this);
        requestQueue.add(request);
        return requestQueue;
    }

    /**
     * Mirror of receiveCategoryData using departmentName and departmentId. The id string becomes
     * the departmentId query parameter when that department is chosen.
     */
    private void receiveDepartmentData ( String response ) throws JSONException, ParseException {
        departmentArray.clear();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Department");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        departmentArray.add(spinnerSelectionModel);

        JSONArray array = new JSONArray(response);
        if (array.length() != 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject singleObject = array.getJSONObject(i);
                boolean delete = singleObject.getBoolean("isDeleted");
                if (!delete) {
                    String name = singleObject.getString("departmentName");
                    String departmentId = String.valueOf(singleObject.getInt("departmentId"));

                    SpinnerSelectionModel spinnerSelectionModel1 = new SpinnerSelectionModel();
                    spinnerSelectionModel1.setItemName(name);
                    spinnerSelectionModel1.setItemId(departmentId);
                    spinnerSelectionModel1.setSelected(false);
                    departmentArray.add(spinnerSelectionModel1);

                }
            }
        }

    }

    /**
     * Takes an endpoint relative to Constants.base_url that already holds its query string, and
     * shows the answer in the recycler. A progress dialog is expected to be showing, since both
     * handlers dismiss it.
     */
    public RequestQueue getEmployeesList(String endpoint)
    {
        String url = Constants.base_url + endpoint;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity().getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET,
                url, response -> {
            dialogsUtils.dismissProgressDialog();
            try {
                receiveEmployees(response);
                // The list, its header and the message area are shown only when at least one
                // employee passed the filter.
                sendSmsEmpList.setVisibility(empName.size() > 0 ? View.VISIBLE : View.GONE);
                rvHeader.setVisibility(empName.size() > 0 ? View.VISIBLE : View.GONE);
                contentView.setVisibility(empName.size() > 0 ? View.VISIBLE : View.GONE);

                if(empName.size() == 0 )
                {
                    Toast.makeText((AppCompatActivity)getActivity(), "No employee found", Toast.LENGTH_LONG).show();
                }

                // A new adapter is made for every answer. It is handed the same list objects that
                // onClick and preparePayload later read by index.
                mAdapter = new AdminSmsStudentNameRecyclerAdapter((AppCompatActivity) getActivity(),empName,empNumber,smsMobileNum,profilePictureId);

                LinearLayoutManager mLayoutManager = new LinearLayoutManager((AppCompatActivity) getActivity());
                sendSmsEmpList.setLayoutManager(mLayoutManager);
                sendSmsEmpList.setItemAnimator(new DefaultItemAnimator());
                sendSmsEmpList.setAdapter(mAdapter);


            } catch (Exception e) {
                // The broad catch covers a JSONException from missing employee fields as well as
                // any runtime failure in the view setup above.
                dialogsUtils.dismissProgressDialog();
                e.printStackTrace();
                Toast.makeText(getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            Toast.makeText((AppCompatActivity) getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        request.setTag(this);
        requestQueue.add(request);
        return requestQueue;
    }

    /**
     * Clears the current lists first: the fetches of onCreateView and of the spinners' first
     * callbacks overlap, and each answer replaces the list. Any other
     * selected category keeps only employees whose categoryId, as a string, equals the selected
     * id.
     */
    private void receiveEmployees (String response) throws Exception {
        // Parsing comes before the clear, so an answer that is not a JSON array throws and leaves
        // the previous lists intact.
        JSONArray array = new JSONArray(response);
        empName.clear(); empNumber.clear(); smsMobileNum.clear(); categoryIdArray.clear(); userIdList.clear(); profilePictureId.clear();

        if (array.length() != 0) {
            for (int i = 0; i < array.length(); i++) {

                // Name parts default to "-" when the key is absent, and become empty when the key
                // is present but empty or holds the text "null". Example: firstName "A", no
                // middleName key and lastName "null" give "A - " after joining with single spaces.
                String firstName = "-";
                String middleName = "-";
                String lastName = "-";

                JSONObject employee = array.getJSONObject(i);
                if (employee.has("firstName")) {
                    firstName = employee.getString("firstName");
                    if (firstName.equals("") || firstName.equals("null")) {
                        firstName = "";
                    }
                }
                if (employee.has("middleName")) {
                    middleName = employee.getString("middleName");
                    if (middleName.equals("") || middleName.equals("null")) {
                        middleName = "";
                    }
                }
                if (employee.has("lastName")) {
                    lastName = employee.getString("lastName");
                    if (lastName.equals("") || lastName.equals("null")) {
                        lastName = "";
                    }
                }

                // With the placeholder category selected, every record is kept. optInt gives 0 for
                // a missing profilePictureId or categoryId, so those are stored as "0".
                if(Utils.getSelected(categoryArray).equals("0")){

                    profilePictureId.add(new CheckModelClass(String.valueOf(employee.optInt("profilePictureId")),false));
                    empName.add(new CheckModelClass(firstName + " " + middleName + " " + lastName,false));
                    empNumber.add(new CheckModelClass("Employee No: " + employee.getString("employeeNumber"),false));
                    smsMobileNum.add(new CheckModelClass(employee.getString("smsMobileNumber"),false));
                    categoryIdArray.add(new CheckModelClass(String.valueOf(employee.optInt("categoryId")),false));
                    userIdList.add(new CheckModelClass(employee.getString("userId"),false));

                }
                else if(!Utils.getSelected(categoryArray).equals("0"))
                {
                    // Only records whose categoryId text equals the selected id are kept. Example:
                    // with "3" selected, a record with categoryId 3 is kept, while one with 5, or
                    // with no categoryId (optInt gives 0), is skipped.
                    if(Utils.getSelected(categoryArray).equals(String.valueOf(employee.optInt("categoryId"))))
                    {
                        profilePictureId.add(new CheckModelClass(String.valueOf(employee.optInt("profilePictureId")),false));
                        empName.add(new CheckModelClass(firstName + " " + middleName + " " + lastName,false));
                        empNumber.add(new CheckModelClass("Employee No: " + employee.getString("employeeNumber"),false));
                        smsMobileNum.add(new CheckModelClass(employee.getString("smsMobileNumber"),false));
                        categoryIdArray.add(new CheckModelClass(String.valueOf(employee.optInt("categoryId")),false));
                        userIdList.add(new CheckModelClass(employee.getString("userId"),false));
                    }
                }
            }
        }
    }

    /**
     * Loads the SMS templates into the template spinner. Unlike the category and department calls,
     * both its handlers also dismiss the progress dialog, and an empty answer shows no toast.
     */
    private RequestQueue getTemplates(){

        String end_point = "SMSFreeTextRequest";
        String url = Constants.base_url + end_point;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity().getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET,
                url, response -> {

            dialogsUtils.dismissProgressDialog();

            try {
                receiveTemplates(response);

                templateAdapter.notifyDataSetChanged();
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText((AppCompatActivity) getActivity(),R.string.api_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        request.setTag(this);
        requestQueue.add(request);
        return requestQueue;
    }

    /**
     * Treats the answer as a JSON object mapping template ids to template text. Gson turns it into
     * a HashMap, so the spinner order after the placeholder follows the map's iteration order, not
     * the order in the response. Example: {"7":"Hello","9":"Bye"} adds two items with ids 7 and 9
     * after the placeholder.
     */
    private void receiveTemplates ( String response ) throws JSONException, ParseException {
        templateArray.clear();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Template");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        templateArray.add(spinnerSelectionModel);

        // Building the JSONObject first makes a non-object answer throw JSONException before Gson
        // is used; getTemplates catches it.
        JSONObject obj = new JSONObject(response);
        Map<String,String> map = new HashMap<>();
        if(obj != JSONObject.NULL){
            Gson gson = new Gson();
            map = gson.fromJson(response, HashMap.class);
        }

        // values() and keySet() of one unchanged HashMap walk the same table in the same order, so
        // index i of both lists belongs to the same entry.
        List listValue = new ArrayList(map.values());
        List listKeys = new ArrayList(map.keySet());

        Log.d(AdminSMSBaseActivity.TAG, "listValue: "+listValue);
        Log.d(AdminSMSBaseActivity.TAG, "listKeys: "+listKeys);

        for(int i = 0 ; i < listValue.size() ; i++){
            SpinnerSelectionModel spinner = new SpinnerSelectionModel();
            // The cast takes each value as parsed text. The key becomes the id that preparePayload
            // sends as dltTemplateId.
            spinner.setItemName((String) listValue.get(i));
            spinner.setItemId(String.valueOf(listKeys.get(i)));
            spinner.setSelected(false);
            templateArray.add(spinner);
        }
    }




    /**
     * Select-all copies the checkbox state to every employee whose SMS number is neither empty nor
     * the text "null". Other rows keep whatever flag they already had.
     */
    @Override
    public void onClick ( View v ) {
        switch (v.getId()){
            case R.id.select_checkbox:
                for (int i = 0; i < empName.size(); i++) {
                        if (!smsMobileNum.get(i).getName().equals("null") && !smsMobileNum.get(i).getName().equals("")) {
                            empName.get(i).setSelected(selectCheckbox.isChecked());
                        }
                    }
                // mAdapter stays null until the first employee answer has been handled, so in that
                // case only the flags are set.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.admin_send_sms_student:
                sendMessage();
                Log.d(AdminSMSBaseActivity.TAG, "onClick: "+empName);
                break;
            default:
                break;
        }

    }

    /**
     * Checks run in order: network, then at least one selected employee, then a chosen template.
     * Only when all three pass is the payload built and posted. The message box text plays no part
     * in these checks.
     */
    private void sendMessage ()
    {
        if(Utils.isNetWorkAvailable(getActivity()))
        {
            if(Utils.getSelectedItems(empName).size() == 0){
                Toast.makeText(getActivity(), R.string.please_select_atleast_one_student, Toast.LENGTH_LONG).show();
            }
            else if (Utils.getSelected(templateArray).equals("0")){
                Toast.makeText(getActivity(), "Please select a template", Toast.LENGTH_SHORT).show();
            }
            else{
                sendRequest(preparePayload());
            }
        }
        else{

            Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Walks the parallel lists by index and takes the userId and SMS number of each employee whose
     * empName flag is set. Example: flags [true,false,true] give recipientList entries for rows 0
     * and 2. requestType, smsLanguageId, templateId and typeOfSendMessage are fixed constants, and
     * d1 and d2 both get the same string from Utils.getDateFormateMMddyyyy.
     */
    private JSONObject preparePayload(){
        ArrayList<String> selectedMobileNumber = new ArrayList<>();
        ArrayList<String> selectedUserId = new ArrayList<>();

        for(int i = 0 ; i < empName.size(); i++){
            if(empName.get(i).isSelected()){
                selectedUserId.add(userIdList.get(i).getName());
                selectedMobileNumber.add(smsMobileNum.get(i).getName());
            }
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("d1",Utils.getDateFormateMMddyyyy());
            obj.put("d2",Utils.getDateFormateMMddyyyy());
            obj.put("requestType",3);

            JSONArray recipientListArray = new JSONArray();

            for(int i = 0; i < selectedUserId.size(); i++){
                JSONObject idAndNumber = new JSONObject();
                // The userId text must parse as an int, because it is sent as a number.
                idAndNumber.put("userId",Integer.parseInt(selectedUserId.get(i)));
                idAndNumber.put("number",selectedMobileNumber.get(i));
                recipientListArray.put(idAndNumber);
            }

            obj.put("recipientList",recipientListArray);
            obj.put("smsLanguageId",1);
            // message and messageTemplate both take the selected template's text, and
            // dltTemplateId takes its id, which is the map key from receiveTemplates.
            obj.put("message",Utils.getSelectedItemName(templateArray));
            obj.put("messageTemplate", Utils.getSelectedItemName(templateArray));
            obj.put("templateId", 1);
            obj.put("dltTemplateId", Utils.getSelected(templateArray));
            obj.put("typeOfSendMessage", 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Posts the payload as the JSON body. Its handlers do not touch the progress dialog, and none
     * is shown for sending.
     */
    private RequestQueue sendRequest(JSONObject object){

        String end_point = "SMSRequest";
        String url = Constants.base_url + end_point;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity().getApplicationContext()).getRequestQueue();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                url,
                object,
                response -> {
                    Toast.makeText(getActivity(), R.string.sms_send_successful, Toast.LENGTH_SHORT).show();
                    messageContent.setText("");
                    // After a success, the select-all state is reapplied to rows with a number. A
                    // checked box leaves them selected for another send, and an unchecked box
                    // clears them; rows without a number keep their flags.
                    for (int i = 0; i < empName.size(); i++) {
                        if (!smsMobileNum.get(i).getName().equals("null") && !smsMobileNum.get(i).getName().equals("")) {
                            empName.get(i).setSelected(selectCheckbox.isChecked());
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // Lets the host activity refresh its SMS count after each successful send.
                    activity.getSMSCount();
                },

                error -> {
                    Log.e("error", error.toString());
                    Toast.makeText(getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
                }){

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Only prints the status code; parsing is left to JsonObjectRequest, which turns
                // the body into the JSONObject passed to the success handler.
                int statusCode = response.statusCode;
                System.out.println("1212 : "+statusCode);
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders(){
                // The POST uses getStringHeaders instead of the getHeaders used by the GET calls.
                return Utils.getStringHeaders(getActivity());
            }
        };

        // Same 100 s timeout and no retries as the GET calls, so a timeout never sends this POST
        // body again.
        request.setRetryPolicy(new DefaultRetryPolicy(100000,0,2.0f));
        request.setTag(this);
        requestQueue.add(request);
        return requestQueue;
    }
}
