/*
 * Handles chat photo messages (message type 6) for the chat command interface, translating between
 * the stored DialogMsg row, the PhotoMsg view entity and the TextMessage/PhotoMessage wire
 * payloads. A stored row keeps UTF-8 JSON of a TextMessage whose msgNewContent carries the photo
 * fields as JSON; buildDialogMsg and createUnsupportedTextMessage write that shape, and
 * parseDialogMsg reads it back. The same class also builds preview and notification text, picks
 * the left or right list item holder, and shares the image: the local file for the current
 * account's own messages, or a Fresco download copied into a new file otherwise. The only field is
 * the log tag, so all shared state comes from singletons such as ChatManager,
 * ChatFileDescServiceImpl and Router.
 */
package com.brirevan.wechat.manager.chatmsgcommand;

import com.brirevan.wechat.common.util.ChatPhotoPathUtil;
import com.brirevan.wechat.common.util.DialogAccountUtil;
import com.brirevan.wechat.statistics.MessageShareEvent;
import com.brirevan.wechat.statistics.ChatBehaviorReporter;
import com.brirevan.wechat.statistics.MessageShareReporter;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brirevan.common.base.listadapter.BaseViewHolder;
import com.brirevan.common.util.SystemDateUtil;
import com.brirevan.component.api.icloud.bean.NetThumbnailBean;
import com.brirevan.component.api.share.IShareComponent;
import com.brirevan.component.api.share.IShareService;
import com.brirevan.component.api.wechat.IWeChatComponent;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.fresco.FrescoUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.data.common.util.CloseUtils;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.watch.util.UuidUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.ChatExecutor;
import com.brirevan.wechat.common.util.ChatFileUtil;
import com.brirevan.wechat.common.util.MsgUtil;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.manager.chatmsgcommand.exception.FileInvalidException;
import com.brirevan.wechat.model.entities.db.ChatLocalFileDesc;
import com.brirevan.wechat.model.entities.db.DialogAccount;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.net.CloudFileResource;
import com.brirevan.wechat.model.entities.net.SmallPic;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.PhotoMessage;
import com.brirevan.wechat.model.entities.view.PhotoMsg;
import com.brirevan.wechat.model.entities.view.TextMessage;
import com.brirevan.wechat.model.impl.ChatFileDescServiceImpl;
import com.brirevan.wechat.presenter.impl.SendTextMsgPresenter;
import com.brirevan.wechat.ui.adapter.chatlist.viewholder.PhotoChatItemHolder;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.LoadingDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.LoadingDialog;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import okio.Okio;
import okio.Sink;
import okio.Source;

import rx.Single;
import rx.SingleEmitter;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 跟客户端交互的消息内容是 TextMessage
 *
 * @description 响应图片消息
 */
@ChatMsgTypeValue(msgType = 6, msgNewType = 6)
public class StrategyPhotoTypeMsg implements ChatMsgCommand {

    private static final String TAG = "StrategyPhotoTypeMsg";


    @Override
    public Object getRequest(ChatMsg msg) {
        // Like every override here that uses its ChatMsg argument, this casts to PhotoMsg, so the
        // dispatcher must only route type-6 messages to this command or a ClassCastException
        // follows.
        return toPhotoMessage((PhotoMsg) msg);
    }

    /**
     * given {@link ChatMsg}, return a {@link PhotoMessage}
     *
     * @param chatMsg {@link PhotoMsg}
     * @return {@link PhotoMessage}
     */
    public PhotoMessage toPhotoMessage(PhotoMsg chatMsg) {
        // Copies only the fields meant for the outgoing payload; local paths, upload token and
        // MIME type stay on the PhotoMsg and are not part of the result.
        PhotoMessage photoMessage = new PhotoMessage();
        photoMessage.setType(chatMsg.getType());
        photoMessage.setWangSuUrl(chatMsg.getWangSuUrl());
        photoMessage.setZone(chatMsg.getZone());
        photoMessage.setSource(chatMsg.getSource());
        photoMessage.setSmallPic(chatMsg.getSmallPic());
        photoMessage.setCustomParamMap(chatMsg.getCustomParamMap());
        return photoMessage;
    }

