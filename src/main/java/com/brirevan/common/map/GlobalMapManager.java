/*
 * Creates one MapProvider-backed MapManager at construction, with debug mode off, and hands out
 * search, overlay and location clients wrapped in the Agent classes. Each wrapper is built on its
 * first request and reused after that. destory tears down the manager and drops the wrappers. It
 * keeps the same manager instance, so later getters wrap clients taken from that instance again.
 */
package com.brirevan.common.map;

import android.content.Context;

import com.brirevan.map.basemap.MapManager;
import com.brirevan.map.basemap.MapUtil;
import com.brirevan.map.basemap.location.LocationService;
import com.brirevan.map.provider.MapProvider;

public class GlobalMapManager {
    private static final String TAG = "GlobalMapManager";

    private AgentSearchClient agentSearchClient;
    private AgentOverlayClient agentOverlayClient;
    private AgentLocationClient agentLocationClient;
    private MapManager basicMapManager;
    private Context context;

    public GlobalMapManager(Context context) {
        // Only the application context is kept, so this manager does not hold on to the Activity
        // or other short-lived context it was built from.
        this.context = context.getApplicationContext();
        initMap();
    }

    public MapUtil getMapUtil() {
        return basicMapManager.getMapUtil();
    }

    /**
     * Built on the first call and then reused, so all callers share one wrapper until destory sets
     * it back to null.
     */
    public com.brirevan.map.basemap.search.SearchClient getSearchClient() {
        if (agentSearchClient == null) {
            agentSearchClient = new AgentSearchClient(basicMapManager.getSearchClient());
        }
        return agentSearchClient;
    }

    public com.brirevan.map.basemap.overlay.OverlayClient getOverlayClient() {
        if (agentOverlayClient == null) {
            agentOverlayClient = new AgentOverlayClient(basicMapManager.getOverlayClient());
        }
        return agentOverlayClient;

    }

    public LocationService getLocationClient() {
        if (agentLocationClient == null) {
            agentLocationClient = new AgentLocationClient(basicMapManager.getLocationClient());
        }
        return agentLocationClient;
    }

    /**
     * The manager is destroyed first, then the wrappers are dropped. The next getter call creates
     * a new wrapper around whatever the same basicMapManager returns.
     */
    public void destory() {
        basicMapManager.destroy();
        agentLocationClient = null;
        agentSearchClient = null;
        agentOverlayClient = null;
    }

    private void clearMap() {
        basicMapManager.destroy();
        agentSearchClient = null;
        agentOverlayClient = null;
        agentLocationClient = null;
    }

    private void initMap() {
        basicMapManager = new MapProvider(context);
        basicMapManager.setDebugMode(false);
    }



}
