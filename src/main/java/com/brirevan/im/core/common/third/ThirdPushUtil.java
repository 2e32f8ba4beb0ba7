/*
 * Stores and reads third-party push values, a tag and a registration id, as small files on
 * external storage, one file per key named after its ThirdPushKeys constant. The directory depends
 * on the host package that PushHostConfig reports. putString encrypts the value with CipherUtil
 * and a fixed key and writes it with writeUTF. getString reads it back with readUTF and decrypts
 * it with the same key, so both sides must agree on the key and the encoding.
 */
package com.brirevan.im.core.common.third;

import android.text.TextUtils;

import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.config.PushHostConfig;
import com.brirevan.im.core.common.utils.CipherUtil;
import com.brirevan.log.LogUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ThirdPushUtil {
    private static final String TAG = LogTag.tag("ThirdPushUtil");

    /**
     * The same key bytes encrypt in putString and decrypt in getString, so changing the key makes
     * files saved earlier unreadable.
     */
    private static final String secretKey = "PLACEHOLDER_SECRET_KEY";

    /** 三方推送保存SDCard目录 */
    private static final String SDCARD_THIRD_PUSH_DIR = PhoneFolderManager.getRootDir() + "/im/thirdpush/";
    private static final String SDCARD_THIRD_PUSH_DIR_IMOO = PhoneFolderManager.getRootDir() + "/imoo/im/thirdpush/";
    private static final String SDCARD_THIRD_PUSH_DIR_HkMoTw = PhoneFolderManager.getRootDir() + "/hkmotw/im/thirdpush/";


    /**
     * Two specific host packages get their own subfolder under the root. Any other host, including
     * a null package name, uses the default im/thirdpush directory. The choice is made again on
     * every call.
     */
    private static String getRootDir(){
        if("com.imoo.watch.global".equals(PushHostConfig.getHostPkg())) {
            return SDCARD_THIRD_PUSH_DIR_IMOO;
        } else if("com.drabeza.watch.global".equals(PushHostConfig.getHostPkg())) {
            return SDCARD_THIRD_PUSH_DIR_HkMoTw;
        }
        return SDCARD_THIRD_PUSH_DIR;
    }

    /**
     * 获取设备的标签
     */
    public static String getThirdPushTag(){
        return getString(ThirdPushKeys.TAG_KEY);
    }

    /**
     * 保存设置标签
     */
    public static void saveThirdPushTag(String tag){
        putString(ThirdPushKeys.TAG_KEY, tag);
    }

    public static String getThirdPushRegId(){
        return getString(ThirdPushKeys.REG_ID_KEY);
    }

    public static void saveThirdPushRegId(String regId){
        putString(ThirdPushKeys.REG_ID_KEY, regId);
    }


    /**
     * 保存到SD卡中
     *
     * @param fileName  文件名称
     * @param fileInfo 文件信息
     */
    private static void putString(String fileName, String fileInfo) {

        // Null or empty values are never written, so saving an empty value leaves any earlier file
        // unchanged.
        if (TextUtils.isEmpty(fileInfo)) {
            LogUtil.e(TAG, "save to sdcard fail,fileInfo is null。fileName:" + fileName);
            return;
        }

        File dirFile = new File(getRootDir());
        if (!dirFile.exists()) {
            // The result of mkdirs is ignored; if it fails, opening the stream below throws an
            // IOException, which is logged.
            dirFile.mkdirs();
        }

        File file = new File(getRootDir(), fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LogUtil.e(TAG, e);
            }
        }

        FileOutputStream fileOutputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            // The file is opened without append, which truncates it, so each save replaces the
            // previous value.
            fileOutputStream = new FileOutputStream(file);
            dataOutputStream = new DataOutputStream(fileOutputStream);
            // writeUTF writes a two-byte length prefix, which limits the encoded string to 65535
            // bytes; a longer value throws UTFDataFormatException, and this is logged as a failed
            // save.
            dataOutputStream.writeUTF(new String(CipherUtil.encrypt(fileInfo.getBytes(), secretKey.getBytes())));
            LogUtil.i(TAG, "save to sdcard successful,fileName:" + fileName);
        } catch (IOException e) {
            LogUtil.e(TAG, "save to sdcard fail,fileName:" + fileName, e);
        } finally {
            try {
                // Closing the data stream also closes the file stream it wraps.
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                LogUtil.e(TAG, e);
            }
        }
    }

    /**
     * 获得文件信息
     *
     * @param fileName 文件名称
     * @return 文件信息，文件不存在或读取失败时为null
     */
    private static String getString(String fileName) {
        // The path is rebuilt with getRootDir, so reads use the same host-dependent directory as
        // writes.
        File file = new File(getRootDir(), fileName);
        // A missing file returns null, and so does an IOException while reading, since fileInfo
        // stays null.
        if (!file.exists()) {
            LogUtil.i(TAG, "read from sdcard fail。fileName:" + fileName);
            return null;
        }
        FileInputStream fileInputStream = null;
        DataInputStream dataInputStream = null;
        String fileInfo = null;
        try {
            fileInputStream = new FileInputStream(file);
            dataInputStream = new DataInputStream(fileInputStream);
            // readUTF reads the length-prefixed string that putString wrote. Its bytes are
            // decrypted with the same key and turned back into a String with the default charset.
            fileInfo = new String(CipherUtil.decrypt(dataInputStream.readUTF().getBytes(), secretKey.getBytes()));
        } catch (IOException e) {
            LogUtil.e(TAG, "read from sdcard fail。fileName:" + fileName, e);
        } finally {
            try {
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                LogUtil.e(TAG, e);
            }
        }
        LogUtil.i(TAG, "read from sdcard successful,fileName:" + fileName);
        return fileInfo;
    }

}
