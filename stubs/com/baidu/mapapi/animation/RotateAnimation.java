// Stand-in for the Baidu map SDK (com.baidu.mapapi.animation), which is not served: marker
// animations. Nothing is drawn; running one reports its start and end to its listener.
package com.baidu.mapapi.animation;

public class RotateAnimation extends Animation {
    final float from;
    final float to;

    public RotateAnimation(float from, float to) {
        this.from = from;
        this.to = to;
    }
}
