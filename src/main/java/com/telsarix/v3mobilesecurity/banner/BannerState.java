/*
 * Banner spots whose codes 0 to 6 index spotIds and the comma-separated spot-state preference.
 */
package com.telsarix.v3mobilesecurity.banner;

public enum BannerState {
	UPDATE_COMPLETE(0),
	URL_SCAN(1),
	NOTICE(2),
	NEWS(3),
	SCAN_COMPLETE(4),
	PRIVATE_CLEANER(5),
	BOOSTER(6);

	private int code;

	BannerState(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
