package app.fallback;

import android.app.Activity;
import android.widget.LinearLayout;

import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.pellaro.livevideocall.R;

import ads.preload.nativead.FacebookNativeAdListener;
import ads.preload.nativead.GoogleAdFailedListener;
import ads.preload.nativead.GoogleNativeAdLoadedListener;
import ads.preload.nativead.NativeAdPreloader;
import app.ads.AdType;
import app.ads.AdUtils;
import app.ads.AppConfig;
import app.ads.nativeviews.AppLovinNativeAdBinder;
import app.ads.nativeviews.FacebookNativeAdBinder;
import app.ads.nativeviews.GoogleNativeFailAdBinder;
import app.ads.nativeviews.GoogleNativeFailListener;

import java.util.Arrays;

/**
 * The last native-ad step after a network failed, and the review-mode config defaults. The
 * native fallback runs only while isNativeFail is set, and tries the network that
 * follows the failed entry in adsSequence once; its listeners only log a second failure.
 */
public class AdFallback {

    /**
     * Review mode (is_inreview 25): the saved server config takes the values the offline config
     * uses, except the ad ids.
     */
    public static void setDefaultValue() {
        // adConfig must be non-null here; unlike nextNetwork, this method does not check it.
        AppConfig config = AdUtils.adConfig;
        config.adsPriority = 0;
        // With "u" as the only entry, nextNetwork always returns "", because Unity is skipped. So
        // in review mode no native fallback runs.
        config.adsSequence = "u";
        config.getStarted = "0";
        config.showNative = "0";
        config.showBanner = "0";
        config.appOpenOnStart = 0;
        config.backButtonMode = "0";
    }

    /**
     * A directly loaded native ad failed: the next network's native ad is loaded and shown in the
     * container with the same style (3 full, 2 small, else default). failed is the failed
     * network's sequence entry.
     */
    public static void showFallback(LinearLayout container, Activity activity, int style, String failed) {
        String next = nextNetwork(failed);
        AdUtils.log("NativeAdFailMethod", "showFallback: " + failed + " -> " + next);
        // Google is matched with contains, so both "g" and "gs" take this branch. An empty next
        // matches no branch and nothing loads.
        if (next.contains(AdType.g.name())) {
            new AdLoader.Builder(activity, AdUtils.getGoogleNativeId(activity, next))
                    .forNativeAd(new GoogleNativeFailAdBinder(container, style, activity))
                    .withAdListener(new GoogleNativeFailListener())
                    .build().loadAd(new AdRequest.Builder().build());
        } else if (next.equals(AdType.f.name()) || next.equals(AdType.fs.name())) {
            NativeAd nativeAd = new NativeAd(activity, AdUtils.getFacebookNativeId(activity, next));
            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new FacebookNativeAdBinder(nativeAd, activity, container, style)).withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL).build());
        } else if (next.equals(AdType.a.name()) || next.equals(AdType.as.name())) {
            // This is the same style rule as the other networks: 3 gives the full view, 2 the
            // small one, and any other value the default.
            int layout;
            if (style == 3) {
                layout = R.layout.applovin_native_ad_layout_view;
            } else if (style == 2) {
                layout = R.layout.applovin_native_ad_layout_small;
            } else {
                layout = R.layout.applovin_native_ad_layout;
            }
            // A new loader and view are built on every call; nothing is reused between fallbacks.
            MaxNativeAdLoader loader = new MaxNativeAdLoader(AdUtils.getApplovinNativeId(activity, next), activity);
            loader.setNativeAdListener(new AppLovinNativeAdBinder(container));
            loader.loadAd(new MaxNativeAdView(new MaxNativeAdViewBinder.Builder(layout).setTitleTextViewId(R.id.title_text_view).setBodyTextViewId(R.id.body_text_view).setIconImageViewId(R.id.icon_image_view).setMediaContentViewGroupId(R.id.media_view_container).setOptionsContentViewGroupId(R.id.ad_options_view).setCallToActionButtonId(R.id.cta_button).build(), activity));
        }
    }

    /**
     * A native preload failed: the next network's ad is preloaded into NativeAdPreloader, to be
     * drawn by showPreloadNativeAd. AppLovin is loaded only when shown, as in NativeAdPreloader.
     */
    public static void loadNextNativeAd(LinearLayout layout, Activity activity, int type, String failed) {
        String next = nextNetwork(failed);
        AdUtils.log("NatiPreloadAdFailMeth", "loadNextNativeAd: " + failed + " -> " + next);
        // Returning here on "" leaves NativeAdPreloader.currentSequence unchanged.
        if (next.length() == 0) {
            return;
        }
        // The entry is recorded before loading, so NativeAdPreloader holds the network now being
        // loaded.
        NativeAdPreloader.currentSequence = next;
        if (next.contains(AdType.g.name())) {
            new AdLoader.Builder(activity, AdUtils.getGoogleNativeId(activity, next))
                    .forNativeAd(new GoogleNativeAdLoadedListener())
                    .withAdListener(new GoogleAdFailedListener())
                    .build().loadAd(new AdRequest.Builder().build());
        } else if (next.equals(AdType.f.name()) || next.equals(AdType.fs.name())) {
            NativeAd nativeAd = new NativeAd(activity, AdUtils.getFacebookNativeId(activity, next));
            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new FacebookNativeAdListener(nativeAd)).withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL).build());
        }
    }

    /**
     * The native network after the failed entry in adsSequence (Unity has no native ad), or ""
     * when the fallback is off or no other network follows.
     */
    static String nextNetwork(String failed) {
        AppConfig config = AdUtils.adConfig;
        // A null, blank or "0" isNativeFail turns the fallback off.
        if (config == null || config.isNativeFail == null || config.isNativeFail.trim().length() == 0 || config.isNativeFail.equals("0")) {
            return "";
        }
        // The sequence is lowercased to match AdType names, so failed must also be lowercase to be
        // found.
        String[] sequence = config.adsSequence.toLowerCase().split(",");
        // If failed is not in the sequence, index is -1, the loop does not run, and "" is
        // returned.
        int index = Arrays.asList(sequence).indexOf(failed);
        for (int i = 1; index >= 0 && i < sequence.length; i++) {
            // The search wraps around the end and stops before reaching failed again. With
            // "g,u,f", failed "f" gives "g", and failed "g" skips "u" and gives "f". With "g,g",
            // failed "g" gives "".
            String next = sequence[(index + i) % sequence.length];
            if (!next.equals(failed) && !next.equals(AdType.u.name())) {
                return next;
            }
        }
        return "";
    }
}
