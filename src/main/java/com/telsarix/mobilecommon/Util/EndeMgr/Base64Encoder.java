package com.telsarix.mobilecommon.Util.EndeMgr;

/**
 * Base64 encoder for {@link Base642}: standard or URL-safe alphabet, optional padding, and a line
 * break (LF or CRLF) after every 76 output characters and at the end.
 */
class Base64Encoder extends Base64Coder {
    private static final byte[] STANDARD =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    private static final byte[] URL_SAFE =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();
    private static final int LINE_GROUPS = 19;

    final public boolean doPadding;
    final public boolean doNewline;
    final public boolean doCr;
    private final byte[] alphabet;

    public Base64Encoder(int flags, byte[] output) {
        this.output = output;
        doPadding = (flags & Base642.NO_PADDING) == 0;
        doNewline = (flags & Base642.NO_WRAP) == 0;
        doCr = (flags & Base642.CRLF) != 0;
        alphabet = (flags & Base642.URL_SAFE) == 0 ? STANDARD : URL_SAFE;
    }

    @Override
    public int getOutputSize(int len) {
        return len * 8 / 5 + 10;
    }

    @Override
    public boolean process(byte[] input, int offset, int len, boolean finish) {
        int op = 0;
        int groups = 0;
        int end = offset + len;
        int p = offset;
        while (p < end) {
            int n = Math.min(3, end - p);
            int v = (input[p] & 0xff) << 16;
            if (n > 1) v |= (input[p + 1] & 0xff) << 8;
            if (n > 2) v |= input[p + 2] & 0xff;
            output[op++] = alphabet[(v >> 18) & 0x3f];
            output[op++] = alphabet[(v >> 12) & 0x3f];
            if (n > 1) {
                output[op++] = alphabet[(v >> 6) & 0x3f];
            } else if (doPadding) {
                output[op++] = '=';
            }
            if (n > 2) {
                output[op++] = alphabet[v & 0x3f];
            } else if (doPadding) {
                output[op++] = '=';
            }
            p += n;
            if (doNewline && (++groups == LINE_GROUPS || p == end)) {
                if (doCr) output[op++] = '\r';
                output[op++] = '\n';
                groups = 0;
            }
        }
        outputLength = op;
        return true;
    }
}
