package com.telsarix.mobilecommon.Util.EndeMgr;

/**
 * Base64 decoder for {@link Base642}: accepts the standard and the URL-safe alphabet, skips
 * whitespace, stops at padding, and fails on any other character or a dangling sextet.
 */
class Base64Decoder extends Base64Coder {

    public Base64Decoder(int flags, byte[] output) {
        this.output = output;
    }

    @Override
    public int getOutputSize(int len) {
        return len * 3 / 4 + 10;
    }

    private static int value(int c) {
        if (c >= 'A' && c <= 'Z') return c - 'A';
        if (c >= 'a' && c <= 'z') return c - 'a' + 26;
        if (c >= '0' && c <= '9') return c - '0' + 52;
        if (c == '+' || c == '-') return 62;
        if (c == '/' || c == '_') return 63;
        if (c == ' ' || c == '\t' || c == '\r' || c == '\n') return -1;
        if (c == '=') return -2;
        return -3;
    }

    @Override
    public boolean process(byte[] input, int offset, int len, boolean finish) {
        int op = 0;
        int bits = 0;
        int count = 0;
        for (int p = offset; p < offset + len; p++) {
            int v = value(input[p] & 0xff);
            if (v == -1) {
                continue;
            }
            if (v == -2) {
                break;
            }
            if (v == -3) {
                return false;
            }
            bits = (bits << 6) | v;
            if (++count == 4) {
                output[op++] = (byte) (bits >> 16);
                output[op++] = (byte) (bits >> 8);
                output[op++] = (byte) bits;
                bits = 0;
                count = 0;
            }
        }
        if (count == 1) {
            return false;
        } else if (count == 2) {
            output[op++] = (byte) (bits >> 4);
        } else if (count == 3) {
            output[op++] = (byte) (bits >> 10);
            output[op++] = (byte) (bits >> 2);
        }
        outputLength = op;
        return true;
    }
}
