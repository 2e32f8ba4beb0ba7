package com.brirevan.wechat.model.imodel;

import rx.Single;

public interface ContactHeadService {

    Single<String> getHeadUrl(String teacherId, String watchId);

    String getHeadPathById(Long dialogId);

    Single<String> getHeadPathByIdAsync(Long dialogId);

    Single<String> fetchDefaultToken();
}
