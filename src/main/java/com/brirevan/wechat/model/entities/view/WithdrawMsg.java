/*
 * Extends ChatMsg with the WithdrawMessage request it carries and a tooltip text shown for it.
 */
package com.brirevan.wechat.model.entities.view;

import androidx.annotation.NonNull;

public class WithdrawMsg extends ChatMsg {

    private WithdrawMessage request;
    private String tooltip;

    public WithdrawMessage getRequest() {
        return request;
    }

    public void setRequest(WithdrawMessage request) {
        this.request = request;
    }


    public String getTooltip() {
        // An unset tooltip reads as an empty string.
        return tooltip==null?"":tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public @NonNull String toString() {
        // request is dereferenced directly, so it must be set before calling toString; its own
        // text is nested first, and the parent's follows under super-ChatMsg.
        return "{\"WithdrawMsg\":{" + "\"WithdrawMessage\":" + request.toString() + ",\"tooltip\":\"" + tooltip
                + "\",\"super-ChatMsg\":" + super.toString() + "}}";
    }
}
