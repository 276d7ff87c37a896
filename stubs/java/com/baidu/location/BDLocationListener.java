// Stand-in for the Baidu Location SDK's BDLocationListener (not available here): receives each fix.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
