package com.telsarix.enginesdk;

/**
 * CACHE_ON and CACHE_FORCE share the value 3, so code cannot tell them apart.
 */
public class CacheMode {
	
	/// 캐쉬 오프 모드.
	public static final int CACHE_OFF = 0x00000001;

	/// 캐쉬 온 모드.
	public static final int CACHE_ON = 0x00000003;

	/// 강제 캐쉬 온 모드.
	public static final int CACHE_FORCE = 0x00000003;
	
}
