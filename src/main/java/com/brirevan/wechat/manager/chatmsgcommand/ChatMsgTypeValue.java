/*
 * Runtime annotation marking a command class; the strategy manager reads msgType by reflection to
 * register that class for its message type.
 */
package com.brirevan.wechat.manager.chatmsgcommand;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ChatMsgTypeValue {
    int msgType() default -50;
    int msgNewType() default -100;
    int textMsgType() default -100;
    int textMsgShowType() default 0;
}
