package com.brirevan.appsetting.update.download;

import android.app.Activity;
import android.widget.Toast;

import com.brirevan.appsetting.R;

/**
 * 安装包校验不通过时提示用户
 */
public class InstallResultHelper {

    private InstallResultHelper() {
    }

    public static void showInstallFailed(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, R.string.app_update_install_failed, Toast.LENGTH_SHORT).show();
    }
}
