package com.brirevan.im.core.common.request;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * 所有TLV实体的基类：命令号取自类上的 {@link CommandValue}，字段由 {@link TagValue} 标注。
 */
public abstract class TLVObject {

    /**
     * 请求序号，请求与响应以此配对
     */
    @TagValue(1)
    private int RID;

    public int getRID() {
        return RID;
    }

    public void setRID(int RID) {
        this.RID = RID;
    }

    public int getCommand() {
        CommandValue commandValue = getClass().getAnnotation(CommandValue.class);
        return commandValue == null ? 0 : commandValue.value();
    }

    public byte[] toByteArray() {
        return TLVObjectUtil.parseByteArray(this);
    }

    @Override
    public String toString() {
        return TLVObjectUtil.describe(this);
    }
}
