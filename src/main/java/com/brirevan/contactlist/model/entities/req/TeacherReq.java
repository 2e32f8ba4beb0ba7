package com.brirevan.contactlist.model.entities.req;

/**
 * Request body naming the teacher whose bound students are fetched.
 */
public class TeacherReq {

    private String teacherId;

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    @Override
    public String toString() {
        return "TeacherReq{teacherId='" + teacherId + '\''
                + '}';
    }
}
