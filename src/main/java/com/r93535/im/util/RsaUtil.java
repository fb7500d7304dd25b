/*
 * Encrypts bytes with an RSA public key given as Base64 text. string2PublicKey turns that text
 * into a key, and encipher splits the data into blocks, encrypts each block separately and
 * Base64-encodes the joined result.
 */
package com.r93535.im.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密
 */
public class RsaUtil {

    /**
     * 由Base64编码的X.509公钥得到PublicKey
     */
    public static PublicKey string2PublicKey(String publicKey) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    /**
     * 用公钥按blockSize字节分段加密（RSA/ECB/PKCS1Padding），返回各段密文拼接后的Base64
     */
    public static String encipher(byte[] data, PublicKey publicKey, int blockSize) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PKCS#1 v1.5 padding uses 11 bytes, so a 1024-bit key holds at most 117 bytes per block.
        // Example: 300 bytes with blockSize 117 give blocks of 117, 117 and 66, each becoming 128
        // bytes. Empty data gives an empty string.
        for (int offset = 0; offset < data.length; offset += blockSize) {
            int length = Math.min(blockSize, data.length - offset);
            out.write(cipher.doFinal(data, offset, length));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
