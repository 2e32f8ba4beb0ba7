/*
 * Fetches start-page parameters from the server, keeps the newest one in shared preferences under
 * "startPageParams", and downloads and unzips resource bundles into the start-page directory.
 * syncStartPageParams subscribes to the proxy request and parses each entry of the response. It
 * compares the entry with the stored parameter through getSavedBundleName and getLocalVersion,
 * then saves it and starts downloadAndUnzipBundle. Entries that carry a list and have isCovert
 * equal to 1 also go through downloadPages. Unzipping runs from the download listener once
 * progress equals total, and every extracted file is renamed with FileUtil.changeImageExtension.
 */
package com.brirevan.operation.startpage.service;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.service.BusinessService;
import com.brirevan.common.service.ServiceFactory;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.component.api.icloud.ICloudApi;
import com.brirevan.component.api.icloud.callback.OnDownLoadListener;
import com.brirevan.component.api.operation.StartPageResult;
import com.brirevan.data.common.util.CollectionUtil;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.common.util.ZipUtils;
import com.brirevan.data.phone.file.filepreference.FileUtil;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.operation.startpage.StartPageUtil;
import com.brirevan.operation.startpage.bean.NetStartPageParamResponse;
import com.brirevan.operation.startpage.bean.StartPageParam;
import com.brirevan.operation.startpage.bean.StartPageParamsBean;
import com.brirevan.operation.startpage.net.StartPageHttpServiceProxy;
import com.brirevan.watch.util.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;

/**
 * @Description 获取和解析启动页中心下发的数据
 */
public class StartPageBusinessImpl extends BusinessService implements StartPageBusiness {
    private static final String TAG = "Gabon";

    /**
     * Built in the constructor from the context held by BusinessService; every network call in
     * this class goes through it.
     */
    private StartPageHttpServiceProxy startPageHttpServiceProxy;

    /**
     * The constructor is private, so callers get instances through getInstance and ServiceFactory.
     */
    private StartPageBusinessImpl(Context context) {
        super(context);
        startPageHttpServiceProxy = new StartPageHttpServiceProxy(this.context);
    }

    public static StartPageBusinessImpl getInstance(Context context) {
        return ServiceFactory
                .getBusinessService(context, StartPageBusinessImpl.class);
    }

    /**
     * Returns true only when ZipUtils.unzipFile reports success. A null or missing file returns
     * false before any cleanup, while an IOException is logged and also yields false.
     */
    public static boolean unzipStartPage(File file, String bundleName) {
        if (file == null || !file.exists()) {
            LogUtil.w(TAG, "unZipFolder --> 待解压的文件不存在 file : " + file);
            return false;
        }

        String unzipTarget = StartPageUtil.getStartPageDir();
        boolean unzipResult = false;
        try {
            unzipResult = ZipUtils.unzipFile(file.getAbsolutePath(), unzipTarget);
            if (!unzipResult) {
                LogUtil.e(TAG, "unZipFolder --> 解压启动页资源失败 bundleName : " + bundleName);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "unZipFolder --> 解压启动页资源异常 bundleName : " + bundleName, e);
        } finally {
            // The zip is deleted at the path derived from bundleName whether unzipping succeeded,
            // failed or threw, so the next download starts without a leftover archive.
            FileUtils.deleteFile(StartPageUtil.getStartPageZipPath(bundleName));//将下载文件删除

            if (unzipResult) {
                LogUtil.i(TAG, "unZipFolder --> 解压启动页成功 bundleName : " + bundleName);
                // The archive is expected to unpack into a folder named exactly bundleName;
                // otherwise nothing is renamed and only a mismatch is logged.
                File unZipFolder = new File(StartPageUtil.getStartPageSubDir(bundleName));
                if (unZipFolder.exists() && unZipFolder.isDirectory()) {
                    File[] imageFiles = unZipFolder.listFiles();
                    if (imageFiles != null) {
                        for (File imageFile : imageFiles) {
                            // Any file already at the converted name is deleted first, so the
                            // rename does not collide with an older copy; the result of renameTo
                            // is not checked.
                            File targetFile = new File(FileUtil.changeImageExtension(
                                    imageFile.getAbsolutePath()));
                            FileUtils.deleteFile(targetFile);
                            imageFile.renameTo(targetFile);
                        }
                    }
                } else {
                    LogUtil.e(TAG, "unZipFolder --> bundleName 和 资源文件文件夹名不一致 !!!");
                }
            } else {
                // On failure or exception the partially extracted folder for this bundle is
                // removed, so isResourceReady does not see half a bundle.
                FileUtils.deleteFile(StartPageUtil.getStartPageSubDir(bundleName));//删除该资源文件夹
            }
        }

        return unzipResult;
    }

