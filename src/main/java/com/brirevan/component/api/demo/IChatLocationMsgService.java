/*
 * Contract for sending a location chat message from coordinates, returning a raw, untyped
 * Observable.
 */
package com.brirevan.component.api.demo;

import android.content.Context;

import rx.Observable;

public interface IChatLocationMsgService {
    Observable sendLocationChatMsg(Context context, String myWatchId, String sendId, double latitude,
                            double longitude, boolean needSend);
}
