/*
 * Static helpers used by MsgAnalyzer: date formatting, Base642 encoding and decoding, fixed-width
 * splitting, lenient number parsing, hex output, and mapping a client id to a Region.
 */
package com.telsarix.msgclient;

import com.telsarix.msgclient.util.Base642;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MsgUtils
{
	public static String currentDate(String format)
	{
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.KOREA);
		// Times are formatted in GMT, whereas formatDate uses the default time zone.
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		String result = simpleDateFormat.format(new Date(System.currentTimeMillis()));
		return result;
	}

	public static String formatDate(String format, long millis)
	{
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.KOREA);
		String result = simpleDateFormat.format(new Date(millis));
		return result;
	}

	public static String encodeBytes(byte[] bytes)
	{
		return Base642.encodeToString(bytes, 8).trim();
	}

	public static String[] splitFixed(String data, int length)
	{
		// The chunk count rounds up, so the last chunk may be shorter: "abcdefgh" with length 3
		// gives "abc", "def" and "gh". An empty string yields an empty array.
		String[] resultArray = new String[(int) (Math.ceil((double) data.length() / length))];
		int lastOffset = resultArray.length - 1;
		if (lastOffset < 0) return resultArray;
		int offset = 0;
		for (int i = 0; i < lastOffset; ++i)
		{
			resultArray[i] = data.substring(offset, offset + length);
			offset += length;
		}
		resultArray[lastOffset] = data.substring(offset);

		return resultArray;
	}

	public static String encodeString(String data)
	{
		byte[] plaintext = data.getBytes();
		return encodeBytes(plaintext);
	}

	public static byte[] decodeBytes(byte[] responseBytes)
	{
		responseBytes = Base642.decode(responseBytes, 8);
		return responseBytes;
	}

	public static int parseIntOrNegative(String intstring)
	{
		// Any failure, including null input, yields -1, which cannot be told apart from a parsed
		// "-1".
		int result = -1;
		try
		{
			result = Integer.parseInt(intstring);
		}
		catch (Exception e)
		{}

		return result;
	}

	public static String toHex(byte[] plaintext)
	{
		StringBuilder hash = new StringBuilder();
		for (byte b : plaintext)
		{
			// Masking with 0xff writes negative bytes as two lowercase digits, so -1 becomes "ff".
			hash.append(String.format("%02x", b & 0xff));
		}
		return hash.toString();
	}

	public static long parseLongOrNegative(String longstring)
	{
		long result = -1;
		try
		{
			result = Long.parseLong(longstring);
		}
		catch (Exception e)
		{}

		return result;
	}

	public static Region regionOf(String clientId)
	{
		Region region = Region.KR;

		if (null != clientId)
		{
			int id;

			try
			{
				id = Integer.parseInt(clientId);
			}
			catch (Exception e)
			{
				return region;
			}

			// The region code is the id without its last two digits: "8201" gives 82, which is
			// matched against each Region's getCode(). No match, or a non-numeric id, leaves KR.
			id /= 100;

			for (Region item : Region.values())
			{
				if (id == item.getCode())
				{
					region = item;
					break;
				}
			}
		}

		return region;
	}
}
