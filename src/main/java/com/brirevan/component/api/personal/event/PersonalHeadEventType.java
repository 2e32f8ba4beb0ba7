/*
 * Int event-type keys for PersonalHeadEventObserver register and activateEvent; each value must
 * stay distinct because the observer keys its listener lists by it.
 */
package com.brirevan.component.api.personal.event;

public interface PersonalHeadEventType {


    //----------------------------------------------------------------------------------------------

    /***
     * 下载头像成功
     */
    int DOWNLOAD_HEAD_SUCCESS = 2;


    //----------------------------------------------------------------------------------------------

    /***
     * 上传头像失败
     */
    int UPLOAD_HEAD_FAIL = 3;

}
