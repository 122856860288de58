/*
 * Reads the bundled user_data.json asset and keeps its "users" array. When that array is
 * non-empty, it schedules OpenUserProfileTask to run three seconds later with a randomly chosen
 * index. Pressing back before then cancels the pending task and hands control to the back-button
 * ad helper. The users, selectedIndex, handler and openProfileTask fields are public, so they are
 * reachable through the activity instance that is passed to the task and the listeners.
 */
package com.pellaro.calls.livevideocall.dating_with_girl;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.pellaro.calls.livevideocall.activity.BaseActivity;
import com.pellaro.livevideocall.R;

import app.ads.BackButtonAdHelper;
import app.dating.FindUserBackClickListener;
import app.dating.OpenUserProfileTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindUserActivity extends BaseActivity {
    /**
     * Starts as an empty array, so an unreadable asset or a missing or empty "users" array leaves
     * it empty rather than null.
     */
    public JSONArray users = new JSONArray();
    public int selectedIndex = 0;
    public Handler handler;
    public Runnable openProfileTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_user);

        String json = null;
        try {
            InputStream is = getApplicationContext().getAssets().open("user_data.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        if (json != null) {
            try {
                JSONObject data = new JSONObject(json);
                JSONArray userArray = data.optJSONArray("users");
                if (userArray != null && userArray.length() > 0) {
                    users = data.optJSONArray("users");

                    // The index is drawn uniformly from 0 to 39. The Handler binds to the looper
                    // of the thread running onCreate, the main thread, so the task runs there
                    // after 3000 ms.
                    selectedIndex = new Random().nextInt(40);
                    handler = new Handler();
                    openProfileTask = new OpenUserProfileTask(FindUserActivity.this, selectedIndex);
                    handler.postDelayed(openProfileTask, 3000);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new FindUserBackClickListener(this));
    }

    @Override
    public void onBackPressed() {
        // handler stays null when no task was scheduled, so back still works. Setting it to null
        // after removal makes a second back press skip the removal step.
        if (handler != null) {
            handler.removeCallbacks(openProfileTask);
            handler = null;
        }

        BackButtonAdHelper.showBackButtonAd(FindUserActivity.this);
    }
}