    /**
     * The name later becomes a file and folder name, so it must be a single path component: empty,
     * ".", "..", '/', '\\' and NUL are rejected. For example "splash_01" passes and "../x" fails.
     */
    private static boolean isValidBundleName(String name) {
        return !TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }

    /**
     * Yields the stored version only when the stored bundleName matches; otherwise it yields "".
     * With stored {bundleName "a", version "3"}, "a" gives "3" and "b" gives "", which then never
     * equals a non-empty new version.
     */
    private String getLocalVersion(String bundleName) {
        String localParams = ShareToolManger.getDefaultInstance(context)
                .getString("startPageParams");
        StartPageParam localStartPageParam = JsonUtil.fromJSON(localParams, StartPageParam.class);
        if (!TextUtils.isEmpty(bundleName) && localStartPageParam != null &&
                bundleName.equals(localStartPageParam.getBundleName())) {
            return localStartPageParam.getVersion();
        }
        return "";
    }

    /**
     * 获取存储的bundleName
     */
    private String getSavedBundleName() {
        // Returns "" when nothing parsable is stored, so the first sync always counts as a bundle
        // change.
        String localParams = ShareToolManger.getDefaultInstance(context)
                .getString("startPageParams");
        StartPageParam localStartPageParam = JsonUtil.fromJSON(localParams, StartPageParam.class);
        return (localStartPageParam == null) ? "" : localStartPageParam.getBundleName();
    }

    private void downloadAndUnzipBundle(String url, final String bundleName) {
        LogUtil.i(TAG, "downloadAndUnZipBundle --> url : " + url + ", bundleName : " + bundleName);
        // The download target is the same zip path that unzipStartPage deletes afterwards; its
        // parent and name are passed separately to the download call.
        final File targetFile = new File(StartPageUtil.getStartPageZipPath(bundleName));
        ICloudApi.downLoadForFile(context, url, targetFile.getParent(), targetFile.getName(),
                new OnDownLoadListener() {
                    @Override
                    public void onProgress(long progress, long total) {
                        // Unzipping starts when progress equals total, for example 2048 of 2048.
                        // onFinish is left empty, so this check is the only completion trigger.
                        if (progress == total) {
                            LogUtil.i(TAG, "onProgress --> 下载完成 bundleName : " + bundleName);
                            unzipStartPage(targetFile, bundleName);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        LogUtil.i(TAG, "downloadAndUnZipBundle --> 下载失败 errorCode : " +
                                errorCode + ", error : " + msg);
                    }

                    @Override
                    public void onFinish(byte[] bytes) {
                    }
                });
    }

    /**
     * 从服务器获取启动页参数, 并解析数据保存到本地
     */
    @Override
    public void syncStartPageParams() {
        startPageHttpServiceProxy.getStartPageParams()
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The cast assumes the proxy emits NetStartPageParamResponse objects.
                        handleResponse((NetStartPageParamResponse) o);
                    }

                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                        // The base handling still runs; the override only adds a log with the
                        // exception.
                        super.onHttpError(e, codeWapper);
                        LogUtil.e(TAG, "getStartPageParamsNet --> onHttpError", e);
                    }

