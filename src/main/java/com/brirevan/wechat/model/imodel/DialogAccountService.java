package com.brirevan.wechat.model.imodel;

public interface DialogAccountService {
}
