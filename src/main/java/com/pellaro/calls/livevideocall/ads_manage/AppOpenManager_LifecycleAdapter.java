/*
 * Forwards process lifecycle events to AppOpenManager. Only ON_START is passed on, calling
 * onStart, and the onAny pass and all other events are ignored.
 */
package com.pellaro.calls.livevideocall.ads_manage;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle.Event;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
  public final AppOpenManager mReceiver;

  public AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Event.ON_START) {
      // With a logger, approveCall lets onStart run only once per event dispatch. Without a
      // logger, it is always called.
      if (!hasLogger || logger.approveCall("onStart", 1)) {
        mReceiver.onStart();
      }
      return;
    }
  }
}
