package com.telsarix.enginesdk;

/**
 * Scan depth modes, from 1 (fast) to 3 (full).
 */
public class ScanMode {
	
	/// FAST 모드
	public static final int MODE_FAST = 1;

	/// NORMAL 모드
	public static final int MODE_NORMAL = 2;

	/// FULL 모드
	public static final int MODE_FULL = 3;
}
