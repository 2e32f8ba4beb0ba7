/*
 * Debug screen that writes the current push connection state into one selectable text view.
 * onCreate inflates the layout and gets the IMPhone instance. onResume rebuilds the text every
 * time the screen returns to the front, so the values are refreshed on each visit. showPushInfo
 * pairs labels from a string-array resource with values from several sources and joins them into
 * one string. The sources are IMPhone, its PushInfo snapshot, the stored third-party push data and
 * the network detector.
 */
package com.brirevan.im.phone.debug;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.brirevan.im.core.app.bean.AccountBean;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.im.core.common.third.ThirdPushUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.im.core.common.utils.NetUtil;
import com.brirevan.im.core.push.heartbeat.DetectInfoManager;
import com.brirevan.im.phone.IMPhone;
import com.brirevan.im.phone_google.R;
import com.brirevan.log.LogUtil;

public class PushInfoActivity extends Activity {


    TextView infoText;
    private IMPhone imPhone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_info);
        infoText = (TextView) findViewById(R.id.im_info_tv);
        // Selectable text lets the displayed tokens and IDs be copied off the device.
        infoText.setTextIsSelectable(true);
        imPhone = IMPhone.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showPushInfo();
    }

    private void showPushInfo() {
        // Labels are taken by fixed index up to 13, so the array must have at least 14 entries or
        // this method throws ArrayIndexOutOfBoundsException. Indexes 9, 10 and 12 are not used.
        String[] titles = getResources().getStringArray(R.array.im_debug_status_info);

        PushInfo pushInfo = imPhone.getPushInfo();
        LogUtil.d(pushInfo.toString());
        // Because of the negation, this line prints true whenever the status is neither
        // disconnected nor failed, so any other status reads as true.
        String connectStatusError = titles[0] + !isPushStatusAbnormal(pushInfo.getPushStatus()) + "\n\n";
        String connectStatus = titles[1] + isPushConnected(pushInfo.getPushStatus()) + "\n\n";
        String serverConfig = titles[2] + JsonUtil.toJSON(imPhone.getAllServerConfig()) + "\n\n";
        String connectServer = titles[3] + describeServer(pushInfo) + "\n";
        String connectPort = titles[4] + pushInfo.getPort() + "\n\n";
        // These two values are fixed literals, not read from the SDK or the heartbeat settings at
        // run time.
        String sdkVersion = titles[5] + "2.0.0" + "\n";
        String heartbeat = titles[6] + "200" + "\n\n";
        String registId = titles[7] + pushInfo.getRegistId() + "\n\n";

        String thirdPushInfo = titles[13] + getThirdPushDesc() + "\n\n";

        String accountBean = titles[8] + getAccountDesc() + "\n\n";

        // Looks up stored detection info for the current network's tag; appending the empty string
        // turns the result into a String.
        String networkType = titles[11] + DetectInfoManager.query(this, NetUtil.getNetworkTag(this)) + "";

        infoText.setText(connectStatusError + connectStatus + serverConfig + connectServer + connectPort + sdkVersion + heartbeat + registId + thirdPushInfo + accountBean + networkType);
    }

    private String getThirdPushDesc() {
        return ThirdPushUtil.getThirdPushTag() + " regId: \n" + ThirdPushUtil.getThirdPushRegId();
    }

    private String getAccountDesc() {
        AccountBean accountBean = imPhone.getCurrentAccountInfo();
        return "AccountBean{"
                + "businessId='" + accountBean.getBusinessId() + '\''
                + ", businessToken='" + accountBean.getBusinessToken() + '\''
                + ", imAccountId=" + accountBean.getImAccountId()
                + ", imAccountToken='" + accountBean.getImAccountToken() + '\''
                + ", state=" + accountBean.getState()
                + '}';
    }

    /**
     * Shows only the IP when the domain is null or empty, and "domain / ip" otherwise; a null
     * PushInfo gives an empty string.
     */
    public String describeServer(PushInfo pushInfo) {
        if (pushInfo == null) {
            return "";
        }
        String domain = pushInfo.getDomain();
        String ip = pushInfo.getIp();
        String result = ip;
        if (!TextUtils.isEmpty(domain)) {
            result = domain + " / " + ip;
        }
        return result;
    }

    private boolean isPushStatusAbnormal(int pushStatus) {
        return pushStatus == PushInfo.TCP_CONN_DISCONNECTED
                || pushStatus == PushInfo.TCP_CONN_FAILED;
    }

    /**
     * 是否已连接上IM Server
     */
    public boolean isPushConnected(int pushStatus) {
        return pushStatus == PushInfo.PUSH_STATUS_LOGIN_SUCCESS;
    }
}
