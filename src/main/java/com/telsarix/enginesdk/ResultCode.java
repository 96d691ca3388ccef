/*
 * Integer constants for engine result states: idle 0, done 1, failed -1.
 */
package com.telsarix.enginesdk;

public class ResultCode {
	public static final int STATE_IDLE = 0;

	/// 엔진이 종료된 상태
	public static final int STATE_DONE = 1;

	public static final int STATE_FAILED = -1;
}
