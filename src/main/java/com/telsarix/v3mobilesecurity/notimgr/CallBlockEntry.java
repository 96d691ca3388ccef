/*
 * Holds one blocked call as a name and detail pair, read back when the call-block notification
 * lists its entries.
 */
package com.telsarix.v3mobilesecurity.notimgr;

class CallBlockEntry {
	private String name;
	private String detail;
	
	protected CallBlockEntry(String name, String detail) {
		this.name = name;
		this.detail = detail;
	}

	protected String getName() {
		return this.name;
	}
	
	protected String getDetail() {
		return this.detail;
	}
};
