/*
 * Shows the signed-in teacher's profile. onCreate reads the user id, context id and other session
 * values from AppPreferenceHandler, and then, if a connection is present, fetches the user record
 * with Volley. The reply fills the name, login name, address, email, mobile and date of birth
 * views. When the record carries department or category ids, two more requests fetch the context's
 * lists and write the matching name once each reply arrives, in either order. A non-zero picture
 * id is shown by Picasso and also downloaded by an AsyncTask that saves it as a JPEG; a zero id
 * shows initials on a coloured circle instead.
 */
package com.norvetia.android.sanskriti.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileActivityTeachers extends BaseClassActivity {

    Url apiUrl;
    String partUrl;
    InternetDetector cd;
    /**
     * Session values come from getAppPregerences; the display values are set by receiveProfile and
     * hold - when the server gives no data.
     */
    String stringUserId, roleId,  email, dob, smsMobileNumber, address1, city, state, country, pincode, schoolName,
             accessToken, contextId, uId, firstName, middleName, lastName, homeAddressStr;
    /**
     * Scratch values that the lookup loops overwrite for every entry of a department or category
     * list.
     */
    int departmentId, categoryId;
    String departmentName, categoryName;
    /**
     * department and category are boxed because they are passed to the lookups, where they are
     * compared with int ids by unboxing.
     */
    Integer profilePicId, department, category, logoId;
    DialogsUtils dialogsUtils;
    String profilePicUrl;
    /**
     * Checked only once, in onCreate; the later requests send without checking again.
     */
    Boolean isInternetPresent = false;
    /**
     * Written by LoadImage on its background thread and returned from there, so it outlives a
     * single download.
     */
    Bitmap bitmap;
    /**
     * Set in receiveProfile before LoadImage starts and read later when the download is saved.
     */
    String fileName;
    TextView profilePicText;
    TextView teacherName,teacherId, teacherCategory, teacherDepartment, mobileTv;
    TextView addressTv, emailTv, dobTv, teacherfirstChar;

    ImageView profilePic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_my_profile_activity);
        dialogsUtils = new DialogsUtils();
        // Preferences and views must be set up before the request, because sendValueProfile needs
        // stringUserId and every reply writes into the views found by initializationUi.
        getAppPregerences();
        initializationUi();
        setToolBarTitle();
        apiUrl = new Url();
        // partUrl prefixes every endpoint and the picture URL, so it has to be set before
        // sendValueProfile runs.
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            // Either profile callback closes this dialog, and so does the error path of the
            // department or category lookup.
            dialogsUtils.showProgressDialogs(this, "Loading Details....");
            sendValueProfile(this, stringUserId);
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            // Without a connection the dashboard is started on top; this activity is not finished
            // here and stays in the back stack.
            Intent backPage = new Intent(this, DashboardsActivity.class);
            startActivity(backPage);
        }
    }

    private void setToolBarTitle() {
        Intent intent = getIntent();
        // The title changes only when the caller put a toolbarText extra; otherwise the existing
        // title stays.
        if (intent.hasExtra("toolbarText")) {
            String title = intent.getStringExtra("toolbarText");
            setToolBarTitleText(title);
        }
    }

    private void initializationUi() {
        // The view ids differ from the field names: category text goes to textView_address,
        // department text to textView_phone, and profilePicText holds the initials.
        teacherName = (TextView) findViewById(R.id.textView_firstName);
        teacherId = (TextView) findViewById(R.id.textView_batch);
        teacherCategory = (TextView) findViewById(R.id.textView_address);
        teacherDepartment = (TextView) findViewById(R.id.textView_phone);
        profilePic = (ImageView) findViewById(R.id.profile_pic);
        addressTv = (TextView) findViewById(R.id.textView_home_address);
        emailTv = (TextView) findViewById(R.id.textView_email);
        mobileTv = (TextView) findViewById(R.id.textView_mobile);
        dobTv = (TextView) findViewById(R.id.textView_dob);
        profilePicText = (TextView) findViewById(R.id.profile_pic_text);
    }

    /**
     * contextId selects the department and category lists, and stringUserId selects the profile to
     * fetch.
     */
    private void getAppPregerences() {
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        stringUserId = AppPreferenceHandler.getUserId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private RequestQueue sendValueProfile(final Context context, final String user) {
        // For user 42 this gives partUrl followed by User/GetByUserId/42?y=0.
        String url = partUrl + "User" + "/" + "GetByUserId" + "/" + user + "?y=0";
        // Every request in this class goes through the same SingletonRequestQueue, obtained with
        // the application context.
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The texts are set only at the end of receiveProfile, so if it throws part
                    // way the views keep their layout values and the api_error toast appears. For
                    // example, a reply without profilePictureId, or a date that fails to parse,
                    // ends here.
                    receiveProfile(response);
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(MyProfileActivityTeachers.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }

                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed or timed-out request leaves the profile screen and opens the dashboard.
                Log.e("error", error.toString());
                Toast.makeText(MyProfileActivityTeachers.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
                Intent intent = new Intent(MyProfileActivityTeachers.this, DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers come from Utils.getHeaders on each send rather than from the accessToken
                // field.
                return Utils.getHeaders(MyProfileActivityTeachers.this);
            }
        };
        // 100 s timeout and no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        queue.add(request);
        return queue;
    }

    /**
     * Each plain field that is missing, empty or the text null becomes -, because getString reads
     * a JSON null back as the text null. This way the views never show a blank or the word null.
     */
    private void receiveProfile(String response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.has("email")) {
            email = jsonObject.getString("email");
            if (email.equals("") || email.equals("null"))
                email = "-";
        } else {
            email = "-";
        }
        if (jsonObject.has("dob")) {
            dob = jsonObject.getString("dob");
            if (dob.equals("") || dob.equals("null"))
                dob = "-";
        } else {
            dob = "-";
        }
        if (jsonObject.has("smsMobileNumber")) {
            smsMobileNumber = jsonObject.getString("smsMobileNumber");
            if (smsMobileNumber.equals("") || smsMobileNumber.equals("null"))
                smsMobileNumber = "-";
        } else {
            smsMobileNumber = "-";
        }
        if (jsonObject.has("homeAddress")) {
            String homeAddress = jsonObject.getString("homeAddress");
            if (!homeAddress.equals("null")) {
                // homeAddress is read as text and parsed again as an object; a JSON null reads as
                // the text null and skips the parsing.
                JSONObject homeAddressObject = new JSONObject(homeAddress);
                if (homeAddressObject.has("address1")) {
                    address1 = homeAddressObject.getString("address1");
                    if (address1.equals("") || address1.equals("null"))
                        address1 = "-";
                } else {
                    address1 = "-";
                }
                if (homeAddressObject.has("city")) {
                    city = homeAddressObject.getString("city");
                    if (city.equals("") || city.equals("null"))
                        city = "-";

                } else {
                    city = "-";
                }
                if (homeAddressObject.has("state")) {
                    state = homeAddressObject.getString("state");
                    if (state.equals("") || state.equals("null"))
                        state = "-";
                } else {
                    state = "-";
                }
                if (homeAddressObject.has("country")) {
                    country = homeAddressObject.getString("country");
                    if (country.equals("") || country.equals("null"))
                        country = "-";
                } else {
                    country = "-";
                }
                if (homeAddressObject.has("pincode")) {
                    pincode = homeAddressObject.getString("pincode");
                    if (pincode.equals("") || pincode.equals("null"))
                        pincode = "-";

                } else {
                    pincode = "-";
                }
                // For example, address1 12 Park Rd, an empty city, state Goa, and no country or
                // pincode give 12 Park Rd - Goa - -.
                homeAddressStr = address1 + " " + city + " " + state + " " + country + " " + pincode;

                Log.d("homeAddress", homeAddress);
            } else {
                homeAddressStr = "-";
            }
        } else {
            homeAddressStr = "-";
        }
        // Name parts follow a different rule: empty or null text gives an empty part, but a
        // missing key gives -. First Asha, empty middle and last Rao give ASHA  RAO with two
        // spaces, and the initials AR.
        if (jsonObject.has("firstName")) {
            firstName = jsonObject.getString("firstName");
            if (firstName.equals("") || firstName.equals("null"))
                firstName = "";
        } else {
            firstName = "-";
        }
        if (jsonObject.has("middleName")) {
            middleName = jsonObject.getString("middleName");
            if (middleName.equals("") || middleName.equals("null"))
                middleName = "";
        } else {
            middleName = "-";
        }
        if (jsonObject.has("lastName")) {
            lastName = jsonObject.getString("lastName");
            if (lastName.equals("") || lastName.equals("null"))
                lastName = "";
        } else {
            lastName = "-";
        }

        // isNull is true for a missing key and for a JSON null alike, so a lookup is sent only for
        // a real id; its reply arrives after this method has returned.
        if (!jsonObject.isNull("departmentId")) {
            department = jsonObject.getInt("departmentId");
            getDepartmentName(department);
        }

        if (!jsonObject.isNull("categoryId")) {
            category = jsonObject.getInt("categoryId");
            getCategoryName(category);
        }
        // These reads have no fallback, so a reply without profilePictureId or loginName throws
        // JSONException to the caller.
        profilePicId = jsonObject.getInt("profilePictureId");
        uId = jsonObject.getString("loginName");

        String firstChar = "";
        String lastChar = "";
        // An empty first name leaves firstChar empty, while a missing firstName key gives - as the
        // initial.
        if (firstName.length() > 0) {
            firstChar = String.valueOf(firstName.charAt(0));
        }

        if(!lastName.equals("") && lastName.length() > 0) {
            lastChar = String.valueOf(lastName.charAt(0));
        }

        String name = firstName +" "+middleName+" "+lastName;
        name = name.toUpperCase();
        if (name.equals("") || name.equals("null"))
            name = "-";

        // Picture id 57 gives profileImage57.jpg; the name is built even for id 0 but is then
        // never used.
        fileName = "profileImage" + profilePicId + ".jpg";
        if (profilePicId != 0) {
            profilePic.setVisibility(View.VISIBLE);
            profilePicText.setVisibility(View.INVISIBLE);
            // Picasso shows the picture at once, with the avatar as placeholder and error image,
            // while LoadImage downloads the same URL separately just to store a copy.
            Picasso.with(MyProfileActivityTeachers.this)
                    .load(partUrl + "fileblob" + "/" + profilePicId)
                    .placeholder(R.drawable.avatar)
                    .error(R.drawable.avatar)
                    .into(profilePic);
            profilePicUrl = partUrl + "fileblob" + "/" + profilePicId;
            new LoadImage().execute(profilePicUrl);
        } else {
            profilePic.setVisibility(View.INVISIBLE);
            profilePicText.setVisibility(View.VISIBLE);
            // No picture: show the initials on a randomly coloured circle
            Random random = new Random();
            // Each channel is drawn from 0 to 255 at full alpha, so the colour differs on every
            // load of this screen.
            int  color = Color.argb(255, random.nextInt(256), random
                    .nextInt(256), random.nextInt(256));
            String initials = firstChar+lastChar;
            profilePicText.setText(initials);
            // The same colour is given as fill and stroke, so the circle shows no separate border.
            profilePicText.setBackground(drawCircle(color, color));
        }
        // A dob of - skips parsing and shows -; otherwise Utils.stringDate parses the server text
        // and Utils.simpleDate formats it for display.
        java.util.Date dobDate = dob.equals("-") ? null : Utils.stringDate(dob);
        String dobText = dobDate == null ? "-" : Utils.simpleDate(dobDate);
        teacherId.setText(uId);
        teacherName.setText(name);
        addressTv.setText(homeAddressStr);
        emailTv.setText(email);
        mobileTv.setText(smsMobileNumber);
        dobTv.setText(dobText);
        dialogsUtils.dismissProgressDialog();
    }

    /**
     * Downloads the profile picture off the main thread and hands a non-null result to
     * saveImageToExternalStorage on the main thread.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                // The result goes into the outer bitmap field, so when decoding throws, the task
                // returns whatever that field already held. decodeStream itself gives null for
                // data it cannot decode.
                bitmap = BitmapFactory.decodeStream((InputStream) FirebasePerfUrlConnection.getContent(new URL(args[0])));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            // A null image means there was no usable download, so nothing is written.
            if (image != null) {
                saveImageToExternalStorage(image);
            }
        }
    }

    /**
     * Builds an oval filled with color and outlined by a 10 px stroke. Corner radii only affect
     * rectangle shapes, so the zeros here do not change the oval, which becomes a circle on a
     * square view.
     */
    public static GradientDrawable drawCircle(int color, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setCornerRadii(new float[] { 0, 0, 0, 0, 0, 0, 0, 0 });
        gradientDrawable.setColor(color);
        gradientDrawable.setStroke(10, strokeColor);
        return gradientDrawable;
    }

    private void saveImageToExternalStorage(Bitmap finalBitmap) {
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File myDir = new File(root + "/saved_images");
        // mkdirs returns false both when the folder already exists and when it fails, so a real
        // failure only shows when the stream opens below.
        myDir.mkdirs();
        File file = new File(myDir, fileName);
        // A file already present for this picture id is kept, so each id is written at most once.
        if (!file.exists()) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // A partly written file is removed, so a later load, which skips existing files,
                // can write it again.
                file.delete();
            }
        }
        // The scan runs even when the file already existed or writing failed; it asks the media
        // store to index the path so gallery apps list the image.
        MediaScannerConnection.scanFile(MyProfileActivityTeachers.this, new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    private RequestQueue getDepartmentName(final Integer department) {
        // The whole department list of the context is fetched and the match is picked locally;
        // with contextId 3 the URL is partUrl followed by EmployeeDepartment/3?y=0.
        String url = partUrl + "EmployeeDepartment" + "/" + contextId + "?y=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveDepartment(response, department);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(MyProfileActivityTeachers.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                // This mirrors the profile error path: toast, close the dialog and open the
                // dashboard, even though the profile may already be on screen.
                dialogsUtils.dismissProgressDialog();
                Intent intent = new Intent(MyProfileActivityTeachers.this, DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(MyProfileActivityTeachers.this);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        queue.add(request);
        return queue;
    }

    private void receiveDepartment(String response, Integer teacherDepartmentId) throws JSONException {

        // The reply must be a JSON array; any other shape throws JSONException, which the listener
        // only logs, leaving the layout text in place.
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // These fields are overwritten on every pass, so after the loop they hold the last
                // entry, not the match. Only the setText inside the loop uses the matched name,
                // and if several entries share the id, the last one wins.
                departmentId = jsonObject.getInt("departmentId");
                departmentName = jsonObject.getString("departmentName");
                // teacherDepartmentId is an Integer and departmentId an int, so this compares
                // values after unboxing; it is never called with a null id, because the caller
                // checks isNull first.
                if (teacherDepartmentId == departmentId)
                    teacherDepartment.setText(departmentName);
            }
        }
    }

    private RequestQueue getCategoryName(final Integer category) {
        // This follows the same pattern as getDepartmentName, except the category list lives at
        // EmployeeCategory/Get/ followed by the context id, with no query string.
        String url = partUrl + "EmployeeCategory" + "/" + "Get" + "/" + contextId;
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveCategory(response, category);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(MyProfileActivityTeachers.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
                Intent intent = new Intent(MyProfileActivityTeachers.this, DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(MyProfileActivityTeachers.this);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        queue.add(request);
        return queue;
    }

    private void receiveCategory(String response, Integer teacherCategoryId) throws JSONException {
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                categoryId = jsonObject.getInt("categoryId");
                categoryName = jsonObject.getString("categoryName");
                // As with departments, the Integer is unboxed and compared by value: a profile
                // categoryId of 2 matches only an entry whose categoryId is 2, and that entry's
                // name goes into teacherCategory.
                if (teacherCategoryId == categoryId)
                    teacherCategory.setText(categoryName);
            }
        }
    }

}
