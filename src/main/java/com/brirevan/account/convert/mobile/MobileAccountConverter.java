package com.brirevan.account.convert.mobile;

import com.brirevan.account.model.entities.net.SSOLoginResult;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.account.bean.NetMobileAccount;
import com.brirevan.watch.util.JsonUtil;

/**
 * 账号对象转换：网络账号、安全登录结果与本地账号之间
 */
public class MobileAccountConverter {

    /**
     * 本地账号转为上传服务器的账号，IM会话信息由 imDialogIds 解析
     */
    public static NetMobileAccount toNetMobileAccount(MobileAccount account) {
        if (account == null) {
            return null;
        }
        NetMobileAccount net = new NetMobileAccount();
        net.setId(account.getMobileId());
        net.setNumber(account.getNumber());
        net.setName(account.getName());
        net.setAuthId(account.getAuthId());
        net.setIcon(account.getIcon());
        net.setToken(account.getToken());
        net.setImAccountInfo(account.getDialogIds());
        net.setImportPhonebookSwitch(account.getImportPhonebookSwitch());
        net.setCreateTime(account.getCreateTime());
        net.setSurname(account.getSurname());
        net.setSchool(account.getSchool());
        net.setSubject(account.getSubject());
        net.setInviteId(account.getInviteId());
        net.setCountryCode(account.getCountryCode());
        net.setUpdateTime(account.getUpdateTime());
        return net;
    }

    /**
     * 服务器账号转为本地账号，IM会话信息存为 JSON
     */
    public static MobileAccount fromNetMobileAccount(NetMobileAccount net) {
        if (net == null) {
            return null;
        }
        MobileAccount account = new MobileAccount();
        account.setMobileId(net.getId());
        account.setNumber(net.getNumber());
        account.setName(net.getName());
        account.setAuthId(net.getAuthId());
        account.setIcon(net.getIcon());
        account.setToken(net.getToken());
        if (net.getImAccountInfo() != null) {
            account.setImDialogIds(JsonUtil.toJSON(net.getImAccountInfo()));
        }
        account.setImportPhonebookSwitch(net.getImportPhonebookSwitch());
        account.setCreateTime(net.getCreateTime());
        account.setSurname(net.getSurname());
        account.setSchool(net.getSchool());
        account.setSubject(net.getSubject());
        account.setInviteId(net.getInviteId());
        account.setCountryCode(net.getCountryCode());
        account.setUpdateTime(net.getUpdateTime());
        return account;
    }

    /**
     * 安全登录结果转为本地账号：登录凭证作为 token，安全登录账号id作为 authId
     */
    public static MobileAccount fromLoginResult(SSOLoginResult loginResult) {
        MobileAccount account = new MobileAccount();
        if (loginResult != null) {
            account.setToken(loginResult.getTicket());
            account.setAuthId(loginResult.getAccountId());
        }
        return account;
    }

    /**
     * 新账号中不为空的字段覆盖老账号；没有老账号时返回新账号
     */
    public static MobileAccount merge(MobileAccount oldAccount, MobileAccount newAccount) {
        if (oldAccount == null) {
            return newAccount;
        }
        if (newAccount == null) {
            return oldAccount;
        }
        if (newAccount.getId() != null) oldAccount.setId(newAccount.getId());
        if (newAccount.getMobileId() != null) oldAccount.setMobileId(newAccount.getMobileId());
        if (newAccount.getNumber() != null) oldAccount.setNumber(newAccount.getNumber());
        if (newAccount.getName() != null) oldAccount.setName(newAccount.getName());
        if (newAccount.getAuthId() != null) oldAccount.setAuthId(newAccount.getAuthId());
        if (newAccount.getIcon() != null) oldAccount.setIcon(newAccount.getIcon());
        if (newAccount.getToken() != null) oldAccount.setToken(newAccount.getToken());
        if (newAccount.getLoginStatus() != null) oldAccount.setLoginStatus(newAccount.getLoginStatus());
        if (newAccount.getLoginTime() != null) oldAccount.setLoginTime(newAccount.getLoginTime());
        if (newAccount.getMaxAge() != null) oldAccount.setMaxAge(newAccount.getMaxAge());
        if (newAccount.getImDialogIds() != null) oldAccount.setImDialogIds(newAccount.getImDialogIds());
        if (newAccount.getImportPhonebookSwitch() != null) oldAccount.setImportPhonebookSwitch(newAccount.getImportPhonebookSwitch());
        if (newAccount.getCreateTime() != null) oldAccount.setCreateTime(newAccount.getCreateTime());
        if (newAccount.getSurname() != null) oldAccount.setSurname(newAccount.getSurname());
        if (newAccount.getSchool() != null) oldAccount.setSchool(newAccount.getSchool());
        if (newAccount.getSubject() != null) oldAccount.setSubject(newAccount.getSubject());
        if (newAccount.getInviteId() != null) oldAccount.setInviteId(newAccount.getInviteId());
        if (newAccount.getCountryCode() != null) oldAccount.setCountryCode(newAccount.getCountryCode());
        if (newAccount.getUpdateTime() != null) oldAccount.setUpdateTime(newAccount.getUpdateTime());
        return oldAccount;
    }
}
