package com.brirevan.wechat.model.imodel.videochat;

public interface IVideoChatService {
}
