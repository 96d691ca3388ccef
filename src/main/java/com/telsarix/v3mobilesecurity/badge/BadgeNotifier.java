/*
 * Keeps two badge counters, one for type LOG and one for type MUG, in PreferenceStore. It
 * broadcasts BADGE_COUNT_UPDATE with their combined total as badge_count. Adding or subtracting
 * changes the stored counter for one type and returns the new total, and that total becomes the
 * broadcast value. The broadcast names this package and its launcher activity class.
 */
package com.telsarix.v3mobilesecurity.badge;

import android.content.Context;
import android.content.Intent;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;

public class BadgeNotifier {

    public Context context;

    public static final int TYPE_LOG = 0;
	public static final int TYPE_MUG = 1;
	
	/**
	 * Passed as the subtracted amount to clear a type's counter entirely rather than reduce it.
	 */
	public final static int RESET = -1;

	public final static String KEY_MUG_COUNT = "badge_mug_count";
	public final static String KEY_LOG_COUNT = "badge_log_count";

	PreferenceStore prefs;
	
	public BadgeNotifier(Context context) {

		this.context = context;
		
		prefs = new PreferenceStore(context);
	}

	protected int getTotalCount() {

		int logCount = prefs.getInt(KEY_LOG_COUNT, 0);
		int mugCount = prefs.getInt(KEY_MUG_COUNT, 0);
		return (logCount + mugCount);


	}

	/**
	 * Any type other than TYPE_LOG or TYPE_MUG yields 0.
	 */
	protected int getCount(int type) {

		int ret = 0;

		switch (type) {

            case TYPE_MUG:
                ret = prefs.getInt(KEY_MUG_COUNT,0);
                break;
            case TYPE_LOG:
                ret = prefs.getInt(KEY_LOG_COUNT,0);
                break;
            default:
                break;
		}
		
		return ret;
	}

	public void sendAddedBadge(int type,int addedLogCount) {
		
		Intent intent2 = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent2.putExtra("badge_count", addBadgeCount(type,addedLogCount));
		intent2.putExtra("badge_count_package_name", context.getPackageName());
		intent2.putExtra("badge_count_class_name", getLauncherClassName() );
		
		context.sendBroadcast(intent2);
		
	}

    protected String getLauncherClassName(){
        // getLaunchIntentForPackage returns null when the package has no launcher activity, so
        // this call then throws NullPointerException.
        return context.getPackageManager().getLaunchIntentForPackage( context.getPackageName() ).getComponent().getClassName();
    }

	public void sendSubtractedBadge(int type,int subtractedLogCount) {
		
		int count = subtractBadgeCount(type,subtractedLogCount);
		Intent intent2 = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent2.putExtra("badge_count", count);
		intent2.putExtra("badge_count_package_name", context.getPackageName());
		intent2.putExtra("badge_count_class_name", getLauncherClassName());
		
		context.sendBroadcast(intent2);
				
	}

	/**
	 * Unknown types are ignored and nothing is stored.
	 */
	protected void setCount(int type,int count){

		switch(type){
			
		case TYPE_LOG:
			prefs.putInt(KEY_LOG_COUNT, count);
			break;
			
		case TYPE_MUG:
			prefs.putInt(KEY_MUG_COUNT, count);
			break;
			
		default:
			break;

		}

	}

	/**
	 * The total is read before the write, so the result equals the new stored sum; e.g. log 3 and
	 * mug 2, adding 4 to TYPE_LOG stores log 7 and returns 9. Negative amounts are not rejected.
	 */
	protected int addBadgeCount(int type,int addedLogCount){
		
		int logCount = getCount(type);
		int total = getTotalCount();
		
		setCount(type, logCount + addedLogCount);
		
		return total + addedLogCount;
	}

	/**
	 * Example: log 3 and mug 2, subtracting 5 from TYPE_LOG stores log 0 and returns max(5 - 5, 0)
	 * = 0, although mug still holds 2. With RESET the same state stores log 0 and returns 5 - 3 =
	 * 2.
	 */
	protected int subtractBadgeCount(int type ,int subtractedLogCount){

		int logCount = getCount(type);
		int total = getTotalCount();

		// When both counters are already zero nothing is written, not even for RESET.
		if( total == 0 ) return 0; 

		int toRemove = 0;
		
		if( subtractedLogCount == RESET ) {

			setCount(type, 0);
			toRemove = logCount;

		}else {
			// the stored count never drops below zero, the returned total is reduced by the full amount
			toRemove = (subtractedLogCount <= logCount)? subtractedLogCount : logCount;
			setCount(type, logCount - toRemove);
			toRemove = subtractedLogCount;
		}

		return (total-toRemove < 0) ? 0 : total - toRemove;

	}
	
}
