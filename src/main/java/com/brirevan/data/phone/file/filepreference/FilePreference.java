package com.brirevan.data.phone.file.filepreference;

import com.brirevan.data.common.util.CloseUtils;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 存在应用根目录 preference 文件中的设置（卸载重装后仍在），启动时载入
 */
public class FilePreference {
    private static final String TAG = "FilePreference";
    private static final String FILE_NAME = "preference";
    private static volatile FilePreference instance;

    private final Properties properties = new Properties();

    private FilePreference() {
        File file = new File(PhoneFolderManager.getRootDir(), FILE_NAME);
        if (!file.isFile()) {
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            properties.load(in);
            LogUtil.i(TAG, "load " + properties.size() + " preferences");
        } catch (IOException e) {
            LogUtil.e(TAG, e);
        } finally {
            CloseUtils.closeIO(in);
        }
    }

    public static FilePreference getInstance() {
        if (instance == null) {
            synchronized (FilePreference.class) {
                if (instance == null) {
                    instance = new FilePreference();
                }
            }
        }
        return instance;
    }
}
