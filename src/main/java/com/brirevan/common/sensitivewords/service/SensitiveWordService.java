package com.brirevan.common.sensitivewords.service;

import rx.Observable;

/**
 * <p/>
 * ClassName：SensitiveWordService
 * <p/>
 * 敏感词业务层接口
 *
 *          | 方法             | 说明
 *            getSensitiveWordNet
 *            getSensitiveUuidNet
 *            querySensitiveWordUuid
 *            getSensitiveWordNDb
 */
public interface SensitiveWordService {

    /**
     * 从网络中获取敏感词信息
     */
    void getSensitiveWordNet();

    /**
     * 从网络中获取敏感词的uuid
     */
    Observable<Object> getSensitiveUuidNet();

    /**
     * 查询敏感词的uuid
     */
    String querySensitiveWordUuid();

    /**
     * 获取敏感词
     */
    String getSensitiveWordNDb();

}
