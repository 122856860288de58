/*
 * Click handler that passes a tap to the trending activity's onBackPressed(), acting like the Back
 * key.
 */
package app.trending;

import android.view.View;

import com.pellaro.calls.livevideocall.trendingapp.TrendingAppActivity;

public class TrendingBackClickListener implements View.OnClickListener {

    public final TrendingAppActivity activity;

    public TrendingBackClickListener(TrendingAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        activity.onBackPressed();

    }
}
