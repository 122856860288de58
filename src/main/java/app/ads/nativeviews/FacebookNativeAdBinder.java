/*
 * Builds and shows a Facebook native ad when its load succeeds. It checks that the callback is for
 * the ad it was built with, inflates one of three layouts by style, and fills the title, body and
 * call-to-action from the ad. It then registers the views for impressions and clicks, and routes
 * taps on the container to FacebookNativeClickHandler. Load errors are only logged, so on failure
 * the container keeps its earlier content and visibility.
 */
package app.ads.nativeviews;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AdUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.pellaro.livevideocall.R;

import java.util.ArrayList;
import java.util.List;

public final class FacebookNativeAdBinder implements NativeAdListener {

    /**
     * The ad this binder renders; onAdLoaded ignores callbacks for any other Ad object.
     */
    public final NativeAd nativeAd;
    public final Activity activity;
    public final LinearLayout container;
    public final int style;


    public FacebookNativeAdBinder(NativeAd nativeAd, Activity activity, LinearLayout container, int style) {

        this.nativeAd = nativeAd;
        this.activity = activity;
        this.container = container;
        this.style = style;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        AdUtils.log("NativeAdFailMethod", "onError: Facebook Native");

    }

    @Override
    public void onAdLoaded(Ad ad) {
        AdUtils.log("NativeAdFailMethod", "onAdLoaded: Facebook Native");
        // Guards against a null ad or a callback from a different NativeAd instance, since every
        // view below is bound to the nativeAd field, not to the ad argument.
        if (nativeAd == null || nativeAd != ad) {
            return;
        }

        Activity context = activity;
        LinearLayout view = container;
        int nativeStyle = style;
        // Unregister last ad

        nativeAd.unregisterView();

        view.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        NativeAdLayout adView = new NativeAdLayout(context);

        LinearLayout adContainer;
        // Style 3 picks the full view layout and 2 the small one. Any other value, such as 1 or 0,
        // gets the default facebook_native_layout.
        if (nativeStyle == 3) {
            adContainer = (LinearLayout) inflater.inflate(R.layout.facebook_native_layout_view, adView, false);
        } else if (nativeStyle == 2) {
            adContainer = (LinearLayout) inflater.inflate(R.layout.facebook_native_layout_small, adView, false);
        } else {
            adContainer = (LinearLayout) inflater.inflate(R.layout.facebook_native_layout, adView, false);
        }
        // The root is added by hand because inflate was called with attachToRoot false; the parent
        // only supplied its layout parameters.
        adView.addView(adContainer);

        // The container is cleared first, so a new load replaces the ad shown before.
        view.removeAllViews();
        view.addView(adView);

        // Create native UI using the ad metadata.
        LinearLayout adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
        // The AdChoices view is built against the NativeAdLayout. Its holder is emptied first, so
        // exactly one options view sits at index 0.
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, adView);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        MediaView nativeAdIcon = adContainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adContainer.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adContainer.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = adContainer.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = adContainer.findViewById(R.id.native_ad_call_to_action);


        // Same color rule as the other binders: skipped for a missing config or a null, empty or
        // "0" value. Otherwise "#" is prefixed before parsing, and an unparsable value throws.
        if (AdUtils.adConfig != null && AdUtils.adConfig.nativeButtonColor != null && !AdUtils.adConfig.nativeButtonColor.equals("") && !AdUtils.adConfig.nativeButtonColor.equals("0")) {
            nativeAdCallToAction.setBackgroundColor(Color.parseColor("#" + AdUtils.adConfig.nativeButtonColor));
        }


        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the button are registered as clickable; the body and the media are
        // not in the list.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the view for impression
        nativeAd.registerViewForInteraction(
                adContainer, /*mediaView*/ nativeAdMedia, /*nativeAdIcon*/ nativeAdIcon, clickableViews);

        // A tap anywhere on the outer container is forwarded to the button when the ad has a call
        // to action, and to the title otherwise. Both were registered above as clickable.
        view.setOnClickListener(new FacebookNativeClickHandler(nativeAd, nativeAdCallToAction, nativeAdTitle));


    }

    @Override
    public void onAdClicked(Ad ad) {
        // Click, impression and media callbacks only write a debug log; they change no views.
        Log.d("NativeAdFailMethod", "onAdClicked: Facebook Native");

    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d("NativeAdFailMethod", "onLoggingImpression: Facebook Native");

    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        Log.d("NativeAdFailMethod", "onMediaDownloaded: Facebook Native");


    }
}
