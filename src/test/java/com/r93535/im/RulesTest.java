/*
 * Covers two pure helpers without any screens. RsaUtil.encipher must seal a message longer than
 * one RSA block so that a standard PKCS#1 decryptor can read it back block by block.
 * UIUtils.isNeedsUpgrade must compare dotted versions part by part, whatever the number of parts.
 */
package com.r93535.im;

import com.r93535.im.util.RsaUtil;
import com.r93535.im.util.UIUtils;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules login and the version check rest on; plain JUnit, no screens. */
public class RulesTest {

    /** The sign-in token: the holder of the private key reads back the whole message, block by block. */
    @Test
    public void rsaTokenDecryptsBackOnTheServersSide() throws Exception {
        // A 1024-bit key gives 128-byte blocks; PKCS#1 v1.5 padding takes 11 bytes of each, which
        // leaves the 117 passed to encipher.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        // The message is 232 bytes long, more than one block can hold.
        byte[] message = ("{\"account\":\"张伟\",\"password\":\"" + new String(new char[150]).replace('\0', 'x')
                + "\",\"appname\":\"MH00301\",\"timestamp\":\"1577836800000\"}").getBytes(StandardCharsets.UTF_8);

        String token = RsaUtil.encipher(message, RsaUtil.string2PublicKey(publicKey), 117);

        byte[] sealed = Base64.getDecoder().decode(token);
        // Block count rounded up: (232 + 116) / 117 = 2 blocks, so 256 bytes.
        assertEquals("one 128-byte block per 117 bytes", (message.length + 116) / 117 * 128, sealed.length);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        // Each 128-byte block is decrypted on its own, and the plain parts are joined in order.
        for (int i = 0; i < sealed.length; i += 128) {
            plain.write(cipher.doFinal(Arrays.copyOfRange(sealed, i, i + 128)));
        }
        assertArrayEquals(message, plain.toByteArray());
    }

    @Test
    public void upgradeIsNeededOnlyForANewerVersionWhateverItsLength() {
        assertFalse(UIUtils.isNeedsUpgrade("1.5.0103.1", "1.5.0103.1"));
        assertTrue(UIUtils.isNeedsUpgrade("1.5.0103.1", "1.5.0103.1.1"));
        // A trailing .0 on the local version does not make the shorter remote version newer.
        assertFalse(UIUtils.isNeedsUpgrade("1.5.0103.1.0", "1.5.0103.1"));
        assertTrue(UIUtils.isNeedsUpgrade("1.5.0103.1", "1.6"));
        assertFalse(UIUtils.isNeedsUpgrade("1.5.0103.1", "1.5.0102.9"));
        assertFalse(UIUtils.isNeedsUpgrade("1.5.0103.1", "1.5"));
        // Parts are compared as numbers, so 10 is greater than 9.
        assertTrue(UIUtils.isNeedsUpgrade("1.9", "1.10"));
    }
}
