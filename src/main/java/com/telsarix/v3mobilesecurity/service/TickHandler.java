/*
 * Runs a repeating tick. Each SERVICE_KEEP_ON message notifies the listeners in
 * StaticService.serviceTargets whose interval key divides the elapsed time, then posts the next
 * tick one intervalMillis later. A SERVICE_OFF message removes the pending tick and so stops the
 * loop. All timing and listener state is static on StaticService, and the service itself is held
 * only weakly.
 */
package com.telsarix.v3mobilesecurity.service;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class TickHandler extends Handler {
  private static final int SERVICE_OFF = 1;
  private static final int SERVICE_KEEP_ON = 3;

  /**
   * Weak so a queued delayed message does not keep the service alive; once it is gone,
   * notifyListeners stops re-posting and the loop ends.
   */
  private final WeakReference<StaticService> serviceRef;

  public TickHandler(StaticService context) {
    serviceRef = new WeakReference<StaticService>(context);
  }

  private void notifyListeners() {
    StaticService service = serviceRef.get();
    if (service != null) {
      if (StaticService.serviceTargets.isEmpty()) {
        return;
      }

      // Elapsed time rounded down to a multiple of intervalMillis. For example, 2500 ms elapsed
      // with a 1000 ms interval gives 2000, so listeners keyed 1000 or 2000 fire on this tick and
      // a key of 3000 does not.
      Long callTick = (System.currentTimeMillis() - StaticService.startTimeMillis) / StaticService.intervalMillis * StaticService.intervalMillis;
      for (Long interval : StaticService.serviceTargets.keySet()) {
        //호출 주기가 되었으면 리스너 ON 호출
        if ((callTick % interval) == 0) {
          for (ServiceEventListener lsnr : StaticService.serviceTargets.get(interval)) {
            lsnr.onServiceEvent(service, SERVICE_KEEP_ON);
          }
        }
      }

      // Removing first keeps at most one pending tick, so extra KEEP_ON messages do not start
      // parallel loops.
      this.removeMessages(SERVICE_KEEP_ON);
      this.sendEmptyMessageDelayed(SERVICE_KEEP_ON, StaticService.intervalMillis);
    }

  }

  @Override
  public void handleMessage(Message msg) {
    // With no listeners registered, any message is dropped without re-posting, which leaves the
    // loop stopped.
    if (StaticService.serviceTargets.values().isEmpty()) {
      return;
    }

    switch (msg.what) {
      case SERVICE_OFF:
        this.removeMessages(SERVICE_KEEP_ON);
        break;
      case SERVICE_KEEP_ON:
      default:
        notifyListeners();
        break;
    }
  }
}