    @Override
    public String getMultipleTooltip(final Context context, ChatMsg chatMsg, DialogAccount dialogAccount,
                                 int unReadMsgNum, boolean isBigWindow) {
        // The isBigWindow flag is forwarded as buildNotifyMsgText's last parameter, which in turn
        // becomes the third argument of the account display name lookup.
        return buildNotifyMsgText(context, (PhotoMsg) chatMsg, dialogAccount, unReadMsgNum, isBigWindow);
    }

    @Override
    public String getTooltip(Context context, ChatMsg chatMsg, DialogAccount dialogAccount,
                                boolean hasSelf) {
        return buildLastMsgText(context, (PhotoMsg) chatMsg, dialogAccount, hasSelf);
    }

    @Override
    public void openInActivity(Activity activity, ChatMsg chatMsg) {
        shareFile(activity, (PhotoMsg) chatMsg);
    }

    @Override
    public void onMsgClicked(ChatMsg chatMsg, Context context) {
        trackPhotoEvent((PhotoMsg) chatMsg, context);
    }

    @Override
    public void sendMessage(ChatMsg chatMsg, Context context, boolean isBigWindow,
                        SendTextMsgPresenter sendTextMsgPresenter) {
        sendPhotoMsg((PhotoMsg) chatMsg, context, isBigWindow, sendTextMsgPresenter);
    }

    @Override
    public int[] getNotificationCodes() {
        // Returns the same two codes as getSentNotificationCode and getReceivedNotificationCode;
        // createHolder treats 10009 as the sender's own item and any other value as a received
        // item.
        return new int[]{10009, 100010};
    }

    /**
     * 将 {@link DialogMsg} 中 msgContent 的部分转换为 {@link PhotoMsg}
     *
     * @param dialogMsg 数据库数据
     * @return {@link ChatMsg}
     */
    @Override
    public ChatMsg convertToChatMsg(DialogMsg dialogMsg) {
        return parseDialogMsg(dialogMsg);
    }

