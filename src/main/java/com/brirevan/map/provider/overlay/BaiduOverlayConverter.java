/*
 * Translates between provider-neutral map types and Baidu map SDK types: camera state in both
 * directions, POI, indoor-map info and floor-switch errors from Baidu, and marker, circle,
 * polyline and marker-animation options to Baidu. Every method is static and keeps no state. The
 * options converters pass a field to the Baidu builder only when it is non-null, so unset fields
 * keep the builder's defaults. Marker conversion reuses toBitmapDescriptors for icon frames,
 * polyline conversion uses toBitmapDescriptorsFromAssets for texture lists, and animation-set
 * conversion runs each member through toBaiduAnimation, which finishes each animation in
 * applyAnimationParams.
 */
package com.brirevan.map.provider.overlay;

import android.view.View;

import androidx.annotation.NonNull;

import com.baidu.mapapi.animation.AlphaAnimation;
import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.animation.AnimationSet;
import com.baidu.mapapi.animation.RotateAnimation;
import com.baidu.mapapi.animation.ScaleAnimation;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapBaseIndoorMapInfo;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.brirevan.map.basemap.BaseIndoorMapInfo;
import com.brirevan.map.basemap.BaseMapPoi;
import com.brirevan.map.basemap.SwitchFloorResult;
import com.brirevan.map.basemap.camera.BaseMapCamera;
import com.brirevan.map.basemap.overlay.BaseMarkerAnimation;
import com.brirevan.map.basemap.overlay.BaseMarkerAnimationSet;
import com.brirevan.map.util.MapLog;
import com.brirevan.map.provider.util.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 百度地图地理要素实体转换器
 */

public class BaiduOverlayConverter {
    /**
     * Log tag for the animation converters; the floor-switch converter logs under its own tag
     * instead.
     */
    private static final String TAG="BDOverlayConvert";

    /**
     * BaiduMap的MapStatus状态转成通用MapStatus: 地图状态信息
     * @param mapStatus BaiduMap的地图状态信息
     * @return BaseMapCamera 地图状态信息
     */
    public static BaseMapCamera toMapStatusData(MapStatus mapStatus){
        // Never returns null: a null MapStatus yields a camera whose fields keep BaseMapCamera's
        // defaults. Baidu's rotate value becomes the neutral bearing.
        BaseMapCamera mapStatusData = new BaseMapCamera();
        if(mapStatus != null){
            mapStatusData.target= CoordinateConverter.toGeoPoint(mapStatus.target);
            mapStatusData.overlook = mapStatus.overlook;
            mapStatusData.zoom = mapStatus.zoom;
            mapStatusData.bearing = mapStatus.rotate;
        }
        return mapStatusData;
    }

    /**
     * 通用地图状态信息转成百度MapStatus: 地图状态信息
     * @param mapStatus 通用的地图状态信息
     * @return MapStatus 地图状态信息
     */
    public static MapStatus toBaiduMapStatus(BaseMapCamera mapStatus){
        // Inverse of toMapStatusData, except that a null input returns null here. Each camera
        // field may be null and only non-null ones reach the builder, so a camera with only zoom
        // set gives a status whose target, overlook and rotate come from the Builder's defaults.
        if(mapStatus == null){
            return null;
        }
        MapStatus.Builder ms = new MapStatus.Builder();
        if(mapStatus.target != null){
            ms.target(CoordinateConverter.toLatLng(mapStatus.target));
        }
        if(mapStatus.zoom != null){
            ms.zoom(mapStatus.zoom);
        }
        if(mapStatus.overlook != null){
            ms.overlook(mapStatus.overlook);
        }
        if(mapStatus.bearing != null){
            ms.rotate(mapStatus.bearing);
        }

        return ms.build();
    }

    /**
     * 百度MapPoi实体转通用的兴趣点信息类
     * @param poiInfo BaiduMap的兴趣点信息
     * @return 兴趣点信息
     */
    public static BaseMapPoi toPoiInfo(MapPoi poiInfo) {
        // A null MapPoi yields an empty BaseMapPoi rather than null.
        BaseMapPoi poi = new BaseMapPoi();
        if(poiInfo != null){
            poi.position = CoordinateConverter.toGeoPoint(poiInfo.getPosition());
            poi.name = poiInfo.getName();
        }
        return poi;
    }

