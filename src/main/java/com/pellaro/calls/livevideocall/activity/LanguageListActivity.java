/*
 * Lets the user pick an app language from a list read from the bundled asset language_array.json.
 * The list is parsed into strings and handed to LanguageAdapter together with the stored choice
 * from preferences "my_pref_av" under "LANGUAGE", or "English" when nothing is stored. When a row
 * is picked, the adapter's listener finds a platform Locale whose English display name matches the
 * row text and applies it through setLocale. Both the back key and the back icon go through
 * BackButtonAdHelper.
 */
package com.pellaro.calls.livevideocall.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.pellaro.livevideocall.R;

import app.ads.AdUtils;
import app.ads.BackButtonAdHelper;
import app.common.SelectionCallback;
import app.language.LanguageAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * languageList holds the parsed names in asset order, and selectedLanguage holds the name the
 * adapter gets as the current choice.
 */
public class LanguageListActivity extends BaseActivity {
    public ArrayList<String> languageList = new ArrayList<>();
    public String selectedLanguage = "";
    public LanguageAdapter languageAdapter;
    public ImageView backImageView;
    public RecyclerView languageRecyclerView;

    /**
     * Takes a language code such as "en" rather than a display name, and sets it both as the JVM
     * default and on the activity's Resources. The current Configuration is copied first so that
     * only the locale differs. Strings already set on views are not reloaded by this call; only
     * later resource lookups use the new locale.
     */
    public void setLocale(String locale) {
        Locale locale2 = new Locale(locale);
        Locale.setDefault(locale2);
        Resources resources = getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = locale2;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @Override
    public void onBackPressed() {
        // Back goes through the ad helper instead of the default finish. The back icon calls this
        // same method, so both paths behave alike.
        BackButtonAdHelper.showBackButtonAd(LanguageListActivity.this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_list);

        // The banner ad is used only when the trimmed isPreloadNativeAds is exactly "1"; null, empty or any
        // other value falls through to the native ad.
        if (AdUtils.adConfig != null && AdUtils.adConfig.isPreloadNativeAds != null && AdUtils.adConfig.isPreloadNativeAds.trim().length() > 0 && AdUtils.adConfig.isPreloadNativeAds.trim().equals("1")) {
            AdUtils.showBannerAds(LanguageListActivity.this, findViewById(R.id.adsLayout), 1, false);
        } else {
            AdUtils.showFallbackAds(LanguageListActivity.this, findViewById(R.id.adsLayout), 1, false);
        }

        backImageView = findViewById(R.id.iv_back);
        languageRecyclerView = findViewById(R.id.rv_language);

        // An empty stored value counts as no choice, so the adapter is always given a name, with
        // "English" as the default.
        if (getSharedPreferences("my_pref_av", MODE_PRIVATE).getString("LANGUAGE", "").equals("")) {
            selectedLanguage = "English";
        } else {
            selectedLanguage = getSharedPreferences("my_pref_av", MODE_PRIVATE).getString("LANGUAGE", "");
        }
        // Names are collected into this local list and copied into languageList only after
        // parsing. If parsing throws partway, the names read before the error are still shown.
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            // Read the bundled language list from the assets
            String json;
            try {
                InputStream inputStream = getAssets().open("language_array.json");
                // The buffer is sized from available(), and the whole asset is read in one call
                // and decoded as UTF-8 text.
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                inputStream.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                json = null;
            }
            // Each array element is turned into a string with toString. For example,
            // ["English","Hindi"] gives two rows, "English" and "Hindi".
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                arrayList.add(jsonArray.get(i).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        languageList = new ArrayList<>(arrayList);

        languageAdapter = new LanguageAdapter(languageList, selectedLanguage, LanguageListActivity.this);
        // The list is a vertical, non-reversed list. The adapter is set last, after the layout
        // manager and animator.
        languageRecyclerView.setLayoutManager(new LinearLayoutManager(LanguageListActivity.this, LinearLayoutManager.VERTICAL, false));
        languageRecyclerView.setItemAnimator(new DefaultItemAnimator());
        languageRecyclerView.setAdapter(languageAdapter);

        // A pick is applied at once: the language code whose English name is the picked row's name.
        languageAdapter.listener = new SelectionCallback<String, Integer>() {
            @Override
            public void onSuccess(String language, Integer position) {
                // Takes the first available locale whose English display language equals the row
                // text. For "English" that might be en_US; only its language code "en" is passed
                // on, so which English locale matches first makes no difference. If no locale
                // matches, the pick has no effect.
                for (Locale locale : Locale.getAvailableLocales()) {
                    if (locale.getDisplayLanguage(Locale.ENGLISH).equals(language)) {
                        setLocale(locale.getLanguage());
                        return;
                    }
                }
            }

            @Override
            public void onFailure(Integer data) {
            }
        };

        backImageView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
