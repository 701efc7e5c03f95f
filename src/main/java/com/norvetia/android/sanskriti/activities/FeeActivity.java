/*
 * Opens the school portal inside the activity's WebView and signs the user in by sending the
 * bearer token and the user, role and context ids from preferences as request headers. onCreate
 * sets the toolbar text and then loads the page through webView. customTabsWebview builds the same
 * headers as a Bundle to open the portal in a browser custom tab with a gray toolbar, a share item
 * and an action button.
 */
package com.norvetia.android.sanskriti.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.helper.WebViewBrowser;

import java.util.HashMap;
import java.util.Map;

public class FeeActivity extends BaseClassActivity {
    TextView toolbar_Name;
    Toolbar toolbar;
    int logoId;
    String schoolName, contextId, userIdString, accessToken, roleId, categoryId, partUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee);
        toolbar_Name = (TextView) findViewById(R.id.toolbar_name);
        toolbar_Name.setText("Web View");
        webView();

    }
    /**
     * Loads the portal with the login headers in an embedded WebView that has JavaScript and the
     * database enabled.
     */
    private void webView(){
        final WebView myWebView = (WebView) findViewById(R.id.webview);
        Map<String,String> extraHeaders = new HashMap<String,String>();



        // These values are read from preferences on every load, so the page always gets the
        // current stored token.
        String userIdString = AppPreferenceHandler.getUserId(this);
        String accessToken = AppPreferenceHandler.getAccessToken(this);
        String contextId = AppPreferenceHandler.getContextId(this);
        String roleId = AppPreferenceHandler.getRoleId(this);

        extraHeaders.put("Authorization", "Bearer " +accessToken);
        extraHeaders.put("X-UserId",userIdString);
        extraHeaders.put("X-RX", roleId);
        extraHeaders.put("X-ContextID", contextId);
        // This header is sent along with the GET page load in the same way as the other headers.
        extraHeaders.put("Content-Type", "application/json");

        // The client is set before loadUrl so that it handles the page from its first navigation.
        myWebView.setWebViewClient(new WebViewBrowser());
        myWebView.getSettings().setLoadsImagesAutomatically(true);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setDatabaseEnabled(true);
        myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        String portalUrl = "https://beta.schoolportal.example/";

        // postUrl cannot carry request headers, so the portal is loaded with them instead.
        myWebView.loadUrl(portalUrl,extraHeaders);



    }
    /**
     * Uses two builders: the bare one is only a source for the intent behind the action button's
     * PendingIntent, and the styled builder produces the tab that is launched.
     */
    private void customTabsWebview(){

        String userIdString = AppPreferenceHandler.getUserId(this);
        String accessToken = AppPreferenceHandler.getAccessToken(this);
        String contextId = AppPreferenceHandler.getContextId(this);
        String roleId = AppPreferenceHandler.getRoleId(this);
        Bundle headers = new Bundle();
        headers.putString("Authorization", "Bearer " +accessToken);
        headers.putString("X-UserId",userIdString);
        headers.putString("X-RX", roleId);
        headers.putString("X-ContextID", contextId);
        headers.putString("Content-Type", "application/json");

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(FeeActivity.this, R.color.gray));
        builder.addDefaultShareMenuItem();

        // Its intent is changed below to ACTION_VIEW on the portal address and wrapped in the
        // PendingIntent.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();

        String urlFee = "https://beta.schoolportal.example";

        // The action button reopens the portal through the custom tab's own intent
        Intent actionIntent = customTabsIntent.intent;
        actionIntent.setAction(Intent.ACTION_VIEW);
        actionIntent.setData(Uri.parse("https://beta.schoolportal.example"));
        Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edumarshal_new_icon);
       // Android 12 and later require PendingIntents to declare mutability, and FLAG_IMMUTABLE
       // stops the browser from changing the wrapped intent.
       PendingIntent pendingIntent = PendingIntent.getActivity(this, 100, actionIntent, PendingIntent.FLAG_IMMUTABLE);

        builder.setActionButton(myBitmap,"Android",pendingIntent,true);
        builder.setShowTitle(true);

        CustomTabsIntent customTabsIntent2 = builder.build();
        // Browser.EXTRA_HEADERS is added after build() and before launch so the browser receives
        // the authentication headers with the first request.
        customTabsIntent2.intent.putExtra(Browser.EXTRA_HEADERS, headers);
        customTabsIntent2.launchUrl(FeeActivity.this, Uri.parse(urlFee));
    }

}
