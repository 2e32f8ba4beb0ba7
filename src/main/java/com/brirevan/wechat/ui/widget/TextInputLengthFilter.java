/*
 * Caps an EditText's text length: each insertion is cut to the room left under mMaxLength, and a
 * listener is told when the cap is hit.
 */
package com.brirevan.wechat.ui.widget;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;

public class TextInputLengthFilter implements InputFilter {

  private static final String TAG = "TextInputLengthFilter";
  int mMaxLength;// 最大输入长度
  private OnMaxLengthListener listener;

  public TextInputLengthFilter (int maxLength, OnMaxLengthListener listener) {
    mMaxLength = maxLength;
    this.listener = listener;
  }

  @Override
  public CharSequence filter (CharSequence source, int start, int end,
      Spanned dest, int dstart, int dend) {
    // Counts the part of dest that is kept (outside dstart..dend) and the range start..end of
    // source, in UTF-16 chars.
    int destCount = dest.length() - (dend - dstart);
    // 源字符串长度
    int sourceCount = end - start;
    LogUtil.d(TAG, "destCount-" + destCount + "  sourceCount-" + sourceCount);
    LogUtil.d(TAG, "source-" + source.toString());
    LogUtil.d(TAG, "dest-" + dest.toString());
    //预计字符串长度超出最大长度
    if (destCount + sourceCount > mMaxLength) {
      LogUtil.d(TAG, "destCount + sourceCount > MAX_EN：destCount-" + destCount
          + " sourceCount-" + sourceCount);
      String canAddStr;
      if (TextUtils.isEmpty(source)) {
        canAddStr = "";
      } else {
        // Keeps only the first mMaxLength - destCount chars. With max 10, 8 kept chars and typed
        // "xyz", 8 + 3 > 10, so "xy" is returned.
        canAddStr = source.subSequence(start, start + mMaxLength - destCount)
            .toString();
      }
      LogUtil.d(TAG, "canAddStr:" + canAddStr);
      // The listener gets dest as it was, with the accepted part appended at the end, whatever
      // dstart the insertion was at.
      String allStr = dest.toString() + canAddStr;
      if (listener != null) {
        listener.isMaxLength(allStr);
      }
      return canAddStr;
    }
    // Returning source unchanged accepts the input as it is.
    return source;
  }

  public interface OnMaxLengthListener {
    void isMaxLength (String src);
  }
}
