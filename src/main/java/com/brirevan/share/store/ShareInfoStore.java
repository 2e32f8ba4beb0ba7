package com.brirevan.share.store;

import com.brirevan.component.api.share.bean.ShareInfo;
import com.brirevan.share.bean.UmengShareInfoWithModel;

import rx.Observable;

/**
 * 分享内容：本地缓存（按分享入口和型号）与服务器获取
 */
public interface ShareInfoStore {

    /**
     * 没有缓存时返回 null
     */
    ShareInfo getShareInfo(String shareKey, String innerModel);

    boolean saveShareInfo(ShareInfo shareInfo, String shareKey, String innerModel);

    Observable<UmengShareInfoWithModel> fetchShareInfo(String innerModel);
}
