/*
 * Stores DomainEntity rows in encrypted_teacher_main.db and offers lookup by name or domainId, an
 * upsert keyed on domainId, and deletion by name. Each Async method wraps the matching synchronous
 * call in a Func1 that is mapped over Observable.just(""). The database work therefore runs only
 * when the Observable is subscribed, on whatever thread the subscriber arranges. The builders
 * return a null function for null or empty input. findByNameAsync and findByDomainIdAsync return a
 * null Observable rather than an empty one, so callers must check before subscribing.
 */
package com.brirevan.appsetting.model.dao;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.util.ListUtil;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.DomainEntity;
import com.brirevan.data.phone.database.dao.OrmLiteDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * @description 域名dao
 */
public class DomainDao extends OrmLiteDao<DomainEntity> {

	public DomainDao(Context context) {
		super(DomainEntity.class, "encrypted_teacher_main.db");
	}

	/**
	 * The emitted empty string is ignored; it only drives one upsert per subscription, whose
	 * boolean result is emitted.
	 */
	public Observable<Boolean> insertAsync(final DomainEntity domainEntity) {
		return Observable.just("").map(buildUpsertFunc(domainEntity));
	}

	/**
	 * Returns null when domainEntity is null; otherwise returns a function that ignores its
	 * argument and calls upsert on the captured entity.
	 */
	public Func1<String,Boolean> buildUpsertFunc(final DomainEntity domainEntity){
		Func1<String,Boolean> func = null;
		if(domainEntity != null){
			func = new Func1<String, Boolean>() {
				@Override
				public Boolean call(String s) {
					return upsert(domainEntity);
				}
			};
		}
		return func;
	}

	/**
	 * For a null or empty domain this returns null instead of an Observable.
	 */
	public Observable<DomainEntity> findByNameAsync(final String domain) {
		if (TextUtils.isEmpty(domain)) {
			return null;
		}
		return Observable.just("").map(buildFindByNameFunc(domain));
	}

	public Func1<String,DomainEntity> buildFindByNameFunc(final String domain){
		Func1<String,DomainEntity> func = null;
		if(!TextUtils.isEmpty(domain)){
			func = new Func1<String,DomainEntity>() {
				@Override
				public DomainEntity call(String s) {
					return findByName(domain);
				}
			};
		}
		return func;
	}

	/**
	 * Same null-for-empty rule as findByNameAsync, keyed on domainId instead of name.
	 */
	public Observable<DomainEntity> findByDomainIdAsync(final String domainId) {
		if (TextUtils.isEmpty(domainId)) {
			return null;
		}
		return Observable.just("").map(buildDomainIdFunc(domainId));
	}

	public Func1<String,DomainEntity> buildDomainIdFunc(final String domainId){
		Func1<String,DomainEntity> func = null;
		if(!TextUtils.isEmpty(domainId)){
			func = new Func1<String,DomainEntity>() {
				@Override
				public DomainEntity call(String s) {
					return findByDomainId(domainId);
				}
			};
		}
		return func;
	}

	public Observable<List<DomainEntity>> queryAllAsync() {
		return Observable.just("").map(buildQueryAllFunc());
	}

	/**
	 * Unlike the other builders this always returns a function, because queryAll takes no input to
	 * validate.
	 */
	public Func1<String,List<DomainEntity>> buildQueryAllFunc(){
		Func1<String,List<DomainEntity>> func = new Func1<String, List<DomainEntity>>() {
			@Override
			public List<DomainEntity> call(String s) {
				return queryAll();
			}
		};
		return func;
	}

	/**
	 * Guards the inherited insert so a null entity yields false instead of reaching the database.
	 */
	@Override
	public boolean insert(DomainEntity domainEntity){
		if(domainEntity != null){
			return super.insert(domainEntity);
		}
		return false;
	}

	/**
	 * Looks up an existing row by domainId and inserts when none is found. Otherwise it copies the
	 * stored id onto the incoming entity so the update addresses the same row, then updates where
	 * domainId matches. Example: a stored row with id 5 and domainId "a" receives an incoming
	 * entity with domainId "a"; the entity gets id 5 and replaces that row. An entity with an
	 * empty domainId always inserts, because findByDomainId returns null for it.
	 */
	public boolean upsert(DomainEntity domainEntity) {
		if (domainEntity == null) {
			return false;
		}
		DomainEntity entity = findByDomainId(domainEntity.getDomainId());
		if (null == entity) {
			return insert(domainEntity);
		} else {
			domainEntity.setId(entity.getId());
			return updateBy(domainEntity, "domainId", domainEntity.getDomainId());
		}
	}

	/**
	 * 按名称查找
	 */
	public DomainEntity findByName(String domain) {
		if (TextUtils.isEmpty(domain)) {
			return null;
		}
		Map<String, Object> where = new HashMap<>();
		where.put("name", domain);
		List<DomainEntity> list = super.queryByColumnName(where);
		if (ListUtil.isEmpty(list)) {
			return null;
		}
		// If several rows share the name, only the first one returned by the query is used.
		return list.get(0);
	}

	/**
	 * 通过domainId查找DomainEntity
	 */
	public DomainEntity findByDomainId(String domainId) {
		if (TextUtils.isEmpty(domainId)) {
			return null;
		}
		Map<String, Object> where = new HashMap<>();
		where.put("domainId", domainId);
		List<DomainEntity> list = super.queryByColumnName(where);
		if (ListUtil.isEmpty(list)) {
			return null;
		}
		return list.get(0);
	}

	/**
	 * 查询所有
	 */
	public List<DomainEntity> queryAll() {
		return super.queryForAll();
	}

	/**
	 * Resolves the name to a single row through findByName and deletes it by id. Other rows with
	 * the same name remain. Returns false for an empty name or when no row matches.
	 */
	public boolean delete(String domain) {
		if (TextUtils.isEmpty(domain)) {
			return false;
		}
		DomainEntity entity = findByName(domain);
		if (entity == null) {
			return false;
		}
		return super.deleteById(entity.getId());
	}
}
