/*
 * Binds a list of EConnectModel meetings into rows and turns each row's connect tap into a Zoom
 * SDK action or a browser link. Role "1" users join a Zoom meeting with its id and password. Other
 * roles start it as host. When the SDK is not logged in, host start first fetches stored Zoom
 * credentials from the InstituteMaster endpoint and logs in with them, or else asks for them in a
 * dialog. authListener then finishes the start asynchronously using the shared fields meetingId,
 * zLoginEmail, zLoginPassword and isZoomDetails. So meetingId must be set before startMeeting
 * runs, and credentials typed into the dialog are posted back to the server after a successful
 * login.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.Interface.IEConnectListingActivity;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.Constants;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.activities.EConnectListingActivity;
import com.norvetia.android.sanskriti.model.EConnectModel;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.StartMeetingOptions;
import us.zoom.sdk.StartMeetingParams4NormalUser;
import us.zoom.sdk.ZoomApiError;
import us.zoom.sdk.ZoomAuthenticationError;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKAuthenticationListener;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;

public class EConnectAdapter extends RecyclerView.Adapter<EConnectAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<EConnectModel> eConnectModels;
    /**
     * Kept in a field so authListener can close the credential dialog once the login callback
     * reports success.
     */
    private Dialog loginDialog;
    IEConnectListingActivity ieConnectListingActivity;
    /**
     * Credentials come either from the server response (receiveZoomLoginDetails) or from the
     * dialog input. authListener reads them after login to decide what to post back.
     */
    String zLoginEmail = "";
    String zLoginPassword = "";
    String zUserId = "";
    String zMeetingId = "";
    /**
     * True only when the server's "status" flag said stored credentials exist. A successful login
     * posts credentials back only while this is false.
     */
    boolean isZoomDetails = false;
    /**
     * Meeting number that authListener starts after an asynchronous login. It is written in the
     * host branch of the click handler just before startMeeting.
     */
    String meetingId;


    /**
     * The list is held by reference, so the activity must call the usual notify methods after
     * changing it.
     */
    public EConnectAdapter(Context context, EConnectListingActivity ieConnectListingActivity, ArrayList<EConnectModel> eConnectModels) {
        this.context = context;
        this.eConnectModels = eConnectModels;
        this.ieConnectListingActivity = ieConnectListingActivity;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView title, connect, description, readMore, startDate, endDate, meetingType, live_tv;
        RelativeLayout rv_layout;
        ImageView imageViewIcon, delete_icon;
        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            connect = (TextView) view.findViewById(R.id.connect);
            description = (TextView) view.findViewById(R.id.description);
            readMore = (TextView) view.findViewById(R.id.tv_read_more);
            startDate = (TextView) view.findViewById(R.id.startDate);
            endDate = (TextView) view.findViewById(R.id.endDate);
            meetingType = (TextView) view.findViewById(R.id.meeting_type);
            rv_layout = (RelativeLayout) view.findViewById(R.id.rv_layout);
            live_tv = (TextView) view.findViewById(R.id.live_tv);
            imageViewIcon = (ImageView) view.findViewById(R.id.imageViewIcon);
            delete_icon = (ImageView) view.findViewById(R.id.delete_icon);

            // The live badge is hidden when the holder is created and is not touched again during
            // binding.
            live_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflate the custom layout
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.e_connect_list_item, parent, false);

        return new MyViewHolder(view);


    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        // Zoom SDK initialization runs on every bind, so it has happened before any connect tap in
        // a visible row.
        initializeSdk(context);

        // Role "1" hides deletion here, and in the click handler it also selects joining over
        // starting a meeting.
        if (AppPreferenceHandler.getRoleId(context).equals("1")) {
            holder.delete_icon.setVisibility(View.GONE);
        } else {
            holder.delete_icon.setVisibility(View.VISIBLE);
        }
        // The image URL is base_url + "fileblob/" + picture id. The avatar drawable shows while
        // loading and on any load error.
        Picasso.with(context).load(Constants.base_url + "fileblob/" + eConnectModels.get(position).getProfilePictureId()).placeholder(R.drawable.avatar).error(R.drawable.avatar).into(holder.imageViewIcon);
        // Backgrounds alternate by position parity, e.g. position 4 gets the blue oval and
        // position 3 the yellow one.
        holder.rv_layout.setBackground(ContextCompat.getDrawable(context, position % 2 == 0 ? R.drawable.bg_oval_blue : R.drawable.bg_oval_yellow));
        holder.title.setText(eConnectModels.get(position).getTitle());
        holder.startDate.setText(Utils.returnSpannableText("Start Date: ", ContextCompat.getColor(context, R.color.button_color)));
        holder.startDate.append(Utils.returnSpannableText(eConnectModels.get(position).getMeetingStartDateTime(), ContextCompat.getColor(context, R.color.text_black)));
        holder.endDate.setText(Utils.returnSpannableText("End Date: ", ContextCompat.getColor(context, R.color.button_color)));
        holder.endDate.append(Utils.returnSpannableText(eConnectModels.get(position).getMeetingEndDateTime(), ContextCompat.getColor(context, R.color.text_black)));
        // Type "5" marks a Zoom meeting and, on tap, routes to the SDK. "6" is labelled as other,
        // and any other value leaves the label blank.
        if (eConnectModels.get(position).getAssignmentType().equals("5")) {
            holder.meetingType.setText("Zoom Meeting");
        } else if (eConnectModels.get(position).getAssignmentType().equals("6")) {
            holder.meetingType.setText("Other Meeting");
        } else {
            holder.meetingType.setText("");

        }

        // The connect button is hidden when the data is empty or the literal text "null", not only
        // a Java null.
        if (eConnectModels.get(position).getZoomResData().equals("null") || eConnectModels.get(position).getZoomResData().equals("")) {
            holder.connect.setVisibility(View.GONE);
        } else {
            holder.connect.setVisibility(View.VISIBLE);
        }


        // The lambda captures the bind-time position, so the item sent for deletion is whatever
        // sits at that index in the list at tap time.
        holder.delete_icon.setOnClickListener(view -> {
            ieConnectListingActivity.deleteMeeting(eConnectModels.get(position));
        });

        //connect meeting
        holder.connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetWorkAvailable(context)) {
                    // When the model forbids joining, its own error message is shown in an alert
                    // instead.
                    if (eConnectModels.get(position).isShowJoinButton()) {
                        String zoomResData = eConnectModels.get(position).getZoomResData();
                        if (eConnectModels.get(position).getAssignmentType().equals("5")) {
                            if (AppPreferenceHandler.getRoleId(context).equals("1")) {
                                // Attendee path: id and password are trimmed, and attendance is
                                // marked right after the join call, without waiting for the join
                                // result.
                                String meetingId = eConnectModels.get(position).getMeetingId().trim();
                                String mPassword = eConnectModels.get(position).getMeetingPassword().trim();
                                joinMeeting(context, meetingId, mPassword);
                                ieConnectListingActivity.MarkAttendance(eConnectModels.get(position));


                            } else {
                                String meetingId = eConnectModels.get(position).getMeetingId().trim();
                                String password = eConnectModels.get(position).getMeetingPassword().trim();
                                // Stored in the field because, if login is needed, authListener
                                // starts this meeting later from a callback.
                                EConnectAdapter.this.meetingId = meetingId;
                                startMeeting(context, meetingId);
                                ieConnectListingActivity.MarkAttendance(eConnectModels.get(position));
                            }
                        } else {
                            // Non-Zoom meetings mark attendance first, then treat the Zoom
                            // response data as a link to open.
                            ieConnectListingActivity.MarkAttendance(eConnectModels.get(position));
                            redirectBrowserOrApp(zoomResData);
                        }

                    } else {
                        String errorMessage = eConnectModels.get(position).getErrorMessage();
                        showAlertDialog(errorMessage);
                    }
                } else {
                    Toast.makeText(context, R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void redirectBrowserOrApp(String url) {
        if (!url.startsWith("https://") && !url.startsWith("http://")) {
            url = "https://" + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }


    /**
     * If the SDK is already logged in, it joins at once. Otherwise it joins right after
     * loginWithZoom returns success, without waiting for authListener's result. Any thrown
     * exception is only printed.
     */
    private void login(String type, String token, Context context, String meetingNumber, String id) {

        if (ZoomSDK.getInstance().isLoggedIn()) {
            joinMeeting(context, meetingNumber, id);
        } else {
            try {
                int ret = ZoomSDK.getInstance().loginWithZoom(type, token);
                if (ret == ZoomApiError.ZOOM_API_ERROR_SUCCESS) {
                    ZoomSDK.getInstance().addAuthenticationListener(authListener);
                    joinMeeting(context, meetingNumber, id);

                } else {
                    Toast.makeText(context, "Please make sure internet connection is available", Toast.LENGTH_SHORT).show();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * When logged in, it starts the meeting as a normal user with just the meeting number.
     * Otherwise it begins the credential fetch, whose login callback later starts meetingId.
     */
    private void startMeeting(Context context, String meetingNumber) {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (zoomSDK.isLoggedIn()) {

            MeetingService meetingService = zoomSDK.getMeetingService();

            StartMeetingOptions opts = new StartMeetingOptions();

            StartMeetingParams4NormalUser params = new StartMeetingParams4NormalUser();
            params.meetingNo = meetingNumber;

            meetingService.startMeetingWithParams(context, params, opts);

        } else {
            getZoomLoginDetails();
        }
    }


    // Fetches stored Zoom credentials; logs in with them or asks the user for them
    private RequestQueue getZoomLoginDetails() {
        // Builds a GET with the user id as a query parameter, e.g. user 42 gives
        // "...InstituteMaster?UserId=42".
        String url = new Url().volleyApi() + "InstituteMaster" + "?" + "UserId=" + "" + AppPreferenceHandler.getUserId(context);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(context.getApplicationContext()).getRequestQueue();
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveZoomLoginDetails(response);
                    // A true "status" logs in silently with the stored credentials. False, or a
                    // body that fails to parse, shows the dialog instead.
                    if (isZoomDetails) {
                        login(zLoginEmail, zLoginPassword, null);
                    } else {
                        showZoomLoginDialog();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    isZoomDetails = false;
                    showZoomLoginDialog();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                // A network failure only shows a toast, so the tap ends there and the user must
                // tap again.
                Toast.makeText(context, "Unable to connect to internet. Please try again later", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(context);
            }
        };

        // Timeout is 100000 ms with zero retries. The backoff multiplier 2 has no effect without
        // retries.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2));
        requestQueue.add(jsonObjReq);
        return requestQueue;

    }

    /**
     * The fields are assigned in order. getString and getBoolean throw JSONException on a missing
     * key, so a body lacking "status" can still have set the email and password; the caller then
     * clears isZoomDetails.
     */
    private void receiveZoomLoginDetails(String response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(response);
        zLoginEmail = jsonObject.getString("name");
        zLoginPassword = jsonObject.getString("code");
        zUserId = jsonObject.getString("udf");
        isZoomDetails = jsonObject.getBoolean("status");


        Log.d("zEmail: ", zLoginEmail);


    }

    /**
     * The dialog is not cancelable. It closes only through the dismiss text or through
     * authListener after a successful login.
     */
    public void showZoomLoginDialog() {
        loginDialog = new Dialog(context);
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.setCancelable(false);
        loginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = inflater.inflate(R.layout.dialog_login_zoom, new LinearLayout(context), false);
        EditText emailInput = (EditText) promptsView.findViewById(R.id.email_input);
        EditText passwordInput = (EditText) promptsView.findViewById(R.id.pw_input);
        TextView dismiss = (TextView) promptsView.findViewById(R.id.dismiss);
        TextView signIn = (TextView) promptsView.findViewById(R.id.sign_in);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens, and no message is shown, when either trimmed field is empty.
                if (emailInput != null && emailInput.getText() != null && passwordInput != null && passwordInput.getText() != null) {
                    String username = emailInput.getText().toString();
                    String password = passwordInput.getText().toString();
                    if (username.trim().length() > 0 && password.trim().length() > 0) {
                        // If already logged in, the tap only shows a toast and starts no meeting.
                        if (ZoomSDK.getInstance().isLoggedIn()) {
                            Toast.makeText(context, "LoggedIn", Toast.LENGTH_SHORT).show();
                        } else {
                            // Saved so authListener can post these credentials to the server after
                            // a successful login, since isZoomDetails is false on this path.
                            zLoginEmail = username;
                            zLoginPassword = password;
                            ieConnectListingActivity.showProgressBar("Login to Zoom, please wait...");
                            login(username, password, loginDialog);
                        }
                    }
                }

            }
        });

        loginDialog.setContentView(promptsView);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog.dismiss();
            }
        });
        loginDialog.show();

    }


    /**
     * On success, the listener is removed and added again so repeated logins leave one
     * registration and one callback per result. The outcome then arrives in authListener.
     */
    private void login(String type, String token, Dialog loginDialog1) {
        int ret = ZoomSDK.getInstance().loginWithZoom(type, token);
        if (ret == ZoomApiError.ZOOM_API_ERROR_SUCCESS) {
            ZoomSDK.getInstance().removeAuthenticationListener(authListener);
            ZoomSDK.getInstance().addAuthenticationListener(authListener);
        } else if (ret == 1) {
            Toast.makeText(context, R.string.internet_error, Toast.LENGTH_SHORT).show();
            ieConnectListingActivity.DismissProgressBar();
        } else if (ret == 6) {
            Toast.makeText(context, "Wrong details", Toast.LENGTH_SHORT).show();
            ieConnectListingActivity.DismissProgressBar();
        } else {
            Toast.makeText(context, "Login failed: " + ret, Toast.LENGTH_SHORT).show();
            ieConnectListingActivity.DismissProgressBar();
        }

    }

    /**
     * Completes the asynchronous login started by the three-argument login.
     */
    private ZoomSDKAuthenticationListener authListener = new ZoomSDKAuthenticationListener() {

        @Override
        public void onZoomSDKLoginResult(long result) {
            if (result == ZoomAuthenticationError.ZOOM_AUTH_ERROR_SUCCESS) {

                // Credentials that came from the dialog rather than from the server are saved to
                // the server.
                if (!isZoomDetails) {
                    sendZoomLoginDetails(zLoginEmail, zLoginPassword, null);
                }
                if (loginDialog != null)
                    loginDialog.dismiss();
                ieConnectListingActivity.DismissProgressBar();
                ZoomSDK zoomSDK = ZoomSDK.getInstance();

                MeetingService meetingService = zoomSDK.getMeetingService();

                StartMeetingOptions opts = new StartMeetingOptions();

                StartMeetingParams4NormalUser params = new StartMeetingParams4NormalUser();

                // Uses the meetingId field set by the host branch of the click handler.
                params.meetingNo = meetingId;

                meetingService.startMeetingWithParams(context, params, opts);


            } else {
                // Clearing the flag makes a later successful login post its credentials, until a
                // new fetch sets the flag again.
                isZoomDetails = false;
                //Login failed
                Toast.makeText(context, "Login failed", Toast.LENGTH_LONG).show();
            }
            // Runs on both outcomes, so on success the progress bar is dismissed a second time.
            ieConnectListingActivity.DismissProgressBar();
        }


        @Override
        public void onZoomSDKLogoutResult(long l) {


        }

        @Override
        public void onZoomIdentityExpired() {

        }

        @Override
        public void onZoomAuthIdentityExpired() {

        }
    };


    /**
     * Posts a JSON body with type "40", name, code and the user id under "Udf". A JSONException is
     * only printed, and the request still goes out with the keys added so far.
     */
    private RequestQueue sendZoomLoginDetails(String zEmail, String zPassword, Dialog loginDialog) {
        String url = new Url().volleyApi() + "InstituteMaster";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(context.getApplicationContext()).getRequestQueue();


        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("type", "40");
            jsonBody.put("name", zEmail);
            jsonBody.put("code", zPassword);
            jsonBody.put("Udf", AppPreferenceHandler.getUserId(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, jsonBody,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        // The dialog here is the parameter, which shadows the field, so only a
                        // dialog the caller passes is dismissed.
                        if (loginDialog != null)
                            loginDialog.dismiss();


                        Toast.makeText(context, "Logged in as " + zEmail, Toast.LENGTH_SHORT).show();
                        ieConnectListingActivity.DismissProgressBar();


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                ieConnectListingActivity.DismissProgressBar();
                Toast.makeText(context, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(context);

            }

            @Override
            public String getBodyContentType() {
                // Declares a JSON body so the server parses the posted object.
                return "application/json";
            }


        };


        // Same policy as the fetch: 100000 ms timeout and no retries.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2));
        requestQueue.add(jsonObjReq);
        return requestQueue;

    }


    /**
     * Fills init parameters with the app key and secret, domain "zoom.us" and SDK logging enabled.
     * The listener ignores every result, so an initialization failure is silent here.
     */
    private void initializeSdk(Context context) {
        //Get Zoom instance
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        ZoomSDKInitParams initParams = new ZoomSDKInitParams();
        initParams.appKey = "YOUR_ZOOM_APP_KEY";

        initParams.appSecret = "YOUR_ZOOM_APP_SECRET";

        initParams.domain = "zoom.us";
        initParams.enableLog = true;
        ZoomSDKInitializeListener listener = new ZoomSDKInitializeListener() {
            @Override
            public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
            }

            @Override
            public void onZoomAuthIdentityExpired() {

            }
        };
        zoomSDK.initialize(context, listener, initParams);
    }

    /**
     * The display name is the user's stored full name. A null meeting service or any thrown
     * exception shows the connection toast instead of joining.
     */
    private void joinMeeting(Context context, String meetingNo, String password) {
        try {

            MeetingService msrv = ZoomSDK.getInstance().getMeetingService();

            if (msrv != null) {
                JoinMeetingOptions opts = new JoinMeetingOptions();
                JoinMeetingParams params = new JoinMeetingParams();
                params.displayName = AppPreferenceHandler.getUserFullName(context);
                // The meeting number is trimmed again, while the password is passed exactly as
                // given.
                params.meetingNo = meetingNo.trim();
                params.password = password;

                msrv.joinMeetingWithParams(context, params, opts);
            } else {
                Toast.makeText(context, "Please make sure internet connection is available", Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Please make sure internet connection is available", Toast.LENGTH_SHORT).show();

        }
    }


    @Override
    public int getItemCount() {
        // The row count is the size of the shared list, read on each call.
        return eConnectModels.size();
    }

    /**
     * The alert is not cancelable, so only its "Ok" button closes it.
     */
    private void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        //Creating dialog box
        AlertDialog alert = builder.create();
        alert.setTitle("Alert");
        alert.show();
    }
}
