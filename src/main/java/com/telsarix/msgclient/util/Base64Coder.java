package com.telsarix.msgclient.util;

abstract class Base64Coder {

    public byte[] output;

    public int outputLength;

    public abstract boolean process(byte[] input, int offset, int len, boolean finish);

    public abstract int maxOutputSize(int len);

}
