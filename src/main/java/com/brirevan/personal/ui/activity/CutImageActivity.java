/*
 * Lets the user crop an image named by the launching intent and returns the saved crop to the
 * caller. onCreate binds the crop view and title bar. Each onStart checks storage permission: if
 * it is granted, initData reads the SourceUri, SaveUri and quality extras and loads the source
 * into the crop view; if not, an explanation dialog is shown first. The title bar's right button
 * crops and saves on an IO thread, then finishes on the main thread with RESULT_OK and the save
 * URI; the left button cancels.
 */
package com.brirevan.personal.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.permission.PermissionDialog;
import com.brirevan.common.util.BusinessUtil;
import com.brirevan.common.util.PermissionUtil;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.http.business.BaseSubscriber;
import com.brirevan.log.LogUtil;
import com.brirevan.personal.R;
import com.brirevan.personal.ui.widget.cutimageview.CutImageView;
import com.brirevan.personal.ui.widget.cutimageview.ImageSaveUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;
import com.brirevan.widget.phone.toast.ToastUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 截取图片
 *
 */
public class CutImageActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CutImageActivity";
    private CutImageView cutImageView;
    private Uri sourceUri;
    private Uri saveUri;
    private TitleBarView titleBarView;

    /**
     * JPEG-style quality passed to ImageSaveUtil.saveBitmap; 90 unless initData reads a "quality"
     * extra.
     */
    private int quality = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cut_image);
        // Must run before onStart, because initData, reached from onStart, uses cutImageView.
        bindView();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning from the background shows the dialog again or
        // reloads the image.
        checkStoragePermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void checkStoragePermission() {
        if (!PermissionUtil.checkInitPermission(this)) {
            // Without permission the image is not loaded; the left button only dismisses, leaving
            // an empty crop view.
            DialogUtil.showDialog(PermissionDialog.getPermissionRequestPurposeDialog(this,
                    String.format(getString(R.string.compliance_SD_permission_tips),AppFunSupportUtil.getAppName(this)),
                    getString(R.string.compliance_SD_permission_context), new DoubleBtnConfirmBean.OnClickListener() {
                        @Override
                        public void onLeftClick(Dialog dialog, View view) {
                            DialogUtil.dismissDialog(dialog);
                        }

                        @Override
                        public void onRightClick(Dialog dialog, View view) {
                            requestStoragePermission();
                            DialogUtil.dismissDialog(dialog);
                        }
                    }));
        }
        else {
            initData();
        }
    }

    /**
     * 主动触发权限申请
     */
    private void requestStoragePermission() {
        PermissionUtil.requestExternalStoragePermission(this)
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "获取初始化权限出错", e);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        // Rechecks the permission state directly instead of trusting the emitted
                        // result, so initData runs only when access is really held.
                        if (PermissionUtil.checkInitPermission(CutImageActivity.this)) {
                            initData();
                        } else {
                            LogUtil.w(TAG, "没有文件存储权限" );
                            DialogUtil.showDialog(PermissionDialog.getPermissionDialog(CutImageActivity.this,
                                    getString(R.string.permission_not_success)));
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_titleBarView_left) {
            // Cancel returns an empty intent, so the caller gets no URI.
            setResult(RESULT_CANCELED, new Intent());
            finish();
        } else if (id == R.id.tv_titleBarView_right) {
            // Taps that isFastDoubleClick flags with the 2000 interval are dropped, so one crop
            // and save runs per accepted tap.
            if(!BusinessUtil.isFastDoubleClick(2000)) {
                cropAndSave();
            }
        } else {
            LogUtil.w(  "other click" );
        }
    }

    private void cropAndSave() {
        // Runs on an IO thread because of subscribeOn; a bitmap is emitted only when it was both
        // cropped and saved.
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                LogUtil.e(TAG, "Call is invoked " );
                // Requests a 500 by 500 crop; a null result means nothing could be cropped.
                Bitmap bitmap = cutImageView.cropBitmap(500, 500);
                if (bitmap != null) {
                    // Writes to saveUri, the same URI later returned to the caller.
                    boolean isSave = ImageSaveUtil.saveBitmap(CutImageActivity.this, saveUri, bitmap, quality);
                    if (isSave) {
                        LogUtil.d(TAG, "isSave == true" );
                        subscriber.onNext(bitmap);
                    }else {
                        // A failed save emits nothing, so onCompleted arrives alone and the screen
                        // stays open with no message.
                        LogUtil.e(TAG, "isSave == false" );
                    }
                } else {
                    LogUtil.e(TAG, "bitmap == null" );
                    ToastUtil.toastNormal(getString(R.string.cut_imagr_waring), android.widget.Toast.LENGTH_SHORT);
                    finish();
                }
                // Completes on every path, including after the null-bitmap branch has already
                // called finish.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Exceptions thrown inside the crop or save step are delivered here on the
                        // main thread.
                        LogUtil.e(TAG, "bitmap == null error: ", e );
                        ToastUtil.toastNormal(getString(R.string.cut_imagr_waring), android.widget.Toast.LENGTH_SHORT);
                        finish();
                    }

                    @Override
                    public void onNext(Object bitmap) {
                        // The raw Subscriber type hands over an Object, so it is cast back to the
                        // Bitmap emitted above.
                        finishWithResult((Bitmap) bitmap);
                    }

                    // Only the URI goes back in the result; the caller reads the saved image from
                    // saveUri, not from the bitmap.
                    public void finishWithResult(Bitmap bitmap) {
                        LogUtil.e(TAG, "cutBitmap finish onNext " );
                        Intent intent = new Intent();
                        intent.setData(saveUri);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }

    @Override
    protected void releaseDialogs() {

    }

    private void bindView() {
        cutImageView = (CutImageView) findViewById(R.id.iv_cut_image);
        titleBarView = (TitleBarView) findViewById(R.id.tbv_cut_image_title_content);
        titleBarView.setLeftOnClickListener(this);
        titleBarView.setRightOnClickListener(this);
    }

    private void initData() {
        Intent data = getIntent();
        sourceUri = Uri.parse(data.getStringExtra("SourceUri"));
        saveUri = Uri.parse(data.getStringExtra("SaveUri"));
        // A missing "quality" extra falls back to 90, the same as the field's default.
        quality = data.getIntExtra("quality",90);
        if (sourceUri == null) {
            return;
        }
        if (saveUri == null) {
            return;
        }
        // Loading needs the source URI; cropBitmap relies on this image having been loaded.
        cutImageView.load(sourceUri).build().init();
    }
}
