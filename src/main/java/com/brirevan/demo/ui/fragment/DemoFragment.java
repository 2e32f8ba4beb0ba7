/*
 * Fragment that shows a greeting built from the tag given to newInstance. createView inflates the
 * layout and bindView fills in the text.
 */
package com.brirevan.demo.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.common.base.HomeBaseFragment;
import com.brirevan.demo.R;

/**
 * Demo使用的Fragment
 *
 */
public class DemoFragment extends HomeBaseFragment {

    public static final String ARG_TAG = "demo.fragment.tag";

    /**
     * 创建Fragment 实例的静态初始函数，可以传递参数，保证参数可以被复原。
     * @param tag 传递参数
     */
    public static DemoFragment newInstance(String tag) {

        DemoFragment fragment = new DemoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TAG,tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createView(Context context, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the view is returned unattached and container only supplies
        // layout parameters.
        return LayoutInflater.from(context).inflate(R.layout.fragment_demo, container, false);
    }

    /**
     * 提示，Fragment的表现形式为布局文件，初始化数据的操作放到这里来
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void bindView(View view) {

        // Without arguments the text keeps the layout's default. newInstance("home") gives "hello
        // home", while a Bundle lacking the key makes getString return null and the text read
        // "hello null".
        if (getArguments()!=null) {
            TextView tv = view.findViewById(R.id.tvHelloFragment);
            tv.setText("hello " + getArguments().getString(ARG_TAG));
        }

    }

    @Override
    public void refreshBindWatch() {

    }
}
