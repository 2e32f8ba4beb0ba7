/*
 * Fetches heartbeat detection settings from the server at most once per 24 hours and hands them to
 * IMPhone as DetectConfig objects. syncImConfig reads the last sync time from the default shared
 * store and calls fetchImConfig only when no time is stored or a full day has passed. It saves the
 * current time as soon as the request is started, so a failed request still waits a whole interval
 * before the next try. fetchImConfig subscribes to the proxy's observable and, on success, turns
 * every returned entry into a DetectConfig with each timing value multiplied by 1000.
 */
package com.brirevan.imphone.config;

import android.content.Context;

import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.util.DateFormatUtil;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.im.core.common.config.DetectConfig;
import com.brirevan.im.phone.IMPhone;
import com.brirevan.imphone.bean.ImHeartConf;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 短连接心跳配置
 */
public class ImConfigManager {
    private static final String TAG = "ImConfigManager";

    /**
     * Key in the default shared store holding the millisecond timestamp of the last fetch attempt,
     * not the last success.
     */
    private static final String SYNC_CONFIG_TIME_KEY = "im_sync_config_time_key";

    /**
     * Created on the first getInstance call; the context and IMPhone given then are kept for the
     * life of the process.
     */
    private static ImConfigManager instance;

    /**
     * context
     */
    private Context mContext;

    /**
     * http 配置业务代理类
     */
    private ImConfigProxy configProxy;

    private IMPhone imPhone;

    /**
     * 获得 {@link ImConfigManager} 唯一实例
     *
     * @return {@link ImConfigManager}
     */
    public static ImConfigManager getInstance(Context context, IMPhone imPhone) {
        // Later calls return the existing instance and ignore their arguments, so a different
        // IMPhone passed afterwards is never used.
        if (instance == null) {
            synchronized (ImConfigManager.class) {
                if (instance == null) {
                    instance = new ImConfigManager(context, imPhone);
                }
            }
        }
        return instance;
    }

    private ImConfigManager(Context context, IMPhone imPhone) {
        this.imPhone = imPhone;
        this.mContext = context;
        this.configProxy = new ImConfigProxy(mContext);
    }

    /**
     * 每隔24小时请求一次ImConfig
     *
     * @param mobileId mobile id
     */
    public void syncImConfig(String mobileId) {
        // A stored value of 0 is treated below as never synced.
        long lastSyncTime = ShareToolManger.getDefaultInstance(mContext).getLong(SYNC_CONFIG_TIME_KEY);
        long currentTime = System.currentTimeMillis();

        // One day in milliseconds: 24 * 60 * 60 * 1000 = 86400000.
        long syncInterval = 86400000L;

        // Example: last sync at 1000 and now at 86401000 gives a difference of 86400000, which
        // meets the interval, so a fetch runs.
        if ((lastSyncTime == 0) || (currentTime - lastSyncTime >= syncInterval)) {
            fetchImConfig(mobileId);
            // The fetch is asynchronous, so this time is saved before any response arrives and is
            // kept even if the request fails.
            ShareToolManger.getDefaultInstance(mContext).saveLong(SYNC_CONFIG_TIME_KEY, currentTime);
        } else {
            LogUtil.d(TAG, "do nothing when < 24 h，currentTime: " + DateFormatUtil.transferLongToDate("yyyy-MM-dd HH:mm:ss", currentTime) +
                    "  lastSyncTime: " + DateFormatUtil.transferLongToDate("yyyy-MM-dd HH:mm:ss", lastSyncTime));
        }
    }


    /**
     * 从服务器拉取IMConfig
     *
     * @param mobileId mobile id
     */
    private void fetchImConfig(String mobileId) {
        configProxy.getImConfByMobileId(mobileId).subscribe(new HttpSubscriber<List<ImHeartConf>>() {
            @Override
            public void onNext(List<ImHeartConf> imHeartConfs) {
                LogUtil.i(TAG, "getImHeartConfByMobileId successful:" + imHeartConfs);

                List<DetectConfig> detectConfigs = new ArrayList<>();
                for (ImHeartConf imHeartConf : imHeartConfs) {
                    LogUtil.d(TAG, " imHeartConf： " + imHeartConf);
                    DetectConfig detectConfig = DetectConfig.buildDefault();
                    detectConfig.setNetworkTag(imHeartConf.getNetworkTag());
                    // Server values are scaled by 1000 before use, e.g. a minHeart of 30 becomes
                    // 30000; the same scaling applies to the four fields below.
                    detectConfig.setMinHeart(imHeartConf.getMinHeart() * 1000);
                    detectConfig.setMaxHeart(imHeartConf.getMaxHeart() * 1000);
                    detectConfig.setHeartStep(imHeartConf.getHeartStep() * 1000);
                    detectConfig.setSuccessStep(imHeartConf.getSuccessStep() * 1000);
                    detectConfig.setStableKeepTime(imHeartConf.getStableKeepTime() * 1000);
                    detectConfigs.add(detectConfig);
                }
                // The whole converted list goes to IMPhone in one call; an empty response passes
                // an empty list.
                imPhone.addDetectConfig(detectConfigs);
            }

            @Override
            public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                // Failures are only logged; because the sync time was already saved, no retry
                // happens until the next 24-hour window.
                LogUtil.e(TAG, "getImHeartConfByMobileId failed:" + codeWapper);
            }
        });
    }

}
