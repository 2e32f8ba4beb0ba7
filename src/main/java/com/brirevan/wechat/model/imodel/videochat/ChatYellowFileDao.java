package com.brirevan.wechat.model.imodel.videochat;

import com.brirevan.wechat.model.entities.db.ChatYellowFile;

import java.util.List;

/**
 * ChatYellowFile 数据的存取接口
 */
public interface ChatYellowFileDao {

    /**
     * 根据文件uuid查询数据是否存在
     * @param fileUuid 文件UUID
     */
    boolean isExist(String fileUuid);

    /**
     * 存入/更新这张表的数据
     * @param file 黄色文件实体类
     */
    boolean saveOrUpdate(ChatYellowFile file);

    /**
     * 通过文件uuid查询这张表
     * @param itemId 文件UUID
     */
    List<ChatYellowFile> queryByKey(String itemId);

    /**
     * deleteAll
     */
    void deleteAllData();
}
