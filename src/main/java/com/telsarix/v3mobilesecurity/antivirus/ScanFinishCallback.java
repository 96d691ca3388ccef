/*
 * Marks the manager's scan as done when progress is reported. It clears busy and foreground, sets
 * updateResult to 1 and step to STEP_FINISH, and asks the static service and the widgets to
 * refresh. It then either passes the callback on to a delegate or, when there is none, tells every
 * UI observer the scan finished.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import com.telsarix.enginesdk.ScanObserver;
import com.telsarix.v3mobilesecurity.service.StaticService;
import com.telsarix.v3mobilesecurity.widget.WidgetUpdater;

class ScanFinishCallback implements ScanObserver {
	final ScanManager owner;
	final ScanObserver delegate;

	ScanFinishCallback(ScanManager owner, ScanObserver delegate) {
		this.owner = owner;
		this.delegate = delegate;
	}

	/**
	 * @see com.telsarix.enginesdk.ScanObserver#onProgress(int)
	 */
	@Override
	public void onProgress(int currentPkg) {

		owner.busy = false;

		owner.updateResult = 1;

		owner.step = ScanStep.STEP_FINISH;
		owner.foreground = false;

		StaticService.requestUpdate(owner.context);

		WidgetUpdater.sendUpdateBroadcast(owner.context);

		// A delegate replaces the observers' onFinished calls rather than adding to them, so
		// observers hear about the finish only through the delegate.
		if (delegate != null) {
			delegate.onProgress(currentPkg);
		} else {
			for (int i = 0; i < owner.observers.size(); i++) {
				ScanUiListener obs = owner.observers.get(i);
				obs.onFinished();
			}
		}
	}

}
