// Stand-in for the Baidu map SDK (com.baidu.mapapi.animation), which is not served: marker
// animations. Nothing is drawn; running one reports its start and end to its listener.
package com.baidu.mapapi.animation;

public class ScaleAnimation extends Animation {
    final float[] values;

    public ScaleAnimation(float... values) {
        this.values = values;
    }
}
