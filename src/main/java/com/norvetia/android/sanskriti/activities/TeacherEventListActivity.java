/*
 * Shows a teacher the events of the current organisation. On creation, and on each return to the
 * screen while online, it fetches the event list with a Volley GET keyed by the stored context id.
 * The JSON array is parsed into TeacherEventListModel rows shown in a RecyclerView, or a "No Event
 * exists" message appears when the array is empty. Preferences must be read and views bound before
 * the request is sent, because the URL uses contextId and the response handler uses the views. The
 * add button opens TeachersEventActivity, and coming back from it reloads the list through
 * onRestart.
 */
package com.norvetia.android.sanskriti.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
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
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.TeacherEventExpAdapter;
import com.norvetia.android.sanskriti.adapter.TeacherEventListAdapter;
import com.norvetia.android.sanskriti.model.EventChild;
import com.norvetia.android.sanskriti.model.TeacherEventListGroup;
import com.norvetia.android.sanskriti.model.TeacherEventListModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields hold the preference values read once in onCreate, the bound views, and event_list, which
 * each response refills and hands to a new adapter.
 */
public class TeacherEventListActivity extends BaseClassActivity {
    Url apiUrl;
   String partUrl;
   String contextId;
   String accessToken;
   String roleId;
   String userIdString;
   String schoolName;
   Integer logoId;
    TextView noEvent;
    Button addEvent;
    LinearLayout listHide;
    /**
     * Count of events in the last parsed response, set by receiveEventList and read by the
     * response listener to choose between the list and the empty message.
     */
    Integer len;
    int contextIdInt;
    // boolean internet connection
    Boolean isInternetPresent = false;

    // Connection detector class
    InternetDetector cd;
    private ExpandableListView expandList;
    private int lastExpandedPosition = -1;
    ArrayList<TeacherEventListGroup> listGroup = new ArrayList<TeacherEventListGroup>();
    ArrayList<EventChild> ch_list =new ArrayList<EventChild>();
    ArrayList<TeacherEventListModel> event_list =new ArrayList<>();
    ArrayList<String> userAddedBy = new ArrayList<>();
    DialogsUtils dialogsUtils;
    DialogsUtils dialogsUtils2;

