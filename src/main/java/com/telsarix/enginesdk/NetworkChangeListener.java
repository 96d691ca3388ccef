package com.telsarix.enginesdk;

/**
 * Called under ConnectivityReceiver's class lock with EngineUtils.getNetworkType's value.
 */
public interface NetworkChangeListener {
	/**
	 * 네트워크가 변경 되었을때 호출 (Wifi, Mobile)
	 */
	void onNetworkChanged(int networkType);
	
}