    /**
     * Returns null when either the common fields cannot be filled or the stored bytes do not parse
     * as a TextMessage; callers must handle null rather than an empty PhotoMsg.
     */
    public PhotoMsg parseDialogMsg(DialogMsg dialogMsg) {
        PhotoMsg photoMsg = new PhotoMsg();
        // Fills the shared fields (ids, account, status and so on) from the row first, so the
        // photo-specific fields below are layered on top of an already populated message.
        PhotoMsg chatMsg = ChatMsgCommandManager.getInstance().fillChatMsg(photoMsg, dialogMsg);
        if (chatMsg == null) {
            return null;
        }
        TextMessage textMessage = MsgUtil.parseTextMessage(dialogMsg);
        if (textMessage == null) {
            return null;
        }
        // The type is set before the JSON is inspected, so even when msgNewContent fails to parse
        // the message still comes back as type 6, just without image data.
        chatMsg.setMsgType(6);
        PhotoMsg messageNewContent = JsonUtil.fromJSON(textMessage.getMsgNewContent(), PhotoMsg.class);
        if (messageNewContent != null) {
            chatMsg.setType(messageNewContent.getType());
            chatMsg.setWangSuUrl(messageNewContent.getWangSuUrl());
            chatMsg.setZone(messageNewContent.getZone());

            // Source and thumbnail are always replaced with fresh objects, so after parsing
            // getSource and getSmallPic are non-null even when the JSON lacked them; they then
            // hold only default field values.
            CloudFileResource cloudFileResource = new CloudFileResource();
            if (messageNewContent.getSource() != null) {
                CloudFileResource source = messageNewContent.getSource();
                if (source != null) {
                    cloudFileResource.setKey(source.getKey());
                    cloudFileResource.setUrlDeadline(source.getUrlDeadline());
                    cloudFileResource.setDownloadUrl(source.getDownloadUrl());
                    cloudFileResource.setWidth(source.getWidth());
                    cloudFileResource.setHeight(source.getHeight());
                }
            }

            SmallPic smallPic = new SmallPic();
            if (messageNewContent.getSmallPic() != null) {
                SmallPic smallPicSrc = messageNewContent.getSmallPic();
                if (smallPicSrc != null) {
                    smallPic.setKey(smallPicSrc.getKey());
                    smallPic.setUrlDeadline(smallPicSrc.getUrlDeadline());
                    smallPic.setDownloadUrl(smallPicSrc.getDownloadUrl());
                }
            }

            chatMsg.setSource(cloudFileResource);
            chatMsg.setSmallPic(smallPic);
            chatMsg.setCustomParamMap(messageNewContent.getCustomParamMap());
            chatMsg.setUploadToken(messageNewContent.getUploadToken());
            chatMsg.setUploadTokenDeadLine(messageNewContent.getUploadTokenDeadLine());
            chatMsg.setCustomParamMap(messageNewContent.getCustomParamMap());
            chatMsg.setUploadToken(messageNewContent.getUploadToken());
            // Local paths and MIME type are restored only for the current account's own messages,
            // since only those were written by createUnsupportedTextMessage with the whole
            // PhotoMsg; shareFile and createShareFile depend on these values.
            if (MsgUtil.isSentByCurrentAccount(chatMsg)) {
                chatMsg.setLocalPhotoPath(messageNewContent.getLocalPhotoPath());
                chatMsg.setLocalSmallPhotoPath(messageNewContent.getLocalSmallPhotoPath());
                chatMsg.setMimeType(messageNewContent.getMimeType());
            }
        }
        return chatMsg;
    }

    /**
     * Builds the row stored for an outgoing photo; it returns null for a null or zero dialog id,
     * so no row with an unusable dialog key is produced.
     */
    public DialogMsg buildDialogMsg(Context context, PhotoMsg chatMsg, Long dialogId, boolean isBigWindow) {
        if (dialogId == null || dialogId == 0L) {
            LogUtil.e(TAG, "dialogId is null. dialogId-" + dialogId);
            return null;
        }
        // The payload serializes the full PhotoMsg, not the trimmed PhotoMessage, which is what
        // lets parseDialogMsg recover local paths later.
        TextMessage textMessage = createUnsupportedTextMessage(chatMsg, context);// 组装 TextMessage
        String msgId = UuidUtil.getUUID();// 生成 msgId
        DialogMsg dialogMsg = new DialogMsg();
        Long accountId = ChatManager.getInstance().getImAccountId();
        dialogMsg.setImAccountId(accountId);
        dialogMsg.setBelongToImAccountId(accountId);
        dialogMsg.setDialogId(dialogId);
        // The row stores raw bytes, so the JSON is encoded explicitly as UTF-8 to match how
        // MsgUtil.parseTextMessage is expected to decode it.
        dialogMsg.setMsg(JsonUtil.toJSON(textMessage).getBytes(Charset.forName("utf-8")));
        dialogMsg.setMsgId(msgId);
        dialogMsg.setMsgStatus(1);
        // A big-window message is stored with chat type 1, any other with 0.
        dialogMsg.setChatType(isBigWindow ? 1 : 0);
        dialogMsg.setMsgType(1);
        dialogMsg.setMsgContentType(6);
        // Create time comes from SystemDateUtil's clock while insert time uses the device clock,
        // so the two values can differ if those clocks disagree.
        dialogMsg.setCreateTime(SystemDateUtil.getCurrentDate().getTime());
        dialogMsg.setInsertTime(System.currentTimeMillis());
        return dialogMsg;
    }

