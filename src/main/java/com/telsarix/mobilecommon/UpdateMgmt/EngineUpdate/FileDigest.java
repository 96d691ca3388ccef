/*
 * Computes a file's SHA-256 digest as an upper-case hex string. computeDigest reads the file into
 * a MessageDigest, and sha256FileHex turns the finished digest into text. The result is null when
 * the algorithm is unavailable, the path is null or missing, the file is empty, or reading fails.
 */
package com.telsarix.mobilecommon.UpdateMgmt.EngineUpdate;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class FileDigest {

	/**
	 * Return a String of file's hash digest using SHA-256 algorithm.<br>
	 * (to upper case HexString)
	 * @param p_strFilePath The path of the file
	 * @return String of the hash digest
	 */
	public static String sha256FileHex(String p_strFilePath)
	{
		String result = "";
		MessageDigest sha256 = computeDigest(p_strFilePath, "SHA-256");
		if (sha256 == null) {
			result = null;
		} else {
			byte[] byteData = sha256.digest();
			for( int i = 0 ; i < byteData.length ; i++ ){
				// The 0xff mask stops negative bytes from sign-extending, so byte -1 becomes 255
				// and is written as "FF".
				result += Integer.toHexString((byteData[i]&0xff)).toUpperCase();
			}
		}
		return result;
	}
	
	private static MessageDigest computeDigest(String p_strFilePath, final String p_strAlgorithm)
	{
		FileInputStream fis = null;
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance(p_strAlgorithm);
		} catch (Exception e1) {
			return digest;
		}
		// An empty file is handled like a missing one, so the caller gets null instead of the hash
		// of zero bytes.
		if (p_strFilePath == null || !(new File(p_strFilePath)).exists() ||
				(new File(p_strFilePath)).length() == 0) {
			return null;
		}
		try{
			fis = new FileInputStream(p_strFilePath);
			byte[] buf = new byte[1024];
			int readByte = 0;
			while((readByte = fis.read(buf)) != -1){
				digest.update(buf, 0, readByte);
			}
		}catch(Exception e){
			return null;
		}finally{
			try{
				if(fis != null)
					fis.close();
			}catch(Exception e){}
		}
		return digest;
	}
}
