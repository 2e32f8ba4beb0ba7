package com.brirevan.appsetting.config;

/**
 * 应用设置配置常量定义类，包含测试状态、同步状态及类型标志等常量接口定义。
 *
 * <p>核心配置内容：</p>
 * <ul>
 *   <li><b>TestState</b> - 测试状态常量定义</li>
 *   <li><b>SyncState</b> - 同步状态常量定义</li>
 *   <li><b>LogKeys</b> - 日志相关配置键名定义</li>
 *   <li><b>TypeFlags</b> - 类型标志常量定义</li>
 * </ul>
 */
public interface AppSettings {

    /**
     * TestState - 测试状态常量定义接口
     */
    interface TestState {

        /** 测试数据首次检查时间字段键名 */
        String FIRST_CHECK_TIME_KEY = "user_test_first_check_time";

        /** 测试数据选择标识 */
        String SELECT_KEY = "user_test_select";

        /** 测试最后使用的版本 */
        String LAST_VERSION_KEY = "user_test_last_version";

        /** 测试未开始状态 */
        int STATE_NOT_TESTED = 0;

        /** 测试进行中状态 */
        int STATE_TESTING = 1;

        /** 测试通过状态 */
        int STATE_PASSED = 2;

        /** 测试失败状态 */
        int STATE_FAILED = 3;

        /** 重新测试标识 */
        int STATE_RETRY = STATE_TESTING;

        /** 默认测试模式 */
        int MODE_DEFAULT = 0;

        /** 第一次测试模式 */
        int MODE_FIRST = 1;

        /** 第二次测试模式 */
        int MODE_SECOND = 2;
    }

    /**
     * LogKeys - 日志配置键名定义接口
     */
    interface LogKeys {

        /** 最后日志上传时间字段键名 */
        String LAST_LOG_UPLOAD_TIME_KEY = "last_log_upload_time";
    }

    /**
     * SyncState - 数据同步状态常量定义接口
     */
    interface SyncState {

        /** 未同步状态 */
        int SYNC_NONE = 0;

        /** 部分同步状态 */
        int SYNC_PARTIAL = 1;

        /** 完全同步状态 */
        int SYNC_FULL = 2;

        /** 同步失败状态 */
        int SYNC_FAILED = 3;
    }

    /**
     * TypeFlags - 类型标志常量定义接口
     */
    interface TypeFlags {

        /** 第一种类型标识 */
        int TYPE_FIRST = 1;

        /** 第二种类型标识 */
        int TYPE_SECOND = 2;

        /** 所有类型标识 */
        int ALL = 3;
    }

}
