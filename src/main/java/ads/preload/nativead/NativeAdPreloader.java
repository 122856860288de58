/*
 * Loads native ads from Google, Facebook or AppLovin into a LinearLayout, picking the network from
 * the sequence string that AdUtils returns. showNativeSequenceAd stores that sequence in
 * currentSequence and starts a Google or Facebook load, whose callback parks the ad in
 * preloadedAd. A later showPreloadNativeAd call builds the matching view around the parked ad, or,
 * for the AppLovin sequences, loads and shows an AppLovin ad at once. Both fields are static, so
 * all callers share one pending ad and one sequence. Failed loads pass the same layout, type and
 * sequence to AdFallback.loadNextNativeAd.
 */
package ads.preload.nativead;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pellaro.livevideocall.R;

import app.fallback.AdFallback;

import app.ads.AdType;
import app.ads.AdUtils;

import java.util.ArrayList;

public class NativeAdPreloader {
    /**
     * Sequence read by the last showNativeSequenceAd call. showPreloadNativeAd branches on it, and
     * clears it after displaying a parked Google or Facebook ad.
     */
    public static String currentSequence = "";
    /**
     * Set by the load callbacks to a Google or Facebook NativeAd, which showPreloadNativeAd tells
     * apart with instanceof. It is not cleared after display, so it keeps its value until another
     * load succeeds.
     */
    public static Object preloadedAd;

