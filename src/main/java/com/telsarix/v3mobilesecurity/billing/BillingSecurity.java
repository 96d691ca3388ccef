package com.telsarix.v3mobilesecurity.billing;

import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class BillingSecurity {
   
    // Generates a PublicKey instance from a string containing the
    // Base64-encoded public key.
    public static PublicKey generatePublicKey(String encodedPublicKey) {
    	try {
			byte[] decodedKey = Base64Decoder.decode(encodedPublicKey);
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
			return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (InvalidKeySpecException e) {
			throw new IllegalArgumentException(e);
		} catch (Base64DecoderException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // Algorithms used to verify in-app billing data.
    private static final String KEY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
    private static final String TAG = "IABUtil/Security";
    
    // Verifies that the data was signed with the given signature and returns
    // whether it is valid.
	public static boolean verifyPurchase(
			String base64PublicKey, String signedData, String signature) {
		// If any input is empty, the result is unverified and the key is never decoded.
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey)
				|| TextUtils.isEmpty(signature)) {
			return false;
		}

		// A malformed key throws here instead of returning false.
		PublicKey key = generatePublicKey(base64PublicKey);
		return verifySignature(key, signedData, signature);
	}

	// Verifies that the signature matches the computed signature on the data.
	// Returns true if the data is correctly signed.
	public static boolean verifySignature(
			PublicKey publicKey, String signedData, String signature) {
		try {
			Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
			sig.initVerify(publicKey);
			sig.update(signedData.getBytes());
			// The signature is Base64-decoded and checked against the raw bytes of signedData.
			if (!sig.verify(Base64Decoder.decode(signature))) {
				return false;
			}
			return true;
		} catch (NoSuchAlgorithmException e) {			
		} catch (InvalidKeyException e) {			
		} catch (SignatureException e) {			
		} catch (Base64DecoderException e) {			
		}				
		// Algorithm, key, signature and decoding errors all end here. Callers get false and cannot
		// tell a bad signature from a broken key or encoding.
		return false;	
    }
}
