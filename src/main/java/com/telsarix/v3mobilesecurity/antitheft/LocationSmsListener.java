/*
 * Turns location updates into SMS replies for ATCommandService; setTarget must run first to set
 * the recipient, extra text and mode. ACTION_TYPE_THREE sends the location alone, FIVE prefixes a
 * header and a pipe, and SIX adds a changed-SIM notice with extra. SIX sends only while setting 9
 * (changed SIM) is non-empty. After each update that is not skipped, setting 9 is reset to "", so
 * a SIM change is reported once.
 */
package com.telsarix.v3mobilesecurity.antitheft;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.telsarix.v3mobilesecurity.R;

class LocationSmsListener implements LocationListener {

	final ATCommandService service;
	private String number;
	private String extra;
	private int mode;

	LocationSmsListener(ATCommandService service) {
		this.service = service;
	}

	/**
	 * Used for fallback texts. Any mode other than THREE, FIVE and SIX sends nothing.
	 */
	private void sendLocationMessage(String message) {
		switch (mode) {
		case AntiTheftUtils.ACTION_TYPE_THREE:
			service.sendSms(number, message);
			break;
		case AntiTheftUtils.ACTION_TYPE_FIVE:
			service.sendSms(number, "|" + message);
			break;
		case AntiTheftUtils.ACTION_TYPE_SIX:
			try {
				service.sendSms(
						number, "|"
								+ String.format("%s", extra)
								+ "|" + message);
			} catch (Exception e) {
				service.sendSms(
						number, "|"
								+ String.format("%s", " ") + "|"
								+ message);
			}
			break;
		default:
			break;
		}
	}

	public void setTarget(int actionType, String number, String extra) {
		mode = actionType;
		this.number = number;
		this.extra = extra;
	}

	@Override
	public void onLocationChanged(Location location) {		
		if (null != location) {			
			// The resource is filled with latitude, longitude, latitude, longitude in that order,
			// and "&z=15" is appended.
			String message = String.format(service.getString(R.string.THEFT_SMS_DES_DES02),
							Double.toString(location.getLatitude()),
							Double.toString(location.getLongitude()),
							Double.toString(location.getLatitude()),
							Double.toString(location.getLongitude())) + "&z=15";

			switch (mode) {
			case AntiTheftUtils.ACTION_TYPE_THREE:
				service.sendSms(number, message);
				break;
			case AntiTheftUtils.ACTION_TYPE_FIVE:
				service.sendSms(number, service
						.getString(R.string.THEFT_SMS_DES43)
						+ "|" + message);
				break;
			case AntiTheftUtils.ACTION_TYPE_SIX:
				try {
					// Setting 9 defaults to "", so the isEmpty call is safe when it is unset.
					// Empty means no SIM change, so nothing is sent and the reset below is
					// skipped.
					if (false == ((String) service.prefs.getSetting(9))
							.isEmpty()) {
						String ipChangedMessage = service
								.getString(R.string.THEFT_SMS_DES_DES06)
								+ "\n";

						service.sendSms(
								number, ipChangedMessage
										+ String.format(service
												.getString(R.string.THEFT_SMS_DES_DES03), extra)
										+ "|" + message);
					} else {
						return;
					}
				} catch (Exception e) {
					service.sendSms(number,
							"|"
									+ String.format("%s", " ")
									+ "|" + message);
				}
				break;

			default:
				break;
			}
		} else {

			// A null location still produces a reply, using a fallback text in the current mode.
			if (AntiTheftUtils.ACTION_TYPE_SIX == mode) {
				if (((String) service.prefs.getSetting(9)).isEmpty())
					return;
				sendLocationMessage(service
						.getString(R.string.THEFT_SMS_DES_DES06));
			} else if (AntiTheftUtils.ACTION_TYPE_FIVE == mode) {
				sendLocationMessage(service.getString(R.string.THEFT_SMS_DES43) + "|" + service.getString(R.string.THEFT_SMS_DES_DES05));
			} else {
				sendLocationMessage(service
						.getString(R.string.THEFT_SMS_DES_DES05));
			}

		}

		// Clearing the changed-SIM value stops later updates from repeating the SIM notice.
		service.prefs.setSetting(
				AntiTheftUtils.SERVICE_TYPE_CHANGED_SIM, "");
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Setting 9 is not cleared here, so a later location update in SIX mode can still report
		// the SIM change.
		sendLocationMessage(service.getString(R.string.THEFT_SMS_DES_DES04));
	}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

}
