package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;

/**
 * 服务端直接推送的一条消息：字段与同步拉取到的消息相同，只是命令不同
 */
@CommandValue(35)
public class PushResponseEntity extends SyncResponseEntity {
}
