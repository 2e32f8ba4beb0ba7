package com.brirevan.common.util;

import android.content.Context;

import com.brirevan.common.R;

/**
 * 聊天成员没有头像时按身份给默认头像：0 为孩子（手表），1 为老师，其它为家人或好友
 */
public class BiSpRelationImgsUtil {

    public int getImgIdByRole(Context context, int role) {
        switch (role) {
            case 0:
                return R.drawable.bab_head_30k;
            case 1:
                return R.drawable.avatar_img_teacher_default;
            default:
                return R.drawable.avatar_img_friend_default;
        }
    }
}