    /**
     * 百度室内地图信息转自定义的室内地图信息
     * @param  mapBaseIndoorMapInfo 百度的室内地图信息
     * @return 自定义的室内地图信息
     */
    public static BaseIndoorMapInfo toBaseIndoorMapInfo(MapBaseIndoorMapInfo mapBaseIndoorMapInfo) {
        if (mapBaseIndoorMapInfo==null){
            return null;
        }
        // The ID, current floor and floor list are passed to BaseIndoorMapInfo as they come from
        // Baidu, with no checks on them.
        String id=mapBaseIndoorMapInfo.getID();
        String currentFloor=mapBaseIndoorMapInfo.getCurFloor();
        ArrayList<String> floor=mapBaseIndoorMapInfo.getFloors();
        BaseIndoorMapInfo baseIndoorMapInfo=new BaseIndoorMapInfo(id,currentFloor,floor);
        return baseIndoorMapInfo;
    }

    /**
     * 百度中楼层转换信息的异常信息 转成自定的 切换楼层结果
     *
     * @param switchFloorError 百度的楼层转换信息异常 的枚举
     * @return 自定义的 切换楼层结果
     */
    public static SwitchFloorResult toSwitchFloorResult(MapBaseIndoorMapInfo.SwitchFloorError switchFloorError) {
        // A null error is reported as code 0, which is also the code the default branch below
        // leaves for any enum value not listed.
        if(switchFloorError == null){
            SwitchFloorResult result=new SwitchFloorResult();
            result.setErrorCode(0);
            return result;
        }
        SwitchFloorResult result=new SwitchFloorResult();
        int errorCode = 0;
        // Maps each listed Baidu value to a fixed integer: SWITCH_OK to 2, FLOOR_INFO_ERROR to 3,
        // FLOOR_OVERLFLOW to 4, FOCUSED_ID_ERROR to 5 and SWITCH_ERROR to 6. The order of the
        // cases does not matter, but changing a number changes the code every result carries.
        switch (switchFloorError) {
            case SWITCH_ERROR:
                errorCode = 6;
                break;
            case FLOOR_INFO_ERROR:
                errorCode = 3;
                break;
            case FLOOR_OVERLFLOW:
                errorCode = 4;
                break;
            case SWITCH_OK:
                errorCode = 2;
                break;
            case FOCUSED_ID_ERROR:
                errorCode = 5;
                break;
            default:
                MapLog.d("ConvertUtil","Unknown switch floor error...");
                break;
        }
        result.setErrorCode(errorCode);
        return result;
    }

    /**
     * Renders each non-null view into a bitmap descriptor, keeping list order; null entries are
     * skipped, so [v1, null, v2] gives two descriptors. Null or empty input yields an empty list,
     * never null.
     */
    public static ArrayList<BitmapDescriptor> toBitmapDescriptors(List<View> iconList) {
        ArrayList<BitmapDescriptor> bitmapDescriptorList = new ArrayList<>();
        if(iconList == null || iconList.isEmpty()){
            return bitmapDescriptorList;
        }
        for(View iconView : iconList){
            if(iconView == null){
                continue;
            }
            bitmapDescriptorList.add(BitmapDescriptorFactory.fromView(iconView));
        }
        return bitmapDescriptorList;
    }

