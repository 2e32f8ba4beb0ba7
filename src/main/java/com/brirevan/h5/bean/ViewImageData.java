package com.brirevan.h5.bean;

import java.util.List;

/**
 * JS viewImage 的参数：要浏览的图片地址
 */
public class ViewImageData {

    private List<String> pics;

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    @Override
    public String toString() {
        return "ViewImageData{pics=" + pics
                + '}';
    }
}
