package com.brirevan.appsetting.config;

/**
 * 应用模式配置常量定义类，包含模式标志和开关状态定义。
 *
 * <p>核心配置内容：</p>
 * <ul>
 *   <li><b>ModeFlags</b> - 模式标志常量定义</li>
 *   <li><b>ToggleState</b> - 开关状态常量定义</li>
 * </ul>
 */
public class AppModes {
    /**
     * ModeFlags - 模式标志常量定义接口
     */
    public interface ModeFlags {

        /** 模式关闭状态标志 */
        int MODE_OFF = 2;

        /** 模式开启状态标志 */
        int MODE_ON = 1;
    }

    /** ToggleState - 开关状态常量定义接口 */
    public interface ToggleState {

        /** 开关关闭状态 */
        int TOGGLE_CLOSED = 0;

        /** 开关开启状态 */
        int TOGGLE_OPEN = 1;
    }
}
