package com.telsarix.mobilecommon.Util.EndeMgr;

/**
 * @brief 기본 키를 이용한 암/복호화 클래스<br>
 * 외부에서 키는 수정할 수 있도록 함수 제공<br>
 */
@SuppressWarnings("unused")
public class DefaultKeyCipher {

    private KeyCipherEngine engine = new KeyCipherEngine(this);
    private String key = null;

    /**
     * 기본 키를 이용한 암복호화를 위한 생성자<br>
     *
     */
    public DefaultKeyCipher() {
        key = "DEFAULT_KEY_PLACEHOLDER";
    }

    /**
     * 키 설정<br>
     * 기본적으로 암호화에 사용하는 키를<br>
     * 변경하기 위한 함수.<br>
     *
     * @param key - 키로 사용할 값
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 암호화<br>
     *
     * @param rawData - 암호화할 값
     * @return 암호화된 값
     */
    public byte[] encrypt(byte[] rawData) {
        return engine.encrypt(rawData, key.getBytes());
    }

    /**
     * 복호화<br>
     *
     * @param cipheredData - 복호화할 값
     * @return 복호화된 값
     */
    public byte[] decrypt(byte[] cipheredData) {
        return engine.decrypt(cipheredData, key.getBytes());
    }
}
