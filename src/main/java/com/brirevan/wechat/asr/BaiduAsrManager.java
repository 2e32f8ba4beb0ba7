/*
 * Wraps the speech SDK's EventManager for recognition. init creates the manager and registers one
 * listener. startRecognition sends a start event whose JSON payload comes from the fixed map in
 * buildParams, and cancelRecognition sends a cancel event with an empty JSON object. The listener
 * forwards partial, finish and exit events to whatever ResultCallback is set at that moment. init
 * must run before any other call, because eventManager is only assigned there. release clears the
 * callback and unregisters the listener.
 */
package com.brirevan.wechat.asr;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaiduAsrManager {
    private static final String TAG = "BaiduAsrManager";
    private static final String ASR_EVENT = "asr";
    private static final String START_EVENT = "asr.start";
    private static final String CANCEL_EVENT = "asr.cancel";
    private EventManager eventManager;
    private EventListener eventListener;
    private ResultCallback resultCallback;

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void release() {
        resultCallback = null;
        // Throws if init never ran, because eventManager is still null then.
        eventManager.unregisterListener(eventListener);
    }

    public void init(Context context) {
        eventManager = EventManagerFactory.create(context, ASR_EVENT);
        registerEventListener();
    }

    private void registerEventListener() {
        eventListener = new EventListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onEvent(String name, String params, byte[] data, int offset, int length) {
                LogUtil.d(TAG, "onEvent: " + name);
                // After release, or before a callback is set, events are only logged and then
                // dropped.
                if (resultCallback == null) {
                    return;
                }
                // Only these three event names reach the callback, and each one receives the SDK's
                // params string unchanged. Any other event name is logged and ignored.
                if (name.equals("asr.partial")) {
                    resultCallback.onPartialResult(params);
                } else if (name.equals("asr.exit")) {
                    resultCallback.onExit();
                } else if (name.equals("asr.finish")) {
                    resultCallback.onFinalResult(params);
                }
            }
        };
        eventManager.registerListener(eventListener);
    }

    public int getErrorCode() {
        // Returns the fixed value 7, whatever events have been received.
        return 7;
    }

    /**
     * 开始识别
     *
     */
    public void startRecognition(String outFile) {
        Map<String, Object> params = buildParams(outFile);
        String json;
        // The map is serialised with JSONObject. Because it is a HashMap, the key order in the
        // JSON text is not fixed.
        json = new JSONObject(params).toString();
        eventManager.send(START_EVENT, json, null, 0, 0);
    }

    /**
     * 取消识别
     */
    public void cancelRecognition() {
        eventManager.send(CANCEL_EVENT, new JSONObject().toString(), null, 0, 0);
    }

    /**
     * Returns a raw Map, which startRecognition assigns to Map<String, Object> unchecked. Every
     * call builds a new map, and only "infile" depends on the caller's path.
     */
    private static Map buildParams(String outFile) {
        Map<String, Object> ret = new HashMap<>(24);
        ret.put("infile", outFile);
        ret.put("accept-audio-volume", false);
        ret.put(AsrParams.BASIC_DEC_TYPE_KEY, AsrParams.NLU_ID_ONE);
        ret.put(AsrParams.VAD_ENDPOINT_TIMEOUT_KEY, 1000);
        ret.put(AsrParams.DEC_TYPE_KEY, AsrParams.NLU_ID_ONE);
        ret.put(AsrParams.PROP_KEY, 20000);
        ret.put(AsrParams.PUNCTUATION_MODE_KEY, AsrParams.PUNCTUATION_MODE_2);
        ret.put(AsrParams.DECODER_OFFLINE_DISABLE_PV, true);
        ret.put(AsrParams.VAD, AsrParams.VAD_TOUCH);
        ret.put(AsrParams.BASIC_SMART_FINISH, false);

        ret.put(AsrParams.DECODER, AsrParams.NLU_ID_ZERO);
        // The value for "pid" is BASIC_DEC_TYPE_ID, not a PID-named constant.
        ret.put(AsrParams.PID, AsrParams.BASIC_DEC_TYPE_ID);

        ret.put(AsrParams.DECODER, AsrParams.NLU_ID_ZERO);
        ret.put(AsrParams.DECODER_SERVER_URL, "https://vse.baidu.com/v2");
        ret.put(AsrParams.URL, "https://vse.baidu.com/v2");
        ret.put(AsrParams.AUTH, false);
        ret.put(AsrParams.DECODER_SERVER_AUTH, false);

        // NLU 配置
        ret.put(AsrParams.KEY_CONFIG, AsrParams.NLU_PACKAGE);

        return ret;
    }

    /**
     * Called on the SDK's listener thread with the params string of the matching event, as long as
     * a callback is set.
     */
    public interface ResultCallback {
        void onPartialResult(String results);

        void onFinalResult(String results);

        void onExit();
    }

}
