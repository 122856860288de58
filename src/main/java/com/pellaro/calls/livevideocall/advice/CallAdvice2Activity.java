/*
 * Hub of the second advice group. It fills two ad slots, registers itself in AdFlags.activities
 * and routes its two banners to CallAdvice2_a1Activity and CallAdvice2_b1Activity through
 * AdUtils.openActivityWithAd. Back navigation from either the arrow or the system key goes through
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

public class CallAdvice2Activity extends BaseActivity {

    @Override
    public void onBackPressed() {
        // No super call, so whether the screen finishes is up to BackButtonAdHelper.
        BackButtonAdHelper.showBackButtonAd(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById below relies on this layout already being set.
        setContentView(R.layout.activity_call_advice2);

        AppConfig config = AdUtils.adConfig;
        // Banner ads only when isPreloadNativeAds trims to "1"; a null config, null or blank text, or any
        // other value uses showFallbackAds.
        if (config != null && config.isPreloadNativeAds != null && config.isPreloadNativeAds.trim().length() > 0 && AdUtils.adConfig.isPreloadNativeAds.trim().equals("1")) {
            AdUtils.showBannerAds(this, (LinearLayout) findViewById(R.id.adsLayout1), 1, false);
            // This group passes 1 to both slots, with false and then true. The first group's hub
            // passes 3 to the second slot.
            AdUtils.showBannerAds(this, (LinearLayout) findViewById(R.id.adsLayout2), 1, true);

        } else {
            AdUtils.showFallbackAds(this, (LinearLayout) findViewById(R.id.adsLayout1), 1, false);
            AdUtils.showFallbackAds(this, (LinearLayout) findViewById(R.id.adsLayout2), 1, true);
        }

        // Each onCreate adds this instance once more, after the ads are requested.
        AdFlags.activities.add(this);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.iv_advice_banner2_a1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CallAdvice2Activity.this, CallAdvice2_a1Activity.class);
                // The launch goes through openActivityWithAd with a freshly built Intent on every
                // tap.
                AdUtils.openActivityWithAd(CallAdvice2Activity.this, intent);
            }
        });

        findViewById(R.id.iv_advice_banner2_b1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second banner opens the other group-two branch screen.
                Intent intent = new Intent(CallAdvice2Activity.this, CallAdvice2_b1Activity.class);
                AdUtils.openActivityWithAd(CallAdvice2Activity.this, intent);
            }
        });
    }
}
