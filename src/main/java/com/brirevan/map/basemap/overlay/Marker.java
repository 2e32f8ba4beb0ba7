package com.brirevan.map.basemap.overlay;

import android.os.Bundle;
import android.view.View;

import com.brirevan.map.basemap.GeoPoint;

import java.util.List;

/**
 * Description : 地图上的标记点，与地图提供者无关
 */
public abstract class Marker {

    public abstract int getPeriod();
    public abstract void setPeriod(int period);
    public abstract void setIcon(int resId);
    public abstract void setIcon(View view);
    public abstract void setIconIds(List<Integer> resIds);
    public abstract void setIconViews(List<View> views);
    public abstract void refresh();
    public abstract GeoPoint getPosition();
    public abstract void setPosition(GeoPoint geoPoint);
    public abstract String getTitle();
    public abstract void setTitle(String title);
    public abstract boolean isDraggable();
    public abstract void setDraggable(boolean draggable);
    public abstract boolean isVisible();
    public abstract void setVisible(boolean isVisible);
    public abstract Bundle getExtraInfo();
    public abstract void setExtraInfo(Bundle extraInfo);
    public abstract float getRotate();
    public abstract void setRotate(float rotate);
    public abstract boolean isFlat();
    public abstract void setFlat(boolean isFlat);
    public abstract float getZIndex();
    public abstract void setZIndex(float zIndex);
    public abstract void setAnchor(float anchorX, float anchorY);
    public abstract void setToTop();
    public abstract float getScale();
    public abstract void setScale(float scale);
    public abstract float getScaleX();
    public abstract void setScaleX(float scaleX);
    public abstract float getScaleY();
    public abstract void setScaleY(float scaleY);
    public abstract float getYOffset();
    public abstract void setYOffset(int yOffset);
    public abstract void remove();
    public abstract void setAnimation(BaseMarkerAnimation animation);
    public abstract void setAnimationSet(BaseMarkerAnimationSet animationSet);
    public abstract void startAnimation();
    public abstract void cancelAnimation();
    public abstract boolean isInfoWindowShown();
    public abstract void hideInfoWindow();
}
