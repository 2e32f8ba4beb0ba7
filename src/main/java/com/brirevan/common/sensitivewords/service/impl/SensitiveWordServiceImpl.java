/*
 * Keeps one locally stored sensitive-word record in step with the server, using a network proxy
 * and a DAO. getSensitiveWordNet subscribes to the fetch, and each non-null result replaces the
 * stored data with a row holding the uuid and the word list serialized to JSON.
 * querySensitiveWordUuid and getSensitiveWordNDb both read that row through the same DAO query and
 * return an empty string when none exists. Instances come from getInstance, which caches one per
 * class through ServiceFactory.
 */
package com.brirevan.common.sensitivewords.service.impl;

import android.content.Context;

import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.sensitivewords.bean.SensitiveWordsBean;
import com.brirevan.common.sensitivewords.dao.DbSensitiveWords;
import com.brirevan.common.sensitivewords.dao.SensitiveWordsDao;
import com.brirevan.common.sensitivewords.net.SensitiveWordHttpServiceProxy;
import com.brirevan.common.sensitivewords.service.SensitiveWordService;
import com.brirevan.common.service.BusinessService;
import com.brirevan.common.service.ServiceFactory;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;

import rx.Observable;

/**
 * <p/>
 * ClassName：SensitiveWordServiceImpl
 * <p/>
 * 敏感词
 */
public class SensitiveWordServiceImpl extends BusinessService implements SensitiveWordService {

    private static final String TAG = "SensitiveWordServiceImpl";
    private SensitiveWordHttpServiceProxy sensitiveWordHttpServiceProxy;
    private SensitiveWordsDao sensitiveWordsDao;

    public SensitiveWordServiceImpl(Context context) {
        super(context);
        sensitiveWordHttpServiceProxy = new SensitiveWordHttpServiceProxy(context);
        sensitiveWordsDao = new SensitiveWordsDao();

    }

    /**
     * ServiceFactory builds the instance reflectively through the Context constructor on the first
     * call and returns the cached one afterwards.
     */
    public static SensitiveWordService getInstance(Context context) {
        return ServiceFactory.getBusinessService(context, SensitiveWordServiceImpl.class);
    }

    /**
     * 从网络中获取敏感词
     */
    @Override
    public void getSensitiveWordNet() {
        sensitiveWordHttpServiceProxy.geSensitiveWordInfo().subscribe(new HttpSubscriber<SensitiveWordsBean>() {
            @Override
            public void onHttpError(HttpBusinessException exception, CodeWapper errorCodeEnum) {
                super.onHttpError(exception, errorCodeEnum);
            }

            @Override
            public void onNext(SensitiveWordsBean sensitiveWordsBean) {
                super.onNext(sensitiveWordsBean);
                LogUtil.d(TAG, "onNext: " + sensitiveWordsBean);
                // A null result leaves whatever record is already stored untouched.
                if (sensitiveWordsBean == null) {
                    return;
                }
                // The table is cleared before the insert, so the new row replaces the stored data
                // rather than being added next to it.
                sensitiveWordsDao.clearTableData();
                DbSensitiveWords dbSensitiveWords = new DbSensitiveWords();
                dbSensitiveWords.setUuid(sensitiveWordsBean.getUuid());
                // The word list is kept as one JSON string, and getSensitiveWordNDb hands that
                // string back unparsed.
                dbSensitiveWords.setSensitiveWords(JsonUtil.toJSON(sensitiveWordsBean.getSelectWord()));
                sensitiveWordsDao.insert(dbSensitiveWords);
            }
        });
    }

    /**
     * 从网络中获取敏感词的uuid
     */
    @Override
    public Observable<Object> getSensitiveUuidNet() {
        // Passes the proxy's observable through without subscribing, so nothing here stores the
        // uuid it yields.
        return sensitiveWordHttpServiceProxy.geSensitiveWordUuid();
    }


    /**
     * 查询敏感词的uuid
     */
    @Override
    public String querySensitiveWordUuid() {
        DbSensitiveWords dbSensitiveWords = sensitiveWordsDao.querySensitiveWordUuid();
        if (null != dbSensitiveWords) {
            return dbSensitiveWords.getUuid();
        }
        // Returns an empty string, not null, when the DAO finds no record.
        return "";
    }

    /**
     * 获取敏感词
     */
    @Override
    public String getSensitiveWordNDb() {
        // Reads the same row as querySensitiveWordUuid, which carries both the uuid and the JSON
        // word list.
        DbSensitiveWords dbSensitiveWords = sensitiveWordsDao.querySensitiveWordUuid();
        if (null != dbSensitiveWords) {
            return dbSensitiveWords.getSensitiveWords();
        }
        return "";
    }
}
