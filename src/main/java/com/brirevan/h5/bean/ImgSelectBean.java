package com.brirevan.h5.bean;

/**
 * JS chooseFile 的参数：图片质量（0~1）与裁剪方式
 */
public class ImgSelectBean {

    private double quality;

    private int cut;

    public double getQuality() {
        return quality;
    }

    public void setQuality(double quality) {
        this.quality = quality;
    }

    public int getCut() {
        return cut;
    }

    public void setCut(int cut) {
        this.cut = cut;
    }

    @Override
    public String toString() {
        return "ImgSelectBean{quality=" + quality
                + ", cut=" + cut
                + '}';
    }
}
