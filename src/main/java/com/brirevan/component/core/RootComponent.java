package com.brirevan.component.core;

import android.content.Context;

/**
 * 入口组件：依赖树的根，其余组件默认依赖它
 */
public class RootComponent extends Component {

    @Override
    public void dependency() {
        //入口组件不依赖任何组件
    }

    @Override
    public void configure(Context context) {
    }

    @Override
    public void execute() {
    }

    @Override
    public void removeConfigure() {
    }

    @Override
    public void clearAll() {
    }
}
