/*
 * On creation the fragment measures the screen, shows a blocking progress dialog and starts a
 * Volley GET. The response is parsed into the history list, which then backs a DiaryHistoryAdapter
 * that is built with the screen size and with this fragment as its listener. The adapter calls
 * back viewSubmission, which lists each student's state in an alert. The progress dialog closes on
 * success, on a network error and on a parse failure, but a JSON or date failure only prints the
 * stack trace and sets no adapter. Timeout and retry values are DiaryFragment's constants, and the
 * headers come from Utils.
 */
package com.norvetia.android.sanskriti.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.Interface.IDiaryHistoryListener;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.DiaryHistoryAdapter;
import com.norvetia.android.sanskriti.model.Diary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * History tab of the teacher's assignment screen: the entries this teacher has posted
 * (GET Assignment, the teacher taken from the headers), newest as the server orders them.
 */
public class DiaryHistoryFragment extends Fragment implements IDiaryHistoryListener {
    View view;
    ListView historyList;
    TextView emptyText;
    ProgressDialog pDialog;
    /**
     * Filled only by receiveHistory, which clears it first, so a repeated load replaces the
     * entries instead of appending to them.
     */
    ArrayList<Diary> history = new ArrayList<>();
    /**
     * Screen size in pixels, read in onCreateView before the request starts and handed to each
     * adapter that is built.
     */
    int height, width;

    public DiaryHistoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.diary_history_fragment, container, false);
        historyList = view.findViewById(R.id.diary_history_list);
        emptyText = view.findViewById(R.id.diary_history_empty);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading History...");
        // Because the dialog can't be cancelled, only the response or error handler can close it.
        pDialog.setCancelable(false);
        pDialog.show();
        // The request is asynchronous: the view is returned at once and filled in when the
        // response arrives.
        getHistory();
        return view;
    }

    /**
     * Returns the shared queue the request was added to; onCreateView does not use the return
     * value.
     */
    private RequestQueue getHistory() {
        String feedUrl = new Url().volleyApi() + "Assignment";

        RequestQueue volleyQueue = SingletonRequestQueue.getInstance(getActivity().getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, feedUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveHistory(response);
                    // A new adapter is built on each load over the same history list, with this
                    // fragment as the target for viewSubmission.
                    historyList.setAdapter(new DiaryHistoryAdapter(getActivity(), DiaryHistoryFragment.this, height, width, history));
                    // The empty text shows only when the server's array had no entries.
                    emptyText.setVisibility(history.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so the dialog also closes when parsing throws.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                pDialog.dismiss();
                Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };
        // Uses the same timeout, retry count and backoff multiplier as DiaryFragment, so both tabs
        // give up after the same delays.
        request.setRetryPolicy(new DefaultRetryPolicy(DiaryFragment.VOLLEY_TIMEOUT, DiaryFragment.VOLLEY_MAX_RETRIES, DiaryFragment.VOLLEY_BACKUP_MULTI));
        volleyQueue.add(request);
        return volleyQueue;
    }

    /**
     * Each entry: assignmentId, title, content, assignmentSubmissionDate (the due day) and
     * assignmentCreatedDate ("yyyy-MM-dd'T'HH:mm:ss"),
     * batchName, subjectName, blobId (the JSON-array text posted with the entry, or null) and
     * assignmentUserStatus ([{studentName, submissionStatus}]).
     */
    private void receiveHistory(String response) throws JSONException, ParseException {
        history.clear();
        // Only the date-and-time pattern is used for the created stamp; the due day is read with
        // the day-only pattern below it.
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        // A 12-hour clock with a marker, so a created time of T14:05:00 shows as 02:05 PM.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        JSONArray parentArray = new JSONArray(response);
        for (int i = 0; i < parentArray.length(); i++) {
            JSONObject jsonObject = parentArray.getJSONObject(i);
            // SimpleDateFormat.parse(String) reads only the leading text it needs, so a due value
            // that also has a time part still parses as that day.
            Date dueDate = dayFormat.parse(jsonObject.getString("assignmentSubmissionDate"));
            // A created value without its time part throws ParseException, which stops the whole
            // list, not just this entry.
            Date createdDate = serverFormat.parse(jsonObject.getString("assignmentCreatedDate"));

            // "null" marks an entry without attachments, so the row hides its download link.
            ArrayList<String> blobs = new ArrayList<>();
            // For a JSON null, getString returns the text "null", which is why that string is
            // tested below.
            String blobId = jsonObject.getString("blobId");
            // Three forms of "no attachment" all map to the single marker entry.
            if (blobId.equals("null") || blobId.equals("") || blobId.equals("[]")) {
                blobs.add("null");
            } else {
                // blobId is JSON text inside a string; each element must be an object with an "id"
                // key, or the JSONException ends the whole parse.
                JSONArray blobArray = new JSONArray(blobId);
                for (int j = 0; j < blobArray.length(); j++) {
                    blobs.add(blobArray.getJSONObject(j).getString("id"));
                }
            }

            ArrayList<String> submissions = new ArrayList<>();
            JSONArray statusArray = jsonObject.getJSONArray("assignmentUserStatus");
            for (int j = 0; j < statusArray.length(); j++) {
                JSONObject status = statusArray.getJSONObject(j);
                // The name is upper-cased before the label is added, so "x" with status 2 becomes
                // "X : ANSWERED".
                submissions.add(status.getString("studentName").toUpperCase() + " : " + statusName(status.getInt("submissionStatus")));
            }

            // The Diary's time is the creation time of day, and its due date is the due day
            // reformatted to dd-MM-yyyy.
            history.add(new Diary(jsonObject.getString("assignmentId"), jsonObject.getString("title"),
                    jsonObject.getString("content"), dateFormat.format(dueDate), timeFormat.format(createdDate),
                    jsonObject.getString("batchName"), jsonObject.getString("subjectName"), blobs, submissions));
        }
    }

    /** The same labels the student screens show: 1, 2 and 3 have their own, anything else is ACCEPTED. */
    private String statusName(int statusId) {
        if (statusId == 1) {
            return "PENDING";
        } else if (statusId == 2) {
            return "ANSWERED";
        } else if (statusId == 3) {
            return "REJECTED";
        }
        return "ACCEPTED";
    }

    /**
     * Lists every student the entry was given to with the state of their submission.
     */
    @Override
    public void viewSubmission(Diary diary) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Submissions: " + diary.getContentTitle());
        // An empty submissions list gets a message instead of an empty list of items.
        if (diary.getSubmissions().isEmpty()) {
            builder.setMessage("No student has this entry yet");
        } else {
            // The items have no click handler, so the lines are only there to be read.
            builder.setItems(diary.getSubmissions().toArray(new String[0]), null);
        }
        // A null listener still closes the dialog, because AlertDialog buttons dismiss it on
        // click.
        builder.setPositiveButton("OK", null);
        builder.show();
    }
}
