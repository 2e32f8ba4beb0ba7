package com.brirevan.contactlist.model.entities.req;

/**
 * Request body naming one student watch of a teacher, for its details or to unbind it.
 */
public class StuDetailReq {

    private String teacherId;

    private String watchId;

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    @Override
    public String toString() {
        return "StuDetailReq{teacherId='" + teacherId + '\''
                + ", watchId='" + watchId + '\''
                + '}';
    }
}
