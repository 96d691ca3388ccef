package com.telsarix.msgclient;

/**
 * Service region of the check client. A client id divided by 100 gives the region code, so
 * "10001" is KR (see MsgUtils.regionOf); the region picks the check server.
 */
public enum Region
{
	KR(100), JP(200);

	private final int code;

	Region(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