                    public void handleResponse(NetStartPageParamResponse netStartPageParamResponse) {
                        LogUtil.i(TAG, "getStartPageParamsNet --> netStartPageParamResponse : " +
                                netStartPageParamResponse);
                        if (netStartPageParamResponse != null &&
                                !CollectionUtil.isEmpty(netStartPageParamResponse.getStartPageParams())) {
                            List<StartPageParamsBean> startPageViewBeans = netStartPageParamResponse.getStartPageParams();
                            for (StartPageParamsBean bean : startPageViewBeans) {
                                // Each bean's getV value is JSON text for one StartPageParam; null
                                // results and invalid bundle names are skipped.
                                StartPageParam startPageParam = JsonUtil.fromJSON(bean.getV(), StartPageParam.class);
                                LogUtil.i(TAG, "getStartPageParamsNet --> startPageParam : " + startPageParam);
                                if (startPageParam != null && isValidBundleName(startPageParam.getBundleName())) {
                                    //getLocalVersion也会进行对比判断
                                    String savedBundleName = getSavedBundleName();
                                    // A bundle different from the stored one resets the current
                                    // count to 0 before the stored parameter is overwritten.
                                    if (!startPageParam.getBundleName().equals(savedBundleName)) {
                                        StartPageUtil.saveCurrentCount(context, 0);
                                    }
                                    // This must be read before saveString below; afterwards it
                                    // would return the new version and always match.
                                    String lastVersion = getLocalVersion(startPageParam.getBundleName());
                                    String json = JsonUtil.toJSON(startPageParam);
                                    // Each valid entry overwrites the same key, so after the loop
                                    // the last entry processed is the stored one.
                                    boolean updateResult = ShareToolManger.getDefaultInstance(context)
                                            .saveString("startPageParams", json);
                                    LogUtil.i(TAG, "getStartPageParamsNet --> updateResult : " +
                                            updateResult + ", lastVersion : " + lastVersion +
                                            ", newVersion : " + startPageParam.getVersion());
                                    //版本号一致且资源文件存在时不再下载
                                    if (TextUtils.equals(lastVersion, startPageParam.getVersion())) {
                                        // The same version alone is not enough: the resources must
                                        // also be on disk. The return leaves handleResponse
                                        // itself, so later entries in the response are not
                                        // processed.
                                        LogUtil.i(TAG, "getStartPageParamsNet --> 版本号一致,使用上次的资源");
                                        if (StartPageUtil.isResourceReady(startPageParam.getBundleName())) {
                                            LogUtil.i(TAG, "getStartPageParamsNet --> 版本号一致,所需资源文件存在");
                                            return;
                                        }
                                    }
                                    LogUtil.i(TAG, "getStartPageParamsNet --> 版本号不一致," +
                                            "重新下载资源");
                                    //将要下载的bundleName之前的文件删除
                                    String bundleName = startPageParam.getBundleName();
                                    // Old files for this bundle are cleared before downloading so
                                    // stale images never mix with the new bundle.
                                    StartPageUtil.deleteStartPageDir(bundleName);
                                    String jsonDataUrl = startPageParam.getUrl();
                                    // An empty URL skips the top-level download, but the sub-page
                                    // list below can still be fetched.
                                    if (!TextUtils.isEmpty(jsonDataUrl)) {
                                        bundleName = startPageParam.getBundleName();
                                        downloadAndUnzipBundle(jsonDataUrl, bundleName);
                                    }
                                    // Sub-pages are downloaded only when a list exists and
                                    // isCovert is exactly 1. With isCovert null or 0 the loop
                                    // moves on to the next entry.
                                    if (startPageParam.getList() == null ||
                                            !(startPageParam.getIsCovert() != null &&
                                                    startPageParam.getIsCovert() == 1)) {//启动页没有更多list,只有一个资源包
                                        LogUtil.i(TAG, "getStartPageParamsNet --> 启动页没有更多list,只有一个资源包");
                                        continue;
                                    }
                                    downloadPages(startPageParam);
                                }
                            }
                        } else {
                            LogUtil.i(TAG, "getStartPageParamsNet --> netStartPageParamResponse" +
                                    " is null or StartPageParams is empty");
                        }
                    }
                });
    }

    @Override
    public Observable<StartPageResult> getStartPageResultData(JSONObject jsonObject) {
        // Forwards the JSON body to the proxy and returns its Observable unchanged, with no local
        // caching.
        return startPageHttpServiceProxy.postStartPageJsonData(jsonObject);
    }

    /**
     * 下载多个启动页数据
     */
    private void downloadPages(StartPageParam startPageParam) {
        // Never null here, because syncStartPageParams calls this only after checking getList.
        List<StartPageParam> list = startPageParam.getList();
        //key-下载链接/value-bundleName
        Map<String, String> downloadUrlInsideMap = new HashMap<>();
        for (StartPageParam param : list) {
            if (param != null) {
                String downloadUrlInside = param.getUrl();
                String bundleNameInside = param.getBundleName();
                LogUtil.i(TAG, "downloadPagesResource --> downloadUrlInside :  " + downloadUrlInside);
                if (!TextUtils.isEmpty(downloadUrlInside) && isValidBundleName(bundleNameInside)) {
                    downloadUrlInsideMap.put(downloadUrlInside, bundleNameInside);
                }
            }
        }
        LogUtil.i(TAG, "downloadPagesResource --> downloadUrlInsideMap : " + downloadUrlInsideMap);
        for (Map.Entry<String, String> entry : downloadUrlInsideMap.entrySet()) {
            String downloadUrlInside = entry.getKey();
            String bundleNameInside = entry.getValue();
            if (downloadUrlInside != null && bundleNameInside != null) {
                // Each download runs independently, and each bundle is unzipped by its own
                // listener when its download completes.
                downloadAndUnzipBundle(downloadUrlInside, bundleNameInside);
            }
        }
    }

}
