/*
 * A single onCreate sets up the screen: it reads the return prefix once, hands it to a
 * WebViewClient that inspects each navigation the page starts, and only then begins the first
 * load. The client is the only place that ends the activity, and it does so from inside the
 * navigation callback, so the activity closes before the return page can load.
 */
package com.norvetia.android.sanskriti.activities;

import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.norvetia.android.sanskriti.R;

/**
 * Payment page of a fee due: loads the "baseUrl" extra and closes once the page goes to the
 * "returnUrl" extra.
 */
public class OnlinePaymentWebView extends BaseClassActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_payment_web_view);
        setToolBarTitleText("Online Payment");
        // Captured by the client below; when the extra is absent, the prefix check never matches
        // and the page never closes by itself.
        final String returnUrl = getIntent().getStringExtra("returnUrl");
        WebView webView = findViewById(R.id.payment_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // A prefix match, so the return address followed by a query, such as returnUrl +
                // "?status=x", also counts. Returning true stops the WebView from loading it.
                if (returnUrl != null && request.getUrl().toString().startsWith(returnUrl)) {
                    Toast.makeText(OnlinePaymentWebView.this, "Payment finished", Toast.LENGTH_SHORT).show();
                    finish();
                    return true;
                }
                // Any other address is left for the WebView to load itself.
                return false;
            }
        });
        // Loaded after the client is set, so the first redirect already passes through the check.
        webView.loadUrl(getIntent().getStringExtra("baseUrl"));
    }
}
