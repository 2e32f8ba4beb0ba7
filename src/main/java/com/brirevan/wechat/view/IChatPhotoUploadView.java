package com.brirevan.wechat.view;

public interface IChatPhotoUploadView {
}
