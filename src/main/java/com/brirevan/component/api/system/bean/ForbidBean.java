package com.brirevan.component.api.system.bean;

/**
 * 禁用时段配置项
 */
public class ForbidBean {

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "ForbidBean{" +
                "id=" + id +
                '}';
    }
}
