/*
 * Holds the fixed hex digest that UpdateManager compares, with a case-sensitive equals, against
 * the digest of libstrawberry.so before any engine download.
 */
package com.telsarix.mobilecommon.UpdateMgmt.EngineUpdate;

public interface StrawberryHash {
    public static final String expectedHash = "25D34B46DB64F7D34E86BB78C2C3F408A3E85BBC7D85CB9B3FBFBE5A5FEB8";
}
