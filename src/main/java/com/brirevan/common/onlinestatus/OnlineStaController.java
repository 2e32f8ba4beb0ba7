/*
 * Acts as a single process-wide hub that turns the NetStatusClient's status snapshot into UI
 * updates. getInstance lazily builds the one controller, and its constructor creates the client
 * and wires the client's listener to handleAppOnlineStatus. As a result, every accepted status
 * change fans out to all registered displayers and then to all change listeners. Screens add and
 * remove themselves through the register methods, can force a redraw with showOnlineStatus, and
 * clear tears down the client's receivers.
 */
package com.brirevan.common.onlinestatus;

import android.content.Context;
import android.os.Bundle;

import com.brirevan.common.onlinestatus.bean.AppStatus;
import com.brirevan.common.onlinestatus.callback.OnNetStatusListener;
import com.brirevan.common.onlinestatus.displayer.OnlineStaDisplayer;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;

/**
 * @description 网络状态控制器
 */

public class OnlineStaController {
    private static final String TAG = "OnlineStaController";

    /**
     * Bundle keys written by getBundle; displayers read the four flags under these names.
     */
    public static final String IS_NET_CLOSE = "NetClose";
    public static final String IS_NET_WEAK = "NetWeak";
    public static final String IS_IM_ERROR = "ImError";
    public static final String IS_SERVER_ERROR = "ServerError";

    /**
     * Volatile so the double-checked lock in getInstance never exposes a half-built controller to
     * another thread.
     */
    private static volatile OnlineStaController instance;

    private Context mContext;

    private NetStatusClient netStatusClient;

    private ArrayList<OnlineStaDisplayer> mDisplayers = new ArrayList<OnlineStaDisplayer>();
    private ArrayList<OnlineStatusChangeListener> mStatusListeners = new ArrayList<OnlineStatusChangeListener>();

    public static OnlineStaController getInstance(Context context) {
        if (instance == null) {
            synchronized (OnlineStaController.class) {
                if (instance == null) {
                    // Only the first caller's context is used; contexts passed in later calls are
                    // ignored.
                    instance = new OnlineStaController(context);
                }
            }
        }
        return instance;
    }

    private OnlineStaController(Context context) {
        mContext = context.getApplicationContext();
        netStatusClient = new NetStatusClient(mContext, new OnNetStatusListener() {
            @Override
            public void onAppStatus(AppStatus status) {
                handleAppOnlineStatus();
            }
        });
    }

    public void initOnlineStatus() {
        if (netStatusClient != null) {
            // Only the disconnected case is pushed. When the device is connected nothing is sent,
            // and the status waits for receiver events.
            if (!NetworkUtil.isConnectToNet(mContext)) {
                netStatusClient.updateNetWorkStatus(false);
            }
        }
    }

    public AppStatus getAppStatus() {
        if (netStatusClient != null) {
            // Returns the client's live shared snapshot, so callers see later updates through the
            // same object.
            return netStatusClient.getAppStatus();
        }
        return null;
    }

    public void clear() {
        LogUtil.i(TAG, "clear");
        if (netStatusClient != null) {
            // netStatusClient stays set, so getAppStatus keeps returning the last snapshot after
            // clear.
            netStatusClient.onDestroy();
        }
    }


    public void showOnlineStatus() {
        handleAppOnlineStatus();
    }

    public void handleAppOnlineStatus() {
        if (netStatusClient == null) {
            return;
        }
        AppStatus appStatus = netStatusClient.getAppStatus();

        for (OnlineStaDisplayer displayer : mDisplayers) {
            if (displayer != null) {
                // Each displayer gets two calls: first the full flags as a Bundle, then the
                // overload that takes a null status and only the netNormal flag.
                displayer.showOnlineStatus(appStatus, getBundle(appStatus));
                displayer.showOnlineStatus(null, appStatus.isNetNormal());
            }
        }

        // Listeners run after all displayers and receive the same shared snapshot.
        for (OnlineStatusChangeListener listener : mStatusListeners) {
            if (listener != null) {
                listener.onlineStatusChanged(appStatus);
            }
        }

    }

    private Bundle getBundle(AppStatus appStatus) {
        Bundle bundle = new Bundle();
        // netNormal is not in the bundle; displayers receive it through the second
        // showOnlineStatus call.
        bundle.putBoolean(IS_NET_CLOSE, appStatus.isNetClose());
        bundle.putBoolean(IS_NET_WEAK, appStatus.isNetWeak());
        bundle.putBoolean(IS_IM_ERROR, appStatus.isImError());
        bundle.putBoolean(IS_SERVER_ERROR, appStatus.isServerError());
        return bundle;
    }

    public void addOnlineStatusDisplayer(OnlineStaDisplayer statusDisplayer) {
        // There is no duplicate check, so adding the same displayer twice makes it draw twice per
        // update; null entries are skipped when the list is walked.
        boolean result = mDisplayers.add(statusDisplayer);
        LogUtil.d(TAG, "addOnlineStatusDisplayer result:" + result);
    }

    public void removeOnlineStatusDisplayer(OnlineStaDisplayer statusDisplayer) {
        if (statusDisplayer != null) {
            // The displayer is dismissed before removal even if it was never added, and remove
            // drops only one occurrence.
            statusDisplayer.dismiss();
        }
        boolean result = mDisplayers.remove(statusDisplayer);
        LogUtil.d(TAG, "removeOnlineStatusDisplayer result:" + result);
    }

    public void addOnlineStatusChangeListener(OnlineStatusChangeListener listener) {
        // Unlike displayers, listeners are kept unique by equals, so a repeated add is ignored.
        if (!mStatusListeners.contains(listener)) {
            mStatusListeners.add(listener);
        }
    }

    public void removeOnlineStatusChangeListener(OnlineStatusChangeListener listener) {
        if (mStatusListeners.contains(listener)) {
            mStatusListeners.remove(listener);
        }
    }

    public interface OnlineStatusChangeListener {
        void onlineStatusChanged(AppStatus appStatus);
    }

}
