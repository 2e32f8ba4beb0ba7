/*
 * Static facade that forwards switch queries, updates and listener calls to whatever
 * IAppSwitchService Router resolves at call time. When Router throws ComponentNotFoundException,
 * each method logs a warning and degrades. Observable methods return Observable.empty(),
 * getSwitchBeanLocal returns null, and void methods do nothing.
 */
package com.brirevan.component.api.system;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brirevan.common.push.bean.ImMessage;
import com.brirevan.component.api.system.bean.SwitchBean;
import com.brirevan.component.api.system.bean.SwitchParam;
import com.brirevan.component.api.system.bean.UpdateSwitchParam;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

import java.util.List;

import rx.Observable;

public class AppSwitchApi {
    
    private static final String TAG = "AppSwitchApi";


    /**
     * The service is looked up when this method is called, not on subscribe, so a missing
     * component is detected at once and the returned Observable is already the fallback.
     */
    public static Observable<List<SwitchBean>> getSwitchListNet(Context context, SwitchParam switchParam) {
        try {
            return Router.getService(IAppSwitchService.class).getSwitchListNet(context, switchParam);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "getSwitchListNet", e);
        }
        // Observable.empty() completes without emitting, so a subscriber gets onCompleted with no
        // onNext and no error.
        return Observable.empty();
    }

    public static Observable<UpdateSwitchParam> updateSwitchNetByType(Context context, UpdateSwitchParam mUpdateSwitchParam, @NonNull Integer type) {
        try {
            return Router.getService(IAppSwitchService.class).updateSwitchNetByType(context, mUpdateSwitchParam, type);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "updateSwitchNetByType", e);
        }
        return Observable.empty();
    }

    public static Observable<UpdateSwitchParam> updateSwitchNet(Context context, UpdateSwitchParam mUpdateSwitchParam) {
        try {
            return Router.getService(IAppSwitchService.class).updateSwitchNet(context, mUpdateSwitchParam);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "updateSwitchNet", e);
        }
        return Observable.empty();
    }

    /**
     * Same lookup and fallback as updateSwitchNetByType but delegating to the local update; when
     * the component is absent no update runs and nothing is emitted.
     */
    public static Observable<UpdateSwitchParam> updateSwitchLocalByType(Context context, UpdateSwitchParam mUpdateSwitchParam, @NonNull Integer type) {
        try {
            return Router.getService(IAppSwitchService.class).updateSwitchLocalByType(context, mUpdateSwitchParam, type);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "updateSwitchLocalByType", e);
        }
        return Observable.empty();
    }

    public static Observable<UpdateSwitchParam> updateSwitchLocal(Context context, UpdateSwitchParam mUpdateSwitchParam) {
        try {
            return Router.getService(IAppSwitchService.class).updateSwitchLocal(context, mUpdateSwitchParam);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "updateSwitchLocal", e);
        }
        return Observable.empty();
    }

    public static Observable<List<SwitchBean>> getSwitchListLocalSync(Context context, String watchId, @NonNull Integer type) {
        try {
            return Router.getService(IAppSwitchService.class).getSwitchListLocalSync(context, watchId, type);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "getSwitchListLocalSync", e);
        }
        return Observable.empty();
    }

    /**
     * Observable counterpart of getSwitchBeanLocal; the two differ in fallback, empty completion
     * here versus a null return there.
     */
    public static Observable<SwitchBean> getSwitchBeanLocalSync(Context context, String watchId, @NonNull Integer type, @NonNull Integer subType) {
        try {
            return Router.getService(IAppSwitchService.class).getSwitchBeanLocalSync(context, watchId, type, subType);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "getSwitchBeanLocalSync", e);
        }
        return Observable.empty();
    }

    public static SwitchBean getSwitchBeanLocal(Context context, String watchId, @NonNull Integer type, @NonNull Integer subType) {
        // Starts as null so the caught-exception path returns null; callers must null-check the
        // result.
        SwitchBean switchBean = null;
        try {
            switchBean = Router.getService(IAppSwitchService.class).getSwitchBeanLocal(context, watchId, type, subType);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "getSwitchBeanLocal", e);
        }
        return switchBean;
    }

    /**
     * The listener is handed straight to the service; when the component is missing it is never
     * called and the Observable completes empty.
     */
    public static Observable<List<SwitchBean>> getSwitchBeanLocalThenNet(Context mContext, SwitchParam switchParam, IAppSwitchService.LocalSwitchListListener listener) {
        try {
            return Router.getService(IAppSwitchService.class).getSwitchBeanLocalThenNet(mContext, switchParam, listener);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "getSwitchBeanLocalThenNet", e);
        }
        return Observable.empty();
    }

    /**
     * Forwards an incoming IM message to the switch service; with no component registered the
     * message is dropped after a warning.
     */
    public static void handlerImData(Context context, ImMessage imMessage) {
        try {
            Router.getService(IAppSwitchService.class).handlerImData(context, imMessage);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "handlerImData", e);
        }
    }

    /**
     * Listeners are passed with a watchId, and removeSwitchListener takes only that id, so callers
     * remove by id rather than by listener instance.
     */
    public static void addSwitchListener(String watchId, AppSwitchListener switchListener) {
        try {
            Router.getService(IAppSwitchService.class).addSwitchListener(watchId, switchListener);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "addSwitchListener", e);
        }
    }

    public static void removeSwitchListener(String watchId) {
        try {
            Router.getService(IAppSwitchService.class).removeSwitchListener(watchId);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "removeSwitchListener", e);
        }
    }

    /**
     * Logged no-op when the component is missing; nothing is thrown to the caller.
     */
    public static void clearSwitchListener() {
        try {
            Router.getService(IAppSwitchService.class).clearSwitchListener();
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "clearSwitchListener", e);
        }
    }

    /**
     * Hands the update parameters to the service's updateSwitchListener, which its interface
     * documents as notifying of an update.
     */
    public static void updateSwitchListener(UpdateSwitchParam mUpdateSwitchParam) {
        try {
            Router.getService(IAppSwitchService.class).updateSwitchListener(mUpdateSwitchParam);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "updateSwitchListener", e);
        }
    }
}
