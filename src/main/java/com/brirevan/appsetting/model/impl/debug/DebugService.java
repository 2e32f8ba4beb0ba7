/*
 * Exposes the outsiders-debug check for a file path. getInstance returns the
 * ServiceFactory-managed instance, and checkOutsidersDebug passes the path straight to
 * OutsidersDebugProxy, returning its Observable unchanged so the caller decides where and when it
 * runs.
 */
package com.brirevan.appsetting.model.impl.debug;

import android.content.Context;

import com.brirevan.appsetting.http.outsidersdebug.OutsidersDebugProxy;
import com.brirevan.appsetting.model.imodel.verify.FileVerifier;
import com.brirevan.common.service.BusinessService;
import com.brirevan.common.service.ServiceFactory;

import rx.Observable;

public class DebugService extends BusinessService implements FileVerifier {
    private static final String TAG = "Hawaii";
    private OutsidersDebugProxy outsidersDebugProxy = new OutsidersDebugProxy(this.context);

    private DebugService(Context context) {
        super(context);
    }

    public static DebugService getInstance(Context context) {
        return (DebugService) ServiceFactory.getBusinessService(context, DebugService.class);
    }

    @Override
    public Observable<Boolean> checkOutsidersDebug(String filePath) {
        return outsidersDebugProxy.outsidersDebug(filePath);
    }
}
