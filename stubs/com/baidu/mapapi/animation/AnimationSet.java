// Stand-in for the Baidu map SDK (com.baidu.mapapi.animation), which is not served: marker
// animations. Nothing is drawn; running one reports its start and end to its listener.
package com.baidu.mapapi.animation;

import java.util.ArrayList;
import java.util.List;

public class AnimationSet extends Animation {
    final List<Animation> animations = new ArrayList<>();
    int animatorSetMode;

    public void setAnimatorSetMode(int mode) { animatorSetMode = mode; }

    public void addAnimation(Animation animation) {
        if (animation != null) {
            animations.add(animation);
        }
    }
}
