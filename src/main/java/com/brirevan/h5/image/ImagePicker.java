/*
 * Lets a web page get an image from the camera or the gallery and answers it through a
 * CompletionHandler as JSON with a base64 PNG. startPicker shows a two-item dialog, and each
 * branch asks for a permission and then launches an external activity for a result. The host
 * activity must forward onActivityResult to handleActivityResult, which routes by request code.
 * With cutMode 0 the image is scaled and encoded at once. Otherwise a crop activity is launched,
 * and its output is encoded when REQUEST_CROP returns. The camera and crop steps write to fixed
 * temp files, so two picks running at once would overwrite each other's images.
 */
package com.brirevan.h5.image;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.brirevan.common.h5.base.jscall.CompletionHandler;
import com.brirevan.common.permission.OnPermissionRequestListener;
import com.brirevan.common.permission.PermissionDialog;
import com.brirevan.common.util.Base64Util;
import com.brirevan.common.util.PermissionUtil;
import com.brirevan.common.util.ResUtil;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.common.util.ImageUtils;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.h5.util.ImageUtil;
import com.brirevan.h5.util.JsResponseUtil;
import com.brirevan.h5.R;
import com.brirevan.http.business.BaseSubscriber;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.ButtonListBean;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 拍照、相册选图及结果处理
 *
 */
public class ImagePicker {
    public static final String TAG = "Hawaii";

    /**
     * These are the codes handleActivityResult routes on, so startPicker must be given
     * REQUEST_TAKE_PHOTO and REQUEST_ALBUM. Any other code only reaches the default log branch.
     */
    public static final int REQUEST_TAKE_PHOTO = 100;
    public static final int REQUEST_ALBUM = 101;
    public static final int REQUEST_CROP = 102;

    /**
     * The camera writes into this fixed file through EXTRA_OUTPUT. handleTakePhotoResult then
     * reads the photo back from this path rather than from the result intent.
     */
    public static final String takePhotoPath = PhoneFolderManager
            .getTelWatchDir() + "temp/photo/takephototemp.jpg";

    /**
     * The crop activity writes its output here. handleCropResult reads this file when the crop
     * result carries no URI.
     */
    public static final String cutPhotoPath = PhoneFolderManager.getTelWatchDir()+"temp/photo/cutphototemp.jpg";


    /**
     * Passed unchanged to ImageUtil.loadScaledBitmap. It stays -1 unless setQuality was called.
     */
    private int quality = -1;
    /**
     * Any value other than 0 turns cropping on, because both result handlers test only cutMode ==
     * 0.
     */
    private int cutMode = 1;//0=不剪切， 1=剪切

    /**
     * The activity is used for dialogs, permission requests, launching intents and the content
     * resolver. Results reach this class only if this activity forwards its onActivityResult
     * calls.
     */
    private Activity activity;

    public ImagePicker(Activity activityContext) {
        this.activity = activityContext;
    }



    /**
     * 设置图片压缩质量
     *
     * @param size
     */
    public void setQuality(int size) {
        // The value reaches ImageUtil.loadScaledBitmap only on the no-crop path. A cropped image
        // is encoded without it.
        this.quality = size;
    }

    /**
     * 设置是否开启剪切模式
     *
     * @param mode 0=不开启， 1=开启
     */
    public void setCut(int mode) {
        this.cutMode = mode;
    }

    /**
     * 弹出选择框：拍照（takePhotoRequestCode）或从相册选取（albumRequestCode）
     */
    public void startPicker(final int takePhotoRequestCode, final int albumRequestCode) {
        // Item order matters: position 0 starts the camera and any other position opens the album.
        String[] items = new String[]{ResUtil.getString(activity, R.string.take_pic),
                ResUtil.getString(activity, R.string.my_pick_pic)};
        ButtonListBean bean = new ButtonListBean("", items, Gravity.CENTER, ResUtil.getString(activity, R.string.cancel));
        bean.setClickListener(new ButtonListBean.OnClickListener() {
            @Override
            public void onItemClick(Dialog dialog, int position, View view) {
                DialogUtil.dismissDialog(dialog);
                if (position == 0) {
                    takePhotoWithPermission(takePhotoRequestCode);
                } else {
                    requestStoragePermissionThenPick(albumRequestCode);
                }
            }
        });
        DialogUtil.showDialog(DialogUtil.makeButtonListDialog(activity, bean, false));
    }

