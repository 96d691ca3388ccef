/*
 * Reads files whose first 32 bytes are a hash header followed by an AES-encrypted body. The files
 * come either from the app's private files area or from its private "update" directory. decrypt
 * builds the AES key by reordering the 32 header bytes with permuteKey and decrypts the rest
 * through AesCipher; decryptToStream and openVerifiedStream wrap that plaintext in an in-memory
 * stream. verifyUpdate also hashes the plaintext with AuthManager's native SHA-256 and compares
 * the result with the header. Every public method reports failure as null or false instead of
 * throwing.
 */
package com.telsarix.mobilecommon.AuthManager;

import android.content.Context;

import com.telsarix.mobilecommon.Util.EndeMgr.AesCipher;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/*********************************************************************************
 * 명칭              : SecureFileLoader.java
 * 설명              : 암호화된 file을 읽어서 무결성을 체크하고 복호화하여 return하는 클래스 (Static)
 * 유의사항          :
 *********************************************************************************/
public class SecureFileLoader {
	// Name of the private update directory.
	public static final String UPDATE_DIR = "update";
	
	/**
	 * Reads the named file from the internal files area and returns its decrypted contents as a
	 * stream, or null if the file is missing, unreadable or fails to decrypt.
	 */
	public static InputStream openVerifiedStream(Context context, String filePath) {
		byte[] readData = null;
		readData = readInternalFile(context, filePath);

		return (readData == null) ? null : decryptToStream(readData);
	}
	
	/**
	 * Only a folder equal to UPDATE_DIR selects the update directory; any other value, including
	 * null, falls back to the internal files area. The result is true only when the file holds at
	 * least 32 bytes, decrypts, and the SHA-256 of its plaintext equals those first 32 bytes.
	 */
	public static boolean verifyUpdate(Context context, String folder, String filePath) {
		boolean isVerified = false;
		byte[] readData = null;
		if (true == UPDATE_DIR.equals(folder)) {
			readData = readUpdateFile(context, folder, filePath);
		} else {
			readData = readInternalFile(context, filePath);
		}

		if (readData != null && readData.length >= 32) {
			byte[] readHash = new byte[32];
			System.arraycopy(readData, 0, readHash, 0, 32);

			// decrypt reads the same header again to derive its key, so one header is both the
			// expected hash and the key material.
			byte[] decryptedData = decrypt(readData);
			byte[] calculatedHash = computeHash(context, decryptedData);
			if (readHash != null && calculatedHash != null) {
				isVerified = Arrays.equals(readHash, calculatedHash);
			}
		}
		
		return isVerified;
	}
	
	/**
	 * A null content, as after a failed decryption, or a failure in the native hash gives null,
	 * which verifyUpdate counts as not verified.
	 */
	private static byte[] computeHash(Context context, byte[] content) {
		return (content == null) ? null : AuthManager.getInstance(context).sha256(content);
	}
	
