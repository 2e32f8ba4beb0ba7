/*
 * Applies a repeating-key XOR to a byte array; since XOR undoes itself, xorDecrypt calls
 * xorEncrypt with the same key.
 */
package com.brirevan.im.core.common.utils;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.log.LogUtil;

import java.io.ByteArrayOutputStream;

public class EncryptUtil
{

    private static final String TAG = LogTag.tag("EncryptUtil");


    public static byte[] xorEncrypt(byte[] srcData, byte[] secretKey)
    {
        int srcLen = (srcData == null) ? 0 : srcData.length;
        int keyLen = (secretKey == null) ? 0 : secretKey.length;

        // A null or empty input or key returns srcData itself, not a copy.
        if (srcLen == 0 || keyLen == 0)
        {
            return srcData;
        }

        LogUtil.i(TAG, "srcData.length:" + srcLen + ",secretKey.length:" + keyLen);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        for (int i = 0, j = 0; i < srcLen; i++, j++)
        {
            // j goes back to zero after the last key byte, so a 3-byte key is applied at offsets
            // 0,1,2,0,1,2 across the data.
            if (j >= keyLen)
            {
                j = 0;
            }

            int tmpData = srcData[i] ^ secretKey[j];
            outputStream.write(tmpData);
        }

        return outputStream.toByteArray();
    }


    public static byte[] xorDecrypt(byte[] srcData, byte[] secretKey)
    {
        return xorEncrypt(srcData, secretKey);
    }

}
