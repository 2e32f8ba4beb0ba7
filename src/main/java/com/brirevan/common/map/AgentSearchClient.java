/*
 * Wraps another SearchClient and forwards keyword, nearby, place-id, geocode and reverse-geocode
 * searches and their listeners. A null delegate is rejected in the constructor. Reverse geocoding
 * is the one path that is changed. The listener given to setOnReGeocodeSearchListener is wrapped
 * before it reaches the delegate. The wrapper measures the time elapsed since registration, writes
 * it into each result and then passes the result on. Listener setters return this wrapper so
 * chained setup stays on it.
 */
package com.brirevan.common.map;

import android.content.Context;

import com.brirevan.common.util.SystemDateUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.map.basemap.search.BaseMapPoiItem;
import com.brirevan.map.basemap.search.GeocodeQuery;
import com.brirevan.map.basemap.search.RegeocodeQuery;

/**
 * @description: 代理类+适配器设计模式。
 */
public class AgentSearchClient implements com.brirevan.map.basemap.search.SearchClient {
    public static final String TAG = "AgentSearchClient";
    private com.brirevan.map.basemap.search.SearchClient searchClient;
    private com.brirevan.map.basemap.search.SearchListeners.ReGeocodeSearchListener reGeocodeSearchListener;
    private RegeocodeQuery reOption;

    public AgentSearchClient(com.brirevan.map.basemap.search.SearchClient searchClient) {
        if (searchClient == null) {
            throw new IllegalArgumentException("searchClient is null");
        }
        this.searchClient = searchClient;
    }

    @Override
    public com.brirevan.map.basemap.search.SearchClient setOnPoiSearchListener(com.brirevan.map.basemap.search.SearchListeners.PoiSearchListener listener) {
        searchClient.setOnPoiSearchListener(listener);
        return this;
    }

    @Override
    public com.brirevan.map.basemap.search.SearchClient setOnGeocodeSearchListener(com.brirevan.map.basemap.search.SearchListeners.GeocodeSearchListener listener) {
        searchClient.setOnGeocodeSearchListener(listener);
        return this;
    }

    @Override
    public com.brirevan.map.basemap.search.SearchClient setOnReGeocodeSearchListener(final com.brirevan.map.basemap.search.SearchListeners.ReGeocodeSearchListener reGeocoderSearchListener) {
        this.reGeocodeSearchListener = reGeocoderSearchListener;
        // The start time is taken once, when the listener is registered, not when a search is
        // started. Every later result from the delegate measures from that same instant. If
        // registration happens at 1000 ms and a result arrives at 1350 ms, the cost is 350. A
        // second search answered at 5000 ms reports 4000 unless the listener is registered again
        // first.
        final long startTime = SystemDateUtil.getCurrentDate().getTime();
        // 包装监听器，记录逆地理编码耗时并写入结果
        searchClient.setOnReGeocodeSearchListener(new com.brirevan.map.basemap.search.SearchListeners.ReGeocodeSearchListener() {
            @Override
            public void onReGeocodeSearched(com.brirevan.map.basemap.search.RegeocodeResult reCodeResult) {
                // The elapsed time is logged for every result, even when no listener was supplied.
                long endTimeTemp = SystemDateUtil.getCurrentDate().getTime();
                String costTime = String.valueOf(endTimeTemp - startTime);
                LogUtil.d(TAG, "onReGeocodeSearched: cost Time from map:" + costTime);
                // With a null listener, the result is only logged: its cost time is not set and
                // nothing is forwarded.
                if (reGeocoderSearchListener != null) {
                    // The cost is written onto the result object from the delegate before it is
                    // handed on, so the receiver reads the elapsed milliseconds from the result
                    // itself.
                    reCodeResult.setCostTime(endTimeTemp - startTime);
                    LogUtil.d(TAG, "onReGeocodeSearched reCodeResult: " + reCodeResult);
                    reGeocoderSearchListener.onReGeocodeSearched(reCodeResult);
                }
            }
        });
        return this;
    }

    @Override
    public com.brirevan.map.basemap.search.SearchClient setPlaceIdSearchListener(com.brirevan.map.basemap.search.SearchListeners.PlaceIdSearchListener listener) {
        searchClient.setPlaceIdSearchListener(listener);
        return this;
    }

    @Override
    public void destroy() {
        searchClient.destroy();
    }

    @Override
    public void searchKeyWord(Context context, com.brirevan.map.basemap.search.KeywordSearchOption option) {
        searchClient.searchKeyWord(context, option);
    }

    @Override
    public void searchNearby(Context context, com.brirevan.map.basemap.search.NearbySearchOption option) {
        searchClient.searchNearby(context, option);
    }

    @Override
    public void searchByPlaceId(Context context, String placeId, BaseMapPoiItem poiItem) {
        searchClient.searchByPlaceId(context, placeId, poiItem);
    }

    @Override
    public void geoCode(Context context, GeocodeQuery option) {
        searchClient.geoCode(context, option);
    }

    /**
     * Forwarded directly. The cost attached to this query's result is measured from the last call
     * to setOnReGeocodeSearchListener, not from this call.
     */
    @Override
    public void reGeoCode(Context context, RegeocodeQuery option) {
        searchClient.reGeoCode(context, option);
    }

}
