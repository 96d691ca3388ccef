/*
 * Adds block padding to data and removes it again for a given block size.
 */
package com.telsarix.mobilecommon.Util.EndeMgr;

public interface Padding {
    byte[] pad(byte[] data, int blockSize);
    byte[] unpad(byte[] data, int blockSize);
}
