/*
 * Lists the gallery albums of the current organisation in a vertical RecyclerView. onCreate reads
 * session values from preferences, requests storage permission on API 23 and above, checks
 * connectivity and shows a progress dialog. It then calls checkSettingValue. The role-mapping
 * response is scanned by receive. Only when gallerySetting ends up true does getAllAlbumn fetch
 * the albums, which receiveAlbums turns into three parallel lists that feed
 * TeachersGalleryAlbumAdapter. Parse failures, a disabled gallery, a lost connection and a failed
 * album request all show a toast and start DashboardsActivity. The add button opens
 * AddAlbumActivity with the extra "value" set to true.
 */
package com.norvetia.android.sanskriti.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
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
import com.norvetia.android.sanskriti.adapter.TeachersGalleryAlbumAdapter;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeachersGalleryActivity extends BaseClassActivity{
    SharedPreferences.Editor editor;
    /**
     * Number of albums in the last album response; zero triggers the "no albums" toast.
     */
    Integer len;
    Button add;
    String accessToken,contextId,stringUserId,roleId,partUrl,categoryId,schoolName;
    Url apiUrl;
    int logoId;
    InternetDetector cd;
    Boolean isInternetPresent=false;
    /**
     * imageUrl, albumName and galId are parallel lists: receiveAlbums appends to all three in the
     * same order, so index i in each describes the same album when passed to the adapter.
     */
    ArrayList<String>imageUrl=new ArrayList<>();
    ArrayList<String>albumName=new ArrayList<>();
    ArrayList<String>galId=new ArrayList<>();
    DialogsUtils dialogsUtils;
    Bitmap bitmap;
    private TeachersGalleryAlbumAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Set only by receive and only ever switched to true; it decides whether the album request is
     * made at all.
     */
    Boolean gallerySetting=false;
    Bundle bundle;
    /**
     * Echoed back in onRequestPermissionsResult to match the storage permission request.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    @Override
    public void onBackPressed() {
        // Back always opens the dashboard; super.onBackPressed() is not called, so this activity
        // is not finished by the back key.
        Intent intent=new Intent(TeachersGalleryActivity.this,DashboardsActivity.class);
        startActivity(intent);
    }
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            setToolBarTitleText(intent.getStringExtra("toolbarText"));

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_teachers_activity);
        dialogsUtils=new DialogsUtils();
        getAppPregerences();
        add=findViewById(R.id.add_album);
        setToolBarTitle();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        // Runtime permissions exist from API 23; the request is made without waiting for the
        // answer, and loading continues regardless.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!checkPermission()) {
                requestPermission();
            }
        }
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            // The dialog is dismissed in the request callbacks, not here.
            dialogsUtils.showProgressDialogs(this,"Loading Albums....");
            checkSettingValue();
        } else {
            Toast.makeText(TeachersGalleryActivity.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
            Intent intent=new Intent(TeachersGalleryActivity.this,DashboardsActivity.class);
            startActivity(intent);
        }
        // The add button is wired whether or not a connection was found.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TeachersGalleryActivity.this,
                        AddAlbumActivity.class).putExtra("value",true));
            }
        });
    }
    private void getAppPregerences(){
        accessToken= AppPreferenceHandler.getAccessToken(this);
        contextId= AppPreferenceHandler.getContextId(this);
        stringUserId= AppPreferenceHandler.getUserId(this);
        roleId= AppPreferenceHandler.getRoleId(this);
        categoryId=AppPreferenceHandler.getCategoryId(this);
        schoolName=AppPreferenceHandler.getSchoolName(this);
        logoId=AppPreferenceHandler.getLogoId(this);
    }
    /**
     * Builds partUrl + "RoleMapping?categoryId=" + categoryId, so categoryId "5" gives
     * "…RoleMapping?categoryId=5". The request goes on the shared singleton queue. Volley delivers
     * the callbacks on the main thread, which is why they can show toasts and start activities
     * directly. Returns the queue.
     */
    private RequestQueue checkSettingValue() {
        String volleyUrl = partUrl + "RoleMapping?categoryId=" + categoryId;
        final RequestQueue MyRequestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest MyStringRequest = new StringRequest(Request.Method.GET, volleyUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receive(response);
                    // A disabled gallery sends the user to the dashboard; otherwise the album
                    // request is chained from inside this callback, so albums are only fetched
                    // after the setting is known.
                    if(!gallerySetting) {
                        Toast.makeText(TeachersGalleryActivity.this,R.string.service_deactivated,Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(TeachersGalleryActivity.this,DashboardsActivity.class);
                        startActivity(intent);
                    } else {
                        getAllAlbumn();
                    }
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(TeachersGalleryActivity.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                    startActivity(new Intent(TeachersGalleryActivity.this,DashboardsActivity.class));
                }
                Log.d("response",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the album request, a failed settings request leaves the user on this
                // screen with no albums loaded.
                Toast.makeText(TeachersGalleryActivity.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Each request builds its headers through Utils.getHeaders from this activity's
                // context.
                return Utils.getHeaders(TeachersGalleryActivity.this);
            }
        };
        // Volley waits 100 s for an answer and does not retry.
        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2f));
        MyRequestQueue.add(MyStringRequest);
        return MyRequestQueue;
    }
    /**
     * The gallery counts as enabled when any entry has groupId 10, settingKey "gallery" and
     * settingValue true. For example, [{"groupId":10,"settingKey":"gallery","settingValue":true}]
     * sets the flag. An empty array, or one without such an entry, leaves it false. Entries are
     * read with getInt, getString and getBoolean, so a missing key throws JSONException to the
     * caller.
     */
    private void receive(String response) throws JSONException {
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length()!=0) {
            for (int i=0;i<jsonArray.length();i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.getInt("groupId")==10 && jsonObject.getString("settingKey").equals("gallery")
                        && jsonObject.getBoolean("settingValue")) {
                    gallerySetting=true;
                }
            }
        }
    }
    /**
     * Converts density-independent pixels to pixels with the screen density and rounds the result;
     * at density 2.0, 8 dp gives 16 px.
     */
    private int dpToPx(int dp){
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
    private RequestQueue getAllAlbumn() {
        // contextId from preferences is sent as the OrgId query value.
        String volleyUrl = partUrl + "Gallery?OrgId=" + contextId;
        final RequestQueue MyRequestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest MyStringRequest = new StringRequest(Request.Method.GET, volleyUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveAlbums(response);
                    // The list and adapter are set up after every successful parse, even when
                    // receiveAlbums found no albums, so an empty response shows an empty list plus
                    // the toast.
                    recyclerView = findViewById(R.id.recycler_view);
                    adapter = new TeachersGalleryAlbumAdapter(getApplicationContext(),albumName,galId,imageUrl,
                            accessToken,contextId,stringUserId,roleId);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(TeachersGalleryActivity.this);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(TeachersGalleryActivity.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                    startActivity(new Intent(TeachersGalleryActivity.this,DashboardsActivity.class));
                }
                Log.d("response",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                Toast.makeText(TeachersGalleryActivity.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
                // Any album request failure leaves the screen for the dashboard.
                Intent intent=new Intent(TeachersGalleryActivity.this,DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersGalleryActivity.this);
            }
        };
        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2f));
        MyRequestQueue.add(MyStringRequest);
        return MyRequestQueue;
    }
    /**
     * Parses the album array into the three parallel lists; an empty array only dismisses the
     * dialog and shows a toast. An album whose blobId is the text "null" or empty gets an empty
     * image URL, and any other blobId, such as "abc", becomes partUrl + "fileblob/abc". albumName
     * and galleryID are required, and a missing key throws JSONException.
     */
    private void receiveAlbums(String response) throws JSONException {
        JSONArray albums = new JSONArray(response);
        len=albums.length();
        if (len==0) {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(TeachersGalleryActivity.this,R.string.no_albums_to_show,Toast.LENGTH_SHORT).show();
        } else {
            for (int i = 0; i < albums.length(); i++) {
                JSONObject album = albums.getJSONObject(i);
                String blobId=album.getString("blobId");
                if (blobId.equals("null") || blobId.equals("")) {
                    Drawable yourDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable. emptyalbum, null);
                    ((BitmapDrawable) yourDrawable).getBitmap();
                    albumName.add(album.getString("albumName"));
                    galId.add(album.getString("galleryID"));
                    imageUrl.add("");
                } else {
                    albumName.add(album.getString("albumName"));
                    galId.add(album.getString("galleryID"));
                    imageUrl.add(partUrl+"fileblob/"+blobId);
                }
            }
        }
    }
    /**
     * Spaces grid items so that every column gets the same total horizontal padding. Each item's
     * share of the gap depends on its column, computed as position % spanCount.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With edges, for spanCount 3 and spacing 12, columns get left/right 12/4, 8/8 and
                // 4/12, giving 16 px in each column. Integer division can make totals differ by a
                // pixel when spacing is not a multiple of spanCount.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing, and every item gets bottom spacing, so the
                // outer edges match the inner gaps.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, for spanCount 3 and spacing 12, columns get left/right 0/8, 4/4
                // and 8/0, giving 8 px each and no padding on the outer sides.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Rows after the first get top spacing, which places the gap only between rows.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    private boolean checkPermission() {
        // Returns true only when WRITE_EXTERNAL_STORAGE is already granted.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }
    private void requestPermission() {
        // When the system reports that a rationale should be shown, only a toast is shown and no
        // request is made in this call.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            Toast.makeText(this,R.string.required_permissions, Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults array, as when the request is interrupted, counts as
                // denied; the result is only logged and does not change the screen.
                boolean WriteStoragePermission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (WriteStoragePermission) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem changePasswordMenuItem = menu.findItem(R.id.action_change_password);
        // The leading "*" at index 0 is covered by an ImageSpan icon, and the spaces separate the
        // icon from the label text.
        SpannableStringBuilder changePasswordBuilder = new SpannableStringBuilder("*     Change Password");
        ImageSpan imageSpanPassword = new ImageSpan(this, R.drawable.change_password);
        changePasswordBuilder.setSpan(imageSpanPassword, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        changePasswordMenuItem.setTitle(changePasswordBuilder);
        MenuItem logoutMenuItem = menu.findItem(R.id.action_logout);
        SpannableStringBuilder logoutBuilder = new SpannableStringBuilder("*     Logout");
        ImageSpan imageSpan = new ImageSpan(this, R.drawable.logout_icon);
        logoutBuilder.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        logoutMenuItem.setTitle(logoutBuilder);
        return true;
    }
}
