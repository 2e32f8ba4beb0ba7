// Stand-in for the Baidu search SDK (com.baidu.mapapi.search), which is not served.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
