/*
 * Thin persistence wrapper for LogStrategy rows in encrypted_teacher_main.db. It forwards inserts,
 * updates, queries and deletes keyed on the accountId column, and a full table clear, straight to
 * OrmLiteDao.
 */
package com.brirevan.appsetting.model.dao;

import android.content.Context;

import com.brirevan.component.api.appsetting.bean.bean.log.LogStrategy;
import com.brirevan.data.phone.database.dao.OrmLiteDao;

import java.util.List;

/**
 * @description 日志策略Dao
 */
public class LogStrategyDao extends OrmLiteDao<LogStrategy> {

	public LogStrategyDao(Context context) {
		super(LogStrategy.class, "encrypted_teacher_main.db");
	}

	public boolean insertStrategy(LogStrategy strategy) {
		return super.insert(strategy);
	}

	public List<LogStrategy> queryByAccountId(String accountId) {
		return super.queryByColumnName("accountId", accountId);
	}

	@Override
	public boolean update(LogStrategy strategy) {
		return super.update(strategy);
	}

	public boolean deleteByAccountId(String accountId) {
		return super.deleteByColumnName("accountId", accountId);
	}

	/**
	 * Empties the whole table for every account, unlike deleteByAccountId, which removes one
	 * account's rows.
	 */
	public boolean clearAll() {
		return super.clearTableData();
	}
}
