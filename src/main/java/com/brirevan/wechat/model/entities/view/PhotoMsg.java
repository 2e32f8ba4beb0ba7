/*
 * Holds one photo chat message on top of the ChatMsg fields: where the image sits on the server
 * and on the device, its upload token and token deadline, its original and small-picture
 * descriptors, its MIME type, and whether the upload finished. String getters turn null into an
 * empty string, and the map getter turns null into a new empty map, so callers can read them
 * without null checks. writeToParcel and the Parcel constructor must keep the same field order,
 * with superclass fields first, because CREATOR rebuilds the object by reading the stream back in
 * exactly that sequence.
 */
package com.brirevan.wechat.model.entities.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirevan.wechat.model.entities.net.CloudFileResource;
import com.brirevan.wechat.model.entities.net.SmallPic;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 图片消息实体类
 * </p>
 *
 */
public class PhotoMsg extends ChatMsg implements Parcelable {
    private String type; //照片类型
    private String wangSuUrl;//图片（存在服务器）
    private String zone; //空间编号
    private String uploadToken; //图片上传凭证
    /**
     * Primitive long, so it reads 0 until a setter or the parcel constructor assigns it.
     */
    private long uploadTokenDeadLine; //凭证有效期
    /**
     * May stay null; the getter and writeToParcel both treat null as an empty map.
     */
    private Map<String, String> customParamMap; //其他参数

    private String localPhotoPath;//本地图片路径
    private String localSmallPhotoPath;//本地小图路径
    private CloudFileResource source;//原图信息
    private SmallPic smallPic;//小图信息
    private boolean uploadPhotoSuccess;//图片是否上传成功
    private String mimeType;//图片格式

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
        // The empty map returned for a null field is not stored, so entries put into it are lost;
        // use setCustomParamMap to attach a map.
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

    /**
     * Unlike the other string getters, this returns the raw field, which can be null.
     */
    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public String toString() {
        // Builds a JSON-like string from the raw fields, so unset strings print as null. The
        // ChatMsg output is nested under the key "super-PhotoMsg".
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
                ",\"mimeType\":" + mimeType +
                "}" +
                ",\"super-PhotoMsg\":" + super.toString() +
                "}";
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened form holds no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first because the Parcel constructor calls super(in) before reading
        // anything of its own.
        super.writeToParcel(dest, flags);
        dest.writeString(this.type);
        dest.writeString(this.wangSuUrl);
        dest.writeString(this.zone);
        dest.writeString(this.uploadToken);
        dest.writeLong(this.uploadTokenDeadLine);
        // The entry count is written ahead of the pairs so the reader knows how many to read. For
        // example, {a=1, b=2} writes 2, "a", "1", "b", "2". A null map writes 0 and comes back as
        // an empty map, not null.
        dest.writeInt(this.getCustomParamMap().size());
        for (Map.Entry<String, String> entry : this.getCustomParamMap().entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeString(this.localPhotoPath);
        dest.writeString(this.localSmallPhotoPath);
        // writeParcelable records the concrete class with the object, so the reader must supply a
        // class loader. A null source round-trips as null.
        dest.writeParcelable(this.source, flags);
        // SmallPic goes through Java serialization rather than Parcelable, so the reader must cast
        // the result back.
        dest.writeSerializable(this.smallPic);
        // Parcel has no boolean writer here, so the flag travels as one byte, 1 or 0.
        dest.writeByte(this.uploadPhotoSuccess ? (byte) 1 : (byte) 0);
        // Written last, so it must also be read last in the constructor.
        dest.writeString(mimeType);
    }

    public PhotoMsg() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any reorder or added field must
     * change both methods together.
     */
    protected PhotoMsg(Parcel in) {
        super(in);
        this.type = in.readString();
        this.wangSuUrl = in.readString();
        this.zone = in.readString();
        this.uploadToken = in.readString();
        this.uploadTokenDeadLine = in.readLong();
        int customParamMapSize = in.readInt();
        // Sized from the stored count to avoid rehashing while the pairs are read.
        this.customParamMap = new HashMap<>(customParamMapSize);
        for (int i = 0; i < customParamMapSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.customParamMap.put(key, value);
        }
        this.localPhotoPath = in.readString();
        this.localSmallPhotoPath = in.readString();
        // The CloudFileResource class loader is passed so the recorded class can be found and
        // instantiated.
        this.source = in.readParcelable(CloudFileResource.class.getClassLoader());
        this.smallPic = (SmallPic) in.readSerializable();
        // Any nonzero byte counts as true, matching the 1 written for true.
        this.uploadPhotoSuccess = in.readByte() != 0;
        this.mimeType = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild PhotoMsg instances and to allocate typed
     * arrays of them.
     */
    public static final Creator<PhotoMsg> CREATOR = new Creator<PhotoMsg>() {
        @Override
        public PhotoMsg createFromParcel(Parcel source) {
            return new PhotoMsg(source);
        }

        @Override
        public PhotoMsg[] newArray(int size) {
            return new PhotoMsg[size];
        }
    };
}
