/*
 * Gives every dashboard the same toolbar behaviour and tile grid, and keeps the organization id
 * read on create. The school logo is cached on shared storage: the first call downloads and writes
 * the file, and later calls decode that file instead of going to the network. The tiles come from
 * one authenticated GET that returns a JSON array; each element is mapped to a
 * DashboardMenuItemEntity and given an icon looked up by name. Subclasses must set a layout
 * holding school_name, school_logo and the grid before calling the setters or the tile loader.
 */
package com.norvetia.android.sanskriti.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.DialogsUtils;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.adapter.DashboardMenuItemAdapter;
import com.norvetia.android.sanskriti.model.DashboardMenuItemEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

/**
 * The parent of the dashboards. Their layouts include R.layout.dashboard_toolbar, which shows the
 * school logo and name beside the screen title and serves as the action bar for menu_main (its
 * items are handled by BaseClassActivity).
 */
public class BaseDashboardActivity extends BaseClassActivity {

    /** The organization id of the signed-in account, read from preferences on create. */
    protected String contextIdValue;

    /**
     * Used only by the tile loader; a second load while the first is still running replaces the
     * first dialog rather than stacking another.
     */
    private final DialogsUtils tilesProgress = new DialogsUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate and kept for the tile adapter, which receives it on every
        // load.
        contextIdValue = AppPreferenceHandler.getContextId(this);
    }

    /** Logs a tile click as an analytics event named eventName. */
    public void fireBaseEvents(String userFullName, String eventName, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userFullName);
        bundle.putString("value", value);
        FirebaseAnalytics.getInstance(this).logEvent(eventName, bundle);
    }

    public void setSchoolName(String schoolName) {
        // Needs a layout with school_name already set, since findViewById returns null without it.
        TextView schoolNameTv = findViewById(R.id.school_name);
        schoolNameTv.setText(schoolName);
    }

    public void setSchoolLogo(Bitmap logo) {
        ImageView schoolLogo = findViewById(R.id.school_logo);
        schoolLogo.setImageBitmap(logo);
    }

    /**
     * Shows the logo saved as saved_images/schoolImage<logoId>.jpg under the public Pictures
     * directory; logo id 12 gives schoolImage12.jpg. When that file is missing, fetches
     * fileblob/<logoId>, saves it there and shows it.
     */
    protected void setSchoolLogo(int logoId) {

        // The same file path serves as the cache key for both the read and the write, so one logo
        // id maps to one file.
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File myDir = new File(root + "/saved_images");
        String imageName = "schoolImage" + logoId + ".jpg";
        File file = new File(myDir, imageName);
        boolean isSchoolImage = file.exists();

        if (isSchoolImage) {

            String imagePath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getAbsolutePath() +     // Get Absolute Path in External Sdcard
                    "/saved_images/" + "schoolImage" + logoId + ".jpg";

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outHeight = 50;
            options.outWidth = 50;
            // A sample size of 4 decodes a quarter of each side, so a 400×400 file becomes a
            // 100×100 bitmap.
            options.inSampleSize = 4;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            try {

                // Decode the image file into a Bitmap sized to fill the view
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                // A file that cannot be decoded yields null and leaves the current logo unchanged,
                // with no network fallback.
                if (bitmap != null) {


                    setSchoolLogo(bitmap);
                }

            } catch (OutOfMemoryError e) {

                // After an OutOfMemoryError the decode is tried once more with inPurgeable set; if
                // that also fails, the error is only logged.
                try {

                    BitmapFactory.Options options1 = new BitmapFactory.Options();
                    options1.inPurgeable = true;
                    options1.outHeight = 50;
                    options1.outWidth = 50;
                    options1.inSampleSize = 4;
                    // Decode the image file into a Bitmap sized to fill the view
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options1);
                    if (bitmap != null) {


                        setSchoolLogo(bitmap);
                    }


                } catch (Exception e1) {

                    Log.e("error", e1.toString());
                }
            }


        } else {
            // Max width and height of 0 ask Volley to decode the image at full size, and that
            // full-size bitmap is what gets saved and shown.
            ImageRequest request = new ImageRequest(new Url().volleyApi() + "fileblob/" + logoId, bitmap -> {
                // Creates saved_images on first use, because FileOutputStream fails when the
                // parent directory is missing.
                myDir.mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    Log.e("error", e.toString());
                }
                // The logo is shown even when saving failed, so that call just downloads it again
                // next time.
                setSchoolLogo(bitmap);
            }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, error -> Log.e("error", error.toString()));
            SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue().add(request);
        }
    }

    /**
     * Loads the signed-in role's tiles from MobileAppDashboard into the grid, each with the icon
     * Utils names for its id and role, as DashboardsActivity does.
     */
    protected void loadDashboardTiles(final GridView gridView) {
        tilesProgress.showProgressDialogs(this, "Loading Details...");
        // The endpoint returns the tiles for the signed-in account; the role only picks icons, and
        // the list is shown in server order.
        StringRequest request = new StringRequest(Request.Method.GET, new Url().volleyApi() + "MobileAppDashboard",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so a parse failure still leaves no spinner on
                        // screen.
                        tilesProgress.dismissProgressDialog();
                        String roleId = AppPreferenceHandler.getRoleId(BaseDashboardActivity.this);
                        ArrayList<DashboardMenuItemEntity> tiles = new ArrayList<>();
                        try {
                            ObjectMapper mapper = new ObjectMapper();
                            // Ignoring unknown fields lets the server add tile properties without
                            // breaking the mapping.
                            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element is re-serialised with getString and then read by
                                // Jackson, so only fields declared on DashboardMenuItemEntity
                                // survive.
                                DashboardMenuItemEntity tile = mapper.readValue(jsonArray.getString(i), DashboardMenuItemEntity.class);
                                String iconName = Utils.getDashboardIconName(tile.getId(), roleId);
                                // getIdentifier returns 0 for a name with no drawable, and such a
                                // tile gets a null icon instead of throwing.
                                int iconId = getResources().getIdentifier(iconName, "drawable", getPackageName());
                                tile.setIcon(iconId != 0 ? getResources().getDrawable(iconId) : null);
                                tiles.add(tile);
                            }
                        } catch (Exception e) {
                            // A bad element stops the loop, but the adapter below is still set
                            // with the tiles parsed before it, e.g. three of five.
                            Log.e("error", e.toString());
                            Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                        }
                        // Runs whether or not parsing succeeded, so the grid is always replaced,
                        // possibly with an empty list.
                        gridView.setAdapter(new DashboardMenuItemAdapter(BaseDashboardActivity.this, tiles, roleId,
                                AppPreferenceHandler.getUserFullName(BaseDashboardActivity.this), contextIdValue, null));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                tilesProgress.dismissProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The same auth headers as the app's other calls; without them the endpoint is not
                // given the signed-in session.
                return Utils.getHeaders(BaseDashboardActivity.this);
            }
        };
        // A 100-second timeout with 0 retries, so the backoff multiplier of 2 is never applied and
        // a failure reaches the error listener after one attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2));
        SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue().add(request);
    }

    /** A dashboard is the root of the signed-in screens: back leaves the app. */
    @Override
    public void onBackPressed() {
        // finishAffinity closes this screen and every activity below it in the task, rather than
        // going back to login.
        finishAffinity();
    }
}
