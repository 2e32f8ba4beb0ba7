/*
 * Holds a photo message sent in a video call, layered on ChatMsg: server location, zone, upload
 * token and deadline, extra parameters, local paths, original and small-picture descriptors, and
 * an upload-success flag. String getters return an empty string for null, and the map getter
 * returns a new empty map for null. writeToParcel and the Parcel constructor share one field
 * order, superclass fields first, and CREATOR depends on that order to rebuild instances.
 */
package com.brirevan.wechat.model.entities.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirevan.wechat.model.entities.net.CloudFileResource;
import com.brirevan.wechat.model.entities.net.SmallPic;

import java.util.HashMap;
import java.util.Map;

/**
 * description:
 * 视频聊天的照片消息实体
 */
public class VideoCallPhotoMsg extends ChatMsg implements Parcelable{
    //照片类型
    private String type;
    //图片（存在服务器）
    private String wangSuUrl;
    //空间编号
    private String zone;
    //图片上传凭证
    private String uploadToken;
    //凭证有效期
    private long uploadTokenDeadLine;
    //其他参数
    private Map<String, String> customParamMap;
    //本地图片路径
    private String localPhotoPath;
    //本地小图路径
    private String localSmallPhotoPath;
    //原图信息
    private CloudFileResource source;
    //小图信息
    private SmallPic smallPic;
    //图片是否上传成功
    private boolean uploadPhotoSuccess;

    /**
     * No-argument constructor; all fields keep Java defaults, so strings and the map are null
     * until set.
     */
    public VideoCallPhotoMsg() {
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWangSuUrl() {
        return wangSuUrl == null ? "" : wangSuUrl;
    }

    public void setWangSuUrl(String wangSuUrl) {
        this.wangSuUrl = wangSuUrl;
    }

    public String getZone() {
        return zone == null ? "" : zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getUploadToken() {
        return uploadToken == null ? "" : uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public long getUploadTokenDeadLine() {
        return uploadTokenDeadLine;
    }

    public void setUploadTokenDeadLine(long uploadTokenDeadLine) {
        this.uploadTokenDeadLine = uploadTokenDeadLine;
    }

    public Map<String, String> getCustomParamMap() {
        // The empty map returned for a null field is not kept, so entries added to it are lost
        // unless passed to setCustomParamMap.
        return customParamMap != null ? customParamMap : new HashMap<String, String>();
    }

    public void setCustomParamMap(Map<String, String> customParamMap) {
        this.customParamMap = customParamMap;
    }

    public String getLocalPhotoPath() {
        return localPhotoPath == null ? "" : localPhotoPath;
    }

    public void setLocalPhotoPath(String localPhotoPath) {
        this.localPhotoPath = localPhotoPath;
    }

    public String getLocalSmallPhotoPath() {
        return localSmallPhotoPath == null ? "" : localSmallPhotoPath;
    }

    public void setLocalSmallPhotoPath(String localSmallPhotoPath) {
        this.localSmallPhotoPath = localSmallPhotoPath;
    }

    public CloudFileResource getSource() {
        return source;
    }

    public void setSource(CloudFileResource source) {
        this.source = source;
    }

    public SmallPic getSmallPic() {
        return smallPic;
    }

    public void setSmallPic(SmallPic smallPic) {
        this.smallPic = smallPic;
    }

    public boolean isUploadPhotoSuccess() {
        return uploadPhotoSuccess;
    }

    public void setUploadPhotoSuccess(boolean uploadPhotoSuccess) {
        this.uploadPhotoSuccess = uploadPhotoSuccess;
    }

    @Override
    public String toString() {
        // Labels its section "PhotoMsg" and nests the ChatMsg output under "super-PhotoMsg". Null
        // strings print as null.
        return "{" +
                "\"PhotoMsg\":{" +
                "\"type\":\"" + type + "\"" +
                ",\"wangSuUrl\":" + wangSuUrl +
                ",\"zone\":\"" + zone + "\"" +
                ",\"uploadToken\":\"" + uploadToken + "\"" +
                ",\"uploadTokenDeadLine\":" + uploadTokenDeadLine +
                ",\"customParamMap\":" + customParamMap +
                ",\"localPhotoPath\":\"" + localPhotoPath + "\"" +
                ",\"localSmallPhotoPath\":\"" + localSmallPhotoPath + "\"" +
                ",\"source\":" + source +
                ",\"smallPic\":" + smallPic +
                ",\"uploadPhotoSuccess\":" + uploadPhotoSuccess +
                "}" +
                ",\"super-PhotoMsg\":" + super.toString() +
                "}";
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors or other special objects are inside the
        // parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data must come first because the Parcel constructor starts with super(in).
        super.writeToParcel(dest, flags);
        dest.writeString(this.type);
        dest.writeString(this.wangSuUrl);
        dest.writeString(this.zone);
        dest.writeString(this.uploadToken);
        dest.writeLong(this.uploadTokenDeadLine);
        // Count first, then key and value pairs, so the reader knows how many to read. A null map
        // is written as 0 entries and is read back as an empty map.
        dest.writeInt(this.getCustomParamMap().size());
        for (Map.Entry<String, String> entry : this.getCustomParamMap().entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeString(this.localPhotoPath);
        dest.writeString(this.localSmallPhotoPath);
        // Stores the concrete class with the object, and null is allowed. The reader passes a
        // class loader to resolve it.
        dest.writeParcelable(this.source, flags);
        // SmallPic uses Java serialization, and the reader casts the returned object back to
        // SmallPic.
        dest.writeSerializable(this.smallPic);
        // Last field written, and the last read; the flag is stored as byte 1 or 0.
        dest.writeByte(this.uploadPhotoSuccess ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel step by step; a field added to one method must be added at the same
     * position in the other.
     */
    protected VideoCallPhotoMsg(Parcel in) {
        super(in);
        this.type = in.readString();
        this.wangSuUrl = in.readString();
        this.zone = in.readString();
        this.uploadToken = in.readString();
        this.uploadTokenDeadLine = in.readLong();
        int customParamMapSize = in.readInt();
        // Capacity comes from the stored count, so a 0 count yields an empty, non-null map.
        this.customParamMap = new HashMap<>(customParamMapSize);
        for (int i = 0; i < customParamMapSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.customParamMap.put(key, value);
        }
        this.localPhotoPath = in.readString();
        this.localSmallPhotoPath = in.readString();
        this.source = in.readParcelable(CloudFileResource.class.getClassLoader());
        this.smallPic = (SmallPic) in.readSerializable();
        // Any nonzero byte reads as true.
        this.uploadPhotoSuccess = in.readByte() != 0;
    }

    /**
     * Static CREATOR that Android looks up to build instances and typed arrays from a parcel.
     */
    public static final Creator<VideoCallPhotoMsg> CREATOR = new Creator<VideoCallPhotoMsg>() {
        @Override
        public VideoCallPhotoMsg createFromParcel(Parcel source) {
            return new VideoCallPhotoMsg(source);
        }

        @Override
        public VideoCallPhotoMsg[] newArray(int size) {
            return new VideoCallPhotoMsg[size];
        }
    };
}
