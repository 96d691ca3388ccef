/*
 * Runs one anti-theft command off the main thread, chosen by params[0]. Type 0 checks a PIN, sets
 * it as the device password and yields a command index. Type 1 wipes user data, clears the
 * clipboard, browser history and gallery files, and starts a media rescan. Type 2 only wipes user
 * data, and type 3 wipes the device. handleResult runs on the main thread: type 0 passes the
 * result to dispatchCommand, and a negative result for type 3 clears wipeRequested. commandType is
 * set in the background and read afterwards, and an AsyncTask executes only once.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.telsarix.mobilecommon.wipe.DataWiper;
import com.telsarix.v3mobilesecurity.pincode.PinCodeUtil;
import com.telsarix.v3mobilesecurity.privategallery.PGFileUtils;

class CommandTask extends AsyncTask<String, Void, Integer> {

	final ATCommandService service;
	private int commandType = -1;

	CommandTask(ATCommandService service) {
		super();
		this.service = service;
	}

	protected Integer runCommand(String... params) {
		Integer returnValue = -1;
		// params[0] must be a decimal integer, or parseInt throws NumberFormatException.
		commandType = Integer.parseInt(params[0]);
		switch (commandType) {
		case 0:
			// Type 0 expects {type, command, pin}. Without a matching PIN, only "#help" yields 6;
			// every other case stays -1.
			if (params.length > 2 && PinCodeUtil.matchesPincode(service, params[2])) {
				int result = service.findCommandIndex(params[1]);

				if (result < AntiTheftUtils.COMMANDS.length
						&& params.length < 2) {
					returnValue = -1;
					break;
				}

				// Resetting the password requires the ATAdminReceiver admin to be active, so an
				// inactive admin returns -1 before any change.
				boolean determineAdmin = service.devicePolicy
						.isAdminActive(new ComponentName(service,
								ATAdminReceiver.class));
				if (false == determineAdmin) {
					returnValue = -1;
					break;
				}

				// the verified PIN becomes the device lock password
				service.devicePolicy.resetPassword(params[2], 0);
				service.defaultPin = params[2];
				returnValue = result;
			} else if (params[1].equals(AntiTheftUtils.COMMANDS[5])) {
				returnValue = 6;
			}
			break;
		case 1: {
			returnValue = DataWiper.wipeUserData(service);
			// Clipboard and browser cleanup is posted to the service handler instead of running on
			// this thread.
			service.handler.post(new ClipboardClearRunnable(this));
			IntentFilter intentFilter = new IntentFilter(
					Intent.ACTION_MEDIA_SCANNER_STARTED);
			intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
			intentFilter.addDataScheme("file");
			// The receiver is registered before the rescan broadcast so the finished event is not
			// missed; MediaScanReceiver unregisters it.
			service.registerReceiver(service.commandReceiver, intentFilter);
			PGFileUtils.clearAllFiles();
			try {
				// trigger a media rescan of the external storage
				Intent mediaScanIntent = new Intent(
						Intent.ACTION_MEDIA_MOUNTED);
				// Any exception from building or sending the rescan broadcast is swallowed, and
				// the wipe result still stands.
				mediaScanIntent.setData(Uri.parse("file://"
						+ Environment.getExternalStorageDirectory()));
				service.sendBroadcast(mediaScanIntent);
			} catch (Exception e) {
			}
			break;
		}
		case 2:
			returnValue = DataWiper.wipeUserData(service);
			break;
		case 3:
			returnValue = DataWiper.wipeDevice(service, ATAdminReceiver.class);
			break;
		default:
			returnValue = -1;
		}

		return returnValue;
	}

	protected void handleResult(Integer value) {
		switch (commandType) {
		case 0:
			service.dispatchCommand(value.intValue());
			break;
		case 3:
			// Only a failed device wipe (a negative result) clears wipeRequested.
			if (value.intValue() < 0)
				service.wipeRequested = false;
			break;
		default:
		}
	}

	@Override
	protected Integer doInBackground(String... params) {
		return runCommand(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		handleResult(result);
	}

}
