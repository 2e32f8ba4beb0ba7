package com.brirevan.component.api.watch;

import android.content.Context;


public interface IWatchInitService {

    void startWatchSystemServiceForOffline(Context context, int requestCode, String hijackAction);

    void updateApplicationContextAndReInit();
}
