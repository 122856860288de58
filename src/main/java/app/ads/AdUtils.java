package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.pellaro.calls.livevideocall.activity.CallAgoraActivity;
import com.pellaro.calls.livevideocall.activity.CallWebrtcVideoActivity;
import com.pellaro.calls.livevideocall.activity.MainActivity;
import com.pellaro.calls.livevideocall.activity.NameActivity;
import com.pellaro.calls.livevideocall.notification.NotificationService;
import com.pellaro.calls.livevideocall.trendingapp.GetStartedActivity;
import com.pellaro.livevideocall.R;

import ads.preload.nativead.NativeAdPreloader;
import app.ads.interstitial.InterstitialAdLoader;
import app.ads.nativeviews.AppLovinNativeFallbackBinder;
import app.ads.nativeviews.FacebookNativeFallbackBinder;
import app.ads.nativeviews.GoogleNativeAdBinder;
import app.ads.nativeviews.GoogleNativeFallbackListener;
import app.ads.state.AdStateHolder;
import lib.internal.app.ads.state.AdFlags;
import app.live.video.call.ads.dialog.AdsDialogHelper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static hub of the ad code: the live remote config, the shared ad timeout and flags, the loading
 * dialog, navigation through the interstitial chain, ad slots, preferences and notification
 * scheduling.
 */
public class AdUtils {

    /**
     * Every preference this class writes lives in this file; the activities read it directly.
     */
    public static final String PREF_FILE = "my_pref_av";
    /**
     * Job id of the NotificationService job; scheduleNotificationJob looks for it among pending
     * jobs, so it must stay unique within the app.
     */
    public static final int NOTIFICATION_JOB_ID = 222;

    /**
     * The live remote config, set by saveAppConfig. Null until the splash screen has saved it.
     */
    public static volatile AppConfig adConfig;
    /**
     * The one pending 30 second ad timeout of all chains; cancelTimer stops it.
     */
    public static CountDownTimer timer;
    /**
     * Navigation of the current interstitial request already happened (or was handed on).
     */
    public static boolean adFinished;
    /**
     * A Unity fullscreen ad is still awaited.
     */
    public static boolean unityLocalReady;

    /**
     * The single loading dialog; showLoadingDialog and dismissLoadingDialog touch it on the main
     * thread.
     */
    public static Dialog loadingDialog;
    /**
     * Kept so a second showUpdateScreen over the same activity does not stack another dialog.
     */
    public static Dialog updateDialog;
    /**
     * The intent opened last, so a second terminal call of the same chain does not open it twice.
     */
    public static Intent lastOpenedIntent;

    /**
     * Carries the splash screen and the unit id of the app open ad shown on start; on load it
     * shows the ad, and every other outcome continues the splash routing.
     */
    public static class SplashAppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
        public final Activity activity;
        public final String adUnitId;

        public SplashAppOpenLoadCallback(Activity activity, String adUnitId) {
            this.activity = activity;
            this.adUnitId = adUnitId;
        }

