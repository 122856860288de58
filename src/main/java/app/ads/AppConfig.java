/*
 * Holds the remote ad and app settings plus a few runtime ad flags as public mutable fields, read
 * and written directly through the static AdUtils.adConfig instance. Each setter only assigns its
 * field, with no checks or conversions. String fields start empty, numeric fields start at 0,
 * booleans start false and both JSON arrays start empty, so code that reads the config before it
 * is filled sees "off" values rather than null. In the code shown, the back-button helper reads
 * the ad counters, mode, sequence and unit IDs, and the app-open manager callback resets the
 * loading flags.
 */
package app.ads;

import org.json.JSONArray;

public class AppConfig {
    /**
     * Ints with no initializer on later lines also default to 0, the same as this explicit one.
     */
    public int showRate = 0;
    /**
     * A comma-separated provider list; it is lowercased and split on commas, and each token is
     * compared with AdType constant names.
     */
    public String adsSequence = "";
    public String getStarted = "";
    public String isNotification = "";
    public String showNative = "";
    public String showBanner = "";
    public String nativeAdUnitId = "";
    public String interstitialAdUnitId = "";
    /**
     * When null or only whitespace, the back-button app-open path skips the ad and just finishes
     * the activity.
     */
    public String appOpenAdUnitId = "";
    public String facebookNativeAdUnitId = "";
    public String facebookInterstitialAdUnitId = "";
    public String unityGameId = "";
    /**
     * "1" and "2" pick a preloaded interstitial first; any other value sends the back press
     * straight to BackPressAdLoader.
     */
    public String backButtonMode = "";
    public String isAdsLog = "";
    public int skipLogin;
    public int nativePriority;
    public int isUpdate, isWebrtcNew;
    /**
     * backButtonFullscreenCount is the n in "every n-th back press may show an ad"; 0 or below
     * turns the back-button ad path off entirely.
     */
    public int splashAdCount, adsPriority, adsOnCallEnd, showRateScreen, appVersionCode, backButtonFullscreenCount;
    public String applovinInterstitialAdUnitId = "";
    public String isAppOpenFail = "";
    /**
     * appOpenLoading and appOpenRetrying are runtime state rather than remote values;
     * AppOpenManagerCallback clears both when an app-open ad is dismissed.
     */
    public boolean adsDisabled = false, appOpenLoading = false, appOpenRetrying = false, debugMode = false, appOpenNextKeyTried = false;
    public int appOpenOnStart = 0, skipExtCallScreen;
    /**
     * Empty arrays are used so that reading these arrays before any data arrives finds zero items
     * instead of null.
     */
    public JSONArray appsJson = new JSONArray(),promoAppsJson = new JSONArray();
    public String adsGiftIcon = "";
    public String isInterstitialFail = "";
    /**
     * backButtonAppOpenCount is counted only on back presses that already passed the fullscreen
     * count; 0 means an app-open ad is never chosen there.
     */
    public int isInReview = 0, backButtonAppOpenCount = 0;
    public String isNativeFail = "", isPreloadAds = "", isAppOpenFailRecheck = "";
    public String appOpenAdsSequence = "";
    public String applovinNativeAdUnitId = "", isPreloadNativeAds = "", nativeButtonColor = "";
    public int isAdviceButtonShow = 0, isShowExtraNative = 0;
    public String isInterstitialFailRecheck = "";
    public int adsOnCallStart = 0;

    /**
     * Pairs with getIsInReview at the end of the class, the only getter present; every other field
     * is read directly.
     */
    public void setIsInReview(int isInReview) {
        this.isInReview = isInReview;
    }

    public void setIsAppOpenFail(String isAppOpenFail) {
        this.isAppOpenFail = isAppOpenFail;
    }

    public void setIsAdviceButtonShow(int isAdviceButtonShow) {
        this.isAdviceButtonShow = isAdviceButtonShow;
    }

    public void setIsAppOpenFailRecheck(String isAppOpenFailRecheck) {
        this.isAppOpenFailRecheck = isAppOpenFailRecheck;
    }

    public void setNativeButtonColor(String nativeButtonColor) {
        this.nativeButtonColor = nativeButtonColor;
    }

    public void setIsPreloadAds(String isPreloadAds) {
        this.isPreloadAds = isPreloadAds;
    }

    public void setIsShowExtraNative(int isShowExtraNative) {
        this.isShowExtraNative = isShowExtraNative;
    }

    public void setApplovinNativeAdUnitId(String applovinNativeAdUnitId) {
        this.applovinNativeAdUnitId = applovinNativeAdUnitId;
    }

    public void setIsPreloadNativeAds(String isPreloadNativeAds) {
        this.isPreloadNativeAds = isPreloadNativeAds;
    }

    public void setIsNativeFail(String isNativeFail) {
        this.isNativeFail = isNativeFail;
    }

    /**
     * Changing this while a stored counter is above the new value makes the next press reset that
     * counter to 0 instead of showing an ad.
     */
    public void setBackButtonFullscreenCount(int backButtonFullscreenCount) {
        this.backButtonFullscreenCount = backButtonFullscreenCount;
    }

