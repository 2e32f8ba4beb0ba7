package com.brirevan.component.api.account;

import android.content.Context;


public interface IAccountService {

    void dealOffLine(Context context, int offlineType, String content);

    void dealOffLineSkip(Context context, int offlineType, String content);

    boolean dealHomepageOffLineDialog(Context context);
}
