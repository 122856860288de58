/*
 * Logs a successful Google ad load after the AdListener base handling, and stores nothing.
 */
package ads.preload.nativead;

import com.google.android.gms.ads.AdListener;

import app.ads.AdUtils;

public final class GoogleAdLoadedListener extends AdListener {

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        AdUtils.log("NatiPreloadAdFailMeth", "onAdLoaded: Google Native");
    }
}
