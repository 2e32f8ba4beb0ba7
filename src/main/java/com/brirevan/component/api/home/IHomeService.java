package com.brirevan.component.api.home;

import android.app.Activity;
import android.content.Context;


public interface IHomeService {

    void refreshItemList(String watchId);

    void startHome(Context context);

    boolean isHomeActivity(Context context);

    Activity getHomePageActivityContext();

    Class<?> getHomePageActivityName();
}
