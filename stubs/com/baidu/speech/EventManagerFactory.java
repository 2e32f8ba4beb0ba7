// Stand-in for Baidu speech's com.baidu.speech.EventManagerFactory (speech device SDK, not
// served). A plain stand-in for a device without the recogniser: "asr.start" ends at once with an
// "asr.finish" carrying error 7 (no match) and then "asr.exit"; "asr.cancel" sends "asr.exit".
package com.baidu.speech;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EventManagerFactory {

    public static EventManager create(Context context, String name) {
        return new EventManager() {
            private final List<EventListener> listeners = new ArrayList<>();

            @Override
            public synchronized void registerListener(EventListener listener) {
                listeners.add(listener);
            }

            @Override
            public synchronized void unregisterListener(EventListener listener) {
                listeners.remove(listener);
            }

            @Override
            public void send(String event, String params, byte[] data, int offset, int length) {
                if ("asr.start".equals(event)) {
                    emit("asr.finish", "{\"error\":7,\"sub_error\":7001,\"desc\":\"No recognition result match\"}");
                    emit("asr.exit", "{}");
                } else if ("asr.cancel".equals(event)) {
                    emit("asr.exit", "{}");
                }
            }

            private void emit(String event, String params) {
                List<EventListener> copy;
                synchronized (this) {
                    copy = new ArrayList<>(listeners);
                }
                for (EventListener l : copy) {
                    l.onEvent(event, params, null, 0, 0);
                }
            }
        };
    }
}
