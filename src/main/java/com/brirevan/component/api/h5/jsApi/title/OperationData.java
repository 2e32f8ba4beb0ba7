package com.brirevan.component.api.h5.jsApi.title;

/**
 * H5设置的标题栏右侧操作按钮
 */
public class OperationData {

    private String name;
    private String color;
    private String img3x;
    private String href;
    private String method;
    private int type;
    private int hidden;
    private boolean reddot;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getImg3x() {
        return img3x;
    }

    public void setImg3x(String img3x) {
        this.img3x = img3x;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public boolean isReddot() {
        return reddot;
    }

    public void setReddot(boolean reddot) {
        this.reddot = reddot;
    }

    @Override
    public String toString() {
        return "OperationData{" +
                "name=" + name +
                ", color=" + color +
                ", img3x=" + img3x +
                ", href=" + href +
                ", method=" + method +
                ", type=" + type +
                ", hidden=" + hidden +
                ", reddot=" + reddot +
                '}';
    }
}
