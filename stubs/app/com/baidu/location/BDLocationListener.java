/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which is not served from Maven
 * Central: the listener a LocationClient hands each location to.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
