package com.brirevan.account.model.entities.net;

/**
 * 更新是否加入用户体验计划接口参数
 */
public class UserExperienceBean {

    private String accountId;

    /**
     * 1 加入，0 不加入
     */
    private int join;

    /**
     * 机型
     */
    private String model;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setJoin(int join) {
        this.join = join;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getJoin() {
        return join;
    }

    public String getModel() {
        return model;
    }
}
