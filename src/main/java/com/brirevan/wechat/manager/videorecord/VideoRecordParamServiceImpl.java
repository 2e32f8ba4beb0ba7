/*
 * Produces recording parameters for a chat dialog as an RxJava Single. It looks up the
 * ChatDialogInfo for the account, user and dialog type on an io thread, then parses that dialog's
 * JSON watch list into watch IDs. The list is then flatMapped into a parameter lookup that yields
 * a newly constructed VideoRecordParamRes. A static helper combines two parameter sets by taking
 * the smaller value of each field.
 */
package com.brirevan.wechat.manager.videorecord;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.model.entities.db.ChatDialogInfo;
import com.brirevan.wechat.model.entities.net.VideoRecordParamRes;
import com.brirevan.wechat.model.entities.view.ChatDialogListWatchInfo;
import com.brirevan.wechat.model.impl.ChatDialogInfoServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Single;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VideoRecordParamServiceImpl implements VideoRecordParamService {
    private static final String TAG = "VideoRecordParamServiceImpl";

    /**
     * Dialog store used to find the dialog whose watch list is read.
     */
    private final ChatDialogInfoServiceImpl chatDialogManager;
    private final Context context;

    public VideoRecordParamServiceImpl(Context context) {
        this.context = context;
        chatDialogManager = new ChatDialogInfoServiceImpl(context);
    }

    /**
     * The argument named data in the interface is treated as the account ID here. The result is
     * emitted on the io thread, because getRecordParam sets no scheduler of its own.
     */
    @Override
    public Single<VideoRecordParamRes> getVideoRecordParam(@NonNull final String accountId,
                                                           final Long userId,
                                                           final int dialogType) {
        return getWatchIds(accountId, userId, dialogType)
                .flatMap(new Func1<List<String>, Single<? extends VideoRecordParamRes>>() {
                    @Override
                    public Single<? extends VideoRecordParamRes> call(List<String> watchIds) {
                        return getRecordParam(watchIds);
                    }
                });
    }

    // 获取对话中的手表ID列表
    private Single<List<String>> getWatchIds(@NonNull final String accountId,
                                             final Long userId,
                                             final int dialogType) {
        // subscribeOn is applied to this lookup, so the database read and the JSON mapping below
        // both run on an io thread.
        return Single.fromCallable(new Callable<ChatDialogInfo>() {
            @Override
            public ChatDialogInfo call() throws Exception {
                // findDialogInfo takes userId first, the reverse of this method's argument
                // order.
                return chatDialogManager.findDialogInfo(userId, accountId, dialogType);
            }
        }).subscribeOn(Schedulers.io()).map(new Func1<ChatDialogInfo, List<String>>() {
            @Override
            public List<String> call(ChatDialogInfo chatDialogInfo) {
                // The stored watch list is a JSON array of ChatDialogListWatchInfo. A null dialog
                // info makes getWatchIds throw, and the Single reports that as an error.
                List<ChatDialogListWatchInfo> watchInfos = (List<ChatDialogListWatchInfo>) JsonUtil.toCollection(chatDialogInfo.getWatchIds(), List.class, ChatDialogListWatchInfo.class);
                // Keeps the order of the stored entries, and any duplicate IDs stay in the list.
                List<String> watchIds = new ArrayList<>(watchInfos.size());
                for (ChatDialogListWatchInfo watchInfo : watchInfos) {
                    watchIds.add(watchInfo.getWatchId());
                }
                return watchIds;
            }
        });
    }

    // 返回默认的录制参数
    private Single<VideoRecordParamRes> getRecordParam(@NonNull List<String> watchIds) {
        return Single.fromCallable(new Callable<VideoRecordParamRes>() {
            @Override
            public VideoRecordParamRes call() throws Exception {
                return new VideoRecordParamRes();
            }
        });
    }

    // 合并两组参数，各项取较小值
    private static VideoRecordParamRes mergeMinParams(VideoRecordParamRes firstParam,
                                                      VideoRecordParamRes secondParam) {
        VideoRecordParamRes param = new VideoRecordParamRes();
        // Resolution is compared by pixel area, and width and height are always taken together
        // from the same set. For example, 1280 by 720 (921,600) against 960 by 540 (518,400) gives
        // 960 by 540. Equal areas keep the first set.
        if (firstParam.getRecordHeight() * firstParam.getRecordWidth() > secondParam.getRecordHeight() * secondParam.getRecordWidth()) {
            param.setRecordWidth(secondParam.getRecordWidth());
            param.setRecordHeight(secondParam.getRecordHeight());
        } else {
            param.setRecordWidth(firstParam.getRecordWidth());
            param.setRecordHeight(firstParam.getRecordHeight());
        }

        // Each remaining field is an independent minimum, so the result can mix values from both
        // sets. On a tie the first set's value is used.
        param.setFrameRate(firstParam.getFrameRate() > secondParam.getFrameRate() ? secondParam.getFrameRate() : firstParam.getFrameRate());
        param.setBitRate(firstParam.getBitRate() > secondParam.getBitRate() ? secondParam.getBitRate() : firstParam.getBitRate());
        param.setDuration(firstParam.getDuration() > secondParam.getDuration() ? secondParam.getDuration() : firstParam.getDuration());
        param.setAudioBitRate(firstParam.getAudioBitRate() > secondParam.getAudioBitRate() ? secondParam.getAudioBitRate() : firstParam.getAudioBitRate());
        param.setAudioSampleRate(firstParam.getAudioSampleRate() > secondParam.getAudioSampleRate() ? secondParam.getAudioSampleRate() : firstParam.getAudioSampleRate());
        return param;
    }
}
