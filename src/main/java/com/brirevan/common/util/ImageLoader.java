package com.brirevan.common.util;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * 用 Fresco 载入图片；网络、本地文件、资源都先转成 Fresco 认识的地址
 */
public class ImageLoader {

    /**
     * 本地文件路径转 file:// 地址
     */
    public static String getLocalFileLoadPath(String path) {
        return "file://" + path;
    }

    /**
     * 图片资源转 res:/// 地址
     */
    public static String getImageResLoadPath(int resId) {
        return "res:///" + resId;
    }

    /**
     * 载入图片（含动图，自动播放）
     */
    public static void loadNetImage(String url, SimpleDraweeView view) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setController(null);
            return;
        }
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }

    /**
     * 载入本地视频的首帧作为封面，载入前显示占位图
     */
    public static void loadVideoCover(String videoPath, SimpleDraweeView view, int placeholderRes,
                                      ControllerListener<ImageInfo> listener) {
        if (view == null) {
            return;
        }
        view.getHierarchy().setPlaceholderImage(placeholderRes);
        if (TextUtils.isEmpty(videoPath)) {
            view.setController(null);
            return;
        }
        Uri uri = videoPath.contains("://") ? Uri.parse(videoPath) : Uri.parse(getLocalFileLoadPath(videoPath));
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(listener)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }
}
