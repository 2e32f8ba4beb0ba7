/*
 * Compresses text to a Base64 string and back. zipString encodes the text with the named charset,
 * deflates it at best compression and Base64-encodes the result without padding. unzipString
 * reverses those steps, so both sides must use the same charset.
 */
package com.brirevan.common.stroke.utils;

import android.util.Base64;

import androidx.annotation.Nullable;

import com.brirevan.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * <p/>
 * ClassName：DeflaterUtils
 * <p/>
 * 利用jdk里的压缩算法，zip 和 unzip string 类型 text
 */
public class DeflaterUtils {
    public static String zipString(String unzipString,String charSetName){
        Deflater compresser = new Deflater(Deflater.BEST_COMPRESSION);
        compresser.setInput(unzipString.getBytes(Charset.forName(charSetName)));
        // finish() marks the input complete; without it, finished() would never turn true and the
        // loop would not end.
        compresser.finish();
        byte[] bytes = new byte[256];
        ByteArrayOutputStream stream = new ByteArrayOutputStream(256);
        while (!compresser.finished()){
            int i = compresser.deflate(bytes);
            // Each pass copies up to 256 compressed bytes into the stream.
            stream.write(bytes,0,i);
        }
        // end() releases the native memory held by the Deflater.
        compresser.end();
        // NO_PADDING drops trailing '=' characters, so unzipString decodes with the same flag.
        return Base64.encodeToString(stream.toByteArray(),Base64.NO_PADDING);
    }

    @Nullable
    public static String unzipString(String zipString,String charSetName){
        // Invalid Base64 throws from decode and is not caught here. Only corrupt or truncated
        // deflate data returns null.
        byte[] bytes = Base64.decode(zipString, Base64.NO_PADDING);
        Inflater compresser = new Inflater();
        compresser.setInput(bytes);
        byte[] buffer = new byte[256];
        ByteArrayOutputStream stream = new ByteArrayOutputStream(256);
        try {
            while (!compresser.finished()){
                int n = compresser.inflate(buffer);
                // If inflate yields nothing and still needs input or a dictionary, the data ended
                // early or cannot be read; returning null keeps the loop from spinning forever.
                if (n == 0 && (compresser.needsInput() || compresser.needsDictionary())) {
                    return null;
                }
                stream.write(buffer,0,n);
            }
        } catch (DataFormatException e) {
            LogUtil.e(e);
            return null;
        }finally {
            // Releases the Inflater on every path, including the early null returns.
            compresser.end();
        }

        return new String(stream.toByteArray(),Charset.forName(charSetName));
    }
}
