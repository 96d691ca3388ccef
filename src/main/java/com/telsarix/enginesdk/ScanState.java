package com.telsarix.enginesdk;

/**
 * Detection states; only STATE_INFECTED means a malicious actor was found.
 */
public class ScanState {
	
	/// 탐지된 악성 행위자가 없는 상태
	public static final int STATE_CLEAN = 0;

	/// 악성 행위를 탐지 중인 상태
	public static final int STATE_SCANNING = 1;

	/// 악성 행위자가 탐지된 상태
	public static final int STATE_INFECTED = 2;
	
}
