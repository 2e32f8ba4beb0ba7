/*
 * Turns a voice message's audio file into text through a BaiduAsrManager. The file is decoded to
 * PCM (AMR output is also resampled from 8 kHz to 16 kHz) and handed to the recognizer. Its JSON
 * callbacks are filtered for sensitive words and forwarded to one listener. Most state is static
 * and survives when the singleton is rebuilt: the recognizing flag, current message and file,
 * listener and result cache. A request waits 500 ms, then is answered from the cache, shows a
 * no-network dialog, or starts recognition; a start cancels any other running message first and
 * arms a 10-second timeout.
 */
package com.brirevan.wechat.manager.voice2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.brirevan.audio.transcode.AmrToPcmDecoder;
import com.brirevan.audio.transcode.OpusToPcmDecoder;
import com.brirevan.audio.transcode.AudioTranscoder;
import com.brirevan.common.sensitivewords.SensitiveWordsApi;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.ResUtil;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.asr.BaiduAsrManager;
import com.brirevan.wechat.R;
import com.brirevan.wechat.manager.audio.resample.PcmResampler;
import com.brirevan.wechat.model.entities.view.VoiceMsg;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.SingleBtnConfirmBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Completable;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 功能概述: 语音转文字管理类
 */
public class VoiceToTextManager {
    private static final String TAG = "VoiceToTextManager";

    /**
     * 识别结果
     */
    private volatile String result;

    /**
     * 缓存
     */
    private static Map<String, String> resultCache = new HashMap<>();

    /**
     * 语音是否已经全部转换完成  key为msgId value为是否转换完成
     */
    private static Map<String, Boolean> finishedMap = new HashMap<>();

    /**
     * Built lazily by getInstance and replaced by resetRecognizer. clear sets it to null, so the
     * next getInstance builds a fresh one.
     */
    private static VoiceToTextManager instance = null;

    /**
     * 识别状态
     */
    public interface RecognitionState {
        int STATE_NONE = -1;
        int STATE_IDLE = 0;
        int STATE_STARTED = 1;
        int STATE_RUNNING = 2;
        int STATE_STOPPED = 3;
    }

    /**
     * Set true only in beginRecognition, and only when a listener is present. It goes back to
     * false on either recognizer callback that ends a job, a final_result, the timeout or a cache
     * hit.
     */
    private static boolean recognizing = false;

    /**
     * Path of the PCM file last handed to the recognizer. The finish, exit and timeout paths
     * delete it.
     */
    private static String audioPath = null;

    @Nullable
    private static ResultListener listener = null;

    /**
     * The message being recognised. It is the key for the result cache and for the lifecycle
     * subscriptions that are cancelled, and it is the id onTranslateFailed reports.
     */
    private static String currentMsgId = null;

    private final Context mContext;

