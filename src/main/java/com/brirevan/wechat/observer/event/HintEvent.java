package com.brirevan.wechat.observer.event;

/**
 * Event describing how strongly to alert the user, with an arbitrary payload and a sub-type.
 */
public class HintEvent {
    public static final int HINT_TYPE_NONE = 0x00;//啥都不做
    public static final int HINT_TYPE_PRIMARY = 0x01;//强提示（响铃震动）
    public static final int HINT_TYPE_SECONDARY = 0x02;//弱提示（震动）

    /**
     * Defaults to HINT_TYPE_NONE, so an event sent without setHintType triggers no alert.
     */
    private int hintType = HINT_TYPE_NONE;
    /**
     * Untyped payload: the receiver must know what the sender stored and cast it.
     */
    private Object data;

    private int hintSubType;

    public int getHintType() {
        return hintType;
    }

    public void setHintType(int hintType) {
        this.hintType = hintType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setHintSubType(int hintSubType) {
        this.hintSubType = hintSubType;
    }
}
