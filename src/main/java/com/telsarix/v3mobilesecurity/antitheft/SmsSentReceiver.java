/*
 * Handles the sent status of queued SMS messages and steps through fallback send modes. Modes 1
 * and 2 are SMS_SEND_TYPE_DEFAULT minus 2 and minus 1, and mode 3 is the default. A failure moves
 * the mode 1→2→3. At 3, the mode stored in slot 3 decides: a stored mode is erased to -1 and
 * sending retries from 1, while -1 drops the message. Example: fail at 1, then 2, then 3 with 2
 * stored → store -1, retry at 1; three more failures → drop. A success stores the working mode,
 * removes the head of the queue, and either sends the next one or unregisters and resets the mode
 * to 1.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SmsSentReceiver extends BroadcastReceiver {

	final ATCommandService service;

	SmsSentReceiver(ATCommandService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		switch (getResultCode()) {
		case Activity.RESULT_OK: {
			// While a wipe is pending, each message that finishes calls flagPendingCommand.
			if (true == service.wipeRequested) {
				service.flagPendingCommand();
			}
			// SMS_SEND_TYPE_DEFAULT is used here as settings index 3 (ATSmsSendTypeKey), so the
			// mode that just worked is remembered.
			service.prefs.setSetting(
					AntiTheftUtils.SMS_SEND_TYPE_DEFAULT, service.sendMode);
			service.smsQueue.poll();

			if (true == service.smsQueue.isEmpty()) {
				service.unregisterSmsSendReceiver();
				service.sendMode = AntiTheftUtils.SMS_SEND_TYPE_DEFAULT - 2;
			} else {
				service.sendNextSms(service.sendMode);
			}
		}
			break;
		default:
			if (service.sendMode == AntiTheftUtils.SMS_SEND_TYPE_DEFAULT - 2) {
				service.sendMode = AntiTheftUtils.SMS_SEND_TYPE_DEFAULT - 1;
				service.sendNextSms(service.sendMode);
			} else if (service.sendMode == AntiTheftUtils.SMS_SEND_TYPE_DEFAULT - 1) {
				service.sendMode = AntiTheftUtils.SMS_SEND_TYPE_DEFAULT;
				service.sendNextSms(service.sendMode);
			} else {
				// Slot 3 reads -1 when nothing is stored, which the case below treats as modes
				// already exhausted.
				int code = (Integer) service.prefs
						.getSetting(AntiTheftUtils.SMS_SEND_TYPE_DEFAULT);

				switch (code) {
				case -1: {
					if (true == service.wipeRequested) {
						service.flagPendingCommand();
					}

					service.smsQueue.poll();

					if (true == service.smsQueue.isEmpty()) {
						service.unregisterSmsSendReceiver();
						service.sendMode = AntiTheftUtils.SMS_SEND_TYPE_DEFAULT - 2;
					} else {
						service.sendMode = AntiTheftUtils.SMS_SEND_TYPE_DEFAULT - 2;
						service.sendNextSms(service.sendMode);
					}
				}
					break;
				default:
					service.prefs.setSetting(
							AntiTheftUtils.SMS_SEND_TYPE_DEFAULT, -1);
					service.sendMode = AntiTheftUtils.SMS_SEND_TYPE_DEFAULT - 2;
					service.sendNextSms(service.sendMode);
				}
			}
		}
	}

}
