package app.live.video.call.ads.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellaro.livevideocall.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads.AdUtils;
import app.ads.DismissDialogClickListener;
import app.ads.OpenAppClickListener;

/**
 * The in-house ads dialog: the config's Popup_Ads apps, each opening its store page. Nothing is
 * shown when the list is empty.
 */
public class AdsDialogHelper {

    public static void showDialog(Activity activity) {
        JSONArray apps = AdUtils.adConfig != null ? AdUtils.adConfig.appsJson : null;
        if (apps == null || apps.length() == 0) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_app_ads);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout list = dialog.findViewById(R.id.ly_app_ads);
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.optJSONObject(i);
            if (app == null) {
                continue;
            }
            TextView row = (TextView) LayoutInflater.from(activity).inflate(R.layout.dialog_app_ads_item, list, false);
            row.setText(app.optString("app_name"));
            row.setOnClickListener(new OpenAppClickListener(dialog, activity, app));
            list.addView(row);
        }
        dialog.findViewById(R.id.tv_app_ads_close).setOnClickListener(new DismissDialogClickListener(dialog));
        dialog.show();
    }
}
