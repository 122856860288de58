/*
 * Starts the app by fetching a remote ad and feature configuration, then routing to an update
 * screen or the next screen. onCreate clears the static ad state, stores a base URL taken from the
 * native library string as the BASE_URL preference, and then either starts ApiCallTask or shows a
 * blocking no-connection dialog. ApiCallTask reads BASE_URL on a background thread, parses the
 * response's Flags, Popup_Ads and Trending_Apps into an AppConfig and saves it, then resets stored
 * ad counters and navigates on the main thread. On any failure it saves an AppConfig built from
 * bundled resource ids instead.
 */
package com.pellaro.calls.livevideocall.trendingapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.loopj.android.http.HttpGet;
import com.pellaro.calls.livevideocall.activity.BaseActivity;
import com.pellaro.calls.livevideocall.ads_manage.AppOpenManager;
import com.pellaro.calls.livevideocall.ads_manage.MyApplication;
import com.pellaro.livevideocall.R;

import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.impl.client.BasicResponseHandler;
import cz.msebera.android.httpclient.impl.client.HttpClients;

import app.ads.AdUtils;
import app.ads.AppConfig;
import ads.preload.nativead.NativeAdPreloader;
import app.live.video.call.ads.dialog.AdsDialogHelper;
import app.fallback.AdFallback;
import app.call.listener.DismissAndFinishListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    static {
        // The static initializer loads native-lib when the class is first used, before any
        // instance exists, so stringFromJNI can be called in onCreate; if the library can't be
        // loaded the class fails to initialize and the activity can't start.
        System.loadLibrary("native-lib");
    }

    /**
     * Implemented in native-lib; its result is the only source of the BASE_URL value that onCreate
     * stores.
     */
    public native String stringFromJNI();

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        // Static config and preload state are cleared first so nothing from an earlier run carries
        // into this launch; it also means the update check in onResume, which runs right after
        // onCreate, finds a null config unless the task has already finished.
        AdUtils.adConfig = null;
        NativeAdPreloader.preloadedAd = null;
        NativeAdPreloader.currentSequence = "";
        Context applicationContext = getApplicationContext();
        String stringFromJNI = stringFromJNI();

        // The base URL is Base64 text hidden in the odd positions of the native string
        if (stringFromJNI != null && stringFromJNI.length() > 0) {
            // Example: a native string of length 6 keeps the characters at indexes 1, 3 and 5, in
            // that order; a string of length 1 keeps nothing.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < stringFromJNI.length(); i++) {
                if (i % 2 != 0) {
                    sb.append(stringFromJNI.charAt(i));
                }
            }

            // Skipped when the extracted text is empty, as for a one-character native string;
            // BASE_URL then keeps whatever an earlier launch saved, or the "" default that
            // fetchAdsConfig passes to getPref.
            if (sb.toString() != null && sb.toString().length() > 0) {
                // Flag 0 is Base64.DEFAULT, the standard Base64 alphabet.
                byte[] decode = Base64.decode(sb.toString(), 0);
                // If the bytes can't be turned into text, s stays empty and BASE_URL is saved as
                // ""; every Java platform must support UTF-8, so this exception isn't thrown in
                // practice.
                String s = "";
                try {
                    s = new String(decode, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // BASE_URL must be saved before ApiCallTask starts below, because fetchAdsConfig
                // reads it back from preferences rather than receiving it as a parameter.
                AdUtils.savePref(applicationContext, "BASE_URL", s);
            }
        }


        // Without a connection no request is made and no config is saved, so the only way off this
        // screen is the dialog's button.
        if (AdUtils.isNetworkAvailable(SplashActivity.this)) {
            // The task keeps this activity and runs fetchAdsConfig off the main thread; the splash
            // stays visible until onPostExecute navigates.
            new ApiCallTask(this).execute();
        } else {
            Dialog dialog = new Dialog(this);
            // The no-title feature must be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.no_connection_diloag);
            // The transparent window background lets the layout's own shape show, and the layout
            // call makes the dialog span the screen width while its height follows the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Outside touches and the back key are both blocked, so btnClose is the only way to
            // leave the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            ((TextView) dialog.findViewById(R.id.btnClose)).setOnClickListener(new DismissAndFinishListener(this, dialog, this));
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadBaseUrl comes from the base class; any exception it throws is logged and swallowed
        // so the update check below still runs.
        try {
            loadBaseUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppConfig appConfig = AdUtils.adConfig;
        // An update screen is shown only when the server sent a positive isUpdate and appVersionCode
        // is above the installed version code. The same check runs again in onPostExecute, so
        // returning to this screen after leaving it can show the update screen again.
        if (appConfig != null && appConfig.isUpdate > 0 && appConfig.appVersionCode > AdUtils.getAppVersionCode(getApplicationContext())) {
            AdUtils.showUpdateScreen(this);
        }
    }

    /**
     * Non-static inner class: it calls getPackageName, getResources and getApplicationContext of
     * the enclosing SplashActivity and holds a reference to it while running. Like any AsyncTask,
     * each instance can be executed only once.
     */
    public class ApiCallTask extends AsyncTask<String, Void, Void> {
        public Activity activity;
        /**
         * Written by fetchAdsConfig on the background thread and read in onPostExecute on the main
         * thread, which AsyncTask runs after doInBackground returns. It starts false, so any path
         * that ends without setting it counts as failure.
         */
        public boolean succeeded;
        public HttpClient httpClient;

        public ApiCallTask(Activity activity) {
            this.activity = activity;
            // One default client per task, used for the single config request.
            this.httpClient = HttpClients.createDefault();
        }

        /**
         * Does the blocking network call and the parsing, so it must run off the main thread, as
         * doInBackground does; it always returns null and reports its outcome only through
         * succeeded.
         */
        public Void fetchAdsConfig() {
            String TAG = "SplashActivity";
            String defaultValue = "";
            try {
                Log.e(TAG, "Api Call: start");
                String packageName = getPackageName();
                // The URL is plain concatenation with no encoding: BASE_URL, the adsManageUrl
                // string resource, the package name, then "&device_id=" and the device id.
                // Example: BASE_URL "B", resource "R?pkg=", package "p" and device id "d" give
                // "BR?pkg=p&device_id=d".
                String adUrl = AdUtils.getPref(getApplicationContext(), "BASE_URL", "") + getResources().getString(R.string.adsManageUrl) + packageName + "&device_id=" + AdUtils.getDeviceId(getApplicationContext());
                HttpGet httpGet = new HttpGet(adUrl);
                RequestConfig.Builder custom = RequestConfig.custom();
                // Both timeouts are 60000 ms, 60 s: one for getting a connection from the client's
                // pool, one for waiting on socket data. The connect timeout isn't set, so the
                // client default applies; at most one redirect is followed, and the second
                // setMaxRedirects call sets the same value again.
                custom.setConnectionRequestTimeout(60000).setMaxRedirects(1);
                custom.setSocketTimeout(60000).setMaxRedirects(1);
                httpGet.setConfig(custom.build());
                BasicResponseHandler responseHandler = new BasicResponseHandler();

                // BasicResponseHandler returns the body as a string for 2xx statuses and throws
                // HttpResponseException, a ClientProtocolException, for status 300 and above, so
                // an error status ends in the ClientProtocolException branch.
                String response = httpClient.execute(httpGet, responseHandler);
                // An empty body counts as failure without any parsing.
                if (response != null && response.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        AppConfig appConfig = new AppConfig();

                        // Every flag is an object whose "value" field holds the setting. An absent
                        // flag leaves the AppConfig field at its default; a flag present without
                        // "value" gives 0 from optInt and "" from optString, so it still
                        // overwrites the default.
                        JSONObject flags = jsonObject.optJSONObject("Flags");
                        if (flags != null) {
                            if (flags.optJSONObject("ads_priority") != null) {
                                appConfig.setAdsPriority(flags.optJSONObject("ads_priority").optInt("value"));
                            }

                            if (flags.optJSONObject("google_banner") != null) {
                                flags.optJSONObject("google_banner").optString("value");
                            }

                            if (flags.optJSONObject("show_rate") != null) {
                                appConfig.setShowRate(flags.optJSONObject("show_rate").optInt("value"));
                            }

                            if (flags.optJSONObject("ads_sequence_new_gs") != null) {
                                appConfig.setAdsSequence(flags.optJSONObject("ads_sequence_new_gs").optString("value"));
                            }

                            if (flags.optJSONObject("get_started") != null) {
                                appConfig.setGetStarted(flags.optJSONObject("get_started").optString("value"));
                            }

                            if (flags.optJSONObject("is_update") != null) {
                                appConfig.setIsUpdate(flags.optJSONObject("is_update").optInt("value"));
                            }

                            if (flags.optJSONObject("noti_text") != null) {
                                String notiText = flags.optJSONObject("noti_text").optString("value");
                                if (notiText == null) {
                                    notiText = "";
                                }
                                // NOTI_TEXT and NOTI_TIME go straight to preferences, not into the
                                // AppConfig, and are written before the is_notification branch
                                // below runs.
                                AdUtils.savePref(getApplicationContext(), "NOTI_TEXT", notiText);
                            }

                            if (flags.optJSONObject("noti_time") != null) {
                                String notiTime = flags.optJSONObject("noti_time").optString("value");
                                if (notiTime == null) {
                                    notiTime = defaultValue;
                                }
                                AdUtils.savePref(getApplicationContext(), "NOTI_TIME", notiTime);
                            }

                            if (flags.optJSONObject("is_notification") != null) {
                                String isNotification = flags.optJSONObject("is_notification").optString("value");
                                if (isNotification == null) {
                                    isNotification = "0";
                                }
                                appConfig.setIsNotification(isNotification);
                                AdUtils.savePref(getApplicationContext(), "IS_NOTIFICATION", isNotification);
                                // Only the exact string "0" turns notifications off and stores the
                                // empty JSON array "[]" as TIME_SLOT; any other value, including
                                // "" from a flag with no "value", calls scheduleNotifications.
                                if (isNotification.equals("0")) {
                                    AdUtils.savePref(getApplicationContext(), "TIME_SLOT", "[]");
                                } else {
                                    AdUtils.scheduleNotifications(getApplicationContext());
                                }
                            }

                            if (flags.optJSONObject("show_native") != null) {
                                appConfig.setShowNative(flags.optJSONObject("show_native").optString("value"));
                            }

                            if (flags.optJSONObject("show_banner") != null) {
                                appConfig.setShowBanner(flags.optJSONObject("show_banner").optString("value"));
                            }

                            if (flags.optJSONObject("show_reward") != null) {
                                flags.optJSONObject("show_reward").optString("value");
                            }

                            if (flags.optJSONObject("app_open_new") != null) {
                                // The app_open_new flag sets backButtonMode, which onPostExecute
                                // compares with "1" and "2" to decide whether to show
                                // AdsDialogHelper's dialog.
                                appConfig.setBackButtonMode(flags.optJSONObject("app_open_new").optString("value"));
                            }

                            if (flags.optJSONObject("google_native") != null) {
                                appConfig.setNativeAdUnitId(flags.optJSONObject("google_native").optString("value"));
                            }

                            if (flags.optJSONObject("google_interstitial") != null) {
                                appConfig.setInterstitialAdUnitId(flags.optJSONObject("google_interstitial").optString("value"));
                            }

                            if (flags.optJSONObject("google_reward") != null) {
                                flags.optJSONObject("google_reward").optString("value");
                            }

                            if (flags.optJSONObject("google_app_open") != null) {
                                appConfig.setAppOpenAdUnitId(flags.optJSONObject("google_app_open").optString("value"));
                            }

                            if (flags.optJSONObject("facebook_native_banner") != null) {
                                flags.optJSONObject("facebook_native_banner").optString("value");
                            }

                            if (flags.optJSONObject("facebook_native") != null) {
                                appConfig.setFacebookNativeAdUnitId(flags.optJSONObject("facebook_native").optString("value"));
                            }

                            if (flags.optJSONObject("facebook_interstitial") != null) {
                                appConfig.setFacebookInterstitialAdUnitId(flags.optJSONObject("facebook_interstitial").optString("value"));
                            }

                            if (flags.optJSONObject("applovin_interstitial") != null) {
                                appConfig.setApplovinInterstitialAdUnitId(flags.optJSONObject("applovin_interstitial").optString("value"));
                            }

                            if (flags.optJSONObject("unity_game_id") != null) {
                                appConfig.setUnityGameId(flags.optJSONObject("unity_game_id").optString("value"));
                            }

                            // Placed after the unity_game_id read so its override wins; reading
                            // them in the other order would let the server id replace the bundled
                            // one.
                            if (flags.optJSONObject("unity_game_id_check") != null) {
                                String unityGameIdCheck = flags.optJSONObject("unity_game_id_check").optString("value");
                                // An unity_game_id_check value of "0" replaces the game id with
                                // the bundled unity_game_id resource. Otherwise the value read
                                // from unity_game_id is kept.
                                if (unityGameIdCheck.equals("0")) {
                                    appConfig.setUnityGameId(getResources().getString(R.string.unity_game_id));
                                }
                            }

                            if (flags.optJSONObject("app_version_code") != null) {
                                appConfig.setAppVersionCode(flags.optJSONObject("app_version_code").optInt("value"));
                            }

                            if (flags.optJSONObject("is_preload_ads") != null) {
                                appConfig.setIsPreloadAds(flags.optJSONObject("is_preload_ads").optString("value"));
                            }

                            if (flags.optJSONObject("is_adslog") != null) {
                                appConfig.setIsAdsLog(flags.optJSONObject("is_adslog").optString("value"));
                            }

                            if (flags.optJSONObject("is_ads_onback") != null) {
                                // is_ads_onback is stored as backButtonFullscreenCount; the
                                // similar is_ads_onback_appopen below sets backButtonAppOpenCount.
                                appConfig.setBackButtonFullscreenCount(flags.optJSONObject("is_ads_onback").optInt("value"));
                            }

                            if (flags.optJSONObject("app_open_onstart") != null) {
                                appConfig.setAppOpenOnStart(flags.optJSONObject("app_open_onstart").optInt("value"));
                            }

                            if (flags.optJSONObject("is_app_open_fail") != null) {
                                appConfig.setIsAppOpenFail(flags.optJSONObject("is_app_open_fail").optString("value"));
                            }

                            // These three fields are set to false for every config whose response
                            // has Flags, whatever the server sent; when Flags is missing they keep
                            // AppConfig's defaults.
                            appConfig.setAdsDisabled(false);
                            appConfig.setAppOpenLoading(false);
                            appConfig.setAppOpenRetrying(false);

                            if (flags.optJSONObject("is_interstitial_fail") != null) {
                                appConfig.setIsInterstitialFail(flags.optJSONObject("is_interstitial_fail").optString("value"));
                            }

                            if (flags.optJSONObject("is_native_fail") != null) {
                                appConfig.setIsNativeFail(flags.optJSONObject("is_native_fail").optString("value"));
                            }

                            if (flags.optJSONObject("native_priority") != null) {
                                appConfig.setNativePriority(flags.optJSONObject("native_priority").optInt("value"));
                            }

                            if (flags.optJSONObject("is_banner_fail") != null) {
                                flags.optJSONObject("is_banner_fail").optString("value");
                            }

                            if (flags.optJSONObject("banner_priority") != null) {
                                flags.optJSONObject("banner_priority").optInt("value");
                            }

                            if (flags.optJSONObject("ads_gift_ic") != null) {
                                appConfig.setAdsGiftIcon(flags.optJSONObject("ads_gift_ic").optString("value"));
                            }

                            if (flags.optJSONObject("is_interstitial_fail_recheck") != null) {
                                appConfig.setIsInterstitialFailRecheck(flags.optJSONObject("is_interstitial_fail_recheck").optString("value"));
                            }

                            if (flags.optJSONObject("is_ads_onback_appopen") != null) {
                                appConfig.setBackButtonAppOpenCount(flags.optJSONObject("is_ads_onback_appopen").optInt("value"));
                            }

                            if (flags.optJSONObject("appopen_ads_sequence") != null) {
                                appConfig.setAppOpenAdsSequence(flags.optJSONObject("appopen_ads_sequence").optString("value"));
                            }

                            if (flags.optJSONObject("is_appopen_fail_recheck") != null) {
                                appConfig.setIsAppOpenFailRecheck(flags.optJSONObject("is_appopen_fail_recheck").optString("value"));
                            }

                            if (flags.optJSONObject("is_inreview") != null) {
                                appConfig.setIsInReview(flags.optJSONObject("is_inreview").optInt("value"));
                            }

                            if (flags.optJSONObject("applovin_native") != null) {
                                appConfig.setApplovinNativeAdUnitId(flags.optJSONObject("applovin_native").optString("value"));
                            }

                            if (flags.optJSONObject("is_preload_native_ads") != null) {
                                appConfig.setIsPreloadNativeAds(flags.optJSONObject("is_preload_native_ads").optString("value"));
                            }

                            if (flags.optJSONObject("is_webrtc_new") != null) {
                                appConfig.setIsWebrtcNew(flags.optJSONObject("is_webrtc_new").optInt("value"));
                            }

                            if (flags.optJSONObject("show_rate_screen") != null) {
                                appConfig.setShowRateScreen(flags.optJSONObject("show_rate_screen").optInt("value"));
                            }

                            if (flags.optJSONObject("ads_oncall_start") != null) {
                                appConfig.setAdsOnCallStart(flags.optJSONObject("ads_oncall_start").optInt("value"));
                            }

                            if (flags.optJSONObject("ads_oncall_end") != null) {
                                appConfig.setAdsOnCallEnd(flags.optJSONObject("ads_oncall_end").optInt("value"));
                            }

                            if (flags.optJSONObject("skip_login") != null) {
                                appConfig.setSkipLogin(flags.optJSONObject("skip_login").optInt("value"));
                            }

                            if (flags.optJSONObject("is_advice_button_show") != null) {
                                appConfig.setIsAdviceButtonShow(flags.optJSONObject("is_advice_button_show").optInt("value"));
                            }

                            if (flags.optJSONObject("is_show_extra_native") != null) {
                                appConfig.setIsShowExtraNative(flags.optJSONObject("is_show_extra_native").optInt("value"));
                            }

                            if (flags.optJSONObject("native_button_color") != null) {
                                appConfig.setNativeButtonColor(flags.optJSONObject("native_button_color").optString("value"));
                            }

                            if (flags.optJSONObject("skip_ext_call_screen") != null) {
                                appConfig.setSkipExtCallScreen(flags.optJSONObject("skip_ext_call_screen").optInt("value"));
                            }
                        }

                        // An absent or empty Popup_Ads array leaves appsJson unset;
                        // TrendingAppActivity shows appsJson when opened with FROM_GIFT and
                        // promoAppsJson, from Trending_Apps, otherwise.
                        if (jsonObject.optJSONArray("Popup_Ads") != null && jsonObject.optJSONArray("Popup_Ads").length() > 0) {
                            appConfig.setAppsJson(jsonObject.optJSONArray("Popup_Ads"));
                        }

                        if (jsonObject.optJSONArray("Trending_Apps") != null && jsonObject.optJSONArray("Trending_Apps").length() > 0) {
                            appConfig.setPromoAppsJson(jsonObject.optJSONArray("Trending_Apps"));
                        }

                        Log.e(TAG, "Done Responce");

                        // Saved only after every flag and array is read, so the stored config
                        // holds the whole response.
                        AdUtils.saveAppConfig(appConfig, getApplicationContext());

                        // Only an is_inreview value of exactly 25 calls
                        // AdFallback.setDefaultValue, and it runs after the server config has been
                        // saved; other positive values do nothing here.
                        if (appConfig.getIsInReview() > 0 && appConfig.getIsInReview() == 25) {
                            Log.e(TAG, "Is_inreview true -> setDefaultValue");
                            getApplicationContext();
                            AdFallback.setDefaultValue();
                        }
                        // Success is reported even when Flags was missing, in which case the saved
                        // config holds only AppConfig defaults plus any arrays.
                        succeeded = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        succeeded = false;
                        Log.e(TAG, "Api Call Exception: JSONException");
                    }
                } else {
                    succeeded = false;
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
                succeeded = false;
                Log.e(TAG, "Api Call Exception: ClientProtocolException");
            } catch (IOException e) {
                e.printStackTrace();
                succeeded = false;
                Log.e(TAG, "Api Call Exception: IOException");
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(String... strings) {
            fetchAdsConfig();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.e("SplashActivity", "onPostExecute: ");
            if (succeeded) {
                // On success 13 stored position and priority counters restart at 0; the failure
                // branch resets only 10 and leaves Pre_Load_FullscreenAdPosition,
                // AppOpenAdPosition and RewardAdPosition unchanged.
                AdUtils.savePrefInt(this.activity, "FullscreenAdPosition_OnBackpress", 0);
                AdUtils.savePrefInt(this.activity, "Pre_Load_FullscreenAdPosition_OnBackpress", 0);
                AdUtils.savePrefInt(this.activity, "Pre_Load_FullscreenAdPosition", 0);
                AdUtils.savePrefInt(this.activity, "FullscreenAdPriority", 0);
                AdUtils.savePrefInt(this.activity, "StartCallFullscreenAdPriority", 0);
                AdUtils.savePrefInt(this.activity, "EndCallFullscreenAdPriority", 0);
                AdUtils.savePrefInt(this.activity, "BannerAdPriority", 0);
                AdUtils.savePrefInt(this.activity, "NativeAdPriority", 0);
                AdUtils.savePrefInt(this.activity, "FullscreenAdPosition", 0);
                AdUtils.savePrefInt(this.activity, "AppOpenAdPosition", 0);
                AdUtils.savePrefInt(this.activity, "RewardAdPosition", 0);
                AdUtils.savePrefInt(this.activity, "NativeAdPosition", 0);
                AdUtils.savePrefInt(this.activity, "BannerAdPosition", 0);
                // Created after the config is saved, with the application instance; this class
                // doesn't keep the new object.
                new AppOpenManager(MyApplication.instance);

                AppConfig appConfig = AdUtils.adConfig;
                if (appConfig != null && appConfig.backButtonMode != null) {
                    if (AdUtils.adConfig.backButtonMode.equals("1") || AdUtils.adConfig.backButtonMode.equals("2")) {
                        // Navigation below still runs right after the dialog is shown; this code
                        // doesn't wait for it.
                        AdsDialogHelper.showDialog(SplashActivity.this);
                    }
                }
                Activity activity = SplashActivity.this;
                appConfig = AdUtils.adConfig;
                // Example: isUpdate 1, server appVersionCode 12 and installed version code 10 open
                // the update screen; with 12 installed the codes are equal, not greater, so the
                // next screen opens. isUpdate 0 always leads to the next screen.
                if (appConfig != null && appConfig.isUpdate > 0) {
                    if (appConfig.appVersionCode > AdUtils.getAppVersionCode(activity.getApplicationContext())) {
                        AdUtils.showUpdateScreen(activity);
                    } else {
                        AdUtils.openNextScreen(activity);
                    }
                } else {
                    AdUtils.openNextScreen(activity);
                }
            } else {
                AdUtils.savePrefInt(SplashActivity.this, "Pre_Load_FullscreenAdPosition_OnBackpress", 0);
                AdUtils.savePrefInt(SplashActivity.this, "FullscreenAdPosition_OnBackpress", 0);
                AdUtils.savePrefInt(SplashActivity.this, "FullscreenAdPriority", 0);
                AdUtils.savePrefInt(SplashActivity.this, "StartCallFullscreenAdPriority", 0);
                AdUtils.savePrefInt(SplashActivity.this, "EndCallFullscreenAdPriority", 0);
                AdUtils.savePrefInt(SplashActivity.this, "BannerAdPriority", 0);
                AdUtils.savePrefInt(SplashActivity.this, "NativeAdPriority", 0);
                AdUtils.savePrefInt(SplashActivity.this, "FullscreenAdPosition", 0);
                AdUtils.savePrefInt(SplashActivity.this, "NativeAdPosition", 0);
                AdUtils.savePrefInt(SplashActivity.this, "BannerAdPosition", 0);

                // Fall back to the ad ids bundled in the app resources
                AppConfig fallbackConfig = new AppConfig();
                // Fields are assigned directly rather than through setters; every field not set
                // here keeps AppConfig's default.
                fallbackConfig.adsPriority = 0;
                fallbackConfig.adsSequence = "u";
                fallbackConfig.getStarted = "0";
                fallbackConfig.showNative = "0";
                fallbackConfig.showBanner = "0";
                fallbackConfig.appOpenOnStart = 0;
                fallbackConfig.backButtonMode = "0";

                getResources().getString(R.string.admob_banner_id);
                fallbackConfig.nativeAdUnitId = getResources().getString(R.string.admob_native_id);
                fallbackConfig.interstitialAdUnitId = getResources().getString(R.string.admob_interstitial_id);
                getResources().getString(R.string.admob_rewarded_id);
                fallbackConfig.appOpenAdUnitId = getResources().getString(R.string.admob_app_open_id);
                getResources().getString(R.string.facebook_native_banner_id);
                fallbackConfig.facebookNativeAdUnitId = getResources().getString(R.string.facebook_native_id);
                fallbackConfig.facebookInterstitialAdUnitId = getResources().getString(R.string.facebook_interstitial_id);
                // Same unity_game_id resource that a unity_game_id_check of "0" selects on the
                // success path.
                fallbackConfig.unityGameId = getResources().getString(R.string.unity_game_id);


                // Saved before AppOpenManager is created, the same order as the success path, so
                // both paths leave a saved config before moving on.
                AdUtils.saveAppConfig(fallbackConfig, getApplicationContext());
                new AppOpenManager(MyApplication.instance);

                // This branch has no update check and always ends in openNextScreen.
                AdUtils.openNextScreen(SplashActivity.this);
            }

        }
    }


}
