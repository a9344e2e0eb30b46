/*
 * Loads the URL passed as EXTRA_URL in a JavaScript-enabled WebView and checks each navigation. A
 * URL that starts with the configured redirect URL is not loaded; it is stored as this activity's
 * VIEW intent and passed to handleRedirection. All other URLs load normally.
 */
package com.zoho.accounts.clientframework;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the sign-in page in a WebView where no custom tab can be opened, and hands the redirect
 * back to IAMClientSDK.handleRedirection.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String redirUrl = URLUtil.getRedirectURL(WebViewActivity.this);
                if (redirUrl != null && !redirUrl.isEmpty() && url.startsWith(redirUrl)) {
                    // Set before handleRedirection runs, so the activity passed to it already
                    // carries the redirect URL as its intent data.
                    setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    IAMClientSDK.getInstance(WebViewActivity.this).handleRedirection(WebViewActivity.this);
                    return true;
                }
                return false;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(IAMConstants.EXTRA_URL));
    }
}
