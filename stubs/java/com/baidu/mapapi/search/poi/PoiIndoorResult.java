// Stand-in for the Baidu Map SDK's PoiIndoorResult (not available here): only the type the listener names (no indoor search here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
