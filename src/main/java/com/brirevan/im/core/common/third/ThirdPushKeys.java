package com.brirevan.im.core.common.third;

/**
 * 三方推送相关的Key
 */
public interface ThirdPushKeys {

    /** 标签Key **/
    String TAG_KEY = "third_push_tag";

    /** RegId Key **/
    String REG_ID_KEY = "third_push_reg_id";
}
