/*
 * Declares an empty interface with no methods, which the Verifier constructor accepts.
 */
package com.telsarix.mobilecommon.Util.verify;

public interface Callback {
}
