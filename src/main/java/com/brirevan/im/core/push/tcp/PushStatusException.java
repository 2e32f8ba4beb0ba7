/*
 * Exception carrying an integer code and an optional data type, whose message puts both values
 * before any text given to the constructor.
 */
package com.brirevan.im.core.push.tcp;

public class PushStatusException extends Exception {
    /**
     * Set by every constructor and exposed through getCode.
     */
    private int code;
    /**
     * Only getMessage reads this value; no getter exposes it.
     */
    private int dataType;

    public PushStatusException(int code) {
        this.code = code;
    }

    public PushStatusException(int code, int dataType) {
        this.code = code;
        this.dataType = dataType;
    }

    public PushStatusException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public PushStatusException(int code, int dataType, String msg) {
        super(msg);
        this.code = code;
        this.dataType = dataType;
    }

    @Override
    public String getMessage() {
        // dataType reads 0 when not given, and the trailing text is "null" when built without msg.
        return "code:" + code + ", dataType:" + dataType + ", " + super.getMessage();
    }

    public int getCode() {
        return code;
    }
}
