package com.telsarix.msgclient.util;

/**
 * Base64 decoder state machine behind Base642.decode. Line breaks, spaces and tabs are skipped;
 * the alphabet is the standard one, or '-' and '_' in place of '+' and '/' with URL_SAFE.
 * Padding is optional, but after '=' only a second '=' (where it belongs) and white space may
 * follow. process returns false on anything else, or on input that ends inside a group where no
 * byte can be complete.
 */
class Base64Decoder extends Base64Coder {

    private static final int SKIP = -1;
    private static final int EQUALS = -2;
    private static final int INVALID = -3;

    // states: 0-3 = characters read of the current group, 4 = "xx=" read and a second '='
    // expected, 5 = padding done, only white space may follow
    private static final int STATE_WANT_EQUALS = 4;
    private static final int STATE_PADDED = 5;

    private final int[] table = new int[256];
    private int state = 0;
    private int value = 0;

    public Base64Decoder(int flags, byte[] output) {
        this.output = output;
        for (int i = 0; i < table.length; i++) {
            table[i] = INVALID;
        }
        String alphabet = (flags & Base642.URL_SAFE) == 0
                ? "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
                : "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
        for (int i = 0; i < alphabet.length(); i++) {
            table[alphabet.charAt(i)] = i;
        }
        table['='] = EQUALS;
        table['\n'] = SKIP;
        table['\r'] = SKIP;
        table[' '] = SKIP;
        table['\t'] = SKIP;
    }

    @Override
    public int maxOutputSize(int len) {
        return (len * 3) / 4 + 10;
    }

    @Override
    public boolean process(byte[] input, int offset, int len, boolean finish) {
        int end = offset + len;

        for (int p = offset; p < end; p++) {
            int d = table[input[p] & 0xff];
            if (d == SKIP) {
                continue;
            }
            if (d == INVALID) {
                return false;
            }

            switch (state) {
                case 0:
                case 1:
                    if (d == EQUALS) {
                        return false;
                    }
                    value = (value << 6) | d;
                    state++;
                    break;
                case 2:
                    if (d == EQUALS) {
                        output[outputLength++] = (byte) (value >> 4);
                        state = STATE_WANT_EQUALS;
                    } else {
                        value = (value << 6) | d;
                        state = 3;
                    }
                    break;
                case 3:
                    if (d == EQUALS) {
                        output[outputLength++] = (byte) (value >> 10);
                        output[outputLength++] = (byte) (value >> 2);
                        state = STATE_PADDED;
                    } else {
                        value = (value << 6) | d;
                        output[outputLength++] = (byte) (value >> 16);
                        output[outputLength++] = (byte) (value >> 8);
                        output[outputLength++] = (byte) value;
                        value = 0;
                        state = 0;
                    }
                    break;
                case STATE_WANT_EQUALS:
                    if (d != EQUALS) {
                        return false;
                    }
                    state = STATE_PADDED;
                    break;
                default:
                    return false;
            }
        }

        if (!finish) {
            return true;
        }

        // unpadded end of input
        switch (state) {
            case 1:
            case STATE_WANT_EQUALS:
                return false;
            case 2:
                output[outputLength++] = (byte) (value >> 4);
                break;
            case 3:
                output[outputLength++] = (byte) (value >> 10);
                output[outputLength++] = (byte) (value >> 2);
                break;
            default:
                break;
        }
        state = 0;
        value = 0;
        return true;
    }
}
