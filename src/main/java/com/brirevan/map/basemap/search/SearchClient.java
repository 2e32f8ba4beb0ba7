/*
 * Search facade. Callers register one listener per query kind through chained setters that return
 * the client, then start geocode, reverse-geocode, nearby, keyword or place-id queries, whose
 * result types match the corresponding SearchListeners callbacks. Each query method takes a
 * Context alongside its options, and destroy is the final call on a client.
 */
package com.brirevan.map.basemap.search;

import android.content.Context;

public interface SearchClient {

  SearchClient setOnGeocodeSearchListener(
      SearchListeners.GeocodeSearchListener geocodeSearchListener);
  SearchClient setOnReGeocodeSearchListener(
      SearchListeners.ReGeocodeSearchListener reGeocodeSearchListener);
  SearchClient setOnPoiSearchListener(
      SearchListeners.PoiSearchListener poiSearchListener);
  SearchClient setPlaceIdSearchListener(
      SearchListeners.PlaceIdSearchListener placeIdSearchListener);

  /**
   * 地理编码
   */
  void geoCode(Context context, GeocodeQuery geocodeQuery);

  /**
   * 逆地理编码
   */
  void reGeoCode(Context context,RegeocodeQuery reGeocodeQuery);

  /**
   * 位置搜索
   */
  void searchNearby(Context context, NearbySearchOption option);
  /**
   * 关键字搜索
   */
  void searchKeyWord(Context context, KeywordSearchOption option);
  /**
   * PlaceId 搜索
   */
  void searchByPlaceId(Context context, String placeId, BaseMapPoiItem item);

  void destroy();

}