    /**
     * @param chatMsg 即时通讯消息
     * @return 自己发送的图片消息的视图类型
     */
    @Override
    public int getSentNotificationCode(ChatMsg chatMsg) {
        return 10009;
    }

    @Override
    public int getReceivedNotificationCode(ChatMsg chatMsg) {
        return 100010;
    }

    @Override
    public TextMessage createTextMessage(String text, Context context) {
        // Photo messages are never built from plain text, so this returns null and callers must
        // not rely on it for this type.
        return null;
    }

    /**
     * 创建一个代表未知消息类型的 TextMessage
     */
    public TextMessage createUnsupportedTextMessage(PhotoMsg photoMsg, Context context) {
        TextMessage textMessage = new TextMessage();
        textMessage.setMsgNewType(6);
        // Carries the full PhotoMsg as JSON; the content and text fields below hold a
        // human-readable fallback made from the current account's name plus a fixed string
        // resource.
        textMessage.setMsgNewContent(JsonUtil.toJSON(photoMsg)); // json 格式的业务消息实体
        textMessage.setTextMsgType(2);
        String xtcName = MsgUtil.getDialogAccountName(ChatManager.getInstance().getCurrentAccount(), context);
        textMessage.setContent(xtcName + context.getString(R.string.chat_not_support_photo));
        textMessage.setText(xtcName + context.getString(R.string.chat_not_support_photo));
        return textMessage;
    }

    /**
     * @param imMsg 即时通讯消息
     * @return 构建图片消息 TextMessage
     */
    public TextMessage buildPhotoTextMessage(PhotoMsg imMsg, Context context) {
        TextMessage textMessage = new TextMessage();
        textMessage.setMsgNewType(6);
        // Unlike createUnsupportedTextMessage, this embeds only the PhotoMessage subset from
        // toPhotoMessage, so local paths and upload token are left out of the preview payload.
        textMessage.setMsgNewContent(JsonUtil.toJSON(toPhotoMessage(imMsg)));
        textMessage.setTextMsgType(2);
        String xtcName = MsgUtil.getDialogAccountName(ChatManager.getInstance().getCurrentAccount(), context);
        textMessage.setContent(xtcName + context.getString(R.string.chat_not_support_photo));
        textMessage.setText(xtcName + context.getString(R.string.chat_not_support_photo));
        return textMessage;
    }

    /**
     * @param photoMsg 即时通讯消息
     * @return 组装 TextMessage， 并把 PhotoMessage 写进 textMessage 的 json字段里
     */
    @Override
    public TextMessage getTextPreview(ChatMsg photoMsg, Context context) {
        return buildPhotoTextMessage((PhotoMsg) photoMsg, context);
    }

    /**
     * @param photoMsg 即时通讯消息
     * 保存图片的本地文件描述
     */
    @Override
    public ChatLocalFileDesc getLocalFileDesc(ChatMsg photoMsg) {
        return saveLocalFileDesc((PhotoMsg) photoMsg);
    }

    /**
     * @param photoMsg 即时通讯消息
     * @return 插入到表中的本地文件描述
     */
    public ChatLocalFileDesc saveLocalFileDesc(PhotoMsg photoMsg) {
        // The descriptor pairs the source's resource key with the message id; it is inserted and
        // returned whatever the insert result is, which is only logged.
        ChatLocalFileDesc chatLocalFileDesc = MsgUtil.buildLocalFileDesc(MsgUtil.getResourceKey(photoMsg.getSource()),
                photoMsg.getMsgId());
        LogUtil.d(TAG, "insert " + ChatFileDescServiceImpl.getInstance().insertFileDesc(chatLocalFileDesc)
                + ",chatLocalFileDesc:" + chatLocalFileDesc);
        return chatLocalFileDesc;
    }

    /**
     * @param chatMsg 即时通讯消息
     * @return 不支持此类型消息通知
     */
    @Override
    public TextMessage getTextMessage(ChatMsg chatMsg, Context context) {
        return createUnsupportedTextMessage((PhotoMsg) chatMsg, context);
    }

