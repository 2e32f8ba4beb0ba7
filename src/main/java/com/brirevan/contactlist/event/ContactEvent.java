/*
 * Pairs an int type code with an untyped payload so one object can carry different kinds of
 * contact updates. The public constants are the known codes, but nothing here checks that type is
 * one of them. Readers must switch on getType and cast getData to whatever that code's sender put
 * there.
 */
package com.brirevan.contactlist.event;

public class ContactEvent {

    /**
     * Codes are plain ints and not all numbers in the range are used, so compare against these
     * constants rather than assuming a continuous sequence.
     */
    public static final int EVENT_TYPE_1 = 1;
    public static final int EVENT_TYPE_2 = 2;
    public static final int EVENT_TYPE_3 = 3;
    public static final int EVENT_TYPE_4 = 4;
    public static final int EVENT_TYPE_6 = 6;
    public static final int DELETE_SELF = 7;
    public static final int EVENT_TYPE_8 = 8;
    public static final int EVENT_TYPE_10 = 10;
    public static final int EVENT_TYPE_11 = 11;
    public static final int EVENT_TYPE_12 = 12;
    public static final int EVENT_TYPE_13 = 13;
    public static final int EVENT_TYPE_14 = 14;
    public static final int EVENT_TYPE_15 = 15;

    public static final int EVENT_TYPE_16 = 16;

    public static final int EVENT_TYPE_18 = 18;

    public static final int EVENT_TYPE_20 = 20;

    /**
     * Stays 0 after the no-arg constructor, which matches none of the constants until setType is
     * called.
     */
    private int type;
    /**
     * Any object or null; its real type depends on the event code and is not checked here.
     */
    private Object data;

    public ContactEvent() {
    }

    public ContactEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * For example, type 7 with null data prints as "ContactEventBusData{type=7, data=null}", using
     * data's own toString.
     */
    @Override
    public String toString() {
        final StringBuilder sb =
                new StringBuilder("ContactEventBusData{" + "type=").append(type)
                        .append(", data=")
                        .append(data)
                        .append("}");
        return sb.toString();
    }
}
