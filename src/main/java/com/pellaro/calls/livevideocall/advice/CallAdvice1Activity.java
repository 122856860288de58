/*
 * Hub screen of the first advice group. It inflates its layout, fills two ad slots, adds itself to
 * the shared AdFlags.activities collection and wires four tap targets. Both the back arrow and the
 * system back key go to BackButtonAdHelper. The three banners open CallAdvice1_a1Activity,
 * CallAdvice1_a2Activity or CallAdvice1_c1Activity through AdUtils.openActivityWithAd.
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

public class CallAdvice1Activity extends BaseActivity {

    @Override
    public void onBackPressed() {
        BackButtonAdHelper.showBackButtonAd(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before the findViewById calls below, because those views exist only once
        // the layout is set.
        setContentView(R.layout.activity_call_advice1);

        AppConfig config = AdUtils.adConfig;
        // Banner ads only when isPreloadNativeAds trims to exactly "1"; a null config, null text, blank
        // text or any other value such as " 2 " falls to the fallback branch.
        if (config != null && config.isPreloadNativeAds != null && config.isPreloadNativeAds.trim().length() > 0 && AdUtils.adConfig.isPreloadNativeAds.trim().equals("1")) {
            // Both branches pass the same slot arguments: 1 and false for the first slot, 3 and
            // true for the second. The config therefore only switches between banner and fallback
            // loading. Each cast requires the id to be a LinearLayout in this layout, or onCreate
            // throws ClassCastException.
            AdUtils.showBannerAds(this, (LinearLayout) findViewById(R.id.adsLayout1), 1, false);
            AdUtils.showBannerAds(this, (LinearLayout) findViewById(R.id.adsLayout2), 3, true);

        } else {
            AdUtils.showFallbackAds(this, (LinearLayout) findViewById(R.id.adsLayout1), 1, false);
            AdUtils.showFallbackAds(this, (LinearLayout) findViewById(R.id.adsLayout2), 3, true);
        }


        // Registration happens after the ads are requested. Each onCreate adds another entry, so a
        // recreated screen is added again.
        AdFlags.activities.add(this);

        // The on-screen arrow reuses onBackPressed, so it gets the same BackButtonAdHelper
        // handling as the hardware key.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.iv_advice_banner1_a1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new Intent is built on each tap and handed to openActivityWithAd instead of
                // being started directly.
                AdUtils.openActivityWithAd(CallAdvice1Activity.this, new Intent(CallAdvice1Activity.this, CallAdvice1_a1Activity.class));
            }
        });

        findViewById(R.id.iv_advice_banner1_b1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The b1 banner opens CallAdvice1_a2Activity, the same screen that
                // CallAdvice1_a1Activity leads to.
                AdUtils.openActivityWithAd(CallAdvice1Activity.this, new Intent(CallAdvice1Activity.this, CallAdvice1_a2Activity.class));
            }
        });

        findViewById(R.id.iv_advice_banner1_c1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This opens the group-one leaf screen, which has no forward link of its own.
                AdUtils.openActivityWithAd(CallAdvice1Activity.this, new Intent(CallAdvice1Activity.this, CallAdvice1_c1Activity.class));
            }
        });
    }
}