        @Override
        public void onAdLoaded(AppOpenAd appOpenAd) {
            log("OnlyAdsCallMethod", "AppOpenAd: Loaded ad app_open_onstart");
            // The callback is set before show() so no full screen event is missed.
            appOpenAd.setFullScreenContentCallback(new AppOpenFullScreenCallback(this));
            appOpenAd.show(activity);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            log("OnlyAdsCallMethod", "AppOpenAd: Fail 2 app_open_onstart");
            // A failed load still continues the splash routing, so the splash screen is not left
            // waiting.
            continueAfterAd(activity, adUnitId);
        }
    }

    public static void saveAppConfig(AppConfig config, Context context) {
        // The config is held only in memory; context is not used and nothing is written to the
        // preferences.
        adConfig = config;
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Toast on the main thread, whatever thread the caller is on.
     */
    public static void showToast(final Context context, final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Diagnostic toast, shown only while the remote ads log switch (is_adslog) is "1".
     */
    public static void showDebugMessage(Activity activity, String msg) {
        if (adConfig != null && adConfig.isAdsLog != null && adConfig.isAdsLog.equals("1")) {
            showToast(activity, msg);
        }
    }

    public static void runOnMain(Runnable runnable) {
        // Runs inline on the main thread, so the effect is visible before the call returns; from
        // any other thread it is posted and the call returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Shows the modal loading dialog over the activity; a dialog already up over the same activity
     * is kept, one over another activity is replaced.
     */
    public static void showLoadingDialog(final Activity activity) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing() && loadingDialog.getOwnerActivity() == activity) {
                    return;
                }
                closeLoadingDialog();
                // A finishing activity gets no new dialog, but any old one has already been closed
                // above.
                if (activity.isFinishing()) {
                    return;
                }
                Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_loading);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(false);
                // The owner is what the same-activity check above compares against.
                dialog.setOwnerActivity(activity);
                dialog.show();
                // Stored only after show() has returned.
                loadingDialog = dialog;
            }
        });
    }

    /**
     * Closes the loading dialog if one is up; safe to call again, off the main thread and after
     * the activity has gone.
     */
    public static void dismissLoadingDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                closeLoadingDialog();
            }
        });
    }

    public static void closeLoadingDialog() {
        Dialog dialog = loadingDialog;
        // The field is cleared before dismissing, so a second call finds null and does nothing,
        // even if dismiss throws.
        loadingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                log("LoadDialogAd", "dismissLoadingDialog: " + e.getMessage());
            }
        }
    }

    public static void cancelTimer() {
        CountDownTimer pending = timer;
        // Same take-then-clear order as closeLoadingDialog: a repeated call is a no-op.
        timer = null;
        if (pending != null) {
            pending.cancel();
        }
    }

    public static boolean isCallScreen(String className) {
        // Compares full class names, so it serves both the current activity and an intent's
        // component.
        return CallAgoraActivity.class.getName().equals(className) || CallWebrtcVideoActivity.class.getName().equals(className);
    }

    /**
     * Opens a screen, every n-th time through the interstitial chain, which ends in openNext with
     * the same intent. n is ads_oncall_end when leaving a call screen, ads_oncall_start when
     * opening one, and ads_priority otherwise; each has its own counter.
     */
    public static void openActivityWithAd(Activity activity, Intent intent) {
        boolean showAd = false;
        if (adConfig != null) {
            String key = "FullscreenAdPriority";
            int count = adConfig.adsPriority;
            // The leaving-call check comes first, so going from one call screen to another uses
            // the end-call counter.
            if (isCallScreen(activity.getClass().getName())) {
                key = "EndCallFullscreenAdPriority";
                count = adConfig.adsOnCallEnd;
            } else if (intent.getComponent() != null && isCallScreen(intent.getComponent().getClassName())) {
                key = "StartCallFullscreenAdPriority";
                count = adConfig.adsOnCallStart;
            }
            // A count of 0 or less turns the ad off for this case and leaves its counter
            // untouched.
            if (count > 0) {
                int priority = activity.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getInt(key, 0);
                // Example with count 3: a stored 0 becomes 1, then 2, then 3, which equals count,
                // so the ad shows and 0 is stored. A stored value above count, as after the count
                // was lowered, resets to 0 with no ad.
                priority++;
                if (priority == count) {
                    showAd = true;
                    priority = 0;
                } else if (priority > count) {
                    priority = 0;
                }
                savePrefInt(activity, key, priority);
            }
        }
        // Cleared so openNext acts on this intent even if the same object was opened before.
        lastOpenedIntent = null;
        if (showAd) {
            InterstitialAdLoader.loadNextFullscreenAd(activity, intent);
        } else {
            openNext(activity, intent);
        }
    }

    /**
     * Final step of every ad chain: an ON_BACK intent (it has no component) closes the screen,
     * any other intent is started, and FINISH_SCREEN also closes the screen that opened it.
     */
    public static void openNext(Activity activity, Intent intent) {
        // Compared by identity: the same Intent object arriving from two terminal callbacks opens
        // once, while a new Intent object gets through.
        if (intent == null || intent == lastOpenedIntent) {
            return;
        }
        // Set before anything is started, so a second call during this one is dropped.
        lastOpenedIntent = intent;
        dismissLoadingDialog();
        // An ON_BACK intent is not started, whatever component it has.
        if (intent.getBooleanExtra("ON_BACK", false)) {
            activity.finish();
            return;
        }
        activity.startActivity(intent);
        if (intent.getBooleanExtra("FINISH_SCREEN", false)) {
            activity.finish();
        }
    }

    /**
     * Leaves the splash screen. With app_open_onstart on, an app open ad is shown first unless the
     * ads dialog (app_open_new "1" or "2") is already up on the splash screen.
     */
    public static void openNextScreen(Activity activity) {
        AppConfig config = adConfig;
        // Skipped in the preload modes; the splash then routes straight on with no app open ad.
        if (config != null && config.appOpenOnStart == 1 && !isPreloadMode()) {
            // getAdKey advances the app open rotation on every call, even when the key yields no
            // unit id.
            String adUnitId = getAdId(activity, getAdKey(activity));
            // A missing or blank id falls through to the routing with no ad.
            if (adUnitId != null && adUnitId.trim().length() > 0) {
                log("OnlyAdsCallMethod", "AppOpenAd: load app_open_onstart");
                AppOpenAd.load(activity, adUnitId, new AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new SplashAppOpenLoadCallback(activity, adUnitId));
                return;
            }
        }
        continueAfterAd(activity, null);
    }

    /**
     * Splash routing after the start ad: get_started "1" opens GetStartedActivity, otherwise the
     * screen its start button would open (skip_login 1: MainActivity, else NameActivity).
     */
    public static void continueAfterAd(Activity activity, String adUnitId) {
        log("OnlyAdsCallMethod", "continueAfterAd: " + adUnitId);
        AppConfig config = adConfig;
        Intent intent;
        if (config != null && config.getStarted != null && config.getStarted.trim().equals("1")) {
            intent = new Intent(activity, GetStartedActivity.class);
        } else if (config != null && config.skipLogin == 1) {
            intent = new Intent(activity, MainActivity.class);
        } else {
            intent = new Intent(activity, NameActivity.class);
        }
        // Makes openNext close the splash screen after starting the next one.
        intent.putExtra("FINISH_SCREEN", true);
        openNext(activity, intent);
    }

    public static String[] getSequence(String list) {
        if (list == null || list.trim().length() == 0) {
            return new String[0];
        }
        // Lower-cased so entries compare with AdType names. Entries are not trimmed: "g, f" yields
        // "g" and " f".
        return list.toLowerCase().split(",");
    }

    /**
     * Round robin through the list with the position kept under key, the way the loaders rotate
     * their sequence; "" when the list is empty.
     */
    public static String nextInRotation(Context context, String list, String key) {
        String[] sequence = getSequence(list);
        if (sequence.length == 0) {
            return "";
        }
        // Example with list "g,f,a": a stored 0 returns g and saves 1, then f and 2, a and 3. A
        // stored 3 is out of range, so it resets to 0 and returns g. A list shortened by a new
        // config is handled the same way.
        int position = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getInt(key, 0);
        if (position >= sequence.length) {
            position = 0;
        }
        savePrefInt(context, key, position + 1);
        return sequence[position];
    }

    /**
     * The first entry after current in the list (wrapping round) that is not current itself; ""
     * when there is none.
     */
    public static String entryAfter(String list, String current) {
        String[] sequence = getSequence(list);
        // indexOf gives -1 when current is not in the list; the loop then starts from the first
        // entry.
        int index = Arrays.asList(sequence).indexOf(current);
        for (int i = 1; i <= sequence.length; i++) {
            // Example: list "g,f,a" with current "a" has index 2, so (2+1)%3 = 0 gives "g". With
            // list "g" and current "g", every step lands on g and "" is returned. An empty list
            // skips the loop.
            String next = sequence[(index + i) % sequence.length];
            if (!next.equals(current)) {
                return next;
            }
        }
        return "";
    }

    public static boolean isOn(String flag) {
        // Any non-blank value other than exactly "0" counts as on, so " 0" and "false" are both
        // on.
        return flag != null && flag.trim().length() > 0 && !flag.equals("0");
    }

    /**
     * The network to try after failedType; "" (which ends the chain) while is_interstitial_fail is
     * off.
     */
    public static String getNextAdType(String failedType) {
        AppConfig config = adConfig;
        if (config == null || !isOn(config.isInterstitialFail)) {
            return "";
        }
        // Steps through ads_sequence from the failed entry; the failed entry itself is not
        // returned again.
        return entryAfter(config.adsSequence, failedType);
    }

    /**
     * Whether a failed first fallback may try one more network (is_interstitial_fail_recheck).
     */
    public static boolean canFallback() {
        return adConfig != null && isOn(adConfig.isInterstitialFailRecheck);
    }

    public static String idOrNull(String id) {
        // Blank ids become null, so callers need only a null check.
        return id != null && id.trim().length() > 0 ? id : null;
    }

    public static String getGoogleAdId(Activity activity, String type) {
        // activity and type are not used; each network has one interstitial and one native unit id
        // in the config.
        return adConfig == null ? null : adConfig.interstitialAdUnitId;
    }

    public static String getFacebookAdId(Activity activity, String type) {
        return adConfig == null ? null : adConfig.facebookInterstitialAdUnitId;
    }

    public static String getAppLovinAdId(Activity activity, String type) {
        return adConfig == null ? null : adConfig.applovinInterstitialAdUnitId;
    }

    public static String getGoogleNativeId(Activity activity, String type) {
        return adConfig == null ? null : adConfig.nativeAdUnitId;
    }

    public static String getFacebookNativeId(Activity activity, String type) {
        return adConfig == null ? null : adConfig.facebookNativeAdUnitId;
    }

    public static String getApplovinNativeId(Activity activity, String type) {
        return adConfig == null ? null : adConfig.applovinNativeAdUnitId;
    }

    /**
     * App open network for the next load, rotating appopen_ads_sequence.
     */
    public static String getAdKey(Context context) {
        return adConfig == null ? "" : nextInRotation(context, adConfig.appOpenAdsSequence, "AppOpenAdPosition");
    }

    /**
     * App open unit id for the key; only Google serves app open ads, other keys have none.
     */
    public static String getAdId(Context context, String key) {
        // Matched with contains, so any key holding the Google name passes.
        if (adConfig == null || key == null || !key.contains(AdType.g.name())) {
            return null;
        }
        return idOrNull(adConfig.appOpenAdUnitId);
    }

    public static String getNextAdKey(String key) {
        return adConfig == null ? "" : entryAfter(adConfig.appOpenAdsSequence, key);
    }

    public static boolean canLoadAds(Activity activity) {
        // Needs a config, ads not disabled and a connected network.
        return adConfig != null && !adConfig.adsDisabled && isNetworkAvailable(activity);
    }

    public static String getNativeSequence(Activity activity) {
        // Keeps its own position key, separate from the app open rotation.
        return adConfig == null ? "" : nextInRotation(activity, adConfig.adsSequence, "NativeAdPosition");
    }

    /**
     * The slot of the is_preload_native_ads "1" branch: shows the preloaded native ad and starts
     * the next preload.
     */
    public static void showBannerAds(Activity activity, LinearLayout layout, int style, boolean away) {
        NativeAdPreloader.showPreloadNativeAd(activity, layout, style, away);
    }

    /**
     * The other branch: loads a native ad for the slot now, from the next network in the
     * sequence; a failed load is handed on by the fallback binders.
     */
    public static void showFallbackAds(Activity activity, LinearLayout layout, int style, boolean away) {
        // canLoadAds is checked first, so adConfig is known to be non-null before showNative is
        // read.
        if (!(canLoadAds(activity) && isOn(adConfig.showNative))) {
            layout.setVisibility(View.GONE);
            return;
        }
        String sequence = getNativeSequence(activity);
        log("NativeAdMethod", "showNativeAd: " + sequence);
        // Google is matched with contains, Facebook and AppLovin by exact name; any other entry
        // hides the slot.
        if (sequence.contains(AdType.g.name())) {
            loadGoogleNativeAd(activity, layout, getGoogleNativeId(activity, sequence), style, sequence);
        } else if (sequence.equals(AdType.f.name()) || sequence.equals(AdType.fs.name())) {
            loadFacebookNativeAd(activity, layout, getFacebookNativeId(activity, sequence), style, sequence);
        } else if (sequence.equals(AdType.a.name()) || sequence.equals(AdType.as.name())) {
            loadApplovinNativeAd(activity, layout, getApplovinNativeId(activity, sequence), style, sequence);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    public static void loadGoogleNativeAd(Activity activity, LinearLayout layout, String adUnitId, int style, String sequence) {
        // A missing unit id hides the slot instead of starting a load.
        if (adUnitId == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(activity, adUnitId);
        builder.forNativeAd(new GoogleNativeAdBinder(layout, style, activity));
        // Native video ads start muted.
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build());
        builder.withAdListener(new GoogleNativeFallbackListener(layout, activity, style, sequence)).build().loadAd(new AdRequest.Builder().build());
    }

    public static void loadFacebookNativeAd(Activity activity, LinearLayout layout, String adUnitId, int style, String sequence) {
        if (adUnitId == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        NativeAd nativeAd = new NativeAd(activity, adUnitId);
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new FacebookNativeFallbackBinder(layout, activity, style, sequence, nativeAd)).withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL).build());
    }

    public static void loadApplovinNativeAd(Activity activity, LinearLayout layout, String adUnitId, int style, String sequence) {
        if (adUnitId == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader(adUnitId, activity);
        nativeAdLoader.setNativeAdListener(new AppLovinNativeFallbackBinder(layout, activity, style, sequence));
        int nativeLayout;
        // Styles 3 and 2 have their own layouts; any other style uses the default one.
        if (style == 3) {
            nativeLayout = R.layout.applovin_native_ad_layout_view;
        } else if (style == 2) {
            nativeLayout = R.layout.applovin_native_ad_layout_small;
        } else {
            nativeLayout = R.layout.applovin_native_ad_layout;
        }
        // Every view id bound here must exist in all three layouts.
        nativeAdLoader.loadAd(new MaxNativeAdView(new MaxNativeAdViewBinder.Builder(nativeLayout).setTitleTextViewId(R.id.title_text_view).setBodyTextViewId(R.id.body_text_view).setIconImageViewId(R.id.icon_image_view).setMediaContentViewGroupId(R.id.media_view_container).setOptionsContentViewGroupId(R.id.ad_options_view).setCallToActionButtonId(R.id.cta_button).build(), activity));
    }

    public static boolean isPreloadMode() {
        // Only "1" and "2" mean preload mode; null or any other value does not.
        return adConfig != null && adConfig.backButtonMode != null && (adConfig.backButtonMode.equals("1") || adConfig.backButtonMode.equals("2"));
    }

    /**
     * One-time ad setup of the process: the preloaded fullscreen ads of app_open_new "1"/"2".
     */
    public static void initAds(Activity activity) {
        // Set before preloadAds, so it is true even when preload mode is off and nothing loads.
        AdFlags.adsInitialized = true;
        preloadAds(activity);
    }

    public static void preloadAds(Activity activity) {
        if (isPreloadMode()) {
            AdStateHolder.prepare(activity);
        }
    }

    public static void reloadAds(Activity activity) {
        if (isPreloadMode()) {
            AdStateHolder.reloadAds(activity);
        }
    }

    /**
     * Clears the app open retry state, so the next return to the foreground fetches a fresh ad.
     */
    public static void refreshAds(Activity activity) {
        if (adConfig != null) {
            adConfig.appOpenLoading = false;
            adConfig.appOpenRetrying = false;
        }
    }

    /**
     * The in-house app ads (Popup_Ads) dialog.
     */
    public static void showAppAds(Activity activity) {
        AdsDialogHelper.showDialog(activity);
    }

    /**
     * Update screen that cannot be dismissed; its button opens this app's store page.
     */
    public static void showUpdateScreen(final Activity activity) {
        // Same guard as the loading dialog; a finishing activity also gets no dialog.
        if ((updateDialog != null && updateDialog.isShowing() && updateDialog.getOwnerActivity() == activity) || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOwnerActivity(activity);
        dialog.findViewById(R.id.adutils_update_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore(activity, activity.getPackageName());
            }
        });
        dialog.show();
        // Stored after show(), so the guard above sees it on the next call.
        updateDialog = dialog;
    }

    /**
     * Store listing of packageId: the store app, or the web page when no store app is there.
     */
    public static void openStore(Activity activity, String packageId) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageId)));
        }
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public static void savePrefInt(Context context, String key, int value) {
        // apply writes to disk later, but reads in this process see the new value at once, which
        // the counters and rotation rely on.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void savePref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getPref(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static int getPendingCount(Context context) {
        return prefs(context).getInt("PENDING_COUNT", 0);
    }

    public static void setPendingCount(Context context, int count) {
        savePrefInt(context, "PENDING_COUNT", count);
    }

    /**
     * Stable id of this install: ANDROID_ID, or a random one kept in the preferences when the
     * system has none.
     */
    public static String getDeviceId(Context context) {
        String deviceId = getPref(context, "DEVICE_ID", "");
        // The stored value wins on later calls, so the id stays the same for this install even if
        // ANDROID_ID changes.
        if (deviceId.length() == 0) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceId == null || deviceId.length() == 0) {
                // Used when the system has no ANDROID_ID; saved below so it is generated once.
                deviceId = UUID.randomUUID().toString();
            }
            savePref(context, "DEVICE_ID", deviceId);
        }
        return deviceId;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the package cannot be found.
            return 0;
        }
    }

    public static int getCurrentHour() {
        // Local hour, 0 to 23.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static String getNotificationText(Context context) {
        return getPref(context, "NOTI_TEXT", "");
    }

    /**
     * Turns NOTI_TIME (a JSON list of {fromhour, tohour}) into the TIME_SLOT list that
     * NotificationService walks, keeping noti_done of a slot that is already there, and schedules
     * the job.
     */
    public static void scheduleNotifications(Context context) {
        JSONArray slots = new JSONArray();
        try {
            // Both lists default to empty. Malformed JSON throws; the catch keeps whatever slots
            // were built, and that list, possibly empty, is still saved.
            JSONArray times = new JSONArray(getPref(context, "NOTI_TIME", "[]"));
            JSONArray old = new JSONArray(getPref(context, "TIME_SLOT", "[]"));
            for (int i = 0; i < times.length(); i++) {
                JSONObject time = times.optJSONObject(i);
                if (time == null) {
                    continue;
                }
                JSONObject slot = new JSONObject();
                slot.put("fromhour", time.optDouble("fromhour"));
                slot.put("tohour", time.optDouble("tohour"));
                boolean done = false;
                for (int j = 0; j < old.length(); j++) {
                    JSONObject previous = old.optJSONObject(j);
                    // Hours are compared as doubles, so 9 and 9.0 match.
                    if (previous != null && previous.optDouble("fromhour") == time.optDouble("fromhour") && previous.optDouble("tohour") == time.optDouble("tohour")) {
                        // If the same hours appear twice in the old list, the last match decides.
                        done = previous.optBoolean("noti_done");
                    }
                }
                // noti_done is kept only for a slot with both hours unchanged; a new or moved slot
                // starts as not done.
                slot.put("noti_done", done);
                slots.put(slot);
            }
        } catch (JSONException e) {
            log("AdsCallMethod", "scheduleNotifications: " + e.getMessage());
        }
        savePref(context, "TIME_SLOT", slots.toString());
        scheduleNotificationJob(context);
    }

    /**
     * Schedules the NotificationService job unless it is already scheduled or running.
     */
    public static void scheduleNotificationJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            // A pending job with this id means nothing is scheduled again.
            if (job.getId() == NOTIFICATION_JOB_ID) {
                return;
            }
        }
        // One-shot: the job runs 1 to 5 seconds after scheduling, with no repeat set here.
        JobInfo jobInfo = new JobInfo.Builder(NOTIFICATION_JOB_ID, new ComponentName(context, NotificationService.class))
                .setMinimumLatency(1000)
                .setOverrideDeadline(5000)
                .build();
        scheduler.schedule(jobInfo);
    }
}
