/*
 * Turns plaintext bytes into Base64 ciphertext and back with AES in CBC mode. Each instance wraps
 * the constant key and IV once, and every call makes a fresh Cipher, so calls share no changing
 * state.
 */
package com.r93535.im.util.encryptutil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码的AES加解密（AES/CBC/PKCS5Padding，应用固定的密钥和向量），密文为Base64。
 * 只用JDK的类，登录服务的替身也用它解密。
 */
public class AES {
    /**
     * The key string encodes to 16 UTF-8 bytes, which gives AES-128; a key of another length would
     * make init fail.
     */
    private static final byte[] KEY = "Im#App$Key@2020!".getBytes(StandardCharsets.UTF_8);
    /**
     * CBC needs a 16-byte IV, and this string encodes to exactly 16 bytes.
     */
    private static final byte[] IV = "Im#App$Iv##2020!".getBytes(StandardCharsets.UTF_8);
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;

    public AES() {
        keySpec = new SecretKeySpec(KEY, "AES");
        ivSpec = new IvParameterSpec(IV);
    }

    /**
     * 加密，返回Base64密文
     */
    public String encrypt(byte[] plain) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain));
        } catch (GeneralSecurityException e) {
            // Cryptographic failures are wrapped in an unchecked IllegalStateException, so callers
            // need no try block.
            throw new IllegalStateException("AES加密失败", e);
        }
    }

    /**
     * 解密Base64密文，返回明文
     */
    public String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // A wrong key or corrupted ciphertext usually shows up here as BadPaddingException and
            // is wrapped. Text that is not valid Base64 makes the decoder throw
            // IllegalArgumentException, which is not wrapped.
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(encrypted));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES解密失败", e);
        }
    }
}
