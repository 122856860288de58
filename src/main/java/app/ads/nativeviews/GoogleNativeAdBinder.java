/*
 * Turns a loaded Google native ad into a NativeAdView and puts it in the container. A layout is
 * inflated by style. The headline, body, call-to-action and icon views are registered for every
 * style, and styles 1 and 3 also register advertiser, store, price, media and star rating. Each
 * asset is filled from the ad or hidden when the ad lacks it, then setNativeAd binds the ad before
 * the view replaces the container's content. A tap on the ad view is redirected to the
 * call-to-action, or to the headline when there is none.
 */
package app.ads.nativeviews;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import app.ads.AdUtils;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pellaro.livevideocall.R;

public final class GoogleNativeAdBinder implements NativeAd.OnNativeAdLoadedListener {


    public final LinearLayout container;
    public final int style;
    public final Activity activity;

    public GoogleNativeAdBinder(LinearLayout container, int nativeStyle, Activity activity) {
        this.container = container;
        this.style = nativeStyle;
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(@androidx.annotation.NonNull final NativeAd ad) {
        AdUtils.log("NativeAdMethod", "onNativeAdLoaded: Google Native");
        // The container is made visible before any view is built, so it shows even while its old
        // content is still in place.
        container.setVisibility(View.VISIBLE);
        NativeAdView adView;
        // Style 3 uses native_ad_layout_view, 2 uses native_ad_layout_small, and anything else
        // uses native_ad_layout. The view is inflated with no parent, so it is attached only when
        // the container adds it at the end.
        if (style == 3) {
            adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.native_ad_layout_view, null);
        } else if (style == 2) {
            adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.native_ad_layout_small, null);
        } else {
            adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.native_ad_layout, null);
        }
        final int style = this.style;
        // A final copy of the ad view for the click listener below, which calls its asset getters
        // when the tap happens.
        final NativeAdView clickView = adView;

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        // The button is found by id, so the color applies for every style. It is skipped for a
        // missing config or a null, empty or "0" value; otherwise "#" is prefixed, so "FFC107" is
        // parsed as "#FFC107".
        if (AdUtils.adConfig != null && AdUtils.adConfig.nativeButtonColor != null && !AdUtils.adConfig.nativeButtonColor.equals("") && !AdUtils.adConfig.nativeButtonColor.equals("0")) {
            adView.findViewById(R.id.ad_call_to_action).setBackgroundColor(Color.parseColor("#" + AdUtils.adConfig.nativeButtonColor));
        }


        // Rich assets are wired only for styles 1 and 3. For example, style 0 inflates
        // native_ad_layout, yet its advertiser, media and rating views stay unregistered, and
        // style 2 wires only headline, body, call-to-action and icon.
        if (style == 1 || style == 3) {
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setMediaView(adView.findViewById(R.id.ad_media));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        }

        // This must stay under the same style check as the registration above. For other styles
        // these getters have no registered view to return.
        if (style == 1 || style == 3) {
            // Missing assets are made INVISIBLE, not GONE, so these rows keep their size from one
            // ad to the next.
            if (ad.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

            if (ad.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(ad.getStore());
            }

            if (ad.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(ad.getPrice());
            }

            // The rating arrives as a Double and is narrowed to float for RatingBar; a null rating
            // hides the bar.
            if (ad.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            // The media view is given the ad's media content for styles 1 and 3, with no
            // visibility change.
            adView.getMediaView().setMediaContent(ad.getMediaContent());

        }

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());

        // The headline is set for every ad, while the body and the call-to-action are hidden with
        // INVISIBLE when the ad has none.
        if (ad.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(ad.getBody());
        }

        if (ad.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        }

        // The icon alone uses GONE, so a missing icon frees its space instead of leaving a gap.
        if (ad.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Called only after every asset view is registered and filled for the chosen style.
        adView.setNativeAd(ad);


        // Old content is removed before the new view is added, so repeated loads leave one ad in
        // the container.
        container.removeAllViews();
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time: the call-to-action view is clicked when the ad has one,
                // otherwise the headline view is.
                if (ad.getCallToAction() != null) {
                    clickView.getCallToActionView().performClick();
                } else {
                    clickView.getHeadlineView().performClick();
                }
            }
        });
        container.addView(adView);

    }
}
