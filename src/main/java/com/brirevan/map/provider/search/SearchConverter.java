/*
 * Converts between Baidu SDK search types and the map-neutral basemap types: query objects become
 * SDK options, and SDK results become GeocodeResult, RegeocodeResult or PoiSearchResult. Each
 * result conversion follows one pattern: a null SDK result sets RESULT_NOT_FOUND, any error other
 * than NO_ERROR sets ERROR, and only a successful result has its fields copied. POI lists are
 * built item by item through the two toPoiItem overloads, and every coordinate passes through
 * CoordinateConverter.
 */
package com.brirevan.map.provider.search;

import androidx.annotation.NonNull;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.brirevan.map.basemap.search.BaseMapPoiItem;
import com.brirevan.map.basemap.search.BaseMapSearchResult;
import com.brirevan.map.basemap.search.GeocodeQuery;
import com.brirevan.map.basemap.search.GeocodeResult;
import com.brirevan.map.basemap.search.PoiSearchResult;
import com.brirevan.map.basemap.search.RegeocodeQuery;
import com.brirevan.map.basemap.search.RegeocodeResult;
import com.brirevan.map.provider.util.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图的搜索结果实体转换类
 */
public class SearchConverter {

  /**
   * Copies only address and city; the query itself must not be null.
   */
  public static GeoCodeOption toGeoCodeOption(@NonNull GeocodeQuery query) {
    return new GeoCodeOption()
        .address(query.address)
        .city(query.city);
  }

  public static ReverseGeoCodeOption toReverseGeoCodeOption(@NonNull RegeocodeQuery
      regeocodeQuery) {
    // Only the location is set; a null location in the query becomes a null LatLng.
    return new ReverseGeoCodeOption().location(CoordinateConverter
        .toLatLng(regeocodeQuery.location));
  }

  public static GeocodeResult toGeocodeResult(GeoCodeResult result) {
    GeocodeResult geocodeResult = new GeocodeResult();
    // A null result means no answer at all, so it is reported as not found rather than as an
    // error.
    if (result == null) {
      geocodeResult.setErrorCode(BaseMapSearchResult.RESULT_NOT_FOUND);
      return geocodeResult;
    }
    // On success address and location are copied; on any other code the result carries only the
    // error code and its other fields keep their defaults.
    if (result.error == SearchResult.ERRORNO.NO_ERROR) {
      geocodeResult.address = result.getAddress();
      geocodeResult.location = CoordinateConverter.toGeoPoint(result.getLocation());
    } else {
      geocodeResult.setErrorCode(BaseMapSearchResult.ERROR);
    }

    return geocodeResult;
  }

  public static RegeocodeResult toReverseGeocodeResult(ReverseGeoCodeResult result) {
    RegeocodeResult regeocodeResult = new RegeocodeResult();

    if (result == null) {
      regeocodeResult.setErrorCode(BaseMapSearchResult.RESULT_NOT_FOUND);
      return regeocodeResult;
    }
    if (result.error == SearchResult.ERRORNO.NO_ERROR) {
      regeocodeResult.setAddress(result.getAddress());
      regeocodeResult.setLocation(CoordinateConverter.toGeoPoint(result.getLocation()));
      regeocodeResult.setBusinessCircle(result.getBusinessCircle());
      // poiList is assigned only when the SDK returns a list; with no list it keeps whatever
      // default RegeocodeResult gives it.
      List<PoiInfo> poiInfoList = result.getPoiList();
      if (poiInfoList != null) {
        List<BaseMapPoiItem> poiItems = new ArrayList<BaseMapPoiItem>();
        // A null entry in the SDK list becomes a null entry here, since toPoiItem returns null for
        // it.
        for (PoiInfo poiInfo : poiInfoList) {
          poiItems.add(toPoiItem(poiInfo));
        }
        regeocodeResult.poiList = poiItems;
      }

      // Address parts are copied only when the SDK supplies an address detail.
      ReverseGeoCodeResult.AddressComponent addressComp = result.getAddressDetail();
      if (addressComp != null) {
        regeocodeResult.setCountry(addressComp.countryName);
        regeocodeResult.setProvince(addressComp.province);
        regeocodeResult.setCity(addressComp.city);
        regeocodeResult.setDistrict(addressComp.district);
        regeocodeResult.setStreet(addressComp.street);
        regeocodeResult.setStreetNumber(addressComp.streetNumber);
      }
    } else {
      regeocodeResult.setErrorCode(BaseMapSearchResult.ERROR);
    }
    return regeocodeResult;
  }

