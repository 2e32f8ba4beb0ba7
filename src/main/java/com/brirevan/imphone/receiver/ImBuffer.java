/*
 * Coalesces selected push message types before handing them to ImPhoneReceiverServiceImpl.
 * dispatch serializes each message to JSON; types 52, 38 and -1 are buffered, and any other type
 * is notified at once on the caller's thread. Buffered entries are keyed by type, so a newer
 * message of the same type replaces an older one within a window. The first entry put into an
 * empty buffer schedules a flush one second later on a dedicated handler thread, which notifies
 * every entry and clears the buffer.
 */
package com.brirevan.imphone.receiver;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.SparseArray;

import com.brirevan.component.serviceimpl.ImPhoneReceiverServiceImpl;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;

class ImBuffer {

    private static final String TAG = LogTag.tag("ImBuffer");

    private static final int MESSAGE_DELAY_MS = 1000;

    private static final int DEFAULT_BUFFER_SIZE = 20;

    /**
     * Created lazily by initHandler; its thread is started once and is never stopped.
     */
    private static Handler handler = null;

    /**
     * Maps push type to the latest JSON payload of that type waiting for the next flush; guarded
     * by its own monitor.
     */
    private static final SparseArray<String> buffer = new SparseArray<>(DEFAULT_BUFFER_SIZE + 2);

    static void dispatch(PushMessage message) {
        int contentType = message.getContentType();
        String data = JsonUtil.toJSON(message);
        if(isBufferedType(contentType)){
            LogUtil.i(TAG, "dealMessageByBuffer,pushType：" + contentType);
            enqueue(contentType, data);
        } else {
            notifyMessage(contentType, data);
        }
    }

    private static void enqueue(int pushType, String data) {
        // The handler must exist before posting, since enqueue may be the first use of this class.
        initHandler();
        // Buffer changes run on the handler thread, so they are ordered with respect to the flush
        // in handleMessage.
        handler.post(new Runnable(){

            @Override
            public void run() {
                synchronized (buffer) {
                    // An empty buffer means no flush is pending; e.g. type 38 arriving at 0 ms and
                    // again at 500 ms yields one notify at about 1000 ms with the second payload.
                    if (buffer.size() == 0) {
                        LogUtil.d(TAG, "send message delay");
                        handler.sendMessageDelayed(handler.obtainMessage(0), MESSAGE_DELAY_MS);
                    }
                    LogUtil.d(TAG, "add buffer");
                    buffer.put(pushType, data);
                    if (buffer.size() > DEFAULT_BUFFER_SIZE) {
                        LogUtil.d(TAG, "send message");
                        // Drops the pending delayed flush and replaces it with an immediate one
                        // once more than 20 distinct types are held.
                        handler.removeMessages(0);
                        handler.sendMessageDelayed(handler.obtainMessage(0), 0);
                    }
                }
            }
        });
    }

    /**
     * Synchronized so concurrent first calls start only one handler thread.
     */
    private static synchronized void initHandler() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("im-message-handler");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    synchronized (buffer) {
                        LogUtil.d(TAG, "clear buffer。" + buffer.toString());
                        // SparseArray iterates keys in ascending order, so types -1, 38 and 52 are
                        // notified in that order regardless of arrival order.
                        for (int i = 0; i < buffer.size(); i++) {
                            notifyMessage(buffer.keyAt(i), buffer.valueAt(i));
                        }
                        // Cleared under the same lock after notifying, so the next enqueue sees an
                        // empty buffer and schedules a new flush.
                        buffer.clear();
                    }
                }
            };
        }
    }

    private static void notifyMessage(int pushType, String data) {
        ImPhoneReceiverServiceImpl.notifyType(pushType, data);
    }

    //是否是需要缓冲的类型
    private static boolean isBufferedType(int pushType) {
        boolean bufferedType = false;
        switch (pushType) {
            case 52:
            case 38:
            case -1:
                bufferedType = true;
                break;
            default:
                break;
        }
        return bufferedType;
    }
}
