/*
 * Sets up a screen with four ad slots and eleven image views. On create it fills the ad slots by
 * one of two loaders, chosen by the shared ad config. On resume it shows any message that
 * AppSettings has flagged, once, and reloads ads when a shared flag asks for it. onClick opens
 * SelectRoomActivity through an ad call and tags the intent with this class's simple name. The
 * back icon and the system back key are handled separately, and both lead through the ad helpers.
 */
package com.pellaro.calls.livevideocall.dating_with_girl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pellaro.calls.livevideocall.activity.BaseActivity;
import com.pellaro.calls.livevideocall.activity.SelectRoomActivity;
import com.pellaro.livevideocall.R;

import app.ads.AdUtils;
import app.ads.BackButtonAdHelper;
import app.dating.DatingBackClickListener;
import lib.internal.app.ads.state.AdFlags;
import app.config.AppSettings;

public class DatingWithGirlActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dating_with_girl);

        // The alternate ad loader is used only when isPreloadNativeAds, after trimming, is exactly "1". A
        // null config or any other value falls back to loadAd.
        if (AdUtils.adConfig != null && AdUtils.adConfig.isPreloadNativeAds != null && AdUtils.adConfig.isPreloadNativeAds.trim().length() > 0 && AdUtils.adConfig.isPreloadNativeAds.trim().equals("1")) {
            // The slot-to-argument pairing matches the fallback branch exactly, so the two
            // branches differ only in which AdUtils loader fills the four layouts.
            AdUtils.showBannerAds(DatingWithGirlActivity.this, findViewById(R.id.adsLayout1), 1, false);
            AdUtils.showBannerAds(DatingWithGirlActivity.this, findViewById(R.id.adsLayout2), 1, true);
            AdUtils.showBannerAds(DatingWithGirlActivity.this, findViewById(R.id.adsLayout3), 2, true);
            AdUtils.showBannerAds(DatingWithGirlActivity.this, findViewById(R.id.adsLayout4), 2, true);
        } else {
            AdUtils.showFallbackAds(DatingWithGirlActivity.this, findViewById(R.id.adsLayout1), 1, false);
            AdUtils.showFallbackAds(DatingWithGirlActivity.this, findViewById(R.id.adsLayout2), 1, true);
            AdUtils.showFallbackAds(DatingWithGirlActivity.this, findViewById(R.id.adsLayout3), 2, true);
            AdUtils.showFallbackAds(DatingWithGirlActivity.this, findViewById(R.id.adsLayout4), 2, true);
        }

        ImageView ivDatingGirl1 = findViewById(R.id.iv_dating_girl1);
        ImageView ivDatingGirl2 = findViewById(R.id.iv_dating_girl2);
        ImageView ivDatingGirl3 = findViewById(R.id.iv_dating_girl3);
        ImageView ivDatingGirl4 = findViewById(R.id.iv_dating_girl4);
        ImageView ivDatingGirl5 = findViewById(R.id.iv_dating_girl5);
        ImageView ivDatingGirl6 = findViewById(R.id.iv_dating_girl6);
        ImageView ivDatingGirl7 = findViewById(R.id.iv_dating_girl7);
        ImageView ivDatingGirl8 = findViewById(R.id.iv_dating_girl8);
        ImageView ivDatingGirl9 = findViewById(R.id.iv_dating_girl9);
        ImageView ivDatingGirl10 = findViewById(R.id.iv_dating_girl10);
        ImageView ivDatingGirl11 = findViewById(R.id.iv_dating_girl11);

        ImageView ivBack = findViewById(R.id.iv_back);
        // The on-screen back icon goes through DatingBackClickListener. The system back key is
        // handled separately in onBackPressed below.
        ivBack.setOnClickListener(new DatingBackClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();

        // A success value of "0" marks a pending message. Setting success to the empty string
        // afterwards makes the dialog appear on one resume only. Because equals is called on
        // AppSettings.success itself, that field must not be null here.
        if (AppSettings.success.equals("0")) {
            showMessageDialog(AppSettings.message);
            AppSettings.success = "";
        }

        // adsReloadPending is static and shared, so clearing it after reloadAds and refreshAds
        // means only the first screen to resume after it is set does the reload.
        if (AdFlags.adsReloadPending) {
            AdUtils.reloadAds(DatingWithGirlActivity.this);
            AdUtils.refreshAds(DatingWithGirlActivity.this);
            AdFlags.adsReloadPending = false;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, SelectRoomActivity.class);
        // The extra's value is the string "DatingWithGirlActivity". The navigation is handed to
        // openActivityWithAd rather than started directly.
        intent.putExtra("FROM_DATING", DatingWithGirlActivity.class.getSimpleName());
        AdUtils.openActivityWithAd(DatingWithGirlActivity.this, intent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so whatever happens on back is left entirely to
        // showBackButtonAd.
        BackButtonAdHelper.showBackButtonAd(DatingWithGirlActivity.this);
    }
}
