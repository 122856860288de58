/*
 * Age-range step of the call flow. Any tap that reaches onClick opens SelectRoomActivity through
 * AdUtils.openActivityWithAd, passing no extras, so the chosen range is not sent on. The screen
 * adds itself to the shared AdFlags.activities list, and its back icon uses
 * SelectAgeRangeBackListener while the back key uses BackButtonAdHelper.
 */
package com.pellaro.calls.livevideocall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.pellaro.livevideocall.R;

import app.ads.AdUtils;
import app.ads.BackButtonAdHelper;
import app.call.listener.SelectAgeRangeBackListener;
import lib.internal.app.ads.state.AdFlags;

public class SelectAgeRangeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onBackPressed() {
        BackButtonAdHelper.showBackButtonAd(SelectAgeRangeActivity.this);
    }

    @Override
    public void onClick(View view) {
        // Whichever view is tapped, the result is the same plain intent.
        AdUtils.openActivityWithAd(SelectAgeRangeActivity.this, new Intent(SelectAgeRangeActivity.this, SelectRoomActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_age_range);

        if (AdUtils.adConfig != null && AdUtils.adConfig.isPreloadNativeAds != null &&
                AdUtils.adConfig.isPreloadNativeAds.trim().length() > 0 && AdUtils.adConfig.isPreloadNativeAds.trim().equals("1")) {
            AdUtils.showBannerAds(SelectAgeRangeActivity.this, findViewById(R.id.adsLayout), 1, false);
        } else {
            AdUtils.showFallbackAds(SelectAgeRangeActivity.this, findViewById(R.id.adsLayout), 1, false);
        }

        // Added on every creation, so a recreated screen is listed once per instance.
        AdFlags.activities.add(SelectAgeRangeActivity.this);

        // The layouts get no listener here: their android:onClick sends each tap to onClick, which
        // does not record the chosen range.
        LinearLayout ageRange1Layout = findViewById(R.id.ly_age_range1);
        LinearLayout ageRange2Layout = findViewById(R.id.ly_age_range2);
        LinearLayout ageRange3Layout = findViewById(R.id.ly_age_range3);
        LinearLayout ageRange4Layout = findViewById(R.id.ly_age_range4);
        LinearLayout ageRange5Layout = findViewById(R.id.ly_age_range5);

        // The back icon gets its own listener class instead of calling onBackPressed, so the icon
        // and the back key may not behave alike.
        findViewById(R.id.iv_back).setOnClickListener(
                new SelectAgeRangeBackListener(SelectAgeRangeActivity.this));
    }
}
