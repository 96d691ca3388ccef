package com.telsarix.enginesdk;

/**
 * Connection kinds; NETWORK_NONE, 0, means no usable network.
 */
public class NetworkType {
	
	/// Network type is none
	public static final int NETWORK_NONE = 0;

	/// Network type is WIFI
	public static final int NETWORK_WIFI = 1;

	/// Network type is MOBILE
	public static final int NETWORK_MOBILE = 2;
	
}
