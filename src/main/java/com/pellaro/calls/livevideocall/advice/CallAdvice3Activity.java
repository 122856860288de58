/*
 * Single-step advice screen. After the usual ad setup and registration in AdFlags.activities, its
 * one banner goes straight to SelectRoomActivity, and back presses go to BackButtonAdHelper.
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

public class CallAdvice3Activity extends BaseActivity {

    @Override
    public void onBackPressed() {
        // super.onBackPressed is skipped; the helper controls closing.
        BackButtonAdHelper.showBackButtonAd(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_advice3);

        AppConfig config = AdUtils.adConfig;
        // Banner ads need a non-null config and an isPreloadNativeAds that trims to "1"; anything else takes
        // showFallbackAds.
        if (config != null && config.isPreloadNativeAds != null && config.isPreloadNativeAds.trim().length() > 0 && AdUtils.adConfig.isPreloadNativeAds.trim().equals("1")) {
            AdUtils.showBannerAds(this, (LinearLayout) findViewById(R.id.adsLayout1), 1, false);
            // This uses the group-one slot pairing of 1/false and 3/true, not the 1/1 pairing of
            // group two.
            AdUtils.showBannerAds(this, (LinearLayout) findViewById(R.id.adsLayout2), 3, true);

        } else {
            AdUtils.showFallbackAds(this, (LinearLayout) findViewById(R.id.adsLayout1), 1, false);
            AdUtils.showFallbackAds(this, (LinearLayout) findViewById(R.id.adsLayout2), 3, true);
        }

        // An entry is added on every onCreate, after the ads are requested.
        AdFlags.activities.add(this);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow shares the hardware back path.
                onBackPressed();
            }
        });

        findViewById(R.id.iv_advice_banner3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new Intent per tap is passed to openActivityWithAd instead of being started
                // directly.
                Intent intent = new Intent(CallAdvice3Activity.this, SelectRoomActivity.class);
                AdUtils.openActivityWithAd(CallAdvice3Activity.this, intent);
            }
        });
    }
}
