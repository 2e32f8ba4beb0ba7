package com.brirevan.appsetting.model.imodel.verify;

import rx.Observable;

/**
 * @instruction 文件校验接口
 */
public interface FileVerifier {
    /**
     * 校验文件
     *
     * @param filePath 文件路径
     */
    Observable<Boolean> checkOutsidersDebug(String filePath);
}
