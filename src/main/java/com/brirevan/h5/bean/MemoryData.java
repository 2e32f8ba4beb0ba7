package com.brirevan.h5.bean;

/**
 * JS memoryRequest 的一项：键与其值
 */
public class MemoryData {

    private String key;

    private String value;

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
        return "MemoryData{key='" + key + '\''
                + ", value='" + value + '\''
                + '}';
    }
}
