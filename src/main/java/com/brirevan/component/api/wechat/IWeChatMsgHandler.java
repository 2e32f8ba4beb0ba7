package com.brirevan.component.api.wechat;

import androidx.annotation.NonNull;
import com.brirevan.common.push.bean.ImMessage;
import com.brirevan.im.core.app.bean.PushMessage;


public interface IWeChatMsgHandler {

    boolean onReceivePushMessage(@NonNull PushMessage message);

    boolean onReceiveImMessage(@NonNull ImMessage imMessage);
}