    /**
     * BaseMarkerOptions 转换成 百度MarkerOptions
     * <p>
     * Description 标记覆盖物属性
     * 用于设置标记覆盖物属性信息的实体类。
     * zIndex:覆盖物的zIndex
     */
    public static MarkerOptions toMarkerOptions(@NonNull com.brirevan.map.basemap.overlay.MarkerOptions overlayOptions){
        // Starts from Baidu's default MarkerOptions and copies only the neutral fields that are
        // set; the parameter is marked @NonNull and is dereferenced right away.
        MarkerOptions options = new MarkerOptions();
        if(overlayOptions.position != null){
            options.position(CoordinateConverter.toLatLng(overlayOptions.position));
        }
        if(overlayOptions.iconRes != null){
            options.icon(BitmapDescriptorFactory.fromResource(overlayOptions.iconRes));
        }
        // This runs after the iconRes branch, so when both are set the view-based icon is the last
        // one passed to icon().
        if(overlayOptions.iconView != null){
            options.icon(BitmapDescriptorFactory.fromView(overlayOptions.iconView));
        }
        // The anchor is set only when both coordinates are present; a lone anchorX or anchorY is
        // ignored.
        if(overlayOptions.anchorX != null && overlayOptions.anchorY != null){
            options.anchor(overlayOptions.anchorX,overlayOptions.anchorY);
        }
        if(overlayOptions.scaleX != null){
            options.scaleX(overlayOptions.scaleX );
        }
        if(overlayOptions.scaleY != null){
            options.scaleY(overlayOptions.scaleY);
        }
        if(overlayOptions.yOffset != null){
            options.yOffset(overlayOptions.yOffset);
        }
        if(overlayOptions.zIndex != null){
            // zIndex is narrowed with intValue(), so a fractional value such as 2.9 becomes 2.
            options.zIndex(overlayOptions.zIndex.intValue());
        }
        if(overlayOptions.period != null){
            options.period(overlayOptions.period);
        }
        if(overlayOptions.title != null){
            options.title(overlayOptions.title);
        }
        if(overlayOptions.visible != null){
            options.visible(overlayOptions.visible);
        }
        if(overlayOptions.draggable != null){
            options.draggable(overlayOptions.draggable);
        }
        if(overlayOptions.flat != null){
            options.flat(overlayOptions.flat);
        }
        // Icon frames go through toBitmapDescriptors, which drops null views and never returns
        // null, so the list passed to icons() can be shorter than iconList.
        if(overlayOptions.iconList != null){
            ArrayList<BitmapDescriptor> list = toBitmapDescriptors(overlayOptions.iconList );
            if(list != null){
                options.icons(list);
            }
        }
        return options;
    }

    /**
     * 将BaseCircleOptions策略数据转换成CircleOptions数据
     * @return  CircleOptions 用于设置圆形属性信息的实体类
     */
    public static CircleOptions toCircleOptions(@NonNull com.brirevan.map.basemap.overlay.CircleOptions options) {
        // Same pattern as the marker converter: only non-null fields are copied, a null stroke
        // leaves Baidu's default border, and radius and zIndex are narrowed with intValue().
        CircleOptions circleOptions = new CircleOptions();
        if(options.center != null){
            circleOptions.center(CoordinateConverter.toLatLng(options.center));
        }
        if(options.stroke != null){
            circleOptions.stroke(new Stroke(options.stroke.strokeWidth,options.stroke.color));
        }
        if(options.fillColor != null){
            circleOptions.fillColor(options.fillColor);
        }
        if(options.radius != null){
            circleOptions.radius(options.radius.intValue());
        }
        if(options.visible != null){
            circleOptions.visible(options.visible);
        }
        if(options.zIndex != null){
            circleOptions.zIndex(options.zIndex.intValue());
        }
        return circleOptions;
    }

