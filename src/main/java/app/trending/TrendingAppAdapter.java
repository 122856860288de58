/*
 * RecyclerView adapter that shows apps held in a JSONArray. Each bound row gets the app name as a
 * selected title and a Glide-loaded icon whose URL is built from a stored base URL, a string
 * resource and app_icon. It also gets an endless fade animation on the icon and a click listener
 * that opens the app's store page. The public apps array is read at each bind and count, so
 * changes appear once the adapter is notified. Any exception while binding a row is caught and
 * logged.
 */
package app.trending;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pellaro.livevideocall.R;

import com.bumptech.glide.Glide;

import app.ads.AdUtils;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrendingAppAdapter extends RecyclerView.Adapter {

    public Activity activity;
    /**
     * Starts empty rather than null, though getItemCount still treats null as zero items.
     */
    public JSONArray apps = new JSONArray();

    public TrendingAppAdapter(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.length();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        AppViewHolder appViewHolder = (AppViewHolder) holder;
        try {
            // get throws for an index past the array, and the cast throws for a non-object
            // element. Both are caught below.
            JSONObject appItem = (JSONObject) apps.get(position);
            if (appItem != null) {

                appViewHolder.title.setText(appItem.optString("app_name"));
                // A marquee TextView scrolls only while selected, so this lets long titles scroll.
                appViewHolder.title.setSelected(true);
                // A null activity throws here with this message, and the catch below absorbs it.
                Objects.requireNonNull(activity, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
                // The parts are joined as they are, with no separator added. For example, "B/" +
                // "icons/" + "x.png" gives "B/icons/x.png".
                String url = AdUtils.getPref(activity, "BASE_URL", "") + activity.getResources().getString(R.string.half_url) + appItem.optString("app_icon");
                Glide.with(activity).load(url).centerCrop().into(appViewHolder.logo);

                // Alpha goes from 0.2 to 1 over 1000 ms after a 100 ms offset, then reverses,
                // repeating forever, so the icon pulses between faint and opaque.
                AlphaAnimation blinkanimation = new AlphaAnimation(0.2f, 1);
                blinkanimation.setDuration(1000);
                blinkanimation.setStartOffset(100);
                blinkanimation.setRepeatMode(Animation.REVERSE);
                blinkanimation.setRepeatCount(Animation.INFINITE);
                appViewHolder.logo.startAnimation(blinkanimation);
                // A new listener on each bind ties the row to its current appItem, so a recycled
                // view opens the right app.
                appViewHolder.mainLayout.setOnClickListener(new AppClickListener(this,appItem));
            }
        } catch (Exception e) {
            // After a failure, the row keeps whatever a previous bind of the recycled view left in
            // it.
            Log.e("TrendingAppAdapter", "onBindViewHolder: ");
        }

    }

    /**
     * Looks up the three views once per inflated row, so binding does not search the layout again.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView logo;
        public RelativeLayout mainLayout;

        public AppViewHolder(View view) {
            super(view);
            logo = view.findViewById(R.id.imgAppLogo);
            title = view.findViewById(R.id.txtAppTitle);
            mainLayout = view.findViewById(R.id.main);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        return new TrendingAppAdapter.AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trending_app_list_item,parent, false));
    }
}
