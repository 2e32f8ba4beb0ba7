package com.brirevan.wechat.upload;

public class VideoUploadManager {
}
