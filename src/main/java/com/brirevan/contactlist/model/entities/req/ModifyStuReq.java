/*
 * Request bean carrying four string values: a teacher id, a watch id, a custom icon and a watch
 * name. Callers fill it through the setters and read it back through the getters; toString prints
 * every field in quotes for logging.
 */
package com.brirevan.contactlist.model.entities.req;

public class ModifyStuReq {

    private String teacherId;

    private String watchId;

    private String customIcon;

    private String watchName;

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

    public String getCustomIcon() {
        return customIcon;
    }

    public void setCustomIcon(String customIcon) {
        this.customIcon = customIcon;
    }

    public String getWatchName() {
        return watchName;
    }

    public void setWatchName(String watchName) {
        this.watchName = watchName;
    }

    @Override
    public String toString() {
        // A field that was never set prints as null inside its quotes.
        return "ModifyStuReq{" +
               "teacherId='" + teacherId + '\'' +
               ", watchId='" + watchId + '\'' +
               ", customIcon='" + customIcon + '\'' +
               ", watchName='" + watchName + '\'' +
               '}';
    }
}
