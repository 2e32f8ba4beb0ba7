// Stand-in for the Baidu location SDK (com.baidu.location), which is not served. This machine has
// no positioning engine: the fix is the one the settings give (system properties baidu.location.lat,
// baidu.location.lng and optionally baidu.location.city, .province, .district, .street, .address,
// .country, .citycode, .poi). Without them every request answers TypeCriteriaException (no fix),
// as a device with location off would. Results are posted on the main looper after start().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private BDLocation lastKnown;
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            if (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                lastKnown = location;
            }
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    public BDLocation getLastKnownLocation() {
        return lastKnown;
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        String lat = System.getProperty("baidu.location.lat");
        String lng = System.getProperty("baidu.location.lng");
        if (lat == null || lng == null) {
            location.setLocType(BDLocation.TypeCriteriaException);
            return location;
        }
        location.setLocType(BDLocation.TypeNetWorkLocation);
        location.setNetworkLocationType("wf");
        location.setLatitude(Double.parseDouble(lat));
        location.setLongitude(Double.parseDouble(lng));
        location.setRadius(30f);
        if (option.isNeedAltitude) {
            location.setAltitude(0d);
        }
        if (option.isNeedAddress) {
            location.setCountry(System.getProperty("baidu.location.country"));
            location.setProvince(System.getProperty("baidu.location.province"));
            location.setCity(System.getProperty("baidu.location.city"));
            location.setCityCode(System.getProperty("baidu.location.citycode"));
            location.setDistrict(System.getProperty("baidu.location.district"));
            location.setStreet(System.getProperty("baidu.location.street"));
            location.setAddrStr(System.getProperty("baidu.location.address"));
        }
        String poi = System.getProperty("baidu.location.poi");
        if (option.isNeedLocationPoiList && poi != null) {
            List<Poi> pois = new ArrayList<>();
            pois.add(new Poi("0", poi, 1d));
            location.setPoiList(pois);
        }
        return location;
    }
}
