/*
 * Shared constants for personal-center screens: a result key and result code for school selection,
 * plus request codes.
 */
package com.brirevan.component.api.personal;

/**
 * 个人中心 常量管理类
 */
public interface PersonalConstant {
    String SELECT_SCHOOL_RESULT = "select_school_result";
    int SELECT_SCHOOL_RESULT_CODE = 1;


    /**
     * The values 100 to 103 are distinct, so a single result handler can tell the four launches
     * apart.
     */
    interface INTENT_REQUEST {
        /**
         * 相机
         */
        int TAKE_PHOTO = 100;
        /**
         * 相册
         */
        int ALBUM = 101;
        /**
         * 裁剪
         */
        int CROP_PHOTO = 102;

        int SELECT_SCHOOL = 103;
    }
}
