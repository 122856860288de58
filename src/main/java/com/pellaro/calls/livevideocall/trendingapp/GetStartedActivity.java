/*
 * Shows the get-started screen: ads in adsLayout, a three-column grid of promoted apps taken from
 * AdUtils.adConfig, and a start button that opens the next screen through
 * AdUtils.openActivityWithAd. The shared static adConfig decides which ads appear, what the grid
 * lists and where the button leads.
 */
package com.pellaro.calls.livevideocall.trendingapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdUtils;
import app.trending.TrendingAppAdapter;

import com.pellaro.calls.livevideocall.activity.BaseActivity;
import com.pellaro.calls.livevideocall.activity.MainActivity;
import com.pellaro.calls.livevideocall.activity.NameActivity;
import com.pellaro.livevideocall.R;

public class GetStartedActivity extends BaseActivity {

    public TrendingAppAdapter adapter;
    public RecyclerView recyclerView;
    public TextView startAppButton;
    public LinearLayout adsLayout;

    @Override
    public void onCreate(Bundle save) {
        super.onCreate(save);
        setContentView(R.layout.activity_get_started);
        adsLayout = findViewById(R.id.adsLayout);
        recyclerView = findViewById(R.id.recyclerView);
        startAppButton = findViewById(R.id.btnStartApp);
        // Fallback ads always go into adsLayout first; the banner below is added to the same
        // layout only when the config allows it.
        AdUtils.showFallbackAds(this, adsLayout, 1, false);
        // The extra ad loads only when a config exists and isPreloadNativeAds, once trimmed, is exactly
        // "1". Any other value, or no config, skips it.
        if (AdUtils.adConfig != null && AdUtils.adConfig.isPreloadNativeAds != null && AdUtils.adConfig.isPreloadNativeAds.trim().length() > 0 && AdUtils.adConfig.isPreloadNativeAds.trim().equals("1")) {
            AdUtils.showBannerAds(this, adsLayout, 1, false);
        }
        // The grid has three columns, scrolls vertically and is not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TrendingAppAdapter(this);
        recyclerView.setAdapter(adapter);

        // Reads adConfig directly, so it must already be loaded when this screen is created;
        // notifyDataSetChanged makes the grid rebind to the newly assigned list.
        adapter.apps = AdUtils.adConfig.promoAppsJson;
        adapter.notifyDataSetChanged();
        startAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without a config the button does nothing. skipLogin equal to 1 goes
                // straight to MainActivity, and any other value goes to NameActivity.
                if (AdUtils.adConfig != null) {
                    if (AdUtils.adConfig.skipLogin == 1) {
                        Intent in = new Intent(GetStartedActivity.this, MainActivity.class);
                        // Both targets receive FINISH_SCREEN set to true, and the ad helper
                        // performs the actual launch.
                        in.putExtra("FINISH_SCREEN", true);
                        AdUtils.openActivityWithAd(GetStartedActivity.this, in);
                    } else {
                        Intent in = new Intent(GetStartedActivity.this, NameActivity.class);
                        in.putExtra("FINISH_SCREEN", true);
                        AdUtils.openActivityWithAd(GetStartedActivity.this, in);
                    }
                }
            }
        });
    }
}