    /**
     * 将BaseLineOptions策略数据转换成百度PolylineOptions线 覆盖物的策略数据
     * @return  PolylineOptions 用于设置折线属性信息的实体类
     */
    public static PolylineOptions toPolylineOptions(com.brirevan.map.basemap.overlay.PolylineOptions options) {
        // Three fields can each set the single custom texture: resourceId here, assetResourceStr
        // next and lineView further down. The calls are made in that order, so when several are
        // set, lineView is the last one applied.
        PolylineOptions polylineOptions = new PolylineOptions();
        if(options.color != null){
            polylineOptions.color(options.color);
        }
        if(options.resourceId != null){
            polylineOptions.customTexture(BitmapDescriptorFactory.fromResource(options.resourceId));
        }
        if(options.assetResourceStr != null){
            polylineOptions.customTexture(BitmapDescriptorFactory.fromAsset(options.assetResourceStr));
        }
        if(options.dottedLine != null){
            polylineOptions.dottedLine(options.dottedLine);
        }
        if(options.points != null){
            polylineOptions.points(CoordinateConverter.toLatLngList(options.points));
        }
        if(options.width != null){
            polylineOptions.width(options.width.intValue());
        }
        if(options.lineView != null){
            polylineOptions.customTexture(BitmapDescriptorFactory.fromView(options.lineView));
        }
        if(options.zIndex != null){
            polylineOptions.zIndex(options.zIndex.intValue());
        }
        if(options.assetResourceStrList != null){
            // The texture list is built from asset names in list order, and integerList is passed
            // unchanged to textureIndex.
            polylineOptions.customTextureList(toBitmapDescriptorsFromAssets(options.assetResourceStrList));
        }
        if(options.integerList != null){
            polylineOptions.textureIndex(options.integerList);
        }
        return polylineOptions;
    }

    /**
     * Returns null only for null input; otherwise one descriptor per asset name in the same order,
     * and unlike toBitmapDescriptors no entries are skipped.
     */
    private static List<BitmapDescriptor> toBitmapDescriptorsFromAssets(List<String> textureAssets) {
        if (textureAssets == null){
            return null;
        }
        List<BitmapDescriptor> descriptors=new ArrayList<>();
        for (String item:textureAssets){
            descriptors.add(BitmapDescriptorFactory.fromAsset(item));
        }
        return descriptors;
    }

    /**
     * 从标注动画到百度地图动画的转化
     * @param    baseMarkerAnimation 标注动画
     * @return  Animation
     */
    public static Animation toBaiduAnimation(BaseMarkerAnimation baseMarkerAnimation) {
        if (baseMarkerAnimation == null) {
            MapLog.w(TAG,"convertToBaiduAnimation baseMarkerAnimation  is null");
            return null;
        }

        float[] animationValue = baseMarkerAnimation.getAnimationValues();

        // At least two values are required because the rotate case reads indices 0 and 1; the
        // check runs before the type is examined, so a one-value array returns null for every
        // type.
        if (animationValue == null || animationValue.length < 2) {
            MapLog.w(TAG,"convertToBaiduAnimation animationValue is illegal");
            return null;
        }

        // For all three types, repeatMode 1 selects RESTART and any other value, including 0,
        // selects REVERSE.
        int repeatMode = baseMarkerAnimation.getRepeatMode();
        int animationType = baseMarkerAnimation.getType();


        // 1: 透明度动画, 2: 旋转动画, 3: 缩放动画
        switch (animationType) {
            case 1:
                // Alpha and scale animations receive the whole value array, not only its first two
                // entries.
                AlphaAnimation alphaAnimation = new AlphaAnimation(animationValue);
                if (repeatMode == 1) {
                    alphaAnimation.setRepeatMode(Animation.RepeatMode.RESTART);
                } else {
                    alphaAnimation.setRepeatMode(Animation.RepeatMode.REVERSE);
                }
                alphaAnimation.setRepeatCount(baseMarkerAnimation.getRepeatCount());
                applyAnimationParams(alphaAnimation, baseMarkerAnimation);
                return alphaAnimation;
            case 2:
                // Rotation uses only the first two values, as the from and to arguments; any
                // further values are ignored, so {0, 90, 180} rotates from 0 to 90.
                RotateAnimation rotateAnimation = new RotateAnimation(animationValue[0], animationValue[1]);
                if (repeatMode== 1) {
                    rotateAnimation.setRepeatMode(Animation.RepeatMode.RESTART);
                } else {
                    rotateAnimation.setRepeatMode(Animation.RepeatMode.REVERSE);
                }
                rotateAnimation.setRepeatCount(baseMarkerAnimation.getRepeatCount());
                applyAnimationParams(rotateAnimation, baseMarkerAnimation);
                return rotateAnimation;
            case 3:
                ScaleAnimation scaleAnimation = new ScaleAnimation(animationValue);
                if (repeatMode == 1) {
                    scaleAnimation.setRepeatMode(Animation.RepeatMode.RESTART);
                } else {
                    scaleAnimation.setRepeatMode(Animation.RepeatMode.REVERSE);
                }
                scaleAnimation.setRepeatCount(baseMarkerAnimation.getRepeatCount());
                applyAnimationParams(scaleAnimation, baseMarkerAnimation);
                return scaleAnimation;
            // Any other type value returns null, just as the early checks do for a null animation
            // or too few values.
            default:
                break;
        }
        return null;
    }

