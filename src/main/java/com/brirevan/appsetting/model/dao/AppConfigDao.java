/*
 * Looks up stored AppConfig rows through the inherited OrmLiteDao column query against the
 * encrypted_teacher_main.db database. It returns one matching row, or null when the id is null,
 * empty or unmatched.
 */
package com.brirevan.appsetting.model.dao;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.component.api.appsetting.bean.bean.appconfig.AppConfig;
import com.brirevan.data.phone.database.dao.OrmLiteDao;

import java.util.List;

public class AppConfigDao extends OrmLiteDao<AppConfig> {

	public AppConfigDao(Context context) {
		super(AppConfig.class, "encrypted_teacher_main.db");
	}

	public AppConfig findAppConfigByDomainId(String domainId) {

		if (TextUtils.isEmpty(domainId)) {
			return null;
		}

		List<AppConfig> list = super.queryByColumnName("domainId", domainId);
		if (list.size() <= 0) {
			return null;
		}
		// The query already filters on domainId, but each row is checked again with equals and the
		// first exact match is returned.
		for (AppConfig appConfig : list) {
			if (appConfig.getDomainId().equals(domainId)) {
				return appConfig;
			}
		}
		return null;
	}

}
