package com.brirevan.wechat.contract;

public interface IPhotoUploadListener {
}
