/*
 * Stores and reads DbH5Site rows in the database file encrypted_teacher_main.db through
 * OrmLiteDao, looked up mainly by the type column. insert and update route to insertSite and
 * updateSite. Two RxJava Func1 factories let a stream insert a fetched list or turn a type into
 * its stored URL. Each getter returns a field of the first row with the given type or id, or null
 * when no row matches.
 */
package com.brirevan.h5.dao;

import android.content.Context;

import com.brirevan.component.api.h5.bean.DbH5Site;
import com.brirevan.data.common.util.CollectionUtil;
import com.brirevan.data.phone.database.dao.OrmLiteDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;

/**
 * 站点数据库对象
 *
 */
public class H5SiteDao extends OrmLiteDao<DbH5Site> {

    @Override
    public boolean insert(DbH5Site site) {
        return insertSite(site);
    }

    @Override
    public boolean update(DbH5Site site) {
        return updateSite(site);
    }

    /**
     * The function returns false for a null or empty list, and otherwise returns the batch insert
     * result.
     */
    public Func1<List<DbH5Site>, Boolean> listNotEmptyChecker() {
        return new Func1<List<DbH5Site>, Boolean>() {
            @Override
            public Boolean call(List<DbH5Site> siteEntities) {
                return !CollectionUtil.isEmpty(siteEntities) && insertSites(siteEntities);
            }
        };
    }

    /**
     * A type of zero or less yields the literal "type is fail" without a query. A null type throws
     * on unboxing.
     */
    public Func1<Integer, String> typeToUrlMapper() {
        return new Func1<Integer, String>() {
            @Override
            public String call(Integer type) {
                return type > 0 ? getUrl(type) : "type is fail";
            }
        };
    }


    public H5SiteDao(Context context) {
        super(DbH5Site.class, "encrypted_teacher_main.db");
    }


    public boolean insertSite(DbH5Site site) {
        return super.insert(site);
    }

    /**
     * Null or empty lists return false without calling the batch insert.
     */
    public boolean insertSites(List<DbH5Site> siteEntities) {
        if (CollectionUtil.isEmpty(siteEntities)) {
            return false;
        }

        return super.insertForBatch(siteEntities);
    }

    /**
     * A null site returns false. The column map holds only the type value and is passed to
     * updateBy together with the site.
     */
    public boolean updateSite(DbH5Site site) {
        if (site == null) {
            return false;
        }

        Map<String, Object> mapColumns = new HashMap<>();
        mapColumns.put("type", site.getType());//站点类型

        return super.updateBy(site, mapColumns);
    }

    public String getUrl(int type) {
        DbH5Site site =  super.queryForFirst("type", type);
        return  site!=null?site.getUrl():null;
    }
    public String getContentByType(int type) {
        DbH5Site site =  super.queryForFirst("type", type);
        return  site!=null?site.getContent():null;
    }
    public String getVersionByType(int type) {
        DbH5Site site =  super.queryForFirst("type", type);
        return  site!=null?site.getVersion():null;
    }

    /**
     * The table holds the catalogue fetched from the server, which is the grey one in the grey
     * environment, so a type's grey address is the stored address of that type.
     */
    public String getGrayUrl(int type) {
        DbH5Site site = super.queryForFirst("type", type);
        return site != null ? site.getUrl() : null;
    }

    /**
     * Looks up by the id column instead of type.
     */
    public String getUrlBySiteId(int siteId) {
        DbH5Site site = super.queryForFirst("id", siteId);
        return site != null ? site.getUrl() : null;
    }





}
