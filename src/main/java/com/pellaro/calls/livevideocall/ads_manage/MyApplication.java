/*
 * Sets up the app process. It stores itself in a static field and then starts the Meta Audience
 * Network, Google Mobile Ads and AppLovin SDKs, one after another. The completion callbacks only
 * log, so nothing here waits for any SDK to finish before onCreate returns.
 */
package com.pellaro.calls.livevideocall.ads_manage;

import android.app.Application;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApplication extends Application {

    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any SDK starts, so code that reads MyApplication.instance, such as
        // AppOpenManager's ad key lookups, gets a non-null application.
        instance = this;

        //Meta Network Initialize
        AudienceNetworkAds.initialize(MyApplication.this);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.e("MyApplication", "onInitializationComplete Google: ");
            }
        });

        // The mediation provider is set on the shared AppLovin instance before initializeSdk is
        // called on that same instance.
        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        AppLovinSdk.getInstance( this ).initializeSdk( new AppLovinSdk.SdkInitializationListener()
        {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                Log.e("MyApplication", "onSdkInitialized AppLovin: ");
            }
        } );
    }
}
