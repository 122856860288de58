// Stand-in for the AppLovin MAX SDK: inflates the binder's layout and shows a loaded ad's text.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        LayoutInflater.from(context).inflate(binder.layoutResId, this, true);
    }

    public Button getCallToActionButton() {
        return findViewById(binder.callToActionButtonId);
    }

    /**
     * The title and body show the ad unit id, not advertiser content as the real SDK would.
     */
    void render(String adUnitId) {
        ((TextView) findViewById(binder.titleTextViewId)).setText(adUnitId);
        ((TextView) findViewById(binder.bodyTextViewId)).setText("Native ad " + adUnitId);
        getCallToActionButton().setText("Open");
    }
}
