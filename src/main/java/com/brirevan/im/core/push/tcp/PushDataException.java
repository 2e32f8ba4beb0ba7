/*
 * Checked exception that carries an integer code and an optional data type. getMessage puts both
 * in front of the base message, so an unset dataType shows as 0 and a missing message shows as
 * "null".
 */
package com.brirevan.im.core.push.tcp;

public class PushDataException extends Exception{

    private int code;
    private int dataType;
    public PushDataException(int code) {
        this.code = code;
    }

    public PushDataException(int code,int dataType) {
        this.code = code;
        this.dataType = dataType;
    }

    public PushDataException(int code,String msg) {
        super(msg);
        this.code = code;
    }

    public PushDataException(int code,int dataType,String msg) {
        super(msg);
        this.code = code;
        this.dataType = dataType;
    }

    @Override
    public String getMessage() {
        return "code:"+code+", dataType:"+dataType+", "+super.getMessage();
    }

    public int getCode() {
        return code;
    }
}
