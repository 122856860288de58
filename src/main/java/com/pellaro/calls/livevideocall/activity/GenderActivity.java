package com.pellaro.calls.livevideocall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellaro.livevideocall.R;

import app.ads.AdUtils;
import app.ads.AppConfig;
import app.ads.BackButtonAdHelper;

/**
 * Lets the user pick a gender, stored under genderKey with a default of maleKey. This is either a
 * step before AgeActivity or an editor opened from settings.
 */
public class GenderActivity extends BaseActivity {

    /**
     * A static handle to the latest instance that other screens can reach; cleared when that
     * instance is destroyed.
     */
    public static GenderActivity instance;

    public LinearLayout femaleLayout, maleLayout;
    public ImageView femaleSelectIcon, maleSelectIcon;
    public TextView nextText;

    @Override
    public void onBackPressed() {
        // Back always goes through the ad helper instead of plain finish.
        BackButtonAdHelper.showBackButtonAd(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gender);
        instance = this;

        LinearLayout adsLayout = (LinearLayout) findViewById(R.id.adsLayout);
        AppConfig config = AdUtils.adConfig;
        // A banner ad is shown only when isPreloadNativeAds trims to exactly "1". Any other value, or a
        // missing config, shows a native ad.
        if (config != null && config.isPreloadNativeAds != null && config.isPreloadNativeAds.trim().length() > 0 && AdUtils.adConfig.isPreloadNativeAds.trim().equals("1")) {
            AdUtils.showBannerAds(this, adsLayout, 1, false);
        } else {
            AdUtils.showFallbackAds(this, adsLayout, 1, false);
        }

        femaleLayout = (LinearLayout) findViewById(R.id.ly_female_select);
        maleLayout = (LinearLayout) findViewById(R.id.ly_male_select);

        femaleSelectIcon = (ImageView) findViewById(R.id.iv_female_select);
        maleSelectIcon = (ImageView) findViewById(R.id.iv_male_select);

        nextText = (TextView) findViewById(R.id.tv_next);

        SharedPreferences preferences = getSharedPreferences("my_pref_av", MODE_PRIVATE);
        String selection = preferences.getString(genderKey, maleKey);
        // An unknown stored value leaves both layouts at their layout defaults.
        if (selection != null) {
            if (selection.equals(maleKey)) {
                maleLayout.setVisibility(View.VISIBLE);
                femaleLayout.setVisibility(View.GONE);
            } else if (selection.equals(femaleKey)) {
                femaleLayout.setVisibility(View.VISIBLE);
                maleLayout.setVisibility(View.GONE);
            }
        }

        // A live settings instance means this screen is editing, not onboarding, so the button
        // becomes "save" and back is used instead of moving forward.
        if (SettingsActivity.settingsInstance != null) {
            nextText.setText("save");
        }

        maleSelectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maleLayout.setVisibility(View.VISIBLE);
                femaleLayout.setVisibility(View.GONE);
                AdUtils.savePref(GenderActivity.this, genderKey, maleKey);
            }
        });

        femaleSelectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                femaleLayout.setVisibility(View.VISIBLE);
                maleLayout.setVisibility(View.GONE);
                AdUtils.savePref(GenderActivity.this, genderKey, femaleKey);
            }
        });

        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String selection = AdUtils.getPref(GenderActivity.this, genderKey, maleKey);
                // Only an explicitly empty stored value is replaced. The default male is then
                // written so later screens find a value.
                if (selection != null && selection.equals("")) {
                    AdUtils.savePref(GenderActivity.this, genderKey, maleKey); // set default as male
                }

                if (SettingsActivity.settingsInstance != null) {
                    onBackPressed();
                } else {
                    Intent intent = new Intent(GenderActivity.this, AgeActivity.class);
                    AdUtils.openActivityWithAd(GenderActivity.this, intent);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the static field does not keep a destroyed screen alive.
        if (instance == this) {
            instance = null;
        }
    }
}
