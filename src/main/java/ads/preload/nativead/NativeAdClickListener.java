package ads.preload.nativead;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.ads.NativeAd;

/**
 * Forwards a click on the outer container to a view the Facebook ad registered, so the ad receives
 * the click.
 */
public final class NativeAdClickListener implements View.OnClickListener {
    public final NativeAd nativeAd;
    public final Button button;
    public final TextView titleView;

    public NativeAdClickListener(NativeAd nativeAd, Button button, TextView titleView) {
        this.nativeAd = nativeAd;
        this.button = button;
        this.titleView = titleView;
    }

    @Override
    public final void onClick(View view) {
        // Without a call-to-action the button is invisible, so the click goes to the title, the
        // other view registered for clicks.
        if (this.nativeAd.hasCallToAction()) {
            this.button.performClick();
        } else {
            this.titleView.performClick();
        }
    }
}
