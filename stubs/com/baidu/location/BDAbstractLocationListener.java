// Stand-in for the Baidu location SDK (com.baidu.location), which is not served: the listener
// type the SDK calls back.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);

    public void onConnectHotSpotMessage(String info, int code) {
    }
}
