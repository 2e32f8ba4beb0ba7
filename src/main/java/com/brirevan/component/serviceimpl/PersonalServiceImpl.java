package com.brirevan.component.serviceimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import androidx.annotation.Nullable;

import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.personal.IPersonalService;
import com.brirevan.component.api.personal.UpdateTeacherHeadImageListener;
import com.brirevan.personal.module.head.util.CutHeadUtils;
import com.brirevan.personal.model.head.util.HeadImageManager;
import com.brirevan.personal.model.head.util.PersonalInfoChecker;
import com.brirevan.personal.R;
import com.brirevan.personal.ui.activity.CutImageActivity;
import com.brirevan.personal.ui.activity.PersonalCenterActivity;
import com.brirevan.personal.ui.activity.SelectSchoolSelActivity;
import com.brirevan.widget.phone.popup.PopupActivityManager;
import com.brirevan.widget.phone.popup.activity.CustomActivity13;
import com.brirevan.widget.phone.popup.bean.CustomBean13;

import java.util.HashMap;
import java.util.List;

import javax.security.auth.Subject;

/**
 * Mostly forwards to CutHeadUtils, HeadImageManager and PersonalInfoChecker. Only the activity
 * launches are built here.
 */
public class PersonalServiceImpl implements IPersonalService {


