// Stand-in for the Baidu search SDK (com.baidu.mapapi.search), which is not served.
// Geocoding answers from the stand-in's place list (PlaceStore): an address resolves to the
// place whose address or name holds it (in the city given, when one is); a point resolves to the
// nearest place within 2 km, with the places within 1 km as its POI list.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PlaceStore;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (destroyed || option == null || option.address == null || option.address.isEmpty()) {
            return false;
        }
        final GeoCodeResult result = new GeoCodeResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        for (PlaceStore.Place place : PlaceStore.places()) {
            boolean cityOk = option.city == null || option.city.isEmpty() || place.city.startsWith(option.city)
                    || option.city.startsWith(place.city);
            if (cityOk && (place.address.contains(option.address) || option.address.contains(place.address)
                    || place.name.equals(option.address))) {
                result.error = SearchResult.ERRORNO.NO_ERROR;
                result.address = place.address;
                result.location = place.location;
                break;
            }
        }
        PlaceStore.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        PlaceStore.Place nearest = null;
        double best = Double.MAX_VALUE;
        List<PoiInfo> near = new ArrayList<>();
        for (PlaceStore.Place place : PlaceStore.places()) {
            double d = DistanceUtil.getDistance(option.location, place.location);
            if (d < best) {
                best = d;
                nearest = place;
            }
            if (d <= 1000) {
                PoiInfo info = place.toPoiInfo();
                info.setDistance((int) Math.round(d));
                near.add(info);
            }
        }
        if (nearest == null || best > 2000) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.address = nearest.address;
            result.location = option.location;
            result.businessCircle = nearest.district;
            result.poiList = near;
            ReverseGeoCodeResult.AddressComponent component = new ReverseGeoCodeResult.AddressComponent();
            component.countryName = "中国";
            component.province = nearest.province;
            component.city = nearest.city;
            component.district = nearest.district;
            component.street = nearest.street;
            component.streetNumber = nearest.streetNumber;
            result.addressDetail = component;
        }
        PlaceStore.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
