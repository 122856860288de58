package app.trending;

import android.view.View;

import com.pellaro.calls.livevideocall.trendingapp.TrendingAppActivity;

/**
 * Refresh button handler; reloading is left entirely to the activity.
 */
public class TrendingRefreshClickListener implements View.OnClickListener {

    public final TrendingAppActivity activity;

    public TrendingRefreshClickListener(TrendingAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        activity.refresh();

    }
}
