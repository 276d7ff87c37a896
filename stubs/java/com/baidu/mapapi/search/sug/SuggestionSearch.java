// Stand-in for the Baidu Map SDK's SuggestionSearch (not available here): only the type of a field the app never uses.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {

    private SuggestionSearch() {
    }
}
