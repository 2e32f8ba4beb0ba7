/*
 * Holds a video chat message on top of ChatMsg: server location and zone, three CloudFileResource
 * descriptors (source, icon, transfer), extra parameters, local video and cover paths, separate
 * upload flags and tokens for video and cover, a download flag, a length and a video type. String
 * getters return an empty string for null, the map getter returns an empty map for null, and
 * getVideoType returns 0 for null. writeToParcel and the Parcel constructor use one shared field
 * order, superclass fields first, which CREATOR relies on to rebuild the message.
 */
package com.brirevan.wechat.model.entities.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirevan.wechat.model.entities.net.CloudFileResource;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 视频消息实体类
 * </p>
 */
public class VideoMsg extends ChatMsg implements Parcelable {
    private String type;//视频类型
    private String wangSuUrl;//视频（存在服务器）
    private String zone; //空间编号
    private CloudFileResource source;//原视频信息
    private CloudFileResource icon;//小图信息
    private CloudFileResource transfer;//中转图信息
    private Map<String, String> customParamMap; //其他参数

    private String localVideoPath;//本地视频路径
    private String localCoverPath;//本地封面路径
    /**
     * The video and its cover carry separate upload flags and tokens, so each can be tracked on
     * its own.
     */
    private boolean videoHadUpload;//视频是否上传成功
    private boolean coverHadUpload;//封面是否上传成功

    private String uploadVideoToken;//上传视频token
    private String uploadCoverToken;//上传封面token

    private boolean videoHadDownload;//视频是否下载成功
    /**
     * Primitive long, so it is 0 until assigned.
     */
    private long videoLength;//视频长度

    /**
     * Boxed, so it can be null; getVideoType reports null as 0.
     */
    private Integer videoType;//视频类型，未设置时为0

