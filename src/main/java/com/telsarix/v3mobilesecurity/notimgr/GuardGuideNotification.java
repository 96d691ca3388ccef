/*
 * Keeps three category flags in a singleton and shows a guide notification tagged guard.guide.
 * Each setXFlag call updates one flag, then showGuideNotification: with no flag set it cancels the
 * guide and briefly shows a fixed message through BaseNotification; with any flag set it posts the
 * guide, which on M and above is skipped if a post under 2500 ms old is still recorded. clearFlag
 * cancels the guide once all three flags are off.
 */
package com.telsarix.v3mobilesecurity.notimgr;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.main.CardRepository;

public class GuardGuideNotification {
	
	/**
	 * Indices into flags; with flagCount 3, CATEGORY_THIRD is the last valid index.
	 */
	public static final int CATEGORY_FIRST = 0;
	public static final int CATEGORY_SECOND = 1;
	public static final int CATEGORY_THIRD = 2;
	
	private static GuardGuideNotification instance = new GuardGuideNotification();
	
	private final int flagCount = 3;
	/**
	 * notified and lastNotifiedTime drive the reposting throttle on M and above;
	 * cancelNotification resets both.
	 */
	private boolean notified = false;
	private long lastNotifiedTime = 0;	
	private boolean[] flags = null;
	
	private GuardGuideNotification() {
		this.flags = new boolean[flagCount];
	}
	
	protected static GuardGuideNotification getInstance() {
		return instance;
	}
		
	private void showGuideNotification(final Context context) {
		
		boolean showEnable = false;
		
		for (Boolean booleanFlag : flags) {
			if (booleanFlag) {
				showEnable= true;
				break;
			}
		}

		if (!showEnable) {
			// 설정된 플래그가 없는 경우
			cancelNotification(context);
			// Uses the same guard.guide tag, so this short message replaces the guide and is
			// removed after BaseNotification.DISMISS_DELAY_MS.
			new BaseNotification().showNotification(context, "guard.guide", context.getString(R.string.SCAN_NOTI_TXT033), false);
			
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || notified == false || (System.currentTimeMillis() - lastNotifiedTime) >= 2500L) {
			// 설정된 플래그가 있는 경우
			
			cancelNotification(context);
			
			// E.g. on M and above, a post at t=0 then a flag change at t=1000 shows nothing new; a
			// change at t=2500 or later reposts. Below M every call reposts.
			notified = true;
			lastNotifiedTime = System.currentTimeMillis();
			
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
			
			mBuilder.setContentTitle(getTitle(context))
			.setContentText(getMessage(context))
			.setSmallIcon(R.drawable.icon_v3_24)
			.setContentIntent(createContentIntent(context))
			.setStyle(createBigTextStyle(context))
			.setAutoCancel(true);			
			
			// Same version split as BaseNotification: a ticker before Lollipop, high priority with
			// an empty vibration pattern from Lollipop on.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				mBuilder.setTicker(getTickerText(context));
			} else {
				mBuilder.setVibrate(new long[]{0, 0}).setPriority(Notification.PRIORITY_HIGH);
			}
			
			notificationManager.notify("guard.guide", 1105, mBuilder.build());
		}
	}
	
	private String getTickerText(final Context context) {
		return context.getString(R.string.SCAN_NOTI_TXT042);
	}
	
	private String getMessage(final Context context) {
		return context.getString(R.string.SCAN_NOTI_MSG02);
	}
	
	/**
	 * 알림 제목을 반환.
	 */
	private String getTitle(final Context context) {
		return context.getString(R.string.COM_PRODUCT_SHORT_NAME);
	}

	/**
	 * 알림 인텐트 생성.
	 */
	private PendingIntent createContentIntent(final Context context) {	    
		return CardRepository.createMainPendingIntent(context, 
				0, 0x10000000);
	}
	
	/**
	 * BigStyle 생성.
	 */
	private NotificationCompat.BigTextStyle createBigTextStyle(final Context context) {
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.setBigContentTitle(getTitle(context));
        bigStyle.bigText(getMessage(context));
        return bigStyle;
	}
	
	/**
	 * 플래그를 해제한다.(동기처리) With no flag left the guide notification is cancelled.
	 */
	protected void clearFlag(final Context context, int category){
		// Locks on the class object, the same lock setFlag takes; cancelNotification runs while it
		// is held.
		synchronized (GuardGuideNotification.class) {
			// category must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
			flags[category] = false;
			if (!flags[CATEGORY_FIRST] && !flags[CATEGORY_SECOND] && !flags[CATEGORY_THIRD]) {
				cancelNotification(context);
			}
		}
	}
	
	/**
	 * 플래그를 설정한다.(동기처리)
	 */
	public void setFlag(int category, boolean value) {
		synchronized (GuardGuideNotification.class) {
			flags[category] = value;
		}
	}
	
	/**
	 * 알림 제거.
	 */
	protected void cancelNotification(final Context context) {
		// Resetting the throttle here lets the next guide post appear at once, even on M and
		// above.
		notified = false;
		lastNotifiedTime = 0;
		
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel("guard.guide", 1105);
	}
	
	/**
	 * 첫번째 플래그를 설정하고 알림을 갱신한다.
	 */
	protected void setFirstFlag(final Context context, final boolean flag) {
		// Unlike clearFlag, clearing through here with no flag left still shows the short fallback
		// message.
		setFlag(CATEGORY_FIRST, flag);
		showGuideNotification(context);
	}	
	
	/**
	 * 두번째 플래그를 설정하고 알림을 갱신한다.
	 */
	protected void setSecondFlag(final Context context, final boolean flag) {
		setFlag(CATEGORY_SECOND, flag);
		showGuideNotification(context);
	}	
	
	/**
	 * 세번째 플래그를 반전된 값으로 설정하고 알림을 갱신한다.
	 */
	protected void setThirdFlagInverted(final Context context, final boolean flag) {
		// E.g. passing true clears CATEGORY_THIRD and passing false sets it.
		setFlag(CATEGORY_THIRD, !flag);
		showGuideNotification(context);
	}

}
