/*
 * Stores the anti-theft settings in PreferenceStore and starts or stops ATCommandService with
 * intents whose ATServiceType extra picks the job. Settings are addressed by integer indices 0 to
 * 11, which getSetting and setSetting map to named preference keys. These indices are the same
 * numbers as the AntiTheftUtils constants, so startAntiTheft passes SERVICE_TYPE_STATUS (8) to
 * reach ATServiceStatusKey. The static helpers build a new PreferenceStore on each call but use
 * the same key names, so they share state with the instance methods. stateFlag lives only in
 * memory and starts false in each process.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.content.Context;
import android.content.Intent;

import com.telsarix.mobilecommon.Util.DeviceInfo;
import com.telsarix.mobilecommon.Util.EndeMgr.CryptoFacade;
import com.telsarix.mobilecommon.Util.preference.PreferenceStore;

public class AntiTheftManager {
	/**
	 * Static, so every instance and caller in the process sees one value; it is never persisted.
	 */
	private static boolean stateFlag;
	static {
		stateFlag = false;
	}

	private Context context;
	private PreferenceStore settings;

	public AntiTheftManager(Context context) {
		this.context = context;
		settings = new PreferenceStore(context);
	}

	public static void startCommandService(Context context) {
		Intent intent = new Intent(context, ATCommandService.class);
		// 7 is the value of AntiTheftUtils.SERVICE_TYPE_START.
		intent.putExtra(AntiTheftUtils.KEY_SERVICE_TYPE, 7);
		context.startService(intent);
	}

	public static void startSmsResultService(Context context, String[] message,
			String smsNumber) {
		Intent intent = new Intent(context, ATCommandService.class);
		intent.putExtra(AntiTheftUtils.KEY_SERVICE_TYPE,
				AntiTheftUtils.SERVICE_TYPE_SMS_RESULT);
		// These literal extra names equal AntiTheftUtils.EXTRA_SMS_NUMBER and EXTRA_SMS_RESULT, so
		// the service can read them through either.
		intent.putExtra("at_smsNumber", smsNumber);
		intent.putExtra("at_smsResult", message);
		context.startService(intent);
	}

	public static void setStateFlag(boolean stateFlag) {
		AntiTheftManager.stateFlag = stateFlag;
	}

	public static boolean getStateFlag() {
		return AntiTheftManager.stateFlag;
	}

	/**
	 * Starts the service, then records the enabled status; the return value comes from the
	 * preference write, not from startService.
	 */
	public static boolean enableService(Context context) {
		Intent intent = new Intent(context, ATCommandService.class);
		context.startService(intent);

		return new PreferenceStore(context).putBoolean("ATServiceStatusKey", true);
	}

	public static boolean disableService(Context context) {
		Intent intent = new Intent(context, ATCommandService.class);
		context.stopService(intent);
		return new PreferenceStore(context).putBoolean("ATServiceStatusKey", false);
	}

	/**
	 * Reads false when the status was never written.
	 */
	public static boolean isServiceEnabled(Context context) {
		return new PreferenceStore(context).getBoolean("ATServiceStatusKey", false);
	}

	public static boolean isAirOptionEnabled(Context context) {
		return new PreferenceStore(context).getBoolean("ATAirOptionKey", false);
	}
	
	public static boolean isSimOptionEnabled(Context context) {
		return new PreferenceStore(context).getBoolean("ATSimOptionKey", false);
	}
	
	/**
	 * Any stored string counts, including an empty one; only a missing key (read back as null)
	 * gives false.
	 */
	public static boolean hasPassword(Context context) {
	    if(new PreferenceStore(context).getString("ATPasswordKey", null) != null) {
	        return true;
	    } else {
	        return false;
	    }		
	}

	/**
	 * Returns the boxed value for the index, or null for an unknown index. Callers cast the
	 * result, so the cast must match the slot: for example, getSetting(3) is an Integer and
	 * getSetting(8) is a Boolean.
	 */
	public Object getSetting(int key) {
		Object object = null;

		switch (key) {
		case 0:
			object = settings.getString("ATUserMessageKey", null);
			break;
		case 1:
			object = settings.getBoolean("ATLockStateKey", false);
			break;
		case 2:
			object = settings.getString("ATReceivedNumberKey", null);
			break;
		case 3:
			// -1 means no send type has been stored; SmsSentReceiver relies on this default.
			object = settings.getInt("ATSmsSendTypeKey", -1);
			break;
		case 4:
			object = settings.getString("ATSavedNumberKey", null);
			break;
		case 5:
			object = settings.getBoolean("ATSimOptionKey", false);
			break;
		case 6:
			object = settings.getBoolean("ATAirOptionKey", false);
			break;
		case 7:
			object = settings.getString("ATSimNumberKey", null);
			break;
		case 8:
			object = settings.getBoolean("ATServiceStatusKey", false);
			break;
		case 9:
			// Defaults to "" rather than null, so callers can call isEmpty() without a null check.
			object = settings.getString("ATChangedSimKey", "");
			break;
		case 10:
			object = settings.getBoolean("ATRingKey", false);
			break;
		case 11:
			object = settings.getBoolean("ATSimRequestedKey", false);
			break;
		default:
		}

		return object;
	}

	public void startSmsToNumber(String recipient) {
		Intent intent = new Intent(context,
				ATCommandService.class);
		intent.putExtra(AntiTheftUtils.KEY_SERVICE_TYPE,
				AntiTheftUtils.SERVICE_TYPE_SMS_SEND);
		intent.putExtra("at_smsNumber", recipient);
		context.startService(intent);
	}

	/**
	 * Casts object to the slot's type. A wrong type throws ClassCastException, and a null Boolean
	 * or Integer throws NullPointerException on unboxing. An unknown index writes nothing and
	 * returns false.
	 */
	public boolean setSetting(int key, Object object) {
		boolean flag = true;

		switch (key) {
		case 0:
			flag = settings.putString("ATUserMessageKey", (String) object);
			break;
		case 1:
			flag = settings.putBoolean("ATLockStateKey", ((Boolean) object)
					.booleanValue());
			break;
		case 2:
			flag = settings.putString("ATReceivedNumberKey", (String) object);
			break;
		case 3:
			flag = settings.putInt("ATSmsSendTypeKey", ((Integer) object)
					.intValue());
			break;
		case 4:
			flag = settings.putString("ATSavedNumberKey", (String) object);
			break;
		case 5:
			flag = settings.putBoolean("ATSimOptionKey", ((Boolean) object)
					.booleanValue());
			break;
		case 6:
			flag = settings.putBoolean("ATAirOptionKey", ((Boolean) object)
					.booleanValue());
			break;
		case 7:
			flag = settings.putString("ATSimNumberKey", (String) object);
			break;
		case 8:
			flag = settings.putBoolean("ATServiceStatusKey", ((Boolean) object)
					.booleanValue());
			break;
		case 9:
			flag = settings.putString("ATChangedSimKey", (String) object);
			break;
		case 10:
			flag = settings.putBoolean("ATRingKey", ((Boolean) object).booleanValue());
			break;
		case 11:
			flag = settings.putBoolean("ATSimRequestedKey", ((Boolean) object).booleanValue());
			break;
		default:
			flag = false;
		}

		return flag;
	}

	public void startLocateService() {
		Intent intent = new Intent(context,
				ATCommandService.class);
		intent.putExtra(AntiTheftUtils.KEY_SERVICE_TYPE,
				AntiTheftUtils.SERVICE_TYPE_LOCATE);
		context.startService(intent);
	}

	/**
	 * Stores cryptoFacade.md5 of the subscriber ID in slot 7. Returns false without writing when
	 * no ID can be read.
	 */
	public boolean saveSimNumber() {
		
		String simNumber = DeviceInfo.getSubscriberId(context);
		if (simNumber == null) {
			return false;
		} else {
			CryptoFacade cryptoFacade = new CryptoFacade(3, null);				
			return setSetting(7, cryptoFacade.md5(simNumber));
		}
	}

	// true when the stored SIM matches the current one, or when either is unknown
	public boolean isSameSim() {
		// The check compares digests, so this method and saveSimNumber must digest the same way.
		// Example: with no SIM readable, simNumber is null and the result is true, so a missing
		// SIM is not reported as a change.
		boolean isSameSim = true;

		String simNumber = DeviceInfo.getSubscriberId(context);
		String simNumberInPref = (String) getSetting(7);		
		
		if(simNumber == null || simNumberInPref == null) {
			isSameSim = true;
		} else {
			CryptoFacade cryptoFacade = new CryptoFacade(3, null);			
			String nowSimNumber = cryptoFacade.md5(simNumber);		
			isSameSim = nowSimNumber.equals(simNumberInPref) ? true : false;
		}	
		
		
		return isSameSim;
	}

	public boolean startAntiTheft() {
		Intent intent = new Intent(context, ATCommandService.class);
		context.startService(intent);
		
		// Index 8 reaches ATServiceStatusKey, the same key enableService writes.
		return setSetting(AntiTheftUtils.SERVICE_TYPE_STATUS, true);
	}

	public boolean stopAntiTheft() {
		Intent intent = new Intent(context, ATCommandService.class);
		context.stopService(intent);
		
		return setSetting(AntiTheftUtils.SERVICE_TYPE_STATUS, false);
	}

	public boolean syncServiceState() {
		// Slot 8 always yields a Boolean, so the cast is sound; an unset status reads false and
		// stops the service.
		boolean serviceFlag = (Boolean) getSetting(AntiTheftUtils.SERVICE_TYPE_STATUS);
		
		if (true == serviceFlag) {
			Intent intent = new Intent(context, ATCommandService.class);
			context.startService(intent);
		} else {
			Intent intent = new Intent(context, ATCommandService.class);
			context.stopService(intent);
		}
		
		return serviceFlag;
	}

}
