package com.telsarix.msgclient.util;

import android.annotation.SuppressLint;
import android.util.SparseArray;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    public static int SEED_A = 25488;
    public static int SEED_B = 9242;
    public static int SEED_C = 30811;
    public static String ENCODED_PRIMARY = "dHMmyMymdyHy";
    public static String ENCODED_SECONDARY = "SGbSnahAMlAA";

    public CryptoUtils() {
    }
    public static String permuteChars(String s0, String s1) {
        int len = s1.length();
        String replacement = "";
        SparseArray<String> sparseArray = new SparseArray<>();

        int i;
        int index;
        String first;
        for(i = 0; i < len; ++i) {
            String key = s1.substring(i, i + 1);
            index = Integer.parseInt(key, 16);
            first = s0.substring(i, i + 1);
            sparseArray.put(index, first);
        }

        for(i = 0; i < len; ++i) {
            first = sparseArray.get(i);
            replacement = replacement + first;
        }

        return replacement;
    }

    public static byte[] sha256(String str)throws NoSuchAlgorithmException {
        byte[] bytes = str.getBytes();
        return digest(bytes, "SHA-256");
    }
    public static byte[] digest(byte[] str, String algorithm)throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        md.update(str);
        return md.digest();
    }
    public static byte[] aesDecrypt(byte[] buffer, byte[] key)throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec sKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, sKey);
        byte[] result = cipher.doFinal(buffer);
        return result;
    }
    public static byte[] sha1(String str)throws NoSuchAlgorithmException {
        byte[] bytes = str.getBytes();
        return digest(bytes, "SHA1");
    }
    @SuppressLint("TrulyRandom")
    public static byte[] aesEncrypt(byte[] buffer, String key)throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] enKey = key.getBytes();
        SecretKeySpec sKey = new SecretKeySpec(enKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, sKey);
        byte[] result = cipher.doFinal(buffer);
        return result;
    }
    public static byte[] md5(String str)throws NoSuchAlgorithmException {
        byte[] bytes = str.getBytes();
        return digest(bytes, "MD5");
    }
}
