package com.telsarix.msgclient.util;

/**
 * Base64 encoder state machine behind Base642.encode. Three input bytes give four output
 * characters; without NO_WRAP a line break (LF, or CR LF with CRLF) follows every 76 characters
 * and ends a non-empty output. Bytes of an unfinished group wait in the tail for the next call.
 */
class Base64Encoder extends Base64Coder {

    // 19 groups of 4 characters make one 76-character line.
    private static final int LINE_GROUPS = 19;

    private static final byte[] STANDARD_ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    private static final byte[] URL_SAFE_ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();

    public final boolean padding;
    public final boolean newline;
    public final boolean crlf;

    private final byte[] alphabet;
    private final byte[] tail = new byte[2];
    private int tailLength = 0;
    private int lineGroups = LINE_GROUPS;

    public Base64Encoder(int flags, byte[] output) {
        this.output = output;
        padding = (flags & Base642.NO_PADDING) == 0;
        newline = (flags & Base642.NO_WRAP) == 0;
        crlf = (flags & Base642.CRLF) != 0;
        alphabet = (flags & Base642.URL_SAFE) == 0 ? STANDARD_ALPHABET : URL_SAFE_ALPHABET;
    }

    @Override
    public int maxOutputSize(int len) {
        int groups = (tailLength + len) / 3 + 1;
        return groups * 4 + (newline ? (groups / LINE_GROUPS + 1) * (crlf ? 2 : 1) : 0);
    }

    @Override
    public boolean process(byte[] input, int offset, int len, boolean finish) {
        int end = offset + len;
        int p = offset;

        // complete a group started by an earlier call
        while (tailLength > 0 && p < end) {
            if (tailLength == 2) {
                writeGroup(tail[0], tail[1], input[p++]);
                tailLength = 0;
            } else {
                tail[tailLength++] = input[p++];
            }
        }

        while (p + 3 <= end) {
            writeGroup(input[p], input[p + 1], input[p + 2]);
            p += 3;
        }

        while (p < end) {
            tail[tailLength++] = input[p++];
        }

        if (finish) {
            if (tailLength > 0) {
                int value = (tail[0] & 0xff) << 16;
                if (tailLength == 2) {
                    value |= (tail[1] & 0xff) << 8;
                }
                output[outputLength++] = alphabet[(value >> 18) & 0x3f];
                output[outputLength++] = alphabet[(value >> 12) & 0x3f];
                if (tailLength == 2) {
                    output[outputLength++] = alphabet[(value >> 6) & 0x3f];
                } else if (padding) {
                    output[outputLength++] = '=';
                }
                if (padding) {
                    output[outputLength++] = '=';
                }
                tailLength = 0;
                lineGroups--;
            }
            if (newline && lineGroups != LINE_GROUPS) {
                writeLineBreak();
            }
        }

        return true;
    }

    private void writeGroup(byte b0, byte b1, byte b2) {
        int value = ((b0 & 0xff) << 16) | ((b1 & 0xff) << 8) | (b2 & 0xff);
        output[outputLength++] = alphabet[(value >> 18) & 0x3f];
        output[outputLength++] = alphabet[(value >> 12) & 0x3f];
        output[outputLength++] = alphabet[(value >> 6) & 0x3f];
        output[outputLength++] = alphabet[value & 0x3f];
        if (newline && --lineGroups == 0) {
            writeLineBreak();
        }
    }

    private void writeLineBreak() {
        if (crlf) {
            output[outputLength++] = '\r';
        }
        output[outputLength++] = '\n';
        lineGroups = LINE_GROUPS;
    }
}