    TeacherEventExpAdapter teacherEventExpAdapter;
    TeacherEventListAdapter teacherEventListAdapter;
    RecyclerView eventList;
    String startDateStr ="";
    String endDateStr = "";
    String createdDateStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_event_list);
        dialogsUtils =new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        // Views are bound and preferences read before getEventList runs, since the URL needs
        // contextId and partUrl and the response handler needs noEvent, listHide and eventList.
        UiInitialization();
        getAppPreferences();
        setToolBarTitle();
        apiUrl =new Url();
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());
        // get Internet status
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading....");
            getEventList();
        } else {
            // Internet connection is not present
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        // The list loads in onCreate and again in onRestart, so events added in
        // TeachersEventActivity appear when the user returns to this activity.
        addEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i =new Intent(getApplicationContext(),TeachersEventActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reuses the detector created in onCreate. With no connection nothing is shown and the
        // previously loaded list stays on screen.
        if (cd.isConnectingToInternet()) {
            dialogsUtils.showProgressDialogs(this, "Loading....");
            getEventList();
        }
    }

    private void setToolBarTitle() {
        Intent mIntent =getIntent();
        // Without the toolbarText extra the toolbar title is left unchanged.
        if(mIntent.hasExtra("toolbarText")){
            String titleText=mIntent.getStringExtra("toolbarText");
            setToolBarTitleText(titleText);
        }
    }

    private void UiInitialization() {
        expandList=(ExpandableListView)findViewById(R.id.event_list_view);
        noEvent=(TextView)findViewById(R.id.no_event);
        // Stays hidden until a response reports zero events.
        noEvent.setVisibility(View.GONE);
        addEvent=(Button)findViewById(R.id.add_event);
        listHide=(LinearLayout)findViewById(R.id.hide_meeting_list_layout);
        eventList =findViewById(R.id.event_recycler_list);
    }

    private void getAppPreferences(){
        contextId = AppPreferenceHandler.getContextId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        userIdString = AppPreferenceHandler.getUserId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
        // The stored context id must be an integer string, or Integer.parseInt throws
        // NumberFormatException and onCreate fails.
        contextIdInt =Integer.parseInt(contextId);
    }

    private RequestQueue getEventList() {
        // For example, with contextId "12" the request goes to partUrl followed by
        // "Event?orgId=12".
        String volleyUrl = partUrl+"Event"+"?orgId="+contextId;
        // The queue comes from the app-wide singleton, so requests from this screen share it with
        // the rest of the app.
        RequestQueue mRequestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest strRequest = new StringRequest(Request.Method.GET,
                volleyUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // receiveEventList refills event_list and sets len before the branch
                            // below reads it. A body that is not a JSON array throws before len
                            // changes and jumps to the catch, so the views keep their previous
                            // state.
                            receiveEventList(response);
                            if(len!=0) {
                                noEvent.setVisibility(View.GONE);
                                listHide.setVisibility(View.VISIBLE);
                                eventList.setHasFixedSize(true);
                               LinearLayoutManager  mLayoutManager = new LinearLayoutManager(TeacherEventListActivity.this);
                                eventList.setLayoutManager(mLayoutManager);
                                eventList.setItemAnimator(new DefaultItemAnimator());
                                // A new adapter is built on every load around the same refilled
                                // event_list.
                                teacherEventListAdapter =new TeacherEventListAdapter(TeacherEventListActivity.this,event_list);
                                eventList.setAdapter(teacherEventListAdapter);
                                teacherEventListAdapter.notifyDataSetChanged();
                            }
                            else {
                                // The empty message replaces the whole list area, which is hidden
                                // instead of left showing stale rows.
                                noEvent.setText("No Event exists");
                                noEvent.setVisibility(View.VISIBLE);
                                listHide.setVisibility(View.GONE);
                            }
                            dialogsUtils.dismissProgressDialog();

                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure or the 100 s timeout shows the same connectivity
                        // message as the offline case and closes the loading dialog.
                        Log.e("error", error.toString());
                        Toast.makeText(TeacherEventListActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders()  {
                return Utils.getHeaders(TeacherEventListActivity.this);
            }
        };
        // Volley waits 100 s for an answer and does not retry, then the error listener runs.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(100000,0,(float) 2.0));
        mRequestQueue.add(strRequest);
        // Returns the shared queue; callers here do not use it.
        return mRequestQueue;
    }


    /**
     * Rebuilds event_list from response, a JSON array of event objects. Each object needs type,
     * title, description, eventId, the four date and time strings and an integer profilePictureId.
     * If any is missing, getString or getInt throws JSONException and parsing stops, leaving
     * event_list with only the events before the bad one.
     */
    private void receiveEventList(String response) throws org.json.JSONException, ParseException {
        String type,title, description,createdOn="-";
        // Clearing first keeps a reload from appending to the previous response's events.
        listGroup.clear();
        ch_list.clear();
        event_list.clear();
        JSONArray mJsonArray = new JSONArray(response);
        // Set from the array size before any element is read, so a partial parse still reports the
        // full count.
        len =mJsonArray.length();
        for(int i =0;i<mJsonArray.length();i++) {
            TeacherEventListModel tm =new TeacherEventListModel();
            // An event without createdOnString shows "-", not the previous event's date.
            createdOn = "-";
            JSONObject mObj = mJsonArray.getJSONObject(i);
            type =mObj.getString("type");
            title =mObj.getString("title");
            // Empty text and the literal string "null", which org.json returns for a JSON null,
            // both become "-".
            if(title.equals("")||title.equals("null"))
                title ="-";
            description =mObj.getString("description");
            if(description.equals("")||description.equals("null"))
                description ="-";
            // The value is not stored, but the call still makes eventId a required key.
            mObj.getString("eventId");
            userAddedBy.add("");
            if(mObj.has("createdOnString")) {
                createdOn = mObj.getString("createdOnString");
                if(createdOn.equals("")||createdOn.equals("null"))
                    createdOn ="-";
            }
            // Dates and times are kept exactly as the server sends them, with no placeholder for
            // empty values.
            String startDate = mObj.getString("startDateString");
            String endDate=mObj.getString("endDateString");
            String startTime =mObj.getString("startTimeString");
            String endTime=mObj.getString("endTimeString");
            int profilePictureId =mObj.getInt("profilePictureId");
            tm.setDescription(description);
            tm.setCreatedOnString(createdOn);
            tm.setStartDateString(startDate);
            tm.setEndDateString(endDate);
            tm.setStartTimeString(startTime);
            tm.setEndTimeString(endTime);
            tm.setProfilePictureId(profilePictureId);
            tm.setTitle(title);
            tm.setEventType(type);
            // Rows keep the order of the JSON array.
            event_list.add(tm);
        }
    }

}
