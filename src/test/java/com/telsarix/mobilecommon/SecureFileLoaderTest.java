/*
 * Builds settings files in the format SecureFileLoader reads: a 32-byte SHA-256 of the plain text,
 * then that text encrypted with AES/ECB/PKCS5Padding. The AES key is derived from the hash by the
 * private permuteKey, reached through reflection. The tests check that verifyUpdate accepts a
 * well-formed file and rejects a changed, short or absent one, and that openVerifiedStream yields
 * text IniParser can read. They also check AuthManager's sha256 against the JDK digest.
 */
package com.telsarix.mobilecommon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telsarix.mobilecommon.AuthManager.AuthManager;
import com.telsarix.mobilecommon.AuthManager.SecureFileLoader;
import com.telsarix.mobilecommon.Util.ini.IniParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Encrypted settings files (ams.dsr format): SHA-256 header, AES with a key made from it. */
@RunWith(RobolectricTestRunner.class)
public class SecureFileLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Writes a file in the app's format: hash of the plain text, then the cipher text. */
    static byte[] seal(byte[] plain) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(plain);
        // Reflection reaches the private static permuteKey, so the test derives the key exactly as
        // the loader does; invoke takes null as the receiver because the method is static.
        Method permute = SecureFileLoader.class.getDeclaredMethod("permuteKey", byte[].class);
        permute.setAccessible(true);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec((byte[]) permute.invoke(null, (Object) hash), "AES"));
        // PKCS5 rounds the plain length up to the next multiple of 16, adding a full block when it
        // is already aligned. The 48 bytes of INI text below give 64, so that file is 96 bytes.
        byte[] body = cipher.doFinal(plain);
        byte[] out = new byte[32 + body.length];
        System.arraycopy(hash, 0, out, 0, 32);
        System.arraycopy(body, 0, out, 32, body.length);
        return out;
    }

    private void save(String name, byte[] data) throws Exception {
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(data);
        }
    }

    @Test
    public void nativeHashIsSha256AndNoAuthKeyIsAccepted() throws Exception {
        byte[] data = "abc".getBytes("UTF-8");
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data),
                AuthManager.getInstance(context).sha256(data));
        byte[] big = new byte[1000];
        // A 1000-byte input checks that inputs spanning many SHA-256 blocks hash the same as the
        // JDK digest.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(big),
                AuthManager.getInstance(context).sha256(big));
        // verifyAuthKey accepts no key, whatever its form.
        assertFalse(AuthManager.getInstance(context).verifyAuthKey("ANY-KEY"));
    }

    @Test
    public void verifiedFileDecryptsAndTamperedOneIsRejected() throws Exception {
        byte[] sealed = seal("[VMS_HELP_SERVER]\nURL = http://127.0.0.1:9/help\n".getBytes("UTF-8"));
        save("ams.dsr", sealed);
        assertTrue(SecureFileLoader.verifyUpdate(context, null, "ams.dsr"));
        IniParser ini = new IniParser();
        assertTrue(ini.load(SecureFileLoader.openVerifiedStream(context, "ams.dsr")));
        assertEquals("http://127.0.0.1:9/help", ini.get("VMS_HELP_SERVER", "URL"));
        // A key missing from an existing section gives null.
        assertNull(ini.get("VMS_HELP_SERVER", "missing"));

        // Byte 40 is offset 8 of the cipher text, inside its first 16-byte AES block. ECB garbles
        // only that block, so the padding in the last block stays valid while the decrypted text
        // no longer matches the stored hash.
        sealed[40] ^= 1;
        save("ams.dsr", sealed);
        assertFalse(SecureFileLoader.verifyUpdate(context, null, "ams.dsr"));
        // A file that does not exist is rejected with false rather than an exception.
        assertFalse(SecureFileLoader.verifyUpdate(context, null, "absent.dsr"));
    }

    @Test
    public void fileCutShortOfItsHashIsRejected() throws Exception {
        // Ten bytes cannot even hold the 32-byte hash, so both calls must fail quietly, with false
        // and null.
        save("ams.dsr", new byte[10]);
        assertFalse(SecureFileLoader.verifyUpdate(context, null, "ams.dsr"));
        assertNull(SecureFileLoader.openVerifiedStream(context, "ams.dsr"));
    }
}
