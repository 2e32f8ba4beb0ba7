package com.brirevan.common.base;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Presenter 基类：持有界面 mIView 和应用 Context；界面销毁时调用 onDestroy 断开界面。
 *
 * @param <V> 界面类型
 */
public class BasePresenter<V> {

    protected V mIView;
    protected Context mApplicationContext;

    public BasePresenter(V view) {
        this.mIView = view;
        this.mApplicationContext = findApplicationContext(view);
    }

    /**
     * 断开界面，之后 mIView 为 null
     */
    public void onDestroy() {
        mIView = null;
    }

    private static Context findApplicationContext(Object view) {
        Context context = null;
        if (view instanceof Context) {
            context = (Context) view;
        } else if (view instanceof Fragment) {
            context = ((Fragment) view).getContext();
        } else if (view instanceof View) {
            context = ((View) view).getContext();
        } else if (view instanceof BasePresenter) {
            context = ((BasePresenter<?>) view).mApplicationContext;
        }
        if (context == null) {
            return com.brirevan.component.core.Router.getApplicationContext();
        }
        return context.getApplicationContext() == null ? context : context.getApplicationContext();
    }
}
