/*
 * Renders a Facebook native ad into the container when it loads, and hands the container to
 * AdFallback when it fails. On success it accepts only the NativeAd passed to the constructor and
 * inflates a layout chosen by style. It fills the title, body and call-to-action, and registers
 * the views for impression and click tracking. A tap on the container then acts on the button or
 * the title through FacebookNativeFallbackClickHandler. The style is used for layout, and it is
 * also forwarded unchanged to the fallback along with the sequence.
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
import app.fallback.AdFallback;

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

public final class FacebookNativeFallbackBinder implements NativeAdListener {

    public final LinearLayout container;
    public final Activity activity;
    public final int style;
    /**
     * Passed through to AdFallback.showFallback only; it plays no part in rendering.
     */
    public final String sequence;
    public final NativeAd nativeAd;

    public FacebookNativeFallbackBinder(LinearLayout container, Activity activity, int nativeStyle, String sequence, NativeAd nativeAd) {
        this.container = container;
        this.activity = activity;
        this.style = nativeStyle;
        this.sequence = sequence;
        this.nativeAd = nativeAd;
    }

    @Override
    public void onError(Ad ad, AdError adError) {

        AdUtils.log("NativeAdMethod", "onError: Facebook Native");
        // The fallback gets the same container, style and sequence this binder was given.
        AdFallback.showFallback(container, activity, style, sequence);

    }

    @Override
    public void onAdLoaded(Ad ad) {
        AdUtils.log("NativeAdMethod", "onAdLoaded: Facebook Native");
        // Returns early for a null ad or when the callback is for a different Ad object, so no
        // views are built from the data of another request.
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
        // Layout choice by style: 3 gives facebook_native_layout_view and 2 the small layout.
        // Every other value, such as 1 or -1, falls to facebook_native_layout.
        if (nativeStyle == 3) {
            adContainer = (LinearLayout) inflater.inflate(R.layout.facebook_native_layout_view, adView, false);
        } else if (nativeStyle == 2) {
            adContainer = (LinearLayout) inflater.inflate(R.layout.facebook_native_layout_small, adView, false);
        } else {
            adContainer = (LinearLayout) inflater.inflate(R.layout.facebook_native_layout, adView, false);
        }
        // Inflated with attachToRoot false, so the root must be added to the NativeAdLayout by
        // hand before it is shown.
        adView.addView(adContainer);

        // The container is cleared first, so repeated loads replace the ad view.
        view.removeAllViews();
        view.addView(adView);

        // Create native UI using the ad metadata.
        LinearLayout adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
        // AdOptionsView takes both the ad and the NativeAdLayout. The choices holder is emptied
        // first, so a single options view sits at index 0.
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, adView);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        MediaView nativeAdIcon = adContainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adContainer.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adContainer.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = adContainer.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = adContainer.findViewById(R.id.native_ad_call_to_action);


        // The button is recolored only for a loaded config with a value that is not null, empty or
        // "0". The value is read as hex after a "#" prefix, e.g. "00AA00" gives "#00AA00".
        if (AdUtils.adConfig != null && AdUtils.adConfig.nativeButtonColor != null && !AdUtils.adConfig.nativeButtonColor.equals("") && !AdUtils.adConfig.nativeButtonColor.equals("0")) {
            nativeAdCallToAction.setBackgroundColor(Color.parseColor("#" + AdUtils.adConfig.nativeButtonColor));
        }


        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        // A missing call to action hides the button with INVISIBLE, keeping its space in the
        // layout. setText still runs with whatever the ad returns.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Title and button are the only views registered as clickable, which is why the container
        // tap below forwards to one of them.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the view for impression
        nativeAd.registerViewForInteraction(
                adContainer, /*mediaView*/ nativeAdMedia, /*nativeAdIcon*/ nativeAdIcon, clickableViews);


        // The listener sits on the outer container, not on adContainer, so a tap outside the
        // registered views is still turned into a performClick on the button or the title.
        view.setOnClickListener(new FacebookNativeFallbackClickHandler(nativeAd, nativeAdCallToAction, nativeAdTitle));


    }

    @Override
    public void onAdClicked(Ad ad) {

        // Click, impression and media callbacks only log with Log.d and leave the views as they
        // are.
        Log.d("NativeAdMethod", "onAdClicked: Facebook Native");
    }

    @Override
    public void onLoggingImpression(Ad ad) {

        Log.d("NativeAdMethod", "onLoggingImpression: Facebook Native");

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

        Log.d("NativeAdMethod", "onMediaDownloaded: Facebook Native");
    }
}
