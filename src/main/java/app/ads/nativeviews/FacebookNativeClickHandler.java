package app.ads.nativeviews;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.ads.NativeAd;

/**
 * Forwards a container tap to the call-to-action button, or to the title when the ad has none.
 */
public final class FacebookNativeClickHandler implements View.OnClickListener {

    public final NativeAd ad;
    public final Button button;
    public final TextView title;

    public FacebookNativeClickHandler(NativeAd ad, Button nativeAdCallToAction, TextView nativeAdTitle) {

        this.ad = ad;
        this.button = nativeAdCallToAction;
        this.title = nativeAdTitle;
    }

    @Override
    public void onClick(View v) {
        if (ad.hasCallToAction()) {
            button.performClick();
        } else {
            title.performClick();
        }
    }
}
