/*
 * Room step of the call flow. A tap that reaches onClick either opens FindUserActivity or asks for
 * call permissions, depending on the intent extra FROM_DATING. Like the age step, it registers
 * itself in AdFlags.activities, shows the configured ad, and sends the back key and the back icon
 * through different handlers.
 */
package com.pellaro.calls.livevideocall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.pellaro.calls.livevideocall.dating_with_girl.FindUserActivity;
import com.pellaro.livevideocall.R;

import app.ads.AdUtils;
import app.ads.BackButtonAdHelper;
import app.call.listener.SelectRoomBackListener;
import lib.internal.app.ads.state.AdFlags;

public class SelectRoomActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onBackPressed() {
        BackButtonAdHelper.showBackButtonAd(SelectRoomActivity.this);
    }

    @Override
    public void onClick(View view) {
        // Only the exact extra value "DatingWithGirlActivity" leads to FindUserActivity. A null
        // intent, a missing extra or any other value falls to the permission request.
        if (getIntent() != null && getIntent().getStringExtra("FROM_DATING") != null &&
                getIntent().getStringExtra("FROM_DATING").equals("DatingWithGirlActivity")) {
            AdUtils.openActivityWithAd(SelectRoomActivity.this, new Intent(SelectRoomActivity.this, FindUserActivity.class));
        } else {
            // This is the same inherited permission request MainActivity makes directly when
            // skipExtCallScreen is 1.
            requestCallPermissions();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_room);

        if (AdUtils.adConfig != null && AdUtils.adConfig.isPreloadNativeAds != null &&
                AdUtils.adConfig.isPreloadNativeAds.trim().length() > 0 && AdUtils.adConfig.isPreloadNativeAds.trim().equals("1")) {
            AdUtils.showBannerAds(SelectRoomActivity.this, findViewById(R.id.adsLayout), 1, false);
        } else {
            AdUtils.showFallbackAds(SelectRoomActivity.this, findViewById(R.id.adsLayout), 1, false);
        }

        // Each instance adds itself to the shared static list, as SelectAgeRangeActivity does.
        AdFlags.activities.add(SelectRoomActivity.this);

        LinearLayout joinRoom1Layout = findViewById(R.id.ly_join_room1);
        LinearLayout joinRoom2Layout = findViewById(R.id.ly_join_room2);
        LinearLayout joinRoom3Layout = findViewById(R.id.ly_join_room3);
        LinearLayout joinRoom4Layout = findViewById(R.id.ly_join_room4);
        LinearLayout joinRoom5Layout = findViewById(R.id.ly_join_room5);
        LinearLayout joinRoom6Layout = findViewById(R.id.ly_join_room6);

        findViewById(R.id.iv_back).setOnClickListener(new SelectRoomBackListener(SelectRoomActivity.this));
    }
}
