/*
 * Static entry points over IPersonalService for the personal center. They cover profile
 * completeness, school selection and the head-image steps of taking or picking a photo, cropping
 * it and uploading it. Each method resolves the service through Router on every call. Only
 * ComponentNotFoundException is caught and logged, which leaves null, false or no action as the
 * result. getSubjectList does not use the router at all: it asks AppConstantApi for the constant
 * data stored under a fixed subject-list key and returns that Observable.
 */
package com.brirevan.component.api.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.system.AppConstantApi;
import com.brirevan.component.api.system.bean.AppConstantData;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

import rx.Observable;

/**
 * 个人中心对外提供的业务调用入口
 */
public class PersonalApi {
    /**
     * Log tag used by every fallback in this class.
     */
    private static final String TAG = "PersonalApi";

    /**
     * 启动个人中心
     *
     * @param context Context
     */
    public static void startPersonalCenterActivity(Context context) {
        try {
            Router.getService(IPersonalService.class).startPersonalCenterActivity(context);
        } catch (ComponentNotFoundException e) {
            // Nothing is started when the component is missing; the caller gets no signal apart
            // from the log.
            LogUtil.e(TAG, "startLoginActivity fail", e);
        }
    }

    /**
     * 获取选择学校页面
     *
     * @param activity Activity
     */
    public static void startSelectSchoolActivityForResult(Activity activity, int requestCode, @Nullable String schoolId) {
        // schoolId may be null, as marked by @Nullable, and is passed on as given together with
        // the caller's request code.
        try {
            Router.getService(IPersonalService.class).startSelectSchoolActivityForResult(activity, requestCode, schoolId);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, "startSelectSchoolActivity fail", e);
        }
    }

    /**
     * 判断 个人信息 是否完整
     *
     * @param account MobileAccount
     * @return 是否完整
     */
    public static boolean checkPersonalMessageComplete(MobileAccount account) {
        // Starts as false, so a missing component makes the profile read as incomplete.
        boolean isComplete = false;
        try {
            isComplete = Router.getService(IPersonalService.class).checkPersonalMessageComplete(account);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, "checkPersonalMessageComplete fail", e);
        }
        return isComplete;
    }


    /**
     * 用于判断个人信息是否补全
     *
     * @param context Context
     */
    public static void showPersonalInfoNotCompletedPop(Context context){
        try {
            Router.getService(IPersonalService.class).showPersonalInfoNotCompletedPop(context);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, "checkPersonalMessageComplete fail", e);
        }
    }

    /**
     * 获取裁剪图片Activity
     *
     * @return Intent
     */
    public static Intent getCutImageActivityIntent(Context context) {
        // Null when the component is missing, so callers must check before starting an activity
        // with it.
        Intent intent = null;
        try {
            intent = Router.getService(IPersonalService.class).getCutImageActivityIntent(context);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, "getCutImageActivityIntent fail", e);
        }
        return intent;
    }

    /**
     * 修改头像
     *
     * @param activity Activity
     */
    public static void modifyHeadImage(Activity activity , int cameraRequestCode , int albumRequestCode){
        // Both request codes are forwarded unchanged; their meaning is decided by the service.
        try {
            Router.getService(IPersonalService.class).modifyHeadImage(activity,cameraRequestCode,albumRequestCode);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, "modifyHeadImage fail", e);
        }
    }

    /**
     * 拍照
     * @param activity
     * @param resultCode
     * @return
     */
    public static Uri activityForResultTakePhotos(Activity activity, Intent intent, int resultCode,String babyId,
                                           int cutImageRequestCode){
        // Null when the component is missing; otherwise whatever Uri the service returns for the
        // captured photo.
        Uri imageUri = null;
        try {
            imageUri = Router.getService(IPersonalService.class).activityForResultTakePhotos(activity,intent,resultCode,babyId,cutImageRequestCode);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, "activityForResultTakePhotos fail", e);
        }
        return imageUri;
    }

    /**
     * 选择相册
     * @param activity
     * @param cutImageRequestCode
     * @return
     */
    public static Uri activityForResultPickAlbum(Activity activity,Intent intent, String babyId,int cutImageRequestCode){
        // Same null fallback as activityForResultTakePhotos.
        Uri imageUri =null;
        try {
            imageUri = Router.getService(IPersonalService.class).activityForResultPickAlbum(activity,intent,babyId,cutImageRequestCode);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, "activityForResultPickAlbum fail", e);
        }
        return imageUri;
    }

    /**
     * 切图
     * @param activity
     */
    public static void activityForResultCutImage(Activity activity,Intent intent, String babyId,int resultCode,Uri imageUri,
                                          UpdateTeacherHeadImageListener listener){
        // The listener is handed to the service; if the lookup fails it is never called.
        try {
            Router.getService(IPersonalService.class).activityForResultCutImage(activity,intent,babyId,resultCode,imageUri,listener);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, "activityForResultCutImage fail", e);
        }
    }

    /**
     * 头像上传
     * @param context
     * @param account
     */
    public static void upLoadTeacherHead(Context context, MobileAccount account){
        // The upload runs inside the service; this method returns nothing, so the caller learns of
        // no result.
        try {
            Router.getService(IPersonalService.class).upLoadTeacherHead(context,account);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, "upLoadTeacherHead fail", e);
        }
    }

    /**
     * 头像是否需要同步
     * @param context
     * @param account
     */
    public static void isNeedDownloadHeadImageSync(Context context, MobileAccount account){
        // Despite its is-prefix this returns nothing; any answer or follow-up work stays inside
        // the service.
        try {
            Router.getService(IPersonalService.class).isNeedDownloadHeadImageSync(context,account);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, "isNeedDownloadHeadImageSync fail", e);
        }
    }

    /**
     * 删除头像文件夹
     * @param context
     */
    public static void deleteSdcardHeadDir(Context context){
        // Passes only the context on; which directory is removed is decided by the service.
        try {
            Router.getService(IPersonalService.class).deleteSdcardHeadDir(context);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, "deleteSdcardHeadDir fail", e);
        }
    }

    /**
     * 获取学科列表
     * @return
     */
    public static Observable<AppConstantData> getSubjectList(Context context) {
        //学科列表
        return AppConstantApi.getAppConstantData(context, "teacher_app_subject_zh-CN");
    }


}
