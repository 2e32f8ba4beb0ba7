package com.brirevan.h5.bean;

/**
 * JS webviewItem 的参数：type 1 存，2 取，3 删
 */
public class H5DataItem {

    private int type;

    private String key;

    private String value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "H5DataItem{type=" + type
                + ", key='" + key + '\''
                + ", value='" + value + '\''
                + '}';
    }
}
