// Stand-in for the Unity Ads SDK: initialisation fails for an empty game id and completes
// otherwise; loads fill unless the placement id is empty; show reports start, then completed.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public final class UnityAds {
    private static boolean initialized;

    private UnityAds() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Context and testMode are ignored, unlike the real SDK; only an empty game id makes this
     * fail.
     */
    public static void initialize(Context context, final String gameId, boolean testMode, final IUnityAdsInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(gameId)) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Empty game id");
            } else {
                initialized = true;
                listener.onInitializationComplete();
            }
        });
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill for placement \"" + placementId + "\"");
            } else {
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    /**
     * Nothing is drawn and the activity is unused; onUnityAdsShowClick and onUnityAdsShowFailure
     * are never called here.
     */
    public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
        Log.i("AdStandIn", "shown unity " + placementId);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> listener.onUnityAdsShowStart(placementId));
        handler.post(() -> listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED));
    }

    public enum UnityAdsInitializationError {
        INVALID_ARGUMENT
    }

    /**
     * Only NO_FILL exists here; the real SDK's enum also holds other load errors.
     */
    public enum UnityAdsLoadError {
        NO_FILL
    }

    /** No show fails here. */
    public enum UnityAdsShowError {
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED,
        COMPLETED
    }
}
