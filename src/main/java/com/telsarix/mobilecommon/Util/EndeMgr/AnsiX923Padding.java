/*
 * Pads data up to a block boundary with zero bytes and a final count byte, and strips that padding
 * again; pad returns data that is already a whole number of blocks unchanged.
 */
package com.telsarix.mobilecommon.Util.EndeMgr;

public class AnsiX923Padding implements Padding {

    private String paddingName;
    private final byte fillByte;

    final DefaultKeyCipher owner;

    public AnsiX923Padding(DefaultKeyCipher owner) {
        this.owner = owner;
        this.paddingName = "ANSI-X.923-Padding";
        this.fillByte = (byte) 0;
    }

    public String getPaddingName() {
        return paddingName;
    }

    @Override
    public byte[] pad(byte[] data, int blockSize) {
        byte[] paddedData = null;

        // check if it needs to be padded
        int dataBytes = data.length % blockSize;
        // A remainder of zero means the data is block-aligned, so no extra block is added and the
        // same array comes back.
        if (dataBytes != 0) {
            paddedData = new byte[data.length + (blockSize - dataBytes)];

            System.arraycopy(data, 0, paddedData, 0, data.length);

            // For 13 bytes and blockSize 16, the remainder is 13 and needToPad is 3, giving a
            // 16-byte array whose bytes 13 and 14 are zero and whose byte 15 is 3.
            int needToPad = (blockSize - dataBytes);
            int i = 0;

            // append filled data
            for (i = 0; i < (needToPad); i++) {
                paddedData[data.length + i] = fillByte;
            }

            // endup with the number of padded data
            paddedData[paddedData.length - 1] = (byte) needToPad;

            return paddedData;
        }

        return data;
    }

    @Override
    public byte[] unpad(byte[] data, int blockSize) {
        boolean toUnpad = false;

        // The last byte, read unsigned, is the pad count, so data must not be empty. A count of
        // blockSize or more is not treated as padding.
        int numToRemove = data[data.length - 1] & 0xFF;

        if (numToRemove <= blockSize - 1) {
            // the fill bytes must all match for the padding to be removed
            int tmpIdx = numToRemove - 1;
            toUnpad = true;
            // Checks the numToRemove-1 bytes just before the count byte. A count of 0 or 1 skips
            // the loop and still unpads.
            for (int i = 2; i < 2 + tmpIdx; i++) {
                if (data[(data.length) - i] != fillByte) {
                    toUnpad = false;
                    break;
                }
            }
        }

        if (true == toUnpad) {
            byte[] unpaddedData = new byte[data.length - numToRemove];
            System.arraycopy(data, 0, unpaddedData, 0, unpaddedData.length);

            return unpaddedData;
        }

        return data;
    }
}
