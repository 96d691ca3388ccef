/*
 * Hashes a string with MD5 and returns lowercase hex, or null when MD5 is unavailable.
 */
package com.telsarix.v3mobilesecurity.smartupdate;

import java.security.MessageDigest;

public class Md5Util
{
	public static String md5Hex(String message)
	{
		String md5sum = null;
		MessageDigest md;
		
		try
		{
			md = MessageDigest.getInstance("MD5");
		}
		catch (Exception err)
		{
			return md5sum;
		}

		md.update(message.getBytes());
		byte[] bytes = md.digest();

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < bytes.length; i++)
		{
			// Masking keeps each byte in 0..255 and %02x pads it to two digits, so byte -1 becomes
			// "ff" and the result has 32 characters.
			sb.append(String.format("%02x", (char) bytes[i] & 0xFF));
		}

		md5sum = sb.toString();
		
		return md5sum;
	}
}
