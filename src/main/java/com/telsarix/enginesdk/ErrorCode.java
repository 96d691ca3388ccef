package com.telsarix.enginesdk;

/**
 * Negative is serious; positive is a warning the work got past.
 */
public class ErrorCode {

	/// 오류가 없는 상태
	public static final int ERROR_NONE = 0;

	/// 작업이 진행되는 과정에서 오류가 발생하였으나 무시할 수 있는 수준의 오류 발생 상태
	public static final int ERROR_WARNING = 1;

	/// 심각한 오류가 발생한 상태
	public static final int ERROR_GENERIC = -1;
	
}