    /**
     * Unlike the other loaders, this puts the ad straight into layout when it arrives and never
     * touches preloadedAd.
     */
    public static void loadApplovinNativeAd(final LinearLayout layout, final Activity activity, String applovinAdUnitID, final int type, final String sequence) {
        // A null or blank id hides the layout and returns without calling AdFallback.
        if (applovinAdUnitID == null || applovinAdUnitID.trim().length() <= 0) {
            layout.setVisibility(View.GONE);
            AdUtils.log("NativePreloadAdMethod", "loadApplovinNativeAd: ad id not found");
            return;
        }
        MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader(applovinAdUnitID, activity);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            public void onNativeAdLoaded(MaxNativeAdView maxNativeAdView, MaxAd maxAd) {
                AdUtils.log("NativePreloadAdMethod", "onNativeAdLoaded: Applovin Native");
                // Clearing first keeps repeated loads from stacking several ad views in one
                // layout.
                layout.removeAllViews();
                layout.setVisibility(View.VISIBLE);
                layout.addView(maxNativeAdView);
                // The call-to-action is recolored only when a color is configured and is neither
                // empty nor "0". The value is stored without '#', so "FF5722" becomes "#FF5722",
                // and a value Color.parseColor cannot read makes it throw.
                if (AdUtils.adConfig != null && AdUtils.adConfig.nativeButtonColor != null && !AdUtils.adConfig.nativeButtonColor.equals("") && !AdUtils.adConfig.nativeButtonColor.equals("0")) {
                    maxNativeAdView.getCallToActionButton().setBackgroundColor(Color.parseColor("#" + AdUtils.adConfig.nativeButtonColor));
                }
            }

            public void onNativeAdLoadFailed(String str, MaxError maxError) {
                AdUtils.log("NativePreloadAdMethod", "onNativeAdLoadFailed: Applovin Native");
                AdFallback.loadNextNativeAd(layout, activity, type, sequence);
            }

            public void onNativeAdClicked(MaxAd maxAd) {
            }
        });
        int native_layout;
        // type selects the layout: 3 gives the view layout, 2 the small one, and any other value,
        // such as 1, the default.
        if (type == 3) {
            native_layout = R.layout.applovin_native_ad_layout_view;
        } else if (type == 2) {
            native_layout = R.layout.applovin_native_ad_layout_small;
        } else {
            native_layout = R.layout.applovin_native_ad_layout;
        }

        // The same six view ids are bound to title, body, icon, media, options and call-to-action,
        // whichever layout type picked.
        nativeAdLoader.loadAd(new MaxNativeAdView(new MaxNativeAdViewBinder.Builder(native_layout).setTitleTextViewId(R.id.title_text_view).setBodyTextViewId(R.id.body_text_view).setIconImageViewId(R.id.icon_image_view).setMediaContentViewGroupId(R.id.media_view_container).setOptionsContentViewGroupId(R.id.ad_options_view).setCallToActionButtonId(R.id.cta_button).build(), activity));
    }

    /**
     * On success this only parks the ad in preloadedAd; the layout is left alone until
     * showPreloadNativeAd runs.
     */
    public static void loadFacebookNativeAd(final LinearLayout layout, final Activity activity, String facebookAdID, final int type, final String sequence) {
        if (facebookAdID == null || facebookAdID.trim().length() <= 0) {
            layout.setVisibility(View.GONE);
            AdUtils.log("NativePreloadAdMethod", "loadFacebookNativeAd: ad id not found");
            return;
        }
        // Final so the anonymous listener can store this exact instance on success.
        final NativeAd nativeAd = new NativeAd(activity, facebookAdID);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            public void onMediaDownloaded(Ad ad) {
                Log.d("NativePreloadAdMethod", "onMediaDownloaded: Facebook Native");
            }

            public void onError(Ad ad, AdError adError) {
                AdUtils.log("NativePreloadAdMethod", "onError: Facebook Native");
                AdFallback.loadNextNativeAd(layout, activity, type, sequence);
            }

            public void onAdLoaded(Ad ad) {
                AdUtils.log("NativePreloadAdMethod", "onAdLoaded: Facebook Native");
                // Replaces any earlier parked ad. Nothing is drawn here.
                preloadedAd = nativeAd;
            }

            public void onAdClicked(Ad ad) {
                Log.d("NativePreloadAdMethod", "onAdClicked: Facebook Native");
            }

            public void onLoggingImpression(Ad ad) {
                Log.d("NativePreloadAdMethod", "onLoggingImpression: Facebook Native");
            }
        };
        // MediaCacheFlag.ALL asks the SDK to cache the ad's media while loading, so it is ready
        // when the parked ad is shown later.
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL).build());
    }

    /**
     * The loaded ad reaches preloadedAd through the forNativeAd callback. Only failures are acted
     * on through the ad listener.
     */
    public static void loadGoogleNativeAd(final LinearLayout layout, final Activity activity, String adUnitId, final int type, final String sequence) {
        if (adUnitId == null || adUnitId.trim().length() <= 0) {
            layout.setVisibility(View.GONE);
            AdUtils.log("NativePreloadAdMethod", "loadGoogleNativeAd: ad id not found");
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(activity, adUnitId);
        // This listener is replaced by the one set below, since the builder keeps only the
        // last ad listener.
        builder.withAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                AdUtils.log("NativePreloadAdMethod", "onAdLoaded: Google Native");
            }
        });
        builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
            public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
                preloadedAd = nativeAd;
                AdUtils.log("NativePreloadAdMethod", "onNativeAdLoaded: Google Native");
            }
        });
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build());
        // A failure passes the same arguments to AdFallback. build() then loadAd sends one default
        // request.
        builder.withAdListener(new AdListener() {
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                AdFallback.loadNextNativeAd(layout, activity, type, sequence);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Starts the preload that matches the sequence and shows nothing itself. When the gate fails,
     * it hides the layout instead.
     */
    public static void showNativeSequenceAd(Activity activity, LinearLayout mNativeAdLayout, int type) {
        // Loads only when AdUtils.canLoadAds allows it and the config's showNative value is
        // neither blank nor "0".
        if (AdUtils.canLoadAds(activity) && AdUtils.adConfig != null && AdUtils.adConfig.showNative != null && AdUtils.adConfig.showNative.trim().length() > 0 && !AdUtils.adConfig.showNative.equals("0")) {
            currentSequence = AdUtils.getNativeSequence(activity);
            AdUtils.log("NativePreloadAdMethod", "loadPreloadNativeSequnceAd: " + currentSequence);
            // Google is chosen when the sequence contains the gs or g name anywhere, while
            // Facebook needs an exact match with f or fs. A sequence containing the g name
            // therefore takes a Google branch before the Facebook checks run.
            if (currentSequence.contains(AdType.gs.name())) {
                loadGoogleNativeAd(mNativeAdLayout, activity, AdUtils.getGoogleNativeId(activity, currentSequence), type, currentSequence);
            } else if (currentSequence.contains(AdType.g.name())) {
                loadGoogleNativeAd(mNativeAdLayout, activity, AdUtils.getGoogleNativeId(activity, currentSequence), type, currentSequence);
            } else if (currentSequence.equals(AdType.f.name())) {
                // The Facebook id lookup and the sequence passed on use the bare f name, which
                // equals currentSequence in this branch.
                loadFacebookNativeAd(mNativeAdLayout, activity, AdUtils.getFacebookNativeId(activity, AdType.f.name()), type, AdType.f.name());
            } else if (currentSequence.equals(AdType.fs.name())) {
                loadFacebookNativeAd(mNativeAdLayout, activity, AdUtils.getFacebookNativeId(activity, AdType.fs.name()), type, AdType.fs.name());
            } else if (currentSequence.equals(AdType.a.name()) || currentSequence.equals(AdType.as.name())) {
                // AppLovin native ads are loaded only when shown
            } else {
                AdUtils.log("NativePreloadAdMethod", "showNativeSequnceAd: No Match Sequnce");
            }
        } else {
            AdUtils.log("NativePreloadAdMethod", "showNativeSequnceAd: Empty Sequnce");
            // Hiding the layout keeps an empty ad slot off screen.
            mNativeAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows what the last preload prepared, then may start the next preload, depending on away.
     * When away is true, the AppLovin branches call showNativeSequenceAd right after starting
     * their load. When away is false, the end of the method calls it for every branch. With away
     * true and a parked Google or Facebook ad, no new preload starts here.
     */
    public static void showPreloadNativeAd(Activity activity, LinearLayout layout, int type, boolean away) {
        NativeAdView nativeAdView;
        // AppLovin ads are never preloaded: for the a and as sequences, the ad is loaded now and
        // placed by its own callback.
        if (currentSequence.equals(AdType.a.name())) {
            AdUtils.log("NativePreloadAdMethod", "showPreloadNativeAd: a");
            loadApplovinNativeAd(layout, activity, AdUtils.getApplovinNativeId(activity, AdType.a.name()), type, AdType.a.name());
            if (away) {
                showNativeSequenceAd(activity, layout, type);
            }
        } else if (currentSequence.equals(AdType.as.name()) ){
            AdUtils.log("NativePreloadAdMethod", "showPreloadNativeAd: as");
            loadApplovinNativeAd(layout, activity, AdUtils.getApplovinNativeId(activity, AdType.as.name()), type, AdType.as.name());
            if (away) {
                showNativeSequenceAd(activity, layout, type);
            }
        } else {
            // Any other sequence, including the empty one left by an earlier display, shows the
            // parked ad. If none has loaded yet, nothing is drawn and the layout keeps its current
            // content and visibility.
            Object obj = preloadedAd;
            if (obj != null) {
                if (obj instanceof com.google.android.gms.ads.nativead.NativeAd) {
                    AdUtils.log("NativePreloadAdMethod", "showPreloadNativeAd: g");
                    // With the sequence cleared, a later call made without a new
                    // showNativeSequenceAd comes down this preloadedAd path again.
                    currentSequence = "";
                    layout.setVisibility(View.VISIBLE);
                    // Same type mapping as the AppLovin path. Inflating with a null parent leaves
                    // the view unattached until addView below.
                    if (type == 3) {
                        nativeAdView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.native_ad_layout_view, null);
                    } else if (type == 2) {
                        nativeAdView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.native_ad_layout_small, null);
                    } else {
                        nativeAdView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.native_ad_layout, null);
                    }

                    com.google.android.gms.ads.nativead.NativeAd nativeAd = (com.google.android.gms.ads.nativead.NativeAd) preloadedAd;
                    // Asset views are registered with NativeAdView before setNativeAd, so the SDK
                    // knows which view holds which asset.
                    nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
                    nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
                    nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
                    nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
                    if (!(AdUtils.adConfig == null || AdUtils.adConfig.nativeButtonColor == null || AdUtils.adConfig.nativeButtonColor.equals("") || AdUtils.adConfig.nativeButtonColor.equals("0") )) {
                        nativeAdView.findViewById(R.id.ad_call_to_action).setBackgroundColor(Color.parseColor("#" + AdUtils.adConfig.nativeButtonColor));
                    }
                    // Advertiser, store, price, media and star rating are bound only for types 1
                    // and 3. Type 2, and any other value such as 0, fills just the headline, body,
                    // call-to-action and icon.
                    if (type == 1 || type == 3) {
                        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
                        nativeAdView.setStoreView(nativeAdView.findViewById(R.id.ad_store));
                        nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ad_price));
                        nativeAdView.setMediaView((com.google.android.gms.ads.nativead.MediaView) nativeAdView.findViewById(R.id.ad_media));
                        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
                    }
                    if (type == 1 || type == 3) {
                        // A missing asset makes its view INVISIBLE, so it keeps its space and the
                        // layout does not shift.
                        if (nativeAd.getAdvertiser() == null) {
                            nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
                        } else {
                            ((TextView) nativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                            nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
                        }
                        if (nativeAd.getStore() == null) {
                            nativeAdView.getStoreView().setVisibility(View.INVISIBLE);
                        } else {
                            nativeAdView.getStoreView().setVisibility(View.VISIBLE);
                            ((TextView) nativeAdView.getStoreView()).setText(nativeAd.getStore());
                        }
                        if (nativeAd.getPrice() == null) {
                            nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
                        } else {
                            nativeAdView.getPriceView().setVisibility(View.VISIBLE);
                            ((TextView) nativeAdView.getPriceView()).setText(nativeAd.getPrice());
                        }
                        if (nativeAd.getStarRating() == null) {
                            nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
                        } else {
                            ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                            nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
                        }
                        nativeAdView.getMediaView().setMediaContent(nativeAd.getMediaContent());
                    }
                    ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
                    if (nativeAd.getBody() == null) {
                        nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
                    } else {
                        nativeAdView.getBodyView().setVisibility(View.VISIBLE);
                        ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
                    }
                    if (nativeAd.getCallToAction() == null) {
                        nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
                    } else {
                        nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
                        ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
                    }
                    // Unlike the other assets, a missing icon uses GONE, which collapses its
                    // space.
                    if (nativeAd.getIcon() == null) {
                        nativeAdView.getIconView().setVisibility(View.GONE);
                    } else {
                        ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                        nativeAdView.getIconView().setVisibility(View.VISIBLE);
                    }
                    // The ad is bound last, after every asset view is filled.
                    nativeAdView.setNativeAd(nativeAd);
                    // Earlier ad views are removed, so a repeated call replaces the ad.
                    layout.removeAllViews();
                    layout.addView(nativeAdView);
                } else if (obj instanceof NativeAd) {
                    AdUtils.log("NativePreloadAdMethod", "showPreloadNativeAd: f");
                    currentSequence = "";
                    layout.setVisibility(View.VISIBLE);
                    NativeAd nativeAd2 = (NativeAd) preloadedAd;
                    // The parked Facebook ad may still be registered with views from an earlier
                    // display, so it is unregistered before being bound to new ones.
                    nativeAd2.unregisterView();
                    layout.setVisibility(View.VISIBLE);
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    // The container is inflated with attachToRoot false and then added explicitly.
                    // The NativeAdLayout wrapping it is also passed to AdOptionsView below.
                    NativeAdLayout mAdLayout = new NativeAdLayout(activity);
                    LinearLayout mNativeAdContainer;
                    if (type == 3) {
                        mNativeAdContainer = (LinearLayout) inflater.inflate(R.layout.facebook_native_layout_view, mAdLayout, false);
                    } else if (type == 2) {
                        mNativeAdContainer = (LinearLayout) inflater.inflate(R.layout.facebook_native_layout_small, mAdLayout, false);
                    } else {
                        mNativeAdContainer = (LinearLayout) inflater.inflate(R.layout.facebook_native_layout, mAdLayout, false);
                    }
                    mAdLayout.addView(mNativeAdContainer);
                    layout.removeAllViews();
                    layout.addView(mAdLayout);
                    LinearLayout adChoicesContainer = mNativeAdContainer.findViewById(R.id.ad_choices_container);
                    // The AdOptionsView is made for this ad and placed first in the cleared
                    // ad-choices container.
                    AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd2, mAdLayout);
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);
                    com.facebook.ads.MediaView nativeAdIcon = mNativeAdContainer.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = mNativeAdContainer.findViewById(R.id.native_ad_title);
                    com.facebook.ads.MediaView nativeAdMedia = mNativeAdContainer.findViewById(R.id.native_ad_media);
                    TextView nativeAdBody = mNativeAdContainer.findViewById(R.id.native_ad_body);
                    Button nativeAdCallToAction = mNativeAdContainer.findViewById(R.id.native_ad_call_to_action);
                    if (!(AdUtils.adConfig == null || AdUtils.adConfig.nativeButtonColor == null || AdUtils.adConfig.nativeButtonColor.equals("") || AdUtils.adConfig.nativeButtonColor.equals("0") )) {
                        nativeAdCallToAction.setBackgroundColor(Color.parseColor("#" + AdUtils.adConfig.nativeButtonColor));
                    }
                    // The title view shows the advertiser name.
                    nativeAdTitle.setText(nativeAd2.getAdvertiserName());
                    nativeAdBody.setText(nativeAd2.getAdBodyText());
                    // Without a call-to-action the button turns INVISIBLE but stays in the
                    // clickable list, and NativeAdClickListener then routes outer taps to the
                    // title.
                    nativeAdCallToAction.setVisibility(nativeAd2.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd2.getAdCallToAction());
                    ArrayList<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);
                    // The SDK sees only the title and button as clickable. The media and icon
                    // views receive the ad's media and icon.
                    nativeAd2.registerViewForInteraction(mNativeAdContainer, nativeAdMedia, nativeAdIcon, clickableViews);
                    // Taps on the outer layout are forwarded to whichever of the two registered
                    // views is active.
                    layout.setOnClickListener(new NativeAdClickListener(nativeAd2, nativeAdCallToAction, nativeAdTitle));
                }
            }
        }
        // When away is false, the next preload starts after display in every branch, so the next
        // show has an ad ready. This also overwrites currentSequence.
        if (!away) {
            showNativeSequenceAd(activity, layout, type);
        }
    }
}
