/*
 * Holds the trending-app activity it was given and calls its closeApp() on each click. It keeps no
 * other state.
 */
package app.trending;

import android.view.View;

import com.pellaro.calls.livevideocall.trendingapp.TrendingAppActivity;

/**
 * Close button handler; closing is left to the activity.
 */
public class TrendingCloseClickListener implements View.OnClickListener {

    public final TrendingAppActivity activity;

    public TrendingCloseClickListener(TrendingAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        activity.closeApp();

    }
}
