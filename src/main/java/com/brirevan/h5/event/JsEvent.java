/*
 * A message passed between the webview and native code. It carries a numeric command type and a
 * typed payload, and toString prints both for logging.
 */
package com.brirevan.h5.event;

/**
 * webview 与 原生消息交互
 */
public class JsEvent<T> {
    public static final int sizeLimit = 256;
    public T data;
    /** 命令标志 */
    public int type;

    @Override
    public String toString() {
        return "JsEvent{" +
                "type=" + type +
                ", data=" + data +
                '}';
    }
}
