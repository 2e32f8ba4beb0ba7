package com.brirevan.common.http;

import android.content.Context;

import com.brirevan.common.R;
import com.brirevan.http.bean.CodeWapper;

/**
 * 错误码对应的提示文字
 */
public class ErrorCodeDescribe {

    public static String getDescribe(Context context, CodeWapper codeWapper) {
        if (codeWapper == null) {
            return context.getString(R.string.common_error_network);
        }
        switch (codeWapper.code) {
            case ErrorCode.NETWORK_ERROR:
                return context.getString(R.string.common_error_network);
            case ErrorCode.NETWORK_TIMEOUT:
                return context.getString(R.string.common_error_timeout);
            case ErrorCode.DATA_ERROR:
                return context.getString(R.string.common_error_data);
            case ErrorCode.DATABASE_ERROR:
                return context.getString(R.string.common_error_database);
            default:
                return context.getString(R.string.common_error_code, codeWapper.code);
        }
    }
}
