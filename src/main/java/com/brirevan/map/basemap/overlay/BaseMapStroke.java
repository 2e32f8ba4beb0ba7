package com.brirevan.map.basemap.overlay;

/**
 * Plain holder pairing an outline colour with its width, passed to CircleOptions.setStroke and
 * Circle2.setStroke.
 */
public class BaseMapStroke {
    public int color;
    public int strokeWidth;

    public BaseMapStroke(int color, int strokeWidth) {
        this.color = color;
        this.strokeWidth = strokeWidth;
    }
}
