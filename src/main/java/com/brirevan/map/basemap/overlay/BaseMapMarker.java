/*
 * Abstract handle for one marker, as returned by BaseMapController.addMarker; subclasses hold the
 * marker's state on the map. The icon can come from a resource id, a list of views, a list of
 * resource ids or a single View. Animations are attached as one BaseMarkerAnimation or as a
 * BaseMarkerAnimationSet, and startAnimation and cancelAnimation are declared separately from
 * attaching them.
 */
package com.brirevan.map.basemap.overlay;

import android.os.Bundle;
import android.view.View;

import com.brirevan.map.basemap.GeoPoint;

import java.util.List;

/**
 * 此类代表地图上的一个Marker对象。<br>
 * 该对象仅存在于地图上时才有效，成功移除后再使用该点的行为都是未定义的
 *
 */
public abstract class BaseMapMarker {

    public static final String TAG = "Gambia";

    public abstract void remove();

    public abstract GeoPoint getPosition();

    public abstract void setPosition(GeoPoint point);

    public abstract void setIcon(int resId);

    public abstract void setIconList(List<View> iconList);

    public abstract void setIconResList(List<Integer> iconList);

    public abstract void setAnchor(float anchorX, float anchorY);

    public abstract void setScaleX(float scaleX);

    public abstract void setScaleY(float scaleY);

    public abstract void setYOffset(int yOffset);

    /**
     * The period is read and written here and can also be preset through MarkerOptions.setPeriod
     * before the marker is added.
     */
    public abstract int getPeriod();

    public abstract void setPeriod(int period);

    public abstract float getScaleX();

    public abstract float getScaleY();

    public abstract float getAnchorY();

    public abstract void setScale(float scale);

    public abstract float getScale();

    public abstract void setFlat(boolean flat);

    public abstract void setRotate(float rotate);

    public abstract String getTitle();

    public abstract void setTitle(String title);

    public abstract void setDraggable(boolean draggable);

    public abstract boolean isVisible();

    public abstract void setVisible(boolean visible);

    public abstract boolean isDraggable();

    public abstract boolean isFlat();

    public abstract void setToTop();

    public abstract float getRotate();

    /**
     * 设置图标，可以使用 {@link android.view.View} 来自定义你需要的标记
     *
     * @param view 自定义图标视图
     */
    public abstract void setIconView(View view);

    public abstract void refresh();

    /**
     * Attaching an animation is declared apart from starting it, so callers attach one with
     * setAnimation or setAnimationSet and then call startAnimation.
     */
    public abstract void setAnimation(BaseMarkerAnimation baseMarkerAnimation);

    public abstract void setAnimationSet(BaseMarkerAnimationSet animationSet);

    public abstract void startAnimation();

    public abstract void cancelAnimation();

    public abstract void hideInfoWindow();

    public abstract boolean isInfoWindowShown();

    /**
     * Extra data travels as an Android Bundle, so any key and value a Bundle can hold may be
     * attached and read back with getExtraInfo.
     */
    public abstract void setExtraInfo(Bundle extraInfo);

    public abstract Bundle getExtraInfo();

    public abstract void setAlpha(float alpha);

    public abstract float getAlpha();
}
