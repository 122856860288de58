/*
 * Shows promoted apps in a three-column vertical grid, with a native or banner ad in adsLayout,
 * all taken from AdUtils.adConfig. The FROM_GIFT extra chooses both the visible button, back or
 * close, and the list: appsJson from Popup_Ads when true, promoAppsJson from Trending_Apps
 * otherwise.
 */
package com.pellaro.calls.livevideocall.trendingapp;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellaro.calls.livevideocall.activity.BaseActivity;
import com.pellaro.livevideocall.R;

import app.ads.AdUtils;
import app.trending.TrendingAppAdapter;
import app.trending.TrendingBackClickListener;
import app.trending.TrendingCloseClickListener;

public class TrendingAppActivity extends BaseActivity {

    public ImageView closeButton;
    public ImageView backButton;
    public RecyclerView recyclerView;
    public TrendingAppAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trending_app);

        LinearLayout adsLayout = findViewById(R.id.adsLayout);
        // An isPreloadNativeAds value of "1" after trimming shows a native ad. Any other value, or no
        // config, shows a banner.
        if (AdUtils.adConfig != null && AdUtils.adConfig.isPreloadNativeAds != null && AdUtils.adConfig.isPreloadNativeAds.trim().length() > 0) {
            if (AdUtils.adConfig.isPreloadNativeAds.trim().equals("1")) {
                AdUtils.showFallbackAds(TrendingAppActivity.this, adsLayout, 1, false);
            } else {
                AdUtils.showBannerAds(TrendingAppActivity.this, adsLayout,1,false);
            }
        } else {
            AdUtils.showBannerAds(TrendingAppActivity.this, adsLayout,1,false);
        }

        closeButton = findViewById(R.id.btnClose);
        backButton = findViewById(R.id.btnBack);
        recyclerView = findViewById(R.id.recyclerView);

        // FROM_GIFT defaults to false, so an intent without it gets the close button and the
        // trending list.
        if (getIntent().getBooleanExtra("FROM_GIFT",false)) {
            closeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }

        // Both listeners are attached even though one button is GONE and can't be tapped.
        backButton.setOnClickListener(new TrendingBackClickListener(this));
        closeButton.setOnClickListener(new TrendingCloseClickListener(this));


        recyclerView.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        adapter = new TrendingAppAdapter(this);
        recyclerView.setAdapter(adapter);

        // Load apps; with no config loaded the list stays empty
        if (AdUtils.adConfig != null && getIntent().getBooleanExtra("FROM_GIFT",false)) {
            // The array goes to the adapter as is and notifyDataSetChanged redraws the grid; the
            // list is read once here, so a config saved after this screen opened doesn't refresh
            // it.
            adapter.apps = AdUtils.adConfig.appsJson;
            adapter.notifyDataSetChanged();
        } else if (AdUtils.adConfig != null) {
            adapter.apps = AdUtils.adConfig.promoAppsJson;
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * The close button of the list that back on the home screen opens in place of the exit
     * dialog: it closes the app.
     */
    public void closeApp() {
        // finishAffinity finishes this activity and every activity below it in the current task
        // that shares its affinity.
        finishAffinity();
    }
}
