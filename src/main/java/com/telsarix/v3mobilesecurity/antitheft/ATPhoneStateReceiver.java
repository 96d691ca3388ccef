/*
 * Handles service-state broadcasts while anti-theft is enabled. When the phone comes into service
 * with a ready SIM, it compares that SIM with the registered one. For a different SIM, it stores
 * the MD5 of the subscriber ID in setting 9, sets setting 11 to true and starts the locate
 * service. A stored hash equal to the current one skips all of this.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.telsarix.mobilecommon.Util.DeviceInfo;
import com.telsarix.mobilecommon.Util.EndeMgr.CryptoFacade;

public class ATPhoneStateReceiver extends BroadcastReceiver {
		
	private void checkSimChange(Context context) {
		AntiTheftManager manager = new AntiTheftManager(context);
		try {
			int simStatus = DeviceInfo.getSimState2(context);
			switch( simStatus ){

			case TelephonyManager.SIM_STATE_READY : 
				boolean sameSim = manager.isSameSim();
				if(true == sameSim)
				{
					// Setting 9 is emptied for the known SIM, so a later change to another SIM no
					// longer matches the stored value and triggers again.
					manager.setSetting(9, "");
				}
				else
				{
					String subscriberId = DeviceInfo.getSubscriberId(context);
					CryptoFacade cFac = new CryptoFacade(3, null);
					String subscriberEncodeId = cFac.md5(subscriberId);
					
					String settingSimCode = (String) manager.getSetting(9);
					// A null or differing stored hash means this SIM has not yet been reported.
					if(settingSimCode == null || settingSimCode.equals(subscriberEncodeId) == false )
					{
						manager.setSetting(9, subscriberEncodeId);
						manager.setSetting(11, true);
						manager.startLocateService();
					}
				}
				break;
				
			case TelephonyManager.SIM_STATE_ABSENT :
				break;

			case TelephonyManager.SIM_STATE_UNKNOWN:
				break;
			}
		} catch (Exception e) {
			// Any failure while reading the SIM or settings is only logged, so the broadcast ends
			// normally.
			Log.e("ATPhoneStateReceiver", "SIM change check failed", e);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ( true == action.equals("android.intent.action.SERVICE_STATE") )
		{
			if(true == AntiTheftManager.isServiceEnabled(context))
			{
				Bundle bundle = intent.getExtras();
				
				// Only STATE_IN_SERVICE triggers the check; the other states are ignored.
				switch(bundle.getInt("state")){
					case ServiceState.STATE_IN_SERVICE :
						checkSimChange( context );
						break;
					case ServiceState.STATE_EMERGENCY_ONLY :
						break;
					case ServiceState.STATE_OUT_OF_SERVICE :
						break;
					case ServiceState.STATE_POWER_OFF :
						break;						
				}
			}
		}
	}

}
