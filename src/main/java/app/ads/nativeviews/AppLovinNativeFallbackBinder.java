/*
 * Shows an AppLovin native ad in the container when it loads. When it fails, the same container,
 * activity, style and sequence go to AdFallback.showFallback. The style and sequence are never
 * read for layout here; they are kept only to be passed on to the fallback.
 */
package app.ads.nativeviews;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.ads.AdUtils;
import app.fallback.AdFallback;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

public final class AppLovinNativeFallbackBinder extends MaxNativeAdListener {

    public final LinearLayout container;
    public final int style;
    public final Activity activity;
    public final String sequence;

    public AppLovinNativeFallbackBinder(LinearLayout container, Activity activity, int nativeStyle, String sequence) {
        this.container = container;
        this.style = nativeStyle;
        this.activity = activity;
        this.sequence = sequence;
    }

    @Override
    public void onNativeAdLoaded(@Nullable final MaxNativeAdView maxNativeAdView, final MaxAd ad) {
        AdUtils.log("NativeAdMethod", "onNativeAdLoaded: Applovin Native");

        // Clearing before adding keeps a single ad view in the container even if several loads
        // succeed.
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
        container.addView(maxNativeAdView);

        // Recoloring is skipped when no config is loaded or the value is null, empty or "0".
        // Otherwise "#" is prefixed, so "1E88E5" is parsed as "#1E88E5"; an unparsable value makes
        // Color.parseColor throw.
        if (AdUtils.adConfig != null && AdUtils.adConfig.nativeButtonColor != null && !AdUtils.adConfig.nativeButtonColor.equals("") && !AdUtils.adConfig.nativeButtonColor.equals("0")) {
            maxNativeAdView.getCallToActionButton().setBackgroundColor(Color.parseColor("#" + AdUtils.adConfig.nativeButtonColor));
        }

    }

    @Override
    public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {

        // No retry happens here; the failure is logged and control passes straight to the
        // fallback.
        AdUtils.log("NativeAdMethod", "onNativeAdLoadFailed: Applovin Native");

        // The fallback uses the style and sequence stored by the constructor.
        AdFallback.showFallback(container, activity, style, sequence);
    }

    @Override
    public void onNativeAdClicked(final MaxAd ad) {

    }

}
