/*
 * Second step of the first advice group, reached from CallAdvice1Activity, CallAdvice2_a1Activity
 * and CallAdvice2_b1Activity. It fills two ad slots and registers in AdFlags.activities. Its
 * single banner moves on to CallAdvice1_a2Activity, and back handling is left to
 * BackButtonAdHelper.
 */
package com.pellaro.calls.livevideocall.advice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.pellaro.calls.livevideocall.activity.BaseActivity;
import com.pellaro.livevideocall.R;

import app.ads.AdUtils;
import app.ads.AppConfig;
import app.ads.BackButtonAdHelper;
import lib.internal.app.ads.state.AdFlags;

public class CallAdvice1_a1Activity extends BaseActivity {

    @Override
    public void onBackPressed() {
        // This does not call super, so the helper decides whether the screen closes.
        BackButtonAdHelper.showBackButtonAd(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_advice1_a1);

        AppConfig config = AdUtils.adConfig;
        // Same rule as the other advice screens: only a trimmed isPreloadNativeAds equal to "1" picks
        // showBannerAds; null or blank config takes showFallbackAds.
        if (config != null && config.isPreloadNativeAds != null && config.isPreloadNativeAds.trim().length() > 0 && AdUtils.adConfig.isPreloadNativeAds.trim().equals("1")) {
            // The slot arguments match the group-one hub in both branches: 1 and false for
            // adsLayout1, then 3 and true for adsLayout2.
            AdUtils.showBannerAds(this, (LinearLayout) findViewById(R.id.adsLayout1), 1, false);
            AdUtils.showBannerAds(this, (LinearLayout) findViewById(R.id.adsLayout2), 3, true);

        } else {
            AdUtils.showFallbackAds(this, (LinearLayout) findViewById(R.id.adsLayout1), 1, false);
            AdUtils.showFallbackAds(this, (LinearLayout) findViewById(R.id.adsLayout2), 3, true);
        }

        // An entry is added on every creation, after the ad calls have been made.
        AdFlags.activities.add(this);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow shares the hardware back path, so both trigger the back-button ad
                // helper.
                onBackPressed();
            }
        });

        findViewById(R.id.iv_advice_banner1_a2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh Intent is built per tap, so repeated taps each pass a new launch request
                // to openActivityWithAd.
                Intent intent = new Intent(CallAdvice1_a1Activity.this, CallAdvice1_a2Activity.class);
                AdUtils.openActivityWithAd(CallAdvice1_a1Activity.this, intent);
            }
        });
    }
}
