/*
 * Sends a photo message from the device. It writes a scaled WEBP preview, stores a new DialogMsg
 * built by the photo strategy, asks the cloud API for an upload token, uploads the image and
 * writes the outcome back into the stored message. Control runs from uploadPhoto or
 * requestThumbnailUpload to requestUploadToken, startUpload, uploadMedia and onUploadFinished,
 * with the PhotoMsg and its DialogMsg carried through the callbacks. The row is inserted before
 * any network call, and later steps update that same row: status 3 after a token or upload
 * failure, 1 after a successful upload. On success the view gets sendPhotoDirect with the parsed
 * message; on failure it gets hidePhotoMsg.
 */
package com.brirevan.wechat.presenter.impl;

import com.brirevan.wechat.common.util.ImageUtil;
import com.brirevan.wechat.common.ChatMsgType;
import com.brirevan.wechat.statistics.ChatBehaviorReporter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.brirevan.common.base.BasePresenter;
import com.brirevan.component.api.icloud.ICloudApi;
import com.brirevan.component.api.icloud.bean.NetThumbnailBean;
import com.brirevan.component.api.icloud.bean.ThumbnailFormat;
import com.brirevan.component.api.icloud.callback.OnUpLoadListener;
import com.brirevan.component.api.icloud.callback.OnUpLoadThumbTokenListener;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.common.util.ImageUtils;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.watch.util.UuidUtil;
import com.brirevan.wechat.view.IChatPhotoUploadView;
import com.brirevan.wechat.common.util.ChatFileUtil;
import com.brirevan.wechat.common.util.ChatImageUtil;
import com.brirevan.wechat.common.util.MsgUtil;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.manager.chatmsgcommand.StrategyPhotoTypeMsg;
import com.brirevan.wechat.manager.chatmsgcommand.ChatStrategyManager;
import com.brirevan.wechat.manager.chatmsgcommand.StrategyPhotoTypeMsg;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.net.CloudFileResource;
import com.brirevan.wechat.model.entities.view.PhotoMsg;
import com.brirevan.wechat.model.entities.view.TextMessage;
import com.brirevan.wechat.model.imodel.IDialogMsgService;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.widget.phone.stickyHeaderList.util.SizeConvertUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class ChatPhotoUploadPresenter extends BasePresenter<IChatPhotoUploadView> {

    private static final String TAG = "ChatPhotoUploadPresenter";

    /**
     * Target preview width in dp. createSmallPhoto converts it to pixels and derives the height
     * from the source aspect ratio.
     */
    private static final int thumbWidthDp = 101;
    private static final int thumbHeightDp = 180;
    private final IDialogMsgService mDialogMsgService;
    /**
     * Photo strategy fetched once here, used to build the stored message and to refresh it from
     * the token response.
     */
    private final StrategyPhotoTypeMsg photoCommand;

    ChatPhotoUploadPresenter(IChatPhotoUploadView iView) {
        super(iView);
        mDialogMsgService
                = DialogMsgServiceImpl.getService(mApplicationContext);
        // The cast requires the factory to return a StrategyPhotoTypeMsg for type 6; any other type
        // throws ClassCastException here.
        photoCommand = (StrategyPhotoTypeMsg) ChatStrategyManager
                .getInstance().getStrategyByMsgType(ChatMsgType.MsgType.PHOTO);
    }

    /**
     * 创建图片消息并请求上传Token
     */
    void uploadPhoto(final String localUrl, Long currentDialogId, final boolean isSingleChat,
                     String mimeType) {

        // The preview is made first, from the original file; for a GIF the original path is reused
        // as the small photo.
        String smallPhotoPath = createSmallPhoto(localUrl);
        LogUtil.d(TAG, "photosmallPath: " + smallPhotoPath);
        final PhotoMsg photoMsg = new PhotoMsg();
        photoMsg.setLocalPhotoPath(localUrl);
        photoMsg.setLocalSmallPhotoPath(smallPhotoPath);
        // Only the header is decoded to read the width and height, which go into the
        // CloudFileResource attached to the message.
        BitmapFactory.Options bitmapOptions = readImageBounds(localUrl);
        LogUtil.d(TAG, "uploadPhoto: " + bitmapOptions.outWidth + "hight" + bitmapOptions.outHeight);

        CloudFileResource cloudFileResource = new CloudFileResource();
        cloudFileResource.setWidth(bitmapOptions.outWidth);
        cloudFileResource.setHeight(bitmapOptions.outHeight);

        photoMsg.setSource(cloudFileResource);
        photoMsg.setMimeType(mimeType);
        final DialogMsg photoDialogMsg =
                photoCommand.buildDialogMsg(
                        mApplicationContext, photoMsg,
                        currentDialogId, isSingleChat);
        if (null == photoDialogMsg) {
            LogUtil.e(TAG, "photoDialogMsg is null,stop getTokenToUpload photo file");
            return;
        }
        // The row is inserted before the token request, so the later callbacks update an existing
        // row rather than create one.
        mDialogMsgService.insertDialogMsg(photoDialogMsg);
        // The format is built from the original local file, not the preview. currentDialogId is
        // unboxed here, so it must not be null.
        ThumbnailFormat thumbFormat =
                buildThumbnailFormat(localUrl, currentDialogId.longValue(), isSingleChat);
        if (thumbFormat == null) {
            LogUtil.w(TAG, "thumbnailFormat == null");
            return;
        }

        requestUploadToken(photoMsg, photoDialogMsg, thumbFormat);
    }

    /**
     * Re-runs the token and upload steps for a photo message already stored, found by the PhotoMsg
     * id, and uses the given thumbnail path for the format. An empty path does nothing.
     */
    void requestThumbnailUpload(String thumbnailPath, PhotoMsg photoMsg, long msgDestId, boolean isSingleChat) {
        if (TextUtils.isEmpty(thumbnailPath)) {
            return;
        }

        DialogMsg dialogMsg = mDialogMsgService.findMessageById(photoMsg.getMsgId());
        ThumbnailFormat format = buildThumbnailFormat(thumbnailPath, msgDestId, isSingleChat);
        if (format == null) {
            LogUtil.w(TAG, "thumbnailFormat == null");
            return;
        }

        requestUploadToken(photoMsg, dialogMsg, format);
    }

    /**
     * On success, the photo strategy merges the returned thumbnail data into a PhotoMsg that
     * carries the token startUpload needs; a null success body is ignored. On failure, the row is
     * stored with status 3 and the view hides the photo message.
     */
    private void requestUploadToken(final PhotoMsg photoMsg, final DialogMsg photoDialogMsg,
                                    ThumbnailFormat thumbFormat) {
        ICloudApi.getUploadSelfPhotoToken(mApplicationContext, thumbFormat,
                new OnUpLoadThumbTokenListener() {
                    @Override
                    public void onSuccess(NetThumbnailBean netThumbnailBean) {
                        if(netThumbnailBean == null){
                            return;
                        }
                        LogUtil.d("getUploadSelfPhotoToken",
                                "onSuccess: " + netThumbnailBean.toString());
                        final PhotoMsg uploadingPhotoMsg =
                                photoCommand.updateFromThumbnail(photoMsg, netThumbnailBean);
                        LogUtil.d(TAG, "onSuccess: " + uploadingPhotoMsg.toString());
                        startUpload(uploadingPhotoMsg, photoDialogMsg);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        LogUtil.w(errorMsg);
                        photoDialogMsg.setMsgStatus(3);
                        boolean result = mDialogMsgService.updateDialogMsg(photoDialogMsg);
                        LogUtil.d(TAG, "get upload token fail.update dialog msg:" + result);
                        if (mIView == null) {
                            return;
                        }
                        mIView.hidePhotoMsg();
                    }
                });
    }

    /**
     * 获取上传token所需的缩略图格式
     */
    private ThumbnailFormat buildThumbnailFormat(String localThumbnailPath, long msgDestId,
                                                 boolean isSingleChat) {
        // An empty path yields null, which both callers treat as a reason to stop before any token
        // request.
        if (TextUtils.isEmpty(localThumbnailPath)) {
            LogUtil.w(TAG, "getThumbnailFormat: path is null" + localThumbnailPath);
            return null;
        }

        // The suffix defaults to .webp and takes the file's own extension only when the file
        // exists and its name has one. IMG_1.png gives .png, while a name with no dot keeps .webp,
        // and the same suffix is used for both the picture and the small-picture format.
        String suffix = ".webp";
        File file = new File(localThumbnailPath);
        if (file.exists()) {
            String fileName = file.getName();
            String extension = getFileExtension(fileName);
            if (!TextUtils.isEmpty(extension)) {
                suffix = extension;
            }
        } else {
            LogUtil.w(TAG, "getTokenToUpload: file is not exist");
        }
        LogUtil.d(TAG, "getThumbnailFormat: " + suffix);

        ThumbnailFormat thumbFormat = new ThumbnailFormat();
        thumbFormat.setFormat(suffix);
        thumbFormat.setSmallPicFormat(suffix);
        thumbFormat.setMd5(ChatFileUtil.getFileMd5(localThumbnailPath));
        // Dialog type is 3 for a single chat and 4 otherwise. A single chat lists two ids, the
        // message destination and then the id ChatManager reports as current; a group lists only
        // the destination.
        thumbFormat.setDialogType(isSingleChat ? 3 : 4);
        List<Long> dialogIds = new ArrayList<>();
        Long currentTokenDialogId = ChatManager.getInstance()
                .getCurrentDialogId();
        if (isSingleChat) {
            dialogIds.add(msgDestId);
            dialogIds.add(currentTokenDialogId);
        } else {
            dialogIds.add(msgDestId);
        }
        thumbFormat.setDialogIds(dialogIds);
        LogUtil.d("photo thumbnail Format " + thumbFormat);
        return thumbFormat;
    }

    /**
     * Returns the text from the last dot on, dot included: photo.jpg gives .jpg and a.b.png gives
     * .png. A trailing dot (photo.) or no dot gives an empty string, and null or empty input is
     * returned unchanged.
     */
    private static String getFileExtension(String fullName) {
        if (fullName == null || fullName.length() <= 0) {
            return fullName;
        }
        int index = fullName.lastIndexOf('.');
        if (index > -1 && (index < (fullName.length() - 1))) {
            return fullName.substring(index);
        } else {
            return "";
        }
    }

    /**
     * The upload URL comes from MsgUtil.getResourceUrl on the message source, and the token from
     * the PhotoMsg the strategy refreshed.
     */
    private void startUpload(PhotoMsg photoMsg, DialogMsg dialogMsg) {
        uploadMedia(photoMsg, photoMsg.getUploadToken(),
                MsgUtil.getResourceUrl(photoMsg.getSource()),
                photoMsg.getLocalPhotoPath(), dialogMsg);
    }

    /**
     * 上传图片
     *
     * @param photoMsg  图片消息
     * @param token     get到的token
     * @param localUrl  上传图片的路径url
     * @param localPath 上传图片的路径path
     */
    private void uploadMedia(final PhotoMsg photoMsg, String token,
                             final String localUrl, String localPath,
                             final DialogMsg photoDialogMsg) {
        // Both callbacks record the result on the PhotoMsg before onUploadFinished serialises it
        // into the stored message. A send-GIF statistic is reported only when the mime type is
        // exactly image/gif, and progress updates are ignored.
        ICloudApi.uploadMediaWithToken(mApplicationContext, localUrl, token, localPath,
                new OnUpLoadListener() {
                    @Override
                    public void onSuccess(String s) {
                        if (!TextUtils.isEmpty(photoMsg.getMimeType()) && photoMsg.getMimeType().equals("image/gif")) {
                            ChatBehaviorReporter.reportSendGif(mApplicationContext);
                        }
                        photoMsg.setUploadPhotoSuccess(true);
                        onUploadFinished(photoMsg, photoDialogMsg, true);
                    }

                    @Override
                    public void onFailure(String s, int i, String s1) {
                        photoMsg.setUploadPhotoSuccess(false);
                        onUploadFinished(photoMsg, photoDialogMsg, false);
                    }

                    @Override
                    public void onProgress(String url, double progress) {
                    }
                });
    }

    /**
     * Decodes the stored body as UTF-8 JSON into a TextMessage, replaces its new content with the
     * current PhotoMsg as JSON, re-encodes it and saves it with status 1 or 3. A body that does
     * not parse returns before any status change. The view is told only after the database update.
     */
    private void onUploadFinished(final PhotoMsg photoMsg, DialogMsg photoDialogMsg,
                                  boolean isUploadSuccess) {
        TextMessage textMessage = JsonUtil.fromJSON(
                new String(photoDialogMsg.getMsg(), Charset.forName("utf-8")),
                TextMessage.class);
        if(textMessage == null){
            LogUtil.e("textMessage is null.");
            return;
        }
        textMessage.setMsgNewContent(JsonUtil.toJSON(photoMsg));
        photoDialogMsg.setMsg(textMessage.toJSON().getBytes(Charset.forName("utf-8")));

        int status;
        if (isUploadSuccess) {
            status = 1;
        } else {
            status = 3;
        }

        photoDialogMsg.setMsgStatus(status);
        boolean result
                = mDialogMsgService.updateDialogMsg(photoDialogMsg);

        LogUtil.d(TAG, "upload photo file is :" + isUploadSuccess
                + "   update dialog msg:" + result);
        if (mIView == null) {
            return;
        }
        // On success the updated row is parsed back into a view message by the photo strategy and
        // sent directly; otherwise the photo message is hidden.
        if (isUploadSuccess) {
            StrategyPhotoTypeMsg messageCommand
                    = (StrategyPhotoTypeMsg) ChatStrategyManager
                    .getInstance().getStrategyByMsgType(ChatMsgType.MsgType.PHOTO);
            mIView.sendPhotoDirect(messageCommand.parseDialogMsg(photoDialogMsg));

        } else {
            mIView.hidePhotoMsg();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 生成压缩后的小图，返回小图路径
     */
    private String createSmallPhoto(final String localUrl) {
        // GIF input is not re-encoded; its own path serves as the small photo.
        if (ImageUtil.isGifImage(localUrl)) {
            return localUrl;
        }
        Bitmap bitmap = ImageUtils.getBitmap(localUrl);
        Bitmap scaleBitmap;
        int width = SizeConvertUtil.dpTopx(mApplicationContext,
                thumbWidthDp);
        // For example, a width of 303 px and a 1080 x 1920 source give 303 * 1920 / 1080 = 538.67,
        // which is truncated to 538 px.
        int heightPx = createScaleBitmap(localUrl, width);
        LogUtil.d(TAG, "createScaleBitmap: " + width + "height" + heightPx);
        scaleBitmap = ImageUtils.scale(bitmap, width, heightPx);

        File smallPhotoFile = createSmallPhotoFile();
        // The scaled bitmap is written as WEBP into the file created below. The path is returned
        // only if that leaves a regular file, otherwise an empty string.
        ImageUtils.save(scaleBitmap, smallPhotoFile, Bitmap.CompressFormat.WEBP);
        if (smallPhotoFile.exists() && smallPhotoFile.isFile()) {
            return smallPhotoFile.getAbsolutePath();
        }
        return "";
    }

    /**
     * 等比例获取图片的高度
     *
     * @param width    图片要压缩成的宽度
     * @return 图片应该压缩成的高度
     */
    private int createScaleBitmap(final String localUrl, int width) {
        // Only the bounds are decoded, so no pixel memory is allocated. The float product keeps
        // the fraction until the final cast truncates it.
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localUrl, bitmapOptions);
        float original = (float) (width * bitmapOptions.outHeight);
        return (int) (original / bitmapOptions.outWidth);
    }


    /**
     * 创建生成小图的文件
     */
    private static File createSmallPhotoFile() {
        // Each call builds a new name under picture/small in the chat folder, IMG_ plus a fresh
        // UUID with no extension added, and creates the file if it is absent.
        String uuid = UuidUtil.getUUID();
        File smallPhotoFile = new File(
                PhoneFolderManager.getWeiChatDir() + File.separator
                        + "picture" + File.separator + "small"
                        + File.separator + "IMG_" + uuid);
        if (!smallPhotoFile.exists()) {
            FileUtils.createOrExistsFile(smallPhotoFile);
        }
        return smallPhotoFile;
    }

    /**
     * Decodes only the image header; outWidth and outHeight hold the size, or -1 when the file
     * cannot be decoded.
     */
    private BitmapFactory.Options readImageBounds(String path) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bitmapOptions);
        return bitmapOptions;
    }
}
