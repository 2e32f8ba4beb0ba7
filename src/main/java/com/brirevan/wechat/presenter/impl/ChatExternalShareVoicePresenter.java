/*
 * Shares an audio file from another app into a chat as voice messages. shareExternalVoice makes a
 * new uuid, and shareVoiceToDialogList refuses dialogs 110, 120 and 130 before shareVoiceToDialog
 * converts the file to AMR when needed. sendVoiceFile then works on an IO thread. It cuts the AMR
 * into parts of up to 14.5 s, stores a voice message per part and uploads the parts one by one. On
 * the main thread it stores each finished part as a message record. pendingFileKeys, latch,
 * autoSend and sharingPath are shared by these steps and the cloud callbacks. cancelShare clears
 * autoSend and lists the chats a file can go to.
 */
package com.brirevan.wechat.presenter.impl;

import androidx.annotation.NonNull;

import com.brirevan.common.base.BasePresenter;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.icloud.ICloudApi;
import com.brirevan.component.api.icloud.callback.OnDownLoadTokenListener;
import com.brirevan.component.api.icloud.callback.OnUpLoadListener;
import com.brirevan.data.phone.file.FileConfig;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.UUIDUtil;
import com.brirevan.wechat.view.ChatExternalShareVoiceView;
import com.brirevan.wechat.common.util.ChatPathUtil;
import com.brirevan.wechat.common.util.ShareFileUtil;
import com.brirevan.wechat.common.util.VoiceFileUtil;
import com.brirevan.audio.util.VoiceDataUtil;
import com.brirevan.wechat.manager.ShareFileManager;
import com.brirevan.wechat.manager.voice.AmrConverter;
import com.brirevan.wechat.manager.voice.ConvertVoiceBean;
import com.brirevan.wechat.manager.voice.VoiceConverter;
import com.brirevan.wechat.model.entities.db.ChatDialogInfo;
import com.brirevan.wechat.model.entities.view.ChatDialogListWatchInfo;
import com.brirevan.wechat.model.entities.view.ChatExternalShareVoiceInfo;
import com.brirevan.wechat.model.imodel.IDialogAccountService;
import com.brirevan.wechat.model.imodel.IDialogMsgService;
import com.brirevan.wechat.model.impl.DialogAccountServiceImpl;
import com.brirevan.wechat.model.impl.ChatDialogInfoServiceImpl;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 外部APP 分享录音文件
 *
 */
public class ChatExternalShareVoicePresenter extends BasePresenter<ChatExternalShareVoiceView> {

    private final IDialogMsgService mDialogMsgService;
    private static final String TAG = "ChatExternalShareVoicePresenter";
    /**
     * Split-file paths of the running share not yet stored as a record; made anew by each
     * sendVoiceFile and emptied as parts finish on the main thread.
     */
    private List<String> pendingFileKeys;
    private long startTime;
    /**
     * Counts down once per part; it is made with the part count before the first upload starts,
     * and finishUploadTask reads it.
     */
    private CountDownLatch latch;
    private ChatDialogInfoServiceImpl dialogInfoModel;
    /**
     * Set true when a share starts and false by cancelShare; it is read when each part's record is
     * stored.
     */
    private boolean autoSend;//自动发送
    /** The shared file, marked in ShareFileManager from the share's start to its end. */
    private String sharingPath;
    private final IDialogAccountService dialogAccountService;

    public ChatExternalShareVoicePresenter(ChatExternalShareVoiceView iView) {
        super(iView);

        mDialogMsgService = DialogMsgServiceImpl.getService(mApplicationContext);
        dialogInfoModel = new ChatDialogInfoServiceImpl(mApplicationContext);
        dialogAccountService = DialogAccountServiceImpl.getInstance(mApplicationContext);
    }

