package com.brirevan.account.model.entities.view;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.BaseColumns;
import android.widget.EditText;

import androidx.core.content.PermissionChecker;

import com.brirevan.log.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * description: 监测短信内容
 */
public class SmsContent extends ContentObserver {
    public static final String SMS_URI_INBOX = "content://sms/inbox";
    private Activity activity = null;
    private String smsContent = "";
    private EditText verifyText = null;

    public SmsContent(Activity activity, Handler handler, EditText verifyText) {
        super(handler);
        this.activity = activity;
        this.verifyText = verifyText;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        // Without READ_SMS the inbox is not queried and the field keeps its current text.
        if (PermissionChecker.checkCallingOrSelfPermission(activity, Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            return; // 如果不允许读短信，就不往下走了
        }

        Uri inboxUri = Uri.parse(SMS_URI_INBOX);
        String[] projection = new String[]{
                BaseColumns._ID,
                "address",
                "body",
                "read"
        };
        String where = "date > ? and read = ?";
        // 只查询最近10分钟内的未读短信
        String timeMSToSEC = ""
                + (System.currentTimeMillis() - 600000L);
        // The date column is in milliseconds, so the cutoff is now minus 600000. For example, a
        // current time of 1,000,000 gives a cutoff of 400,000.
        String[] selectionArgs = new String[]{
                timeMSToSEC,
                "0"
        };
        // Rows are sorted newest first, so only the most recent unread message is read below.
        @SuppressWarnings("deprecation")
        Cursor cursor = activity.managedQuery(inboxUri, projection, where, selectionArgs,
                "date desc");

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            int bodyColumn = cursor.getColumnIndex("body");
            String body = cursor.getString(bodyColumn);
            // If the body holds no six-digit run, null is what gets set into the field.
            smsContent = getyzm(body, 6);
            verifyText.setText(smsContent);
        }

        closeCursor(cursor);
    }

    private void closeCursor(Cursor cursor) {
        try {
            // The cursor is closed only below SDK 14. A null cursor throws here, and that
            // exception is only logged.
            if (!cursor.isClosed() && Build.VERSION.SDK_INT < 14) {
                cursor.close();
            }
        } catch (Exception e) {
            LogUtil.e("SmsContent", "closeCursor(), exception = " + e);
        }
    }

    private String getyzm(String message, int formatlen) {
        // The lookarounds demand exactly six digits with no digit on either side. "code 123456."
        // yields 123456, while "1234567" yields nothing.
        String pattern = "(?<![0-9])([0-9]{" + formatlen + "})(?![0-9])";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(message);

        if (m.find()) {
            return m.group(0);
        }
        return null;
    }
}
