/*
 * Wraps javax.crypto RSA, ECB mode with PKCS#1 v1.5 padding, in four directions: encrypt or
 * decrypt with a private key given as PKCS#8 bytes, or with a public key given as X.509 bytes.
 * Three methods throw GeneralSecurityException to the caller; rsaEncryptWithPublicKey instead
 * reports failures through ExceptionUtils and returns null. Each call builds its own KeyFactory
 * and Cipher, so no state is shared between calls.
 */
package com.brirevan.im.core.common.utils;

import android.util.Base64;

import com.brirevan.im.core.common.LogTag;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil
{

    private static final String ALGORITHM = "RSA";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final String TAG = LogTag.tag("RSAUtil");


    public static byte[] rsaEncryptWithPrivateKey(byte[] srcData, byte[] privateKey) throws GeneralSecurityException
    {
        PKCS8EncodedKeySpec puKeySpec = new PKCS8EncodedKeySpec(privateKey);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PrivateKey keyPrivate = keyFactory.generatePrivate(puKeySpec);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keyPrivate);
        // A single doFinal call means the input must fit one RSA block: with PKCS#1 padding that
        // is the key size in bytes minus 11, for example 117 bytes for a 1024-bit key.
        return cipher.doFinal(srcData);
    }


    public static byte[] rsaDecryptWithPrivateKey(byte[] srcData, byte[] privateKey) throws GeneralSecurityException
    {
        PKCS8EncodedKeySpec puKeySpec = new PKCS8EncodedKeySpec(privateKey);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PrivateKey keyPrivate = keyFactory.generatePrivate(puKeySpec);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keyPrivate);
        return cipher.doFinal(srcData);
    }


    public static byte[] rsaEncryptWithPublicKey(byte[] srcData, byte[] publicKey)
    {
        byte[] b = null;
        // Unlike the other three methods, this one expects the key as Base64 text bytes and
        // decodes it before parsing; invalid Base64 throws IllegalArgumentException, which the
        // catch below does not handle.
        X509EncodedKeySpec puKeySpec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));

        try
        {
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            PublicKey keyPublic = keyFactory.generatePublic(puKeySpec);

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keyPublic);

            b = cipher.doFinal(srcData);
        }
        catch (GeneralSecurityException e)
        {
            ExceptionUtils.e(TAG, e);
        }

        return b;
    }


    public static byte[] rsaDecryptWithPublicKey(byte[] decryptStrEncrypt, byte[] publicKey) throws GeneralSecurityException
    {
        X509EncodedKeySpec puKeySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PublicKey keyPublic = keyFactory.generatePublic(puKeySpec);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keyPublic);
        return cipher.doFinal(decryptStrEncrypt);
    }
}
