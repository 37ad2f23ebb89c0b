/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, Base64-encoding the
 * result. encrypt builds a 16-character IV with randomIv, puts its UTF-8 bytes before the
 * ciphertext and Base64-encodes the whole. decrypt splits the first 16 decoded bytes off as the IV
 * and decrypts the rest, so the two work as a pair. The key is the UTF-8 bytes of the given
 * string, so its byte length must be a valid AES key size (16, 24 or 32). Errors are logged, after
 * which encrypt returns null and decrypt an empty string.
 */
package cn.com.prirarix.rcd.system;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEncrypt {

    private static final String TAG = AESEncrypt.class.getSimpleName() + " --> ";
    private static final String KEY_ALGORITHM = "AES";
    private static final Charset CHARSET_UTF8 = StandardCharsets.UTF_8;
    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";

    public static String encrypt(String data, String secretKey) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            // randomIv yields only ASCII letters and digits, so 16 characters encode to exactly 16
            // UTF-8 bytes, the CBC block size decrypt assumes.
            String iv = randomIv(16);
            byte[] ivBytes = iv.getBytes(CHARSET_UTF8);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(secretKey), ivParameterSpec);
            byte[] encrypted = cipher.doFinal(data.getBytes(CHARSET_UTF8));
            // 输出格式: IV + 密文, 与 decrypt 对应
            byte[] result = new byte[ivBytes.length + encrypted.length];
            System.arraycopy(ivBytes, 0, result, 0, ivBytes.length);
            System.arraycopy(encrypted, 0, result, ivBytes.length, encrypted.length);
            return base64Encode(result);
        } catch (Exception e) {
            handleException(e);
        }
        // Reached only after an exception, so callers get null on any failure.
        return null;
    }

    public static String decrypt(String encryptedData, String secretKey) {
        try {
            byte[] encryptedBytes = base64Decode(encryptedData);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            // The first 16 bytes are the IV written by encrypt; input shorter than that throws
            // here, and the method returns an empty string.
            byte[] iv = subBytes(encryptedBytes, 0, 16);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(secretKey), ivParameterSpec);
            byte[] decrypted = cipher.doFinal(subBytes(encryptedBytes, 16, encryptedBytes.length - 16));
            return new String(decrypted, CHARSET_UTF8);
        } catch (Exception e) {
            handleException(e);
        }
        return "";
    }

    public static SecretKeySpec getSecretKey(String secretKey) throws NoSuchAlgorithmException {
        // The key length is not checked here; a wrong length shows up as an exception from
        // cipher.init.
        return new SecretKeySpec(secretKey.getBytes(CHARSET_UTF8),KEY_ALGORITHM);
    }

    public static byte[] base64Decode(String encodeStr) {
        // Uses the same Base64.DEFAULT flags as base64Encode, whose output contains line breaks
        // that decoding accepts.
        return Base64.decode(encodeStr, Base64.DEFAULT);
    }

    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * Each step appends either two letters of one case or one digit, so the builder can grow to
     * twice length before the tail is cut. E.g. length 3 might build "ab" + "7" + "XY" = "ab7XY",
     * returned as "ab7".
     */
    public static String randomIv(int length) {
        StringBuilder sb = new StringBuilder();
        Random random = new SecureRandom();
        for (int i = 0; i < length; i++) {
            //0:字母 1:数字
            String type = random.nextInt(2) % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(type)) {
                // 随机取两个大写/小写的字母 可能是大写或者小写
                int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;
                sb.append((char) (choice + random.nextInt(26)));
                sb.append((char) (choice + random.nextInt(26)));
            } else {
                sb.append(String.valueOf(random.nextInt(10)));
            }
        }
        // 截断到指定长度
        return sb.length() > length ? sb.substring(0, length) : sb.toString();
    }

    /**
     * Copies len bytes starting at begin into a new array; the range must lie within input, or
     * arraycopy throws.
     */
    public static byte[] subBytes(byte[] input, int begin, int len) {
        byte[] cur = new byte[len];
        System.arraycopy(input, begin, cur, 0, begin + len - begin);
        return cur;
    }

    /**
     * Prints and logs the exception; the callers then return their failure value.
     */
    private static void handleException(Exception e) {
        e.printStackTrace();
        Log.e(TAG, TAG + e);
    }

}
