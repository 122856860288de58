/*
 * Logs a failed Google native ad load after the AdListener base handling. It starts no retry or
 * fallback.
 */
package ads.preload.nativead;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import app.ads.AdUtils;

public final class GoogleAdFailedListener extends AdListener {

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AdUtils.log("NatiPreloadAdFailMeth", "onAdFailedToLoad: Google Native");
    }
}
