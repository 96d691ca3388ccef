/*
 * Hashes a string's default-charset bytes with MD5 or SHA-1 and returns the digest as lowercase
 * hex, or null if hashing throws.
 */
package com.telsarix.mobilecommon.Util.EndeMgr;

import java.security.MessageDigest;

public class HashUtil {
	
	final static int MD5_MODE  = 1;
	final static int SHA1_MODE = 2;
	
    public static String md5(String msg) {
    	return digest(msg, MD5_MODE);
    }
    
    // digest
    private static String digest(String msg, int digestMode) {
    	String hashStr 	  = null;
    	String transformat= null;
    	switch (digestMode) {
    	case MD5_MODE:
    		transformat = "MD5";
    		// don't break..
    	case SHA1_MODE:
    		// This is set only when entering at SHA1_MODE; an MD5 call falls through with MD5
    		// already chosen.
    		if (transformat == null) {
    			transformat = "SHA1";
    		}
    		try {
    			byte[] contentBytes = msg.getBytes();
    			MessageDigest digest = MessageDigest.getInstance(transformat);

    			digest.reset();
    			digest.update(contentBytes);

    			byte[] digestValue = digest.digest();
    			StringBuffer sb = new StringBuffer();
    			for (int i = 0; i < digestValue.length; i++) {
    				// Masking with 0xff stops sign extension, and %02x keeps leading zeros: byte
    				// -1 gives ff and byte 5 gives 05, so MD5 yields 32 characters and SHA-1
    				// yields 40.
    				sb.append(String.format("%02x", digestValue[i] & 0xff));
    			}

    			hashStr = sb.toString();
    		} catch (Exception e) {
    		}
    		break;
    	default:
    		break;
    	}
    	
		return hashStr;
	}

    // sha1
    public static String sha1(String msg) {
    	return digest(msg, SHA1_MODE);
	}
}
