package com.brirevan.appsetting.model.imodel.file;

import java.io.File;

/**
 * @instruction 更新文件仓库
 */
public interface FileRepository {
    /**
     * 获取文件
     */
    File getFile(int fileId);

    /**
     * 更新文件状态
     */
    void updateState(int fileId, int state, int progress);

    /**
     * 删除文件
     */
    void deleteFile(String filePath);

    /**
     * 重命名文件
     */
    void renameFile(String oldName, String newName);

    /**
     * Takes no id or path, unlike the other methods, so it covers every file the repository holds.
     */
    void clearFiles();
}
