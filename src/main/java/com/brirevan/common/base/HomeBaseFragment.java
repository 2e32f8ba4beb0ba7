package com.brirevan.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brirevan.common.barlibrary.ImmersionBar;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.shared.SharedTool;

/**
 * 首页各标签页 Fragment 的基类：createView 建视图，bindView 找控件，loadData 取数据；
 * 标签页显示时设置沉浸式状态栏。
 */
public abstract class HomeBaseFragment extends Fragment {

    protected ImmersionBar mImmersionBar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = getContext() == null ? inflater.getContext() : getContext();
        View view = createView(context, container, savedInstanceState);
        if (view != null) {
            bindView(view);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isHidden() && getActivity() != null) {
            initImmersionBar();
        }
        loadData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getActivity() != null) {
            initImmersionBar();
        }
    }

    /**
     * 沉浸式状态栏，默认白底黑字
     */
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(getActivity());
        if (ImmersionBarUtil.isSupportWhiteStatusBarDevice()) {
            mImmersionBar.statusBarColor(android.R.color.white).statusBarDarkFont(true);
        }
        mImmersionBar.init();
    }

    public abstract View createView(Context context, ViewGroup container, Bundle savedInstanceState);

    public abstract void bindView(View view);

    /**
     * 绑定的手表有变化时刷新
     */
    public abstract void refreshBindWatch();

    /**
     * 视图建好后加载数据
     */
    public void loadData() {
    }

    /**
     * 当前手表切换
     */
    public void watchChanged(String userId) {
    }

    /**
     * 手表头像更新
     */
    public void watchHeadUpdated(String watchId) {
    }

    /**
     * 模块开关变化后刷新
     */
    public void moduleSwitchRefresh(String oldPackage) {
    }

    /**
     * 默认的偏好存储
     */
    public SharedTool getPreferenceUtil() {
        return ShareToolManger.getDefaultInstance(getContext());
    }

    /**
     * 底部导航点击
     */
    public void onClickNavigation(String type) {
    }
}
