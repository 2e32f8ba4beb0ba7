package com.evmerel.secureunisignon.common.config;

import com.evmerel.secureunisignon.common.http.HttpComponent;

/**
 * 登录服务器的配置：当前服务器下发的RSA公钥。换服务器时置空，下次请求重新获取
 */
public class LoginConfigManager {

    public static void setConfig(String rsaPublicKey) {
        HttpComponent.setRsaPublicKey(rsaPublicKey);
    }
}
