// Stand-in for the Baidu search SDK (com.baidu.mapapi.search), which is not served.
// Suggestions answer from the stand-in's place list (PlaceStore): the places whose name holds the
// keyword (or whose city followed by name does), those of the given city first.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.PlaceStore;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (destroyed || option == null || option.keyword == null || option.keyword.isEmpty()) {
            return false;
        }
        List<SuggestionResult.SuggestionInfo> inCity = new ArrayList<>();
        List<SuggestionResult.SuggestionInfo> others = new ArrayList<>();
        for (PlaceStore.Place place : PlaceStore.places()) {
            if (place.name.contains(option.keyword) || (place.city + place.name).contains(option.keyword)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = place.name;
                info.city = place.city;
                info.district = place.district;
                info.address = place.address;
                info.uid = place.uid;
                info.pt = place.location;
                boolean sameCity = option.city != null && !option.city.isEmpty()
                        && (place.city.startsWith(option.city) || option.city.startsWith(place.city));
                (sameCity ? inCity : others).add(info);
            }
        }
        inCity.addAll(others);
        final SuggestionResult result = new SuggestionResult();
        if (inCity.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.allSuggestions = inCity;
        }
        PlaceStore.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetSuggestionResult(result);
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
