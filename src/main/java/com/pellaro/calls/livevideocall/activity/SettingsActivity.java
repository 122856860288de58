/*
 * Settings hub. It shows the saved name, age and gender from preferences "my_pref_av" and sends
 * each row tap through a single onClick switch on the view id. While alive it publishes itself in
 * settingsInstance, and NameActivity reads that field to switch into edit mode. onResume reloads
 * the stored values, so edits made on the name, age or gender screens appear on return. Most rows
 * open through AdUtils.openActivityWithAd; privacy, rate and share do not.
 */
package com.pellaro.calls.livevideocall.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellaro.livevideocall.R;

import app.ads.AdUtils;
import app.ads.BackButtonAdHelper;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy. While it is non-null, NameActivity saves and
     * returns here instead of moving on to GenderActivity.
     */
    public static SettingsActivity settingsInstance;
    public String savedUserName = "";
    public Integer userAge = 18;
    public String savedGender = maleKey;
    public ImageView backIcon;
    public TextView userNameText;
    public TextView genderText;
    public TextView ageText;
    public LinearLayout userDataLayout;
    public LinearLayout nameLayout;
    public LinearLayout genderLayout;
    public LinearLayout ageLayout;
    public LinearLayout languageLayout;
    public LinearLayout rateLayout;
    public LinearLayout shareLayout;
    public LinearLayout privacyLayout;

    /**
     * Reads all three values from preferences and writes them into the text views, so it must run
     * after the views are looked up. The age falls back to 18; a stored 25 shows as "25 " followed
     * by the year string. The gender falls back to the literal "MALE".
     */
    public final void loadUserData() {
        savedUserName = getSharedPreferences("my_pref_av", MODE_PRIVATE).getString(usernameKey, "");
        userAge = getSharedPreferences("my_pref_av", MODE_PRIVATE).getInt(ageKey, 18);
        savedGender = getSharedPreferences("my_pref_av", MODE_PRIVATE).getString(genderKey, "MALE");

        if (savedUserName != null) {
            userNameText.setText(savedUserName);
        }
        if (userAge != null) {
            ageText.setText(userAge + " " + getResources().getString(R.string.year));
        }
        if (savedGender != null) {
            genderText.setText(savedGender);
        }
    }

    @Override
    public void onBackPressed() {
        BackButtonAdHelper.showBackButtonAd(SettingsActivity.this);
    }

    @SuppressLint({"NonConstantResourceId"})
    @Override
    public void onClick(View view) {
        // Back and all seven rows share this handler because onCreate registers this activity as
        // their listener.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                return;

            case R.id.ly_age:
                AdUtils.openActivityWithAd(SettingsActivity.this, new Intent(SettingsActivity.this, AgeActivity.class));
                return;

            case R.id.ly_gender:
                AdUtils.openActivityWithAd(SettingsActivity.this, new Intent(SettingsActivity.this, GenderActivity.class));
                return;

            case R.id.ly_language:
                AdUtils.openActivityWithAd(SettingsActivity.this, new Intent(SettingsActivity.this, LanguageListActivity.class));
                return;

            case R.id.ly_name:
                AdUtils.openActivityWithAd(SettingsActivity.this, new Intent(SettingsActivity.this, NameActivity.class));
                return;

            case R.id.ly_privacy:
                // The privacy page opens without the ad wrapper, and the rate row opens the store
                // directly.
                startActivity(new Intent(SettingsActivity.this, TermsAndConditionsActivity.class));
                return;

            case R.id.ly_rate:
                AdUtils.openStore(SettingsActivity.this, getPackageName());
                return;

            case R.id.ly_share:
                try {
                    // The shared text is share_text, a blank line, then this app's store link
                    // built from its package name.
                    String shareMessage = getResources().getString(R.string.share_text) + "\n\n";
                    Intent share = new Intent();
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, shareMessage + "https://play.google.com/store/apps/details?id=" + getPackageName());
                    share.setType("text/plain");
                    startActivity(Intent.createChooser(share, "Share this via"));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        settingsInstance = this;

        // Ads are preloaded before the banner or fallback ad is placed in the layout.
        AdUtils.preloadAds(SettingsActivity.this);

        if (AdUtils.adConfig != null && AdUtils.adConfig.isPreloadNativeAds != null &&
                AdUtils.adConfig.isPreloadNativeAds.trim().length() > 0 && AdUtils.adConfig.isPreloadNativeAds.trim().equals("1")) {
            AdUtils.showBannerAds(SettingsActivity.this, findViewById(R.id.adsLayout), 1, false);
        } else {
            AdUtils.showFallbackAds(SettingsActivity.this, findViewById(R.id.adsLayout), 1, false);
        }

        backIcon = findViewById(R.id.iv_back);
        userNameText = findViewById(R.id.tv_user_name2);
        genderText = findViewById(R.id.tv_gender);
        ageText = findViewById(R.id.tv_age);
        userDataLayout = findViewById(R.id.ly_user_data);
        nameLayout = findViewById(R.id.ly_name);
        genderLayout = findViewById(R.id.ly_gender);
        ageLayout = findViewById(R.id.ly_age);
        languageLayout = findViewById(R.id.ly_language);
        rateLayout = findViewById(R.id.ly_rate);
        shareLayout = findViewById(R.id.ly_share);
        privacyLayout = findViewById(R.id.ly_privacy);

        // The user data block is hidden when skipLogin is 1.
        if (AdUtils.adConfig != null && AdUtils.adConfig.skipLogin == 1) {
            userDataLayout.setVisibility(View.GONE);
        } else {
            userDataLayout.setVisibility(View.VISIBLE);
        }

        backIcon.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);

        // Runs after every view is found, because loadUserData writes into the text views. Since
        // onResume also calls it, it runs twice on first start.
        loadUserData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the field null, any NameActivity opened later takes its onboarding mode.
        settingsInstance = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up values saved by AgeActivity, GenderActivity or NameActivity while this screen
        // was in the background.
        loadUserData();
    }
}
