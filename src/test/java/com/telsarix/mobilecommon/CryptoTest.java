/*
 * Checks CryptoFacade's modes and the standalone AesCipher by encrypting and decrypting the same
 * fixed query-string bytes. It also checks Base642 against the JDK's own Base64 encoders. No
 * Android runtime is involved, so the class runs under plain JUnit.
 */
package com.telsarix.mobilecommon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.telsarix.mobilecommon.Util.EndeMgr.AesCipher;
import com.telsarix.mobilecommon.Util.EndeMgr.Base642;
import com.telsarix.mobilecommon.Util.EndeMgr.CryptoFacade;

import org.junit.Test;

import java.util.Arrays;

/** CryptoFacade's modes, AesCipher and Base642, as the auth requests and settings use them. */
public class CryptoTest {
    private static final byte[] DATA = "did=0123456789&licensekey=".getBytes();

    @Test
    public void cipherRoundTrips() throws Exception {
        CryptoFacade keyed = new CryptoFacade(CryptoFacade.MODE_KEYED_AES, "0123456789abcdef0123456789abcdef");
        byte[] sealed = keyed.encrypt(DATA);
        // The sealed output must differ from the input and still decrypt back byte for byte.
        assertFalse(Arrays.equals(DATA, sealed));
        assertArrayEquals(DATA, keyed.decrypt(sealed));

        // MODE_AES takes a six-character passphrase here, which MODE_KEYED_AES would refuse.
        CryptoFacade aes = new CryptoFacade(CryptoFacade.MODE_AES, "secret");
        assertArrayEquals(DATA, aes.decrypt(aes.encrypt(DATA)));
        // another key can't read it
        assertFalse(Arrays.equals(DATA, new CryptoFacade(CryptoFacade.MODE_AES, "other").decrypt(aes.encrypt(DATA))));

        // The default cipher needs no key, hence null, and works through its own
        // encryptDefault/decryptDefault pair.
        CryptoFacade def = new CryptoFacade(CryptoFacade.MODE_DEFAULT_CIPHER, null);
        assertArrayEquals(DATA, def.decryptDefault(def.encryptDefault(DATA)));

        AesCipher cipher = new AesCipher();
        assertArrayEquals(DATA, cipher.decrypt(cipher.encrypt(DATA, "0123456789abcdef"), "0123456789abcdef"));
    }

    @Test
    public void keyedAesNeedsA32CharacterKey() {
        // A 5-character key gives null instead of an exception; the round trip above uses exactly
        // 32 characters.
        assertNull(new CryptoFacade(CryptoFacade.MODE_KEYED_AES, "short").encrypt(DATA));
    }

    @Test
    public void checksumAndBase64() throws Exception {
        // The expected value is the well-known CRC-32 check value for "123456789", so for this
        // input and length the checksum equals plain CRC-32.
        assertEquals(0xCBF43926L, new CryptoFacade(CryptoFacade.MODE_CHECKSUM, null)
                .keyedChecksum("123456789".getBytes(), 9));

        byte[] all = new byte[200];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) i;
        }
        String wrapped = Base642.encodeToString(all, Base642.DEFAULT);
        // 200 bytes make 268 characters, split into lines of 76, 76, 76 and 40. The JDK MIME
        // encoder puts "\n" only between lines, while DEFAULT also ends with one, hence the added
        // "\n".
        assertEquals(java.util.Base64.getMimeEncoder(76, "\n".getBytes()).encodeToString(all) + "\n", wrapped);
        assertArrayEquals(all, Base642.decode(wrapped, Base642.DEFAULT));
        String web = Base642.encodeToString(new byte[]{(byte) 0xfb, (byte) 0xff}, Base642.URL_SAFE | Base642.NO_WRAP | Base642.NO_PADDING);
        // 0xfb 0xff splits into 111110, 111111 and 1111 plus two zero bits, i.e. indexes 62, 63
        // and 60. The URL-safe alphabet writes these as '-', '_' and '8', where standard Base64
        // would give "+/8=".
        assertEquals("-_8", web);
        // Decoding with URL_SAFE accepts the missing padding.
        assertArrayEquals(new byte[]{(byte) 0xfb, (byte) 0xff}, Base642.decode(web, Base642.URL_SAFE));
        try {
            // '!' is outside the alphabet, so decode throws IllegalArgumentException.
            Base642.decode("ab!c", Base642.DEFAULT);
            throw new AssertionError();
        } catch (IllegalArgumentException expected) {
        }
    }
}
