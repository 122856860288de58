/*
 * Asks for the user's name and stores it in preferences under usernameKey through
 * AdUtils.savePref. The screen has two modes, decided by whether SettingsActivity.settingsInstance
 * is set. In edit mode the button reads "save" and finishing returns through the back-ad helper.
 * In onboarding mode the policy dialog is shown and finishing moves on to GenderActivity. The next
 * button and the keyboard's Done action run the same empty-name check, save and navigation.
 */
package com.pellaro.calls.livevideocall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pellaro.livevideocall.R;

import app.ads.AdUtils;
import app.ads.BackButtonAdHelper;
import app.ads.state.AdStateHolder;

public class NameActivity extends BaseActivity {
    /**
     * Holds the latest instance while it exists; onDestroy clears it only when it still points at
     * this screen.
     */
    public static NameActivity nameInstance;
    public TextView nextButton;
    public EditText nameEditText;
    /**
     * Holds the pre-filled stored name at first, then whatever was typed at the last submit
     * attempt.
     */
    public String enteredName;

    @Override
    public void onBackPressed() {
        // When opened from Settings, back goes through the ad helper. During onboarding it just
        // finishes.
        if (SettingsActivity.settingsInstance != null) {
            BackButtonAdHelper.showBackButtonAd(NameActivity.this);
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name);
        nameInstance = this;

        if (AdUtils.adConfig != null && AdUtils.adConfig.isPreloadNativeAds != null &&
                AdUtils.adConfig.isPreloadNativeAds.trim().length() > 0 && AdUtils.adConfig.isPreloadNativeAds.trim().equals("1")) {
            AdUtils.showBannerAds(NameActivity.this, findViewById(R.id.adsLayout), 1, false);
        } else {
            AdUtils.showFallbackAds(NameActivity.this, findViewById(R.id.adsLayout), 1, false);
        }

        // Unlike MainActivity, this prepares the back-button ad state for modes "1" and "2"
        // whether or not skipLogin is set.
        if (AdUtils.adConfig != null && AdUtils.adConfig.backButtonMode != null &&
                (AdUtils.adConfig.backButtonMode.equals("1") || AdUtils.adConfig.backButtonMode.equals("2"))) {
            AdStateHolder.prepare(NameActivity.this);
        }

        nameEditText = findViewById(R.id.et_user_name);
        nextButton = findViewById(R.id.tv_next);
        // A stored name is put back into the field with the cursor at its end; an empty value
        // leaves the field untouched.
        enteredName = getSharedPreferences("my_pref_av", MODE_PRIVATE).getString(usernameKey, "");

        if (enteredName != null && enteredName.length() != 0) {
            nameEditText.setText(enteredName);
            nameEditText.setSelection(enteredName.length());
        }

        // The mode is decided once, here. If Settings is destroyed while this screen is open, the
        // label stays "save", but the submit branches read the field again and take the onboarding
        // path.
        if (SettingsActivity.settingsInstance != null) {
            nextButton.setText("save");
        } else {
            showPolicyDialog(NameActivity.this);
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                enteredName = nameEditText.getText().toString();
                // Only an empty field is rejected, because the length is checked without trimming.
                // For example, "  " has length 2 and is saved as is.
                if (enteredName.length() == 0) {
                    Toast.makeText(NameActivity.this, NameActivity.this.getResources().getString(R.string.enter_your_name), Toast.LENGTH_LONG).show();
                    return;
                }

                AdUtils.savePref(NameActivity.this, usernameKey, nameEditText.getText().toString());

                if (SettingsActivity.settingsInstance != null) {
                    // In edit mode, leaving after a save uses the same back path as the back key.
                    onBackPressed();
                } else {
                    AdUtils.openActivityWithAd(NameActivity.this, new Intent(NameActivity.this, GenderActivity.class));
                }
            }
        });

        nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only IME_ACTION_DONE submits; other actions are consumed without effect.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    // Returning true marks the action as handled, so the framework's default
                    // handling of it is skipped.
                    return true;
                }

                enteredName = nameEditText.getText().toString();
                if (enteredName.length() == 0) {
                    Toast.makeText(NameActivity.this, NameActivity.this.getResources().getString(R.string.enter_your_name), Toast.LENGTH_LONG).show();
                    return true;
                }

                AdUtils.savePref(NameActivity.this, usernameKey, nameEditText.getText().toString());

                if (SettingsActivity.settingsInstance != null) {
                    onBackPressed();
                } else {
                    AdUtils.openActivityWithAd(NameActivity.this, new Intent(NameActivity.this, GenderActivity.class));
                }

                // The Done action is also reported as handled after a save, so the keyboard's
                // default Done handling does not run.
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the static field does not keep a destroyed screen alive.
        if (nameInstance == this) {
            nameInstance = null;
        }
    }
}
