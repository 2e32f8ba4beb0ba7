package com.brirevan.component.api.watch;

import android.content.Context;
import android.content.Intent;


public interface IActivityStartService {

    void startLocationFragment(Context context);

    void startWeiChatFragment(Context context);

    Intent getActivityIntent(Context context, String className);
}
