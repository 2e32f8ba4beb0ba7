/*
 * POI search outcome: the inherited error code plus a list of BaseMapPoiItem and a page count,
 * both public and settable directly or through the setters.
 */
package com.brirevan.map.basemap.search;

import java.util.List;

public class PoiSearchResult extends BaseMapSearchResult {


  public void setPoiList(List<BaseMapPoiItem> poiList) {
    this.poiList = poiList;
  }

  public void setPageCount(int pageCount) {
    this.pageCount = pageCount;
  }

  public List<BaseMapPoiItem> poiList;

  public int pageCount;

  public List<BaseMapPoiItem> getPoiList() {
    return poiList;
  }

  public int getPageCount() {
    return pageCount;
  }

}
