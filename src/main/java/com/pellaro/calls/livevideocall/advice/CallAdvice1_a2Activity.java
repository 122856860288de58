/*
 * Last step of the first advice chain; its only banner leads out of the advice screens into
 * SelectRoomActivity. Several paths converge here: CallAdvice1_a1Activity, the b1 banner of
 * CallAdvice1Activity, and CallAdvice2_b1Activity. Ads are set up and the screen registers in
 * AdFlags.activities before any listener is attached.
 */
package com.pellaro.calls.livevideocall.advice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.pellaro.calls.livevideocall.activity.BaseActivity;
import com.pellaro.calls.livevideocall.activity.SelectRoomActivity;
import com.pellaro.livevideocall.R;

import app.ads.AdUtils;
import app.ads.AppConfig;
import app.ads.BackButtonAdHelper;
import lib.internal.app.ads.state.AdFlags;

public class CallAdvice1_a2Activity extends BaseActivity {

    @Override
    public void onBackPressed() {
        // super.onBackPressed is skipped, so closing the screen depends on BackButtonAdHelper.
        BackButtonAdHelper.showBackButtonAd(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_advice1_a2);

        AppConfig config = AdUtils.adConfig;
        // Banner ads need config, non-null isPreloadNativeAds and a trimmed value of exactly "1"; every
        // other case, including a missing config, uses the fallback slots.
        if (config != null && config.isPreloadNativeAds != null && config.isPreloadNativeAds.trim().length() > 0 && AdUtils.adConfig.isPreloadNativeAds.trim().equals("1")) {
            // These are the same slot values as the other group-one screens: 1 and false, then 3
            // and true. adsLayout1 and adsLayout2 must be LinearLayouts in
            // activity_call_advice1_a2, or the casts throw.
            AdUtils.showBannerAds(this, (LinearLayout) findViewById(R.id.adsLayout1), 1, false);
            AdUtils.showBannerAds(this, (LinearLayout) findViewById(R.id.adsLayout2), 3, true);

        } else {
            AdUtils.showFallbackAds(this, (LinearLayout) findViewById(R.id.adsLayout1), 1, false);
            AdUtils.showFallbackAds(this, (LinearLayout) findViewById(R.id.adsLayout2), 3, true);
        }


        // The screen is added to the shared collection on each onCreate, after ad setup.
        AdFlags.activities.add(this);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.iv_advice_banner1_a3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This ends the advice flow: the target is the room picker in the activity package
                // rather than another advice screen.
                Intent intent = new Intent(CallAdvice1_a2Activity.this, SelectRoomActivity.class);
                AdUtils.openActivityWithAd(CallAdvice1_a2Activity.this, intent);
            }
        });
    }
}
