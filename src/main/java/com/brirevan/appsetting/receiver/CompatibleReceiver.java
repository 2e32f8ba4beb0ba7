/*
 * Turns a compatibility broadcast into an upgrade prompt. onReceive ignores intents with no action
 * or a different one, copies the URL, version, tip and type extras into a new VersionCompatible,
 * and hands it to VersionCompatibleUtil.showUpgradePopup.
 */
package com.brirevan.appsetting.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.appsetting.helper.util.VersionCompatibleUtil;
import com.brirevan.appsetting.model.entities.net.update.VersionCompatible;
import com.brirevan.log.LogUtil;

public class CompatibleReceiver extends BroadcastReceiver {
    public static final String ACTION_COMPATIBLE = "com.brirevan.settings.receiver.CompatibleReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null)
            return;

        // Null was ruled out above, so equals cannot throw here. Missing string extras simply
        // arrive as null fields.
        if (action.equals(ACTION_COMPATIBLE)) {
            LogUtil.i("action.equals(COMPATIBLE_RECEIVER)");
            String versionUrl = intent.getStringExtra("versionCompatible_versionUrl");
            String versionName = intent.getStringExtra("versionCompatible_version");
            String tips = intent.getStringExtra("versionCompatible_tip");
            // If the sender omits the type extra, it defaults to 2.
            Integer type = intent.getIntExtra("versionCompatible_type", 2);
            VersionCompatible versionCompatible = new VersionCompatible();
            versionCompatible.setAppMiniVersion(versionName);
            versionCompatible.setTips(tips);
            versionCompatible.setType(type);
            // The tip type is fixed at 1 for every popup raised by this receiver.
            versionCompatible.setTipType(1);
            versionCompatible.setVersionUrl(versionUrl);

            VersionCompatibleUtil.showUpgradePopup(context, versionCompatible);
        }
    }
}
