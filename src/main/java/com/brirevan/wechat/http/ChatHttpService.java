package com.brirevan.wechat.http;

import com.brirevan.http.bean.HttpResponse;
import com.brirevan.wechat.model.entities.net.CustomGroupParam;
import com.brirevan.wechat.model.entities.net.CustomGroupResult;
import com.brirevan.wechat.model.entities.net.GroupDialogConfiguration;
import com.brirevan.wechat.model.entities.net.GroupMemberParam;
import com.brirevan.wechat.model.entities.net.HomeChatDialogListRes;
import com.brirevan.wechat.model.entities.net.NetAccountIdBean;
import com.brirevan.wechat.model.entities.net.NetFamilyAccount;
import com.brirevan.wechat.model.entities.net.NetGroupResEntity;
import com.brirevan.wechat.model.entities.net.OneCustomGroupParam;
import com.brirevan.wechat.model.entities.net.RemoveResult;
import com.brirevan.wechat.model.entities.net.UpdateGroupNameParam;
import com.brirevan.wechat.model.entities.view.CustomGroup;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * 聊天服务
 *
 */
public interface ChatHttpService {
    /**
     * 获取所有会话账号
     * @return
     */
    @GET("/dialogaccount/merge/accounts")
    Observable<HttpResponse<HomeChatDialogListRes>> getAllDialogAccount();

    /**
     * 根据手表id获取会话账号信息
     * @return
     */
    @GET("/dialogaccount/merge/accounts/{watchId}")
    Observable<HttpResponse<NetFamilyAccount>> getDialogAccount(@Path("watchId") String watchId);

    /**
     * 移除用户和会话的关系
     *
     * @return
     */
    @DELETE("/imAccount/exit/{watchId}")
    Observable<HttpResponse<List<RemoveResult>>> removeFromDialog(@Path("watchId") String watchId);

    /**
     * 获取群组限制配置
     */
    @POST("/group-chat/teacherGroup/getTeacherGroupThreshold")
    Observable<HttpResponse<GroupDialogConfiguration>> getGroupDialogConfiguration();

    /**
     * 创建群
     */
    @POST("/group-chat/teacherGroup/createTeacherGroup")
    Observable<HttpResponse<CustomGroupResult>> createCustomGroup(@Body CustomGroupParam customGroupParam);

    /**
     * 添加群成员
     *
     * @param groupMemberList
     * @return
     */
    @POST("/group-chat/teacherGroup/addTeacherGroupMember")
    Observable<HttpResponse<CustomGroupResult>> addGroupMember(@Body GroupMemberParam groupMemberList);

    /**
     * 更新群名称
     */
    @POST("/group-chat/teacherGroup/updateTeacherGroupName")
    Observable<HttpResponse<Object>> updateGroupName(@Body UpdateGroupNameParam updateGroupNameParam);


    /**
     * 获取所有的群聊
     *
     * @param accountIdBean
     * @return
     */
    @POST("/group-chat/teacherGroup/getTeacherGroup")
    Observable<HttpResponse<NetGroupResEntity>> getAllCustomGroup(@Body NetAccountIdBean accountIdBean);

    /**
     * 获取群聊
     */
    @POST("/group-chat/teacherGroup/getTeacherGroupByImdialogId")
    Observable<HttpResponse<CustomGroup>> getCustomGroup(@Body OneCustomGroupParam oneCustomGroupParam);


    /**
     * 退群
     *
     * @param oneCustomGroupParam
     * @return
     */
    @POST("/group-chat/teacherGroup/quitTeacherGroup")
    Observable<HttpResponse<Object>> quitCustomGroup(@Body OneCustomGroupParam oneCustomGroupParam);

    /**
     * 删除群
     *
     * @param oneCustomGroupParam
     * @return
     */
    @POST("/group-chat/teacherGroup/dismissTeacherGroup")
    Observable<HttpResponse<CustomGroup>> dissolveCustomGroup(@Body OneCustomGroupParam oneCustomGroupParam);

    /**
     * 删除群成员
     *
     * @param groupMemberList
     * @return
     */
    @POST("/group-chat/teacherGroup/delMember")
    Observable<HttpResponse<Object>> deleteGroupMember(@Body GroupMemberParam groupMemberList);

    /**
     * 删除群
     *
     * @param accountId
     * @return
     */
    @FormUrlEncoded
    @POST("/group-chat/inner/customGroup/delAccountInfo")
    Observable<HttpResponse<Object>> backgroundDissolveCustomGroup(@Field("accountId") String accountId);
}
