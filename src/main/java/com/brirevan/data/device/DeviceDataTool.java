/*
 * Hands out identifiers for this device and keeps each one in a private SharedPreferences file, so
 * a value made once is read back on later calls. getInstance builds the single instance from the
 * first context it gets, and the three getters share the static preferences object. Each getter
 * reads its key first. Only when the stored string is empty does it derive a value, commit it and
 * return it.
 */
package com.brirevan.data.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.IdentityUtil;
import com.brirevan.watch.util.Md5Util;
import com.brirevan.watch.util.MacAddressUtil;
import com.brirevan.watch.util.UuidUtil;

public class DeviceDataTool {
    private static final String TAG = "DeviceDataTool";
    private static SharedPreferences sp;
    private Context mContext;

    private static DeviceDataTool deviceDataTool;

    private static final String DEVICE_ID = "deviceId";
    private static final String MACHINE_ID = "machineId";
    private static final String MAC_ADDRESS = "macAddress";
    /**
     * Keeps the application context when there is one, and falls back to the given context only if
     * getApplicationContext returns null.
     */
    private DeviceDataTool(Context context) {
        mContext = context.getApplicationContext();
        if (null == mContext) {
            mContext = context;
        }
        sp = mContext.getSharedPreferences("com.brirevan.data.device", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used. Later calls return the same instance and ignore their
     * argument.
     */
    public static DeviceDataTool getInstance(Context context) {
        if (null == deviceDataTool) {
            synchronized (DeviceDataTool.class) {
                if (null == deviceDataTool) {
                    deviceDataTool = new DeviceDataTool(context);
                }
            }
        }
        return deviceDataTool;
    }


    private SharedPreferences.Editor getEditor() {
        return sp.edit();
    }

    private boolean saveString(String key, String value) {
        // commit writes synchronously and returns false on failure. Callers only log that result,
        // so an unsaved value is still returned and is derived again on the next call.
        return getEditor().putString(key, value).commit();
    }

    private String getString(String key) {
        // A missing key reads as an empty string, which every getter treats as not yet generated.
        return sp.getString(key, "");
    }

    /**
     * 获取设备ID 与用户ID组合后的MD5值
     *
     * @param userId 用户ID，如果为空获取不到设备号
     */
    public synchronized String getDeviceId(String userId) {
        // Stays null when userId is null or empty, so callers get null rather than an empty
        // string.
        String deviceId = null;
        if (!TextUtils.isEmpty(userId)) {
            // Keyed per user, for example deviceId:42, so each user ID gets its own stored hash of
            // the same device identity plus that ID.
            String key = DEVICE_ID + ":" + userId;
            deviceId = getString(key);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Md5Util.md5(IdentityUtil.getIdentity(mContext) + userId);
                LogUtil.d(TAG, "deviceId不存在，重新生成：" + deviceId);
                boolean isSucc = saveString(key, deviceId);
                LogUtil.i(TAG, "保存deviceId到sp中：" + isSucc);
            }
        }
        return deviceId;
    }

    /**
     * 获取设备机身编号的MD5值
     */
    public synchronized String getMachineId() {
        String machineId = getString(MACHINE_ID);
        if (TextUtils.isEmpty(machineId)) {
            machineId = Md5Util.md5(IdentityUtil.getIdentity(mContext));
            LogUtil.d(TAG, "machineId不存在，重新生成：" + machineId);
            boolean isSucc = saveString(MACHINE_ID, machineId);
            LogUtil.i(TAG, "保存machineId到sp中：" + isSucc);
        }
        return machineId;
    }

    /**
     * 获取设备的mac地址，获取失败时用UUID代替
     */
    public synchronized String getMacAddress(Context context) {
        // Once a value is stored, whether a real address or a UUID, it is returned unchanged on
        // later calls, so a fallback UUID stays stable.
        String macAddress = getString(MAC_ADDRESS);
        if (TextUtils.isEmpty(macAddress)) {
            try {
                // An exception here is logged and handled like an empty result, which falls
                // through to UuidUtil.getUUID().
                macAddress = MacAddressUtil.getMacAddress(context);
            } catch (Exception e) {
                LogUtil.e(TAG, "获取MAC地址失败", e);
            }
            if (TextUtils.isEmpty(macAddress)) {
                macAddress = UuidUtil.getUUID();
                LogUtil.d(TAG, "getMacAddress from UUID：" + macAddress);
            }
            LogUtil.d(TAG, "macAddress没有缓存，重新生成：" + macAddress);
            boolean isSucc = saveString(MAC_ADDRESS, macAddress);
            LogUtil.i(TAG, "保存macAddress到sp中：" + isSucc);
        }
        return macAddress;
    }
}
