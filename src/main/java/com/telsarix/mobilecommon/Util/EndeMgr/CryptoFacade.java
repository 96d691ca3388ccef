package com.telsarix.mobilecommon.Util.EndeMgr;

/**
 * CryptoFacade tries to expose as simple as possible crypto operations <br>
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class CryptoFacade {

    public static final int MODE_CHECKSUM = 1;
    public static final int MODE_DEFAULT_CIPHER = 2;
    public static final int MODE_AES = 3;
    public static final int MODE_KEYED_AES = 4;

    private final int keySize = 32;

    private AesCipher aesCipher;
    private String key;
    private ChecksumGenerator checksumEngine;
    private DefaultKeyCipher defaultCipher;


    /**
     * CryptoFacade 생성자 - 생성자 지정 모드 객체 사용 <br>
     *
     *
     * @param mode - {@code CryptoFacade.MODE_CHECKSUM}, {@code CryptoFacade.MODE_DEFAULT_CIPHER}, {@code CryptoFacade.MODE_AES}, {@code CryptoFacade.MODE_KEYED_AES} 중 한가지의 값
     * @param encryptionKey - 암복호화에 사용할 키 (혹은 암복호화 도메인에 따른 키 생성에 사용할 바이트 배열)<br>
     * <table style="border-spacing: 10px">
     * <tr><td>{@code CryptoFacade.MODE_CHECKSUM}<td/><td>이 인자에 의미 없음</td></tr>
     * <tr><td>{@code CryptoFacade.MODE_DEFAULT_CIPHER}<td/><td>이 값을 암복호화에 사용 가능하나 이 값 대신 DefaultKeyCipher.setKey(String key) 사용 가능</td></tr>
     * <tr><td>{@code CryptoFacade.MODE_AES}<td/><td>이 값의 MD5 값이 최종 암호 키로 사용됨</td></tr>
     * <tr><td>{@code CryptoFacade.MODE_KEYED_AES}<td/><td>이 값을 길이가 32자인 문자열로 넣을 경우 암복호화에 사용 가능</td></tr>
     * </table>
     */
    public CryptoFacade(int mode, String encryptionKey) {
        switch (mode) {
            case MODE_CHECKSUM:
                checksumEngine = new ChecksumGenerator();
                defaultCipher = null;
                aesCipher = null;
                this.key = null;
                break;

            case MODE_DEFAULT_CIPHER:
                checksumEngine = null;
                defaultCipher = new DefaultKeyCipher();
                if (encryptionKey != null) {
                    defaultCipher.setKey(encryptionKey);
                }
                aesCipher = null;
                this.key = null;
                break;

            case MODE_AES:
                checksumEngine = null;
                defaultCipher = null;
                aesCipher = new AesCipher();
                this.key = md5(encryptionKey);
                break;

            case MODE_KEYED_AES:
                checksumEngine = null;
                defaultCipher = null;
                aesCipher = new AesCipher();
                if (encryptionKey != null && keySize == encryptionKey.length()) {
                    this.key = encryptionKey;
                }

                break;

            default:
                checksumEngine = null;
                defaultCipher = null;
                aesCipher = null;
                this.key = null;
                break;
        }
    }


    /**
     * 
     * byte[] 형태로된 data의 checksum 값을 계산한다.
     * @param data - checksum에 사용할 데이터
     * @param size - data의 size 
     * @return checksum 값 (: 실패시에는 -1)
     */
    public long keyedChecksum(byte[] data, int size) {
    	long result = -1;
        if(checksumEngine != null) {
        	long[] chksum = new long[1];
        	
        	checksumEngine.computeChecksum(data, size, chksum);
            
            result = chksum[0];
        }

        return result;
    }
    
    
    /**
     * msg 매개변수에 대한 MD5값을 리턴. <br>
     *
     * @param msg - hashing 할 문자열.
     * @return msg의 MD5 hash값, 반환 되는 문자열 길이는 32 바이트.
     */
    public String md5(String msg) {
        String hash = null;

        if (aesCipher != null) {
            hash = aesCipher.md5(msg);
        }

        return hash;
    }

    /**
     * AES 암호화. <br>
     *
     * @param inData - 암호화할 데이터 <br>
     * @return 암호화한 데이터 반환 <br>
     *         암호화가 실패할경우 null 반환
     */
    public byte[] encrypt(byte[] inData) {
        byte[] result = null;

        if (aesCipher != null) {
            try {
                result = aesCipher.encrypt(inData, key);
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     *
     * 사용자가 입력한 파일의 checksum 값을 반환한다.
     * @param path - checksum에 사용할 파일 전체 경로
     * @return checksum 값 (: 실패시에는 -1)
     */
    public long fileChecksum(String path) {
        long chksum = -1;

        if (checksumEngine != null) {
            long[] c = new long[1];
            checksumEngine.computeFileChecksum(path, c);
            chksum = c[0];
        }

        return chksum;
    }

    /**
     * AES 복호화<br>
     *
     * @param inData - 복호화할 데이터<br>
     * @return 복호화된 데이터, 복호화 실패시 null 반환<br>
     */
    public byte[] decrypt(byte[] inData) {
        byte[] result = null;

        if (aesCipher != null && (inData.length % 16 == 0)) {
            try {
                result = aesCipher.decrypt(inData, key);
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * byte[] data가 아닌 String값(즉 byte[]의 내용)에 대해 checkSum 값을 계산한다.<br>
     *
     * @param data - String값(즉 byte[]의 내용)에 sum값을 얻고자 할 때 사용
     * @return checksum 값 (실패시에는 -1)
     */
    public long checksum(String data) {
        return checksum(data.getBytes());
    }

    /**
     * 입력된 byte[] 값에 대해 checkSum 값을 계산한다.<br>
     *
     * @param data checkSum값을 구할 데이터
     * @return checksum 값 (실패시에는 -1)
     */
    public long checksum(byte[] data) {
        long result = -1;

        if (checksumEngine != null) {
            long[] p_sum = new long[1];

            checksumEngine.computeChecksum(data, data.length, p_sum);

            result = p_sum[0];
        }

        return result;
    }

    /**
     * byte[] data가 아닌 String값(즉 byte[]의 내용)에 대해 checkSum 값(hex)을 계산한다.<br>
     *
     * @param data checkSum값을 구할 데이터
     * @return checksum 값(16진수 string) (실패 시에는 null 리턴)
     */
    public String checksumHex(String data) {
        return checksumHex(data.getBytes());
    }

    /**
     * 입력된 byte[] 값에 대해 checkSum 값(hex)을 계산한다.<br>
     *
     * @param data checkSum값을 구할 데이터
     * @return checksum 값 (실패 시에는 null 리턴)
     */
    public String checksumHex(byte[] data) {
        String result = null;

        if (checksumEngine != null) {
            long[] p_sum = new long[1];

            checksumEngine.computeChecksum(data, data.length, p_sum);

            result = Long.toHexString(p_sum[0]).toUpperCase();
        }

        return result;
    }

    /**
     * 기본 키를 이용한 복호화<br>
     * 키는 DefaultKeyCipher.setKey 함수로 수정가능<br>
     *
     * @param inData - 복호화할 데이터<br>
     * @return 복호화된 데이터, 복호화 실패시 null 반환<br>
     */
    public byte[] decryptDefault(String inData) {
        return decryptDefault(inData.getBytes());
    }

    /**
     * 기본 키를 이용한 복호화<br>
     * 키는 DefaultKeyCipher.setKey 함수로 수정가능<br>
     *
     * @param inData - 복호화할 데이터<br>
     * @return 복호화된 데이터, 복호화 실패시 null 반환<br>
     */
    public byte[] decryptDefault(byte[] inData) {
        byte[] result = null;

        if (defaultCipher != null) {
            try {
                result = defaultCipher.decrypt(inData);
            } catch (Exception e) {
            }

        }

        return result;
    }

    /**
     * 기본 키를 이용한 암호화<br>
     * 키는 DefaultKeyCipher.setKey 함수로 수정가능<br>
     *
     * @param inData - 암호화할 데이터<br>
     * @return 암호화된 데이터, 암호화 실패시 null 반환<br>
     */
    public byte[] encryptDefault(String inData) {
        return encryptDefault(inData.getBytes());
    }

    /**
     * 기본 키를 이용한 암호화<br>
     * 키는 DefaultKeyCipher.setKey 함수로 수정가능<br>
     *
     * @param inData - 암호화할 데이터<br>
     * @return 암호화된 데이터, 암호화 실패시 null 반환<br>
     */
    public byte[] encryptDefault(byte[] inData) {
        byte[] result = null;

        if (defaultCipher != null) {
            try {
                result = defaultCipher.encrypt(inData);
            } catch (Exception e) {
            }

        }

        return result;
    }

}