	/**
	 * The buffer is sized from file.length() and filled by one read call; a missing file or any
	 * exception gives null.
	 */
	private static byte[] readFile(File file) {
		byte[] readData = null;
		if (null != file && file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				readData = new byte[(int) file.length()];
				fis.read(readData);
			} catch (Exception e) {
				readData = null;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return readData;
	}

	/**
	 * Input shorter than 32 bytes returns null. For example, a 48-byte input splits into a 32-byte
	 * header and a 16-byte ciphertext, which goes to AesCipher with the permuted header as key;
	 * any cipher exception leaves the result null.
	 */
	public static byte[] decrypt(byte[] readData) {
		byte[] decryptedData = null;
		if (null != readData && readData.length >= 32) {
			AesCipher pAesCipher = new AesCipher();
			// the first 32 bytes hold the hash, which also yields the key
			byte[] readHash = new byte[32];
			System.arraycopy(readData, 0, readHash, 0, 32);
			byte[] changedHash = permuteKey(readHash);
			
			byte[] encryptedData = new byte[readData.length - 32];
			System.arraycopy(readData, 32, encryptedData, 0, encryptedData.length);
			try {
				decryptedData = pAesCipher.decrypt(encryptedData, changedHash);
			} catch (InvalidKeyException ive) {
			} catch (NoSuchAlgorithmException nsae) {
			} catch (NoSuchPaddingException nspe) {
			} catch (IllegalBlockSizeException ise) {
			} catch (BadPaddingException bpe) {
			} catch (Exception e) {
			}
		}

		return decryptedData;
	}
	
	public static InputStream decryptToStream(byte[] readData) {
		byte[] decryptedBuffer = decrypt(readData);
		return (decryptedBuffer == null) ? null : new ByteArrayInputStream(decryptedBuffer);
	}
	
	/**
	 * getFileStreamPath resolves the name inside the app's private files directory; an exception
	 * from it, such as for a name containing a path separator, gives null.
	 */
	public static byte[] readInternalFile(Context context, String filePath) {
		byte[] readData = null;
		
		File file = null;
		try {
			file = context.getFileStreamPath(filePath);
			readData = readFile(file);
		} catch (Exception e) {
			file = null;
			readData = null;
		}
		
		return readData;
	}
	
	/**
	 * The folder argument does not affect the path: the file is always looked up under the
	 * directory from getDir(UPDATE_DIR), which getDir creates in private mode if it is absent.
	 */
	public static byte[] readUpdateFile(Context context, String folder, String filePath) {
		byte[] readData = null;
		try {
			File file = null;
			File dir = null;
			
			dir = context.getDir(UPDATE_DIR, Context.MODE_PRIVATE).getAbsoluteFile();
			file = new File(dir, filePath);
			readData = readFile(file);
		} catch (Exception e) {
			readData = null;
		}

		return readData;
	}

	/**
	 * keyBuffer must hold at least 32 bytes. Each of its 32 bytes lands exactly once in a fixed
	 * new position, so any change to this order changes the derived key and therefore what decrypt
	 * can read.
	 */
	private static byte[] permuteKey(byte[] keyBuffer) {
		int index = 0;
		byte[] permutedKey = new byte[32];
		
		permutedKey[index++] = keyBuffer[0x00];
		permutedKey[index++] = keyBuffer[0x03];
		permutedKey[index++] = keyBuffer[0x05];
		permutedKey[index++] = keyBuffer[0x06];
		permutedKey[index++] = keyBuffer[0x07];
		permutedKey[index++] = keyBuffer[0x09];
		permutedKey[index++] = keyBuffer[0x0A];
		permutedKey[index++] = keyBuffer[0x0B];
		permutedKey[index++] = keyBuffer[0x0D];
		permutedKey[index++] = keyBuffer[0x0E];
		permutedKey[index++] = keyBuffer[0x12];
		permutedKey[index++] = keyBuffer[0x14];
		permutedKey[index++] = keyBuffer[0x17];
		permutedKey[index++] = keyBuffer[0x1C];
		permutedKey[index++] = keyBuffer[0x1E];
		permutedKey[index++] = keyBuffer[0x1F];
		permutedKey[index++] = keyBuffer[0x01];
		permutedKey[index++] = keyBuffer[0x02];
		permutedKey[index++] = keyBuffer[0x04];
		permutedKey[index++] = keyBuffer[0x08];
		permutedKey[index++] = keyBuffer[0x0C];
		permutedKey[index++] = keyBuffer[0x0F];
		permutedKey[index++] = keyBuffer[0x10];
		permutedKey[index++] = keyBuffer[0x11];
		permutedKey[index++] = keyBuffer[0x13];
		permutedKey[index++] = keyBuffer[0x15];
		permutedKey[index++] = keyBuffer[0x16];
		permutedKey[index++] = keyBuffer[0x18];
		permutedKey[index++] = keyBuffer[0x19];
		permutedKey[index++] = keyBuffer[0x1A];
		permutedKey[index++] = keyBuffer[0x1B];
		permutedKey[index++] = keyBuffer[0x1D];

    	return permutedKey;
    }
	
}
