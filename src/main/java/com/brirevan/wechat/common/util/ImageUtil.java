/*
 * Static image helpers for the chat module: Fresco loading into SimpleDraweeView at a height
 * clamped to 50–180dp, bitmap sampling, compression and JPEG saving, mapping picked images from an
 * Intent to file Uris through MediaStore, Fresco disk-cache lookup, copying videos to DCIM, and
 * GIF detection. compressImage builds on isGifImage and decodeThumbBitmap, and loadBitmap hands
 * cropping to setImageFocus using FocusPosition values. The class keeps no mutable state. The
 * Fresco methods need Fresco to be initialized first, and the methods that change layout
 * parameters must run on the main thread, as all Android view changes must.
 */
package com.brirevan.wechat.common.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.brirevan.common.util.FileUtil;
import com.brirevan.component.core.Router;
import com.brirevan.data.common.util.ImageUtils;
import com.brirevan.data.fresco.FrescoUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.widget.phone.stickyHeaderList.util.SizeConvertUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.util.Locale;

/**
 * 图片工具类
 */
public class ImageUtil {


    private static final String TAG = "ImageUtil";

    // 图片最大宽度
    private static final int MAX_IMAGE_WIDTH = 1080;

    /**
     * The limit is in kilobytes, i.e. 3 MB. compressImage compares it with the byte size divided
     * by 1024, so a 3,500,000-byte file (3417 KB) is over it.
     */
    public static final long MAX_FILE_SIZE_KB = 3072L;

    public static final String MIME_IMAGE_ANY = "image/*";

    public static final String MIME_GIF = "image/gif";

    public static final String GIF_EXTENSION = ".gif";

    public static final String FILE_URI_PREFIX = "file://";

    /**
     * 判断是否为透明色
     */
    public static boolean isTransparentAt(Bitmap bitmap, float x, float y) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Coordinates outside the bitmap count as not transparent.
        if (x < 0 || x >= width || y < 0 || y >= height) {
            return false;
        }
        // The int cast truncates, so (2.9, 0.5) reads pixel (2, 0). Only alpha 0 counts as
        // transparent; alpha 1 is already opaque.
        int touchedRGB = bitmap.getPixel((int)x, (int)y);
        if (Color.alpha(touchedRGB) == 0) {
            return true;
        }

