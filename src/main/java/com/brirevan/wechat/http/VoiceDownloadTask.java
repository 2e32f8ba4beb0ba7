/*
 * Downloads one voice message's audio file and reports the outcome through VoiceDownloadCallback.
 * run uses the message's remote URL directly when there is one; otherwise it asks ICloudApi for a
 * download URL from the file key. downloadFile records the local save location on the message and
 * starts the download. Error code 1502 during a download leads back to requestDownloadToken, which
 * the count field lets run only once per task.
 */
package com.brirevan.wechat.http;

import android.text.TextUtils;

import com.brirevan.component.WeChatComponent;
import com.brirevan.component.api.icloud.ICloudApi;
import com.brirevan.component.api.icloud.callback.OnDownLoadListener;
import com.brirevan.component.api.icloud.callback.OnDownLoadTokenListener;
import com.brirevan.data.phone.file.DirProvider;
import com.brirevan.data.phone.file.FileConfig;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.model.entities.view.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音消息下载任务
 */
public class VoiceDownloadTask implements Runnable{
    private final static String TAG = "ChatDownload";
    private VoiceMessage voiceMessage;
    private String msgId;
    private VoiceDownloadCallback callback;
    /**
     * Number of token requests made; after the first one, any further request fails instead of
     * looping.
     */
    private int count = 0;

    /**
     * 实例化语音消息下载任务
     *
     * @param msgId
     * @param voiceMessage
     * @param callback
     */
    public VoiceDownloadTask(String msgId, VoiceMessage voiceMessage, VoiceDownloadCallback callback) {
        this.msgId = msgId;
        this.voiceMessage = voiceMessage;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (voiceMessage == null) {
            LogUtil.e(TAG, "download voice:voiceMessage is null.");
            if (callback != null) {
                callback.onDownloadFailed("download voice:voiceMessage is null.");
            }
            return;
        }
        if (TextUtils.isEmpty(voiceMessage.getRemoteUrl())) {
            if (!TextUtils.isEmpty(voiceMessage.getKey())) {
                requestDownloadToken();
            } else {
                // With neither a remote URL nor a key there is nothing to download from, so the
                // task fails at once.
                callback.onDownloadFailed("download voice:file key is empty!");
            }
        } else {
            downloadFile(voiceMessage.getRemoteUrl());
        }
    }

    /**
     * 获取下载 token，只重试一次
     */
    private void requestDownloadToken() {
        // Example: with no remote URL the token is requested and count becomes 1; if that download
        // then fails with 1502, this second call reports failure and stops.
        if (count > 0) {
            callback.onDownloadFailed("download voice:token is out of data");
            return;
        }
        count ++;
        List<String> keys = new ArrayList<>();
        keys.add(voiceMessage.getKey());
        ICloudApi.getDownloadTokenWithoutLimit(WeChatComponent.getContext(), 2, keys, null,
                null, new OnDownLoadTokenListener() {
                    @Override
                    public void onSuccess(List<String> list) {
                        // Only one key was sent, so the first returned entry is the URL to
                        // download.
                        downloadFile(list.get(0));
                    }

                    @Override
                    public void onFailure(String s) {
                        callback.onDownloadFailed(s);
                    }
                });
    }

    /**
     * 下载语音文件
     *
     * @param url
     */
    private void downloadFile(final String url) {
        if (TextUtils.isEmpty(url)) {
            callback.onDownloadFailed("download voice:url is empty");
            return;
        }
        DirProvider dirProvider = FileConfig.defaultWeiChatVoiceSaveSDCard;
        // The directory identity and msgId are stored on the message before the download starts,
        // so they are already set when onDownloaded hands it back.
        voiceMessage.setLocalRelativeDirIdentity(dirProvider.getIdentity());
        voiceMessage.setLocalUrl(msgId);
        String savePath = PhoneFolderManager.getWeiChatVoiceDir(dirProvider);
        ICloudApi.downLoadForFile(WeChatComponent.getContext(), url, savePath, msgId, new OnDownLoadListener() {
            @Override
            public void onProgress(long progress, long max) {
                // Success is signalled here when progress reaches max; onFinish is empty, so it
                // plays no part.
                if (progress == max) {
                    callback.onDownloaded(voiceMessage);
                }
            }

            @Override
            public void onFinish(byte[] bytes) {
            }

            @Override
            public void onError(int code, String message) {
                if (code == 1502) {//token过期
                    requestDownloadToken();
                } else {
                    callback.onDownloadFailed("download voice:downloadFile url:"+url);
                }
            }
        });
    }

    public interface VoiceDownloadCallback {
        /**
         * 下载成功
         *
         * @param voiceMessage 语音消息
         */
        void onDownloaded(VoiceMessage voiceMessage);

        /**
         * 下载失败
         */
        void onDownloadFailed(String error);
    }
}
