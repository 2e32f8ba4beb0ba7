/*
 * Carries one advertising tracking event for an H5 page as plain mutable fields: an operator type,
 * the ad's type, position, URL and id, an AdvertisementExtend payload, and separate exposure and
 * click URLs. Every field is read and written only through its paired accessor, without checks, so
 * any of them may be null.
 */
package com.brirevan.component.api.h5.bean;

import com.brirevan.h5.bean.AdvertisementExtend;

public class H5BuryingPointBean {
    private String operatorType;
    private String adviertType;
    private String adviertPosition;
    private String adviertUrl;
    private String advertisementId;
    /**
     * Held by reference: the setter stores the object it is given and the getter returns that same
     * instance, so a change made through either side is seen by both.
     */
    private AdvertisementExtend extend;
    private String exposeAdUrl;
    private String clickAdUrl;

    public String getExposeAdUrl() {
        return exposeAdUrl;
    }

    public void setExposeAdUrl(String exposeAdUrl) {
        this.exposeAdUrl = exposeAdUrl;
    }

    public String getClickAdUrl() {
        return clickAdUrl;
    }

    public void setClickAdUrl(String clickAdUrl) {
        this.clickAdUrl = clickAdUrl;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public String getAdviertType() {
        return adviertType;
    }

    public void setAdviertType(String adviertType) {
        this.adviertType = adviertType;
    }

    public String getAdviertPosition() {
        return adviertPosition;
    }

    public void setAdviertPosition(String adviertPosition) {
        this.adviertPosition = adviertPosition;
    }

    public String getAdviertUrl() {
        return adviertUrl;
    }

    public void setAdviertUrl(String adviertUrl) {
        this.adviertUrl = adviertUrl;
    }

    public String getAdvertisementId() {
        return advertisementId;
    }

    public void setAdvertisementId(String advertisementId) {
        this.advertisementId = advertisementId;
    }

    public void setExtend(AdvertisementExtend extend) {
        this.extend = extend;
    }

    public AdvertisementExtend getExtend() {
        return extend;
    }

    /**
     * Lists the first six fields in declaration order; exposeAdUrl and clickAdUrl are not part of
     * this text. Each value is wrapped in single quotes, so a null field prints as 'null', and
     * extend is rendered through its own toString.
     */
    @Override public String toString() {
        return "H5BuryingPointBean{" +
                "operatorType='" + operatorType + '\'' +
                ", adviertType='" + adviertType + '\'' +
                ", adviertPosition='" + adviertPosition + '\'' +
                ", adviertUrl='" + adviertUrl + '\'' +
                ", advertisementId='" + advertisementId + '\'' +
                ", extend='" + extend + '\'' +
                '}';
    }
}
