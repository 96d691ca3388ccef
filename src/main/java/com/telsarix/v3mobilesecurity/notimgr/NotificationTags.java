/*
 * String constants used as notification tags, each paired with
 * NotificationRequestTags.NOTIFICATION_ID when a notice is posted or cancelled. Every value must
 * stay distinct, or two kinds of notice would land on the same tag and ID pair and replace each
 * other.
 */
package com.telsarix.v3mobilesecurity.notimgr;

public class NotificationTags {
	/**
	 * Message notification constants
	 */
	public static final String scanAll                  = "scan.all";
	public static final String threatsDetected          = "threats.detected";
	public static final String scanning          		= "scanning";
	
	public static final String apkInstaller         = "apk.installer";
	public static final String update               = "update";
	public static final String callBlock            = "call.block";
	public static final String guardGuide           = "guard.guide";
	public static final String validate             = "validate";
	public static final String rtsOn				= "rts.on";
	public static final String recommendUpdate      = "recommend.update";
	public static final String notice               = "notice";


	public static final String safeMessageMessagebox = "safemessage.messagebox";
	public static final String safeMessageRealtime   = "safemessage.realtime";

	/**
	 * URL scan related
	 */
	public static final String urlScan              = "url.scan";
	public static final String urlScanUpdate        = "url.scan_update";


	public static final String freeVersionNow       = "using_free_version_now";

	/**
	 * Being protected, the constructor can only be called from this package or a subclass. The
	 * fields are all static, so no instance is needed to use them.
	 */
	protected NotificationTags() {
	};
}
