package com.brirevan.account.model.entities.net;

/**
 * description: 检验学生手机是否注册实体
 */
public class VerifyAppNumberResult {

    /**
     * 错误码
     */
    private int code;

    /**
     * 验证随机数
     */
    private String randomCodeKey;

    /**
     * code is a primitive int, so an instance with no code set reports 0.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * The field here is randomCodeKey, which differs from randCodeKey in ValidateResult.
     */
    public String getRandomCodeKey() {
        return randomCodeKey;
    }

    public void setRandomCodeKey(String randomCodeKey) {
        this.randomCodeKey = randomCodeKey;
    }

    @Override
    public String toString() {
        return "VerifyAppNumberResult{" +
                "code=" + code +
                ", randomCodeKey='" + randomCodeKey + '\'' +
                '}';
    }
}
