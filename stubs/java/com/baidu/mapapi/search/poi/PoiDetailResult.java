// Stand-in for the Baidu Map SDK's PoiDetailResult (not available here): only the type the listener names (no detail search here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
