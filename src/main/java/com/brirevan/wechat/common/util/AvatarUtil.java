package com.brirevan.wechat.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.util.WatchHeadUtils;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.data.fresco.FrescoUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.manager.HeadPathCacheManager;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 聊天条目的圆形头像：自己（老师）的头像文件，或手表（学生）的头像
 */
public class AvatarUtil {

    private AvatarUtil() {
    }

    /**
     * 当前登录账号的头像（本地头像文件），没有时为老师默认头像
     */
    public static void loadAvatarFromPath(Context context, SimpleDraweeView view) {
        String path = HeadPathCacheManager.getInstance().getHeadPath(AccountInfoApi.getMobileId(context), false);
        load(view, path, R.drawable.avatar_img_teacher_default);
    }

    /**
     * 手表账号的头像，没有时为学生默认头像
     */
    public static void loadDialogAvatar(Context context, Long imAccountId, SimpleDraweeView view) {
        String path = WatchHeadUtils.getAvatarPathByImDialogId(context, imAccountId);
        load(view, path, R.drawable.avatar_img_friend_default);
    }

    private static void load(SimpleDraweeView view, String path, int defaultRes) {
        if (TextUtils.isEmpty(path)) {
            FrescoUtil.with(view).setAsCircle().load(defaultRes);
        } else {
            FrescoUtil.with(view).setAsCircle().load(path.contains("://") ? path : "file://" + path);
        }
    }
}
