package com.brirevan.im.core.push.heartbeat;

import android.content.Context;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.config.DetectConfig;
import com.brirevan.im.core.push.store.dao.DetectInfoDao;
import com.brirevan.im.core.push.store.entity.DBDetectInfoEntity;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 心跳探测策略与记录（表 detect_info）
 */
public class DetectInfoManager {

    private static final String TAG = LogTag.tag("DetectInfoManager");

    /**
     * 按网络标签写入下发的探测策略；已有记录的探测进度重新开始
     */
    public static void refreshDetectConfig(Context context, List<DetectConfig> detectConfigs) {
        if (detectConfigs == null || detectConfigs.isEmpty()) {
            LogUtil.w(TAG, "detect configs are empty");
            return;
        }
        List<DBDetectInfoEntity> entities = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (DetectConfig config : detectConfigs) {
            if (config == null || config.getNetworkTag() == null) {
                continue;
            }
            DBDetectInfoEntity entity = toEntity(config);
            entity.setCurHeart(config.getMinHeart());
            entity.setIsStable(0);
            entity.setIsShortStep(0);
            entity.setLongStepFailedCount(0);
            entity.setShortStepFailedCount(0);
            entity.setStableFailedCount(0);
            entity.setExpiryDate(0L);
            entity.setCreateTime(now);
            entity.setUpdateTime(now);
            entities.add(entity);
        }
        LogUtil.i(TAG, "refresh detect configs:" + detectConfigs);
        DetectInfoDao.getInstance(context).upsertAll(entities);
    }

    /**
     * 网络标签对应的探测记录；没有下发策略的网络按默认策略从最小心跳开始
     */
    public static DetectRecord query(Context context, String networkTag) {
        DBDetectInfoEntity entity = DetectInfoDao.getInstance(context).queryByNetworkTag(networkTag);
        if (entity == null) {
            DetectConfig config = DetectConfig.buildDefault();
            config.setNetworkTag(networkTag);
            DetectRecord record = new DetectRecord();
            record.setNetworkTag(networkTag);
            record.setDetectConfig(config);
            record.setCurHeart(config.getMinHeart());
            return record;
        }
        return toRecord(entity);
    }

    /**
     * 保存探测进度
     */
    public static void update(Context context, DetectRecord record) {
        DBDetectInfoEntity entity = toEntity(record.getDetectConfig());
        entity.setNetworkTag(record.getNetworkTag());
        entity.setCurHeart(record.getCurHeart());
        entity.setIsStable(record.isStable() ? 1 : 0);
        entity.setIsShortStep(record.isShortStep() ? 1 : 0);
        entity.setLongStepFailedCount(record.getLongStepFailedCount());
        entity.setShortStepFailedCount(record.getShortStepFailedCount());
        entity.setStableFailedCount(record.getStableFailedCount());
        entity.setExpiryDate(record.getExpiryDate());
        entity.setUpdateTime(System.currentTimeMillis());
        DetectInfoDao.getInstance(context).upsert(entity);
    }

    private static DBDetectInfoEntity toEntity(DetectConfig config) {
        DBDetectInfoEntity entity = new DBDetectInfoEntity();
        entity.setNetworkTag(config.getNetworkTag());
        entity.setMinHeart(config.getMinHeart());
        entity.setMaxHeart(config.getMaxHeart());
        entity.setHeartStep(config.getHeartStep());
        entity.setSuccessStep(config.getSuccessStep());
        entity.setStableBuf(config.getStableBuf());
        entity.setStableKeepTime(config.getStableKeepTime());
        entity.setFailCountLong(config.getFailCountLong());
        entity.setFailCountShort(config.getFailCountShort());
        return entity;
    }

    private static DetectRecord toRecord(DBDetectInfoEntity entity) {
        DetectConfig config = new DetectConfig();
        config.setNetworkTag(entity.getNetworkTag());
        config.setMinHeart(value(entity.getMinHeart()));
        config.setMaxHeart(value(entity.getMaxHeart()));
        config.setHeartStep(value(entity.getHeartStep()));
        config.setSuccessStep(value(entity.getSuccessStep()));
        config.setStableBuf(value(entity.getStableBuf()));
        config.setStableKeepTime(value(entity.getStableKeepTime()));
        config.setFailCountLong(value(entity.getFailCountLong()));
        config.setFailCountShort(value(entity.getFailCountShort()));
        DetectRecord record = new DetectRecord();
        record.setNetworkTag(entity.getNetworkTag());
        record.setDetectConfig(config);
        record.setCurHeart(Math.max(value(entity.getCurHeart()), config.getMinHeart()));
        record.setStable(value(entity.getIsStable()) == 1);
        record.setShortStep(value(entity.getIsShortStep()) == 1);
        record.setLongStepFailedCount(value(entity.getLongStepFailedCount()));
        record.setShortStepFailedCount(value(entity.getShortStepFailedCount()));
        record.setStableFailedCount(value(entity.getStableFailedCount()));
        record.setExpiryDate(entity.getExpiryDate() == null ? 0 : entity.getExpiryDate());
        return record;
    }

    private static int value(Integer value) {
        return value == null ? 0 : value;
    }
}
