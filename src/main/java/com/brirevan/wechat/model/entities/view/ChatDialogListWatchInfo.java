/*
 * Holds a watch id, an IM account id and a sync flag in a mutable bean, with a JSON-shaped
 * toString for logging.
 */
package com.brirevan.wechat.model.entities.view;

public class ChatDialogListWatchInfo {
    private String watchId;
    private Long imAccountId;
    private boolean hadSync;

    @Override
    public String toString() {
        return "{\"ChatDialogListWatchInfo\":{\"watchId\":\"" + watchId +
                "\",\"imAccountId\":" + imAccountId +
                ",\"hadSync\":" + hadSync +
                "}}";
    }

    public String getWatchId() {
        // A null watch id reads back as an empty string, while toString still prints the raw
        // field, so an unset id appears as "null" only in the log text.
        return null == watchId ? "" : watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public Long getImAccountId() {
        return imAccountId;
    }

    public void setImAccountId(Long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public boolean isHadSync() {
        return hadSync;
    }

    public void setHadSync(boolean hadSync) {
        this.hadSync = hadSync;
    }
}
