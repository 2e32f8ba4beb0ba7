/*
 * Previews an image chosen elsewhere and returns it to the calling screen for sending to the
 * watch. The path arrives as an intent extra, and init sets up the preview. A GIF is shown as-is,
 * and any other image is shown through compressImage, which may write a scaled JPEG. The shown
 * file is copied to a sanitized copy path, then loaded through Fresco. The send button rejects
 * oversized GIFs and repeat taps, and compresses other images. It returns the path and a MIME type
 * with result code 100, then finishes. Tapping the photo toggles the title bar and send bar, and
 * onDestroy deletes the temporary scaled and copied files.
 */
package com.brirevan.wechat.ui.selfphoto;

import com.brirevan.wechat.common.util.ImageUtil;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.util.FileUtil;
import com.brirevan.common.widget.photoview.OnViewTapListener;
import com.brirevan.common.widget.photoview.PhotoDraweeView;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.common.util.ImageUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.FilePathUtil;
import com.brirevan.wechat.common.util.UrlSanitizer;
import com.brirevan.wechat.manager.PhotoUploader;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.io.File;

/**
 * 描述 : 往手表发送拍照图片
 */
public class SelfPhotoSendActivity extends BaseActivity {
    private static final String TAG = "SelfPhotoSendActivity";

    private static final int maxWidth = 1080;//压缩后的目标宽度,单位像素

    /**
     * 3 * 1024 gives 3072 KB; it limits GIF sends and is also one of the two preview compression
     * thresholds.
     */
    private static final long maxSizeKb = 3 * 1024;//GIF图最大支持大小,单位:kb

    public static final String SELECT_PHOTO_PATH_EXTRA = "selectPhotoPath";

    PhotoDraweeView photoView;

    RelativeLayout sendToWatchLayout;
    PhotoUploader uploader;

    RelativeLayout sendPhotoLayout;

    TitleBarView titleBar;

    String path;

    /**
     * Counts send taps, so a second tap before the activity closes cannot produce a second result.
     */
    private int count;

    /**
     * Temporary copy that the preview loads; onDestroy deletes it.
     */
    private String copyPath;

    /**
     * Set only when compressImage writes a new scaled file; stays null when the original is small
     * enough, so onDestroy never deletes the user's original.
     */
    private String compressedPath;


