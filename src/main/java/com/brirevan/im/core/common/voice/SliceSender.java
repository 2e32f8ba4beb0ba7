/*
 * Sends one long voice message as a series of slices that share a groupId, and reports the overall
 * result through OnFinishListener. Callers feed slices in order through sendMessage. Each slice is
 * wrapped in a VoiceSliceEntity, turned into a PushRequest using the subclass's
 * createRequestEntity, and buffered in sliceRequestList until the final slice arrives; then the
 * whole list goes out as one AidlTask payload. Response listeners update the shared atomic
 * counters, and once every earlier slice has succeeded the final request is sent again on its own;
 * its success delivers the sync key. A sender serves one message only, because it refuses slices
 * after the final one.
 */
package com.brirevan.im.core.common.voice;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.brirevan.im.core.app.bridge.AidlTaskClient;
import com.brirevan.im.core.common.task.AidlCall;
import com.brirevan.im.core.common.task.TaskCallback;
import com.brirevan.im.core.common.task.AidlTask;
import com.brirevan.im.core.common.task.Response;
import com.brirevan.im.core.common.ImContext;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.manager.ManagerFactory;
import com.brirevan.im.core.common.manager.RequestManager;
import com.brirevan.im.core.common.listener.OnFinishListener;
import com.brirevan.im.core.common.listener.OnReceiveListener;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.request.entity.RequestEntity;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.MessageResponseEntity;
import com.brirevan.im.core.common.voice.entity.VoiceSliceEntity;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.UuidUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 长语音发送器：按分片发送语音数据。
 *
 */

public abstract class SliceSender {

    static final String TAG = LogTag.tag("SliceSender");

    /** 设置超时时间 */
    protected int timeout = 20 * 1000;

    /** Aidl链接 */
    protected AidlTaskClient aidlTaskClient;

    /** 最后一个请求*/
    protected PushRequest finRequest;

    /**
     * 待发送的语音请求列表
     */
    protected List<PushRequest> sliceRequestList = new ArrayList<>();

    /** 扩展字段*/
    protected Map<String, Object> extra = new HashMap<>();

    /**
     * Supplies the Android context and push info that subclasses read when they build each
     * request.
     */
    protected ImContext imInternal;

    /** 发送结果回调 */
    protected OnFinishListener onFinishListener;

    /** 纬度*/
    protected String latitude;

    /** 经度*/
    protected String longitude;

    /** 半径 */
    protected int radius;

    /**
     * 地图类型：0为高德，1为百度，2为谷歌
     */
    protected int mapType;

    /**
     * 消息组id，同一个音频内容的消息组id都相同
     */
    protected String groupId;

    /** 分段请求计数 */
    protected AtomicInteger index;

    /** 分片发送成功数 */
    protected AtomicInteger sendSuccessCount;

    /** 分片失败计数*/
    protected AtomicInteger sliceFailCount;

    /** 是否进行了回调失败监听器的调用 */
    protected volatile boolean isCallbackFailed;

    /** 是否已经发送了最后一个分段 */
    protected volatile boolean isSendFin;

    /** 是否被取消发送了*/
    protected volatile boolean isCanceled;

    /**
     * Guards sliceRequestList and finRequest, so that buffering a slice and deciding to send the
     * batch happen as one step.
     */
    private final Object sliceRequestListLock = new Object();

    /**
     * Each sender gets a fresh UUID as groupId, so separate senders label their slices differently
     * unless setGroupId overrides it.
     */
    protected SliceSender(ImContext imContext, AidlTaskClient aidlTaskClient) {
        this.imInternal = imContext;
        this.aidlTaskClient = aidlTaskClient;
        this.groupId = UuidUtil.getUUID();
        index = new AtomicInteger(0);
        sendSuccessCount = new AtomicInteger(0);
        sliceFailCount = new AtomicInteger(0);
    }

