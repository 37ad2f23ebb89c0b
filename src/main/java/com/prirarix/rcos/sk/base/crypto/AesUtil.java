/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding, using a 16-byte key
 * taken from the key string's bytes. encrypt draws a fresh random IV on each call and returns
 * Base64 of the IV plus ciphertext, so encrypting the same text twice gives different strings.
 * decrypt splits that same layout back apart, so the two methods must stay in step.
 */
package com.prirarix.rcos.sk.base.crypto;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.util.Assert;

/**
 * Description: Aes 工具类
 */
public class AesUtil {

    private static final String AES_CRYPT_MODEL = "AES/CBC/PKCS5Padding";

    private static final String AES_CRYPT_TYPE = "AES";

    private static final String CHARSET_UTF8 = "utf-8";

    private static final int LENGTH_16 = 16;

    private AesUtil() {
    }

    /**
     * Aes 加密
     *
     * @param content 加密内容
     * @param key     密钥,密钥长度必须为16位，
     * @return String
     */
    public static String encrypt(String content, String key) {
        Assert.hasLength(content, "加密内容不得为空");
        Assert.hasLength(key, "密钥不得为空");
        // The key bytes come from the platform default charset, so the 16 counts bytes, not
        // characters. A 16-byte key selects AES-128.
        Assert.isTrue(key.getBytes().length == LENGTH_16, "key的长度必须是16位");

        try {
            byte[] raw = key.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, AES_CRYPT_TYPE);
            Cipher cipher = Cipher.getInstance(AES_CRYPT_MODEL);
            byte[] ivByte = new byte[cipher.getBlockSize()];
            new SecureRandom().nextBytes(ivByte);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(ivByte));
            byte[] encryptdata = cipher.doFinal(content.getBytes(CHARSET_UTF8));
            // The output is the IV followed by the ciphertext, then Base64. Example: 5 bytes of
            // text pad to one 16-byte block, so 32 bytes encode to 44 characters. decrypt depends
            // on this layout.
            ByteArrayOutputStream ivAndEncryptdata = new ByteArrayOutputStream();
            ivAndEncryptdata.write(cipher.getIV());
            ivAndEncryptdata.write(encryptdata);
            return Base64Util.encodeToString(ivAndEncryptdata.toByteArray());
        } catch (Exception e) {
            // Checked crypto and IO failures are wrapped here. The argument checks above run
            // before the try, so they throw IllegalArgumentException unwrapped.
            throw new RuntimeException("Aes加密时出现异常，异常信息:", e);
        }
    }

    /**
     * Aes 解密
     *
     * @param content 加密内容
     * @param key     密钥,密钥长度必须为16位，
     * @return String
     */
    public static String decrypt(String content, String key) {
        Assert.hasLength(content, "解密内容不得为空");
        Assert.hasLength(key, "密钥不得为空");
        Assert.isTrue(key.getBytes().length == LENGTH_16, "key的长度必须是16位");

        try {
            byte[] ivAndEncryptionBytes = Base64Util.decodeFromString(content);
            // Requires at least one byte past the IV. This assertion runs inside the try, so a
            // failure surfaces as the wrapping RuntimeException rather than as
            // IllegalArgumentException.
            Assert.isTrue(ivAndEncryptionBytes.length > LENGTH_16, "非法密文，无法进行解密");

            Cipher cipher = Cipher.getInstance(AES_CRYPT_MODEL);
            int blockSize = cipher.getBlockSize();

            byte[] iv = new byte[blockSize];
            byte[] encrypdata = new byte[ivAndEncryptionBytes.length - blockSize];

            System.arraycopy(ivAndEncryptionBytes, 0, iv, 0, iv.length);
            // Example: 32 decoded bytes split into a 16-byte IV and a 16-byte ciphertext. A
            // ciphertext that is not a whole number of blocks fails in doFinal.
            System.arraycopy(ivAndEncryptionBytes, iv.length, encrypdata, 0, encrypdata.length);

            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            byte[] raw = key.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, AES_CRYPT_TYPE);

            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
            // A wrong key or altered data usually shows up here as a padding failure, which is
            // wrapped like any other exception.
            byte[] decryptdata = cipher.doFinal(encrypdata);
            return new String(decryptdata, CHARSET_UTF8);
        } catch (Exception e) {
            throw new RuntimeException("Aes解密时出现异常，异常信息:", e);
        }
    }
}
