/*
 * Keeps one shared progress state for a scan run. It shows that state either as a percentage
 * handed to StaticService or as an ongoing progress notification. startProgress must come first:
 * it stops the earlier run, stores the request id and maximum, reads the preferences that choose
 * the mode, and builds the notification. updateProgress then reports through the same mode, and
 * stopProgress or hideProgress end the display. The mode flag is set only in startProgress and is
 * read by every later call.
 */
package com.telsarix.v3mobilesecurity.notimgr;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.main.CardRepository;
import com.telsarix.v3mobilesecurity.service.StaticService;

import java.util.Locale;

import junit.framework.Assert;

/**
 * Shows scan progress, either through StaticService or through an ongoing notification.
 */
public class ScanProgressNotifier {
	/**
	 * Created eagerly and shared by all callers, so only one scan's progress exists at a time.
	 * Each startProgress stops the previous one.
	 */
	private static ScanProgressNotifier instance = new ScanProgressNotifier();

	/**
	 * Stays -1 until the first start. tagForRequest(-1) returns null, so the first stopProgress
	 * cancels the untagged notice with the shared ID.
	 */
	private int requestId = -1;
	private int progressMax = 0;
	private NotificationCompat.Builder builder = null;
	private String progressText = null;
	private boolean useStaticService = false;

	private ScanProgressNotifier() {
	}

	protected static ScanProgressNotifier getInstance() {
		return instance;
	}

	private long getWhenTime() {
		long when = 0;

		// API 16 to 20 get 0; every other version gets the current time.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				when = 0;
			} else {
				when = System.currentTimeMillis();
			}
		} else {
			when = System.currentTimeMillis();
		}

		return when;
	}

	/**
	 * Returns null for any request id other than 0, 4 and 11.
	 */
	private String getRequestDescription(Context context) {
		String desc = null;
		switch (requestId) {
		case 0:
		case 4:
		case 11:
			desc = context.getString(R.string.SCAN_NOTI_TXT021);
			break;
		}

		return desc;
	}

	/**
	 * Ids 0, 4 and 11 each get their own PendingIntent. Any other id gets null, which leaves the
	 * notice without a tap action.
	 */
	private PendingIntent getContentIntent(Context context, int reqId) {
		PendingIntent pi = null;

		if (reqId == 0) {
			pi = CardRepository.createDummyMainPendingIntent(context, "from", 2, 0, Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (reqId == 4) {
			pi = CardRepository.createDummyMainPendingIntent(context, "from", 1, 0, Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (reqId == 11) {
			pi = CardRepository.createDummyMainPendingIntent(context, "from", 8, 0, Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		return pi;
	}

	private String getAppName(Context context) {
		return context.getString(R.string.COM_PRODUCT_SHORT_NAME);
	}

	protected void hideProgress(Context context) {
		if (useStaticService) {
			// Both hide and stop send -1 to StaticService, while startProgress sends 0.
			StaticService.setScanProgress(context, -1);
		}
	}

	/**
	 * Current progress should be bigger or equal to zero and less or equal to progressMax.
	 */
	protected void updateProgress(Context context, int currentProgress) {
		Assert.assertNotNull(context);
		Assert.assertTrue(String.format(Locale.getDefault(), "progress is %d, this.progressMAX was %d", currentProgress, progressMax),
				currentProgress >= 0 && currentProgress <= progressMax);

		// The integer percentage is truncated. For example, 37 of 200 gives 3700 / 200 = 18.
		int percentageProgress = currentProgress * 100 / progressMax;

		if (useStaticService) {
			StaticService.setScanProgress(context, percentageProgress);
		} else {
			// Notification mode reuses the builder made by startProgress, so an update before any
			// start fails here.
			Assert.assertNotNull(builder);

			String tag = NotificationRequestTags.tagForRequest(requestId);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			builder.setWhen(getWhenTime());
			// progressText comes from COM_TXT14, loaded at start, and is appended right after the
			// number.
			builder.setContentInfo(percentageProgress + progressText).setProgress(progressMax, currentProgress, false);
			notificationManager.notify(tag, NotificationRequestTags.NOTIFICATION_ID, builder.build());
		}
	}

	protected void startProgress(Context context, int reqId, int progMax) {
		Assert.assertNotNull(context);
		Assert.assertTrue("progressMax must be great than zero. progressMax -> " + progMax, progMax > 0);
		Assert.assertTrue("reqId must be one of ALL_SCAN(0), AV_SCAN(4), RTS_ON(11). but reqId was " + reqId,
				(reqId == 0) || (reqId == 4) || (reqId == 11));

		this.progressText = context.getString(R.string.COM_TXT14);

		// Runs with the previous requestId and mode, so the old notice or StaticService display is
		// cleared before the fields change.
		stopProgress(context, this.requestId); // close prev. progress, then start new one

		this.requestId = reqId;
		this.progressMax = progMax;

		// Once the initial scan is done, the icon preference decides whether StaticService shows the progress.
		PreferenceStore pref = new PreferenceStore(context);
		// Until "initscancompleted" is true, control skips the preference check and posts the
		// ongoing notification.
		boolean initialScanned = pref.getBoolean("initscancompleted", false);

		if (initialScanned) {
			// The "icon" preference, true when missing, selects StaticService.
			this.useStaticService = pref.getBoolean("icon", true);
			if (useStaticService) {
				StaticService.setScanProgress(context, 0);
				// Returning here leaves the builder untouched and posts no notification.
				return;
			}
		}

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The builder is reused across runs, so any setting not applied again keeps its earlier
		// value.
		if (builder == null)
			builder = new NotificationCompat.Builder(context);

		builder.setContentTitle(getAppName(context)).setContentText(getRequestDescription(context)).setOngoing(true).setAutoCancel(false) // Make it not cancelable by swiping
				.setShowWhen(false) // Won't show time
				.setSmallIcon(R.drawable.icon_v3_24)
				.setContentIntent(getContentIntent(context, reqId)).setProgress(progressMax, 0, false);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			builder.setTicker(getRequestDescription(context));
		} else {
			builder.setVibrate(new long[] { 0, 0 }).setPriority(Notification.PRIORITY_DEFAULT);
		}

		// The tag comes from the new requestId, matching the tag updateProgress and stopProgress
		// use for this run.
		notificationManager.notify(NotificationRequestTags.tagForRequest(requestId), NotificationRequestTags.NOTIFICATION_ID, builder.build());
	}

	protected void stopProgress(Context context, int requestId) {
		// The branch follows the mode chosen by the last startProgress, not the mode of the run
		// that posted requestId.
		if (useStaticService) {
			StaticService.setScanProgress(context, -1);
		} else {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(NotificationRequestTags.tagForRequest(requestId), NotificationRequestTags.NOTIFICATION_ID);
		}
	}

}
