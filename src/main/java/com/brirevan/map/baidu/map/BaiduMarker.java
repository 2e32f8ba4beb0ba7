/*
 * Adapts a Baidu SDK marker to the app's own Marker type. Most methods forward to the wrapped
 * marker only while it is non-null: positions pass through CoordinateConverter, and animations
 * pass through BaiduOverlayConverter. Once remove() has run, or if the wrapper was built with
 * null, setters do nothing and getters return fixed fallbacks: 20 for the period, null for
 * objects, false for flags and 0 for numbers. The info-window methods never touch the marker.
 */
package com.brirevan.map.baidu.map;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.brirevan.map.provider.util.CoordinateConverter;
import com.brirevan.map.basemap.GeoPoint;
import com.brirevan.map.basemap.overlay.BaseMarkerAnimation;
import com.brirevan.map.basemap.overlay.BaseMarkerAnimationSet;

import java.util.ArrayList;
import java.util.List;

public class BaiduMarker extends com.brirevan.map.basemap.overlay.Marker {
    /**
     * The wrapped SDK marker, set once in the constructor and cleared by remove(); every
     * forwarding method checks it for null first.
     */
    private Marker marker;


    public BaiduMarker(Marker marker) {
        this.marker = marker;
    }


    @Override
    public int getPeriod() {
        if (marker != null) {
            return marker.getPeriod();
        }
        // This fallback period is returned only when no marker is wrapped.
        return 20;
    }

    @Override
    public void setPeriod(int period) {
        if (marker != null) {
            marker.setPeriod(period);
        }
    }

    @Override
    public void setIcon(int resId) {
        if (marker != null) {
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(resId);
            // If no descriptor can be built from the resource, the current icon is left unchanged.
            if (descriptor == null) {
                return;
            }
            marker.setIcon(descriptor);
        }
    }

    @Override
    public void setIcon(View view) {
        if (marker != null) {
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
            if (descriptor == null) {
                return;
            }
            marker.setIcon(descriptor);
        }
    }

    @Override
    public void setIconIds(List<Integer> resIds) {
        // A null or empty list returns early and keeps the current icons, instead of passing an
        // empty list to the SDK.
        if (resIds == null || resIds.isEmpty()) {
            return;
        }
        if (marker != null) {
            ArrayList<BitmapDescriptor> descriptors = new ArrayList<BitmapDescriptor>();
            for (Integer resId : resIds) {
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(resId);
                // Resources that yield no descriptor are skipped, so the icon list can be shorter
                // than the input; for ids [a, b, c] where b fails, the icons become [a, c], and if
                // every id fails the SDK receives an empty list.
                if (descriptor == null) {
                    continue;
                }
                descriptors.add(descriptor);
            }
            marker.setIcons(descriptors);
        }
    }

