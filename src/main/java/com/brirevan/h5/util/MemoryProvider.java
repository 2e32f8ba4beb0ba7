/*
 * Answers H5 requests for a fixed set of cached values. Each requested key becomes a MemoryData
 * entry whose value is filled by a per-key getter. The resulting list is built on an RxJava I/O
 * thread and delivered to the caller's subscriber on the Android main thread. Of the five getters,
 * only the app version getter reads data here; the other four return empty strings.
 */
package com.brirevan.h5.util;

import com.brirevan.common.util.VersionUtil;
import com.brirevan.h5.bean.MemoryData;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 内存数据提供类 供H5获取手表内存中缓存数据，只支持部分key
 */

public class MemoryProvider {
    private static final String TAG = "MemoryProvider";
    public static MemoryProvider getInstance() {
        return SingletonHolder.INSTANCE;
    }
    private MemoryProvider() {
    }

    /**
     * The holder class makes creation lazy: INSTANCE is built when getInstance first touches this
     * class, and JVM class initialisation runs that only once.
     */
    private static class SingletonHolder {
        private static final MemoryProvider INSTANCE = new MemoryProvider();
    }
    private static final String KEY_MOBILE_ID = "mobileId";
    private static final String KEY_BIND_NUMBER = "bindNumber";
    private static final String KEY_APP_VERSION = "appVersion";
    private static final String KEY_INNER_MODEL = "innerModel";
    private static final String KEY_WATCH_ID = "watchId";


    private String getWatchId(){
        return "";
    }

    private String getMobileId(){
        return "";
    }

    private String getBindNumber(){
        return "";
    }

    private String getAppVersion(){
        return VersionUtil.getFormatVersionName();
    }

    private String getInnerModel(){
        return "";
    }



    /**
     * A key outside the five constants leaves the entry's value unset and only logs a warning, so
     * the caller still receives an entry for that key.
     */
    private void fillValue(MemoryData memoryData){
        switch (memoryData.getKey()){
            case KEY_APP_VERSION:
                memoryData.setValue(getAppVersion());
                break;
            case KEY_BIND_NUMBER:
                memoryData.setValue(getBindNumber());
                break;
            case KEY_INNER_MODEL:
                memoryData.setValue(getInnerModel());
                break;
            case KEY_MOBILE_ID:
                memoryData.setValue(getMobileId());
                break;
            case KEY_WATCH_ID:
                memoryData.setValue(getWatchId());
                break;
            default:
                LogUtil.w(TAG,"not contain this key:"+memoryData.getKey());
        }
    }

    /**
     * The list keeps the order of keys, with one entry per key including duplicates; an empty key
     * list yields one empty list followed by completion.
     */
    public void queryMemoryData(final List<String> keys, Subscriber<List<MemoryData>> subscriber){
        Observable.create(new Observable.OnSubscribe<List<MemoryData>>() {
            @Override
            public void call(Subscriber<? super List<MemoryData>> subscriber) {
                List<MemoryData> list =new ArrayList<>();
                for(String key:keys){
                    MemoryData memoryData = new MemoryData();
                    memoryData.setKey(key);
                    fillValue(memoryData);
                    list.add(memoryData);
                }
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
