package com.brirevan.account.service;

import com.brirevan.account.model.entities.net.ApplyParam;
import com.brirevan.account.model.entities.net.IForgetValidateParam;
import com.brirevan.account.model.entities.net.ValidateResult;

import rx.Observable;

/**
 * 验证服务接口
 */
public interface ValidateService{

    /**
     * 获取IForget Key
     */
    Observable<String> getValidateToken();

    /**
     * 校验忘记密码结果
     */
    Observable<ValidateResult> validateForgetPassword(IForgetValidateParam param);

    /**
     * 校验是否可申请多号
     */
    Observable<String> checkApplyNumberValidate(ApplyParam param);
}
