package com.brirevan.wechat.ui.mediabrowse;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.net.Uri;

import com.brirevan.common.widget.photoview.PhotoDraweeView;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.model.entities.view.PhotoMsg;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.File;

/**
 * Loads a chat photo from a local file into the zoomable browse view: animated images play, and
 * once the image is decoded its size is handed to the view so zooming starts from the fitted size.
 */
public final class PhotoLoadUtil {

    private static final String TAG = "PhotoLoadUtil";

    private PhotoLoadUtil() {
    }

    public static void loadChatPhoto(Activity activity, String filePath, final PhotoDraweeView photoView, PhotoMsg item) {
        if (activity == null || activity.isFinishing() || photoView == null || filePath == null) {
            return;
        }
        Uri uri = filePath.startsWith("http") || filePath.startsWith("file:")
                ? Uri.parse(filePath) : Uri.fromFile(new File(filePath));
        LogUtil.d(TAG, "loadChatPhoto: " + uri + (item != null ? " msgId=" + item.getMsgId() : ""));
        photoView.setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setOldController(photoView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (imageInfo != null) {
                            photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        LogUtil.w(TAG, "loadChatPhoto failed: " + throwable);
                    }
                })
                .build());
    }
}
