/*
 * Logs a successful Google native load under the NativeAdMethod tag, after AdListener's own
 * handling runs.
 */
package app.ads.nativeviews;

import com.google.android.gms.ads.AdListener;

import app.ads.AdUtils;

public final class AdLogListener extends AdListener {


    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        AdUtils.log("NativeAdMethod","onAdLoaded: Google Native");
    }
}
