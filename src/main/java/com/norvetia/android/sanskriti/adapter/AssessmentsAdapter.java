/*
 * Shows a list of assessment entries in a RecyclerView. Tapping a row either opens a nested
 * assessments list or runs a server check before a quiz can start. Every per-row value comes from
 * parallel lists read at the same index, and the model list decides the row count and each row's
 * type. A quiz tap shows a progress dialog and sends a GET request through the shared Volley
 * queue. The reply then starts the quiz screen, opens a password popup that sends the same request
 * again with the typed password, or shows the server's message.
 */
package com.norvetia.android.sanskriti.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.activities.AssessmentsActivity;
import com.norvetia.android.sanskriti.activities.OnlineQuizActivity;
import com.norvetia.android.sanskriti.model.AssessmentsModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentsAdapter extends RecyclerView.Adapter<AssessmentsAdapter.MyViewHolder>
{
    /**
     * Used to inflate views, start activities and show toasts and dialogs; quiz taps cast it to
     * AppCompatActivity, so it must be one.
     */
    private Context context;
    /**
     * This list and the ones below are read at the same position as assessmentsModels, so each
     * must hold at least getItemCount() entries or binding throws IndexOutOfBoundsException.
     */
    private ArrayList<Integer> resourceIdArray;
    private ArrayList<String> resourceTitleArray;
    private ArrayList<String> asessmentCategoryNameArray;
    private ArrayList<String> dateArray;
    private ArrayList<String> startDateArray;
    private ArrayList<String> endDateArray;
    private ArrayList<String> startTimeArray;
    private ArrayList<String> endTimeArray;
    private ArrayList<AssessmentsModel> assessmentsModels;

    //Declaration
    private DialogsUtils dialogsUtils = new DialogsUtils();
    /**
     * Base API address, set on every bind and read by getValidationSuccess; a quiz request is only
     * built after a row has been bound, so it is set by then.
     */
    private String partUrl;

    /**
     * Keeps the row's views found once, so rebinding a recycled row skips the findViewById
     * lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView title, category,date, time, endTime;
        ImageView icon;
        LinearLayout assessmentsLayout;

        public MyViewHolder(View view)
        {
            super(view);
            icon = view.findViewById(R.id.title_icon);
            title = view.findViewById(R.id.title);
            category = view.findViewById(R.id.category);
            date = view.findViewById(R.id.date);
            time = view.findViewById(R.id.time);
            endTime = view.findViewById(R.id.end_time);
            assessmentsLayout = view.findViewById(R.id.assessments_layout);
        }
    }
    /**
     * Keeps references to the caller's lists rather than copies, so the caller's lists and
     * assessmentsModels must stay the same length.
     */
    public AssessmentsAdapter(Context context, ArrayList<String> resourceTitle, ArrayList<Integer> resourceId, ArrayList<String> assessmentCategoryName, ArrayList<String> date, ArrayList<String> startDate, ArrayList<String> endDate, ArrayList<String> startTime, ArrayList<String> endTime, ArrayList<AssessmentsModel> assessmentsModels) {
        this.context = context;
        this.resourceIdArray = resourceId;
        this.resourceTitleArray = resourceTitle;
        this.asessmentCategoryNameArray = assessmentCategoryName;
        this.dateArray = date;
        this.startDateArray = startDate;
        this.endDateArray = endDate;
        this.startTimeArray = startTime;
        this.endTimeArray = endTime;
        this.assessmentsModels = assessmentsModels;
    }
    @Override
    public AssessmentsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching gives the row the parent's layout params;
        // RecyclerView attaches it itself.
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.assessments_list_item, parent, false);
        return new AssessmentsAdapter.MyViewHolder(itemview);
    }
    /**
     * Fills a row from the lists at this position and installs its click handler; every visibility
     * is set both ways because holders are reused and a row hidden earlier must be shown again.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        //Intilization
        partUrl = new Url().volleyApi();

        // Type 1 shows a folder and opens a nested assessments list. Type 3 shows a quiz icon and
        // goes through server validation. Any other type clears the icon and does nothing on click.
        if(assessmentsModels.get(position).getResourceType()==1)
            holder.icon.setImageResource(R.drawable.folder_black_icon_24);
        else if(assessmentsModels.get(position).getResourceType()==3)
            holder.icon.setImageResource(R.drawable.test_quiz_black_icon_24);
        else
            holder.icon.setImageDrawable(null);

        holder.title.setText(resourceTitleArray.get(position));
        holder.category.setText("Category: "+asessmentCategoryNameArray.get(position));

        // An empty string hides the line, while a value such as "X" shows "Date: X"; a null entry
        // would throw on equals.
        if(dateArray.get(position).equals(""))
            holder.date.setVisibility(View.GONE);
        else {
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText("Date: "+dateArray.get(position));
        }

        if(startTimeArray.get(position).equals(""))
            holder.time.setVisibility(View.GONE);
        else {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText("Start Time: "+startTimeArray.get(position));
        }

        if(endTimeArray.get(position).equals(""))
            holder.endTime.setVisibility(View.GONE);
        else {
            holder.endTime.setVisibility(View.VISIBLE);
            holder.endTime.setText("End Time: "+endTimeArray.get(position));
        }
        
            // The listener is replaced on each bind and captures this bind's position, so a
            // recycled holder acts on its new row.
            holder.assessmentsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(assessmentsModels.get(position).getResourceType()==1) {
                        int resourceId = resourceIdArray.get(position);
                        // A folder row opens another assessments list, passing the id as an int
                        // and the row title for its toolbar.
                        Intent in = new Intent(context, AssessmentsActivity.class);
                        in.putExtra("resourceId", resourceId);
                        in.putExtra("toolbar", resourceTitleArray.get(position));
                        context.startActivity(in);
                    }else if(assessmentsModels.get(position).getResourceType()==3){
                        int resourceId = resourceIdArray.get(position);
                        // The first validation request always sends this fixed password. The
                        // server's reply then decides between opening the quiz, asking for a
                        // password or showing a message.
                        String password = "test";
                        String title = resourceTitleArray.get(position);
                        // The progress dialog opened here is closed by the response or error
                        // handler of the request sent next.
                        dialogsUtils.showProgressDialogs((AppCompatActivity) context, "Loading Details....");
                        getValidationSuccess(resourceId, password, title);
                    }
                }
            });

    }

    /**
     * Builds the validation URL and queues a GET with the app's headers. Only the password is
     * URL-encoded, so resourceId 42 and password "a b" give partUrl +
     * "AssessmentProperties?assessmentId=42&password=a%20b".
     */
    private RequestQueue getValidationSuccess(final int resourceId, final String password, final String title){
        String url = partUrl + "AssessmentProperties?assessmentId=" + resourceId + "&password=" + Uri.encode(password);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(context.getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Any dialog or screen that receiveValidationSuccess opens appears
                            // before the progress dialog is closed; a reply that is not JSON or
                            // lacks a key is only printed, with no message to the user.
                            receiveValidationSuccess(response, resourceId, title);
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                // Covers network failures, timeouts and error HTTP statuses alike with one generic
                // message.
                Toast.makeText(context, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(context);

            }
        };
        // Volley waits 100000 ms for an answer and does not retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Both flags must be present, or getBoolean throws JSONException. A true validationSuccess
     * starts the quiz whatever showPasswordValidation says; otherwise a true
     * showPasswordValidation opens the password popup, and only when both are false is
     * validationMessage read and shown.
     */
    private void receiveValidationSuccess(String response, int resourceId, String title) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(response);

        //getting response
        boolean validation_success = jsonObject.getBoolean("validationSuccess");
        boolean showPasswordValidation = jsonObject.getBoolean("showPasswordValidation");
        if (validation_success) {
            Intent onlineQuiz = new Intent(context, OnlineQuizActivity.class);
            // The id goes here as a String, unlike the int sent to the nested list, so the quiz
            // screen must read it as a string extra.
            onlineQuiz.putExtra("resourceId", String.valueOf(resourceId));
            onlineQuiz.putExtra("title", title);
            context.startActivity(onlineQuiz);
        } else {
            if (showPasswordValidation) {
                popup(resourceId, title);
            } else {
                String message = jsonObject.getString("validationMessage");
                showAlertDialog(message, "Alert");
            }
        }
    }

    /**
     * Shows a non-cancelable message so that only the OK button closes it.
     */
    private void showAlertDialog(String s, String title) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(s).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        //Creating dialog box
        AlertDialog dialog = alertDialog.create();
        //Setting the title manually
        dialog.setTitle(title);
        dialog.show();
    }
    /**
     * Asks for the quiz password and sends the validation request again with it. Back closes the
     * popup, but touching outside does not, and the transparent window background lets the
     * layout's own shape show.
     */
    private void popup(final int resourceId, final String title)
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The throwaway LinearLayout lets the layout's root params resolve without attaching the
        // view to anything.
        View promptView = layoutInflaterAndroid.inflate(R.layout.online_quiz_validation_custom_popup,new LinearLayout(context),false);
        final EditText passwordEt = promptView.findViewById(R.id.password);
        TextView cancelView = promptView.findViewById(R.id.cancel_dialog);
        TextView validationView = promptView.findViewById(R.id.validation);

        validationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = passwordEt.getText().toString();
                // An empty field keeps the popup open with a toast; any other text, including
                // spaces only, closes it and starts a new request with its own progress dialog.
                if(passwordEt.getText().toString().equals("")){
                    Toast.makeText(context, "Please enter the password", Toast.LENGTH_SHORT).show();
                }else {
                    dialog.dismiss();
                    dialogsUtils.showProgressDialogs((AppCompatActivity) context,"Validation....");
                    getValidationSuccess(resourceId, password, title);
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(promptView);
        dialog.show();
        // Resizes the window to fit its content after it is shown.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    @Override
    public int getItemCount() {
        // The row count comes only from assessmentsModels, which is why the parallel lists must be
        // at least this long.
        return assessmentsModels.size();
    }
}
