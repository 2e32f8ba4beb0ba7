/*
 * Converts between text and gzip byte arrays in memory: compress encodes a string with the given
 * charset and deflates it into a byte array, and decompress inflates such an array back into raw
 * bytes. Both return null for null or empty input, and report an I/O error by printing or logging
 * it rather than throwing it.
 */
package com.brirevan.watch.util;

import com.brirevan.log.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * [G Zip 工具类]
 */
public class GzipUtil {

    /**
     * 压缩字符串
     *
     * @param contents 内容
     * @param encoding 字符编码
     * @return byte[] 返回压缩后的字节数据
     */
    public static byte[] compress(String contents, String encoding) {
        if (contents == null || contents.length() == 0) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gos = null;
        try {
            // 使用默认缓冲区大小创建新的输出流
            gos = new GZIPOutputStream(baos);
            gos.write(contents.getBytes(encoding));
            // 读取 baos 前必须先 close，才能写出完整的 GZip 数据
            gos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns the finished gzip stream, header and trailer included, once close has flushed
        // it.
        return baos.toByteArray();
    }

    /**
     * 解压缩
     *
     * @param contents 字节数组
     * @return byte[] 返回解压缩后的字节数据
     */
    public static byte[] decompress(byte[] contents) {
        if (contents == null || contents.length == 0) {
            return null;
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(contents);
            GZIPInputStream ungzip = null;
            try {
                ungzip = new GZIPInputStream(in);
                byte[] buffer = new byte[256];
                int n;
                // read returns -1 at end of stream, so the loop copies only the n bytes each call
                // filled.
                while ((n = ungzip.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // On a read failure the error is logged and the bytes already inflated are still
                // returned below.
                LogUtil.e(e);
            } finally {
                try {
                    out.close();
                    if (ungzip != null) {
                        ungzip.close();
                    }
                } catch (IOException e) {
                    LogUtil.e(e);
                }
            }
            return out.toByteArray();
        }
    }
}
