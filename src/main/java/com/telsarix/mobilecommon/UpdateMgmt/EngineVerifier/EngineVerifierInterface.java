/*
 * Declares certificate and signature checks on files that are implemented in native code; the
 * static block loads library "strawberry" when the class is initialized, before any of these
 * calls.
 */
package com.telsarix.mobilecommon.UpdateMgmt.EngineVerifier;

public class EngineVerifierInterface {

	public static final int RESULT_OK = 0;
	
	public native int verifyCerti(String filePath);
	public native int verifySignEn(String filePath, String signFilePath);
	public native int verifySignUi(String filePath, String signFilePath);
	
	static {
		System.loadLibrary("strawberry");
	}
	
}
