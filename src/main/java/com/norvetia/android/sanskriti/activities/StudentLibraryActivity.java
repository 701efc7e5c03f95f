/*
 * Lists the books issued to the user stored in preferences and offers a way to book search.
 * onCreate inflates the views, loads the user id and auth values from app preferences and, if a
 * connection is reported, requests IssueBook for that user with those values as headers.
 * receiveIssueBookDetails turns the JSON array into parallel string lists, one entry per book at
 * the same index in each, plus lists of fixed labels. The response handler passes all of them to a
 * new StudentLibraryAdapter. An empty array replaces the list with a message.
 */
package com.norvetia.android.sanskriti.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.adapter.StudentLibraryAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentLibraryActivity extends BaseClassActivity
{

    /**
     * create object for RecyclerView
     */
    RecyclerView recyclerView;

    /**
     * create object for Button
     */

    Button searchBook;

    /**
     * create object for TextView
     */

    TextView dataNotFound;


    /**
     * create object for Adapter
     */
    StudentLibraryAdapter studentLibraryAdapter;

    /**
     * defined String for App shared preference data
     */

    String accessToken,roleId,userIdString,contextId,schoolName,batchId;
    Integer logoId;

    /**
     * check internet connection
     */
    Boolean isInternetPresent = false;

    /**
     * Create object of api link
     */


    String partUrl;

    Url apiUrl;

    DialogsUtils dialogsUtils;

    /**
     * create object for internet connection class
     */

    InternetDetector cd;

    /**
     * Create a ArrayList for get data from parse json
     */

    ArrayList<String> bookTitleArray =new ArrayList<>();
    ArrayList<String> bookAuthorArray =new ArrayList<>();
    ArrayList<String> bookNumberArray =new ArrayList<>();
    ArrayList<String> dueDateArray =new ArrayList<>();

    /**
     * With one load per activity instance, these grow in step with the value lists, one label
     * entry per book at that book's index.
     */
    ArrayList<String> book1Array =new ArrayList<>();
    ArrayList<String> book2Array =new ArrayList<>();
    ArrayList<String> book3Array =new ArrayList<>();


    /**
     * To set Toolbar title wth passed string, m
     */

    private void setToolBarTitle() {
        // The title changes only when the launching intent carries a "toolbarText" extra.
        Intent intent =getIntent();
        if (intent.hasExtra("toolbarText")) {
            setToolBarTitleText(intent.getStringExtra("toolbarText"));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_library);
        // Runs before the preference read and the request so recyclerView and dataNotFound exist
        // when the response arrives.
        initializationUi();
        //set title
        setToolBarTitle();
        // Must come before getIssueBookDetails: the URL takes userIdString, and the headers read
        // accessToken, roleId, userIdString and contextId from these fields.
        getAppPreferences();


        /**
         * check internet connection
         */

        isInternetPresent = cd.isConnectingToInternet();

        // check for Internet status
        if (isInternetPresent)
        {
            // Internet Connection is Present
            dialogsUtils.showProgressDialogs(StudentLibraryActivity.this,"Loading please wait....");
            // The dialog is dismissed by the response or error handler of this request.
            getIssueBookDetails();
        }

        else
            {
            // Internet connection is not present
                Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                // Offline, the dashboard is started but this activity is not finished, so back
                // from the dashboard returns here with nothing loaded.
                startActivity(new Intent(StudentLibraryActivity.this,DashboardsActivity.class));
        }



        // Opens the search screen on top of this one.
        searchBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(StudentLibraryActivity.this,SearchBookActivity.class);
                startActivity(intent);
            }
        });

    }


    private RequestQueue getIssueBookDetails() {

        String url="";
        String part = "IssueBook?userId=";
        // The user id from preferences is appended as the userId query value; a null id becomes
        // the text "null" through string concatenation.
        url =partUrl + part+userIdString;

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();



        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    // Fills the list fields before the adapter is built from them; if it throws,
                    // no adapter is set for this load.
                    receiveIssueBookDetails(response);
                    studentLibraryAdapter = new StudentLibraryAdapter(StudentLibraryActivity.this,bookTitleArray,bookAuthorArray,
                            bookNumberArray,dueDateArray,book1Array,book2Array,book3Array);


                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(StudentLibraryActivity.this);

                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(studentLibraryAdapter);

                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                    // A JSON or date failure in any item drops the whole response, including the
                    // rows parsed before it.
                    Toast.makeText(StudentLibraryActivity.this, "Something went wrong*, please try after sometimes..", Toast.LENGTH_SHORT).show();
                }

                Log.d("response", response);
                // Runs on both the success path and the caught-failure path.
                dialogsUtils.dismissProgressDialog();


                    }


                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                //Failure Callback
                Log.e("error", String.valueOf(error));

                dialogsUtils.dismissProgressDialog();
                // Network errors, timeouts and HTTP error statuses all show this same message.
                Toast.makeText(StudentLibraryActivity.this, "Something went wrong*, please try after sometimes..", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {


                // Built on each call from the preference fields, so the values loaded by
                // getAppPreferences are sent; the "X-RX" header carries the role id.
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-RX", roleId);
                params.put("X-UserId", userIdString);
                params.put("X-ContextId", contextId);
                return params;
            }

        };

        // Same policy as the leave report: 100 s, no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0,
                2));

        // Adding request to request queue
        requestQueue.add(stringRequest);

        return requestQueue;
    }


    private void receiveIssueBookDetails(String response) throws JSONException, ParseException {

        // The four value lists are recreated for each parse; the label lists are filled in the
        // loop below.
        bookTitleArray =new ArrayList<>();
        bookAuthorArray =new ArrayList<>();
        bookNumberArray =new ArrayList<>();
        dueDateArray =new ArrayList<>();



        // The body must be a JSON array; anything else throws JSONException back to onResponse.
        JSONArray jsonArray = new JSONArray(response);

        if(jsonArray.length() > 0) {

            // Visibility is set here, before the adapter exists, so if a later item fails to parse
            // the list stays visible without a new adapter.
            recyclerView.setVisibility(View.VISIBLE);
            dataNotFound.setVisibility(View.GONE);

            for (int c = 0; c < jsonArray.length(); c++) {
                JSONObject jsonObject = jsonArray.getJSONObject(c);


                String bookTitle =jsonObject.getString("bookTitle");
                // org.json turns a JSON null into the text "null", so both that and an empty
                // string are shown as "-".
                if(bookTitle.equals("") || bookTitle.equals("null")){
                    bookTitle ="-";
                }


                String bookAuthor =jsonObject.getString("bookAuthor");
                if(bookAuthor.equals("") || bookAuthor.equals("null")){
                    bookAuthor="-";
                }


                String bookNumber =jsonObject.getString("bookNumber");
                if(bookNumber.equals("") || bookNumber.equals("null")){
                    bookNumber="-";
                }


                // A missing "dueDate" key throws JSONException instead of falling back to "-".
                String dueDate =jsonObject.getString("dueDate");

                // Stays "-" for an empty string or a dueDate sent as JSON null.
                String newDAteStr ="-";

                if (!dueDate.equals("") && !dueDate.equals("null")) {
                    // parse reads from the start and ignores trailing text, so fractional seconds
                    // or a zone suffix after the seconds do not cause a ParseException.
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                    Date sDate = inputFormat.parse(dueDate);
                    // No locale is given, so the month abbreviation follows the device's default
                    // locale, while parsing uses Locale.US.
                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
                    newDAteStr = outputFormat.format(sDate);
                }

                bookTitleArray.add(bookTitle);
                bookAuthorArray.add(bookAuthor);
                bookNumberArray.add(bookNumber);
                dueDateArray.add(newDAteStr);

                book1Array.add("Author");
                book2Array.add("Book number");
                book3Array.add("Due Date");

                Log.d("newDAteStr",newDAteStr);


            }
        }

        else {

            // The list is made INVISIBLE rather than GONE, so it keeps its space in the layout
            // under the message.
            dataNotFound.setText("It seems no books issues against you.");
            dataNotFound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Alert dialog that returns to the dashboard when closed
     * */
    private void showAlertDialog( String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder( StudentLibraryActivity.this);
        alertDialog.setMessage(message).
                setCancelable(false)
                .setPositiveButton("Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Close dialog
                                finish();
                                Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                                startActivity(intent);
                            }
                        });
        AlertDialog dialog = alertDialog.create();
        dialog.setTitle("Alert");
        dialog.show();
    }



    // Initialize objects of views

    private void initializationUi()
    {




        apiUrl = new Url(); //URl
        partUrl = apiUrl.volleyApi(); //part url api

        cd =new InternetDetector(getApplicationContext()); // Internet connection
        dialogsUtils = new DialogsUtils(); // progress dialog

        recyclerView = findViewById(R.id.recycler_view_issue_book);
        searchBook =findViewById(R.id.search_book);

        /**
         * Created an object of no matches found
         */
        dataNotFound =findViewById(R.id.data_not_found);
        // Hidden until a response arrives with an empty array.
        dataNotFound.setVisibility(View.GONE);


    }



    private void getAppPreferences()
    {
        batchId = AppPreferenceHandler.getBatchIdStr(this);
        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId =AppPreferenceHandler.getLogoId(this);
    }

    /**
     * Does nothing beyond super, so returning from SearchBookActivity still shows the list from
     * the first load.
     */
    @Override
    public void onResume() {
        super.onResume();

    }
}