    public VideoMsg() {
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWangSuUrl() {
        return wangSuUrl== null ? "" : wangSuUrl;
    }

    public void setWangSuUrl(String wangSuUrl) {
        this.wangSuUrl = wangSuUrl;
    }

    public String getZone() {
        return zone== null ? "" : zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public CloudFileResource getSource() {
        return source;
    }

    public void setSource(CloudFileResource source) {
        this.source = source;
    }

    public CloudFileResource getIcon() {
        return icon;
    }

    public void setIcon(CloudFileResource icon) {
        this.icon = icon;
    }

    public CloudFileResource getTransfer() {
        return transfer;
    }

    public void setTransfer(CloudFileResource transfer) {
        this.transfer = transfer;
    }

    public Map<String, String> getCustomParamMap() {
        // The new empty map for a null field is not stored, so entries added to it are lost unless
        // set through setCustomParamMap.
        return customParamMap != null ? customParamMap : new HashMap<String, String>();
    }

    public void setCustomParamMap(Map<String, String> customParamMap) {
        this.customParamMap = customParamMap;
    }

    public String getLocalVideoPath() {
        return localVideoPath== null ? "" : localVideoPath;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    public String getLocalCoverPath() {
        return localCoverPath == null ? "" : localCoverPath;
    }

    public void setLocalCoverPath(String localCoverPath) {
        this.localCoverPath = localCoverPath;
    }

    public boolean isVideoHadUpload() {
        return videoHadUpload;
    }

    public void setVideoHadUpload(boolean videoHadUpload) {
        this.videoHadUpload = videoHadUpload;
    }

    public boolean isCoverHadUpload() {
        return coverHadUpload;
    }

    public void setCoverHadUpload(boolean coverHadUpload) {
        this.coverHadUpload = coverHadUpload;
    }

    public String getUploadVideoToken() {
        return uploadVideoToken == null ? "" : uploadVideoToken;
    }

    public void setUploadVideoToken(String uploadVideoToken) {
        this.uploadVideoToken = uploadVideoToken;
    }

    public String getUploadCoverToken() {
        return uploadCoverToken == null ? "" : uploadCoverToken;
    }

    public void setUploadCoverToken(String uploadCoverToken) {
        this.uploadCoverToken = uploadCoverToken;
    }

    public boolean isVideoHadDownload() {
        return videoHadDownload;
    }

    public void setVideoHadDownload(boolean videoHadDownload) {
        this.videoHadDownload = videoHadDownload;
    }

    public long getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public int getVideoType() {
        // Unboxes safely: a null field returns 0 instead of throwing on unboxing.
        return videoType == null ? 0 : videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields must lead, matching super(in) at the top of the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.type);
        dest.writeString(this.wangSuUrl);
        dest.writeString(this.zone);
        // The three descriptors are written as source, icon, transfer, and the constructor reads
        // them back in that same order. Each may be null.
        dest.writeParcelable(this.source, flags);
        dest.writeParcelable(this.icon, flags);
        dest.writeParcelable(this.transfer, flags);
        // Count, then key and value pairs. For example, {k=v} writes 1, "k", "v". A null map
        // writes 0 and reads back as an empty map.
        dest.writeInt(this.getCustomParamMap().size());
        for (Map.Entry<String, String> entry : this.getCustomParamMap().entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeString(this.localVideoPath);
        dest.writeString(this.localCoverPath);
        // Each boolean becomes one byte, 1 or 0. The two upload flags come before the two tokens,
        // as in the reader.
        dest.writeByte(this.videoHadUpload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.coverHadUpload ? (byte) 1 : (byte) 0);
        dest.writeString(this.uploadVideoToken);
        dest.writeString(this.uploadCoverToken);
        dest.writeByte(this.videoHadDownload ? (byte) 1 : (byte) 0);
        dest.writeLong(this.videoLength);
        // Goes through the getter, so a null videoType is written as 0 and reads back as 0 rather
        // than null.
        dest.writeInt(this.getVideoType());
    }

    /**
     * Reads every field in the exact order writeToParcel wrote it; reordering either side shifts
     * all later reads.
     */
    protected VideoMsg(Parcel in) {
        super(in);
        this.type = in.readString();
        this.wangSuUrl = in.readString();
        this.zone = in.readString();
        this.source = in.readParcelable(CloudFileResource.class.getClassLoader());
        this.icon = in.readParcelable(CloudFileResource.class.getClassLoader());
        this.transfer = in.readParcelable(CloudFileResource.class.getClassLoader());
        int customParamMapSize = in.readInt();
        // Capacity taken from the stored count, so a 0 count still gives a non-null empty map.
        this.customParamMap = new HashMap<>(customParamMapSize);
        for (int i = 0; i < customParamMapSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.customParamMap.put(key, value);
        }
        this.localVideoPath = in.readString();
        this.localCoverPath = in.readString();
        this.videoHadUpload = in.readByte() != 0;
        this.coverHadUpload = in.readByte() != 0;
        this.uploadVideoToken = in.readString();
        this.uploadCoverToken = in.readString();
        this.videoHadDownload = in.readByte() != 0;
        this.videoLength = in.readLong();
        // The int read here is auto-boxed, so after a round trip the field is never null.
        this.videoType = in.readInt();
    }

    /**
     * Android looks up this static field to rebuild VideoMsg objects and allocate typed arrays of
     * them.
     */
    public static final Creator<VideoMsg> CREATOR = new Creator<VideoMsg>() {
        @Override
        public VideoMsg createFromParcel(Parcel source) {
            return new VideoMsg(source);
        }

        @Override
        public VideoMsg[] newArray(int size) {
            return new VideoMsg[size];
        }
    };

    @Override
    public String toString() {
        // videoType and the token deadline-free fields are printed as raw values, and videoType
        // itself is not included. The ChatMsg output appears under "super-VideoMsg".
        return "{" +
                "\"VideoMsg\":{" +
                "\"type\":\"" + type + "\"" +
                ",\"wangSuUrl\":\"" + wangSuUrl + "\"" +
                ",\"zone\":\"" + zone + "\"" +
                ",\"source\":" + source +
                ",\"icon\":" + icon +
                ",\"transfer\":" + transfer +
                ",\"customParamMap\":" + customParamMap +
                ",\"localVideoPath\":\"" + localVideoPath + "\"" +
                ",\"localCoverPath\":\"" + localCoverPath + "\"" +
                ",\"videoHadUpload\":" + videoHadUpload +
                ",\"coverHadUpload\":" + coverHadUpload +
                ",\"uploadVideoToken\":\"" + uploadVideoToken + "\"" +
                ",\"uploadCoverToken\":\"" + uploadCoverToken + "\"" +
                ",\"videoHadDownload\":" + videoHadDownload +
                ",\"videoLength\":" + videoLength +
                "}" +
                ",\"super-VideoMsg\":" + super.toString() +
                "}";
    }
}
