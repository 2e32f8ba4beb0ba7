package com.brirevan.component.api.h5.jsApi.title;

/**
 * H5设置的标题栏：文字、颜色、背景、返回键样式、全屏与隐藏
 */
public class NavigationBarTitleInfo {

    private String text;
    private String color;
    private String bgcolor;
    private String backstyle;
    private int fullscreen;
    private boolean hidden;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getBackstyle() {
        return backstyle;
    }

    public void setBackstyle(String backstyle) {
        this.backstyle = backstyle;
    }

    public int getFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(int fullscreen) {
        this.fullscreen = fullscreen;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public String toString() {
        return "NavigationBarTitleInfo{" +
                "text=" + text +
                ", color=" + color +
                ", bgcolor=" + bgcolor +
                ", backstyle=" + backstyle +
                ", fullscreen=" + fullscreen +
                ", hidden=" + hidden +
                '}';
    }
}
