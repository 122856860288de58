/*
 * Logs a failed Google native load under the NativeAdFailMethod tag after the base handler runs;
 * it triggers no fallback or view change.
 */
package app.ads.nativeviews;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import app.ads.AdUtils;

public final class GoogleNativeFailListener  extends AdListener{



    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AdUtils.log("NativeAdFailMethod","onAdFailedToLoad: Google Native");
    }


}
