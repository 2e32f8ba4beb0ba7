/*
 * Declares the Retrofit endpoints for the app store: switch state per watch, the app level list,
 * switch update, installed apps, single app status and marked icons. Every method returns an
 * RxJava Observable of the HttpResponse envelope rather than the bare payload, so callers unwrap
 * it themselves.
 */
package com.brirevan.h5.net.appmall;

import com.brirevan.component.api.h5.bean.appmall.AppDataBean;
import com.brirevan.component.api.h5.bean.appmall.AppMallBean;
import com.brirevan.component.api.h5.bean.appmall.AppVersionData;
import com.brirevan.h5.bean.AppLevelBean;
import com.brirevan.h5.bean.MallExtraIconBean;
import com.brirevan.h5.bean.MallExtraIconParam;
import com.brirevan.http.bean.HttpResponse;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface AppMallHttpService {

    @POST("/appstore/appRecommend/getMarkedIcons")
    Observable<HttpResponse<List<MallExtraIconBean>>> getMallExtraIcons(
            @Body MallExtraIconParam mallExtraIconParam);

    /**
     * watchId is substituted into the URL path, so it travels as a path segment and not as a query
     * or body field.
     */
    @GET("/appstore/switch/getStoreSwitch/{watchId}")
    Observable<HttpResponse<AppMallBean>> getAppMallData(
            @Path("watchId") String watchId);

    @GET("/appstore/switch/getAllAppLevels")
    Observable<HttpResponse<List<AppLevelBean>>> getAllAppLevelInfo();

    /**
     * The same AppMallBean type is posted both to update the switch and to query installed apps.
     */
    @POST("/appstore/switch/updateStoreSwitch")
    Observable<HttpResponse<String>> updateAppMallData(@Body AppMallBean appMallBean);

    @POST("/appstore/userapp/getUserApps")
    Observable<HttpResponse<List<AppDataBean>>> getInstallAppData(@Body AppMallBean appMallBean);

    /**
     * params goes into the request body as a map from string keys to string values.
     */
    @POST("/appstore/userapp/getUserSingleAppStatus")
    Observable<HttpResponse<AppVersionData>> getAppVersionInfo(@Body HashMap<String, String> params);
}
