/*
 * Routes lifecycle events to StartAppAdsActivity's observer methods: ON_START calls
 * onMoveToForeground, ON_STOP calls onMoveToBackground, and every other event, as well as the
 * onAny pass, is ignored.
 */
package com.quanotra.basemodule.activities;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class StartAppAdsActivity_LifecycleAdapter implements GeneratedAdapter {
  final StartAppAdsActivity mReceiver;

  StartAppAdsActivity_LifecycleAdapter(StartAppAdsActivity receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    // With a logger, each method runs only when approveCall allows it; without one it always runs.
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
        this.mReceiver.onMoveToForeground();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall("onMoveToBackground", 1)) {
        this.mReceiver.onMoveToBackground();
      }
      return;
    }
  }
}
