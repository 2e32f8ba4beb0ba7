// Stand-in for the Baidu search SDK (com.baidu.mapapi.search), which is not served.
// A nearby search answers from the stand-in's place list (PlaceStore): the places within the
// radius whose name or tag holds the keyword, nearest first, one page of them.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PlaceStore;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (destroyed || option == null || option.location == null || option.keyword == null) {
            return false;
        }
        List<PoiInfo> found = new ArrayList<>();
        for (PlaceStore.Place place : PlaceStore.places()) {
            double d = DistanceUtil.getDistance(option.location, place.location);
            if (d <= option.radius && (place.name.contains(option.keyword) || place.tag.contains(option.keyword))) {
                PoiInfo info = place.toPoiInfo();
                info.setDistance((int) Math.round(d));
                found.add(info);
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Integer.compare(a.getDistance(), b.getDistance());
            }
        });
        final PoiResult result = new PoiResult();
        int size = Math.max(1, option.pageCapacity);
        int from = option.pageNum * size;
        result.totalPoiNum = found.size();
        result.totalPageNum = (found.size() + size - 1) / size;
        result.currentPageNum = option.pageNum;
        if (found.isEmpty() || from >= found.size()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.allPoi = new ArrayList<>(found.subList(from, Math.min(found.size(), from + size)));
        }
        PlaceStore.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(result);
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
