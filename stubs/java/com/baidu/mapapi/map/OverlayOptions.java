// Stand-in for the Baidu Map SDK's OverlayOptions (not available here): what can be added to the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
