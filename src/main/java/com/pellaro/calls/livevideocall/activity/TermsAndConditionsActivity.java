/*
 * Loads the terms page shipped in the app's assets folder into a WebView. The back icon calls the
 * activity's normal onBackPressed, so it acts like the system back button.
 */
package com.pellaro.calls.livevideocall.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.pellaro.livevideocall.R;

public class TermsAndConditionsActivity extends BaseActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);

        webView = findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/terms_and_condition.html");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
