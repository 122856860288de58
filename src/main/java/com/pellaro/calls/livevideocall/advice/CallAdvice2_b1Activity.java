/*
 * Second branch screen of the second advice group, also linking into the first group. Its banners
 * open CallAdvice1_a1Activity and CallAdvice1_a2Activity. Before the listeners are attached, it
 * fills two ad slots and registers in AdFlags.activities. Back presses from the arrow or the
 * system key go to BackButtonAdHelper.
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

public class CallAdvice2_b1Activity extends BaseActivity {

    @Override
    public void onBackPressed() {
        // There is no super call, so BackButtonAdHelper alone decides whether the screen closes.
        BackButtonAdHelper.showBackButtonAd(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_advice2_b1);

        AppConfig config = AdUtils.adConfig;
        // Only a trimmed isPreloadNativeAds equal to "1" shows banner ads; null config, null or blank text,
        // or other values use the fallback.
        if (config != null && config.isPreloadNativeAds != null && config.isPreloadNativeAds.trim().length() > 0 && AdUtils.adConfig.isPreloadNativeAds.trim().equals("1")) {
            AdUtils.showBannerAds(this, (LinearLayout) findViewById(R.id.adsLayout1), 1, false);
            // Both slots get 1, with false and then true, matching the other group-two screens.
            AdUtils.showBannerAds(this, (LinearLayout) findViewById(R.id.adsLayout2), 1, true);

        } else {
            AdUtils.showFallbackAds(this, (LinearLayout) findViewById(R.id.adsLayout1), 1, false);
            AdUtils.showFallbackAds(this, (LinearLayout) findViewById(R.id.adsLayout2), 1, true);
        }

        // Each creation adds another entry, after the ad requests.
        AdFlags.activities.add(this);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow shares the hardware back path.
                onBackPressed();
            }
        });

        findViewById(R.id.iv_advice_banner2_b21).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This enters group one at its a1 step, which then leads to
                // CallAdvice1_a2Activity.
                AdUtils.openActivityWithAd(CallAdvice2_b1Activity.this, new Intent(CallAdvice2_b1Activity.this, CallAdvice1_a1Activity.class));
            }
        });

        findViewById(R.id.iv_advice_banner2_b22).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This skips straight to the last group-one step, whose banner opens
                // SelectRoomActivity.
                AdUtils.openActivityWithAd(CallAdvice2_b1Activity.this, new Intent(CallAdvice2_b1Activity.this, CallAdvice1_a2Activity.class));
            }
        });
    }
}
