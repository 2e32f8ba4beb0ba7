/*
 * Mutable options for a keyword search. The fluent with-methods assign public fields and return
 * this, so one instance can be configured in a single chained expression and then passed to
 * SearchClient.searchKeyWord.
 */
package com.brirevan.map.basemap.search;

public class KeywordSearchOption {

  /**
   * 检索关键字
   */
  public String keyword;

  /**
   * 城市
   */
  public String city;

  public String searchType;

  /**
   * Both default to 0 when never set, and nothing in this class checks their range or relation.
   */
  public int pageNumber;
  public int pageSize;

  public KeywordSearchOption withCity(String city) {
    this.city = city;
    return this;
  }

  public KeywordSearchOption withKeyword(String keyword) {
    this.keyword = keyword;
    return this;
  }

  public KeywordSearchOption withSearchType(String searchType) {
    this.searchType = searchType;
    return this;
  }

  public KeywordSearchOption  withPageNumber(int pageNumber) {
    this.pageNumber = pageNumber;
    return this;
  }

  public KeywordSearchOption  withPageSize(int pageSize) {
    this.pageSize = pageSize;
    return this;
  }

  public String getCity() {
    return city;
  }

  public String getKeyword() {
    return keyword;
  }

  public String getSearchType() {
    return searchType;
  }

  public int getPageNumber() {
    return pageNumber;
  }

  public int getPageSize() {
    return pageSize;
  }
}
