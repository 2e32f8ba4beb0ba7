package com.brirevan.map.basemap.search;

import com.brirevan.map.basemap.GeoPoint;

import java.util.List;

/**
 * Reverse geocoding outcome: the address of a point and its parts, the places near it, the time
 * the search took, plus the error code inherited from BaseMapSearchResult.
 */
public class RegeocodeResult extends BaseMapSearchResult {

  private String address;
  private GeoPoint location;
  private String businessCircle;
  private String country;
  private String province;
  private String city;
  private String district;
  private String street;
  private String streetNumber;
  private long costTime;

  public List<BaseMapPoiItem> poiList;

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public GeoPoint getLocation() {
    return location;
  }

  public void setLocation(GeoPoint location) {
    this.location = location;
  }

  public String getBusinessCircle() {
    return businessCircle;
  }

  public void setBusinessCircle(String businessCircle) {
    this.businessCircle = businessCircle;
  }

  public String getCountry() {
    return country;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public String getProvince() {
    return province;
  }

  public void setProvince(String province) {
    this.province = province;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getDistrict() {
    return district;
  }

  public void setDistrict(String district) {
    this.district = district;
  }

  public String getStreet() {
    return street;
  }

  public void setStreet(String street) {
    this.street = street;
  }

  public String getStreetNumber() {
    return streetNumber;
  }

  public void setStreetNumber(String streetNumber) {
    this.streetNumber = streetNumber;
  }

  public List<BaseMapPoiItem> getPoiList() {
    return poiList;
  }

  public long getCostTime() {
    return costTime;
  }

  public void setCostTime(long costTime) {
    this.costTime = costTime;
  }

  @Override
  public String toString() {
    return "RegeocodeResult{" +
        "address='" + address + '\'' +
        ", location=" + location +
        ", city='" + city + '\'' +
        ", district='" + district + '\'' +
        ", costTime=" + costTime +
        ", errorCode=" + errorCode +
        '}';
  }
}
