/*
 * Implements MobileSignService as a BusinessService. Because the constructor is private, instances
 * come from ServiceFactory via get. getMobileSign forwards to a MobileSignProxy built on the same
 * context.
 */
package com.brirevan.h5.service.mobilesign;

import android.content.Context;

import com.brirevan.common.service.BusinessService;
import com.brirevan.common.service.ServiceFactory;
import com.brirevan.h5.net.MobileSignProxy;

import rx.Observable;

public class MobileSignServiceImpl extends BusinessService implements MobileSignService {

    private MobileSignProxy signApi;

    private MobileSignServiceImpl(Context context) {
        super(context);
        signApi = new MobileSignProxy(context);
    }

    /**
     * The cast relies on the factory returning an instance of the class it is given.
     */
    public static MobileSignService get(Context context) {
        return (MobileSignService) ServiceFactory.getBusinessService(context, MobileSignServiceImpl.class);
    }

    @Override
    public Observable<Object> getMobileSign() {
        return signApi.getMobileSign();
    }
}
