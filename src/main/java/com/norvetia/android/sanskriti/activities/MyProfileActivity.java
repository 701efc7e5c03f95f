/*
 * Shows the signed-in student's profile. On create it reads the session values from preferences,
 * and if a connection is found it shows a progress dialog and asks the server whether the profile
 * module is disabled for the organization. The user record is fetched only when that setting's
 * moduleValue is not "1". Parsing the record fills the text views, shows either a remote picture
 * or a colored initials circle, and fires a third request for the batch to show course and batch
 * name. All three requests go through one shared Volley queue with the same bearer token and
 * context, user and role headers, and the parsed fields are what the edit button hands on.
 */
package com.norvetia.android.sanskriti.activities;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileActivity extends BaseClassActivity {
    Url apiUrl;
    /**
     * address1 holds the second address line between parses; it starts as "" so a first response
     * without that key adds nothing to the address.
     */
    String partUrl, address1 = "", profilePicUrl;
    Integer profilePicId;
    CircularImageView profilePic;
    String studentName, batchName, admissionnumber, dateOfBirth, bloodGroup, socialCategory, house, fathername, fatherMobile, mothername,
            motherMobile, mobNo, email, address;
    /**
     * date keeps the last parsed birth date across parses, so a failed parse reuses it.
     */
    Date date;
    TextView phone, eMail, fatherName, motherName, tvAddress, houseTv, bloodGroupTv, socialCategoryTv, tvDob, tvAdmissionNo,
            tvName, tvBatch, fatherMobileTv, motherMobileTv, profilePicText, editProfile;
    LinearLayout viewMore;
    DialogsUtils dialogsUtils;
    Bundle bundle;
    String accessToken, stringUserId, contextId, roleId, schoolName, firstName, middleName, lastName, studentFullName, fileName,
            batchNameStr, courseName, category, dob, view = "";
    Integer userId, logoId, batch;
    Bitmap bitmap;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the storage permission
     * answer.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    Boolean isInternetPresent = false;
    InternetDetector cd;

    /**
     * Sets the toolbar text only when the launching intent carries a "toolbarText" extra;
     * otherwise the title is left as the base class set it.
     */
    private void setToolBarTitle() {
        Intent i = getIntent();
        if (i.hasExtra("toolbarText")) {
            String toolBarTitle = i.getStringExtra("toolbarText");
            setToolBarTitleText(toolBarTitle);
        }
    }

    @Override
    public void onBackPressed() {
        // Ends this screen without starting anything, so back returns to whatever activity lies
        // below it in the task.
        MyProfileActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: preferences must be read before any request builds its headers, and the
        // views must be bound before any listener is attached or any response writes to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        dialogsUtils = new DialogsUtils();
        getAppPregerences();
        initializationUi();
        setToolBarTitle();
        apiUrl = new Url();
        // partUrl is the base of every URL built here, including the picture URL in
        // receiveProfile.
        partUrl = apiUrl.volleyApi();
        bundle = new Bundle();
        cd = new InternetDetector(getApplicationContext());
        // The connection is checked once, at creation; nothing checks it again on resume.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading Details...");
            checkSetting(this);
        } else {
            // Without a connection the dashboard is started, but this activity is not finished, so
            // it stays on the back stack.
            Toast.makeText(MyProfileActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(MyProfileActivity.this, DashboardsActivity.class);
            startActivity(intent);

        }
        // Runs in both branches and after initializationUi, so this anonymous listener replaces
        // the one set there, since a view keeps a single click listener.
        selectEditProfile();
    }

    private void selectEditProfile() {
        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyProfileActivity.this, EditMyProfileActivity.class);
                // The extras come from fields filled by receiveProfile and the batch response;
                // tapped before those have run, the edit screen gets the values still unset.
                intent.putExtra("profilePicId", profilePicId);
                intent.putExtra("studentName", studentFullName);
                intent.putExtra("batchName", batchNameStr);
                intent.putExtra("admissionnumber", admissionnumber);
                intent.putExtra("dateOfBirth", dateOfBirth);
                intent.putExtra("bloodGroup", bloodGroup);
                intent.putExtra("socialCategory", socialCategory);
                intent.putExtra("house", house);
                intent.putExtra("fathername", fathername);
                intent.putExtra("fatherMobile", fatherMobile);
                intent.putExtra("mothername", mothername);
                intent.putExtra("motherMobile", motherMobile);
                intent.putExtra("mobNo", mobNo);
                intent.putExtra("email", email);
                intent.putExtra("address", address);
                startActivity(intent);
            }
        });
    }

    //check parent profile setting enable or disable
    String moduleValueProfile;

    private RequestQueue checkSetting(final Context context) {
        // With contextId 7 the query becomes
        // ...OrganizationModuleSetting?organizationId=7&moduleValue=disableProfileModuleSetting.
        final String checkSettingApiUrl = partUrl + "OrganizationModuleSetting?organizationId=" + contextId +
                "&moduleValue=disableProfileModuleSetting";
        Log.d("checkSettingApiUrl", checkSettingApiUrl);
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, checkSettingApiUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.equals("null")) {
                            try {
                                // A missing "moduleValue" key throws JSONException, which lands in
                                // the catch below: the dialog is dismissed and the profile request
                                // is never sent.
                                receiveSetting(response);
                                if ("1".equals(moduleValueProfile)) {
                                    Log.d("response", String.valueOf(response));
                                    // A value of "1" stops here with a modal alert whose only
                                    // button leads to the dashboard.
                                    showAlertDialog("Seems service is deactivated");
                                    Toast.makeText(getApplicationContext(), "Seems service is deactivated",
                                            Toast.LENGTH_SHORT).show();
                                    dialogsUtils.dismissProgressDialog();
                                } else {
                                    // Any other value, including null when the setting object was
                                    // empty, chains the profile request; dismissProgressDialog is
                                    // called now, before that request answers.
                                    sendValueProfile(context, profileUserId());
                                    dialogsUtils.dismissProgressDialog();
                                }
                                {
                                    dialogsUtils.dismissProgressDialog();

                                }
                                Log.d("response", String.valueOf(response));
                            } catch (JSONException | ParseException e) {
                                dialogsUtils.dismissProgressDialog();
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Do something with the error
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                // A failed setting check sends the user to the dashboard, again without finishing
                // this activity.
                Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                startActivity(intent);

            }
        }) {


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                // Header values come from the fields read in getAppPregerences, so those must be
                // loaded before the request is queued.
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-contextID", contextId);
                params.put("X-UserId", stringUserId);
                params.put("X-RX", roleId);
                return params;
            }
        };
        // Volley waits 100000 ms for an answer and does not retry.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0F));
        queue.add(request);
        return queue;
    }

    private void receiveSetting(JSONObject response) throws JSONException, ParseException {
        // The response is turned into text and parsed again into a new object; an empty object
        // leaves moduleValueProfile as it was.
        JSONObject itemObject = new JSONObject(String.valueOf(response));
        if (itemObject.length() != 0) {
            moduleValueProfile = itemObject.getString("moduleValue");
            Log.d("moduleValueProfile", moduleValueProfile);
        }
    }

    private void showAlertDialog(String message) {
        // Show the alert
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) keeps back presses and outside taps from closing the alert, so the
        // Close button is the only way out.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    // Closing the dialog goes back to the dashboard
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                        startActivity(intent);
                    }
                });

        AlertDialog alert = builder.create();
        alert.setTitle("Alert");
        alert.show();
    }

    private void initializationUi() {
        tvName = (TextView) findViewById(R.id.textView_firstName);
        tvBatch = (TextView) findViewById(R.id.textView_batch);
        phone = (TextView) findViewById(R.id.textView_phone);
        eMail = (TextView) findViewById(R.id.textView_email);
        fatherName = (TextView) findViewById(R.id.fathername);
        motherName = (TextView) findViewById(R.id.mothername);
        tvAddress = (TextView) findViewById(R.id.textView_address);
        houseTv = (TextView) findViewById(R.id.house);
        bloodGroupTv = (TextView) findViewById(R.id.blood_group);
        socialCategoryTv = (TextView) findViewById(R.id.social_category);
        tvDob = (TextView) findViewById(R.id.dob);
        profilePic = (CircularImageView) findViewById(R.id.profile_pic);
        tvAdmissionNo = (TextView) findViewById(R.id.admission_number);
        viewMore = (LinearLayout) findViewById(R.id.view_more_layout);
        fatherMobileTv = (TextView) findViewById(R.id.father_mobile_no);
        motherMobileTv = (TextView) findViewById(R.id.mother_mobile_no);
        profilePicText = (TextView) findViewById(R.id.profile_pic_text);
        editProfile = (TextView) findViewById(R.id.edit_profile);
        // Registers the activity itself as the listener; selectEditProfile replaces it once
        // onCreate reaches that call.
        editProfile.setOnClickListener(this);
    }

    /*get all preferences*/
    protected void getAppPregerences() {
        // Read once per creation; every request header and the setting URL use these values.
        accessToken = AppPreferenceHandler.getAccessToken(MyProfileActivity.this);
        contextId = AppPreferenceHandler.getContextId(MyProfileActivity.this);
        stringUserId = AppPreferenceHandler.getUserId(MyProfileActivity.this);
        roleId = AppPreferenceHandler.getRoleId(MyProfileActivity.this);
        schoolName = AppPreferenceHandler.getSchoolName(MyProfileActivity.this);
        logoId = AppPreferenceHandler.getLogoId(MyProfileActivity.this);
    }

    /** The user whose profile is shown: the signed-in one. */
    protected String profileUserId() {
        // Only the profile request path uses this; its X-UserId header still sends stringUserId
        // whatever this returns.
        return stringUserId;
    }

    @Override
    public void onResume() {
        // Nothing reloads here; the profile is fetched only from onCreate, so coming back to this
        // screen shows the values of that first load.
        super.onResume();
    }

    private RequestQueue sendValueProfile(Context context, String userId) {
        // With userId "15" the URL ends in User/GetByUserId/15?y=0.
        final String apiGetProfile = partUrl + "User/GetByUserId/" + userId + "?y=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiGetProfile,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A JSONException while parsing, for example a missing "batchId",
                            // shows the API error toast; fields set before the failing key keep
                            // their new values while the views stay unfilled.
                            receiveProfile(response);
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(MyProfileActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                        // Runs after either path, so a successful load calls dismiss several
                        // times, receiveProfile's own call included.
                        dialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Do something with the error
                Log.e("error", error.toString());
                // On a network error the user stays on this screen with the views empty.
                Toast.makeText(MyProfileActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();

            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", stringUserId);
                params.put("X-ContextId", contextId);
                params.put("X-RX", roleId);
                return params;
            }
        };
        // This uses the same retry policy as the setting check: one attempt of 100 s, no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0F));
        queue.add(stringRequest);
        return queue;
    }

    private void receiveProfile(String response) throws JSONException {

        // Most text fields follow one rule: a missing key, an empty string or the text "null"
        // (what getString gives for a JSON null) becomes "-", so each view shows a placeholder
        // rather than a blank.
        JSONObject itemObject = new JSONObject(response);
        if (itemObject.has("parentFullName")) {
            fathername = itemObject.getString("parentFullName");
            if (fathername.equals("") || fathername.equals("null"))
                fathername = "-";
        } else
            fathername = "-";
        if (itemObject.has("email")) {
            email = itemObject.getString("email");
            if (email.equals("") || email.equals("null"))
                email = "-";
        } else
            email = "-";
        if (itemObject.has("motherFullName")) {
            mothername = itemObject.getString("motherFullName");
            if (mothername.equals("") || mothername.equals("null"))
                mothername = "-";
        } else
            mothername = "-";
        if (itemObject.has("parentMobileNumber")) {
            // motherMobile is read from "parentMobileNumber" and fatherMobile from
            // "smsMobileNumber"; the same smsMobileNumber also fills mobNo further down.
            motherMobile = itemObject.getString("parentMobileNumber");
            if (motherMobile.equals("") || motherMobile.equals("null"))
                motherMobile = "-";
        } else
            motherMobile = "-";
        if (itemObject.has("smsMobileNumber")) {
            fatherMobile = itemObject.getString("smsMobileNumber");
            if (fatherMobile.equals("") || fatherMobile.equals("null"))
                fatherMobile = "-";
        } else
            fatherMobile = "-";
        if (itemObject.has("house")) {
            house = itemObject.getString("house");
            if (house.equals("") || house.equals("null"))
                house = "-";
        } else
            house = "-";
        if (itemObject.has("bloodGroup")) {
            bloodGroup = itemObject.getString("bloodGroup");
            if (bloodGroup.equals("") || bloodGroup.equals("null"))
                bloodGroup = "-";
        } else
            bloodGroup = "-";
        if (itemObject.has("social")) {
            socialCategory = itemObject.getString("social");
            if (socialCategory.equals("") || socialCategory.equals("null"))
                socialCategory = "-";
        } else
            socialCategory = "-";
        // The two lines are joined with a space: "12 Park Rd" and "Sector 4" give "12 Park Rd
        // Sector 4", an empty second line gives "12 Park Rd " with a trailing space, and a missing
        // first line gives "-" whatever the second holds.
        if (itemObject.has("addressLine1")) {
            address = itemObject.getString("addressLine1");
            if (address.equals("") || address.equals("null"))
                address = "-";
            // Without an addressLine2 key, address1 keeps its value from an earlier parse.
            if (itemObject.has("addressLine2")) {
                address1 = itemObject.getString("addressLine2");
                if (address1.equals("") || address1.equals("null"))
                    address1 = "";
            }
            address = address + " " + address1;
        } else
            address = "-";
        if (itemObject.has("dob")) {
            dob = itemObject.getString("dob");
            if (dob.equals("") || dob.equals("null"))
                dob = "-";
        } else
            dob = "-";
        // A dob like "2010-05-17T00:00:00" is shown as "17-May-2010", the month name coming from
        // the device's default locale; a dob of "-" fails to parse, and date then keeps its
        // earlier value, null on the first load, which gives "-".
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            date = simpleDateFormat.parse(dob);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dateOfBirth = date != null ? new SimpleDateFormat("dd-MMM-yyyy").format(date) : "-";
        if (itemObject.has("admissionNumber")) {
            admissionnumber = itemObject.getString("admissionNumber");
            if (admissionnumber.equals("") || admissionnumber.equals("null"))
                admissionnumber = "-";
        } else
            admissionnumber = "-";
        // getInt throws when "batchId" is missing, ending the parse; otherwise the batch request
        // is sent here, before the names are read, and answers later into tvBatch.
        batch = itemObject.getInt("batchId");
        getDetailsFromBatchId(batch);
        // Name parts differ from the other fields: empty or "null" becomes "" so no dash enters
        // the full name, while a missing key still gives "-".
        if (itemObject.has("firstName")) {
            firstName = itemObject.getString("firstName");
            if (firstName.equals("") || firstName.equals("null"))
                firstName = "";
        } else
            firstName = "-";
        if (itemObject.has("middleName")) {
            middleName = itemObject.getString("middleName");
            if (middleName.equals("") || middleName.equals("null"))
                middleName = "";
        } else
            middleName = "-";
        if (itemObject.has("lastName")) {
            lastName = itemObject.getString("lastName");
            if (lastName.equals("") || lastName.equals("null"))
                lastName = "";
        } else
            lastName = "-";
        if (itemObject.has("smsMobileNumber")) {
            mobNo = itemObject.getString("smsMobileNumber");
            if (mobNo.equals("") || mobNo.equals("null"))
                mobNo = "-";
        } else
            mobNo = "-";
        // optInt gives 0 when the key is missing or not numeric, and 0 selects the initials circle
        // below.
        profilePicId = itemObject.optInt("profilePictureId");
        String f = "", l = "";
        // Initials are the first characters of first and last name: "Asha" and "Rao" give "AR",
        // and an empty part adds nothing.
        if (firstName.length() > 0)
            f = String.valueOf(firstName.charAt(0));
        if (lastName.length() > 0)
            l = String.valueOf(lastName.charAt(0));
        // Parts are joined with single spaces and uppercased, so "Asha", "" and "Rao" become "ASHA
        // RAO" with two spaces.
        studentFullName = firstName + " " + middleName + " " + lastName;
        studentFullName = studentFullName.toUpperCase();
        if (studentFullName.equals("") || studentFullName.equals("null"))
            studentFullName = "-";
        // For picture 42 this is "profileImage42.jpg", the name saveImageToExternalStorage writes
        // under.
        fileName = "profileImage" + profilePicId + ".jpg";
        if (profilePicId != 0) {
            profilePic.setVisibility(View.VISIBLE);
            profilePicText.setVisibility(View.INVISIBLE);
            // Picasso fetches partUrl + "fileblob/42" for picture 42 and shows the avatar drawable
            // while loading and when loading fails.
            Picasso.with(this)
                    .load(partUrl + "fileblob/" + profilePicId)
                    .placeholder(R.drawable.avatar)
                    .error(R.drawable.avatar)
                    .into(profilePic);
        } else {
            profilePic.setVisibility(View.INVISIBLE);
            profilePicText.setVisibility(View.VISIBLE);
            // A new random opaque color is drawn on each parse, so the circle changes color every
            // time the profile loads.
            final Random rnd = new Random();
            int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
            String fl = f + l;
            fl = fl.toUpperCase();
            profilePicText.setText(fl);
            // The same color is used for fill and ring, so the ring does not stand out from the
            // fill.
            profilePicText.setBackground(drawCircle(color, color));
        }

        /*set data to  widget*/
        tvAddress.setText(address);
        tvAdmissionNo.setText(admissionnumber);
        tvName.setText(studentFullName);
        tvDob.setText(dateOfBirth);
        fatherName.setText(fathername);
        motherName.setText(mothername);
        phone.setText(mobNo);
        eMail.setText(email);
        houseTv.setText(house);
        bloodGroupTv.setText(bloodGroup);
        socialCategoryTv.setText(socialCategory);
        motherMobileTv.setText(motherMobile);
        fatherMobileTv.setText(fatherMobile);
        dialogsUtils.dismissProgressDialog();
    }

    //get details from batch id
    private RequestQueue getDetailsFromBatchId(final Integer batchId) {
        // No retry policy is set on this request, so Volley's default applies, unlike the other
        // two requests.
        final String batchApi = partUrl + "Batch?batchId=" + batchId;
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, batchApi,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Parse errors and network errors of this request are only logged;
                            // tvBatch keeps whatever text it already had.
                            receiveBatchResponse(response);
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("response", response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Do something with the error
                Log.e("error", error.toString());
            }
        }) {


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", stringUserId);
                params.put("X-ContextId", contextId);
                params.put("X-RX", roleId);
                return params;
            }
        };
        queue.add(stringRequest);
        return queue;
    }

    private void receiveBatchResponse(String response) throws JSONException {

        JSONArray itemArray = new JSONArray(response);

        // Each element overwrites the last, so only the final element counts:
        // [{"courseName":"Class 5","batchName":"A"}] gives "Class 5 (A)". An empty array leaves
        // both fields as before, null at first, which concatenation turns into "null (null)".
        for (int i = 0; i < itemArray.length(); i++) {
            JSONObject jsonObject = itemArray.getJSONObject(i);
            courseName = jsonObject.getString("courseName");
            batchName = jsonObject.getString("batchName");
        }
        batchNameStr = courseName + " (" + batchName + ")";
        tvBatch.setText(batchNameStr);
    }

    /**
     * Builds an oval filled with inColor and ringed by a 10 px stroke of ouColor; being static, it
     * uses no activity state.
     */
    public static GradientDrawable drawCircle(int inColor, int ouColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        shape.setColor(inColor);
        shape.setStroke(10, ouColor);
        return shape;
    }

    /**
     * Downloads the image at the first argument's URL off the main thread, then hands the bitmap
     * to saveImageToExternalStorage back on the main thread.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected Bitmap doInBackground(String... args) {
            try {
                // The result goes into the shared bitmap field; when an exception is thrown, the
                // field keeps its earlier value, and that value is returned.
                bitmap = BitmapFactory.decodeStream((InputStream) FirebasePerfUrlConnection.getContent(new URL(args[0])));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap image) {
            // A null image means nothing was decoded, so nothing is written.
            if (image != null) {
                saveImageToExternalStorage(image);
            }
        }
    }

    private void saveImageToExternalStorage(Bitmap finalBitmap) {
        // The target folder is Pictures/saved_images on public external storage, which needs the
        // WRITE_EXTERNAL_STORAGE permission that the helpers below check and request.
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File myDir = new File(root + "/saved_images");
        myDir.mkdirs();
        File file = new File(myDir, fileName);
        // An existing file of the same name is left untouched, so each picture ID is written at
        // most once.
        if (!file.exists()) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Writes at JPEG quality 90; the try-with-resources closes the stream, and on
                // failure the partial file is deleted.
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();

            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
            }
        }

        // Tell the media scanner about the new file so that it is
        // immediately available to the user.
        MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    /*write code to access to the local drive by ask permission*/
    private boolean checkPermission() {
        // True only when the storage permission is already granted.
        int result = ContextCompat.checkSelfPermission(MyProfileActivity.this, WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {

        // When the system says a rationale should be shown, this only shows a toast and asks
        // nothing; otherwise the system dialog is requested with PERMISSION_REQUEST_CODE.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(MyProfileActivity.this, R.string.required_permissions, Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:

                // The answer is only logged; nothing here starts a save once the permission
                // arrives.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem menuItem = menu.findItem(R.id.action_change_password);
        // The leading "*" is replaced on screen by the icon span over character 0, and the spaces
        // after it set the gap between icon and text.
        SpannableStringBuilder builder = new SpannableStringBuilder("*     Change Password");
        builder.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItem.setTitle(builder);
        MenuItem menuItem1 = menu.findItem(R.id.action_logout);
        SpannableStringBuilder builder1 = new SpannableStringBuilder("*     Logout");
        builder1.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItem1.setTitle(builder1);
        return true;
    }
}