        return false;
    }


    /**
     * dp 转 px
     */
    public static float getSizeForLevel(Context context, int level){
        // Levels outside 0..15 fall back to 80dp. Levels 0 and 1 also give 80dp, and from level 2
        // upward each level adds 8dp, so level 5 gives 120dp and level 15 gives 200dp. The result
        // is converted to pixels.
        if (level < 0 || level > 15) {
            return SizeConvertUtil.dpTopx(context, 80);
        }

        if(level > 1)
            return SizeConvertUtil.dpTopx(context, 80 + level * 8);
        else
            return SizeConvertUtil.dpTopx(context, 80);
    }

    /**
     * 转换字体大小和对用手机尺寸的dp
     */
    public static float convertDimension(int unit, float size, Context context) {
        // unit is a TypedValue unit such as COMPLEX_UNIT_DIP or COMPLEX_UNIT_SP. The screen's
        // display metrics supply the density and font scale used for the conversion.
        DisplayMetrics metrics= context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(unit, size, metrics);
    }

    /**
     * 计算图片的缩放值
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        // options must already hold outWidth and outHeight, normally from a decode pass with
        // inJustDecodeBounds set.
        final int width = options.outWidth;
        int inSampleSize = 1;

        // A zero requested side means no constraint, so the image is not sampled down.
        if (reqHeight == 0 || reqWidth == 0) {
            return 1;
        }

        // Example: a 4000x3000 source with 1000x1000 requested gives heightRatio round(3.0)=3 and
        // widthRatio round(4.0)=4, so the result is 3. Rounding also means a 1400x1400 source
        // gives round(1.4)=1 and is not sampled.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will
            // guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Decodes in two passes: first bounds only, then a real decode with a sample chosen from the
     * width alone. A 4000-wide image gives 4000 / 1081 = 3, while anything up to 2161 wide gives 1
     * and decodes at full size. The max with 1 keeps the sample valid when the bounds pass leaves
     * a zero or negative width. The method returns null when the file cannot be decoded.
     */
    public static Bitmap decodeThumbBitmap(String imagePath) {
        LogUtil.d(TAG, "decodeThumbBitmapForFile: " + imagePath);
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, newOpts);
        // The sampled width stays above MAX_IMAGE_WIDTH when the original is wider, so callers
        // that compare the decoded width with the limit still rescale it.
        newOpts.inSampleSize = Math.max(1, newOpts.outWidth / (MAX_IMAGE_WIDTH + 1));
        newOpts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, newOpts);
    }


    /**
     * Sets the view to imageWidth wide and to a height that keeps the original aspect ratio,
     * clamped to 50–180dp, then loads url at exactly that size. Example: 800x600 shown 400 wide
     * gives 300 px, and if 180dp is 360 px that stays; 800x2000 gives 1000 and is cut to 360. With
     * origWidth 0 the view's current height is kept, and only a zero height becomes the maximum.
     * Unlike loadBitmap, this method replaces the whole hierarchy with the placeholder and
     * center-crop.
     */
    public static void setSelfAdaptHeightView(Activity activity, SimpleDraweeView chatImageView,
                                              com.facebook.drawee.controller.ControllerListener<com.facebook.imagepipeline.image.ImageInfo> controllerListener,
                                              int origWidth, int origHeigth, String url, int imageWidth) {
        int maxHeight = SizeConvertUtil.dpTopx(activity, 180f);
        int minHeight = SizeConvertUtil.dpTopx(activity, 50f);
        ViewGroup.LayoutParams layoutParams = chatImageView.getLayoutParams();
        layoutParams.width = imageWidth;
        if (origWidth != 0) {
            layoutParams.height = (int) ((origHeigth * imageWidth) / (float) (origWidth));
        }
        if (layoutParams.height == 0 || layoutParams.height > maxHeight) {
            layoutParams.height = maxHeight;
        }
        if (layoutParams.height < minHeight) {
            layoutParams.height = minHeight;
        }
        chatImageView.setLayoutParams(layoutParams);
        LogUtil.d(MessageFormat.format(
                "setSelfAdaptHeightView: origWidth{0}origHeight{1}imageWidth{2}{3}height{4}",
                origWidth, origHeigth, imageWidth, layoutParams.width,
                layoutParams.height));


        // The same request is prefetched into the bitmap cache and then given to the controller,
        // so both use one cache key. The resize options decode at the view's size rather than full
        // resolution.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(layoutParams.width, layoutParams.height))
                .setProgressiveRenderingEnabled(true)
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build())
                .build();
        Fresco.getImagePipeline().prefetchToBitmapCache(request, null);

        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(activity.getResources())
                .setPlaceholderImage(R.drawable.ic_chat_photo_holder_image)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).build();

        chatImageView.setHierarchy(hierarchy);

        // setOldController lets Fresco reuse the view's current controller, which helps when list
        // rows recycle views.
        chatImageView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .setControllerListener(controllerListener)
                .setOldController(chatImageView.getController())
                .build());
    }


    /**
     * 图片焦点位置
     */
    public interface FocusPosition {
        /**
         * These are the values for loadBitmap's focusPosition. TOP, CENTER and BOTTOM map to a
         * vertical focus of 0, 0.5 and 1. NONE, like any unknown value, leaves the crop unchanged.
         */
        int NONE = -1;
        int TOP = 0;
        int CENTER = 1;
        int BOTTOM = 2;
    }


    /**
     * 给chatImageView加载原图
     * @param controllerListener 请求监听
     * @param imageSize 图片尺寸信息 {原始宽度, 原始高度, 显示宽度}
     */
    public static void loadBitmap(Context context, SimpleDraweeView chatImageView,
                                  com.facebook.drawee.controller.ControllerListener<com.facebook.imagepipeline.image.ImageInfo> controllerListener,
                                  int[] imageSize, String url, int focusPosition) {
        // imageSize needs at least three entries {original width, original height, display width}.
        // Height is derived and clamped as in setSelfAdaptHeightView; {1000, 500, 600} gives 300
        // px before the clamp. The existing hierarchy is kept, and only its crop focus may change.
        int maxHeight = SizeConvertUtil.dpTopx(context, 180f);
        int minHeight = SizeConvertUtil.dpTopx(context, 50f);
        ViewGroup.LayoutParams layoutParams = chatImageView.getLayoutParams();
        layoutParams.width = imageSize[2];
        if (imageSize[0] != 0) {
            layoutParams.height = (int) (imageSize[2] * ((float) imageSize[1] / imageSize[0]));
        }
        if (layoutParams.height == 0 || layoutParams.height > maxHeight) {
            layoutParams.height = maxHeight;
        }
        if (layoutParams.height < minHeight) {
            layoutParams.height = minHeight;
        }
        chatImageView.setLayoutParams(layoutParams);
        //设置焦点
        setImageFocus(chatImageView, focusPosition);
        LogUtil.d(MessageFormat.format(
                "loadBitmap: origWidth{0}origHeight{1}imageWidth{2}{3}height{4}",
                imageSize[0], imageSize[1], imageSize[2], layoutParams.width,
                layoutParams.height));


        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(layoutParams.width, layoutParams.height))
                .setProgressiveRenderingEnabled(true)
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build())
                .build();
        Fresco.getImagePipeline().prefetchToBitmapCache(request, null);

        chatImageView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .setControllerListener(controllerListener)
                .setOldController(chatImageView.getController())
                .build());
    }

    /**
     * 设置图片焦点
     * @param position 焦点位置，取值见 FocusPosition
     */
    private static void setImageFocus(SimpleDraweeView chatImageView, int position) {
        // FocusPosition.NONE (-1) doubles as the "no change" marker held in the float. Any
        // position other than the three known ones therefore skips the hierarchy update.
        float y;
        switch (position) {
            case FocusPosition.TOP:
                y = 0f;
                break;
            case FocusPosition.CENTER:
                y = 0.5f;
                break;
            case FocusPosition.BOTTOM:
                y = 1.0f;
                break;
            default:
                y = FocusPosition.NONE;
        }
        if (y != FocusPosition.NONE) {
            GenericDraweeHierarchy hierarchy = chatImageView.getHierarchy();
            // FOCUS_CROP with focus (0, y) is in fractions of the image: y 0 keeps the top
            // visible, 0.5 the middle, 1 the bottom. x 0 is the left edge.
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
            hierarchy.setActualImageFocusPoint(new PointF(0, y));
        }
    }

    /**
     * 保存图片
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        // Missing parent directories are created first. The mkdirs result is not checked, so a
        // failure shows up only when the stream opens inside the try.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            // Always writes JPEG at quality 80, whatever extension the path has.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
            fOut.flush();
            fOut.close();
            LogUtil.d("save: success," + path);
        } catch (Exception e) {
            LogUtil.d("save: fail," + path);
        } finally {
            // The bitmap is recycled on success and failure alike, so callers must not use it
            // afterwards. Errors are only logged, and callers cannot tell whether the file was
            // written.
            bitmap.recycle();
        }
    }

    /**
     * 压缩图片并保存
     */
    public static String compressImage(String path) {
        // Returns "" for an empty path or an undecodable image. GIFs come back unchanged so their
        // animation survives, as do images within both limits. Otherwise the method returns the
        // path of a new JPEG.
        if (TextUtils.isEmpty(path)) {
            LogUtil.d("compressImageShow: path is null,path:" + path);
            return "";
        } else if (isGifImage(path)) {
            LogUtil.d("ImageUtil", "gif file, not compress");
            return path;
        }
        long fileSizeKB = FileUtil.getFileSize(path) / 1024;
        LogUtil.d("onClick: fileSize" + fileSizeKB);
        Bitmap bitmap = ImageUtil.decodeThumbBitmap(path);

        if (bitmap == null) {
            LogUtil.e("compressImageShow: bitmap == null,path:" + path);
            return "";
        }
        LogUtil.d("onClick: bitmap" + bitmap.getWidth() + "height" + bitmap.getHeight());
        //对图片进行尺寸压缩
        if (fileSizeKB > MAX_FILE_SIZE_KB || bitmap.getWidth() > MAX_IMAGE_WIDTH) {
            // The height keeps the decoded aspect ratio: a 2000x1500 decode gives 1080 * 0.75 =
            // 810. A narrower image over the size limit, such as 800 wide, still gets a target
            // width of 1080.
            int scaleBitmapHeight = (int) (MAX_IMAGE_WIDTH * (bitmap.getHeight() / (float) bitmap.getWidth()));
            LogUtil.d("onClick: scaleBitmapHeight" + scaleBitmapHeight);
            Bitmap newBitmap = ImageUtils.scale(
                    bitmap, MAX_IMAGE_WIDTH, scaleBitmapHeight);
            // The output goes to a new file from MediaFileUtil.createFile with "IMG_SEND". The
            // input file is left in place.
            File toFile = MediaFileUtil.createFile("IMG_SEND").getAbsoluteFile();
            ImageUtils.save(newBitmap, toFile, Bitmap.CompressFormat.JPEG);
            return toFile.getAbsolutePath();
        }

        return path;
    }

    /**
     * 获取选择图片资源的Uri
     * <p>
     * 需要处理 根据 Build.VERSION.SDK_INT 不同，获取到的 imageUri 不同的情况
     * </p>
     */
    public static Uri getUriFromIntent(Context context, Intent data) {
        // Returns null when the Intent has no data, and the Uri unchanged before KitKat. Otherwise
        // it returns a file Uri when MediaStore yields a path, and falls back to the original Uri
        // when it does not.
        Uri imageUri = data.getData();
        if (imageUri != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 大于等于4.4
                String docId;
                String imagePath = null;
                if (DocumentsContract.isDocumentUri(context, imageUri)) { // 如果是Document类型的Uri，则通过document id 处理
                    docId = DocumentsContract.getDocumentId(imageUri); // Document类型的Uri，则通过document id 处理
                    if ("com.android.providers.media.documents".equals(imageUri
                            .getAuthority())) {

                        // Media document ids have the form "image:42"; the part after the colon
                        // becomes the selection "_id=42" against external images.
                        String id = docId.split(":")[1]; // 解析出数字格式的id
                        String selection = "_id=" + id;
                        imagePath = getImagePath(
                                context,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                selection);
                    } else if ("com.android.providers.downloads.documents"
                            .equals(imageUri.getAuthority())) {

                        // A non-numeric downloads document id (e.g. "raw:..." or "msf:12") leaves
                        // imagePath null, so the original Uri is returned.
                        try {
                            Uri contentUri = ContentUris.withAppendedId(
                                    Uri.parse("content://downloads/public_downloads"),
                                    Long.parseLong(docId));
                            imagePath = getImagePath(context, contentUri, null);
                        } catch (NumberFormatException e) {
                            LogUtil.e(TAG, "getUriFromIntent: " + e);
                        }
                    }
                } else if ("content".equalsIgnoreCase(imageUri.getScheme())) {

                    // Content Uris and all other schemes are queried directly, with no selection.
                    imagePath = getImagePath(context, imageUri, null);
                } else {
                    // 通过Media Store方式
                    imagePath = getImagePath(context, imageUri, null);
                }

                //通过查询Media Store数据库 获取到Uri
                if (imagePath == null) {
                    return imageUri;
                } else {

                    return Uri.fromFile(new File(imagePath));
                }
            } else {
                return imageUri;
            }
        } else {
            return null;
        }
    }


    /**
     * 通过查询Media Store数据库，获取图片实际的文件路径
     */
    public static String getImagePath(Context context, Uri uri, String selection) {
        // Reads the DATA column of the first matching row only. No row, a null cursor or an
        // IllegalStateException all leave null. The finally block closes the cursor on every path.
        String path = null;
        Cursor cursor=null;
        try {
             cursor = context.getContentResolver().query(uri, null, selection, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {

                    path = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                }
            }
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, "getImagePath: "+e);
        }finally {
            if(cursor!=null)
                cursor.close();
        }
        return path;
    }

    /**
     * 获取图片缓存文件路径
     */
    public static String getCachedFilePath(String url) {
        // Builds the encoded cache key Fresco would use for this URL, with a null caller context,
        // and checks the main disk cache. Returns the backing file's absolute path, or "" for an
        // empty URL or an uncached image.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        ImageRequest request = ImageRequest.fromUri(url);
        CacheKey cacheKey =
                DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(
                        request,
                        null);

        // 缓存中是否存在该图片
        if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
            // 获取缓存资源
            BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);

            if (null != resource) {
                // The cast relies on the main disk cache returning file-backed resources.
                File cacheFile = ((FileBinaryResource) resource).getFile();
                String filePath = cacheFile.getAbsolutePath();
                return filePath;
            }
        }
        return "";
    }

    /**
     * 复制文件到指定地址
     * @param videoSrcPath 原视频文件地址
     * @param videoName 显示名称
     * @param context 上下文
     * @return 是否复制成功，如果已存在则也返回 true
     */
    public static boolean copyVideoToDcim(String videoSrcPath, String videoName, Context context) {


        // ".mp4" is appended to the name whatever the source format is.
        String targetPath = MediaFileUtil.getDcimPath(context) + videoName + ".mp4";  //目标文件路径

        boolean isSuccess;
        // An existing file with the target name counts as success and its content is not compared.
        // The media-scan broadcast after the branch is sent even when the copy fails.
        if (!FileUtil.isFileExists(targetPath)) { // 判断文件是否存在
            LogUtil.d(TAG, "file is not exist,do copy.");
            //文件不存在再copy
            isSuccess = MediaFileUtil.copyFile(videoSrcPath, targetPath);
        }else{  //文件已经存在
            LogUtil.d(TAG, "video file is exist in DCIM.");
            isSuccess=true;
        }


        //通知相册添加视频
        context.getApplicationContext().sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(
                targetPath))));

        LogUtil.i(TAG, String.format(Locale.getDefault(), " new  path:%s , old path:%s  is success:%s",
                targetPath, videoSrcPath, isSuccess));
        return isSuccess;
    }

    /**
     * 通过 mime 类型和 文件结尾两种方式综合判断是否时gif图片，以避免文件后缀更改为 .jpg，但实际上是gif图片的情况
     */
    public static boolean isGifImage(String path) {
        // The extension test runs first and short-circuits, so the file header is read only for
        // paths that do not end in ".gif".
        return isGifByExtension(path) || isGifByMimeType(path);
    }

    //判断gif图片类型
    public static boolean isGifByMimeType(String path) {
        // A bounds-only decode reads just the header and allocates no pixels. outMimeType stays
        // empty for a missing or unreadable file, which gives false.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String outMimeType = options.outMimeType;
        if (TextUtils.isEmpty(outMimeType)) { // 没有 outMimeType
            return false;
        } else {
            return outMimeType.equals(MIME_GIF);
        }
    }

    //根据扩展名判断gif类型
    public static boolean isGifByExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // The match is case-sensitive, so "a.GIF" fails here and depends on the MIME check.
        return path.endsWith(GIF_EXTENSION);
    }

    public static Bitmap decodeByteArray(byte[] bs) {
        // Decodes the whole array and returns null if the bytes are not an image. bs must not be
        // null, because its length is read.
        return BitmapFactory.decodeByteArray(bs, 0, bs.length);
    }

    /**
     * 加载圆形头像
     */
    public static void loadCircleAvatar(SimpleDraweeView view, String url) {
        // The placeholder comes from the application context returned by Router, not from the
        // view's context, and uses FOCUS_CROP.
        Context context = Router.getApplicationContext();
        FrescoUtil.with(view)
                .setAsCircle()
                .setPlaceHolderImage(
                        context.getResources().getDrawable(R.drawable.bab_head_30k),
                        ScalingUtils.ScaleType.FOCUS_CROP)
                .load(url);
    }

    /**
     * Same circular load as loadCircleAvatar, but with the teacher default placeholder.
     */
    public static void loadTeacherAvatar(SimpleDraweeView view, String url) {
        Context context = Router.getApplicationContext();
        FrescoUtil.with(view)
                .setAsCircle()
                .setPlaceHolderImage(
                        context.getResources().getDrawable(R.drawable.avatar_img_teacher_default),
                        ScalingUtils.ScaleType.FOCUS_CROP  // 裁剪方式
                )
                .load(url);
    }


    /**
     * Circular head picture with the baby-head placeholder, for the first (own) entry of a list;
     * same cropping as {@link #loadCircleAvatar}, failure also shows the placeholder.
     */
    public static void loadHeadAvatar(SimpleDraweeView view, String url) {
        Context context = Router.getApplicationContext();
        FrescoUtil.with(view)
                .setAsCircle()
                .setFailureImage(context.getResources().getDrawable(R.drawable.bab_head_30k),
                        ScalingUtils.ScaleType.FOCUS_CROP)
                .setPlaceHolderImage(context.getResources().getDrawable(R.drawable.bab_head_30k),
                        ScalingUtils.ScaleType.FOCUS_CROP)
                .load(url);
    }
}
