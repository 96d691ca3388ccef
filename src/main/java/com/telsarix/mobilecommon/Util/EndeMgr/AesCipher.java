package com.telsarix.mobilecommon.Util.EndeMgr;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * @brief AES 배치 인터페이스 클래스
 *
 */
@SuppressWarnings({"unused", "WeakerAccess", "RedundantThrows"})
public class AesCipher {
    /**
     * msg 매개변수에 대한 MD5값을 리턴.
     * @param msg - hashing 할 문자열.
     * @return msg의 MD5 hash값, 반환되는 문자열 길이는 32 바이트.
     */
    public String md5(String msg) {
        return HashUtil.md5(msg);
    }

    /**
     * AES 암호화를 위한 키를 생성하여 반환
     *
     * @return 생성된 키 반환
     * <p>
     * 키는 인코딩된 바이트 배열
     */
    public byte[] generateKey() throws NoSuchAlgorithmException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        kgen.init(256);
        SecretKey skey = kgen.generateKey();

        return skey.getEncoded();
    }

    /**
     * 암호화
     *
     * @param inData - 암호화할 데이터 <br>
     * @param key    - 암호화할 키 <br>
     * @return 암호화한 데이터 반환
     * @throws NoSuchAlgorithmException 등록되지 않은 알고리즘
     * @throws NoSuchPaddingException   파라미터에 대한 문제
     * @throws InvalidKeyException      잘못된 키
     * @throws IllegalBlockSizeException        블록 크기 문제
     * @throws BadPaddingException 패딩 문제
     */
    public byte[] encrypt(byte[] inData, String key)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKey skey = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skey);
        byte[] encryptedData = cipher.doFinal(inData);

        return encryptedData;
    }

    /**
     * 복호화 - decrypt
     *
     * @param inData - byte 복호화 할 데이터
     * @param key    - byte 키
     * @return byte[] 복호화된 데이터
     */
    public byte[] decrypt(byte[] inData, byte[] key)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKey skey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skey);
        byte[] decryptedData = cipher.doFinal(inData);

        return decryptedData;
    }

    /**
     * 복호화 - decrypt
     *
     * @param inData - byte 복호화 할 데이터
     * @param key    - 키(String)
     * @return byte[] 복호화 된 데이터
     */
    public byte[] decrypt(byte[] inData, String key)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKey skey = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skey);
        byte[] decryptedData = cipher.doFinal(inData);

        return decryptedData;
    }
}
