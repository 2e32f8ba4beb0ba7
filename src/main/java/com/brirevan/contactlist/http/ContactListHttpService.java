/*
 * Declares the four contact endpoints for Retrofit. Each one POSTs its request object as the body
 * and returns an Observable of the HttpResponse envelope, which ContactHttpClient unwraps. The
 * leading slash makes Retrofit resolve each path against the host root of the base URL, so any
 * path segment in that base is dropped.
 */
package com.brirevan.contactlist.http;

import com.brirevan.contactlist.model.entities.net.NETContact;
import com.brirevan.contactlist.model.entities.net.NETContactDetail;
import com.brirevan.contactlist.model.entities.req.ModifyStuReq;
import com.brirevan.contactlist.model.entities.req.StuDetailReq;
import com.brirevan.contactlist.model.entities.req.TeacherReq;
import com.brirevan.http.bean.HttpResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface ContactListHttpService {

    /**
     * Returns every bound contact for the teacher named in the request.
     */
    @POST("/group-chat/associate/getAssociateBind")
    Observable<HttpResponse<List<NETContact>>> getContacts(@Body TeacherReq req);

    @POST("/group-chat/associate/getStudentDetail")
    Observable<HttpResponse<NETContactDetail>> getStudentDetail(@Body StuDetailReq req);

    /**
     * Takes the same body type as getStudentDetail.
     */
    @POST("/group-chat/associate/delAssociateBind")
    Observable<HttpResponse<Object>> deleteBindStudent(@Body StuDetailReq req);

    @POST("/group-chat/associate/updateAssociateBindDetail")
    Observable<HttpResponse<Object>> modifyStudentInfo(@Body ModifyStuReq req);
}
