// Stand-in for Baidu speech's com.baidu.speech.EventListener (speech device SDK, not served).
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
