/*
 * Routes push data and push info to app packages that registered a PushCallback, and falls back to
 * starting AppReviveService inside the target package when no callback is stored or the callback
 * throws RemoteException. The constructor reads the current package's SYNC_MSG_TYPE meta-data into
 * a map of package name to message-type strings. dispatchToTargets uses that map to pick packages
 * by content type for sync, push and voice-slice responses, while dispatchPushResponse and
 * informPushInfo with a null name go to the host package. Both maps are static and shared by every
 * instance, so callbacks must be registered through registerPushCallback before delivery, or
 * delivery becomes a revive.
 */
package com.brirevan.im.core.push.dispatch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.brirevan.im.core.app.bridge.AppReviveService;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.config.PushHostConfig;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.PushResponseEntity;
import com.brirevan.im.core.common.response.entity.SyncResponseEntity;
import com.brirevan.im.core.common.response.entity.VoiceSliceResponseEntity;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.im.core.push.PushCallback;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushDispatcher {

    private static final String        TAG             = LogTag.tag("AppProcessMessager");
    private              Context       context;

    /**
     * Keyed by package name and shared across instances. A registration for a package that already
     * has one replaces it; ConcurrentHashMap rejects null keys and values.
     */
    private static Map<String, PushCallback> pushCallbackMap     = new ConcurrentHashMap<>();
    //消息类型为全量
    private static String                    ALL_MSG_TYPE        = "all";
    //所有注册了的包名的消息类型信息：meta-data SYNC_MSG_TYPE,Key：具体的包名，Value:消息类型
    private static Map<String, List<String>> installPackageInfoMap = new ConcurrentHashMap<>();

    /**
     * Target for dispatchPushResponse and for informPushInfo with a null name. It is volatile
     * because those readers do not synchronize, unlike the getter and setter.
     */
    private volatile String hostPkgName;

    /**
     * Keeps the application context rather than the one passed in; it is used later to start
     * revive services and to name the current package in revive intents.
     */
    public PushDispatcher(Context context) {
        hostPkgName = PushHostConfig.getHostPkg();
        this.context = context.getApplicationContext();

        loadInstallPackageInfo(context);  //解析在Manifest里注册的SYNC_MSG_TYPE类型
    }

    public synchronized void setHostPkgName(String pkgName) {
        this.hostPkgName = pkgName;
    }

    public synchronized String getHostPkgName() {
        return hostPkgName;
    }

    /**
     *
     * 回调推送信息
     *
     * @param pkgName 推送给相应的包名，如果pkgName为null,则给hostpkg推送
     * @param pushInfo 返回给客户的推送信息
     */
    public void informPushInfo(String pkgName, final PushInfo pushInfo) {
        LogUtil.i(TAG, "inform push info: " + pushInfo);

        // Invalid info is dropped with only a log line and no revive attempt.
        if (!isValidPushInfo(pushInfo)) {
            LogUtil.w(TAG, "informPushInfo pushInfo is Invalid");
            return;
        }

        // Only null falls back to the host package. An empty string is kept: getPushCallback finds
        // nothing for it, and reviveWithPushInfo then stops at its empty-name check, so the info
        // is lost.
        pkgName = (pkgName != null) ? pkgName : hostPkgName;
        PushCallback callback = getPushCallback(pkgName);
        if (callback == null) {
            LogUtil.w(TAG, "don't find IPushCallback, pkgName:" + pkgName);
            reviveWithPushInfo(pkgName, pushInfo);
            return;
        }

        // A RemoteException means the callback could not take the call, so the package is revived
        // and gets the same info by intent. Any other exception is only logged and the info is
        // dropped.
        try {
            callback.onReceiveInfo(pushInfo);
        } catch (RemoteException e) {
            LogUtil.w(TAG,
                    "pushInfo inform to APP failed, pushInfo: " + pushInfo.toString(), e);
            reviveWithPushInfo(pkgName, pushInfo);
        } catch (Exception e) {
            ExceptionUtils.e(TAG, "unknown exception", e);
        }
    }

    /**
     * Valid means non-null, with a nonzero registration id and a non-empty registration token.
     */
    private boolean isValidPushInfo(PushInfo pushInfo) {
        if (pushInfo == null || pushInfo.getRegistId() == 0
                || TextUtils.isEmpty(pushInfo.getRegistToken())) {
            return false;
        }
        return true;
    }

    /**
     *
     * 启动AppReviveService服务唤醒应用并传递推送信息
     *
     * @param pkgName
     * @param pushInfo
     */
    private void reviveWithPushInfo(String pkgName, PushInfo pushInfo) {
        if (TextUtils.isEmpty(pkgName)) {
            LogUtil.e(TAG, "pkgName is null, " + pkgName);
            return;
        }

        // The intent targets AppReviveService inside pkgName and carries the info under the
        // pushinfo extra.
        Intent startServiceIntent = buildReviveIntent(pkgName, "com.brirevan.im.app.revive.pushinfo");
        startServiceIntent.putExtra("pushinfo", pushInfo);
        startReviveService(startServiceIntent);

        LogUtil.i(TAG,
                "revive app: " + pkgName + " and send pushInfo by AppReviveService");
    }

    /**
     * From API 26 the platform limits background service starts, so startForegroundService is
     * used; the started service then has to call startForeground in time. A null ComponentName
     * means no matching service was found. Exceptions are logged and swallowed, so callers never
     * learn that the start failed.
     */
    private void startReviveService(Intent startServiceIntent) {
        try {
            ComponentName componentName;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LogUtil.i(TAG, "AppReviveService startForegroundService for 8.0");
                componentName = context.startForegroundService(startServiceIntent);
            } else {
                componentName = context.startService(startServiceIntent);
            }
            if (componentName == null) {
                LogUtil.e(TAG, "start PushService failed.");
            } else {
                LogUtil.i(TAG, "start PushService success.");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Start revive service error: " + e);
        }
    }

    /**
     * Returns null both for a null name and for a package with no stored callback; both callers
     * treat null as the cue to revive.
     */
    private PushCallback getPushCallback(String pkgName) {
        if (pkgName == null) {
            LogUtil.e(TAG, "pkgName is null.");
            return null;
        }

        PushCallback callback = pushCallbackMap.get(pkgName);
        if (callback == null) {
            LogUtil.w(TAG, "iPushCallback is not exist in pushCallbackMap: " +
                    Arrays.toString(pushCallbackMap.keySet().toArray()) + " and ");
        }
        return callback;
    }

    /**
     *
     * dispatch命令对象,转给Host包
     *
     * @param pushResponse
     */
    public void dispatchPushResponse(PushResponse pushResponse) {
        // Sends the raw TLV bytes, not the parsed entity, to the host package whatever the content
        // type.
        sendDataToCallback(hostPkgName, pushResponse.getTlvData());
    }

    /**
     * 根据命令与消息类型，dispatch命令对象给相应的处理对象
     *
     * @param pushResponse
     */
    public void dispatchToTargets(PushResponse pushResponse) {
        List<String> targetPkgNameList = null;
        // Commands 13, 35 and 24 keep their content type in differently typed entities. Each cast
        // assumes the entity matches the command, and a mismatch throws ClassCastException to the
        // caller. Example: a command 35 response with content type 5 goes to every package whose
        // list holds "5" or "all".
        if (13 == pushResponse.getCommand()) {
            targetPkgNameList = selectPkgNamesByMsgType(((SyncResponseEntity) pushResponse.getResponseEntity()).getContentType());
        } else if (35 == pushResponse.getCommand()) {
            targetPkgNameList =
                    selectPkgNamesByMsgType(((PushResponseEntity) pushResponse.getResponseEntity()).getContentType());
        } else if (24 == pushResponse.getCommand()) { //语音分片接收
            targetPkgNameList =
                    selectPkgNamesByMsgType(((VoiceSliceResponseEntity) pushResponse.getResponseEntity()).getContentType());
        }  else {
            LogUtil.w(TAG, "unknown response command:" + pushResponse.getCommand());
        }

        // Only an unknown command leaves the list null. A known command that no package matches
        // gives an empty list, so nothing is sent and nothing is revived.
        if (targetPkgNameList == null) {
            LogUtil.e(TAG, "targetPkgNameList is null.");
            return;
        }

        for (String pkgName : targetPkgNameList) {
            sendDataToCallback(pkgName, pushResponse.getTlvData());
        }
    }


    public void dispatchData(String pkgName, byte[] data) {
        sendDataToCallback(pkgName, data);
    }

    /**
     * Same pattern as informPushInfo but for raw bytes: no callback or a RemoteException leads to
     * reviveWithData, and other exceptions drop the data after logging.
     */
    private void sendDataToCallback(String pkgName, byte[] data) {
        PushCallback callback = getPushCallback(pkgName);
        if (callback == null) {
            LogUtil.w(TAG, "don't find IPushCallback, pkgName:" + pkgName);
            reviveWithData(pkgName, data);
            return;
        }

        try {
            callback.onReceiveData(data);
        } catch (RemoteException e) {
            LogUtil.w(TAG, "push data inform to app failed,data: " + Arrays.toString(data), e);
            reviveWithData(pkgName, data);
        } catch (Exception e) {
            ExceptionUtils.e(TAG, "unknown exception", e);
        }
    }

    /**
     *
     * 启动AppReviveService服务唤醒应用并传递推送数据
     *
     * @param pkgName
     * @param data
     */
    private void reviveWithData(String pkgName, byte[] data) {
        if (TextUtils.isEmpty(pkgName)) {
            LogUtil.e(TAG, "pkgName is null, " + pkgName);
            return;
        }

        // Uses a different action and extra name from reviveWithPushInfo, so the bytes arrive
        // under pushdata.
        Intent startServiceIntent = buildReviveIntent(pkgName, "com.brirevan.im.app.revive.pushdata");
        startServiceIntent.putExtra("pushdata", data);
        startReviveService(startServiceIntent);
    }

    public void registerPushCallback(String hostPkgName, PushCallback iPushCallback) {
        // Replaces any callback already stored for that package; a null name or callback throws
        // from ConcurrentHashMap.
        pushCallbackMap.put(hostPkgName, iPushCallback);
    }

    /**
     * 根据消息类型id，判断消息需要分发会给对应的哪些包
     *
     * @param msgType
     */
    private List<String> selectPkgNamesByMsgType(int msgType) {
        // Matches as strings: msgType 7 matches "7" but not " 7" or "07". Result order follows the
        // map's iteration order, which ConcurrentHashMap does not fix.
        List<String> targetPkgNameList = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : installPackageInfoMap.entrySet()) {
            List<String> targetTypes = entry.getValue();
            if (targetTypes.contains(ALL_MSG_TYPE) ||
                    targetTypes.contains(String.valueOf(msgType))) {
                String pkgName = entry.getKey();
                targetPkgNameList.add(pkgName);
                LogUtil.i(TAG, "select pkgName by msg type:" + msgType + ",target pkgName:" + pkgName);
            }
        }

        return targetPkgNameList;
    }

    /**
     * 加载当前包在AndroidManifest里注册的消息类型
     *
     * @param context
     */
    private void loadInstallPackageInfo(Context context) {
        // Only the current package is read here, so construction adds at most one entry. The
        // timing is only logged.
        long startTime = System.currentTimeMillis();
        LogUtil.i(TAG, "start loadInstallPackageInfo:" + startTime);
        String pkgName = context.getPackageName();
        LogUtil.d(TAG, "current pkgName:" + pkgName);

        loadPackageMsgTypes(context, pkgName);

        LogUtil.i(TAG, "installPackageInfoMap:" + installPackageInfoMap);

        long endTime = System.currentTimeMillis();
        long spentTime = endTime - startTime;
        LogUtil.i(TAG, "end loadInstallPackageInfo,spent time:" + spentTime);
    }

    private void loadPackageMsgTypes(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            LogUtil.w(TAG, "pkgName is null");
            return;
        }

        PackageManager pm = context.getPackageManager();
        Bundle bundle = null;
        try {
            // GET_META_DATA is needed for metaData to be filled in. A package that is not found
            // leaves bundle null, and the method then returns.
            bundle = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.w(TAG, e);
        }

        if (bundle == null) {
            LogUtil.w(TAG, "metaData is null in AndroidMainifest.xml:" + pkgName);
            return;
        }

        // The value is read untyped and turned into text with String.valueOf before it is parsed.
        Object metaDataValue = bundle.get("SYNC_MSG_TYPE");
        if (metaDataValue == null) {
            LogUtil.w(TAG, "SYNC_MSG_TYPE of metaData is not config in AndroidMainifest.xml:" + pkgName);
            return;
        }

        String syncMsgType = String.valueOf(metaDataValue);
        LogUtil.i(TAG, "syncMsgType:" + syncMsgType);
        // The value needs at least one character at each end to strip off. Only the length is
        // checked, not which characters they are, and "[]" (length 2) is rejected here.
        if (TextUtils.isEmpty(syncMsgType) || syncMsgType.length() <= 2) {
            LogUtil.w(TAG, "SYNC_MSG_TYPE value is not correct,must contain '[]':" + pkgName);
            return;
        }

        LogUtil.i(TAG, "sync msg type:" + syncMsgType);
        // Drops the first and last characters: "[3,5]" becomes "3,5" and "[all]" becomes "all".
        syncMsgType = syncMsgType.substring(1, syncMsgType.length() - 1);

        if (TextUtils.isEmpty(syncMsgType)) {
            LogUtil.w(TAG, "SYNC_MSG_TYPE value format is error,value:" + syncMsgType + ",pkgName:" + pkgName);
            return;
        }

        List<String> list = new ArrayList<>();
        // all must stand alone. The stored list is then exactly [all], which
        // selectPkgNamesByMsgType matches for every type.
        if (syncMsgType.equals(ALL_MSG_TYPE)) {
            LogUtil.i(TAG, "SYNC_MSG_TYPE value:" + syncMsgType + ",pkgName:" + pkgName);
            list.add(syncMsgType);
            installPackageInfoMap.put(pkgName, list);
            LogUtil.i(TAG, "put app msg type,pkgName:" + pkgName + ",msg type:" + list);
        } else {
            // split drops trailing empty items but keeps inner ones and spaces: "3,,5" gives 3,
            // empty and 5, and the empty item is skipped below. "3, 5" keeps " 5" with its space,
            // which then never matches.
            String[] array = syncMsgType.split(",");
            // split can return an empty array: "[,]" strips to ",", which splits into no items.
            if (array == null || array.length == 0) {
                LogUtil.w(TAG, "SYNC_MSG_TYPE value format is error,value:" + syncMsgType + ",pkgName:" + pkgName);
                return;
            }
            for (String itemTypeId : array) {
                if (!TextUtils.isEmpty(itemTypeId)) {
                    list.add(itemTypeId);
                }
            }
            // If every item was empty, nothing is stored, and any earlier entry for the package
            // stays as it was.
            if (list.size() > 0) {
                installPackageInfoMap.put(pkgName, list);
                LogUtil.i(TAG, "put app msg type,pkgName:" + pkgName + ",msg type:" + list);
            }

        }

    }

    /**
     * 移除包的消息类型信息
     *
     * @param pkgName
     */
    public void removePackageInfo(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            LogUtil.w("pkgName is null");
            return;
        }

        // Removal stops dispatchToTargets from selecting the package; its callback stays in
        // pushCallbackMap, so direct dispatch still reaches it.
        List<String> msgType = installPackageInfoMap.remove(pkgName);
        if (msgType != null) {
            LogUtil.w(TAG,
                    "remove package info,pkgName:" + pkgName + ",info:" + msgType);
        }
    }


    /**
     * 构建revive intent，加入复苏的flag
     *
     * @param hostPkgName 复苏到包名
     * @param action      revive action
     * @return intent
     */
    private Intent buildReviveIntent(String hostPkgName, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.addCategory("com.brirevan.im");
        intent.setPackage(context.getPackageName());
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the intent reach a package in the stopped state. The
        // explicit component requires AppReviveService under the same class name in the target
        // package.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setComponent(new ComponentName(hostPkgName, AppReviveService.class.getName()));
        LogUtil.i(TAG, "Revive app: " + hostPkgName + " by start " +
                "AppReviveService, intent: " + intent.toString());
        return intent;
    }
}
