package com.brirevan.wechat.view;

public interface IChatVideoUploadView {
}
