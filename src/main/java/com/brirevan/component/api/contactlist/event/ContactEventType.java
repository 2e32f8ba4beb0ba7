package com.brirevan.component.api.contactlist.event;

/**
 * Both groups share one int space. ContactRelated starts at 0x191 (401), well clear of the
 * top-level values 4 to 10.
 */
public interface ContactEventType {
    int CONTACT_ADD_EVENT = 4;//通讯录邀请事件
    int CONTACT_REMOVE_EVENT = 5;//通讯录解绑事件
    int CONTACT_AVATAR_UPLOAD_SUCCESS = 6;//头像上传成功事件
    int CONTACT_AVATAR_UPLOAD_FAIL = 7;//头像上传失败事件
    int CONTACT_INFO_MODIFY = 9;//通讯录信息修改事件
    int CONTACT_AVATAR_DOWNLOAD_FAIL = 10;//头像下载失败事件

    interface ContactRelated {
        int REFRESH_CONTACT = 0x191;//通讯录刷新
        int HEAD_DOWNLOAD_SUCCESS = 0x192;//头像下载完成
        int REFRESH_CONTACT_FAIL = 0x193;//通讯录刷新失败
        int DELETE_CONTACT = 0x194;//通讯录删除
        int REFRESH_CONTACT_FINISH = 0x195;//通讯录刷新 & 删除逻辑处理完成
    }

}
