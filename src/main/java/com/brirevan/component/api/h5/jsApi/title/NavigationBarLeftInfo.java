package com.brirevan.component.api.h5.jsApi.title;

/**
 * H5设置的标题栏左侧按钮
 */
public class NavigationBarLeftInfo {

    private boolean hidden;

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public String toString() {
        return "NavigationBarLeftInfo{" +
                "hidden=" + hidden +
                '}';
    }
}
