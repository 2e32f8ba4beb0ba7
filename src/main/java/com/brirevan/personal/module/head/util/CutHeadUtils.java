/*
 * Drives a head-image change from the UI. modifyHeadImage shows a camera or album choice, and each
 * choice starts an activity for result; the host Activity then passes the result to
 * activityForResultTakePhotos or activityForResultPickAlbum, which back up the current head to the
 * temp path, open CutImageActivity and return the crop save Uri. The caller must keep that Uri and
 * pass it to activityForResultCutImage, which decodes the cropped bitmap and, on an io thread,
 * saves it as the head file, notifies the listener and starts the upload through HeadImageManager.
 * The temp copy is what HeadImageManager restores if the upload fails, and the request codes come
 * from the caller so they match its onActivityResult.
 */
package com.brirevan.personal.module.head.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.permission.OnPermissionRequestListener;
import com.brirevan.common.permission.PermissionDialog;
import com.brirevan.common.util.PermissionUtil;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.personal.UpdateTeacherHeadImageListener;
import com.brirevan.data.common.util.ImageUtils;
import com.brirevan.data.fresco.FrescoUtil;
import com.brirevan.data.phone.file.HeadFileUtils;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.log.LogUtil;
import com.brirevan.personal.R;
import com.brirevan.personal.model.head.util.HeadImageManager;
import com.brirevan.personal.behavior.BehaviorTracker;
import com.brirevan.personal.ui.activity.CutImageActivity;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.ButtonListBean;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.io.File;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CutHeadUtils {
    private static final String TAG = "CutHeadUtils";

    /**
     * 修改头像，是个弹框
     */
    public static void modifyHeadImage(final Activity context, final int cameraRequestCode, final int albumRequestCode) {
        // Position 0 is the camera; any other item position opens the album.
        String[] itemArray = new String[2];

        itemArray[0] = context.getString(R.string.baby_take_photo);
        itemArray[1] = context.getString(R.string.baby_take_album);


        ButtonListBean data = new ButtonListBean("", itemArray, Gravity.CENTER, context.getString(R.string.cancel));

        data.setClickListener(new ButtonListBean.OnClickListener() {
            @Override
            public void onItemClick(Dialog dialog, int position, View view) {
                if (position == 0) {
                    // Without camera permission, an explanation dialog comes first: its right
                    // button goes on to openCamera, and its left button only closes it.
                    if (!PermissionUtil.checkCameraPermission(context)) {
                        String title =
                                String.format(context.getString(R.string.compliance_camera_permission_tips),
                                AppFunSupportUtil.getAppName(context));
                        DialogUtil.showDialog(
                                PermissionDialog.getPermissionRequestPurposeDialog(context,
                                title,
                                context.getString(R.string.compliance_camera_permission_context),
                                new DoubleBtnConfirmBean.OnClickListener() {
                                    @Override
                                    public void onLeftClick(Dialog dialog, View view) {
                                        DialogUtil.dismissDialog(dialog);
                                    }

                                    @Override
                                    public void onRightClick(Dialog dialog, View view) {
                                        openCamera(context, cameraRequestCode);
                                        DialogUtil.dismissDialog(dialog);
                                    }
                                }));
                    } else {
                        openCamera(context, cameraRequestCode);
                    }
                } else {
                    openGallery(context, albumRequestCode);
                }
                // The list dialog closes in every branch, including when the explanation dialog is
                // shown on top.
                DialogUtil.dismissDialog(dialog);
            }
            @Override
            public void onBottomButtonClick(Dialog dialog, View view) {
                LogUtil.v("CutHeadUtils", "底部按钮被点击了！");
                DialogUtil.dismissDialog(dialog);
            }
        });

        DialogUtil.showDialog(DialogUtil.makeButtonListDialog(context, data, false));
    }

    /**
     * 打开系统照相机
     */
    private static void openCamera(final Activity context, final int cameraRequestCode) {
        // Permission is requested again even when the check above passed; a denial shows the
        // camera permission dialog and stops.
        PermissionUtil.requestCameraPermission(context, new OnPermissionRequestListener() {
            @Override
            public void onGrantedResult(boolean isGranted) {
                if (!isGranted) {
                    DialogUtil.showDialog(PermissionDialog.getCameraPermissionDialog(context));
                    LogUtil.w("CameraPermission was not granted");
                    return;
                }
                BehaviorTracker.trackBehavior(context, BehaviorTracker.TYPE_HEAD_CAMERA, null);

                // 打开系统照相机
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    File takePhoto =
                            new File(PhoneFolderManager.getHeadPhotoGraphPath());
                    Uri takePhotoUri = PermissionUtil.safeGetUri(context, takePhoto);
                    Intent intent = new Intent();
                    // The write grant lets the camera app write its output to the Uri.
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The photo is written to the fixed photograph path, and
                    // activityForResultTakePhotos later reads that same path instead of the
                    // returned intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
                    context.startActivityForResult(intent, cameraRequestCode);
                } else {
                    ToastUtil.toastNormal(R.string.baby_dialog_modifyhead_not_memory, Toast.LENGTH_SHORT);
                }

            }

        });
    }

    /**
     * 打开系统相册
     */
    private static void openGallery(Activity context, int albumRequestCode) {
        BehaviorTracker.trackBehavior(context, BehaviorTracker.TYPE_HEAD_ALBUM, null);

        // ACTION_PICK on external images returns the chosen image Uri in the result intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        context.startActivityForResult(intent, albumRequestCode);
    }

    /**
     * 相机拍照后调用Activity，会进行截取
     *
     * @param data              data
     * @param resultCode        resultCode
     * @param babyId            babyId
     * @param cutImageRequestCode  cutImageRequestCode
     * @return uri
     */
    public static Uri activityForResultTakePhotos(Activity context, Intent data, int resultCode, String babyId, int cutImageRequestCode) {
             // The intent data is ignored; on RESULT_OK the file at the photograph path is
             // cropped, and any other result returns null without cropping.
             if (resultCode == Activity.RESULT_OK) {
                 File file = new File(PhoneFolderManager.getHeadPhotoGraphPath());
                 Uri imageUri = Uri.fromFile(file);
                 return cropImage(context, imageUri, babyId, cutImageRequestCode);
             }else {
                 LogUtil.e("resultCode=" + resultCode);
             }

        return null;
    }

    /**
     * 系统相册调用
     *
     * @param data         data
     * @param babyId        babyId
     * @param cutImageRequestCode cutImageRequestCode
     * @return uri
     */
    public static Uri activityForResultPickAlbum(Activity context, Intent data, String babyId, int cutImageRequestCode) {
        // With no data nothing is cropped and null is returned.
        if (data != null) {
            Uri imagePath = resolveImageUri(context, data);
            LogUtil.i("album data  = " + data + " , dataUri = " + data.getData() + " , handle uri = " + imagePath);
            return cropImage(context, imagePath, babyId, cutImageRequestCode);
        } else {
            LogUtil.e("data == null");
        }
        return null;
    }

    /**
     * 剪切图片结果
     */
    public static void activityForResultCutImage(Activity context, Intent data, String babyId, int resultCode, Uri uri, UpdateTeacherHeadImageListener updateBabyHeadImageListener) {
        // A cancelled crop returns here, leaving the temp backup made in cropImage in place.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (data == null) {
            LogUtil.e("data == null");
            return;
        }
        // The Uri returned by cropImage, when passed in, overrides the intent's data, so the crop
        // cache file is the one decoded.
        Uri imageUri = data.getData();
        if (uri != null) {
            imageUri = uri;
        }
        Bitmap photo = null;
        if (imageUri != null) {
            try {
                ContentResolver contentResolver = context.getContentResolver();
                LogUtil.d("zokyImage", "imagePath:" + imageUri.getPath());
                // A decode failure is logged and leaves photo null, which ends the method below.
                photo = MediaStore.Images.Media.getBitmap(contentResolver, imageUri);
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        photo = (photo == null) ? null : photo;

        if (photo == null) {
            LogUtil.e("photo == null");
            return;
        }

        // Saving and uploading continue in the background.
        dealHeadBitmap(context, photo, babyId, updateBabyHeadImageListener);
    }

    /**
     * 打开裁剪界面
     *
     * @param uri       uri
     * @param babyId     babyId
     * @param cutImageRequestCode cutImageRequestCode
     */
    private static Uri cropImage(Activity context, Uri uri, String babyId, int cutImageRequestCode) {
        // 将当前的头像缓存，便于失败后的恢复
        HeadFileUtils.copyFile(PhoneFolderManager.getHeadImagePath(babyId),PhoneFolderManager.getHeadTempFilePath());

        // The save Uri points at the crop cache file for this id; it is returned so the caller can
        // pass it back to activityForResultCutImage.
        Uri saveUri = Uri.fromFile(new File(PhoneFolderManager.getHeadCropCachePath(babyId)));

        // 使用自定义的裁剪页面
        Intent intent = new Intent();
        intent.setDataAndType(uri, "image/*");
        // CutImageActivity receives both the source and the save Uri as string extras; a null
        // source becomes an empty string.
        if (uri == null) {
            intent.putExtra("SourceUri", "");
        } else {
            intent.putExtra("SourceUri", uri.toString());
        }
        intent.putExtra("SaveUri", saveUri.toString());

        intent.setClass(context, CutImageActivity.class);
        context.startActivityForResult(intent, cutImageRequestCode);
        LogUtil.d("startPhotoZoom saveUri = " + saveUri);
        return saveUri;
    }

    /**
     * 解析图片，能查到文件路径时返回文件uri，否则返回原uri
     */
    private static Uri resolveImageUri(Activity context, Intent data) {
        Uri uri = data.getData();
        String path = null;
        if (uri == null) {
            return null;
        }

        // Before KitKat the picked Uri is returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (DocumentsContract.isDocumentUri(context, uri)){
                String docId = DocumentsContract.getDocumentId(uri);
                // A media document id such as "image:42" splits to "42", which gives the selection
                // "_id=42" against external images.
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    String id = docId.split(":")[1];
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    path = getDataColumn(context, MediaStore.Images.Media
                            .EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    try {
                        // A downloads document id is appended to the public downloads Uri; a
                        // non-numeric id is logged and leaves path null, so the original Uri is
                        // returned.
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        path = getDataColumn(context, contentUri, null);
                    } catch (NumberFormatException e) {
                        LogUtil.e(TAG, " non-numeric download id:", e);
                    }
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                path = getDataColumn(context, uri, null);
            } else {
                path = getDataColumn(context, uri, null);
            }
            // When no file path is found, the original Uri is used; otherwise a file Uri for the
            // path is returned.
            if (path == null) {
                return uri;
            }
            return Uri.fromFile(new File(path));
        }
        return uri;
    }

    /**
     * get data column
     */
    private static String getDataColumn(Context context, Uri uri, String selection) {
        // Returns the DATA column of the first row, or null when the query gives no cursor, no
        // rows, or throws.
        String result = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, selection, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    result = cursor.getString(index);
                }
                cursor.close();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, " getImagePath error:", e);
        }
        return result;
    }

    /**
     * 在后台处理裁剪后的图片
     */
    private static void dealHeadBitmap(final Activity context, final Bitmap photo, final String babyId, final UpdateTeacherHeadImageListener updateBabyHeadImageListener) {
        // The filter drops a null bitmap, and subscribeOn moves saveHeadBitmap to an io thread;
        // any error is only logged.
        Observable
                .just(photo)
                .filter(new Func1<Bitmap, Boolean>() {
                    @Override
                    public Boolean call(Bitmap photo) {
                        return photo != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        saveHeadBitmap(context, bitmap, babyId, updateBabyHeadImageListener);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "dealBabyHeadRx fail:" + Log.getStackTraceString(throwable));
                    }
                });
    }

    /**
     * 保存裁剪后的图片并上传
     */
    private static void saveHeadBitmap(final Activity context, Bitmap bitmap, String babyId, final UpdateTeacherHeadImageListener updateBabyHeadImageListener) {
        LogUtil.i("开始处理宝贝中心头像");
        // 将当前的头像缓存，便于失败后的恢复
        HeadFileUtils.copyFile(PhoneFolderManager.getHeadImagePath(babyId), PhoneFolderManager.getHeadTempFilePath());

        // Overwrites the head file for this id with the cropped bitmap as PNG; the upload reads
        // this file.
        ImageUtils.save(bitmap,
                PhoneFolderManager.getHeadImagePath(babyId),
                Bitmap.CompressFormat.PNG);
        // 删除拍照生成的图片
        File tempFile = new File(PhoneFolderManager.getHeadPhotoGraphPath());
        // Removes the camera photo; after an album pick there may be no file to delete.
        tempFile.delete();

        if (updateBabyHeadImageListener != null) {
            // The listener runs on the io thread used by dealHeadBitmap, not on the main thread.
            updateBabyHeadImageListener.onHeadChangeListener();
        }

        // The upload reads the head path of the current account's own mobile id, not babyId; a
        // null account makes uploadTeacherHead log and return.
        MobileAccount account = AccountInfoApi.getMobileAccount(context);
        HeadImageManager headManager = new HeadImageManager(context);
        headManager.uploadTeacherHead(account);

        // The Fresco entry for the head path is evicted so the new image shows without waiting for
        // the upload.
        FrescoUtil.evictFromCache(PhoneFolderManager.getHeadImagePath(babyId));
        LogUtil.i("处理宝贝中心头像结束");
    }
}
