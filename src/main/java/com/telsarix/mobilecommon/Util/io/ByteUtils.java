/*
 * Decodes little-endian 2- or 4-byte integers from a byte array and renders bytes as a lowercase
 * hex string with two digits per byte.
 */
package com.telsarix.mobilecommon.Util.io;

public class ByteUtils
{
	public static final int SHORT_SIZE = 2;
	public static final int INT_SIZE = 4;
	
	/**
	 * nSize must equal SHORT_SIZE or INT_SIZE, and any other size returns 0. Example: {0x34, 0x12}
	 * at offset 0 with size 2 gives 0x1234, which is 4660.
	 */
	public static int readLittleEndian(byte[] data, int offset, int nSize)
	{
		int retValue = 0;
		if (SHORT_SIZE == nSize)
		{
			retValue = ((data[offset + 1] & 0xFF) << 8) + (data[offset] & 0xFF);
		}
		else if (INT_SIZE == nSize)
		{
			retValue = ((data[offset + 3] << 24) + ((data[offset + 2] & 0xFF) << 16) + ((data[offset + 1] & 0xFF) << 8) + (data[offset] & 0xFF));
		}
		return retValue;
	}
	
	public static String toHexString(byte[] b)
    {
        StringBuffer stringBuffer = new StringBuffer(b.length * 2);
        for(int loop = 0; loop < b.length; loop++)
        {
            // Pads values below 0x10, so 0x0A becomes "0a" rather than "a".
            if((b[loop] & 0xff) < 0x10)
                stringBuffer.append("0");

            stringBuffer.append(Long.toString(b[loop] & 0xff, 16));
        }

        return stringBuffer.toString();
    }
}
