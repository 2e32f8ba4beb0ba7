package com.brirevan.component.api.personal.bean;

/**
 * 学科：编码与描述
 */
public class SubjectBean {

    private Integer code;
    private String desc;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "SubjectBean{" +
                "code=" + code +
                ", desc=" + desc +
                '}';
    }
}
