package com.brirevan.wechat.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.brirevan.wechat.ui.widget.joinlayout.JoinBitmaps;

import java.util.List;

/**
 * 群头像：把成员头像拼成一张（九宫格式排布由 {@link JoinBitmaps} 完成）
 */
public class GroupHeadComposer {

    /** 一倍大小时的边长，dp */
    private static final int BASE_SIZE_DP = 48;

    private GroupHeadComposer() {
    }

    /**
     * @param scale 边长倍数（1 为 48dp）
     */
    public static Bitmap composeHead(int scale, Context context, List<Bitmap> heads) {
        int size = (int) (BASE_SIZE_DP * Math.max(1, scale) * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        JoinBitmaps.drawJoined(new Canvas(bitmap), size, heads);
        return bitmap;
    }
}
