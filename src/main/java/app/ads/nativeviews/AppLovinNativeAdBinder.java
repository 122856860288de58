/*
 * Receives AppLovin native load callbacks and puts the loaded ad view into the given container,
 * recoloring its call-to-action button from the shared ad config. A failed load is only logged, so
 * the container keeps its earlier content and visibility.
 */
package app.ads.nativeviews;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.ads.AdUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

public final class AppLovinNativeAdBinder extends MaxNativeAdListener {

    public final LinearLayout container;


    public AppLovinNativeAdBinder( LinearLayout container) {
        this.container = container;


    }

    @Override
    public void onNativeAdLoaded(@Nullable final MaxNativeAdView maxNativeAdView, final MaxAd ad) {
        AdUtils.log("NativeAdFailMethod","onNativeAdLoaded:2 Applovin Native");


        // Clearing first means each successful load replaces whatever the container held, so only
        // one ad view is shown.
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
        container.addView(maxNativeAdView);
        // The color is applied only when a config exists and the value is non-null, non-empty and
        // not "0". A "#" is prefixed for Color.parseColor, so "FF5722" becomes "#FF5722"; a value
        // it cannot parse makes it throw.
        if (AdUtils.adConfig != null && AdUtils.adConfig.nativeButtonColor != null && !AdUtils.adConfig.nativeButtonColor.equals("") && !AdUtils.adConfig.nativeButtonColor.equals("0")) {
            maxNativeAdView.getCallToActionButton().setBackgroundColor(Color.parseColor("#" + AdUtils.adConfig.nativeButtonColor));
        }


    }

    @Override
    public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {

        AdUtils.log("NativeAdFailMethod","onNativeAdLoadFailed:2 Applovin Native");

    }

    @Override
    public void onNativeAdClicked(final MaxAd ad) {

    }

}