    /**
     * @param chatMsg 即时通讯消息
     */
    @Override
    public void onMsgRead(ChatMsg chatMsg, Context context) {
        onPhotoShown((PhotoMsg) chatMsg, context);
    }

    @Override
    public boolean isMsgChanged(ChatMsg chatMsg, ChatMsg otherMsg) {
        return isPhotoMsgChanged((PhotoMsg) chatMsg, (PhotoMsg) otherMsg);
    }

    /**
     * @param chatMsg 即时通讯消息
     * 删除本地缩略图
     */
    @Override
    public void onWithdrawn(ChatMsg chatMsg) {
        deleteLocalSmallPhoto((PhotoMsg) chatMsg);
    }

    /**
     * @param chatMsg   即时通讯消息
     * @param imAccount 接收消息的对象
     * @return 构建消息描述
     */
    public String buildLastMsgText(Context context, PhotoMsg chatMsg, DialogAccount imAccount,
                                   boolean hasSelf) {
        boolean isSentMyself = MsgUtil.isSentByCurrentAccount(chatMsg);
        // Type 0 means the message came from someone else and the caller did not ask for
        // self-display; only then is the sender's name prefixed. Example: a received photo with
        // hasSelf false gives "<name>:" followed by the photo text, while the user's own photo
        // gives the photo text alone.
        int type = (!hasSelf && !isSentMyself) ? 0 : 1;
        String accountName = DialogAccountUtil.getAccountDisplayName(context, imAccount, hasSelf);
        String lastMsgText = context.getString(R.string.chat_home_dialog_last_msg_photo_chat);
        return (type == 0) ? (accountName + ":" + lastMsgText) : lastMsgText;
    }

    /**
     * @param context         上下文
     * @param chatMsg         即时通讯消息
     * @param dialogAccount   对话对象
     * @param unReadMsgNum    未读消息条数
     * @return 构建消息描述
     */
    public String buildNotifyMsgText(Context context, PhotoMsg chatMsg,
                                     DialogAccount dialogAccount, int unReadMsgNum, boolean isUaEndProjMode) {

        String xtcName = DialogAccountUtil.getAccountDisplayName(context,
                dialogAccount, isUaEndProjMode);
        // The format string takes the unread count first and the display name second; with 3
        // unread messages the count 3 fills the first placeholder.
        return String.format(context.getString(R.string.chat_notify_msg_photo_chat),
                unReadMsgNum, xtcName);
    }

    /**
     * 追踪图片事件
     */
    public void trackPhotoEvent(PhotoMsg photoMsg, Context context) {
        // Reports a send event with a fixed category "5" and the message's toString as the detail,
        // regardless of what actually happened.
        ChatBehaviorReporter.reportSend("5", photoMsg.toString(), "success", context);
    }

    /**
     * 发送图片消息
     *
     * @param photoMsg           消息实体类
     * @param context            上下文
     */
    public void sendPhotoMsg(PhotoMsg photoMsg, Context context, boolean isBigWindow,
                             SendTextMsgPresenter sendTextMsgPresenter) {
        // Without a presenter nothing is sent; the call only logs a warning and returns.
        if (sendTextMsgPresenter == null) {
            LogUtil.w(TAG, "sendTextMsgPresenter==null");
            return;
        }
        sendTextMsgPresenter.sendPhoto(photoMsg, isBigWindow);
    }

    /**
     * 判断图片消息是否发生改变
     */
    public boolean isPhotoMsgChanged(PhotoMsg chatPhotoMsg, PhotoMsg imPhotoMsg) {
        // Always reports no change, so the isMsgChanged override never signals that a photo
        // message needs refreshing.
        return false;
    }

    /**
     * Intentionally left empty: reading a photo message triggers no extra work for this type.
     */
    public void onPhotoShown(PhotoMsg photoMsg, Context context) {
    }

