package com.brirevan.component.api.init;

import android.content.Context;


public interface IInitService {

    void initIm(Context context);

    void initAPPServiceAndData(Context context);

    void exitIMDataSource(Context context);
}
