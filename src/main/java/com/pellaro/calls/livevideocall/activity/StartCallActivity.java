/*
 * Builds the start-call screen in one of two modes, chosen by the "TYPE" intent extra. "CALL"
 * shows the call options, and any other value shows the advice view with a second ad slot. In both
 * modes, the same config flag picks fallback ads or banner ads. Every tappable view gets a
 * listener object that holds this activity. On each resume, the screen shows a pending message
 * from AppSettings once and refreshes ads once while AdFlags.refreshAds is set.
 */
package com.pellaro.calls.livevideocall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellaro.livevideocall.R;

import app.ads.AdUtils;
import app.ads.BackButtonAdHelper;
import app.call.listener.Advice1ClickListener;
import app.call.listener.Advice4ClickListener;
import app.call.listener.Advice2ClickListener;
import app.call.listener.Advice3ClickListener;
import app.call.listener.JoinCallClickListener;
import app.call.listener.JoinRoomClickListener;
import app.call.listener.OpenSelectAgeRangeListener;
import app.call.listener.OpenSelectRoomListener;
import app.call.listener.StartCallBackListener;
import lib.internal.app.ads.state.AdFlags;
import app.config.AppSettings;

public class StartCallActivity extends BaseActivity {

    public TextView titleView, adviceTitleView;
    public LinearLayout startCallLayout, adviceLayout;

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called here, so leaving the screen is left to
        // BackButtonAdHelper.
        BackButtonAdHelper.showBackButtonAd(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_call);

        //Banner ADs
        if (AdUtils.adConfig != null && AdUtils.adConfig.isPreloadNativeAds != null && AdUtils.adConfig.isPreloadNativeAds.trim().length() > 0 && AdUtils.adConfig.isPreloadNativeAds.trim().equals("1")) {
            // Reached only when isPreloadNativeAds trims to exactly "1". A null config, a null or
            // blank value, or any other text uses the banner call below.
            AdUtils.showFallbackAds(this, (LinearLayout) findViewById(R.id.adsLayout),2,false);

        } else {
            AdUtils.showBannerAds(this, (LinearLayout) findViewById(R.id.adsLayout),2,false);
        }

        titleView = findViewById(R.id.tv_title);
        startCallLayout = findViewById(R.id.ly_start_call);
        adviceTitleView = findViewById(R.id.tv_advice_title);
        adviceLayout = findViewById(R.id.ly_advice);


        // With no intent or no TYPE extra, the layout keeps its inflated visibility and adsLayout2
        // gets no ad.
        if (getIntent() != null && getIntent().getStringExtra("TYPE") != null) {
            // The comparison is case-sensitive, so every non-null TYPE other than "CALL", such as
            // "call", takes the advice branch.
            if (getIntent().getStringExtra("TYPE").equals("CALL")) {
                titleView.setText(getResources().getString(R.string.start_video_call));
                startCallLayout.setVisibility(View.VISIBLE);
                // This may be overridden a few lines below when advice is turned off in the
                // config.
                adviceTitleView.setVisibility(View.VISIBLE);

                // Advice is shown in call mode only when isAdviceButtonShow is exactly 1; a null
                // config hides it too.
                if (AdUtils.adConfig != null && AdUtils.adConfig.isAdviceButtonShow == 1) {
                    adviceTitleView.setVisibility(View.VISIBLE);
                    adviceLayout.setVisibility(View.VISIBLE);
                } else {
                    adviceTitleView.setVisibility(View.GONE);
                    adviceLayout.setVisibility(View.GONE);
                }

            } else {
                // In advice mode the second slot, adsLayout2, is filled with arguments 1 and true,
                // while the top slot keeps 2 and false.
                titleView.setText(getResources().getString(R.string.call_advice));
                startCallLayout.setVisibility(View.GONE);
                adviceTitleView.setVisibility(View.GONE);

                //Banner ADs
                if (AdUtils.adConfig != null && AdUtils.adConfig.isPreloadNativeAds != null && AdUtils.adConfig.isPreloadNativeAds.trim().length() > 0 && AdUtils.adConfig.isPreloadNativeAds.trim().equals("1")) {
                    AdUtils.showFallbackAds(this, (LinearLayout) findViewById(R.id.adsLayout2),1,true);
                } else {
                    AdUtils.showBannerAds(this, (LinearLayout) findViewById(R.id.adsLayout2),1,true);
                }
            }
        }

        // Listeners are attached in both modes, so views hidden with GONE still have handlers but
        // cannot be tapped.
        findViewById(R.id.iv_back).setOnClickListener(new StartCallBackListener(StartCallActivity.this));
        findViewById(R.id.ly_call_room).setOnClickListener(new OpenSelectRoomListener(StartCallActivity.this));
        findViewById(R.id.ly_random_call).setOnClickListener(new JoinCallClickListener(StartCallActivity.this));
        findViewById(R.id.ly_stranger_call).setOnClickListener(new OpenSelectAgeRangeListener(StartCallActivity.this));

        findViewById(R.id.iv_advice_banner1).setOnClickListener(new Advice1ClickListener(StartCallActivity.this));
        findViewById(R.id.iv_advice_banner2).setOnClickListener(new Advice2ClickListener(StartCallActivity.this));
        findViewById(R.id.iv_join_live_room).setOnClickListener(new JoinRoomClickListener(StartCallActivity.this));
        findViewById(R.id.iv_advice_banner3).setOnClickListener(new Advice3ClickListener(StartCallActivity.this));
        findViewById(R.id.iv_advice_banner4).setOnClickListener(new Advice4ClickListener(StartCallActivity.this));

    }

    @Override
    public void onResume() {
        super.onResume();
        // A success value of "0" shows AppSettings.message. Resetting success to "" keeps the
        // dialog from showing again on later resumes.
        if (AppSettings.success.equals("0")) {
            showMessageDialog(AppSettings.message);
            AppSettings.success = "";
        }

        // refreshAds is a shared static flag. Clearing it after the refresh makes this run once
        // until other code sets it again.
        if (AdFlags.refreshAds) {
            AdUtils.refreshAds(this);
            AdUtils.showAppAds(this);
            AdFlags.refreshAds = false;
        }
    }

}