    /**
     * 取得扩展字段内容
     */
    public Map<String, Object> getExtra() {
        // The map itself is returned, so callers add entries to it directly.
        return extra;
    }

    /**
     * 设置OnFinishListener，监听数据发送的成功与否
     * @param onFinishListener 设置发送结果监听器对象
     */
    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Applies to AidlTasks built after this call; the default is 20 * 1000.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Number of slices accepted so far, which is also the index of the last one; 0 before the
     * first slice.
     */
    public int getIndex() {
        return index.get();
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Only slices built after this call carry the new id, since groupId is read as each slice and
     * its request are created.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * 回调失败监听器
     */
    private void callBackFail() {
        // With no listener the flag stays unset; otherwise the flag makes every later call return
        // before the listener is invoked again.
        if (onFinishListener == null) {
            return;
        }
        if (isCallbackFailed) {
            return;
        }
        isCallbackFailed = true;
        onFinishListener.onFailed();
    }

    /**
     * 经纬度信息，默认为高德的地理位置信息
     * @param latitude  纬度
     * @param longitude 经度
     * @param radius    半径
     */
    public void setLocationInfo(double latitude, double longitude, int radius) {
        // Stored as strings for the TextUtils.isEmpty test on the final slice; until this is
        // called both are null and no location is attached.
        this.latitude = String.valueOf(latitude);
        this.longitude = String.valueOf(longitude);
        this.radius = radius;
    }

    /**
     * Chooses which coordinate fields the final slice fills: 0, the default, selects the Gd
     * fields, 1 the Bd fields and 2 the Gg fields; any other value only logs a warning.
     */
    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    /**
     * 添加语音分段
     *
     * @param command  消息类型
     * @param voc      语音数据
     * @param vocTime  录制语音的时长
     * @param isFin    为true时，isFin置2表示最后一个分段，非true时，isFin为1，表示只发送语音数据
     * @param extra    预留字段
     */
    public void sendMessage(int command, byte[] voc, Integer vocTime, boolean isFin, String extra) {
        sendRequest(command, voc, vocTime, isFin, extra);
    }

    /**
     * Same as the five-argument form with no extra text.
     */
    public void sendMessage(int command, byte[] voc, Integer vocTime, boolean isFin) {
        sendRequest(command, voc, vocTime, isFin, null);
    }

    /**
     * 发送分段
     * @param command 命令
     * @param voc 语音数据
     * @param vocTime 语音时长
     * @param isFin 是否结束
     * @param extra  扩展字段内容
     */
    private void sendRequest(int command, byte[] voc, Integer vocTime, boolean isFin, String extra) {
        // Slices offered after cancellation or after the final slice are dropped with a warning,
        // not queued.
        if (isCanceled) {
            LogUtil.w(TAG, "slice sender was canceled");
            return;
        }
        if (isSendFin) {
            LogUtil.w(TAG, "sender error,you must use a single sender to sendRequest a single voice message.");
            return;
        }
        // If a slice has already failed, failure is reported before the final slice is queued; the
        // final slice is still built and buffered.
        if (isFin && sliceFailCount.get() > 0) {
            callBackFail();
        }
        // Indices start at 1: in a message with three audio slices, the slices get 1 to 3 and the
        // final slice gets 4.
        index.incrementAndGet();
        VoiceSliceEntity voiceSliceEntity = new VoiceSliceEntity();
        voiceSliceEntity.setVoc(voc);
        // A null duration is stored as 0.
        voiceSliceEntity.setVocTime(vocTime == null ? 0 : vocTime);
        voiceSliceEntity.setIndex(index.get());
        voiceSliceEntity.setGroupId(groupId);
        // Only the final slice carries the extra text and the location; every other slice is
        // marked with isFin 1.
        if (isFin) {
            if (extra != null) {
                voiceSliceEntity.setExtra(extra);
            }
            voiceSliceEntity.setIsFin(2);
            // Location is attached only when both coordinates are non-empty and the radius is zero
            // or more. For example, before setLocationInfo the latitude is null, so the values are
            // only logged.
            if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude) || radius < 0) {
                LogUtil.w(TAG, "latitude:" + latitude + ",longitude:" + longitude + ",radius:" + radius);
            } else {
                if (mapType == 0) {
                    voiceSliceEntity.setGdLatitude(latitude);
                    voiceSliceEntity.setGdLongitude(longitude);
                    voiceSliceEntity.setGdRadius(radius);
                } else if (mapType == 1) {
                    voiceSliceEntity.setBdLatiude(latitude);
                    voiceSliceEntity.setBdLongitude(longitude);
                    voiceSliceEntity.setBdRadius(radius);
                } else if (mapType == 2) {
                    voiceSliceEntity.setGgLatitude(latitude);
                    voiceSliceEntity.setGgLongitude(longitude);
                    voiceSliceEntity.setGgRadius(radius);
                } else {
                    LogUtil.w(TAG, "unknown map type:" + mapType);
                }
            }
        } else {
            voiceSliceEntity.setIsFin(1);
        }

