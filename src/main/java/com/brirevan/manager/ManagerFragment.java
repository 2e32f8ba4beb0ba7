/*
 * Shows a management home screen whose layout is inflated once and cached in rootView, so later
 * createView calls return the same view. bindView then wires two tip rows to this fragment's click
 * handler, and either row shows the same short toast. Computor.compute is called with one key just
 * before inflation (false) and just after it (true).
 */
package com.brirevan.manager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brirevan.common.base.Computor;
import com.brirevan.common.base.HomeBaseFragment;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.toast.ToastUtil;

/**
 * @class 　管理首页fragment
 */
public class ManagerFragment extends HomeBaseFragment implements View.OnClickListener {
    private static final String TAG = "ManagerFragment";
    /**
     * Kept across createView calls so the layout is inflated only the first time and the same view
     * is handed back after that.
     */
    private View rootView;
    private RelativeLayout tipsOneLayout, tipsTwoLayout;
    protected Context mContext;

    /**
     * Builds a plain instance with no arguments bundle.
     */
    public static ManagerFragment newInstance() {
        ManagerFragment fragment = new ManagerFragment();
        return fragment;
    }

    @Override
    public View createView(Context context, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("createView");

        // The context passed to createView is stored and used as the inflater's context.
        mContext = context;
        Computor.compute("ManagerFragment.createView", false);
        if (rootView == null) {
            // attachToRoot is false, so the caller attaches the returned view to the container.
            rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_manager_main, container, false);
        }
        Computor.compute("ManagerFragment.createView", true);
        return rootView;
    }

    @Override
    public void bindView(View contentView) {
        Computor.compute("ManagerFragment.bindView");
        // Both ids must exist in contentView; if either is missing, findViewById returns null and
        // the setOnClickListener call that follows throws a NullPointerException.
        tipsOneLayout = contentView.findViewById(R.id.rl_tips_one);
        tipsTwoLayout = contentView.findViewById(R.id.rl_tips_two);
        tipsOneLayout.setOnClickListener(this);
        tipsTwoLayout.setOnClickListener(this);
    }

    @Override
    public void refreshBindWatch() {

    }

    @Override
    public void onClick(View view) {
        // Both tip rows show the same string resource; a click from any other view id is only
        // logged.
        if (view.getId() == R.id.rl_tips_one) {
            ToastUtil.toastNormal(getString(R.string.maneger_function_follow_up_support), Toast.LENGTH_SHORT);
        } else if (view.getId() == R.id.rl_tips_two) {
            ToastUtil.toastNormal(getString(R.string.maneger_function_follow_up_support), Toast.LENGTH_SHORT);
        } else {
            LogUtil.d(TAG, "click invalid");
        }
    }
}
