/*
 * Adapts Baidu's search SDK to the SearchClient interface. The constructor creates one PoiSearch,
 * one GeoCoder and one SuggestionSearch and binds each to an inner SDK listener. The search
 * methods build SDK options from the shared query types and fire requests whose answers arrive
 * later in those inner listeners. Each inner listener converts the SDK result through
 * SearchConverter and forwards it to whichever caller listener is set at that moment, so caller
 * listeners should be set before searching. Keyword and nearby searches both report through the
 * same POI listener, and destroy releases the three SDK objects and clears every caller listener.
 */
package com.brirevan.map.provider.search;

import android.content.Context;

import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.brirevan.map.basemap.search.BaseMapPoiItem;
import com.brirevan.map.basemap.search.GeocodeQuery;
import com.brirevan.map.basemap.search.KeywordSearchOption;
import com.brirevan.map.basemap.search.SearchClient;
import com.brirevan.map.basemap.search.NearbySearchOption;
import com.brirevan.map.basemap.search.RegeocodeQuery;
import com.brirevan.map.basemap.search.SearchListeners;
import com.brirevan.map.provider.util.CoordinateConverter;

/**
 * 提供百度地图的位置检索功能
 */
public class BaiduSearcher implements SearchClient {

  /**
   * Caller callbacks; each may be null, in which case the matching result is silently dropped when
   * it arrives.
   */
  private SearchListeners.PoiSearchListener poiListener;
  private SearchListeners.GeocodeSearchListener geocodeListener;
  private SearchListeners.ReGeocodeSearchListener reGeocodeListener;
  private SearchListeners.PlaceIdSearchListener placeIdListener;

  private PoiSearch poiSearch;
  private GeoCoder geoCoder;
  private SuggestionSearch suggestionSearch;

  /**
   * Receives nearby-search results from poiSearch; only plain POI results are forwarded, converted
   * into a PoiSearchResult.
   */
  OnGetPoiSearchResultListener poiResultListener = new OnGetPoiSearchResultListener() {
    @Override
    public void onGetPoiResult(PoiResult result) {
      if (poiListener != null) {
        poiListener.onPoiSearched(SearchConverter.toPoiSearchResult(result));
      }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }
  };

  /**
   * Serves both directions of geocoding on the single geoCoder, routing forward results to
   * geocodeListener and reverse results to reGeocodeListener.
   */
  OnGetGeoCoderResultListener geoCodeResultListener = new OnGetGeoCoderResultListener() {
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
      if (geocodeListener != null) {
        geocodeListener.onGeocodeSearched(SearchConverter.toGeocodeResult(result));
      }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
      if (reGeocodeListener != null) {
        reGeocodeListener.onReGeocodeSearched(SearchConverter.toReverseGeocodeResult(result));
      }
    }
  };

  /**
   * Keyword searches run as suggestion requests, so their answers arrive here and go to the same
   * poiListener as nearby results; a caller running both kinds at once cannot tell them apart by
   * listener.
   */
  OnGetSuggestionResultListener suggestionResultListener = new OnGetSuggestionResultListener() {
    @Override
    public void onGetSuggestionResult(SuggestionResult result) {
      if (poiListener != null) {
        poiListener.onPoiSearched(SearchConverter.toSuggestionSearchResult(result));
      }
    }
  };

  /**
   * The inner listeners are attached here, before any request can be made, because the SDK objects
   * report results only through them.
   */
  public BaiduSearcher() {
    poiSearch = PoiSearch.newInstance();
    poiSearch.setOnGetPoiSearchResultListener(poiResultListener);
    geoCoder = GeoCoder.newInstance();
    geoCoder.setOnGetGeoCodeResultListener(geoCodeResultListener);
    suggestionSearch = SuggestionSearch.newInstance();
    suggestionSearch.setOnGetSuggestionResultListener(suggestionResultListener);
  }

  @Override
  public void searchKeyWord(Context context, KeywordSearchOption query) {
    // Only city and keyword are passed to the SDK; the Context is not used.
    suggestionSearch.requestSuggestion((new SuggestionSearchOption())
        .city(query.city)
        .keyword(query.keyword));
  }

  @Override
  public void searchNearby(Context context, NearbySearchOption query) {
    // The query location is converted through CoordinateConverter, so a null location yields a
    // null LatLng; searchType is sent as the SDK keyword.
    PoiNearbySearchOption option = new PoiNearbySearchOption()
        .location(CoordinateConverter.toLatLng(query.location))
        .keyword(query.searchType)
        .radius(query.radius)
        .pageCapacity(query.pageSize)
        .pageNum(query.pageNumber);
    poiSearch.searchNearby(option);
  }

  @Override
  public void searchByPlaceId(Context context, String placeId, BaseMapPoiItem poiItem) {
    // No SDK request is made: placeId is not read, and the given poiItem is handed straight back,
    // synchronously, to placeIdListener.
    if (placeIdListener != null) {
      placeIdListener.onPlaceIdSearched(poiItem);
    }
  }

  @Override
  public void geoCode(Context context, GeocodeQuery geocodeQuery) {
    GeoCodeOption geocodeOption = SearchConverter.toGeoCodeOption(geocodeQuery);
    geoCoder.geocode(geocodeOption);
  }

  @Override
  public void reGeoCode(Context context, RegeocodeQuery
      regeocodeQuery) {
    ReverseGeoCodeOption reverseGeoCodeOption
        = SearchConverter.toReverseGeoCodeOption(regeocodeQuery);
    geoCoder.reverseGeoCode(reverseGeoCodeOption);
  }

  /**
   * Setters return this so calls can be chained, e.g.
   * setOnPoiSearchListener(a).setOnGeocodeSearchListener(b).
   */
  @Override
  public SearchClient setOnPoiSearchListener(
      SearchListeners.PoiSearchListener listener) {
    poiListener = listener;
    return this;
  }

  @Override
  public SearchClient setOnGeocodeSearchListener(
      SearchListeners.GeocodeSearchListener listener) {
    geocodeListener = listener;
    return this;
  }

  @Override
  public SearchClient setOnReGeocodeSearchListener(
      SearchListeners.ReGeocodeSearchListener listener) {
    reGeocodeListener = listener;
    return this;
  }

  @Override
  public SearchClient setPlaceIdSearchListener(SearchListeners.PlaceIdSearchListener listener) {
    placeIdListener = listener;
    return this;
  }

  @Override
  public void destroy() {
    // The SDK objects are released first, then the callbacks are cleared so that no caller
    // listener is held after destroy.
    poiSearch.destroy();
    geoCoder.destroy();
    suggestionSearch.destroy();
    reGeocodeListener = null;
    geocodeListener = null;
    poiListener = null;
    placeIdListener = null;
  }
}
