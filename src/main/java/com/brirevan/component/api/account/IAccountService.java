package com.brirevan.component.api.account;

import android.content.Context;


public interface IAccountService {

    void dealOffLine(Context context, int source, String watchId);

    void dealOffLineSkip(Context context, int source, String watchId);

    boolean dealHomepageOffLineDialog(Context context);
}
