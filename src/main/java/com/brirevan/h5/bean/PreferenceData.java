package com.brirevan.h5.bean;

/**
 * JS preferenceRequest 的一项：键、类型（0 String，1 int，2 long，3 boolean）与读出的值
 */
public class PreferenceData {

    private String key;

    private int type;

    private Object value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "PreferenceData{key='" + key + '\''
                + ", type=" + type
                + ", value=" + value
                + '}';
    }
}