    /**
     * 跳转至个人资料编辑页面
     *
     * @param context 会话Context
     * @return void 无返回值
     */
    @Override
    public void startPersonalCenterActivity(Context context) {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        // NEW_TASK lets this start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 获取裁剪图片界面的intent
     *
     * @param context 会话Context
     * @return android.content.Intent Intent
     */
    @Override
    public Intent getCutImageActivityIntent(Context context) {
        // Returns the intent without starting it, so the caller chooses extras and how to launch
        // it.
        return new Intent(context, CutImageActivity.class);
    }

    /**
     * 校验个人信息是否填写完整
     *
     * @param mobileAccount 个人信息
     * @return boolean
     */
    @Override
    public boolean checkPersonalMessageComplete(MobileAccount mobileAccount) {
        return PersonalInfoChecker.checkPersonalMessageComplete(mobileAccount);
    }

    /**
     * 跳转至选择区域界面
     *
     * @param selectSchoolCity 选择的老师所在地区信息
     * @return void 无返回值
     */
    @Override
    public void startSelectSchoolActivityForResult(Activity activity, int requestCode,
            @Nullable String selectSchoolCity) {
        Intent areaIntent = new Intent(activity, SelectSchoolSelActivity.class);
        // selectSchoolCity may be null, as annotated, and is stored under "AddressInfo" as is.
        areaIntent.putExtra("AddressInfo", selectSchoolCity);
        // The result comes back to this activity's onActivityResult with the given requestCode.
        activity.startActivityForResult(areaIntent, requestCode);
    }

    /**
     * 跳转至编辑老师头像界面
     *
     * @param activity
     * @param cameraRequestCode 拍照的请求码
     * @param albumRequestCode  相册的请求码
     * @return void 无返回值
     */
    @Override
    public void modifyHeadImage(Activity activity, int cameraRequestCode, int albumRequestCode) {
        CutHeadUtils.modifyHeadImage(activity, cameraRequestCode, albumRequestCode);
    }

    /**
     * 拍照来修改头像
     *
     * @param activity
     * @param resultCode
     * @param babyId
     * @param cutImageRequestCode
     * @return android.net.Uri 返回照片的Uri
     */
    @Override
    public Uri activityForResultTakePhotos(Activity activity, Intent data,
            int resultCode, String babyId, int cutImageRequestCode) {
        // Argument order differs from activityForResultPickAlbum: here the result code comes
        // before the id.
        return CutHeadUtils
                .activityForResultTakePhotos(activity, data, resultCode, babyId, cutImageRequestCode);
    }

    /**
     * 从相册选取修改头像
     *
     * @param activity
     * @param data                 包含所选图库图片的Uri信息
     * @param babyId               头像所属账号的id
     * @param cutImageRequestCode  裁剪的请求码
     * @return android.net.Uri
     */
    @Override
    public Uri activityForResultPickAlbum(Activity activity, Intent data,
            String babyId,
            int cutImageRequestCode) {
        // Here the id comes before the request code, the reverse of activityForResultTakePhotos.
        return CutHeadUtils
                .activityForResultPickAlbum(activity, data, babyId, cutImageRequestCode);
    }

    /**
     * 处理裁剪完成事件
     *
     * @param activity
     * @param data                 返回的intent
     * @param babyId               头像所属账号的id
     * @param resultCode           裁剪返回的结果码
     * @param imageUri             裁剪图片的Uri
     * @param listener             监听回调
     * @return void 无返回值
     */
    @Override
    public void activityForResultCutImage(Activity activity, Intent data,
            String babyId, int resultCode,
            Uri imageUri, UpdateTeacherHeadImageListener listener) {
        CutHeadUtils.activityForResultCutImage(activity, data, babyId, resultCode, imageUri, listener);
    }

    /**
     * 上传老师头像
     *
     * @param context       会话Context
     * @param mobileAccount 个人信息
     * @return void 无返回值
     */
    @Override
    public void upLoadTeacherHead(Context context, MobileAccount mobileAccount) {
        // Creates a new HeadImageManager for each upload.
        new HeadImageManager(context).uploadTeacherHead(mobileAccount);
    }

    /**
     * 检查是否需要下载头像，需要则下载到本地
     *
     * @param context       会话Context
     * @param mobileAccount 个人信息
     * @return void 无返回值
     */
    @Override
    public void isNeedDownloadHeadImageSync(Context context, MobileAccount mobileAccount) {
        // Returns nothing; whether a download is needed is decided inside
        // downloadHeadImageIfNeeded.
        new HeadImageManager(context).downloadHeadImageIfNeeded(mobileAccount);

    }

    /**
     * 删除SD头像目录
     *
     * @param context 会话Context
     * @return void 无返回值
     */
    @Override
    public void deleteSdcardHeadDir(Context context) {
        // Clearing is delegated to clearOldHeadPath on a new HeadImageManager.
        new HeadImageManager(context).clearOldHeadPath();
    }

    @Override
    public void showPersonalInfoNotCompletedPop(final Context context) {
        // The banner bitmap is decoded from resources on the calling thread each time the popup is
        // built.
        Resources resources = context.getResources();
        CustomBean13 customBean13 = CustomBean13.configCommon1(
                BitmapFactory.decodeResource(resources, R.drawable.check_info_banner),
                context.getString(R.string.check_info_pop_title),
                context.getString(R.string.check_info_pop_content),
                context.getString(R.string.check_info_pop_button_text),
                new CustomBean13.OnActivityCallBack() {
                    @Override
                    public void onSingleClick(CustomActivity13 customActivity13, View v) {
                        super.onSingleClick(customActivity13, v);
                        // Opens the quick information screen first, then closes the popup.
                        AccountInfoApi.startQuickWriteInformationActivity(context, 2);
                        customActivity13.finish();
                    }

                    @Override
                    public boolean onBackPressed(CustomActivity13 customActivity13, HashMap bundle) {
                        // Back closes the popup itself and then returns false.
                        customActivity13.finish();
                        return false;
                    }

                    @Override
                    public void onCloseClick(CustomActivity13 customActivity13, View v) {
                        // The close button runs the base handler first and then finishes the
                        // popup.
                        super.onCloseClick(customActivity13, v);
                        customActivity13.finish();
                    }
                });
        // The popup activity is started from the configured bean; context is the caller's.
        PopupActivityManager.startActivity(context, customBean13);
    }

    @Override
    public List<Subject> getSubjectList(Context context) {
        return null;
    }
}
