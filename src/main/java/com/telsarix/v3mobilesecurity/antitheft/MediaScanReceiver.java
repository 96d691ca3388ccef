/*
 * Created for CommandTask's wipe; it ignores the scanner-started event. When the media scan
 * finishes, it unregisters service.commandReceiver and reports COMMAND_QUERY_MEDIA through
 * sendCommandResult with no data.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MediaScanReceiver extends BroadcastReceiver {

	final ATCommandService service;

	MediaScanReceiver(ATCommandService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent incomingIntent) {
		final String endEvent = Intent.ACTION_MEDIA_SCANNER_FINISHED;
		final String incomingEvent = incomingIntent.getAction();

		if(true == incomingEvent.equals(endEvent)) {

			service.unregisterReceiver(service.commandReceiver);
			service.sendCommandResult(
					AntiTheftUtils.COMMAND_QUERY_MEDIA, null);
		}
	}

}
