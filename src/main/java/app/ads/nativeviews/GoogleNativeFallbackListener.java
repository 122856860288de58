package app.ads.nativeviews;

import android.app.Activity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import app.fallback.AdFallback;

/**
 * Google listener that passes the container, activity, style and sequence to AdFallback whenever
 * a load fails.
 */
public final class GoogleNativeFallbackListener extends AdListener {

    public final LinearLayout container;
    public final Activity activity;
    public final int nativeStyle;
    public final String sequence;

    /**
     * The last argument is kept as the sequence that is passed on to the fallback.
     */
    public GoogleNativeFallbackListener(LinearLayout container, Activity activity, int nativeStyle, String sequence) {
        this.container = container;
        this.activity = activity;
        this.nativeStyle = nativeStyle;
        this.sequence = sequence;
    }


    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);

        // Runs after the superclass handler, so this failure leads to one fallback call.
        AdFallback.showFallback(container, activity, nativeStyle, sequence);
    }


}