    public void handleUnusedResult(int requestCode, int resultCode) {

    }
    /**
     * 从相册选取图片
     *
     * @param requestCode
     */
    private void requestStoragePermissionThenPick(final int requestCode) {

        // runOnUiThread makes the permission request and the dialogs that follow start on the main
        // thread, whichever thread calls this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionUtil.requestExternalStoragePermission(activity)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<Boolean>() {
                            @Override
                            public void onError(Throwable e) {
                                // On an error the method only logs; no dialog is shown and the web
                                // handler gets no answer here.
                                LogUtil.e(TAG,"获取权限出错",e);
                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                // The emitted Boolean is ignored and the permission is checked
                                // again directly, so the album opens only when storage access is
                                // actually held.
                                if (PermissionUtil.checkExternalStoragePermission(activity)){
                                    startAlbumPick(requestCode);
                                }else {
                                    //没有读写权限 弹框处理
                                    LogUtil.w(TAG,"没有文件存储权限");
                                    DialogUtil.showDialog(PermissionDialog.getPermissionDialog(activity,
                                            ResUtil.getString(activity, R.string.permission_not_success)));
                                }
                            }
                        });
            }
        });

    }

    /**
     * 拍照
     *
     * @param requestCode
     */
    protected void takePhotoWithPermission(final int requestCode) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionUtil.requestCameraPermission(activity, new OnPermissionRequestListener() {
                    @Override
                    public void onGrantedResult(boolean granted) {
                        if (granted){
                            //根据sd卡是否挂载判断能否拍照
                            if (!"mounted".equals(Environment.getExternalStorageState())) {
                                ToastUtil.toastNormal(R.string.baby_dialog_modifyhead_not_memory, Toast.LENGTH_SHORT);
                                return;
                            }

                            // The file is made to exist before a URI for it is built and handed to
                            // the camera app. A new capture replaces any earlier photo at this
                            // path.
                            File file = new File(takePhotoPath);
                            FileUtils.createOrExistsFile(file);
                            LogUtil.d(TAG,"file:"+file);

                            // This URI goes into EXTRA_OUTPUT, and the write-grant flag below lets
                            // the camera app store the full photo at takePhotoPath.
                            Uri imageUri = PermissionUtil.safeGetUri(activity,file);
                            LogUtil.d(TAG, "imageUri:" + file);
                            Intent it = new Intent();
                            it.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            it.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                            it.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            activity.startActivityForResult(it, requestCode);
                        }else {
                            //弹出没有拍照权限dialog
                            DialogUtil.showDialog(PermissionDialog.getCameraPermissionDialog(activity));
                        }
                    }
                });
            }
        });

    }


    public String getTakePhotoPath() {
        return takePhotoPath;
    }

    //剪切图片，剪裁结果写到 cutPhotoPath
    public void startCrop(Uri uri, int requestCode) {
        // The crop app reads the source through the read grant and writes its result to
        // cutPhotoPath through EXTRA_OUTPUT. return-data false asks it not to put the bitmap in
        // the result intent, so handleCropResult reads a returned URI or this file instead.
        File cutFile = new File(cutPhotoPath);
        FileUtils.createOrExistsFile(cutFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, PermissionUtil.safeGetUri(activity, cutFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        activity.startActivityForResult(intent, requestCode);
    }

    private void startAlbumPick(int requestCode) {
        // Picking from the external images URI limits the choice to images. The chosen item's URI
        // comes back as the result intent's data.
        Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        activity.startActivityForResult(albumIntent, requestCode);
    }

    /**
     * 获取从相册选择的图片url
     *
     * @param data
     * @return
     */
    public Uri getImageUriFromIntent(Intent data) {
        // Tries to turn the picked content URI into a file URI for the image's filesystem path.
        // When no path is found the original URI is returned, and null comes back only when the
        // intent has no data.
        Uri imageUri = null;

        Uri uri = data.getData();
        if (uri == null) {
            return imageUri;
        }


        // Document URIs only exist from KITKAT on, so on older versions the data URI is returned
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //api 大于 19 android 4.4
            if (DocumentsContract.isDocumentUri(activity, uri)) {

                //如果是document类型的uri，则通过document id处理
                String imagePath = null;
                String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // Media document IDs have the form type:number, and the part after the colon
                    // is the MediaStore row id. For a docId of image:42 the selection becomes
                    // _id=42.
                    String id = docId.split(":")[1];//解析出数字格式id
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    imagePath = queryImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    // A non-numeric downloads document id (e.g. "raw:..." or "msf:12") leaves
                    // imagePath null, so the original URI is kept.
                    try {
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads")
                                , Long.parseLong(docId));
                        imagePath = queryImagePath(contentUri, null);
                    } catch (NumberFormatException e) {
                        LogUtil.e(TAG, "getImageUriFromIntent: " + e);
                    }
                }
                // Document URIs from other authorities never set imagePath, so they also keep the
                // original URI.
                if (imagePath == null) {
                    imageUri = uri;
                } else {
                    imageUri = Uri.fromFile(new File(imagePath));
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                //如果不是document，则用普通方法处理
                String imagePath = queryImagePath(uri, null);
                if (imagePath == null) {
                    imageUri = uri;
                } else {
                    imageUri = Uri.fromFile(new File(imagePath));
                }

            } else {
                // URIs of other schemes go through the same query, and when it finds no path the
                // URI is kept.
                String imagePath = queryImagePath(uri, null);
                if (imagePath == null) {
                    imageUri = uri;
                } else {
                    imageUri = Uri.fromFile(new File(imagePath));
                }
            }

        } else {
            imageUri = data.getData();
        }

        return imageUri;
    }

    private String queryImagePath(Uri externalContentUri, String selection) {
        String path = null;
        // A null projection returns all columns. Only the first row is read.
        Cursor cursor = activity.getContentResolver().query(externalContentUri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                // Providers without the MediaStore DATA column yield no path.
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (dataIndex >= 0) {
                    path = cursor.getString(dataIndex);
                }
            }
            // The cursor is closed once the first row has been read or found missing.
            cursor.close();
        }
        return path;
    }

    /**
     * 处理onActivityResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, CompletionHandler handler) {
        // Most branches answer the handler once. But when a successful album or camera result has
        // cropping on, only the crop activity is launched. The answer then comes on the later
        // REQUEST_CROP call, through whatever handler is passed on that call.
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO: {

                handleTakePhotoResult(resultCode, handler);
                break;
            }
            case REQUEST_ALBUM: {
                handleAlbumResult(data, handler);
                break;
            }
            case REQUEST_CROP: {
                // handleCropResult never answers the handler when it fails, so the failure
                // response is sent here. On success it answers the handler itself.
                if (!handleCropResult(resultCode, data, handler)) {
                    handler.complete(JsResponseUtil.failureResponse().toJSON());
                }
                break;
            }
            default:
                // Unknown request codes are only logged, and the handler gets no answer.
                LogUtil.e("dealReault");
                break;
        }
    }

    private boolean handleCropResult(int resultCode, Intent data, CompletionHandler handler) {
        // Needs an OK result. Anything else counts as cancelled or failed.
        if (resultCode != Activity.RESULT_OK) {
            LogUtil.w(TAG, "剪裁图片失败或取消" );
            return false;
        }

        // Without a returned URI the crop output is read from cutPhotoPath.
        Uri cropPhotoUri = (data != null && data.getData() != null)
                ? data.getData() : Uri.fromFile(new File(cutPhotoPath));

        //读取剪裁后的图片
        Bitmap photoCropped = null;
        try {
            // getBitmap decodes the image through the content resolver. An IOException leaves
            // photoCropped null and leads to the failure return below.
            photoCropped = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), cropPhotoUri);
        } catch (IOException e) {
            LogUtil.e(e);
        }

        if (photoCropped == null) {
            LogUtil.w(TAG,"剪裁图片失败" );
            return false;
        }

        //convert bitmap to bytes
        byte[] imgBytes = ImageUtils.bitmap2Bytes(photoCropped,
                Bitmap.CompressFormat.PNG);
        // The bitmap is recycled only after its bytes have been taken, because it is not used
        // again.
        photoCropped.recycle();

        String encImg = Base64Util.encode(imgBytes);

        // The page receives a map with img holding the base64 PNG data and type set to png,
        // wrapped by JsResponseUtil.success.
        Map<String, String> dataObject = new HashMap<>();
        dataObject.put("img", encImg);
        dataObject.put("type", "png");

        handler.complete(JsResponseUtil.success(dataObject).toJSON());

        return true;
    }

    /**
     * The handler is completed on success and when decoding fails. A false return for a non-OK
     * result leaves it unanswered here.
     */
    private boolean handleCompressResult(int resultCode, Uri photoPickerUri, CompletionHandler handler) {
        if (resultCode != Activity.RESULT_OK) {
            LogUtil.w(TAG, "选择图片失败或取消");
            return false;
        }

        Bitmap bitmapCompressed = ImageUtil.loadScaledBitmap(activity, photoPickerUri, quality);
        // Unlike the crop path, a decode failure answers the handler here with a failure response,
        // and then also returns false.
        if (bitmapCompressed == null) {
            LogUtil.w(TAG, "压缩图片失败");
            handler.complete(JsResponseUtil.failureResponse().toJSON());
            return false;
        }

        //convert bitmap to bytes
        byte[] imgBytes = ImageUtils.bitmap2Bytes(bitmapCompressed,
                Bitmap.CompressFormat.PNG);
        bitmapCompressed.recycle();

        String encImg = Base64Util.encode(imgBytes);

        Map<String, String> dataObject = new HashMap<>();
        dataObject.put("img", encImg);
        dataObject.put("type", "png");

        handler.complete(JsResponseUtil.success(dataObject).toJSON());

        return true;
    }

    private void handleAlbumResult(Intent data, CompletionHandler handler) {

        if (data != null) {
            Uri albumUri = getImageUriFromIntent(data);
            LogUtil.i(TAG,"album data  = " + data + " , dataUri = " + data.getData() + " , handle uri = " + albumUri);
            // handleAlbumResult gets no resultCode, so RESULT_OK is passed in and only a null
            // intent counts as failure.
            if (cutMode == 0) {
                handleCompressResult(Activity.RESULT_OK, albumUri, handler);
            } else {
                //剪裁
                startCrop(data.getData(), REQUEST_CROP);
            }
        } else {
            //没有图片数据，直接回调结果
            LogUtil.w(TAG,"album data == null");
            handler.complete(JsResponseUtil.failureResponse().toJSON());
        }


    }

    private void handleTakePhotoResult(int resultCode, CompletionHandler handler) {
        if (resultCode == Activity.RESULT_OK) {
            //imageUri 拍照时存放原始图片uri
            Uri imageUri = Uri.fromFile(new File(getTakePhotoPath()));

            if (cutMode == 0) {
                // Without cropping, the photo is loaded straight from its file URI in this
                // process.
                handleCompressResult(Activity.RESULT_OK, imageUri, handler);
            } else {
                //剪裁
                startCrop(PermissionUtil.safeGetUri(activity, new File(getTakePhotoPath())), REQUEST_CROP);
            }
        } else {
            LogUtil.w(TAG,"take photo result is not ok");
            // A cancelled or failed capture answers the handler at once and leaves takePhotoPath
            // untouched.
            handler.complete(JsResponseUtil.failureResponse().toJSON());
        }
    }
}
