/*
 * Contract for per-message read status, which is cleared per dialog uuid.
 */
package com.brirevan.wechat.model.imodel;

public interface ReadStatusModel {
    void clearStatusOf(String dialogUuid);

    boolean isStatusSet(Long messageId);
}
