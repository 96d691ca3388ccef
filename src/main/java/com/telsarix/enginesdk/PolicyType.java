package com.telsarix.enginesdk;

/**
 * Detection strictness: default 0, strict 1, lenient 2.
 */
public class PolicyType {
	
	/// 일반 감염 유형
	public static final int POLICY_DEFAULT = 0;

	/// 엄격 감염 유형
	public static final int POLICY_STRICT = 1;

	/// 관대 감염 유형
	public static final int POLICY_LENIENT = 2;
}
