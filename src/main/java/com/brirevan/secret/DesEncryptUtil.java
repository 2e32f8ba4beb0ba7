/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding, using a key string that
 * comes from a native method, and converts ciphertext between bytes and hexadecimal text. encrypt
 * turns UTF-8 text into uppercase hex, and decrypt reads that hex back into bytes and decodes the
 * plaintext. Both methods catch every Exception and Error, log it, and return a fallback value
 * instead of throwing.
 */
package com.brirevan.secret;

import com.brirevan.log.LogUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesEncryptUtil {
    final static String TAG = "DesEncryptUtil";

    /**
     * 获取des加密算法秘钥
     * @return des秘钥
     */
    private static String getDesKey() {
        // The UTF-8 bytes of this string become the DES key, so decrypt can only undo encrypt when
        // both calls get the same string.
        return XTCgetUtil.getb();
    }

    /**
     * des的加密算法
     * <P>加密
     * @param data 待加密字符串
     * @return 加密生成的字符串，失败时返回原字符串
     */
    public static String encrypt(String data) {
        // Starting from the input means any failure returns the plaintext unchanged.
        String result = data;
        try {
            SecretKeySpec keyspec = new SecretKeySpec(getDesKey().getBytes("utf-8"), "DES");
            Cipher cp = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cp.init(Cipher.ENCRYPT_MODE, keyspec);
            // PKCS5 padding rounds up to the next whole 8-byte block, so 5 input bytes give 8
            // cipher bytes and 8 give 16 (32 hex characters).
            byte[] byteContent = cp.doFinal(data.getBytes("utf-8"));
            result = bytesToHexString(byteContent);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } catch (Error error) {
            LogUtil.e(TAG, error);
        }
        return result;
    }

    /**
     * des算法的解密
     * <p>解密
     * @param data 待解密字符串
     * @return 解密处理的字符串，失败时返回 null
     */
    public static String decrypt(String data) {
        // Unlike encrypt, a failure here yields null.
        String result = null;
        try {
            String key = getDesKey();
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes("utf-8"), "DES");
            Cipher cp = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cp.init(Cipher.DECRYPT_MODE, keyspec);
            byte[] byteContent = cp.doFinal(hexStringToBytes(data));
            result = new String(byteContent);
        } catch (Exception e) {
            LogUtil.e(TAG, "原始加密串：" + data, e);
        } catch (Error error) {
            LogUtil.e(TAG, error);
        }
        return result;
    }

    /**
     * 十六进制字符串转字节数组
     *
     * @param hexString String
     * @return byte[]
     */
    public static byte[] hexStringToBytes(String hexString) {
        // Each output byte takes two characters, high nibble first, and an odd trailing character
        // is ignored; for example "4A1" gives the single byte 0x4A.
        byte[] bytes = new byte[hexString.length() / 2];
        char[] hexChars = hexString.toCharArray();
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (hexCharToByte(hexChars[2 * i]) << 4 | hexCharToByte(hexChars[2 * i + 1]));
        }
        return bytes;
    }


    private static byte hexCharToByte(char c) {
        // The character's position in the lowercase digit string is its nibble value, so the input
        // may use either case.
        return (byte) "0123456789abcdef".indexOf(Character.toLowerCase(c));
    }

    /**
     * 字节转HexString形式
     *
     * @param bytes byte's value
     * @return hexString
     */
    public static final String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuffer hexBuffer = new StringBuffer(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            String str = Integer.toHexString(0xFF & bytes[i]);
            // Values below 0x10 get a leading zero, so every byte is exactly two characters; for
            // example 0x0A becomes "0A".
            if (str.length() < 2) {
                hexBuffer.append(0);
            }
            // The output is uppercase, and hexCharToByte lowercases its input, so this output can
            // be fed back to hexStringToBytes.
            hexBuffer.append(str.toUpperCase());
        }
        return hexBuffer.toString();
    }
}
