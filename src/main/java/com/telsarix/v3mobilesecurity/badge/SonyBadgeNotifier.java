package com.telsarix.v3mobilesecurity.badge;

import android.content.Context;
import android.content.Intent;

/**
 * Sony's launcher takes the badge through its own broadcast; the count is kept as in
 * BadgeNotifier, and a total of 0 hides the badge.
 */
public class SonyBadgeNotifier extends BadgeNotifier {

	public SonyBadgeNotifier(Context context) {
		super(context);
	}

	@Override
	public void sendAddedBadge(int type, int addedLogCount) {
		send(addBadgeCount(type, addedLogCount));
	}

	@Override
	public void sendSubtractedBadge(int type, int subtractedLogCount) {
		send(subtractBadgeCount(type, subtractedLogCount));
	}

	private void send(int count) {
		Intent intent = new Intent("com.sonyericsson.home.action.UPDATE_BADGE");
		intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", getLauncherClassName());
		intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", count > 0);
		intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(count));
		intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.getPackageName());
		context.sendBroadcast(intent);
	}
}
