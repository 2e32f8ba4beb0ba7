package com.brirevan.account.model.entities.net;

import com.brirevan.watch.util.JsonUtil;

/**
 * description: 验证结果实体类
 */
public class ValidateResult {

    /**
     * 错误码
     */
    private String code;

    /**
     * 验证随机数
     */
    private String randCodeKey;

    /**
     * The error code is kept as a string, so compare it as text, not as a number.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRandCodeKey() {
        return randCodeKey;
    }

    public void setRandCodeKey(String randCodeKey) {
        this.randCodeKey = randCodeKey;
    }

    /**
     * The output is whatever JsonUtil produces for this object.
     */
    @Override
    public String toString() {
        return JsonUtil.toJSON(this);
    }
}