    /**
     * 删除本地缩略图
     */
    public void deleteLocalSmallPhoto(PhotoMsg photoMsg) {
        // Deletes only the thumbnail, not the full-size local photo, and evicts the same path from
        // Fresco's cache so a stale bitmap is not shown for it.
        String smallPath = photoMsg.getLocalSmallPhotoPath();
        FileUtils.deleteFile(smallPath);
        FrescoUtil.evictFromCache(smallPath);
        LogUtil.d(TAG, " delete photo file is success: small path" + smallPath);
    }

    @Override
    public PhotoChatItemHolder createHolder(ViewGroup parent, int viewType) {
        PhotoChatItemHolder holder;
        // Own messages (code 10009) use the right-aligned layout with read state shown and sender
        // info hidden; any other view type falls back to the left-aligned layout with the opposite
        // settings.
        if (viewType == 10009) {
            holder = new PhotoChatItemHolder(parent, R.layout.item_chat_msg_item_photo_right);
            holder.setWatchReadVisible(true);
            holder.setHideSenderInfo(true);
        } else {
            holder = new PhotoChatItemHolder(parent, R.layout.item_chat_msg_item_photo_left);
            holder.setWatchReadVisible(false);
            holder.setHideSenderInfo(false);
        }
        return holder;
    }

    @Override
    public void setContentVisible(BaseViewHolder holder, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden content view also gives up its layout space; a
        // holder without that view is left untouched.
        int visibility = visible ? View.VISIBLE : View.GONE;
        View contentView = holder.getView(R.id.chat_msg_item_content);
        if (contentView != null) {
            contentView.setVisibility(visibility);
        }
    }

    @Override
    public int getMsgType() {
        return 6;
    }

    @Override
    public boolean isEnabledFor(@NonNull Context context) {
        return true;
    }

