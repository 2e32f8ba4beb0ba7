/*
 * Checks whether a file path points to an image that BitmapFactory can decode. It answers false
 * for an empty path, a missing file or any decode failure.
 */
package com.brirevan.contactlist.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapUtil {

  /**
   * 检查该path指向的图片是否可用
   *
   * @param path 图片路径
   * @return <code>true</code>表示可正常使用
   */
  public static boolean isBitmapOk(String path) {
    if (TextUtils.isEmpty(path)) {
      return false;
    }
    if (! new File(path).exists()) {
      return false;
    }
    FileInputStream fileInputStream = null;
    Bitmap bitmap = null;
    try {
      fileInputStream = new FileInputStream(path);
      // The whole image is decoded just to test it, and only a non-null result matters. The stream
      // is closed in finally whether decoding succeeded or threw.
      bitmap = BitmapFactory.decodeStream(fileInputStream);
    } catch (Exception e) {
      LogUtil.e(e);
    } finally {
      if (fileInputStream != null) {
        try {
          fileInputStream.close();
        } catch (IOException e) {
          LogUtil.e(e);
        }
      }
    }
    return bitmap != null;
  }
}