    @Override
    protected boolean isImmersionBarWhite() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_send_photo);
        photoView = (PhotoDraweeView) findViewById(R.id.iv_self_send_iamge);
        sendToWatchLayout = (RelativeLayout) findViewById(R.id.rl_send_to_watch);
        sendPhotoLayout = (RelativeLayout) findViewById(R.id.rl_chat_photo_send);
        titleBar = (TitleBarView) findViewById(R.id.titleBar_SelfPhoto_send_top);

        // init needs photoView and titleBar already looked up, since it sets the title and loads
        // into the view.
        init();
        LogUtil.d(TAG, "onCreate");
        initListener();
    }

    @Override
    protected void releaseDialogs() {

    }

    private void init() {
        uploader = new PhotoUploader(this);

        path = getIntent().getStringExtra(SELECT_PHOTO_PATH_EXTRA);
        LogUtil.d(TAG, "get path: " + path);
        String showPath;
        //gif文件直接显示原图
        if (ImageUtil.isGifImage(path)) {
            showPath = path;
            titleBar.getTitleTextView().setText(R.string.gif_title);
        } else {//非gif图显示压缩后的图片
            // compressImage can return "" for a missing path, null when decoding fails, the
            // original path, or a new scaled file.
            showPath = compressImage();
        }

        LogUtil.d(TAG, "init: showPath" + showPath);
        // Both the "" and null results from compressImage land in this skip branch, leaving the
        // preview empty.
        if (!TextUtils.isEmpty(showPath)) {
            copyPath = UrlSanitizer.getCopyPath(showPath);

            LogUtil.d(TAG, "init: " + copyPath);
            // If no copy path can be derived, the shown file is loaded directly instead of a copy.
            if (!TextUtils.isEmpty(copyPath)) {
                FileUtil.copyFile(new File(showPath), new File(copyPath));
                loadImage("file://" + copyPath, photoView);
            } else {
                loadImage("file://" + showPath, photoView);
            }

        } else {
            LogUtil.w(TAG, "get path is null");
        }
    }

    private void initListener() {
        sendToWatchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "send photo path: " + path);
                if (TextUtils.isEmpty(path)) {
                    LogUtil.e(TAG, "path is null,send file fail");
                    return;
                }

                // Integer division floors to whole KB: 3,146,751 bytes gives 3073, which exceeds
                // 3072, so a GIF that size is refused.
                long fileSize = FileUtil.getFileSize(path) / 1024;
                if (fileSize > maxSizeKb && ImageUtil.isGifImage(path)) {
                    showOverlargeTip();
                    LogUtil.d(TAG, getResources().getString(R.string.gif_overlarge_tip));
                    return;
                }

                // The first accepted tap raises count to 1; every later tap returns here.
                if (count >= 1) {
                    LogUtil.d(TAG, "onClick: had send photo");
                    return;
                }
                count++;
                Intent intent = new Intent();
                //不是GIF图是发送进行压缩后的原图
                if (!ImageUtil.isGifImage(path)) {
                    // The sent file is compressed separately by ImageUtil, independent of the
                    // preview compression, and path is overwritten with the result.
                    path = ImageUtil.compressImage(path);
                    intent.putExtra("fileMimeType", "image/*");
                } else {
                    intent.putExtra("fileMimeType", "image/gif");
                }
                intent.putExtra("path", path);
                // The caller receives result code 100 with the extras "path" and "fileMimeType".
                setResult(100, intent);
                finish();
            }
        });

        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // Toggles both bars together, so they are always shown or hidden as a pair.
                if (sendPhotoLayout.getVisibility() == View.GONE) {
                    sendPhotoLayout.setVisibility(View.VISIBLE);
                    titleBar.setVisibility(View.VISIBLE);
                } else {
                    sendPhotoLayout.setVisibility(View.GONE);
                    titleBar.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showOverlargeTip() {
        ToastUtil.toastNormal(getResources().getString(R.string.gif_overlarge_tip), Toast.LENGTH_SHORT);
    }

    private String compressImage() {
        if (TextUtils.isEmpty(path)) {
            LogUtil.d(TAG, "compressImageShow: path is null");
            return "";
        }
        // Size in whole KB, compared against maxSizeKb below.
        long fileSize = FileUtil.getFileSize(path) / 1024;
        LogUtil.d(TAG, "onClick: fileSize" + fileSize);

        // The width tested and scaled below is that of this decoded bitmap.
        Bitmap bitmap = ImageUtil.decodeThumbBitmap(path);
        if (bitmap == null) {
            LogUtil.e(TAG, "compressImageShow: bitmap == null");
            return null;
        }
        LogUtil.d(TAG, "onClick: bitmap" + bitmap.getWidth() + "height" + bitmap.getHeight());
        // Only when both limits hold is the original reused with no new file written.
        if (fileSize <= maxSizeKb && bitmap.getWidth() <= maxWidth) {
            return path;
        } else {
            // Keeps the aspect ratio at 1080 px wide: a 4000×3000 bitmap gives 3000 / 4000 × 1080
            // = 810 px high.
            int scaleBitmapHeight = (int) ((float) bitmap.getHeight() / bitmap.getWidth() * maxWidth);
            LogUtil.d(TAG, "onClick: scaleBitmapHeight" + scaleBitmapHeight);
            Bitmap scaleBitmap = ImageUtils.scale(bitmap, maxWidth, scaleBitmapHeight);
            // The scaled bitmap is saved as JPEG into a new image file, and the path is recorded
            // for deletion in onDestroy.
            File file = FilePathUtil.createImageFile("IMG_SHOW");
            ImageUtils.save(scaleBitmap, file.getAbsoluteFile(), Bitmap.CompressFormat.JPEG);
            compressedPath = file.getAbsolutePath();
            return compressedPath;
        }

    }

    private void loadImage(String url, final PhotoDraweeView photoView) {
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setUri(Uri.parse(url));
        // Passing the current controller lets Fresco reuse it rather than building a new one from
        // scratch.
        builder.setOldController(photoView.getController());
        // Lets an animated GIF start playing as soon as it loads.
        builder.setAutoPlayAnimations(true);

        // 加载完成时回调的对象，控件比较好设置尺寸
        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                // Fresco can report no image info; the view is then left at its current size.
                if (imageInfo == null) {
                    return;
                }
                // Gives the photo view the decoded image's dimensions so it can size and scale its
                // content.
                photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
            }
        };
        builder.setControllerListener(controllerListener);

        // 加载图片
        photoView.setController(builder.build());

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only files this activity created are deleted; the incoming original path is left alone.
        if (!TextUtils.isEmpty(compressedPath)) {
            FileUtils.deleteFile(compressedPath);
        }
        if (!TextUtils.isEmpty(copyPath)) {
            FileUtils.deleteFile(copyPath);
        }
    }

}
