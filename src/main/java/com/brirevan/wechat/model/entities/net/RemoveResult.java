package com.brirevan.wechat.model.entities.net;

/**
 * Answer to a removal.
 */
public class RemoveResult {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
