/*
 * Packs the app's log files into one archive and uploads it to a cloud store, from a screen with
 * an upload button, a clear button and a check box that allows uploading over mobile data. A click
 * on upload checks the network rule, shows a loading dialog and runs doUpload on an RxJava io
 * thread. doUpload zips the logs, asks for an upload token, then in the token callback uploads the
 * archive and reports the returned key. The loading dialog is the state these paths share: it is
 * dismissed when no archive is made, on an Rx error, on token failure, and after upload success or
 * failure.
 */
package com.brirevan.appsetting.ui.activity.debug.log;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.brirevan.appsetting.R;
import com.brirevan.appsetting.model.impl.log.LogUploadManager;
import com.brirevan.appsetting.model.imodel.file.FileRepository;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.component.api.icloud.ICloudApi;
import com.brirevan.component.api.icloud.callback.OnUpLoadListener;
import com.brirevan.component.api.icloud.callback.OnUpLoadTokenListener;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.common.util.NetworkUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.LoadingDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.LoadingDialog;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LogUploadActivity extends BaseActivity implements View.OnClickListener {
    TextView logPushText;
    Button clearDataButton;
    CheckBox wifiCheckBox;
    /**
     * Created once in initView and reused for every upload, so that uploadLog and the nested
     * upload callbacks show and dismiss the same dialog.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_log_upload);
        initView();
    }

    private void initView() {
        logPushText = (TextView) findViewById(R.id.tv_log_push_text);
        clearDataButton = (Button) findViewById(R.id.bt_clear_data);
        wifiCheckBox = (CheckBox) findViewById(R.id.cb_upload_wifi);
        clearDataButton.setOnClickListener(this);
        findViewById(R.id.bt_upload_qiniu).setOnClickListener(this);

        //上传日志loading
        LoadingDialogBean loadingBean = new LoadingDialogBean(getString(R.string.submit_check_result_title));
        loadingDialog = DialogUtil.makeLoadingDialog(this, loadingBean, false);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by view id.
        int vId = v.getId();
        if (vId == R.id.bt_upload_qiniu) {
            uploadLog();
        } else if (vId == R.id.bt_clear_data) {
            clearData();
        } else {
            LogUtil.d("unknown id");
        }
    }

    @Override
    protected void releaseDialogs() {

    }

    private void uploadLog() {
        // Upload goes ahead only if mobile data is allowed or Wi-Fi is connected. For example,
        // with the box unchecked and no Wi-Fi, the tip is shown and the method returns before the
        // dialog appears.
        if (!wifiCheckBox.isChecked() && !NetworkUtils.isWifiConnected(this)){
            //非wifi环境下且未勾选按移动网络上传，则提示
            ToastUtil.toastNormal(R.string.is_no_wifi_tip, Toast.LENGTH_SHORT);
            return;
        }
        loadingDialog.show();
        // A single dummy item drives the chain, so doUpload runs on the io scheduler and its
        // boolean comes back on the main thread.
        Observable.just("")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String url) {
                        return doUpload();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception thrown inside doUpload ends up here, and no upload callback
                        // will follow, so the dialog is dismissed here.
                        loadingDialog.dismiss();
                        LogUtil.i("上传日志失败");
                    }

                    @Override
                    public void onNext(Boolean hasPacked) {
                        // False means no archive was produced and no callback will dismiss the
                        // dialog. True leaves dismissal to the token and upload callbacks in
                        // doUpload.
                        if (!hasPacked) {
                            loadingDialog.dismiss();
                            ToastUtil.toastNormal(R.string.log_upload_log_empty, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }


    /**
     * 具体上传操作
     */
    private boolean doUpload() {
        final Context context = getApplicationContext();

        //发送日志
        final FileRepository fileRepository = new LogUploadManager(context);
        // The argument 10 is passed to the repository unchanged. A null or missing file means
        // there is nothing to send.
        final File logFile = fileRepository.zipLogFiles(10);
        if (logFile == null || !logFile.exists()) {
            return false;
        }

        // Upload happens in two steps: first a token is fetched, and only in its success callback
        // is the archive uploaded by its absolute path.
        OnUpLoadTokenListener uploadTokenListener = new OnUpLoadTokenListener() {
            @Override
            public void onSuccess(String token) {
                LogUtil.d("LogUpload-getUploadToken success");
                String uploadPath = logFile.getAbsolutePath();

                ICloudApi.upLoadFile(context, 0, null, uploadPath, new OnUpLoadListener() {
                    @Override
                    public void onSuccess(String key) {
                        loadingDialog.dismiss();
                        LogUtil.i("LogUpload--upload success,the key is " + key);
                        // The archive is deleted before the key is reported, so the next attempt
                        // zips the logs again.
                        FileUtils.deleteFile(logFile);
                        fileRepository.reportUpload(key, null);
                        ToastUtil.toastNormal(R.string.upload_log_success, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onProgress(String key, double percent) {

                    }

                    @Override
                    public void onFailure(String key, int code, String message) {
                        loadingDialog.dismiss();
                        LogUtil.e("LogUpload--upload file fail," + code + ":" + message);
                        // The archive is also deleted on upload failure, so a retry builds a fresh
                        // archive.
                        FileUtils.deleteFile(logFile);
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                loadingDialog.dismiss();
            }
        };
        ICloudApi.getUploadToken(context, 0, uploadTokenListener);
        // True only means that a token request was sent. The real outcome arrives later through
        // the callbacks above.
        return true;
    }

    /**
     * Only the screen changes here: the pushed log text is emptied and the clear button is hidden.
     * No files are touched.
     */
    private void clearData() {
        logPushText.setText("");
        clearDataButton.setVisibility(View.GONE);
    }
}
