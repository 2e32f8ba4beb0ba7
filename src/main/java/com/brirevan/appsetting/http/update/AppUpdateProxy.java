/*
 * Calls the two version endpoints of UpdateHttpService on the default base URL and maps each
 * HttpResponse to its payload. Both requests use a body built by buildUpdateRequest, so their
 * device and version fields always match.
 */
package com.brirevan.appsetting.http.update;

import android.content.Context;

import com.brirevan.appsetting.common.util.DeviceUtil;
import com.brirevan.appsetting.model.entities.net.update.AppVersion;
import com.brirevan.appsetting.model.entities.net.update.Update;
import com.brirevan.common.http.HttpRxJavaCallback;
import com.brirevan.common.util.VersionUtil;
import com.brirevan.http.business.HttpServiceProxy;

import rx.Observable;

public class AppUpdateProxy extends HttpServiceProxy {

    public AppUpdateProxy(Context context) {
        super(context);
    }

    public Observable<AppVersion> checkAppVersion(String mobileId) {
        return httpClient.createService(UpdateHttpService.class)
                .updateAppVersion(buildUpdateRequest(mobileId))
                .map(new HttpRxJavaCallback<AppVersion>());
    }

    public Observable<Object> getReleaseNote() {
        // Sends an empty mobile id; the rest of the body is the same as in checkAppVersion.
        return httpClient.createService(UpdateHttpService.class)
                .getAppReleaseNote(buildUpdateRequest(""))
                .map(new HttpRxJavaCallback<Object>());
    }

    private Update buildUpdateRequest(String mobileId) {
        Update update = new Update();
        update.setDevice(DeviceUtil.getDevice());
        update.setVersion(VersionUtil.getFormatVersionName());
        // The version number is a fixed string rather than one read from the package, so it does
        // not follow VersionUtil's version name.
        update.setVersionNumber(String.valueOf(1050));
        update.setMobileId(mobileId);
        return update;
    }
}
