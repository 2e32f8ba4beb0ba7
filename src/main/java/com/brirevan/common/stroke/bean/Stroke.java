package com.brirevan.common.stroke.bean;

/**
 * 一个汉字的笔画信息（笔画表 json 中的一项）
 */
public class Stroke {

    /** 笔画数（数字文本） */
    private String strokeSum;

    public String getStrokeSum() {
        return strokeSum;
    }

    public void setStrokeSum(String strokeSum) {
        this.strokeSum = strokeSum;
    }
}
