package com.telsarix.mobilecommon.AuthManager;

import android.content.Context;

/*********************************************************************************
 * 명칭              : AuthManager.java
 * 설명              : 인증을 위해 필요한 JNI library 제공 클래스 (Singleton)
 * 유의사항          :
 *********************************************************************************/
public class AuthManager {

	static {
		try {
			System.loadLibrary("authmanager");
		} catch (Throwable t) {
		}
	}
	
	private static AuthManager ref = null;
	
	private AuthManager() {}

	public static AuthManager getInstance(Context context) {
        if(ref == null) {
            synchronized(AuthManager.class) {
                if (null == ref) {
                	ref = new AuthManager();
                }
            }
        }
        
        return ref;
	}

	// JNI
	private native String createAuthKey();
	private native int initAuth(String version);
	private native int checkAuthKey(String authKey);
	private native byte[] hashSHA256(byte[] source);

	/***********************************************************************************
	 * 명칭 : getAuthKey
	 * 기능 : Auth 정보를 생성한다.
	 * 설명 : native 모듈이 생성한 Auth 정보 리턴, 실패 시 null
	 * 파라거리터 : 없음
	 ***********************************************************************************/
	public String getAuthKey() {
		String authKey = null;
		try {
			authKey = createAuthKey();
		} catch (Throwable t) {

		}
		
		return authKey;
	}

	/***********************************************************************************
	 * 명칭 : verifyAuthKey
	 * 기능 : Auth 정보를 검증한다.
	 * 설명 : native 검증 결과가 0이면 true, 그 외나 실패 시 false
	 * 파라거리터 : authKey
	 ***********************************************************************************/
	public boolean verifyAuthKey(String authKey) {
		boolean auth;
		try {
			auth = (0 == checkAuthKey(authKey)) ? true : false;
		} catch (Throwable t) {
			auth = false;
		}
		return auth;
	}

	/***********************************************************************************
	 * 명칭 : sha256
	 * 기능 : SHA256 계산
	 * 설명 : SHA256 계산 결과 리턴
	 * 파라거리터 : source
	 ***********************************************************************************/
	public byte[] sha256(byte[] source) {
		byte[] arrayHash = null;
		try {
			arrayHash = hashSHA256(source);
		} catch (Throwable t) {
		}

		return arrayHash;
	}

	// native 인증 모듈 초기화
	public void initialize(String version) {
		try {
			initAuth(version);
		} catch (Throwable t) {
		}
	}
}