    @Override
    public void setIconViews(List<View> views) {
        // The same rules as setIconIds apply: null or empty input is ignored, and views that yield
        // no descriptor are dropped.
        if (views == null || views.isEmpty()) {
            return;
        }
        if (marker != null) {
            ArrayList<BitmapDescriptor> descriptors = new ArrayList<BitmapDescriptor>();
            for (View view : views) {
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
                if (descriptor == null) {
                    continue;
                }
                descriptors.add(descriptor);
            }
            marker.setIcons(descriptors);
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public GeoPoint getPosition() {
        if (marker != null) {
            // Converts the SDK's LatLng into the app's GeoPoint on every call, so each call
            // returns a new object.
            return CoordinateConverter.toGeoPoint(marker.getPosition());
        }
        return null;
    }

    @Override
    public void setPosition(GeoPoint geoPoint) {
        if (marker != null) {
            // Converts the GeoPoint into the SDK's LatLng before setting it.
            marker.setPosition(CoordinateConverter.toLatLng(geoPoint));
        }
    }

    @Override
    public String getTitle() {
        if (marker != null) {
            return marker.getTitle();
        }
        return null;
    }

    @Override
    public void setTitle(String title) {
        if (marker != null) {
            marker.setTitle(title);
        }
    }

    @Override
    public boolean isDraggable() {
        if (marker != null) {
            return marker.isDraggable();
        }
        return false;
    }

    @Override
    public void setDraggable(boolean draggable) {
        if (marker != null) {
            marker.setDraggable(draggable);
        }
    }

    @Override
    public boolean isVisible() {
        if (marker != null) {
            return marker.isVisible();
        }
        return false;
    }

    @Override
    public void setVisible(boolean isVisible) {
        if (marker != null) {
            marker.setVisible(isVisible);
        }
    }

    @Override
    public Bundle getExtraInfo() {
        if (marker != null) {
            return marker.getExtraInfo();
        }
        return null;
    }

    @Override
    public void setExtraInfo(Bundle extraInfo) {
        if (marker != null) {
            marker.setExtraInfo(extraInfo);
        }
    }

    @Override
    public float getRotate() {
        if (marker != null) {
            return marker.getRotate();
        }
        return 0;
    }

    @Override
    public void setRotate(float rotate) {
        if (marker != null) {
            marker.setRotate(rotate);
        }
    }


    @Override
    public boolean isFlat() {
        if (marker != null) {
            return marker.isFlat();
        }
        return false;
    }

    @Override
    public void setFlat(boolean isFlat) {
        if (marker != null) {
            marker.setFlat(isFlat);
        }
    }

    @Override
    public float getZIndex() {
        if (marker != null) {
            return marker.getZIndex();
        }
        return 0;
    }

    @Override
    public void setZIndex(float zIndex) {
        if (marker != null) {
            // The cast drops the fraction, so setZIndex(2.9f) passes 2 and setZIndex(-1.5f) passes
            // -1.
            marker.setZIndex((int) zIndex);
        }
    }

    @Override
    public void setAnchor(float anchorX, float anchorY) {
        if (marker != null) {
            marker.setAnchor(anchorX, anchorY);
        }
    }

    @Override
    public void setToTop() {
        if (marker != null) {
            marker.setToTop();
        }
    }

    @Override
    public float getScale() {
        if (marker != null) {
            return marker.getScale();
        }
        return 0;
    }

    @Override
    public void setScale(float scale) {
        if (marker != null) {
            marker.setScale(scale);
        }
    }

    @Override
    public float getScaleX() {
        if (marker != null) {
            return marker.getScaleX();
        }
        return 0;
    }

    @Override
    public void setScaleX(float scaleX) {
        if (marker != null) {
            marker.setScaleX(scaleX);
        }
    }

    @Override
    public float getScaleY() {
        if (marker != null) {
            return marker.getScaleY();
        }
        return 0;
    }

    @Override
    public void setScaleY(float scaleY) {
        if (marker != null) {
            marker.setScaleY(scaleY);
        }
    }

    @Override
    public float getYOffset() {
        if (marker != null) {
            return marker.getYOffset();
        }
        return 0;
    }

    /**
     * Takes an int, while getYOffset reports the value as a float.
     */
    @Override
    public void setYOffset(int yOffset) {
        if (marker != null) {
            marker.setYOffset(yOffset);
        }
    }

    @Override
    public void remove() {
        if (marker != null) {
            // The SDK marker is removed and then the reference is cleared, so a second remove()
            // and all later calls do nothing.
            marker.remove();
            marker = null;
        }
    }

    @Override
    public void setAnimation(BaseMarkerAnimation animation) {
        if (marker != null) {
            // Both setAnimation and setAnimationSet convert their argument and pass the result to
            // the same SDK setAnimation method.
            marker.setAnimation(com.brirevan.map.provider.overlay.BaiduOverlayConverter.toBaiduAnimation(animation));
        }
    }

    @Override
    public void setAnimationSet(BaseMarkerAnimationSet animationSet) {
        if (marker != null) {
            marker.setAnimation(com.brirevan.map.provider.overlay.BaiduOverlayConverter.toBaiduAnimationSet(animationSet));
        }
    }

    @Override
    public void startAnimation() {
        if (marker != null) {
            marker.startAnimation();
        }
    }

    @Override
    public void cancelAnimation() {
        if (marker != null) {
            marker.cancelAnimation();
        }
    }

    @Override
    public boolean isInfoWindowShown() {
        // Always reports no info window, whatever the marker's state.
        return false;
    }

    @Override
    public void hideInfoWindow() {
    }
}
