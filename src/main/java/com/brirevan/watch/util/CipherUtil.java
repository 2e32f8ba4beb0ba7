package com.brirevan.watch.util;

import com.brirevan.log.LogUtil;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {
    private static final String type = "AES";

    /**
     * 将 Text 加密为 String
     *
     * @param value 待加密明文
     * @param password 密钥
     * @return String
     */
    public static String encrypt(String value, String password) {
        String result = null;
        try {
            result = Base64Util.encode(encryptText(value, password));
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return result;
    }

    public static String encryptBytes(byte[] values, String password) {
        String result = null;
        try {
            result = Base64Util.encode(encryptRawBytes(values, password));
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return result;
    }

    /**
     * 将加密过的 Text 解密为 String
     *
     * @param encryptResultStr 待解密密文
     * @param password 密钥
     * @return String
     */
    public static String decryptToString(String encryptResultStr, String password) {
        String result = null;
        try {
            byte[] bytes = Base64Util.decode(encryptResultStr);
            result = new String(decryptBytes(bytes, password), Charset.forName("UTF-8"));
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return result;
    }

    /**
     * 将加密过的 Text 解密为 byte[]
     *
     * @param encryptResultStr 待解密密文
     * @param password 密钥
     * @return byte[]
     */
    public static byte[] decrypt(String encryptResultStr, String password) {
        byte[] bytes = null;
        try {
            bytes = Base64Util.decode(encryptResultStr);
            bytes = decryptBytes(bytes, password);
        } catch (Exception e) {
            LogUtil.e("encryptResultStr = " + encryptResultStr, e);
            bytes = null;
        }
        return bytes;
    }

    /**
     * 加密 Text 为 byte[]
     *
     * @param content 待加密文本
     * @param password 密钥
     * @return byte[]
     * @throws Exception
     */
    private static byte[] encryptText(String content, String password) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(password.getBytes("UTF-8"), type);
        Cipher cipher = Cipher.getInstance(type + "/ECB/PKCS5Padding");
        byte[] contentInBytes = content.getBytes("UTF-8");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        return cipher.doFinal(contentInBytes);
    }

    private static byte[] encryptRawBytes(byte[] contentInBytes, String password) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(password.getBytes("UTF-8"), type);
        Cipher cipher = Cipher.getInstance(type + "/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        return cipher.doFinal(contentInBytes);
    }

    /**
     * 解密 byte[] 为 byte[]
     *
     * @param contentInBytes 待解密二进制
     * @param password 密钥
     * @return byte[]
     * @throws Exception
     */
    private static byte[] decryptBytes(byte[] contentInBytes, String password) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(password.getBytes("UTF-8"), type);
        Cipher cipher = Cipher.getInstance(type + "/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        return cipher.doFinal(contentInBytes);
    }
}
