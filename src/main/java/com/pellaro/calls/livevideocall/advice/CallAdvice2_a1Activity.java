/*
 * Branch screen of the second advice group that links back into the first group: its two banners
 * open CallAdvice1_a1Activity and CallAdvice1_c1Activity. Like the other advice screens, it sets
 * up two ad slots, adds itself to AdFlags.activities and hands back presses to BackButtonAdHelper.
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

public class CallAdvice2_a1Activity extends BaseActivity {

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the helper controls closing.
        BackButtonAdHelper.showBackButtonAd(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_advice2_a1);

        AppConfig config = AdUtils.adConfig;
        // Banner ads only for a trimmed isPreloadNativeAds of exactly "1"; a null config or blank text
        // selects the fallback branch.
        if (config != null && config.isPreloadNativeAds != null && config.isPreloadNativeAds.trim().length() > 0 && AdUtils.adConfig.isPreloadNativeAds.trim().equals("1")) {
            AdUtils.showBannerAds(this, (LinearLayout) findViewById(R.id.adsLayout1), 1, false);
            // Group-two slot values are used in both branches: 1 and false, then 1 and true.
            AdUtils.showBannerAds(this, (LinearLayout) findViewById(R.id.adsLayout2), 1, true);

        } else {
            AdUtils.showFallbackAds(this, (LinearLayout) findViewById(R.id.adsLayout1), 1, false);
            AdUtils.showFallbackAds(this, (LinearLayout) findViewById(R.id.adsLayout2), 1, true);
        }

        // Registration runs on every creation, after the ad setup.
        AdFlags.activities.add(this);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow shares the hardware back path.
                onBackPressed();
            }
        });

        findViewById(R.id.iv_advice_banner2_a21).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This crosses into group one at its a1 step, so the user continues through
                // CallAdvice1_a2Activity to SelectRoomActivity from there.
                AdUtils.openActivityWithAd(CallAdvice2_a1Activity.this, new Intent(CallAdvice2_a1Activity.this, CallAdvice1_a1Activity.class));
            }
        });

        findViewById(R.id.iv_advice_banner2_a22).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This opens the group-one leaf screen, which has no forward link, so the user can
                // only go back from it.
                AdUtils.openActivityWithAd(CallAdvice2_a1Activity.this, new Intent(CallAdvice2_a1Activity.this, CallAdvice1_c1Activity.class));
            }
        });
    }
}
