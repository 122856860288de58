/*
 * Shows one profile passed in as a JSON string under the USER_DATA_KEY intent extra. The drawable
 * named by its "profile" field is loaded by Glide into the circle image, and name, age and country
 * fill three text views. One ad slot is loaded with the same config test the dating screen uses,
 * and this activity is appended to the shared AdFlags activity list. The start-video-call view
 * gets UserProfileActionClickListener, performAction requests call permissions, and back goes
 * through the ad helper.
 */
package com.pellaro.calls.livevideocall.dating_with_girl;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellaro.calls.livevideocall.activity.BaseActivity;
import com.pellaro.livevideocall.R;

import app.ads.AdUtils;
import app.ads.BackButtonAdHelper;
import app.dating.UserProfileActionClickListener;
import app.dating.UserProfileBackClickListener;
import lib.internal.app.ads.state.AdFlags;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends BaseActivity {

    public CircleImageView profileImage;
    public TextView nameText;
    public TextView ageText;
    public TextView countryText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        if (AdUtils.adConfig != null && AdUtils.adConfig.isPreloadNativeAds != null && AdUtils.adConfig.isPreloadNativeAds.trim().length() > 0 && AdUtils.adConfig.isPreloadNativeAds.trim().equals("1")) {
            AdUtils.showBannerAds(UserProfileActivity.this, findViewById(R.id.adsLayout), 1, false);
        } else {
            AdUtils.showFallbackAds(UserProfileActivity.this, findViewById(R.id.adsLayout), 1, false);
        }
        // initActivities runs before add so the shared list is ready. Each onCreate of this screen
        // appends its own instance.
        AdFlags.initActivities();
        AdFlags.activities.add(this);

        profileImage = findViewById(R.id.civ_user_profile);
        nameText = findViewById(R.id.tv_user_name);
        ageText = findViewById(R.id.tv_user_age);
        countryText = findViewById(R.id.tv_user_country);

        // With no extra, or with JSON that fails to parse (only printed), every view keeps its
        // layout default.
        if (getIntent() != null && getIntent().getStringExtra("USER_DATA_KEY") != null) {
            try {
                JSONObject json = new JSONObject(getIntent().getStringExtra("USER_DATA_KEY"));

                // optString returns "" for a missing key. Missing name, age or country therefore
                // show as empty text, and a missing profile falls through to ic_profile1.
                String profileImageStr = json.optString("profile");
                String name = json.optString("name");
                String age = json.optString("age");
                String country = json.optString("country");

                // Set profile image
                int imageId;
                if (profileImageStr.length() > 0) {
                    // getIdentifier looks up a drawable by its resource name in this package and
                    // returns 0 when no such drawable exists.
                    imageId = getResources().getIdentifier(profileImageStr, "drawable", getPackageName());
                } else {
                    imageId = R.drawable.ic_profile1;
                }
                Glide.with(this).load(imageId).into(profileImage);

                // Set other information
                nameText.setText(name);
                ageText.setText(age);
                countryText.setText(country);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        // Handle back click event
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new UserProfileBackClickListener(this));

        // Handle user profile action click event
        View ivStartVideoCall = findViewById(R.id.iv_start_video_call);
        ivStartVideoCall.setOnClickListener(new UserProfileActionClickListener(this));
    }

    /**
     * The profile's video call button: the call starts through the permission request.
     */
    public void performAction() {
        requestCallPermissions();
    }

    @Override
    public void onBackPressed() {
        BackButtonAdHelper.showBackButtonAd(UserProfileActivity.this);
    }
}
