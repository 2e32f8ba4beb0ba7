/*
 * Runs log uploads driven by server-pushed strategies. handleStrategyPush parses the JSON, writes
 * the level and enable flags to the log properties, stores the strategy through the DAO, and then
 * handleUploadStrategy checks the mode and network before uploadLogs zips recent log files, checks
 * the size and hands the zip to ICloudApi. Outcomes are reported through reportUpload, which posts
 * to the log-collect endpoint. A successful upload also records the time that the interval mode
 * reads on the next push.
 */
package com.brirevan.appsetting.model.impl.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brirevan.appsetting.R;
import com.brirevan.appsetting.common.util.LogConfigUtil;
import com.brirevan.appsetting.model.dao.LogStrategyDao;
import com.brirevan.appsetting.model.entities.net.log.LogUploadParam;
import com.brirevan.appsetting.model.imodel.file.FileRepository;
import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.util.FileUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.appsetting.bean.bean.log.LogStrategy;
import com.brirevan.component.api.icloud.ICloudApi;
import com.brirevan.component.api.icloud.callback.OnUpLoadListener;
import com.brirevan.component.api.icloud.callback.OnUpLoadTokenListener;
import com.brirevan.data.common.util.CollectionUtil;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.common.util.ZipUtils;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.http.HttpConfig;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.http.business.BaseSubscriber;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.DateFormatUtil;
import com.brirevan.watch.util.JsonUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LogUploadManager implements FileRepository {

    private com.brirevan.appsetting.http.log.LogCollectProxy logProxy;
    private Context context;
    private LogStrategyDao strategyStore;

    /**
     * Keeps the application context, which the proxy, the DAO and later async callbacks use after
     * the caller has gone.
     */
    public LogUploadManager(Context context) {
        this.context = context.getApplicationContext();
        logProxy = new com.brirevan.appsetting.http.log.LogCollectProxy(this.context);
        strategyStore = new LogStrategyDao(this.context);
    }

    @Override
    public void reportUpload(String key, String remark) {
        // Posts one upload report with account, key, package, machine id and remark. A successful
        // upload passes the storage key and a null remark, while reportUploadFailure passes an
        // empty key plus the reason. Nothing is sent without a mobile id.
        String mobileId = AccountInfoApi.getMobileId(context);
        if (TextUtils.isEmpty(mobileId)) {
            return;
        }

        LogUploadParam param = new LogUploadParam();
        param.setAccountId(mobileId);
        param.setKey(key);
        param.setAppPackage(context.getPackageName());
        param.setMachineId(HttpConfig.getInstance(context).getMachineId());
        param.setRemark(remark);

        // No scheduler is set here, so the request runs on the proxy's default thread. onNext only
        // logs, and errors go to HttpSubscriber's handling.
        logProxy.notifyUploadSuccess(param).subscribe(new HttpSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                LogUtil.i("HXQ-已通知服务器日志上传成功");
            }

            @Override
            public void onHttpError(HttpBusinessException error, CodeWapper codeWapper) {
                super.onHttpError(error, codeWapper);
            }
        });
    }

    @Override
    public void handleStrategyPush(String LogUploadStrategy) {
        LogUtil.i("收到上传日志推送:" + LogUploadStrategy);
        // The whole parse, apply and upload chain runs on an io thread through subscribeOn. Any
        // exception along the way ends in onError, which only logs, and the Boolean result is not
        // used.
        Observable.just(LogUploadStrategy).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                if (TextUtils.isEmpty(s)) {
                    return false;
                }

                // Only the first strategy in the list is applied. An empty or null list skips all
                // work but still returns true.
                List<LogStrategy> list = (List<LogStrategy>) JsonUtil.toCollection(s, List.class, LogStrategy.class);
                if (list != null && list.size() > 0) {
                    LogStrategy logStrategy = list.get(0);
                    // Properties are written before the upload check, so a strategy that triggers
                    // no upload still changes the log level and enable status.
                    applyLogStrategyProperties(logStrategy);
                    handleUploadStrategy(logStrategy);
                }
                return true;
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.i("上传日志失败");
                    }

                    @Override
                    public void onNext(Boolean isSuccess) {

                    }
                });
    }

    @Override
    public void clearFiles() {
        LogUtil.i("HXQ-initLogCollectStrategy");
    }

    /**
     * 应用日志收集策略
     */
    private void applyLogStrategyProperties(LogStrategy logStrategy) {
        if (null == logStrategy) {
            return;
        }

        // Existing properties are loaded so that keys other than the two set here survive; a null
        // result starts from an empty set.
        Properties properties = LogConfigUtil.loadProperties();
        if (properties == null) {
            properties = new Properties();
        }
        // Numbers are stored as text, so a level of 3 becomes the string 3.
        String logLevel = String.valueOf(logStrategy.getLogLevel());
        String enableStatus = String.valueOf(logStrategy.getEnableStatus());
        properties.put("logLevel", logLevel);
        properties.put("enableStatus", enableStatus);
        LogConfigUtil.saveProperties(properties);

        saveStrategy(logStrategy);
    }

    /**
     * 存储日志策略
     */
    private void saveStrategy(LogStrategy logStrategy) {
        // The DAO write runs on its own io subscription, so it is not ordered against the upload
        // that handleStrategyPush starts next.
        Observable.just(logStrategy)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        persistStrategy((LogStrategy) o);
                    }

                    public void persistStrategy(LogStrategy logStrategy) {
                        // Deleting by account id before inserting replaces any stored strategy for
                        // that account.
                        strategyStore.deleteByAccountId(logStrategy.getAccountId());
                        strategyStore.insertStrategy(logStrategy);
                    }
                });
    }

    /**
     * 根据服务器下发策略开始日志上传
     */
    private void handleUploadStrategy(LogStrategy strategy) {
        // Two gates apply in order: first the mode and interval test, then the network rule. The
        // connected type is passed on so uploadLogs can decide whether the size limit applies.
        boolean condition = meetsUploadCondition(strategy);
        if (!condition) {
            LogUtil.d("不满足日志上传条件");
            return;
        }
        int setting = NetworkUtil.getConnectedType(context);
        // With uploadNet 2, only connected type 1 is accepted; any other type, including none,
        // stops here.
        if (strategy.getUploadNet() == 2 && setting != 1) {
            LogUtil.d("wifi not connected");
            return;
        }
        uploadLogs(strategy.getUploadDays(), strategy.getFileLimit(), setting);
    }

    @Override
    public void uploadLogs(int uploadDays, int fileLimit, int setting) {
        //压缩要上传的日志文件
        File zipFile = zipLogFiles(uploadDays);
        if (zipFile != null && zipFile.exists()) {
            // Size is converted with integer division, so 2,560,000 bytes gives 2500 KB.
            long fileSizeKb = FileUtil.getFileSize(zipFile.getAbsolutePath()) / 1024;
            // The limit applies only when the connected type is not 1. With a limit of 2048, that
            // 2500 KB zip is deleted and its size is reported through the upload_remark format.
            if (setting != 1 && fileSizeKb > fileLimit) {
                FileUtils.deleteFile(zipFile);
                String referString = context.getString(R.string.upload_remark);
                reportUploadFailure(String.format(Locale.getDefault(), referString, fileSizeKb));
            } else {
                uploadFile(zipFile);
            }
        } else {
            // A null or missing zip, which zipLogFiles returns when zipping fails, is reported
            // with the no_log_file text.
            reportUploadFailure(context.getString(R.string.no_log_file));
        }
    }

    /**
     * 上传日志压缩包
     */
    private void uploadFile(final File logFile) {
        // Fetches an upload token first, then uploads the zip under its own file name, which
        // carries the creation timestamp.
        ICloudApi.getUploadToken(context, 0, new OnUpLoadTokenListener() {
            @Override
            public void onFailure(String s) {

            }

            @Override
            public void onSuccess(String s) {
                String pathName = logFile.getName();
                ICloudApi.upLoadFile(context, 0, pathName, logFile.getAbsolutePath(), new OnUpLoadListener() {
                    @Override
                    public void onFailure(String key, int code, String errorMsg) {
                        LogUtil.e("upload file fail," + code + ":" + errorMsg);
                        // The zip is deleted on failure as well, so a later run builds a new one.
                        // The remark joins the error text resource, the code and the message.
                        FileUtils.deleteFile(logFile);
                        errorMsg = context.getString(R.string.qiniu_upload_error_remark) + code + "(" + errorMsg + ")";
                        reportUploadFailure(errorMsg);
                    }

                    @Override
                    public void onProgress(String s, double v) {
                        LogUtil.d("upload percent:" + v);
                    }

                    @Override
                    public void onSuccess(String key) {
                        LogUtil.i("upload success,the key is " + key);
                        FileUtils.deleteFile(logFile);
                        // Reports the stored key, then saves the time that meetsUploadCondition
                        // compares against in interval mode.
                        reportUpload(key, null);
                        saveLastUploadTime(System.currentTimeMillis());
                    }
                });
            }
        });
    }

    /**
     * 上报上传失败信息
     */
    private void reportUploadFailure(String remark) {
        reportUpload("", remark);
    }

    /**
     * 打包要上传的日志文件
     */
    @Override
    public File zipLogFiles(int uploadDays) {
        //将上传的日志刷盘
        LogUtil.flush();
        // The logger was flushed just above so pending entries reach disk before files are picked.
        // nowDate anchors the day range for both directories.
        String nowDate = DateFormatUtil.format("yyyyMMdd");

        File oldLogDir = new File(PhoneFolderManager.getOldWatchLogDir());
        File newLogDir = new File(PhoneFolderManager.getWatchLogDir());

        //分别收集新旧目录下的日志
        List<File> oldFileList = collectLogFiles(uploadDays, nowDate, oldLogDir);
        List<File> newFileList = collectLogFiles(uploadDays, nowDate, newLogDir);

        // If the old directory yields no files, the whole directory is deleted, so later runs only
        // find files in the new one.
        if (CollectionUtil.isEmpty(oldFileList)) {
            FileUtils.deleteDir(PhoneFolderManager.getOldWatchLogDir());
        }

        LogUtil.d("要上传的日志列表为：" + "oldFileList：" + oldFileList);
        LogUtil.d("要上传的日志列表为：" + "newFileList：" + newFileList);

        //若新旧目录有同名的文件，旧文件区分一下
        for (int i = 0; i < oldFileList.size(); i++) {
            // An old file whose name also appears in the new list is renamed with an old_ prefix,
            // so the zip holds no two entries with one name. If the rename fails, the original
            // file stays in the list.
            File oldFile = oldFileList.get(i);
            for (File newFile : newFileList) {
                if (oldFile.getName().equals(newFile.getName())) {
                    File renamedFile = new File(oldFile.getParent(), "old_" + oldFile.getName());
                    if (oldFile.renameTo(renamedFile)) {
                        oldFileList.set(i, renamedFile);
                    }
                    break;
                }
            }
        }

        List<File> allFileList = new ArrayList<>();
        allFileList.addAll(oldFileList);
        allFileList.addAll(newFileList);
        LogUtil.d("要上传的日志列表为：" + "allFileList：" + allFileList);

        String timeStamp = DateFormatUtil.format("yyyyMMddHHmmss");
        // The path is joined by plain concatenation, so getWatchLogDir must end with a separator.
        // A .zip name matches neither the .xlog nor the .log filter, so a leftover zip is not
        // collected again.
        String zipDstName = PhoneFolderManager.getWatchLogDir() + "logs_" + timeStamp + ".zip";
        try {
            // Returns null when zipping reports failure or throws IOException.
            boolean zipFileSucc = ZipUtils.zipFiles(allFileList, zipDstName);
            if (zipFileSucc) {
                return new File(zipDstName);
            }
        } catch (IOException e) {
            LogUtil.e("上传日志失败：" + Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Gathers dated .xlog files for uploadDays days, every .log file in the directory tree and,
     * for the new directory only, dated monitor files. A missing directory gives an empty list. An
     * uploadDays of 0 or less skips the dated search but still collects .log files.
     */
    private List<File> collectLogFiles(int uploadDays, String nowDate, File targetDir) {
        List<File> fileList = new ArrayList<>();
        if (targetDir == null || !targetDir.exists()) {
            return fileList;
        }
        for (int i = 0; i < uploadDays; i++) {
            //按天收集xlog日志
            String targetDate = DateFormatUtil.stringDateDecrease(nowDate, i);
            // For uploadDays 3 the loop tries offsets 0, 1 and 2 from nowDate and keeps names
            // containing that date followed by .xlog. listFiles returns null for an unreadable
            // directory, and that adds nothing.
            File[] uploadLogFile = targetDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.contains(targetDate + ".xlog");
                }
            });

            if (uploadLogFile != null && uploadLogFile.length > 0) {
                Collections.addAll(fileList, uploadLogFile);
            }
        }

        //收集日志文件夹下的.log文件
        String logRootDirPath = targetDir.getAbsolutePath();
        LogUtil.d("日志文件根目录为：" + logRootDirPath);
        collectFilesRecursively(logRootDirPath, fileList);

        //收集monitor文件夹下的日志
        if (targetDir.getAbsoluteFile().equals(new File(PhoneFolderManager.getWatchLogDir()).getAbsoluteFile())) {
            collectMonitorFiles(uploadDays, fileList);
        }

        return fileList;
    }

    /**
     * Walks the tree depth first. A name counts when, trimmed and lower-cased, it ends with .log,
     * so App.LOG is taken too.
     */
    private void collectFilesRecursively(String dirPath, List<File> fileList) {
        File dirFile = new File(dirPath);
        if (!dirFile.isDirectory()) {
            return;
        }

        File[] filesList = dirFile.listFiles();

        if (filesList != null && filesList.length > 0) {
            for (File file : filesList) {
                final String fileName = file.getName();
                if (fileName.trim().toLowerCase(Locale.US).endsWith(".log")) {
                    LogUtil.d("过滤出来的文件为：" + fileName);
                    fileList.add(file);
                }
                if (file.isDirectory()) {
                    LogUtil.d("\n过滤出来的文件夹为：" + fileName);
                    collectFilesRecursively(file.getPath(), fileList);
                }
            }
        }
    }

    private void collectMonitorFiles(int uploadDays, List<File> fileList) {
        String nowDate = DateFormatUtil.format("yyyyMMdd");
        // Joined by concatenation like the zip path. If the monitor directory is missing,
        // listFiles returns null and nothing is added.
        String monitorDir = PhoneFolderManager.getWatchLogDir() + "monitor" + File.separator;
        File monitorDirFile = new File(monitorDir);

        for (int i = 0; i < uploadDays; i++) {
            final String targetDate = DateFormatUtil.stringDateDecrease(nowDate, i);
            File[] uploadLogFile = monitorDirFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Any file whose name contains the date string matches, whatever its
                    // extension.
                    return name.contains(targetDate);
                }
            });

            if (uploadLogFile != null && uploadLogFile.length > 0) {
                Collections.addAll(fileList, uploadLogFile);
            }
        }
    }

    /**
     * Mode 3 always passes, mode 2 passes on the interval test, and any other mode fails.
     */
    private boolean meetsUploadCondition(LogStrategy strategy) {
        int uploadMode = strategy.getUploadMode();
        boolean uploadCondition = false;
        if (3 == uploadMode) {
            uploadCondition = true;
        } else if (2 == uploadMode) {
            long lastUploadTime = getLastUploadTime();
            // A stored 0 counts as never uploaded, so the first interval check passes.
            if (lastUploadTime == 0) {
                uploadCondition = true;
            } else {
                long diffInMillSeconds = System.currentTimeMillis() - lastUploadTime;
                // Whole days come from integer division: 3.5 days since the last upload gives 3,
                // which passes when uploadSingleDay is 3 and fails when it is 4. Math.abs turns a
                // negative gap from a clock set back into a positive day count.
                long period = Math.abs(diffInMillSeconds / (86400000));
                uploadCondition = !(period < strategy.getUploadSingleDay());
            }
        }
        return uploadCondition;
    }

    /**
     * 存储上传时间
     */
    private void saveLastUploadTime(Long time) {
        // getLastUploadTime reads the same key, and only a successful upload writes it.
        ShareToolManger.getDefaultInstance(context).saveLong("last_log_upload_time", time);
    }


    /**
     * 获取上次上传成功时间
     */
    private long getLastUploadTime() {
        long lastUploadTime = ShareToolManger.getDefaultInstance(context)
                .getLong("last_log_upload_time");
        return lastUploadTime;
    }


}
