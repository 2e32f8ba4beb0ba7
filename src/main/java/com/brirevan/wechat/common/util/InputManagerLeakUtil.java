/*
 * Clears references that InputMethodManager holds to views of one Context, so that context can be
 * collected. fixInputMethodLeak runs clearLeakedViews on the RxJava io scheduler and only logs
 * errors. clearLeakedViews reads three private fields by reflection and nulls each one holding a
 * View whose context is the given one. A field name the platform lacks throws; the error is logged
 * and the loop goes on.
 */
package com.brirevan.wechat.common.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brirevan.log.LogUtil;

import java.lang.reflect.Field;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 解决 InputMethodManager 导致的内存泄露.
 */
public class InputManagerLeakUtil {
    private static final String TAG = "InputManagerLeakUtil";

    /**
     * 清理可能存在引用的视图, 解决内存泄露问题
     *
     * @param context context
     */
    public static void fixInputMethodLeak(final Context context) {
        // The call returns at once and the clearing happens later on an io thread, so callers
        // cannot wait for it. The closure holds the context until the work has run.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                clearLeakedViews(context);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil.e(throwable);
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    private static void clearLeakedViews(Context context) {
        if (context == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // The fields are checked in this order, and the loop may stop early.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        for (String lookup : arr) {
            try {
                Field lookupField = imm.getClass().getDeclaredField(lookup);
                if (!lookupField.isAccessible()) {
                    lookupField.setAccessible(true);
                }
                Object obj = lookupField.get(imm);
                if (obj == null || !(obj instanceof View)) {
                    continue;
                }

                View get_view = (View) obj;
                // Contexts are compared by identity. The first view from another context ends the
                // whole method, so later fields are left untouched even if they would match.
                if (get_view.getContext() != context) {
                    LogUtil.d(TAG, "fixInputMethodManagerLeak break, context is not suitable, get_context=" + get_view.getContext() + " dest_context=" + context);
                    return;
                } else {
                    lookupField.set(imm, null);
                }
            } catch (Throwable t) {
                // The Throwable catch covers missing fields and access failures for each field
                // separately.
                LogUtil.e(t);
            }
        }
    }

}
