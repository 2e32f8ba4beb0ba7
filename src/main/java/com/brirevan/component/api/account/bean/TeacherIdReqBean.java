package com.brirevan.component.api.account.bean;

/**
 * 按教师id查询账号的请求参数
 */
public class TeacherIdReqBean {

    private String teacherId;

    public TeacherIdReqBean() {
    }

    public TeacherIdReqBean(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    @Override
    public String toString() {
        return "TeacherIdReqBean{" +
                "teacherId=" + teacherId +
                '}';
    }
}