    /**
     * Only the context from the first call, or the one passed on by resetRecognizer, is kept;
     * later contexts are ignored.
     */
    public static VoiceToTextManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VoiceToTextManager.class) {
                if (instance == null) {
                    instance = new VoiceToTextManager(context);
                }
            }
        }
        return instance;
    }

    private final String voiceDir;
    private BaiduAsrManager recognizer;

    /**
     * Each construction creates, initialises and wires its own recognizer, so replacing the
     * singleton also replaces the recognizer.
     */
    private VoiceToTextManager(Context context) {
        mContext = context;
        recognizer = new BaiduAsrManager();
        recognizer.init(mContext);
        initRecognizer();
        // pcmPath appends the message id straight onto this string, so it must end with a
        // separator for files to land inside the directory.
        voiceDir = PhoneFolderManager.getWeiChatVoiceDir(null);
        LogUtil.d(TAG, voiceDir);
    }

    public void loadSensitiveWords() {
        // On the io scheduler, reads the stored word list as JSON, parses it into strings and
        // installs it as the list that filterSensitiveWords masks.
        Completable.fromAction(new Action0() {
            @Override
            public void call() {
                List<String> keyWords = (List<String>) JsonUtil.toCollection(SensitiveWordsApi.querySensitiveWordDb(mContext), List.class, String.class);
                SensitiveWordsApi.initKeyWord(keyWords);
            }
        }).subscribeOn(Schedulers.io())
          .subscribe();
    }

    private void initRecognizer() {
        // Recognised text, partial or final, is read from the onPartialResult payload by
        // handleResult. The onFinalResult payload is read only for its error field.
        BaiduAsrManager.ResultCallback resultCallback = new BaiduAsrManager.ResultCallback() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onPartialResult(String resultJson) {
                handleResult(resultJson);
            }

            @Override
            public void onFinalResult(String resultJson) {
                recognizing = false;
                handleErrorResult(resultJson);
            }

            @Override
            public void onExit() {
                // Exit ends the job outright: the file is deleted, the current message's pending
                // timeout is cancelled, and the listener gets onError.
                recognizing = false;
                FileUtils.deleteFile(audioPath);
                RxLifeManager.getInstance().cancelSubscribe(currentMsgId,"on_destroy");
                if (listener != null) {
                    listener.onError();
                }
            }
        };
        recognizer.setResultCallback(resultCallback);
    }

    private void handleErrorResult(String resultJson) {
        if (listener == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            // A missing key raises JSONException and a non-numeric value raises
            // NumberFormatException; both are only logged. Failure is reported only when the
            // parsed value equals the recognizer's own error code.
            String err_no = jsonObject.getString("error");
            int error = recognizer.getErrorCode();
            if (error == Integer.valueOf(err_no)) {
                FileUtils.deleteFile(audioPath);
                notifyFinished(true); // 判定语音转文字 是否全部转换完成
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "handleResult: ", e);
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "handleResult: ", e);
        }
    }

    /**
     * 通知当前语音识别结束
     */
    public void notifyFinished(boolean addResultTips){
        // Reports against currentMsgId, so it must run before currentMsgId moves to the next
        // message, as it does in doStartVoiceToText.
        if (listener != null) {
            listener.onTranslateFailed(currentMsgId, addResultTips);
        }
    }

    /**
     * 判断是否正在识别
     */
    public boolean isRecognizing() {
        return recognizing;
    }

    /**
     * 开始语音转文字
     */
    public void startVoiceToText(final Activity activity, final VoiceMsg voiceMsg, ResultListener listener) {
        // 延迟执行转换操作
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .compose(RxLifeManager.getInstance().bindLifeEvent(voiceMsg.getMsgId(),"on_destroy"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // The timer is bound to the message id's on_destroy event, so cancelling
                        // that key within 500 ms drops the request. Otherwise the work runs on the
                        // main thread.
                        doStartVoiceToText(activity, voiceMsg, listener);
                    }
                });
    }

    private void doStartVoiceToText(final Activity activity, final VoiceMsg voiceMsg, ResultListener listener) {
        // Only one listener is held. The previous caller stops getting callbacks, even for a job
        // still running for another message.
        clearListener();
        LogUtil.i(TAG, "voiceToText:" + voiceMsg);
        VoiceToTextManager.listener = listener;
        // 有缓存 直接返回
        if (!TextUtils.isEmpty(resultCache.get(voiceMsg.getMsgId()))) {
            // A cached text answers at once, without network or decoding. An empty cached string
            // counts as no cache.
            if(VoiceToTextManager.listener!=null) {
                recognizing = false;
                listener.onFinalResult(resultCache.get(voiceMsg.getMsgId()));
            }
            return;
        }

        // 无网络则提醒
        if (!NetworkUtil.isConnectToNet(activity)) {
            showNoNetworkDialog(activity);
            return;
        }

        // 正在识别中
        if (recognizing) {
            // A repeat request for the running message is ignored, but the running job now reports
            // to the new listener set above.
            if (currentMsgId.equals(voiceMsg.getMsgId())) {
                LogUtil.d(TAG, "currentMsgId is equals voiceMsg.getMsgId()" + voiceMsg.getMsgId());
                return;
            }
            // To switch messages, the old one is reported as superseded and its recognition is
            // cancelled. The new one starts after a delay on a rebuilt recognizer.
            notifyFinished(false); // 判定语音转文字 是否全部转换完成
            cancelAsr();
            scheduleRecognition(voiceMsg);
        } else {
            beginRecognition(voiceMsg);
        }
    }

    private void scheduleRecognition(final VoiceMsg voiceMsg){
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .compose(RxLifeManager.getInstance().bindLifeEvent(voiceMsg.getMsgId(),"on_destroy"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // resetRecognizer releases this object's recognizer and replaces the
                        // singleton, so beginRecognition must be called on the new instance. The
                        // static listener, flags and cache carry over.
                        resetRecognizer();
                        instance.beginRecognition(voiceMsg);
                    }
                });
    }

    private void resetRecognizer() {
        if (recognizer != null) {
            recognizer.release();
        }
        instance = null;
        // The new instance reuses this context. Its translatingMsgIds, being an instance field,
        // starts empty.
        instance = new VoiceToTextManager(mContext);
    }

    private void showNoNetworkDialog(Activity activity) {
        String title = ResUtil.getString(activity, R.string.voice_to_text_tip);
        String content = ResUtil.getString(activity, R.string.voice_to_text_no_network_content);
        String btnText = activity.getString(R.string.voice_to_text_confirm);
        SingleBtnConfirmBean dialogBean = new SingleBtnConfirmBean(title, content, btnText);
        dialogBean.setClickListener(new SingleBtnConfirmBean.OnClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, View view) {
                DialogUtil.dismissDialog(dialog);
            }
        });
        DialogUtil.showDialog(DialogUtil
                .makeSingleBtnConfirmDialog(activity, dialogBean
                        , false));
    }

    /**
     * 开始识别语音
     */
    private void beginRecognition(final VoiceMsg voiceMsg) {
        // Without a listener the job still runs, but recognizing stays false. The timeout then
        // never fires for it, and a later request does not cancel it first.
        if (listener != null) {
            recognizing = true;
            listener.onStart();
        }
        // Cancels the previous message's timers. This must happen before currentMsgId is
        // overwritten and before the new timeout is bound, or the wrong key, or the new timer,
        // would be cancelled.
        RxLifeManager.getInstance().cancelSubscribe(currentMsgId,"on_destroy");
        Observable.timer(10, TimeUnit.SECONDS)
                .compose(RxLifeManager.getInstance().bindLifeEvent(voiceMsg.getMsgId(),"on_destroy"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        LogUtil.d(TAG, "call: " + voiceMsg.getMsgId() + ",," + currentMsgId);
                        // Acts only if this message is still current and unfinished. For example,
                        // a job started at 0 s with its final result at 4 s has recognizing false
                        // by 10 s, so nothing happens.
                        if (recognizing && voiceMsg.getMsgId().equals(currentMsgId)) {
                            recognizing = false;
                            FileUtils.deleteFile(audioPath);
                            notifyFinished(true); // 判定语音转文字 是否全部转换完成
                        }
                    }
                });
        // Set before decoding. If decoding throws below, the timeout still matches this message
        // and reports failure after 10 seconds, provided a listener was set.
        currentMsgId = voiceMsg.getMsgId();
        String filePath = voiceMsg.getLocalPath();
        boolean isOpusFile = com.brirevan.audio.util.VoiceDataUtil.isSilkFile(filePath);
        LogUtil.d("voiceToText: " + isOpusFile);
        // A file for which isSilkFile is true goes through OpusToPcmDecoder and its PCM is
        // recognised as is. Any other file is decoded as AMR and resampled first.
        AudioTranscoder.Decoder decoder = isOpusFile? new OpusToPcmDecoder() : new AmrToPcmDecoder();
        try {
            // Decoding runs synchronously on the calling thread, which is the main thread for both
            // callers shown. The decoder's return value is only logged.
            FileInputStream in = new FileInputStream(filePath);
            File file = new File(pcmPath(voiceMsg.getMsgId()));
            FileOutputStream out = new FileOutputStream(file);
            LogUtil.d(TAG, "translateVoice: " + decoder.decode(in, out) + ",voiceToText" + file.getAbsolutePath());

            if (isOpusFile) {
                recognizeFile(file.getAbsolutePath());
            } else {
                File resampledFile = new File(resampledPcmPath(voiceMsg.getMsgId()));
                // 8k 重采样为 16k
                new PcmResampler(new FileInputStream(file),
                        new FileOutputStream(resampledFile), 8000, 16000, 2, 2, 1, Integer.MAX_VALUE, 0.0, 0, true);
                recognizeFile(resampledFile.getAbsolutePath());
            }
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, e);
        } catch (IOException e) {
            LogUtil.e(TAG, e);
        }
    }

    private String pcmPath(String msgId) {
        // The name depends only on the message id, so decoding the same message again overwrites
        // the earlier file.
        return voiceDir + msgId + ".pcm";
    }

    // resampled path
    private String resampledPcmPath(String msgId) {
        // A separate name is needed because the resampler reads the decoded file while writing
        // this one.
        return voiceDir + msgId + "_16K.pcm";
    }

    /**
     * 设置语音转文字是否全部转换完成
     */
    public void setFinished(String msgId,boolean finished){
        if(finishedMap.get(msgId)!=null){
            finishedMap.remove(msgId);
        }
        finishedMap.put(msgId,finished);
    }

    /**
     * 判断语音转文字是否全部转换完成
     */
    public Boolean isFinished(String msgId){
        // A message never recorded counts as finished, so null is never returned.
        if(finishedMap.get(msgId)==null){
            return true;
        }
        return finishedMap.get(msgId);
    }


    /**
     * 单例中的static变量需要在不使用时清理掉
     */
    public void clear(){
        // Resets the shared state and drops the singleton, so the next getInstance builds a new
        // manager and recognizer. The sensitive-word list is cleared too and is only refilled by
        // loadSensitiveWords.
        if(finishedMap!=null){
            finishedMap.clear();
        }
        if(resultCache!=null){
            resultCache.clear();
        }
        instance = null;
        recognizing = false;
        audioPath = null;
        currentMsgId = null;
        clearListener();
        if(recognizer!=null){
            recognizer.release();
        }
        RxLifeManager.getInstance().cancelSubscribe(currentMsgId,"on_destroy");
        SensitiveWordsApi.clearKeyWord();
    }

    public String getCachedResult(String voiceMsgId) {
        // An absent id gives an empty string, never null.
        if (resultCache.get(voiceMsgId) == null) {
            return "";
        }
        return resultCache.get(voiceMsgId);
    }

    public interface ResultListener {
        void onStart();

        /** Recognition ended without a result: on an error or timeout (true, tell the user) or because another voice took over (false). */
        void onTranslateFailed(String voiceMsgId, boolean addResultTips);

        /**
         * Receives text already passed through the sensitive-word filter.
         */
        void onPartialResult(@NonNull String result);

        /**
         * Called with either a cached text or a filtered final result; only the latter is added to
         * the cache.
         */
        void onFinalResult(String result);

        void onError();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void handleResult(String resultJson) {
        // With no listener, the callback is dropped, and neither result nor cache is updated.
        if (listener == null) return;
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            String res = jsonObject.getString("best_result");
            String resultType = jsonObject.getString("result_type");
            // Any other result_type is ignored. Missing keys raise a JSONException that is only
            // logged.
            if (Objects.equals(resultType, "final_result")) {
                result = res;
                LogUtil.d(TAG, "handleResult:Final " + result);
                recognizing = false;
                // Filtering runs before notifying and caching, so both the listener and the cache
                // get the masked text.
                filterSensitiveWords();
                listener.onFinalResult(result);
                resultCache.put(currentMsgId, result);
                FileUtils.deleteFile(audioPath);
            } else if (Objects.equals(resultType, "partial_result")) {
                result = res;
                filterSensitiveWords();
                LogUtil.d(TAG, "handleResult: " + result);
                listener.onPartialResult(result);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "handleResult: ", e);
        }
    }

    /**
     * 过滤敏感词
     */
    private void filterSensitiveWords() {
        result = SensitiveWordsApi.replaceSensitiveWord(result,"*");
    }

    /**
     * 开始识别文件
     */
    private void recognizeFile(String audioPath) {
        // Stored statically so the callbacks and the timeout can delete this file later. The
        // previous job's text is cleared here.
        VoiceToTextManager.audioPath = audioPath;
        result = null;
        // An empty path starts nothing. If recognizing was set, it stays set until the 10-second
        // timeout reports failure.
        if (TextUtils.isEmpty(audioPath)) {
            LogUtil.i(TAG, "外部音频转文字 文件路径为空，不处理");
        } else {
            recognizer.startRecognition(audioPath);
        }
    }

    /**
     * 取消语音识别
     */
    private void cancelAsr() {
        LogUtil.i(TAG, "发送asr.cancel事件");
        recognizer.cancelRecognition();
    }

    public void setListener(@Nullable ResultListener listener) {
        // Replaces the single shared listener, or detaches it when null, without touching a
        // running job.
        VoiceToTextManager.listener = listener;
    }

    public String getResult() {
        return result;
    }

    private void clearListener() {
        listener = null;
    }

    /** Voices whose text the list is showing as being worked on. */
    private final java.util.Set<String> translatingMsgIds = new java.util.HashSet<>();

    public void updateTranslatingMsg(String msgId, boolean translating) {
        // A null id is ignored. Marking the same id twice has no extra effect, since the set holds
        // each id once.
        if (msgId == null) {
            return;
        }
        if (translating) {
            translatingMsgIds.add(msgId);
        } else {
            translatingMsgIds.remove(msgId);
        }
    }

    public boolean isTranslating(String msgId) {
        return msgId != null && translatingMsgIds.contains(msgId);
    }

    /** Text recognised so far for a voice, "" when none. */
    public String getRecognizedText(String msgId) {
        // Same lookup as getCachedResult, but a null id also yields an empty string.
        String text = msgId == null ? null : resultCache.get(msgId);
        return text == null ? "" : text;
    }
}
