/*
 * Groups dialog kind codes and dialog visibility states as constants nested in annotation types,
 * which callers reference by name.
 */
package com.brirevan.wechat.common;

/**
 * 聊天摘要相关
 *
 */
public interface DialogConstants {

    @interface DialogType {

        int GROUP = 0;

        int SINGLE = 1;

        int UNKNOWN = -1;

        int XTC_OFFICE_MSG_ENTRANCE = -2;
    }

    @interface State {

        int INVISIBLE = 1;

        int VISIBLE = 2;

    }

}
