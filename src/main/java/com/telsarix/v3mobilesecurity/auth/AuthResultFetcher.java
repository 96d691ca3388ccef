/*
 * Picks a request builder from the auth type and turns it into a query string with buildQuery. It
 * then sends that string through the mobilecommon AuthManager's fetch and returns the resulting
 * ServerResponse. An unknown type builds no query, and a null query returns null without a fetch.
 */
package com.telsarix.v3mobilesecurity.auth;

import android.content.Context;

import com.telsarix.mobilecommon.UpdateMgmt.auth.ServerResponse;

/**
 * 서버에서 인증 결과를 얻기 위한 클래스
 */
public class AuthResultFetcher {
	private Context context = null;
	
	public AuthResultFetcher(Context context) {
		this.context = context;
	}
	
	/**
	 * The server query takes no PurchaseRecord, so for type 30 the params are ignored.
	 */
	private String fetchAuthFromServer() {
		AuthServerRequest q = new AuthServerRequest(this.context);
		return q.buildQuery();
	}
	

	private String fetchGeneralAuth(int authType, PurchaseRecord params) {
		AuthRequest q = new AuthRequest(this.context, authType, params);
		return q.buildQuery();
	}

	
	private String fetchInAppAuth(int authType, PurchaseRecord params) {
		InAppAuthRequest q = new InAppAuthRequest(this.context, authType, params);
		return q.buildQuery();
	}

	
	public ServerResponse fetchAuthResult(int authType, PurchaseRecord params) {
		String response;
		switch (authType) {
		case AuthConstants.DEFAULT_MODE:
		case 1:
			response = fetchGeneralAuth(authType, params);
			break;
		case 2:
		case 3:
		case 4:
			response = fetchInAppAuth(authType, params);
			break;
		case 30:
			response = fetchAuthFromServer();
			break;
		default:
			response = null;
			break;
		}

		if (response != null) {
			return new com.telsarix.mobilecommon.UpdateMgmt.auth.AuthManager().fetch(response);
		}
		return null;
	}
}
