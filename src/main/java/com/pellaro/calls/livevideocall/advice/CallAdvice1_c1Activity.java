/*
 * Leaf screen of the first advice group. It shows two ad slots and registers in AdFlags.activities
 * but has no forward link, so the only way out is back through BackButtonAdHelper.
 */
package com.pellaro.calls.livevideocall.advice;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.pellaro.calls.livevideocall.activity.BaseActivity;
import com.pellaro.livevideocall.R;

import app.ads.AdUtils;
import app.ads.AppConfig;
import app.ads.BackButtonAdHelper;
import lib.internal.app.ads.state.AdFlags;

public class CallAdvice1_c1Activity extends BaseActivity {

    @Override
    public void onBackPressed() {
        // Without a super call, the helper decides whether the screen closes.
        BackButtonAdHelper.showBackButtonAd(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_advice1_c1);

        AppConfig config = AdUtils.adConfig;
        // Trimmed isPreloadNativeAds must equal "1" for banner ads; null or blank values take the fallback.
        if (config != null && config.isPreloadNativeAds != null && config.isPreloadNativeAds.trim().length() > 0 && AdUtils.adConfig.isPreloadNativeAds.trim().equals("1")) {
            AdUtils.showBannerAds(this, (LinearLayout) findViewById(R.id.adsLayout1), 1, false);
            // Unlike the group-one hub, the second slot here is passed 1 rather than 3, in both
            // the banner and the fallback branch.
            AdUtils.showBannerAds(this, (LinearLayout) findViewById(R.id.adsLayout2), 1, true);

        } else {
            AdUtils.showFallbackAds(this, (LinearLayout) findViewById(R.id.adsLayout1), 1, false);
            AdUtils.showFallbackAds(this, (LinearLayout) findViewById(R.id.adsLayout2), 1, true);
        }

        // An entry is added on each creation, after the ad requests.
        AdFlags.activities.add(this);

        // The back arrow is the only click handler on this screen, and it routes into
        // onBackPressed.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
