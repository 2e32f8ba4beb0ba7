/*
 * Implements the chat location message interface with one method, sendLocationChatMsg, which takes
 * a mobile id, a dialog id, target coordinates and a dialog flag.
 */
package com.brirevan.component.serviceimpl;

import android.content.Context;

import com.brirevan.component.api.demo.IChatLocationMsgService;

import rx.Observable;

public class ChatLocationMsgServiceImpl implements IChatLocationMsgService {

    private static final String TAG = ChatLocationMsgServiceImpl.class.getSimpleName();

    @Override
    public Observable sendLocationChatMsg(Context context, String mobileId, String dialogId,
        double toLat, double toLon, boolean isDialog) {

        return null;
    }
}