    /** Whether a shared audio file can be turned into a chat voice (format the converter reads). */
    public boolean isSupportFormat(String filePath) {
        return AmrConverter.isSupported(filePath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the dialog-list stream that cancelShare bound to this tag and event.
        RxLifeManager.getInstance().cancelSubscribe(TAG, "on_destroy");
    }

    /**
     * Shares the audio file into one chat: turned into AMR (unless it is AMR already), split into
     * parts of at most 14.5 s, each part stored as a voice message, uploaded to the cloud and sent
     * once its upload ends. isInsteadVoice tells a single chat (the sendSplitVoiceMsgs flag).
     */
    public void shareVoiceToDialog(final String filePath, final Long dialogId, final boolean isInsteadVoice,
                                   final long duration, final String uuid) {
        // A missing path or a directory stops here, before the file is marked as shared, and the
        // view refreshes its list.
        if (!new File(filePath).isFile()) {
            LogUtil.e(TAG, "share external voice  , file not exist:" + filePath);
            mIView.refreshDialogList();
            return;
        }
        startTime = System.currentTimeMillis();
        // Resetting autoSend undoes an earlier cancelShare for this new share.
        autoSend = true;
        sharingPath = filePath;
        ShareFileManager.getInstance().add(filePath);
        // One message id for the whole file; each part's message id adds its index, e.g. id_1,
        // id_2.
        final String msgId = UUIDUtil.getUUID();
        final String fileNameWithoutFormat = ShareFileUtil.getNameWithoutExtension(filePath).trim();
        if (isAmrFile(filePath)) {
            sendVoiceFile(new File(filePath), fileNameWithoutFormat, msgId, dialogId, isInsteadVoice, duration, uuid);
            return;
        }
        // The converted file goes to the complete-file path in the voice folder, without an index;
        // the parts cut from it later get _1, _2 and so on.
        final String amrPath = buildVoiceFilePath(fileNameWithoutFormat, 1, true);
        new VoiceConverter().convertVoice(filePath, amrPath, ChatPathUtil.getShareVoiceDir(mApplicationContext),
                msgId, new VoiceConverter.ConvertCallback() {
                    @Override
                    public void onProgress(long position) {
                        LogUtil.d(TAG, "share external voice  , convert:" + position);
                    }

                    @Override
                    public void onComplete(ConvertVoiceBean result) {
                        sendVoiceFile(new File(amrPath), fileNameWithoutFormat, msgId, dialogId, isInsteadVoice,
                                duration, uuid);
                    }

                    @Override
                    public void onError(String error) {
                        LogUtil.e(TAG, "share external voice  , convert fail:" + error);
                        // A failed conversion sends nothing; showShareFail clears the share mark.
                        showShareFail();
                    }
                });
    }

    /**
     * Splits the AMR file, stores a voice message per part, uploads the parts and sends each one
     * whose upload ended; the page closes when all are done.
     */
    private void sendVoiceFile(final File amr, final String fileNameWithoutFormat, final String msgId,
                               final Long dialogId, final boolean isSingleChat, final long duration, final String uuid) {
        // An array so that the anonymous classes can set and read the part count; it is written on
        // the IO thread before any part is emitted.
        final int[] fileCount = new int[1];
        Observable.create(new Observable.OnSubscribe<ChatExternalShareVoiceInfo>() {
            @Override
            public void call(final Subscriber<? super ChatExternalShareVoiceInfo> subscriber) {
                // Runs on the IO thread chosen by subscribeOn, so the file reads and message
                // inserts stay off the main thread.
                List<ChatExternalShareVoiceInfo> infos = splitVoiceFile(fileNameWithoutFormat, amr);
                // An empty list (a read error clears it) stores nothing and ends in showShareFail.
                if (infos.isEmpty()) {
                    subscriber.onError(new IOException("no voice frames in " + amr));
                    return;
                }
                // The helper hands its "duration" on as the record type: 0 is AMR.
                fileCount[0] = infos.size();
                // The returned list holds one size text per part, in part order, which is why it
                // can be indexed by i below.
                List<String> fileSizes = sendSplitVoiceMsgs(infos.size(), amr.length(), dialogId, 0, msgId,
                        isSingleChat, fileNameWithoutFormat, uuid);
                // pendingFileKeys and latch are replaced for every share, so a share started while
                // another runs takes them over.
                pendingFileKeys = new ArrayList<>();
                latch = new CountDownLatch(infos.size());
                for (int i = 0; i < infos.size(); i++) {
                    ChatExternalShareVoiceInfo info = infos.get(i);
                    info.setFileSize(fileSizes.get(i));
                    info.setSingleFile(infos.size() == 1);
                    pendingFileKeys.add(info.getSplitFilePath());
                }
                // One part after another, in order: the last part's callback waits on the latch
                // for the others, and the cloud's callbacks come on one thread.
                final Iterator<ChatExternalShareVoiceInfo> next = infos.iterator();
                // The first part is uploaded at once; each later part starts from the previous
                // part's onNext, after that part's result has gone to the outer subscriber.
                uploadVoiceInfo(new Subscriber<ChatExternalShareVoiceInfo>() {
                    @Override
                    public void onNext(ChatExternalShareVoiceInfo info) {
                        subscriber.onNext(info);
                        if (next.hasNext()) {
                            uploadVoiceInfo(this, next.next());
                        }
                    }

                    @Override
                    public void onCompleted() {
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }
                }, next.next());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ChatExternalShareVoiceInfo>() {
                    @Override
                    public void onNext(ChatExternalShareVoiceInfo info) {
                        // Removing the path before storing the record lets isUploading turn false
                        // once the last part is stored.
                        pendingFileKeys.remove(info.getSplitFilePath());
                        // A part whose upload ends after cancelShare is stored as failed, to resend.
                        mDialogMsgService.insertMessageRecord(info.getSplitFilePath(), info.getFileSize(),
                                msgId + "_" + info.getSplitFileIndex(), isSingleChat, dialogId, 0,
                                info.getKey(), info.getDownloadUrl(), info.isUploadFail() || !autoSend,
                                fileCount[0], duration, uuid);
                    }

                    @Override
                    public void onCompleted() {
                        LogUtil.d(TAG, "share external voice  , done in ms:" + (System.currentTimeMillis() - startTime));
                        // The share mark is cleared only here or in showShareFail, so a file stays
                        // marked while any of its parts is uploading.
                        ShareFileManager.getInstance().remove(sharingPath);
                        if (mIView != null) {
                            mIView.hideEmptyState();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, e);
                        // Upload failures arrive in onNext as parts marked failed, so this path is
                        // reached by the empty-split error or by an exception thrown in the chain.
                        showShareFail();
                    }
                });
    }

    private void showShareFail() {
        // Posted to the main thread so it can be called from the converter callback as well as
        // from the main-thread onError; the view is touched only on the main thread.
        AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
            @Override
            public void call() {
                ShareFileManager.getInstance().remove(sharingPath);
                if (mIView != null) {
                    mIView.hideErrorState();
                }
            }
        });
    }

    /**
     * 获取文件的本地保存路径
     *
     * @param fileNameWithoutFormat 文件名（不带格式）
     * @param fileIndex             分包文件
     * @param isCompleteFile        true是完整文件 false是分包文件
     *
     * @return
     */
    private String buildVoiceFilePath(String fileNameWithoutFormat, int fileIndex, boolean isCompleteFile) {
        // Name and index are appended onto the voice folder (ending in "/"), e.g. "abc" with index 2
        // gives dir + "abc_2"; a complete file gets no index suffix.
        String path = PhoneFolderManager.getWeiChatVoiceDir(FileConfig.defaultWeiChatVoiceSaveSDCard);
        String filePath;
        if (isCompleteFile) {
            filePath = path + fileNameWithoutFormat;
        } else {
            filePath = path + fileNameWithoutFormat + "_" + fileIndex;
        }
        return filePath;
    }

    /**
     * Shares into the chat picked from the list; isSave carries the picked chat's single-chat flag
     * (chat type 1). The watch, official and system dialogs take no shared voice.
     */
    public void shareVoiceToDialogList(String filePath, Long dialogId, boolean isSave, List<ChatDialogListWatchInfo> list, long duration, String uuid) {
        ChatDialogInfo dialogInfo = dialogInfoModel.findDialogInfo(dialogId);
        // A dialog with no stored info still gets the share; only a found record with id 110, 120
        // or 130 is refused.
        if (dialogInfo != null && !isNotSpecialDialog(dialogInfo)) {
            LogUtil.w(TAG, "share external voice  , not to dialog:" + dialogId);
            mIView.hideErrorState();
            return;
        }
        // The watch list is only logged.
        LogUtil.d(TAG, "share external voice  , dialog:" + dialogId + " watches:" + list);
        shareVoiceToDialog(filePath, dialogId, isSave, duration, uuid);
    }

    public void shareExternalVoice(String filePath, Long dialogId, boolean isSave, List<ChatDialogListWatchInfo> list, long duration) {
        // Each call gets a fresh uuid, which is passed to every message of this share.
        String uuid = UUIDUtil.getUUID();
        shareVoiceToDialogList(filePath, dialogId, isSave, list, duration, uuid);
    }

    @NonNull
    private Boolean isNotSpecialDialog(ChatDialogInfo dialogInfo) {
        // Precondition: the dialog id must not be null, as equals is called on it; cancelShare
        // checks for null before calling.
        boolean isDuoTanHuanXin = dialogInfo.getDialogId().equals(120L);
        boolean isJingXuanSystem = dialogInfo.getDialogId().equals(110L);
        boolean isHuanXin = dialogInfo.getDialogId().equals(130L);
        boolean isHuanXinV2Dialog = isDuoTanHuanXin || isJingXuanSystem || isHuanXin;
        return !isHuanXinV2Dialog;
    }

    /**
     * 发送分包的消息
     *
     * @param splitFileCount        文件数量
     * @param totalSize             文件大小
     * @param dialogId              会话ID
     * @param duration              语音时长
     * @param msgId                 消息ID
     * @param isInsteadVoice        是否代语音
     * @param fileNameWithoutFormat 文件名（不带格式）
     * @param uuid                  uuid
     *
     * @return
     */
    private List<String> sendSplitVoiceMsgs(int splitFileCount, long totalSize, Long dialogId, int duration, String msgId, boolean isInsteadVoice, String fileNameWithoutFormat, String uuid) {
        int packageIndex;
        List<String> filePaths = new ArrayList<>();
        // The whole file's size as text, used as the size of a single-part share.
        String fileName = VoiceFileUtil.formatFileSize(totalSize);
        if (splitFileCount > 1) {
            int i = 0;
            while (i < splitFileCount) {
                packageIndex = i + 1;
                // Every part but the last is given 9 × 1024 = 9216 bytes as its size.
                long singleSize = 9 * 1024;
                //最后一个包要特殊处理
                if (i == splitFileCount - 1) {
                    // The last part takes the remainder. For a total of 20000 bytes, 20000 % 9216
                    // = 1568, and 9216 × (1568 / 9216) gives that remainder back, give or take
                    // float rounding.
                    singleSize = (long) (9 * 1024 * (float) ((totalSize % singleSize * 1.0d) / singleSize));
                }
                String sigleFileName = VoiceFileUtil.formatSplitFileSize(singleSize);
                // Each part's message gets its own split path and name, e.g. abc_2, while the
                // count, total size and uuid are those of the whole file.
                mDialogMsgService.insertVoiceMessage(dialogId, duration, msgId + "_" + (packageIndex), isInsteadVoice,
                        buildVoiceFilePath(fileNameWithoutFormat, packageIndex, false), fileNameWithoutFormat + "_" + packageIndex, sigleFileName, splitFileCount, totalSize, uuid);
                // Same as i++, as packageIndex is i + 1.
                i = packageIndex;
                filePaths.add(sigleFileName);
            }
        } else {
            // A single part's message is stored under the complete-file path and the plain file
            // name.
            mDialogMsgService.insertVoiceMessage(dialogId, duration, msgId + "_" + 1, isInsteadVoice, buildVoiceFilePath(
                    fileNameWithoutFormat, 1, true), fileNameWithoutFormat, fileName, splitFileCount, totalSize, uuid);
            filePaths.add(fileName);
        }
        LogUtil.d(TAG, "share external voice  "
                + ",file count:" + splitFileCount
                + "  msgId prefix:" + msgId
                + "   fileNameWithoutFormat:" + fileNameWithoutFormat);
        return filePaths;
    }

    /**
     * 上传语音文件至icloud
     *
     * @param subscriber
     * @param info
     */
    private void uploadVoiceInfo(final Subscriber subscriber, final ChatExternalShareVoiceInfo info) {
        // Upload type 1 with null, as in BugFeedbackPresenter; on success a download token is
        // fetched for the key and kept as the part's download URL.
        ICloudApi.upLoadFile(mApplicationContext, 1, null, info.getSplitFilePath(),
                new OnUpLoadListener() {
                    @Override
                    public void onSuccess(final String key) {
                        LogUtil.d(TAG, "share external voice  "
                                + ", upload file success, key:" + key);
                        List<String> keys = new ArrayList<>();
                        keys.add(key);
                        ICloudApi.getDownloadToken(mApplicationContext, 2, keys, 0, 0, new OnDownLoadTokenListener() {
                            @Override
                            public void onSuccess(List<String> list) {
                                if (list != null && list.size() != 0) {
                                    String downloadToken = list.get(0);
                                    info.setDownloadUrl(downloadToken);
                                    info.setKey(key);
                                    info.setSplitFilePath(info.getSplitFilePath());
                                    // The part is emitted before finishUploadTask, so the next
                                    // upload starts before this part counts down the latch.
                                    subscriber.onNext(info);

                                    LogUtil.d(TAG, "share external voice  "
                                            + ",info:" + info);

                                    finishUploadTask();
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                // Keeps a part from being emitted twice: a part already marked
                                // failed is only logged.
                                boolean alreadyFailed = info.isUploadFail();
                                if (alreadyFailed) {
                                    LogUtil.w(TAG, "已经修改过发送失败状态" + info.getSplitFileIndex());
                                }
                                LogUtil.e(TAG, "share external voice  "
                                        + ",info:" + info
                                        + String.format("    key:%s  , error:%s", key, msg));
                                if (!alreadyFailed) {
                                    // The upload itself worked, so the key is kept even though the
                                    // part is stored as failed.
                                    info.setKey(key);
                                    info.setUploadFail(true);
                                    subscriber.onNext(info);
                                    finishUploadTask();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String key,int statusCode, String msg) {
                        boolean alreadyFailed = info.isUploadFail();
                        if (alreadyFailed) {
                            LogUtil.w(TAG, "已经修改过发送失败状态," + info.getSplitFileIndex());
                        }
                        LogUtil.e(TAG, "share external voice  "
                                + ",info:" + info
                                + String.format("   key:%s   ,statusCode:%s  ,error:%s", key, statusCode, msg));
                        if (!alreadyFailed) {
                            // No key is set here, as the upload itself failed.
                            info.setUploadFail(true);
                            subscriber.onNext(info);
                            finishUploadTask();
                        }
                    }

                    @Override
                    public void onProgress(String key, double v) {

                    }

                    private void finishUploadTask() {
                        // Counts down for every part, success or failure, that reaches this point.
                        latch.countDown();
                        // Only the part that splitVoiceFile marked last completes the outer
                        // stream, after the count reaches zero.
                        if (info.isLast()) {//所有的消息全部走完以后 通知主线程处理
                            try {
                                latch.await();
                            } catch (InterruptedException e) {
                                LogUtil.e(TAG, e);
                            }
                            LogUtil.d(TAG, "所有info已处理完，通知 subscriber.onCompleted()");
                            subscriber.onCompleted();
                        }
                    }
                });
    }

    /** Whether parts of a share are still being uploaded. */
    public boolean isUploading() {
        // False before any share and once every part of the running share has been stored.
        return pendingFileKeys != null && !pendingFileKeys.isEmpty();
    }

    /**
     * Called once a new file is ready (the activity's initData): a running share sends no further
     * part, and the chats the file may go to are listed (onLoadDataSuccess), or showEmptyState
     * when there are none.
     */
    public void cancelShare() {
        // Uploads in progress are not stopped; only the send flag is cleared.
        autoSend = false;
        dialogInfoModel.observeDialogList(AccountInfoApi.getMobileId(mApplicationContext))
                .map(new Func1<List<ChatDialogInfo>, List<ChatDialogInfo>>() {
                    @Override
                    public List<ChatDialogInfo> call(List<ChatDialogInfo> dialogInfos) {
                        List<ChatDialogInfo> targets = new ArrayList<>();
                        for (ChatDialogInfo info : dialogInfos) {
                            // Keeps the chats that have an id, have a status other than 1, and are
                            // not dialog 110, 120 or 130.
                            if (info.getDialogId() != null && info.getDialogStatus() != 1 && isNotSpecialDialog(info)) {
                                targets.add(info);
                            }
                        }
                        return targets;
                    }
                })
                .compose(RxLifeManager.getInstance().bindLifeEvent(TAG, "on_destroy"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ChatDialogInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, e);
                        // A failed load is shown as an empty list.
                        mIView.showEmptyState();
                    }

                    @Override
                    public void onNext(List<ChatDialogInfo> dialogInfos) {
                        if (dialogInfos.isEmpty()) {
                            mIView.showEmptyState();
                        } else {
                            mIView.onLoadDataSuccess(dialogInfos);
                        }
                    }
                });
    }

    /**
     * 对分享的AMR语音文件按帧进行分包
     * 每帧20ms，累计时长达到14.5秒时生成新的分包文件，每个分包文件都写入AMR头部
     *
     * @param fileNameWithoutFormat
     * @param audio
     *
     * @return
     */
    private List<ChatExternalShareVoiceInfo> splitVoiceFile(String fileNameWithoutFormat, File audio) {
        // Payload length for each of the 16 frame types, indexed by the type read from a frame's
        // first byte; the 4-bit mask keeps every index inside the table.
        final int[] blockSize = new int[]{12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        List<ChatExternalShareVoiceInfo> files = new ArrayList<>();
        RandomAccessFile in = null;
        FileOutputStream out = null;
        try {
            in = new RandomAccessFile(audio, "rw");
            //文件长度，字节数;
            long fileSize = audio.length();
            long curLength = 0;
            int fileIndex = 1; //分包序号

            long position = 6;//当前文件从头开始的位置，跳过6个字节的头部
            float splitSize = 14.5f; //每个分包的语音时长上限 14.5 秒
            byte[] tmp = new byte[1]; //数据块,先读出第一个字节
            int packageCount = 0;
            // Set on the first pass, since curLength starts at 0, so it is never null where it is
            // used below.
            ChatExternalShareVoiceInfo uploadInfo = null;
            // Each pass copies one frame into the current part; a new part file is opened whenever
            // curLength is 0, which is at the start and after each part closes.
            while (position <= fileSize) {

                if (curLength == 0) {
                    String filePath = buildVoiceFilePath(fileNameWithoutFormat, fileIndex, false);
                    // The earlier part's stream was closed when that part reached its limit; the
                    // last stream is closed in finally.
                    out = new FileOutputStream(new File(filePath));
                    //生成六个字节的AMR头部信息
                    byte[] header = new byte[]{0x23, 0x21, 0x41, 0x4D, 0x52, 0x0A};
                    // Every part begins with this 6-byte header, the same count as the 6 bytes
                    // skipped at the start of the source.
                    out.write(header);

                    uploadInfo = new ChatExternalShareVoiceInfo();
                    uploadInfo.setSplitFileIndex(fileIndex);
                    uploadInfo.setWholeFilePath(audio.getPath());
                    uploadInfo.setSplitFilePath(filePath);
                    LogUtil.d(TAG, "share external voice  "
                            + " create new voice sourceFile:" + filePath);
                }

                in.seek(position);
                // At end of file the current part, as written so far, is added and marked last.
                if (in.read(tmp, 0, 1) != 1) { //到结尾
                    uploadInfo.setLast(true);
                    files.add(uploadInfo);
                    break;
                }
                //读一个字节(8位)，从帧头取出帧类型，决定该帧数据长度
                int frameCount = (tmp[0] >> 3) & 0x0F;

                // The position moves past the type byte and the payload, e.g. a type whose table
                // entry is 12 moves it by 13.
                position += blockSize[frameCount] + 1;
                byte[] frame = new byte[blockSize[frameCount]];
                int count = in.read(frame);
                // A short payload read means a cut-off frame; it is not written, and the part so
                // far becomes the last.
                if (count != blockSize[frameCount]) {
                    uploadInfo.setLast(true);
                    files.add(uploadInfo);
                    break;
                }
                if (out != null) {
                    out.write(tmp);
                    out.write(frame);
                }
                // Time is counted in frames of 20 ms each; curLength only marks whether a part is
                // open, and the split decision uses packageCount.
                curLength += 20;//每帧是20ms
                packageCount++;

                int infoLength = packageCount * 20;
                // A part closes at 725 frames, since 725 × 20 ms = 14500 ms; a 30 s file of 1500
                // frames gives parts of 725, 725 and 50 frames.
                if (infoLength >= splitSize * 1000) {
                    if (out != null) {
                        out.close();
                    }
                    files.add(uploadInfo);
                    curLength = 0;
                    packageCount = 0;
                    fileIndex += 1;
                }
            }

        } catch (IOException e) {
            LogUtil.e(e);
            // Any read or write error drops all parts, so the caller gets an empty list and stores
            // nothing.
            files.clear();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil.e(e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil.e(e);
                }
            }
        }
        return files;
    }

    /**
     * 去验证是否是AMR文件
     *
     * @param fileName
     *
     * @return
     */
    public boolean isAmrFile(String fileName) {
        return VoiceDataUtil.isAmrFile(fileName);
    }

}
