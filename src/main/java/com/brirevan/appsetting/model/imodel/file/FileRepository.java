package com.brirevan.appsetting.model.imodel.file;

import java.io.File;

/**
 * @instruction 更新文件仓库
 */
public interface FileRepository {
    /**
     * 打包最近 uploadDays 天的日志并上传
     */
    void uploadLogs(int uploadDays, int fileLimit, int setting);

    /**
     * 打包最近 uploadDays 天的日志，返回压缩文件
     */
    File zipLogFiles(int uploadDays);

    /**
     * 上报上传结果：成功时 key 为云存储的文件 key，失败时 remark 为原因
     */
    void reportUpload(String key, String remark);

    /**
     * 处理服务器推送的日志收集策略
     */
    void handleStrategyPush(String logUploadStrategy);

    /**
     * Takes no id or path, unlike the other methods, so it covers every file the repository holds.
     */
    void clearFiles();
}
