/*
 * Wraps the four contact endpoints of ContactListHttpService so callers get plain payloads instead
 * of response envelopes. Each method creates the service against the gateway address, calls one
 * endpoint and maps the HttpResponse<T> through HttpRxJavaCallback into T. The delete and modify
 * calls build their request objects from loose arguments, while the list and detail calls take a
 * request the caller has already filled. The httpClient used here is inherited from
 * HttpServiceProxy.
 */
package com.brirevan.contactlist.http;

import android.content.Context;

import androidx.annotation.Nullable;

import com.brirevan.common.http.HttpRxJavaCallback;
import com.brirevan.common.net.DomainManager;
import com.brirevan.contactlist.model.entities.net.NETContact;
import com.brirevan.contactlist.model.entities.net.NETContactDetail;
import com.brirevan.contactlist.model.entities.req.ModifyStuReq;
import com.brirevan.contactlist.model.entities.req.StuDetailReq;
import com.brirevan.contactlist.model.entities.req.TeacherReq;
import com.brirevan.http.business.HttpServiceProxy;

import java.util.List;

import rx.Observable;

public class ContactHttpClient extends HttpServiceProxy {
    public ContactHttpClient(Context context) {
        super(context);
    }

    /**
     * Caller must fill the TeacherReq; the result is the list unwrapped from the response
     * envelope.
     */
    public Observable<List<NETContact>> getContacts(TeacherReq req) {
        // The service is created on every call, so the gateway address is read fresh from
        // DomainManager each time.
        return httpClient.createService(DomainManager.getGatewayAddr(), ContactListHttpService.class)
                .getContacts(req)
                .map(new HttpRxJavaCallback<List<NETContact>>());
    }

    public Observable<NETContactDetail> getStudentDetail(StuDetailReq req) {
        return httpClient.createService(DomainManager.getGatewayAddr(), ContactListHttpService.class)
                .getStudentDetail(req)
                .map(new HttpRxJavaCallback<NETContactDetail>());
    }

    /**
     * 删除联系人
     */
    public Observable<Object> deleteBindStudent(String teacherId, String watchId) {
        // Deletion reuses the same request type as the detail lookup, filled with only the two
        // ids.
        StuDetailReq req = new StuDetailReq();
        req.setTeacherId(teacherId);
        req.setWatchId(watchId);
        return httpClient.createService(DomainManager.getGatewayAddr(), ContactListHttpService.class)
                .deleteBindStudent(req)
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * 修改联系人
     */
    public Observable<Object> modifyStudentInfo(String teacherId, String watchId,
            @Nullable String customIcon, @Nullable String watchName) {
        // customIcon and watchName may be null and are copied into the request unchanged.
        ModifyStuReq req = new ModifyStuReq();
        req.setTeacherId(teacherId);
        req.setWatchId(watchId);
        req.setCustomIcon(customIcon);
        req.setWatchName(watchName);
        // The diamond lets the mapper infer Object, since this endpoint returns no typed payload.
        return httpClient.createService(DomainManager.getGatewayAddr(), ContactListHttpService.class)
                .modifyStudentInfo(req)
                .map(new HttpRxJavaCallback<>());
    }
}
