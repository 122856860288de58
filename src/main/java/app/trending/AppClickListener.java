/*
 * Click handler for one trending-app row. It opens the store entry for the app's app_id, using the
 * adapter's activity as context. optString is used, so a missing key does not throw.
 */
package app.trending;

import android.view.View;

import app.ads.AdUtils;

import org.json.JSONObject;

public class AppClickListener implements View.OnClickListener {

    public final TrendingAppAdapter adapter;

    public final JSONObject app;

    public AppClickListener(TrendingAppAdapter adapter,
                            JSONObject app) {
        this.adapter = adapter;
        this.app = app;
    }

    @Override
    public void onClick(View view) {

        AdUtils.openStore(adapter.activity, app.optString("app_id"));

    }
}
