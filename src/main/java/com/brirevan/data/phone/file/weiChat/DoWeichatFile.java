package com.brirevan.data.phone.file.weiChat;

import com.brirevan.data.common.util.CloseUtils;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.log.LogUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 微聊文件的保存
 */
public class DoWeichatFile {
    private static final String TAG = "DoWeichatFile";

    /**
     * 把语音数据（amr）追加到 filePath（一条语音的分片依次写入同一文件），目录不存在时创建
     */
    public static boolean saveVoiceDataAsAmrFile(byte[] voiceData, String dir, String filePath) {
        if (voiceData == null || !FileUtils.createOrExistsDir(dir)) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath, true);
            out.write(voiceData);
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "save voice " + filePath, e);
            return false;
        } finally {
            CloseUtils.closeIO(out);
        }
    }
}
