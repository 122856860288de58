/*
 * Rating screen: it shows the configured ad and a button that opens the store listing through
 * AdUtils.openStore. Back goes through BackButtonAdHelper.
 */
package com.pellaro.calls.livevideocall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellaro.livevideocall.R;

import app.ads.AdUtils;
import app.ads.BackButtonAdHelper;

public class RateActivity extends BaseActivity {
    public TextView rateButton;

    @Override
    public void onBackPressed() {
        // Back always goes through the ad helper; there is no plain finish path.
        BackButtonAdHelper.showBackButtonAd(RateActivity.this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);

        if (AdUtils.adConfig != null && AdUtils.adConfig.isPreloadNativeAds != null &&
                AdUtils.adConfig.isPreloadNativeAds.trim().length() > 0 && AdUtils.adConfig.isPreloadNativeAds.trim().equals("1")) {
            AdUtils.showBannerAds(RateActivity.this, findViewById(R.id.adsLayout), 1, false);
        } else {
            AdUtils.showFallbackAds(RateActivity.this, findViewById(R.id.adsLayout), 1, false);
        }

        rateButton = findViewById(R.id.tv_rate);
        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // getPackageName gives this app's own id, so the store page opened is this app's
                // listing.
                AdUtils.openStore(RateActivity.this, getPackageName());
            }
        });
    }
}
