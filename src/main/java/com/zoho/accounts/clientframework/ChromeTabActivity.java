/*
 * Opens the requested URL in a custom tab and reports to the SDK's token callback if the user
 * leaves without finishing. onCreate reads the URL and toolbar color, and ChromeTabUtil binds the
 * tab service. When the service connects, the activity registers itself with IAMClientSDK and
 * launches the tab. The next onResume, when the user returns, finishes it, and onDestroy unbinds
 * and reports user_cancelled unless isUserClosing was cleared first.
 */
package com.zoho.accounts.clientframework;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsClient;

public class ChromeTabActivity extends AppCompatActivity{

    private ChromeTabUtil chromeTabUtil = null;
    /**
     * Set once the tab has been launched, so the following onResume means the user came back from
     * the tab.
     */
    private boolean isReturning = false;
    /**
     * Stays true unless the SDK or the bind fallback clears it; while true, onDestroy reports
     * cancellation.
     */
    private boolean isUserClosing = true;

    void setUserClosing() {
        isUserClosing = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chrome_tab);

        Intent intent = getIntent();
        isUserClosing = intent.getBooleanExtra("isUserClosing", true);
        String actionUrl = intent.getStringExtra("com.zoho.accounts.url");
        if(actionUrl == null || actionUrl.isEmpty()){
            finish();
            return;
        }

        // -1 tells ChromeTabUtil to fall back to the theme's colorPrimary.
        int color = intent.getIntExtra("com.zoho.accounts.color", -1);

        chromeTabUtil = new ChromeTabUtil(ChromeTabActivity.this, actionUrl, color, new ChromeTabUtil.ServiceCallback() {
            @Override
            public void connected(CustomTabsClient tabClient) {
                IAMClientSDK.setChromeTabActivity(ChromeTabActivity.this);
                chromeTabUtil.launchChromeTab();
                isReturning = true;
            }

            @Override
            public void disconnected() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isReturning){
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(chromeTabUtil != null) {
            chromeTabUtil.unBind();
        }

        IAMClientSDK.setChromeTabActivity(null);
        if(isUserClosing){
            IAMTokenCallback tokenCallback = IAMClientSDK.getTokenCallback();
            if(tokenCallback != null) {
                tokenCallback.onTokenFetchFailed(IAMErrorCodes.user_cancelled);
            }
        }
    }

    /**
     * Clears isUserClosing before relaunching with CLEAR_TOP, so this instance is destroyed
     * without the cancel report; the new instance has no URL extra and finishes at once.
     */
    void finishActivity(){
        isUserClosing = false;
        Intent intent = new Intent(this, ChromeTabActivity.class);
        intent.putExtra("isUserClosing", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
