/*
 * Reveals the remote video view, attaches the remote track to it as a sink so incoming frames are
 * drawn there, then asks the activity to refresh its video views. Any exception is printed and
 * swallowed, and the steps after the failing one are skipped.
 */
package app.call.listener;

import android.view.View;

import com.pellaro.calls.livevideocall.activity.CallWebrtcVideoActivity;

import org.webrtc.VideoTrack;

/**
 * Shows the remote video view and attaches the remote video track to it.
 */
public final class AddRemoteSinkTask implements Runnable {

    public final CallWebrtcVideoActivity activity;
    public final VideoTrack videoTrack;

    public AddRemoteSinkTask(CallWebrtcVideoActivity activity, VideoTrack videoTrack) {
        this.activity = activity;
        this.videoTrack = videoTrack;
    }

    @Override
    public final void run() {
        CallWebrtcVideoActivity activity = this.activity;
        VideoTrack videoTrack = this.videoTrack;
        try {
            activity.remoteVideo.setVisibility(View.VISIBLE);
            videoTrack.addSink(activity.remoteVideo);
            activity.updateVideoViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
