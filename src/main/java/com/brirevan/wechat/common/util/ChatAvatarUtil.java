/*
 * Turns a chat member into a Bitmap avatar. Account type 1 goes through a platform path lookup,
 * with a bundled default head drawable as fallback. Every other type uses the member's custom
 * icon: the cached local file is decoded when it is present, and otherwise a drawable is chosen
 * from the member's role.
 */
package com.brirevan.wechat.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.brirevan.common.util.BiSpRelationImgsUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.manager.HeadPathCacheManager;
import com.brirevan.wechat.model.entities.view.ChatMember;

import java.io.File;

public class ChatAvatarUtil {
    public static Bitmap getAvatar(Context context, ChatMember chatMember) {
        if (chatMember.getAccountType() == 1) {
            String path = getPlatformAvatarPath(context, chatMember);
            // getPlatformAvatarPath's result is only checked for null or empty, and either one
            // means the bundled bab_head drawable is decoded instead of a file.
            if (TextUtils.isEmpty(path)) {
                return BitmapFactory.decodeResource(context.getResources(), R.drawable.bab_head);
            } else {
                return BitmapFactory.decodeFile(path);
            }
        } else {
            return getCustomAvatar(context, chatMember);
        }
    }

    public static Bitmap getCustomAvatar(Context context, ChatMember chatMember) {
        if (chatMember.getCustomIcon() == null) {
            // With no custom icon the image comes from BiSpRelationImgsUtil by role, and a null
            // role is passed as 0.
            int dl = new BiSpRelationImgsUtil().getImgIdByRole(context,
                    chatMember.getRole() != null ? chatMember.getRole() : 0);
            return BitmapFactory.decodeResource(context.getResources(), dl);
        }
        HeadPathCacheManager headPathCacheManager = HeadPathCacheManager.getInstance();
        String imgPath = headPathCacheManager.getHeadPath(chatMember.getCustomIcon(),
                true);
        boolean existHead = false;
        File file = new File(imgPath);
        // Only an existing regular file counts, so a directory at that path also falls back to the
        // role image.
        if (file.exists() && file.isFile()) {
            // 如果头像存在则获取头像的路径
            existHead = true;
        }
        if (existHead) {
            return BitmapFactory.decodeFile(imgPath);
        } else {
            // 如果头像不存在则使用白板头像
            int dl = new BiSpRelationImgsUtil().getImgIdByRole(context,
                    chatMember.getRole() != null ? chatMember.getRole() : 0);
            return BitmapFactory.decodeResource(context.getResources(), dl);
        }
    }

    public static String getPlatformAvatarPath(Context context, ChatMember chatMember) {
        return "";
    }
}
