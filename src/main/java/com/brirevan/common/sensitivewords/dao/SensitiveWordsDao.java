/*
 * Reads the sensitive-word uuid record from the encrypted_teacher_main.db database through the
 * OrmLite-based base dao. It returns the first stored row, or null when the table is empty.
 */
package com.brirevan.common.sensitivewords.dao;

import com.brirevan.common.util.ListUtil;
import com.brirevan.data.phone.database.dao.OrmLiteDao;

public class SensitiveWordsDao  extends OrmLiteDao<DbSensitiveWords> {


    public SensitiveWordsDao() {
        super(DbSensitiveWords.class, "encrypted_teacher_main.db");
    }

    /**
     * 获取第一条敏感词uuid记录，正常只会有一条
     *
     * @return 敏感词uuid记录，没有时返回 null
     */

    public DbSensitiveWords  querySensitiveWordUuid( ){
        if(ListUtil.isEmpty(super.queryForAll())) {
            return null;
        }else {
            return super.queryForAll().get(0);
        }

    }
}
