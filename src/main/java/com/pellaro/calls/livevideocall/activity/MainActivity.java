/*
 * Home screen, shown after setup. It starts ad initialization once per process, guarded by
 * AdFlags.adsInitialized, and shows the policy dialog when skipLogin is 1. It also starts
 * DataFlairService when notifications are enabled in AdUtils.adConfig. That config also decides
 * which ad is shown, whether the gift icon and the bottom advice bar appear, and where back and
 * the start-call button lead. Every navigation from here goes through AdUtils.openActivityWithAd.
 */
package com.pellaro.calls.livevideocall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pellaro.calls.livevideocall.dating_with_girl.DatingWithGirlActivity;
import com.pellaro.calls.livevideocall.notification.DataFlairService;
import com.pellaro.calls.livevideocall.trendingapp.TrendingAppActivity;
import com.pellaro.livevideocall.R;

import app.ads.AdUtils;
import app.ads.state.AdStateHolder;
import lib.internal.app.ads.state.AdFlags;

/**
 * Home screen; a static reference to the latest instance is kept in mainInstance until it is
 * destroyed.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static MainActivity mainInstance;
    public ImageView giftButton;
    public LinearLayout bottomLayout;

    @Override
    public void onBackPressed() {
        // A non-empty promoAppsJson turns back into a jump to TrendingAppActivity, opened without
        // the FROM_GIFT extra. Only an empty or missing value shows the exit dialog.
        if (AdUtils.adConfig != null && AdUtils.adConfig.promoAppsJson != null && AdUtils.adConfig.promoAppsJson.length() > 0) {
            AdUtils.openActivityWithAd(MainActivity.this, new Intent(MainActivity.this, TrendingAppActivity.class));
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_gift: {
                intent = new Intent(MainActivity.this, TrendingAppActivity.class);
                // FROM_GIFT true marks entry from the gift icon, as opposed to the back-key path,
                // which opens the same screen without it.
                intent.putExtra("FROM_GIFT", true);
                AdUtils.openActivityWithAd(MainActivity.this, intent);
                return;
            }
            case R.id.iv_setting: {
                AdUtils.openActivityWithAd(MainActivity.this, new Intent(MainActivity.this, SettingsActivity.class));
                return;
            }
            case R.id.iv_start_call: {
                // When skipExtCallScreen is 1 the start-call button goes straight to the permission
                // request instead of opening StartCallActivity.
                if (AdUtils.adConfig != null && AdUtils.adConfig.skipExtCallScreen == 1) {
                    requestCallPermissions();
                } else {
                    intent = new Intent(MainActivity.this, StartCallActivity.class);
                    // StartCallActivity serves both buttons; the TYPE extra, "CALL" or "ADVICE",
                    // tells it which one was tapped.
                    intent.putExtra("TYPE", "CALL");
                    AdUtils.openActivityWithAd(MainActivity.this, intent);
                }
                return;
            }
            case R.id.iv_call_advice: {
                intent = new Intent(MainActivity.this, StartCallActivity.class);
                intent.putExtra("TYPE", "ADVICE");
                AdUtils.openActivityWithAd(MainActivity.this, intent);
                return;
            }
            case R.id.iv_dating_with_girl:
                AdUtils.openActivityWithAd(MainActivity.this, new Intent(MainActivity.this, DatingWithGirlActivity.class));
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before anything else in onCreate, so other screens can reach this instance while it
        // exists.
        mainInstance = this;

        // The flag keeps initAds from being called again when the home screen is recreated. Here
        // it is only read, never set.
        if (!AdFlags.adsInitialized) {
            AdUtils.initAds(this);
        }

        // With skipLogin 1 the policy dialog is shown, and for backButtonMode "1" or "2" the ad
        // state is prepared first so it is ready when the dialog closes.
        if (AdUtils.adConfig != null && AdUtils.adConfig.skipLogin == 1) {
            if (AdUtils.adConfig != null && AdUtils.adConfig.backButtonMode != null &&
                    (AdUtils.adConfig.backButtonMode.equals("1") || AdUtils.adConfig.backButtonMode.equals("2"))) {
                AdStateHolder.prepare(MainActivity.this);
            }
            showPolicyDialog(MainActivity.this);
        }

        // The service is started only when isNotification is exactly "1".
        if (AdUtils.adConfig != null && AdUtils.adConfig.isNotification != null &&
                AdUtils.adConfig.isNotification.length() > 0 && AdUtils.adConfig.isNotification.equals("1")) {
            startService(new Intent(MainActivity.this, DataFlairService.class));
        }

        // The same isPreloadNativeAds test as on the other screens, but here the ad calls get 2
        // where the other screens pass 1.
        if (AdUtils.adConfig != null && AdUtils.adConfig.isPreloadNativeAds != null &&
                AdUtils.adConfig.isPreloadNativeAds.trim().length() > 0 && AdUtils.adConfig.isPreloadNativeAds.trim().equals("1")) {
            AdUtils.showBannerAds(MainActivity.this, findViewById(R.id.adsLayout), 2, false);
        } else {
            AdUtils.showFallbackAds(MainActivity.this, findViewById(R.id.adsLayout), 2, false);
        }

        giftButton = findViewById(R.id.iv_gift);
        ImageView settingButton = findViewById(R.id.iv_setting);
        ImageView startCallButton = findViewById(R.id.iv_start_call);
        bottomLayout = findViewById(R.id.ly_bottom);
        ImageView adviceButton = findViewById(R.id.iv_call_advice);
        ImageView datingButton = findViewById(R.id.iv_dating_with_girl);

        // The gift icon is shown only when adsGiftIcon is exactly "1". Otherwise it is INVISIBLE
        // rather than GONE, so its slot still takes up space in the layout.
        if (AdUtils.adConfig != null && AdUtils.adConfig.adsGiftIcon != null &&
                AdUtils.adConfig.adsGiftIcon.equals("1")) {
            giftButton.setVisibility(View.VISIBLE);
        } else {
            giftButton.setVisibility(View.INVISIBLE);
        }

        // The bottom bar is shown only when isAdviceButtonShow equals 1; otherwise it is removed
        // from layout.
        if (AdUtils.adConfig != null && AdUtils.adConfig.isAdviceButtonShow == 1) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the static field does not keep a destroyed screen alive.
        if (mainInstance == this) {
            mainInstance = null;
        }
    }
}
