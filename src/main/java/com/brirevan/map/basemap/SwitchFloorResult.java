package com.brirevan.map.basemap;

/**
 * Description : 切换室内图楼层的结果，错误码见 BaiduOverlayConverter.toSwitchFloorResult
 */
public class SwitchFloorResult extends MapError {
}