  /**
   * Same shape as the reverse case: e.g. a successful result with three POIs yields a poiList of
   * three items in the SDK's order.
   */
  public static PoiSearchResult toPoiSearchResult(PoiResult result) {
    PoiSearchResult poiSearchResult = new PoiSearchResult();
    if (result == null) {
      poiSearchResult.setErrorCode(BaseMapSearchResult.RESULT_NOT_FOUND);
      return poiSearchResult;
    }

    if (result.error == SearchResult.ERRORNO.NO_ERROR) {
      List<PoiInfo> poiInfoList = result.getAllPoi();
      if (poiInfoList != null) {
        List<BaseMapPoiItem> poiItems = new ArrayList<BaseMapPoiItem>();
        for (PoiInfo poiInfo : poiInfoList) {
          poiItems.add(toPoiItem(poiInfo));
        }
        poiSearchResult.poiList = poiItems;
      }
    } else {
      poiSearchResult.setErrorCode(BaseMapSearchResult.ERROR);
    }
    return poiSearchResult;
  }

  /**
   * Suggestions are mapped into the POI result type, which lets keyword searches reuse the POI
   * listener path.
   */
  public static PoiSearchResult toSuggestionSearchResult(SuggestionResult result) {
    PoiSearchResult poiSearchResult = new PoiSearchResult();
    if (result == null) {
      poiSearchResult.setErrorCode(BaseMapSearchResult.RESULT_NOT_FOUND);
      return poiSearchResult;
    }
    if (result.error == SearchResult.ERRORNO.NO_ERROR) {
      List<SuggestionResult.SuggestionInfo> poiInfoList = result.getAllSuggestions();
      if (poiInfoList != null) {
        List<BaseMapPoiItem> poiItems = new ArrayList<>();
        for (SuggestionResult.SuggestionInfo poiInfo : poiInfoList) {
          poiItems.add(toPoiItem(poiInfo));
        }
        poiSearchResult.poiList = poiItems;
      }
    } else {
      poiSearchResult.setErrorCode(BaseMapSearchResult.ERROR);
    }
    return poiSearchResult;
  }

  /**
   * Suggestion entries carry fewer fields than PoiInfo: the suggestion key becomes the name, and
   * phone, post code and distance are left unset.
   */
  private static BaseMapPoiItem toPoiItem(SuggestionResult.SuggestionInfo suggestionInfo) {
    if (suggestionInfo == null) {
      return null;
    }

    BaseMapPoiItem poiItem = new BaseMapPoiItem();
    poiItem.setAddress(suggestionInfo.address);
    poiItem.setCity(suggestionInfo.city);
    poiItem.setLocation(CoordinateConverter.toGeoPoint(suggestionInfo.pt));
    poiItem.setName(suggestionInfo.key);
    poiItem.setUid(suggestionInfo.uid);

    return poiItem;
  }

  /**
   * Also copies phone number, post code and distance; a null input returns null, which callers add
   * to their lists as is.
   */
  public static BaseMapPoiItem toPoiItem(PoiInfo poiInfo) {
    if (poiInfo == null) {
      return null;
    }

    BaseMapPoiItem poiItem = new BaseMapPoiItem();
    poiItem.setAddress(poiInfo.address);
    poiItem.setCity(poiInfo.city);
    poiItem.setLocation(CoordinateConverter.toGeoPoint(poiInfo.location));
    poiItem.setName(poiInfo.name);
    poiItem.setPhoneNum(poiInfo.phoneNum);
    poiItem.setPostCode(poiInfo.postCode);
    poiItem.uid = poiInfo.uid;
    poiItem.setDistance(poiInfo.getDistance());

    return poiItem;
  }

}
