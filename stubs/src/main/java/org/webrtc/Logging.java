/*
 * Stand-in for Google WebRTC for Android (org.webrtc.Logging). Writes to the Android log.
 */
package org.webrtc;

import android.util.Log;

public class Logging {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
