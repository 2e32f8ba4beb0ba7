package com.brirevan.map.basemap.search;

/**
 * Callback types, one for each query kind on SearchClient. Each receives that query's result
 * object.
 */
public class SearchListeners {
  public interface GeocodeSearchListener {

    void onGeocodeSearched(GeocodeResult geocodeResult);
  }

  public interface ReGeocodeSearchListener {

    void onReGeocodeSearched(RegeocodeResult geocodeResult);
  }

  public interface PoiSearchListener {

    void onPoiSearched(PoiSearchResult poiSearchResult);
  }

  public interface PlaceIdSearchListener {

    void onPlaceIdSearched(BaseMapPoiItem poiItem);
  }
}
