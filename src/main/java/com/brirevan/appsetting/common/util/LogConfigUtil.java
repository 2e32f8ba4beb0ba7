package com.brirevan.appsetting.common.util;

import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 日志的网络配置文件 log.properties（在应用根目录下），日志库启动时读取
 */
public class LogConfigUtil {

    private static final String TAG = "LogConfigUtil";
    private static final String FILE_NAME = "log.properties";

    private LogConfigUtil() {
    }

    private static File getFile() {
        return new File(PhoneFolderManager.getRootDir() + FILE_NAME);
    }

    /**
     * 文件不存在或读取失败时返回 null
     */
    public static Properties loadProperties() {
        File file = getFile();
        if (!file.isFile()) {
            return null;
        }
        Properties properties = new Properties();
        try {
            InputStream in = new FileInputStream(file);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            return properties;
        } catch (Exception e) {
            LogUtil.e(TAG, "load " + file + " failed", e);
            return null;
        }
    }

    public static boolean saveProperties(Properties properties) {
        File file = getFile();
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                properties.store(out, "log strategy");
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "save " + file + " failed", e);
            return false;
        }
    }
}
