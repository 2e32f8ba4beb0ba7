/*
 * Holds two string fields of an advertisement extension and renders them as JSON-shaped text
 * nested under a key named after the class.
 */
package com.brirevan.h5.bean;

public class AdvertisementExtend {
    
    private String type;
    private String exposeIndex;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExposeIndex() {
        return exposeIndex;
    }

    public void setExposeIndex(String exposeIndex) {
        this.exposeIndex = exposeIndex;
    }

    /**
     * Built by plain concatenation, so a null field appears as the quoted word null, e.g.
     * {"AdvertisementExtend":{"type":"null","exposeIndex":"null"}}.
     */
    @Override public String toString() {
        return "{" +
                "\"AdvertisementExtend\":{" +
                "\"type\":\"" + type + '\"' +
                ",\"exposeIndex\":\"" + exposeIndex + '\"' +
                '}' +
                '}';
    }
}