    public void setBackButtonAppOpenCount(int backButtonAppOpenCount) {
        this.backButtonAppOpenCount = backButtonAppOpenCount;
    }

    public void setIsNotification(String isNotification) {
        this.isNotification = isNotification;
    }

    public void setIsWebrtcNew(int isWebrtcNew) {
        this.isWebrtcNew = isWebrtcNew;
    }

    public void setIsInterstitialFail(String isInterstitialFail) {
        this.isInterstitialFail = isInterstitialFail;
    }

    /**
     * Stores the given array reference as is; passing null replaces the default empty array with
     * null.
     */
    public void setPromoAppsJson(JSONArray promoAppsJson) {
        this.promoAppsJson = promoAppsJson;
    }

    public void setAppOpenAdsSequence(String appOpenAdsSequence) {
        this.appOpenAdsSequence = appOpenAdsSequence;
    }

    public void setIsAdsLog(String isAdsLog) {
        this.isAdsLog = isAdsLog;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    /**
     * Compared with "1" and "2" by equals on the field itself in the back-button helper, so the
     * value is expected to be non-null there.
     */
    public void setBackButtonMode(String backButtonMode) {
        this.backButtonMode = backButtonMode;
    }

    public void setSkipExtCallScreen(int skipExtCallScreen) {
        this.skipExtCallScreen = skipExtCallScreen;
    }

    public void setUnityGameId(String unityGameId) {
        this.unityGameId = unityGameId;
    }

    public void setAppOpenRetrying(boolean appOpenRetrying) {
        this.appOpenRetrying = appOpenRetrying;
    }

    public void setAdsDisabled(boolean adsDisabled) {
        this.adsDisabled = adsDisabled;
    }

    public void setShowNative(String showNative) {
        this.showNative = showNative;
    }

    public void setShowBanner(String showBanner) {
        this.showBanner = showBanner;
    }

    public void setNativeAdUnitId(String nativeAdUnitId) {
        this.nativeAdUnitId = nativeAdUnitId;
    }

    public void setInterstitialAdUnitId(String interstitialAdUnitId) {
        this.interstitialAdUnitId = interstitialAdUnitId;
    }

    /**
     * Values such as "G,F" become ["g","f"] at use; spaces are not trimmed, so " f" matches no
     * AdType name.
     */
    public void setAdsSequence(String adsSequence) {
        this.adsSequence = adsSequence;
    }

    /**
     * Stored as given; whitespace-only IDs are treated as blank by the back-button helper.
     */
    public void setAppOpenAdUnitId(String appOpenAdUnitId) {
        this.appOpenAdUnitId = appOpenAdUnitId;
    }

    public void setGetStarted(String getStarted) {
        this.getStarted = getStarted;
    }

    public void setShowRate(int showRate) {
        this.showRate = showRate;
    }

    public void setAppOpenLoading(boolean appOpenLoading) {
        this.appOpenLoading = appOpenLoading;
    }

    public void setFacebookNativeAdUnitId(String facebookNativeAdUnitId) {
        this.facebookNativeAdUnitId = facebookNativeAdUnitId;
    }

    public void setFacebookInterstitialAdUnitId(String facebookInterstitialAdUnitId) {
        this.facebookInterstitialAdUnitId = facebookInterstitialAdUnitId;
    }

    public void setAdsPriority(int adsPriority) {
        this.adsPriority = adsPriority;
    }

    public void setSplashAdCount(int splashAdCount) {
        this.splashAdCount = splashAdCount;
    }

    public void setSkipLogin(int skipLogin) {
        this.skipLogin = skipLogin;
    }

    public void setNativePriority(int nativePriority) {
        this.nativePriority = nativePriority;
    }

    public void setAdsOnCallEnd(int adsOnCallEnd) {
        this.adsOnCallEnd = adsOnCallEnd;
    }

    public void setShowRateScreen(int showRateScreen) {
        this.showRateScreen = showRateScreen;
    }

    public void setApplovinInterstitialAdUnitId(String applovinInterstitialAdUnitId) {
        this.applovinInterstitialAdUnitId = applovinInterstitialAdUnitId;
    }

    public void setAppOpenOnStart(int appOpenOnStart) {
        this.appOpenOnStart = appOpenOnStart;
    }

    /**
     * Stores the reference as is, the same as setPromoAppsJson.
     */
    public void setAppsJson(JSONArray appsJson) {
        this.appsJson = appsJson;
    }

    public void setAdsGiftIcon(String adsGiftIcon) {
        this.adsGiftIcon = adsGiftIcon;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setIsInterstitialFailRecheck(String isInterstitialFailRecheck) {
        this.isInterstitialFailRecheck = isInterstitialFailRecheck;
    }

    public void setAdsOnCallStart(int adsOnCallStart) {
        this.adsOnCallStart = adsOnCallStart;
    }

    public int getIsInReview() {
        return isInReview;
    }
}
