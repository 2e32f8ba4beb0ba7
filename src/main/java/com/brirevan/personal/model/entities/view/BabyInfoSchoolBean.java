package com.brirevan.personal.model.entities.view;

/**
 * A school found on the map: name, address and position.
 */
public class BabyInfoSchoolBean {

    private String name;

    private String content;

    private double latitude;

    private double longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "BabyInfoSchoolBean{name='" + name + '\''
                + ", content='" + content + '\''
                + ", latitude=" + latitude
                + ", longitude=" + longitude
                + '}';
    }
}
