/*
 * Maps numeric request ids to notification tags, and holds two shared constants. NOTI_ID_KEY is
 * the key under which "later" broadcasts carry a tag. NOTIFICATION_ID is the single ID that every
 * tagged notice here is posted and cancelled with, so the tag alone tells notices apart.
 */
package com.telsarix.v3mobilesecurity.notimgr;

public class NotificationRequestTags {
	public static final String NOTI_ID_KEY = "noti.id";

	public static final int NOTIFICATION_ID = 1105;

	/** Maps a request id to the tag of its notification, or null if the id is unknown. */
	protected static String tagForRequest(int requestId) {
		String reqTag = null;
		
		switch (requestId) {
		case 0:
			reqTag = NotificationTags.scanAll;
			break;
		case 2:
			reqTag = NotificationTags.threatsDetected;
			break;
		case 4:
			reqTag = NotificationTags.scanning;
			break;
		case 6:
			reqTag = NotificationTags.update;
			break;
		case 7:
			reqTag = NotificationTags.callBlock;
			break;
		case 8:
			reqTag = NotificationTags.guardGuide;
			break;
		case 9:
			reqTag = NotificationTags.validate;
			break;
		case 10:
			reqTag = NotificationTags.urlScan;
			break;
		case 11:
			reqTag = NotificationTags.rtsOn;
			break;
		case 12:
			reqTag = NotificationTags.recommendUpdate;
			break;
		case 13:
			reqTag = NotificationTags.notice;
			break;
		// Ids 14 to 19 share one tag value and ids 20 to 22 share another. Ids such as 1, 3 and 5
		// fall through and return null.
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
			reqTag = NotificationTags.safeMessageMessagebox;
			break;
		case 20:
		case 21:
		case 22:
			reqTag = NotificationTags.safeMessageRealtime;
			break;
		case 23:
			reqTag = NotificationTags.freeVersionNow;
			break;
		}
		
		return reqTag;
	}
}
