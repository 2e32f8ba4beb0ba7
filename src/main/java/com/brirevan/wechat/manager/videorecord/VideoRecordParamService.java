/*
 * Declares an asynchronous lookup of video recording parameters, delivered as a single RxJava
 * result.
 */
package com.brirevan.wechat.manager.videorecord;

import androidx.annotation.NonNull;

import com.brirevan.wechat.model.entities.net.VideoRecordParamRes;

import rx.Single;

public interface VideoRecordParamService {
    public Single<VideoRecordParamRes> getVideoRecordParam(@NonNull String data, Long longData, int intData);
}
