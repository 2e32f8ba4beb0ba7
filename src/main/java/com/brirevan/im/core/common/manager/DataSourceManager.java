/*
 * Compares a message's IM account ID with the current user's to decide whether the message belongs
 * to them; both checks use the same test and differ only in which outcome gets a warning log.
 */
package com.brirevan.im.core.common.manager;

import com.brirevan.log.LogUtil;

/**
 * 数据源管理者
 */
public class DataSourceManager extends BaseManager {
    private static final String tag = "DataSourceManager";

    /**
     * 消息是否是自己发的
     *
     * @param currentImAccountId 当前用户的IM账号ID
     * @param imAccountId        消息的IM账号ID
     * @return true or false
     */
    public boolean isSelfMessage(long currentImAccountId, long imAccountId) {
        // A current ID of 0 never matches, so an unset account yields false even when the message
        // ID is also 0.
        if (currentImAccountId != 0 && currentImAccountId == imAccountId) {
            LogUtil.w(tag, "msg receive was sent by yourself,imAccountId:" + imAccountId
                    + ",currentImAccountId:" + currentImAccountId + "(imAccountId != currentImAccountId is not correct)");
            return true;
        }
        return false;
    }

    /**
     * 消息是否是当前用户的
     *
     * @param currentImAccountId 当前用户的IM账号ID
     * @param imAccountId        消息的IM账号ID
     * @return true or false
     */
    public boolean isCurrentAccountMessage(long currentImAccountId, long imAccountId) {
        if (currentImAccountId != 0 && currentImAccountId == imAccountId) {
            return true;
        }
        // Only the mismatch is logged here, the opposite of isSelfMessage.
        LogUtil.w(tag, "msg receive imAccountId:" + imAccountId + ",currentImAccountId:"
                + currentImAccountId + "(imAccountId != currentImAccountId is not correct)");
        return false;
    }
}
