/*
 * Holds initialization data: an IM heartbeat config string, the letter-writing teacher's account
 * and two grey codes, all set and read through plain getters and setters. The grey codes are boxed
 * Integers, so they stay null until a setter runs. toString passes the whole object to
 * JsonUtil.toJSON.
 */
package com.brirevan.component.api.account.bean;

import com.brirevan.watch.util.JsonUtil;

/**
 * @desc 初始化信息
 */

public class InitData {

    private String imHeartConf;//IM心跳设置配置

    private NetMobileAccount teacherAccount;

    private Integer greyCode; //手机服务灰度值
    
    /**
     * Like greyCode, this is null until set, so check it before unboxing.
     */
    private Integer serverGreyCode;

    /**
     * 获取写信老师信息
     */
    public NetMobileAccount getTeacherAccount() {
        return teacherAccount;
    }

    /**
     * 设置写信老师信息
     *
     * @param teacherAccount
     */
    public void setTeacherAccount(NetMobileAccount teacherAccount) {
        this.teacherAccount = teacherAccount;
    }

    public String getImHeartConf() {
        return imHeartConf;
    }

    public void setImHeartConf(String imHeartConf) {
        this.imHeartConf = imHeartConf;
    }

    public Integer getGreyCode() {
        return greyCode;
    }

    public void setGreyCode(Integer greyCode) {
        this.greyCode = greyCode;
    }

    public Integer getServerGreyCode() {
        return serverGreyCode;
    }

    public void setServerGreyCode(Integer serverGreyCode) {
        this.serverGreyCode = serverGreyCode;
    }

    @Override
    public String toString() {
        // The output depends on how JsonUtil renders these four fields.
        return JsonUtil.toJSON(this);
    }
}
