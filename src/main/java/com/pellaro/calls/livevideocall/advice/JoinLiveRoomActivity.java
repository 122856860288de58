/*
 * Entry screen for joining a live room. It fills two ad slots, adds itself to AdFlags.activities
 * and offers three tiles that all open SelectRoomActivity through AdUtils.openActivityWithAd. The
 * three listeners differ only in the view they are attached to, so a change of destination has to
 * be made in each. Back presses from the arrow or the system key go to BackButtonAdHelper.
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

public class JoinLiveRoomActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        // No super call is made, so BackButtonAdHelper decides whether this screen finishes.
        BackButtonAdHelper.showBackButtonAd(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before findViewById, which needs the inflated activity_join_live_room
        // layout.
        setContentView(R.layout.activity_join_live_room);

        AppConfig config = AdUtils.adConfig;
        // Banner ads appear only when isPreloadNativeAds trims to exactly "1"; a null config, null or
        // whitespace-only text, or any other value picks the fallback ads for both slots.
        if (config != null && config.isPreloadNativeAds != null && config.isPreloadNativeAds.trim().length() > 0 && AdUtils.adConfig.isPreloadNativeAds.trim().equals("1")) {
            // The slot arguments are 1 and false, then 3 and true, in both branches. Both ids must
            // be LinearLayouts in this layout, or the casts throw ClassCastException.
            AdUtils.showBannerAds(this, (LinearLayout) findViewById(R.id.adsLayout1), 1, false);
            AdUtils.showBannerAds(this, (LinearLayout) findViewById(R.id.adsLayout2), 3, true);

        } else {
            AdUtils.showFallbackAds(this, (LinearLayout) findViewById(R.id.adsLayout1), 1, false);
            AdUtils.showFallbackAds(this, (LinearLayout) findViewById(R.id.adsLayout2), 3, true);
        }

        // Registration follows ad setup and repeats on each creation.
        AdFlags.activities.add(this);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow gets the same back-button ad handling as the hardware key.
                onBackPressed();
            }
        });

        findViewById(R.id.iv_join_live_room1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tile builds its own Intent with no extras, so all three start
                // SelectRoomActivity in the same way.
                Intent intent = new Intent(JoinLiveRoomActivity.this, SelectRoomActivity.class);
                AdUtils.openActivityWithAd(JoinLiveRoomActivity.this, intent);
            }
        });

        findViewById(R.id.iv_join_live_room2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JoinLiveRoomActivity.this, SelectRoomActivity.class);
                // This has the same target as the first tile and no extras.
                AdUtils.openActivityWithAd(JoinLiveRoomActivity.this, intent);
            }
        });

        findViewById(R.id.iv_join_live_room3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JoinLiveRoomActivity.this, SelectRoomActivity.class);
                // The third tile behaves the same as the other two and also opens
                // SelectRoomActivity.
                AdUtils.openActivityWithAd(JoinLiveRoomActivity.this, intent);
            }
        });
    }
}