    /**
     * 分享图片文件
     */
    public void shareFile(final Activity activity, final PhotoMsg photoMsg) {
        // The share component must be registered for this activity before the service lookup
        // below; if the lookup throws, the method logs and returns without showing any dialog.
        Router.reRegisterComponent(IShareComponent.class, IWeChatComponent.class, activity);
        final IShareService shareService;
        try {
            shareService = Router.getService(IShareService.class);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(e);
            return;
        }

        //loading 动画
        final LoadingDialog loadingDialog = DialogUtil.makeLoadingDialog(activity, new LoadingDialogBean(""), false);

        shareService.shareFileByIntent(activity, Single.fromEmitter(new Action1<SingleEmitter<File>>() {
            @Override
            public void call(SingleEmitter<File> emitter) {
                // Own messages are shared straight from the local photo path; a missing file ends
                // with FileInvalidException, which the error handler below maps to the
                // expired-source toast.
                String localFilePath = ChatPhotoPathUtil.getChatPhotoPath(photoMsg);
                // 本地文件
                if (MsgUtil.isSentByCurrentAccount(photoMsg)) {
                    File file = new File(localFilePath);
                    if (file.exists()) {
                        emitter.onSuccess(file);
                    } else {
                        emitter.onError(new FileInvalidException("file is deleted"));
                    }

                    // 他人发送的图片
                } else {
                    CloudFileResource cloudFileResource = photoMsg.getSource();
                    // A received image whose download URL deadline has passed is rejected before
                    // any network request, again as FileInvalidException so the user sees the
                    // expired-source message.
                    if (SystemDateUtil.getCurrentDate().getTime() > cloudFileResource.getUrlDeadline()) {
                        emitter.onError(new FileInvalidException("source is past due"));
                        return;
                    }

                    String url = cloudFileResource.getDownloadUrl();
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
                    // Fetching the encoded image returns the original compressed bytes rather than
                    // a decoded bitmap, so the copy written below keeps the source format.
                    final DataSource<CloseableReference<PooledByteBuffer>> dataSource =
                            Fresco.getImagePipeline().fetchEncodedImage(request, null);
                    // Results are delivered on ChatExecutor, so the file writing below runs on
                    // that executor rather than on the io thread the emitter body started on.
                    dataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                        @Override
                        protected void onNewResultImpl(
                                DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                            // The target file is created before the download result is read; its
                            // extension comes from the message's MIME type via createShareFile.
                            File shareFile = null;
                            try {
                                shareFile = createShareFile(photoMsg);
                                if (shareFile == null) {
                                    LogUtil.w(TAG, "\u751f\u6210\u7684\u6587\u4ef6\u4e3a\u7a7a");
                                    emitter.onError(new NullPointerException());
                                    return;
                                }

                            } catch (IOException e) {
                                LogUtil.w(TAG, "can not create share file: ", e);
                                emitter.onError(e);
                                return;
                            }

                            // These four are declared outside the try so the finally block can
                            // close whatever was opened, even when a step fails or returns early.
                            CloseableReference<PooledByteBuffer> imageReference = null;
                            Closeable pooledByteBufferInputStream = null;
                            Source source = null;
                            Sink sink = null;
                            try {
                                // The returned reference must be closed to give the pooled buffer
                                // back, which the finally block does for every path.
                                imageReference = dataSource.getResult();

                                if (imageReference == null) {
                                    LogUtil.w(TAG, "CloseableReference \u4e3a\u7a7a");
                                    emitter.onError(new NullPointerException());
                                    return;
                                }

                                PooledByteBuffer pooledByteBuffer = imageReference.get();
                                if (pooledByteBuffer == null) {
                                    LogUtil.w(TAG, "CloseableReference \u8bfb\u53d6\u7684\u6570\u636e\u4e3a\u7a7a");
                                    emitter.onError(new NullPointerException());
                                    return;
                                }

                                // 将数据写入文件
                                pooledByteBufferInputStream = new PooledByteBufferInputStream(pooledByteBuffer);
                                // Okio drains the pooled buffer stream into a buffered sink on the
                                // share file; writeAll reads the source until it is exhausted.
                                source = Okio.source((PooledByteBufferInputStream) pooledByteBufferInputStream);
                                sink = Okio.buffer(Okio.sink(shareFile));
                                ((okio.BufferedSink) sink).writeAll(source);

                            } catch (Throwable throwable) {
                                LogUtil.e(TAG, "\u521b\u5efa\u5171\u4eab\u56fe\u7247\u8d44\u6e90\u5931\u8d25");
                                emitter.onError(throwable);
                                return;

                            } finally {
                                // 关闭资源
                                CloseUtils.closeIO(imageReference);
                                // Each resource is closed separately after the reference, so
                                // failure to close one does not skip the others as far as closeIO
                                // allows.
                                CloseUtils.closeIO(pooledByteBufferInputStream);
                                CloseUtils.closeIO(source);
                                CloseUtils.closeIO(sink);
                            }
                            LogUtil.i(TAG, "share file: " + shareFile.getPath());
                            // Success is emitted only after the finally block has closed the sink,
                            // so the share target sees the fully written file.
                            emitter.onSuccess(shareFile);
                        }

                        @Override
                        protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>>
                                                             dataSource) {
                            // Download failures pass Fresco's cause through unchanged, so they
                            // reach the generic share-failure toast rather than the expired-source
                            // one.
                            emitter.onError(dataSource.getFailureCause());
                        }
                    }, ChatExecutor.getInstance());
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Because subscribeOn(io) sits upstream, the outer subscribeOn(mainThread)
                        // decides where this runs, so the dialog is shown on the main thread while
                        // the emitter body still runs on io.
                        DialogUtil.showDialog(loadingDialog);
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs after both success and error, so the loading dialog is dismissed in
                        // every terminal case.
                        DialogUtil.dismissDialog(loadingDialog);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.w(TAG, "share error: ", throwable);
                        // Only FileInvalidException, from a missing local file or an expired
                        // download URL, gets the expired-source message; every other error gets
                        // the generic share-failure toast.
                        if (throwable instanceof FileInvalidException) { //文件无效
                            ToastUtil.toastNormal(R.string.chat_image_source_past_due, Toast.LENGTH_SHORT);

                        } else { //其它的错
                            ToastUtil.toastNormal(R.string.chat_share_failure, Toast.LENGTH_SHORT);
                        }
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()), "image/*")
                .subscribe(new Action1<SHARE_MEDIA>() {
                    @Override
                    public void call(SHARE_MEDIA shareMedia) {
                        // A null platform is treated as a user cancel and is only logged; a real
                        // platform is reported together with this command's message type.
                        if (shareMedia != null) {
                            MessageShareReporter.reportMessageShare(activity, new MessageShareEvent(getMsgType(),
                                    shareMedia.toString()));
                            LogUtil.i(TAG, "share success: " + shareMedia);
                        } else {
                            LogUtil.i(TAG, "share cancel");
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The error toast was already shown in doOnError, so this subscriber only
                        // logs.
                        LogUtil.w(TAG, throwable);
                    }
                });

        // Runs as soon as the chain has been subscribed, without waiting for the asynchronous
        // share to finish.
        Router.unRegisterComponent(IShareComponent.class);
    }

    /**
     * 创建分享文件，根据要分享的图片，生成新的文件
     */
    private File createShareFile(PhotoMsg photoMsg) throws IOException {
        // Empty MIME type falls back to ".jpg"; for example "image/png" becomes ".png" through the
        // platform MIME map, while a type the map does not know also falls back to ".jpg".
        String mimeType = photoMsg.getMimeType();
        if (TextUtils.isEmpty(mimeType)) {
            return ChatFileUtil.createFile(".jpg");
        }

        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        if (!mimeTypeMap.hasMimeType(mimeType)) {
            return ChatFileUtil.createFile(".jpg");
        }

        String extension = mimeTypeMap.getExtensionFromMimeType(mimeType);
        return ChatFileUtil.createFile("." + extension);
    }

    /**
     * 根据下载的数据填充 PhotoMsg
     */
    public PhotoMsg updateFromThumbnail(PhotoMsg chatMsg, NetThumbnailBean bean) {
        // Mutates and returns the same PhotoMsg; type, URL, zone and upload token are overwritten
        // even when the bean's values are null.
        chatMsg.setType(bean.getType());
        chatMsg.setWangSuUrl(bean.getWangSuUrl());
        chatMsg.setZone(bean.getZone());
        chatMsg.setUploadToken(bean.getUploadToken());
        // The existing source object is updated in place, so only key, URL and deadline change
        // while width and height keep their earlier values.
        if (bean.getSource() != null) {
            CloudFileResource tmpResource = chatMsg.getSource();
            tmpResource.setKey(bean.getSource().getKey());
            tmpResource.setDownloadUrl(bean.getSource().getDownloadUrl());
            tmpResource.setUrlDeadline(bean.getSource().getUrlDeadline());
            chatMsg.setSource(tmpResource);
        }
        // The thumbnail is replaced with a new object rather than updated, so any other thumbnail
        // fields on the old object are dropped.
        if (bean.getSmallPic() != null) {
            SmallPic tmpSmallPic = new SmallPic();
            tmpSmallPic.setKey(bean.getSmallPic().getKey());
            tmpSmallPic.setDownloadUrl(bean.getSmallPic().getDownloadUrl());
            tmpSmallPic.setUrlDeadline(bean.getSmallPic().getUrlDeadline());
            chatMsg.setSmallPic(tmpSmallPic);
        }
        return chatMsg;
    }

    @Override
    public String getTypeName() {
        // Name used to identify this message type; its value is fixed for every photo message.
        return "photo";
    }

}
