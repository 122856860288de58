package com.pellaro.calls.livevideocall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellaro.livevideocall.R;

import app.ads.AdUtils;
import app.ads.BackButtonAdHelper;

/**
 * Collects the user's age, stored as an int under ageKey. This is either the last onboarding step,
 * after GenderActivity, or an editor opened from settings.
 */
public class AgeActivity extends BaseActivity {
    public EditText ageEditText;
    public TextView nextText;

    @Override
    public void onBackPressed() {
        BackButtonAdHelper.showBackButtonAd(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age);

        LinearLayout adsLayout = findViewById(R.id.adsLayout);
        if (AdUtils.adConfig != null && AdUtils.adConfig.isPreloadNativeAds != null &&
                AdUtils.adConfig.isPreloadNativeAds.trim().length() > 0 && AdUtils.adConfig.isPreloadNativeAds.trim().equals("1")) {
            AdUtils.showBannerAds(this, adsLayout, 1, false);
        } else {
            AdUtils.showFallbackAds(this, adsLayout, 1, false);
        }

        ageEditText = findViewById(R.id.et_user_age);
        nextText = findViewById(R.id.tv_next);

        // A previously saved age is prefilled.
        if (getSharedPreferences("my_pref_av", MODE_PRIVATE).contains(ageKey)) {
            ageEditText.setText(String.valueOf(getSharedPreferences("my_pref_av", MODE_PRIVATE).getInt(ageKey, 18)));
        }

        // From settings the button becomes "save" and returns there.
        if (SettingsActivity.settingsInstance != null) {
            nextText.setText("save");
        }

        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String enteredAge = ageEditText.getText().toString().trim();
                if (enteredAge.length() == 0) {
                    Toast.makeText(AgeActivity.this, getResources().getString(R.string.enter_your_age), Toast.LENGTH_LONG).show();
                    return;
                }

                AdUtils.savePrefInt(AgeActivity.this, ageKey, Integer.parseInt(enteredAge));

                if (SettingsActivity.settingsInstance != null) {
                    onBackPressed();
                } else {
                    AdUtils.openActivityWithAd(AgeActivity.this, new Intent(AgeActivity.this, MainActivity.class));
                }
            }
        });
    }
}
