package com.telsarix.mobilecommon.Util.EndeMgr;

import java.security.MessageDigest;

/**
 * AES (ECB, PKCS5 padding) with a 128-bit key taken from the MD5 digest of the given key bytes, so
 * keys of any length work. Returns null on failure.
 */
class KeyCipherEngine {

    KeyCipherEngine(DefaultKeyCipher owner) {
    }

    byte[] encrypt(byte[] data, byte[] key) {
        return run(javax.crypto.Cipher.ENCRYPT_MODE, data, key);
    }

    byte[] decrypt(byte[] data, byte[] key) {
        return run(javax.crypto.Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] run(int mode, byte[] data, byte[] key) {
        try {
            byte[] aesKey = MessageDigest.getInstance("MD5").digest(key);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new javax.crypto.spec.SecretKeySpec(aesKey, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