        // isFin decides the flag passed to the subclass and whether the request keeps the entity
        // as its extra, which the response listener uses to recognise the final slice.
        PushRequest pushRequest = createRequest(command, voiceSliceEntity, isFin);
        checkSendData(pushRequest, isFin);
    }

    private boolean isCanSendFin() {
        // True when every slice except the final one has succeeded: with index 4, the final
        // request may go once sendSuccessCount reaches 3. Only successes of non-final slices raise
        // the count.
        return index.get() == sendSuccessCount.get() + 1;
    }

    private void checkSendData(PushRequest pushRequest, boolean isFin) {
        synchronized (sliceRequestListLock) {
            // The final slice is always recorded, but it joins the list only if every earlier
            // slice is already buffered, that is, when index equals the list size plus one. With
            // three buffered slices and index 4 the test holds and the batch is sent.
            if (isFin) {
                isSendFin = true;
                this.finRequest = pushRequest;
                if (index.get() == (sliceRequestList.size() + 1)) {
                    sliceRequestList.add(finRequest);
                    triggerSendData();
                }
            } else {
                // Non-final slices are only buffered. If the final request was recorded while a
                // slice with a lower index had not yet reached this point, the slice that
                // completes the list appends the final request and triggers the batch.
                sliceRequestList.add(pushRequest);
                if (finRequest != null && index.get() == (sliceRequestList.size() + 1)) {
                    sliceRequestList.add(finRequest);
                    triggerSendData();
                }
            }
        }
    }

    @SuppressLint("XTC_CloseError")
    private void triggerSendData() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // The batch is built only when the list holds one request per index; otherwise the
            // payload stays empty and only the zero-size warning is logged.
            if (index.get() == sliceRequestList.size()) {
                RequestManager requestManager = ManagerFactory.getInstance().getManager(RequestManager.class);
                for (PushRequest sliceRequest: sliceRequestList) {
                    if (sliceRequest == null || sliceRequest.entity() == null) {
                        continue;
                    }
                    // Entities are concatenated in list order into one payload, and each request
                    // is also handed to RequestManager; null requests or entities are skipped.
                    bos.write(sliceRequest.entity().toByteArray());
                    requestManager.addRequest(sliceRequest);
                }
            }
            int sendSize = bos.size();
            if (sendSize > 0) {
                // All buffered slices travel in one AidlTask with command 6, and no callback is
                // set on the task itself.
                AidlTask aidlTask = new AidlTask.Builder()
                        .setPayload(bos.toByteArray())
                        .setCommand(6)
                        .setTimeout(timeout)
                        .build();
                aidlTaskClient.send(aidlTask).setCallback(null);
                LogUtil.i(TAG, "send slice data successfully,size:" + sendSize);
            } else {
                LogUtil.w(TAG, "send slice data size is 0");
            }
        } catch (IOException e) {
            LogUtil.e(TAG, e);
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                LogUtil.e(TAG, e);
            }
        }
    }

    /**
     * Sends one request on its own as an AidlTask with command 4; it is used for the final request
     * once the other slices have succeeded. A failure is only logged and changes neither the
     * counters nor the listener.
     */
    private void sendData(PushRequest pushRequest) {
        LogUtil.i(TAG, "sendRequest slice voice index:" + index.get());
        AidlTask aidlTask = new AidlTask.Builder()
            .setRequest(pushRequest)
            .setCommand(4)
            .setTimeout(timeout)
            .build();
        aidlTaskClient.send(aidlTask).setCallback(new TaskCallback() {
            @Override
            public void onSuccess(AidlCall response, Response result) {}
            @Override
            public void onFailure(AidlCall request, Exception e) {
                LogUtil.e(TAG, e);
            }
        });
    }
    
    /**
     * Subclasses build the request for one slice; isNotFin is 0 for the final slice and 1 for
     * every other slice.
     */
    protected abstract RequestEntity createRequestEntity(int command,
                                                         VoiceSliceEntity voiceSliceEntity,
                                                         int isNotFin);

    private PushRequest createRequest(int command,
                                      VoiceSliceEntity voiceSliceEntity,
                                      boolean isFin) {
        RequestEntity requestEntity = createRequestEntity(command,
                                                          voiceSliceEntity,
                                                          isFin ? 0 : 1);
        PushRequest.PushRequestBuilder pushRequestBuilder = new PushRequest.PushRequestBuilder()
                .setEntity(requestEntity).setNeedResponse(true);
        // The entity is kept as the extra only on the final request, so a non-null extra in the
        // response marks the final slice.
        if (isFin) {
            pushRequestBuilder.setExtra(voiceSliceEntity);
        }
        OnReceiveListener onReceiveListener = new OnReceiveListener() {
            @Override
            public void onReceive(PushRequest request, PushResponse response) {
                LogUtil.i(TAG, "语音分片回调结果:" + response.isSuccess());
                // A successful final slice ends the message: the listener gets the sync key from
                // the MessageResponseEntity, and the method returns before any counting or failure
                // check.
                if (response.isSuccess()) {
                    if (request.extra() != null) {
                        if (onFinishListener != null) {
                            MessageResponseEntity messageResponseEntity
                                    = (MessageResponseEntity) response.getResponseEntity();
                            onFinishListener.onSuccess(messageResponseEntity.getSyncKey());
                        }
                        return;
                    }
                    if (request.extra() == null) {
                        // Each non-final success counts once. After the final slice is registered,
                        // the success that brings the count to index minus one sends the final
                        // request again through sendData.
                        sendSuccessCount.incrementAndGet();
                    }
                    if (isSendFin) {
                        if (isCanSendFin()) {
                            sendData(finRequest);
                        }
                    }
                } else {
                    // Any failed slice, final or not, raises the failure count. Failure is
                    // reported here only once the final slice is registered; before that, the
                    // final slice's sendRequest reports it.
                    sliceFailCount.incrementAndGet();
                }
                if (isSendFin && sliceFailCount.get() > 0) {
                    callBackFail();
                }
            }
        };
        pushRequestBuilder.setOnReceiveListener(onReceiveListener);
        return pushRequestBuilder.build();
    }

    /**
     * Factory for one-to-one messages; each voice message needs its own sender.
     */
    public static SingleSliceSender createSingleSliceSender(ImContext imContext, AidlTaskClient aidlTaskClient, long receiverId) {
        return new SingleSliceSender(imContext, aidlTaskClient, receiverId);
    }

    /**
     * Factory for group-dialog messages; as with one-to-one messages, each voice message needs its
     * own sender.
     */
    public static GroupSliceSender createGroupSliceSender(ImContext imContext, AidlTaskClient aidlTaskClient, long dialogId) {
        return new GroupSliceSender(imContext, aidlTaskClient, dialogId);
    }
}
