/*
 * A result buffer with its length, as returned by the native file-encryption methods.
 */
package com.telsarix.mobilecommon.Util.EndeMgr;

public class EnDeResult {
    public int length;
    public byte[] data;
}
