package com.brirevan.component.api.system.bean;

import java.util.List;

/**
 * 开关的配置项，extra 为配置内容（JSON字符串列表）
 */
public class SwitchConfigBean {

    private Integer id;
    private String title;
    private String subTitle;
    private Integer type;
    private Integer order;
    private Integer old;
    private Integer extraLimit;
    private Integer display;
    private String tips;
    private List<String> extra;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Integer getOld() {
        return old;
    }

    public void setOld(Integer old) {
        this.old = old;
    }

    public Integer getExtraLimit() {
        return extraLimit;
    }

    public void setExtraLimit(Integer extraLimit) {
        this.extraLimit = extraLimit;
    }

    public Integer getDisplay() {
        return display;
    }

    public void setDisplay(Integer display) {
        this.display = display;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public List<String> getExtra() {
        return extra;
    }

    public void setExtra(List<String> extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "SwitchConfigBean{" +
                "id=" + id +
                ", title=" + title +
                ", subTitle=" + subTitle +
                ", type=" + type +
                ", order=" + order +
                ", old=" + old +
                ", extraLimit=" + extraLimit +
                ", display=" + display +
                ", tips=" + tips +
                ", extra=" + extra +
                '}';
    }
}
