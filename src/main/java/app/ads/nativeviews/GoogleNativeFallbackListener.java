package app.ads.nativeviews;

import android.app.Activity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import app.fallback.AdFallback;

/**
 * Google listener that passes the container, activity, style and placement to AdFallback whenever
 * a load fails.
 */
public final class GoogleNativeFallbackListener extends AdListener {

    public final LinearLayout container;
    public final Activity activity;
    public final int nativeStyle;
    public final String placement;

    /**
     * The last argument is kept as the placement that is passed on to the fallback.
     */
    public GoogleNativeFallbackListener(LinearLayout container, Activity activity, int nativeStyle, String love_gift_box) {
        this.container = container;
        this.activity = activity;
        this.nativeStyle = nativeStyle;
        this.placement = love_gift_box;
    }


    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);

        // Runs after the superclass handler, so this failure leads to one fallback call.
        AdFallback.showFallback(container, activity, nativeStyle, placement);
    }


}
