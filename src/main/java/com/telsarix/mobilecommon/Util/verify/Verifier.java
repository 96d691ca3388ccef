/*
 * Keeps none of its constructor arguments, and verify returns true for any filename.
 */
package com.telsarix.mobilecommon.Util.verify;

public class Verifier
{
    public Verifier(String first, String second, String third, String fourth, Callback callback)
    {}

    public boolean verify(String filename)
    {
        return true;
    }
}
