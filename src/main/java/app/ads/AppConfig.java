package app.ads;

import org.json.JSONArray;

/**
 * Plain holder for the values read from the remote app configuration; fields are public and
 * written either directly or through the setters.
 */
public class AppConfig {
    /**
     * Strings start empty and JSON arrays start empty, so readers never see null for fields that
     * were not set.
     */
    public int adProvider = 0;
    public String adProviderName = "";
    public String adUnitId = "";
    public String fullscreenAdUnitId = "";
    public String appOpenAdUnitId = "";
    public String bannerAdUnitId = "";
    public String nativeAdUnitId = "";
    public String interstitialAdUnitId = "";
    public String rewardedAdUnitId = "";
    public String unityAdUnitId = "";
    public String applovinAdUnitId = "";
    public String storeUrl = "";
    /**
     * Compared with "1" and "2" when choosing back button behavior.
     */
    public String backButtonMode = "";
    public String facebookAdUnitId = "";
    public int interstitialAdCount;
    public int rewardedAdCount;
    public int versionCode, adRetryLimit;
    /**
     * A count of zero or less turns off the matching back button ad; a count of n shows it on
     * every n-th back press.
     */
    public int splashAdCount, appVersion, nativeAdCount, bannerAdCount, adTimeout, backButtonFullscreenCount;
    public String updateUrl = "";
    public String rateAppUrl = "";
    /**
     * Both flags are cleared when an app open ad is dismissed.
     */
    public boolean adsDisabled = false, showAds = false, showAppOpen = false, debugMode = false, showBanner = false;
    public int splashDelay = 0, nativeAdPriority;
    public JSONArray appsJson = new JSONArray(),promoAppsJson = new JSONArray();
    public String adMobAppId = "";
    public String appName = "";
    /**
     * Integers without an initializer default to zero.
     */
    public int adRefreshInterval = 0, backButtonAppOpenCount = 0;
    public String companyName = "", privacyPolicyUrl = "", supportEmail = "";
    public String appOpenUnitId = "";
    public String termsUrl = "", shareText = "", appIconUrl = "";
    public int interstitialInterval = 0, splashTimeout = 0;
    public String interstitialFailRecheck = "";
    public int adsOnCallStart = 0;

    public void setAdRefreshInterval(int adRefreshInterval) {
        this.adRefreshInterval = adRefreshInterval;
    }

    public void setRateAppUrl(String rateAppUrl) {
        this.rateAppUrl = rateAppUrl;
    }

    public void setInterstitialInterval(int interstitialInterval) {
        this.interstitialInterval = interstitialInterval;
    }

    public void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public void setSplashTimeout(int splashTimeout) {
        this.splashTimeout = splashTimeout;
    }

    public void setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setBackButtonFullscreenCount(int backButtonFullscreenCount) {
        this.backButtonFullscreenCount = backButtonFullscreenCount;
    }

    public void setBackButtonAppOpenCount(int backButtonAppOpenCount) {
        this.backButtonAppOpenCount = backButtonAppOpenCount;
    }

    public void setFullscreenAdUnitId(String fullscreenAdUnitId) {
        this.fullscreenAdUnitId = fullscreenAdUnitId;
    }

    public void setAdRetryLimit(int adRetryLimit) {
        this.adRetryLimit = adRetryLimit;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPromoAppsJson(JSONArray promoAppsJson) {
        this.promoAppsJson = promoAppsJson;
    }

    public void setAppOpenUnitId(String appOpenUnitId) {
        this.appOpenUnitId = appOpenUnitId;
    }

    public void setFacebookAdUnitId(String facebookAdUnitId) {
        this.facebookAdUnitId = facebookAdUnitId;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setBackButtonMode(String backButtonMode) {
        this.backButtonMode = backButtonMode;
    }

    public void setNativeAdPriority(int nativeAdPriority) {
        this.nativeAdPriority = nativeAdPriority;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    public void setShowAppOpen(boolean showAppOpen) {
        this.showAppOpen = showAppOpen;
    }

    public void setAdsDisabled(boolean adsDisabled) {
        this.adsDisabled = adsDisabled;
    }

    public void setAppOpenAdUnitId(String appOpenAdUnitId) {
        this.appOpenAdUnitId = appOpenAdUnitId;
    }

    public void setBannerAdUnitId(String bannerAdUnitId) {
        this.bannerAdUnitId = bannerAdUnitId;
    }

    public void setNativeAdUnitId(String nativeAdUnitId) {
        this.nativeAdUnitId = nativeAdUnitId;
    }

    public void setInterstitialAdUnitId(String interstitialAdUnitId) {
        this.interstitialAdUnitId = interstitialAdUnitId;
    }

    /**
     * Holds a comma separated provider list, lowercased before use and matched against the AdType
     * constant names.
     */
    public void setAdProviderName(String adProviderName) {
        this.adProviderName = adProviderName;
    }

    public void setRewardedAdUnitId(String rewardedAdUnitId) {
        this.rewardedAdUnitId = rewardedAdUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdProvider(int adProvider) {
        this.adProvider = adProvider;
    }

    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
    }

    public void setUnityAdUnitId(String unityAdUnitId) {
        this.unityAdUnitId = unityAdUnitId;
    }

    public void setApplovinAdUnitId(String applovinAdUnitId) {
        this.applovinAdUnitId = applovinAdUnitId;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setSplashAdCount(int splashAdCount) {
        this.splashAdCount = splashAdCount;
    }

    public void setInterstitialAdCount(int interstitialAdCount) {
        this.interstitialAdCount = interstitialAdCount;
    }

    public void setRewardedAdCount(int rewardedAdCount) {
        this.rewardedAdCount = rewardedAdCount;
    }

    public void setNativeAdCount(int nativeAdCount) {
        this.nativeAdCount = nativeAdCount;
    }

    public void setBannerAdCount(int bannerAdCount) {
        this.bannerAdCount = bannerAdCount;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setSplashDelay(int splashDelay) {
        this.splashDelay = splashDelay;
    }

    public void setAppsJson(JSONArray appsJson) {
        this.appsJson = appsJson;
    }

    public void setAdMobAppId(String adMobAppId) {
        this.adMobAppId = adMobAppId;
    }

    public void setAdTimeout(int adTimeout) {
        this.adTimeout = adTimeout;
    }

    public void setInterstitialFailRecheck(String interstitialFailRecheck) {
        this.interstitialFailRecheck = interstitialFailRecheck;
    }

    public void setAdsOnCallStart(int adsOnCallStart) {
        this.adsOnCallStart = adsOnCallStart;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public int getAdRefreshInterval() {
        return adRefreshInterval;
    }
}
