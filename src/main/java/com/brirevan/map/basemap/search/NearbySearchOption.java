/*
 * Mutable options for a search around a point, handed to SearchClient.searchNearby. Each
 * with-method assigns one public field and returns this, so options chain in one expression. Unset
 * fields keep Java defaults: null for references and 0 for radius and paging.
 */
package com.brirevan.map.basemap.search;

import com.brirevan.map.basemap.GeoPoint;

public class NearbySearchOption {

  public String keyword;
  public GeoPoint location;
  /**
   * A plain int with no unit or bounds enforced here; it is 0 when withRadius is never called.
   */
  public int radius;
  public int pageNumber;
  public int pageSize;
  public String city;
  /**
   * Only stored and echoed by toString here; nothing in this class reads it otherwise.
   */
  public String appKey;
  public String searchType;
  public String language;

  public NearbySearchOption withLocation(GeoPoint location) {
    this.location = location;
    return this;
  }

  public NearbySearchOption withRadius(int radius) {
    this.radius = radius;
    return this;
  }

  public NearbySearchOption withCity(String city) {
    this.city = city;
    return this;
  }

  public NearbySearchOption withKeyword(String keyword) {
    this.keyword = keyword;
    return this;
  }

  public NearbySearchOption withSearchType(String searchType) {
    this.searchType = searchType;
    return this;
  }

  /**
   * @param pageNumber 第几页
   */
  public NearbySearchOption  withPageNumber(int pageNumber) {
    this.pageNumber = pageNumber;
    return this;
  }

  public NearbySearchOption withPageSize(int pageSize) {
    this.pageSize = pageSize;
    return this;
  }

  public NearbySearchOption withAppKey(String appKey) {
    this.appKey = appKey;
    return this;
  }

  public NearbySearchOption withLanguage(String language) {
    this.language = language;
    return this;
  }

  /**
   * Debug text listing every field; appKey and language appear without the surrounding quotes the
   * other strings get.
   */
  @Override
  public String toString() {
    return "BasePoiAroundSearchOption{" +
        "city='" + city + '\'' +
        ", location=" + location +
        ", keyWord='" + keyword + '\'' +
        ", searchType='" + searchType + '\'' +
        ", radius=" + radius +
        ", pageNumber=" + pageNumber +
        ", pageSize=" + pageSize +
        ", appKey=" + appKey +
        ", language=" + language +
        '}';
  }
}