    /**
     * 把标注动画的插值器、时长和监听器应用到百度的动画上
     * @param    animation 百度的动画
     * @param    baseMarkerAnimation 标注动画
     */
    private static void applyAnimationParams(Animation animation, BaseMarkerAnimation baseMarkerAnimation) {
        if (animation == null || baseMarkerAnimation == null) {
            return;
        }

        // Interpolator and duration are copied as they are; the repeat mode and count were already
        // set by the caller before this method runs.
        animation.setInterpolator(baseMarkerAnimation.getInterpolator());
        animation.setDuration(baseMarkerAnimation.getDuration());


        // The listener is captured as final and wrapped in a Baidu listener that forwards each of
        // the four callbacks one to one; when there is no listener, none is installed on the
        // animation.
        final BaseMarkerAnimation.AnimationListener listener = baseMarkerAnimation.getAnimationListener();
        if (listener != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart() {
                    if (listener != null) {
                        listener.onAnimationStart();
                    }
                }

                @Override
                public void onAnimationEnd() {
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }

                @Override
                public void onAnimationCancel() {
                    if (listener != null) {
                        listener.onAnimationCancel();
                    }
                }

                @Override
                public void onAnimationRepeat() {
                    if (listener != null) {
                        listener.onAnimationRepeat();
                    }
                }
            });
        }

    }

    /**
     * 百度动画集合接口
     * @param    baseAnimationSet 标注动画集合
     * @return  AnimationSet
     */
    public static AnimationSet toBaiduAnimationSet(BaseMarkerAnimationSet baseAnimationSet) {
        // Logs the set through its toString before the null check, so a null set is logged as
        // "null".
        MapLog.i(TAG,"convertToBaiduAnimationSet,baseAnimationSet:" + baseAnimationSet);

        if (baseAnimationSet == null) {
            return null;
        }

        List<BaseMarkerAnimation> animationList = baseAnimationSet.getAnimations();
        // A missing or empty animation list returns null rather than an empty set.
        if (animationList == null || animationList.size() <= 0) {
            return null;
        }

        AnimationSet animationSet = new AnimationSet();
        // Play mode, interpolator, listener and duration are set on the set itself; each member
        // keeps the values toBaiduAnimation gave it from its own BaseMarkerAnimation.
        animationSet.setAnimatorSetMode(baseAnimationSet.getPlayMode());
        animationSet.setInterpolator(baseAnimationSet.getInterpolator());

        final BaseMarkerAnimation.AnimationListener listener = baseAnimationSet.getAnimationListener();
        if (listener != null) {
            // Forwards the set's four lifecycle callbacks to the neutral listener in the same way
            // applyAnimationParams does for a single animation.
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart() {
                    if (listener != null) {
                        listener.onAnimationStart();
                    }
                }

                @Override
                public void onAnimationEnd() {
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }

                @Override
                public void onAnimationCancel() {
                    if (listener != null) {
                        listener.onAnimationCancel();
                    }
                }

                @Override
                public void onAnimationRepeat() {
                    if (listener != null) {
                        listener.onAnimationRepeat();
                    }
                }
            });
        }

        animationSet.setDuration(baseAnimationSet.getDuration());

        // Members are converted and added in list order, and each goes through toBaiduAnimation,
        // so its value checks, type switch and logging apply to each member on its own.
        for (BaseMarkerAnimation animation : animationList) {
            animationSet.addAnimation(toBaiduAnimation(animation));
        }
        return animationSet;
    }
}
