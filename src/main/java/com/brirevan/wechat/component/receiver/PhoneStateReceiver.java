/*
 * Turns call broadcasts into PhoneState events published to chat module observers with code 1. An
 * outgoing-call broadcast is published directly as state 0. Any other broadcast registers a
 * call-state listener, which publishes 1 on ringing, 2 on answer and 3 on hang-up. Those last two
 * are set only while the static inCall flag is true, and that flag is set on ringing and cleared
 * on an outgoing call.
 */
package com.brirevan.wechat.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.brirevan.log.LogUtil;
import com.brirevan.wechat.observer.ChatModuleObserverManager;
import com.brirevan.wechat.model.entities.view.PhoneState;

public class PhoneStateReceiver extends BroadcastReceiver {
    private final static String TAG = "PhoneStateReceiver";
    /**
     * Shared by every receiver instance and listener; it stays true from ringing until the next
     * outgoing-call broadcast.
     */
    static private boolean inCall = false;

    /**
     * The call-state listener currently registered, kept across receiver instances so that only
     * one stays registered.
     */
    static private PhoneStateListener registeredListener = null;

    final PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, final String incomingNumber) {
            PhoneState phoneState = new PhoneState();
            phoneState.setNumber(incomingNumber);
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:// 无通话状态
                    if (inCall) {
                        // 挂断电话
                        LogUtil.i("PhoneReceiver", "CALL IDLE");
                        phoneState.setState(3);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:// 摘机（接通）state
                    if (inCall) {
                        // 来电接通
                        LogUtil.i("PhoneReceiver", "CALL IN ACCEPT :" + incomingNumber);
                        phoneState.setState(2);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:// 来电
                    inCall = true;
                    // 来电响铃
                    LogUtil.i("PhoneReceiver", "CALL IN RINGING :" + incomingNumber);
                    phoneState.setState(1);
                    break;
            }
            // Observers are notified on every callback, even when IDLE or OFFHOOK arrives with
            // inCall false and no state was set on the PhoneState.
            ChatModuleObserverManager.getInstance().notifyObservers(phoneState, 1);
        }};

    @Override
    public void onReceive(Context context, final Intent intent) {
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            // 呼出
            inCall = false;
            String outgoingNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
            PhoneState phoneState = new PhoneState();
            phoneState.setNumber(outgoingNumber);
            phoneState.setState(0);
            ChatModuleObserverManager.getInstance().notifyObservers(phoneState, 1);
        } else {
            // 如果是来电
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (null == tm) {
                LogUtil.w(TAG, "TelephonyManager == null");
                return;
            }
            // Removing the earlier listener first keeps one registration; without it each
            // broadcast would add another listener and every call event would be published once
            // per listener.
            if (registeredListener != null) {
                tm.listen(registeredListener, PhoneStateListener.LISTEN_NONE);
            }
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            registeredListener = phoneStateListener;
        }
    }
}
