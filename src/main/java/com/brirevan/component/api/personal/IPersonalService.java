package com.brirevan.component.api.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.brirevan.component.api.account.bean.MobileAccount;

import java.util.List;

import javax.security.auth.Subject;

/**
 * 个人中心对外提供的业务接口
 */
public interface IPersonalService {

    /**
     * 启动个人中心
     *
     * @param context Context
     */
    void startPersonalCenterActivity(Context context);

    /**
     * 获取选择学校页面
     *
     * @param activity Activity
     * @param requestCode
     * @param schoolId
     */
    void startSelectSchoolActivityForResult(Activity activity, int requestCode, @Nullable String schoolId);

    /**
     * 判断 个人信息 是否完整
     *
     * @param account MobileAccount
     * @return 是否完整
     */
    boolean checkPersonalMessageComplete(MobileAccount account);

    /**
     * 用于判断个人信息是否补全
     *
     * @param context Context
     */
    void showPersonalInfoNotCompletedPop(Context context);

    /**
     * 获取裁剪图片Activity
     *
     * @return Intent
     */
    Intent getCutImageActivityIntent(Context context);

    /**
     *用于修改头像
     * @param activity
     * @param cameraRequestCode
     * @param albumRequestCode
     */
    void modifyHeadImage(Activity activity , int cameraRequestCode , int albumRequestCode);


    /**
     * 拍照
     * @param activity
     * @param resultCode
     * @return
     */
    Uri activityForResultTakePhotos(Activity activity, Intent intent, int resultCode, String babyId,
                                    int cutImageRequestCode);
    /**
     * 选择相册
     * @param activity
     * @param cutImageRequestCode
     * @return
     */
    Uri activityForResultPickAlbum(Activity activity, Intent intent, String babyId,int cutImageRequestCode);

    /**
     * 切图
     * @param activity
     */
    void activityForResultCutImage(Activity activity, Intent intent,String babyId,int resultCode, Uri imageUri ,
                                   UpdateTeacherHeadImageListener listener);

    /**
     * 获取学科列表
     * @return
     */
    List<Subject> getSubjectList(Context context);


    /**
     * 头像上传
     * @param context
     * @param account
     */
    void upLoadTeacherHead(Context context, MobileAccount account);

    /**
     * 头像是否需要同步
     * @param context
     * @param account
     */
    void isNeedDownloadHeadImageSync(Context context, MobileAccount account);

    /**
     * 删除头像文件夹
     * @param context
     */
    void deleteSdcardHeadDir(Context context);
}
