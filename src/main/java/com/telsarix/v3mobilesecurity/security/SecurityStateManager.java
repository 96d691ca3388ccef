/*
 * Keeps three on/off flags (rooted, unknown sources, system lock) in a PreferenceStore and turns
 * each into notifications. Each setter writes its flag and then applies it. When a flag is off,
 * apply shows a safe message numbered 0 for unknown sources, 1 for root and 2 for lock. Applying
 * an active root flag starts a root check through the engine SDK, initialising the SDK when
 * needed, and results go to a RootCheckCallback.
 */
package com.telsarix.v3mobilesecurity.security;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.logging.errors.ErrorLogger;
import com.telsarix.enginesdk.RootCheckEngine;
import com.telsarix.enginesdk.SdkManager;
import com.telsarix.enginesdk.rootcheck.RootCheckBuilder;
import com.telsarix.enginesdk.rootcheck.RootCheckListener;
import com.telsarix.mobilecommon.Util.SecuritySettings;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;
import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.main.CardRepository;
import com.telsarix.v3mobilesecurity.notimgr.NotificationHelper;

import junit.framework.Assert;

public class SecurityStateManager {
	private final String unknownSourcesKey = "unknown.src.on";
	private final String rootedKey = "rooted";
	private final String systemLockKey = "system.lock";

	/**
	 * Package-visible so that RootCheckCallback can build notifications with it.
	 */
	Context context = null;
	private PreferenceStore flagStore = null;

	public SecurityStateManager(Context ctx) {
		Assert.assertNotNull(ctx);

		this.context = ctx;
		this.flagStore = new PreferenceStore(ctx);
	}

	private void putFlag(String key, boolean value) {
		this.flagStore.putBoolean(key, value);
	}

	private boolean getFlag(String key) {
		// A flag that was never written reads as false.
		return this.flagStore.getBoolean(key, false);
	}

	public boolean canInstallUnknown() {
		// Requires both the stored flag and the system setting to be on.
		if (!this.isUnknownSourcesOn()) {
			return false;
		}
		return SecuritySettings.isUnknownSourcesEnabled(this.context);
	}

	public void openSecuritySettings() {
		Intent loc_intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
		this.context.startActivity(loc_intent);
	}

	public void openPasswordSettings() {
		Intent loc_intent = new Intent("android.app.action.SET_NEW_PASSWORD");
		this.context.startActivity(loc_intent);
	}

	public boolean isDeviceSecure() {
		// With the system lock flag off, reports true without consulting the lock screen.
		if (!this.isSystemLocked()) {
			return true;
		}
		return LockScreenUtil.isDeviceSecure2(this.context);
	}

	public boolean isRooted() {
		return this.getFlag(this.rootedKey);
	}

	public boolean isSystemLocked() {
		return this.getFlag(this.systemLockKey);
	}

	public boolean isUnknownSourcesOn() {
		return this.getFlag(this.unknownSourcesKey);
	}

	public void applyLockState(boolean bActive, boolean bStartupStatus) {
		if (bActive) {
			// The guide notification's first argument is whether the lock screen is actually
			// secure, not the stored flag.
			boolean bShowActive = LockScreenUtil.isDeviceSecure2(this.context);
			new NotificationHelper(this.context).showGuideNotification(bShowActive, bStartupStatus);
		}
		else {
			new NotificationHelper(this.context).showSafeMessageForRequest(2);
		}
	}

	public void applyRootState(boolean bActive, boolean bStartupStatus) {
		if (bActive) {
			// The startup status becomes the callback's notification flag for any detection.
			this.checkRoot(new RootCheckCallback(this, bStartupStatus));
		}
		else {
			new NotificationHelper(this.context).showSafeMessageForRequest(1);
		}
	}

	public void applyUnknownSourcesState(boolean bActive, boolean bStartupStatus) {
		if (bActive) {
			boolean bShowActive = this.canInstallUnknown();
			new NotificationHelper(this.context).showSafeMessage(bShowActive, bStartupStatus);
		}
		else {
			new NotificationHelper(this.context).showSafeMessageForRequest(0);
		}

	}

	/**
	 * Returns false on every path; detections reach the listener instead. Nothing happens unless
	 * the rooted flag is set.
	 */
	public boolean checkRoot(RootCheckListener listener) {
		if (this.isRooted()) {
			try {
				SdkManager loc_sdk = SdkManager.getInstance();
				// The SDK is initialised on demand. A nonzero engine status is logged and aborts
				// the check; otherwise init uses the license string resource.
				if (loc_sdk == null) {
					try {
						int loc_nRet = SdkManager.getEngineStatus(this.context);
						if (loc_nRet != 0) {
							ErrorLogger.logException(new Exception("RootChecker RestoreAll Error : " + loc_nRet));
							return false;
						}
						SdkManager.init(this.context, this.context.getResources().getString(R.string.SDK_LICENSE));
						loc_sdk = SdkManager.getInstance();
					}
					catch (Exception e) {
						ErrorLogger.logException(e);
						return false;
					}
				}

				// engine id 2 is the root checker
				RootCheckEngine loc_engine = (RootCheckEngine) loc_sdk.getEngine(2);
				// A missing engine is only logged, with an engine status dump, and the listener
				// gets no call from here.
				if (loc_engine == null) {
					ErrorLogger.logException(new Exception("getEngine is failed : RootChecker "+CardRepository.dumpEngineStatus()));
				}
				else {
					loc_engine.startCheck(
							new RootCheckBuilder(this.context).addOptions(9).build(),
							listener);
				}

			}
			catch (Exception e) {
				ErrorLogger.logException(e);
			}
		}
		return false;
	}

	/**
	 * Re-applies each stored flag in the order root, unknown sources, lock, with startup status
	 * false and the same values.
	 */
	public void refreshStates() {
		this.setRooted(this.isRooted(), false);
		this.setUnknownSources(this.isUnknownSourcesOn(), false);
		this.setSystemLock(this.isSystemLocked(), false);
	}

	public void setRooted(boolean bValue, boolean bStartupStatus) {
		// The flag is written before applying because checkRoot reads isRooted. For example,
		// setRooted(true, x) stores true first, so checkRoot's isRooted test passes and the check
		// starts.
		this.putFlag(this.rootedKey, bValue);
		this.applyRootState(bValue, bStartupStatus);
	}

	public void setSystemLock(boolean bValue, boolean bStartupStatus) {
		this.putFlag(this.systemLockKey, bValue);
		this.applyLockState(bValue, bStartupStatus);
	}

	public void setUnknownSources(boolean bValue, boolean bStartupStatus) {
		// Written first so that canInstallUnknown sees the new value.
		this.putFlag(this.unknownSourcesKey, bValue);
		this.applyUnknownSourcesState(bValue, bStartupStatus);
	}
}
