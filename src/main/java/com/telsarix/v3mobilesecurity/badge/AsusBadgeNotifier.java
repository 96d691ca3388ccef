/*
 * Sends the same launcher badge broadcast as BadgeNotifier but adds a badge_vip_count extra of 0
 * to it. The counts still come from the base class's stored per-type counters, so badge_count is
 * the total of both types.
 */
package com.telsarix.v3mobilesecurity.badge;

import android.content.Context;
import android.content.Intent;

public class AsusBadgeNotifier extends BadgeNotifier {

	Context context3;

	public AsusBadgeNotifier(Context context) {
		super(context);
		this.context3 = context;
	}
	
	@Override
	public void sendAddedBadge(int type, int addedLogCount){
		Intent intent2 = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		// addBadgeCount saves the new per-type count before the broadcast is built, so the stored
		// value changes even if sending fails.
		intent2.putExtra("badge_count", super.addBadgeCount(type,addedLogCount));
		intent2.putExtra("badge_count_package_name", context3.getPackageName());
		intent2.putExtra("badge_count_class_name", getLauncherClassName());
		intent2.putExtra("badge_vip_count", 0);
		
		context3.sendBroadcast(intent2);
		
	}
	
	@Override
	public void sendSubtractedBadge(int type,int subtractedLogCount){
		
		Intent intent2 = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent2.putExtra("badge_count", subtractBadgeCount(type,subtractedLogCount));
		intent2.putExtra("badge_count_package_name", context3.getPackageName());
		intent2.putExtra("badge_count_class_name", getLauncherClassName());
		intent2.putExtra("badge_vip_count", 0);
		
		context3.sendBroadcast(intent2);
		
	}
}
