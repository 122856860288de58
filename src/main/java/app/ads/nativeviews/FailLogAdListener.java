/*
 * Logs a successful Google native load under the NativeAdFailMethod tag, after AdListener's own
 * handling runs.
 */
package app.ads.nativeviews;

import com.google.android.gms.ads.AdListener;

import app.ads.AdUtils;

public final class FailLogAdListener extends AdListener {


    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        AdUtils.log("NativeAdFailMethod", "onAdLoaded: Google Native");
    }
}
