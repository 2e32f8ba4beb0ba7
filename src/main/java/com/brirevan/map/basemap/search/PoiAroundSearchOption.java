package com.brirevan.map.basemap.search;

import com.brirevan.map.basemap.GeoPoint;

/**
 * Fluent options for a nearby POI search. Each with* setter returns this, so calls chain. Fields
 * that are never set keep Java defaults: null for references and 0 for radius, pageNumber and
 * pageSize. A caller that forgets withRadius or withPageSize therefore sends 0.
 */
public class PoiAroundSearchOption {

  public String keyword;
  public GeoPoint location;
  public int radius;
  public int pageNumber;
  public int pageSize;
  public String city;
  public String appKey;
  public String searchType;
  public String language;

  public PoiAroundSearchOption withLocation(GeoPoint location) {
    this.location = location;
    return this;
  }

  public PoiAroundSearchOption withRadius(int radius) {
    this.radius = radius;
    return this;
  }

  public PoiAroundSearchOption withCity(String city) {
    this.city = city;
    return this;
  }

  public PoiAroundSearchOption withKeyword(String keyword) {
    this.keyword = keyword;
    return this;
  }

  public PoiAroundSearchOption withSearchType(String searchType) {
    this.searchType = searchType;
    return this;
  }

  /**
   * @param pageNumber 第几页
   */
  public PoiAroundSearchOption  withPageNumber(int pageNumber) {
    this.pageNumber = pageNumber;
    return this;
  }

  public PoiAroundSearchOption withPageSize(int pageSize) {
    this.pageSize = pageSize;
    return this;
  }

  public PoiAroundSearchOption withAppKey(String appKey) {
    this.appKey = appKey;
    return this;
  }

  public PoiAroundSearchOption withLanguage(String language) {
    this.language = language;
    return this;
  }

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
