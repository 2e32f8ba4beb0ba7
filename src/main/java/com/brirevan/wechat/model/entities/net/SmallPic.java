package com.brirevan.wechat.model.entities.net;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The small (thumbnail) picture of a photo message in cloud storage.
 */
public class SmallPic implements Parcelable, Serializable {

    private String key;
    private String downloadUrl;
    private long urlDeadline;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getUrlDeadline() {
        return urlDeadline;
    }

    public void setUrlDeadline(long urlDeadline) {
        this.urlDeadline = urlDeadline;
    }

    public SmallPic() {
    }

    protected SmallPic(Parcel in) {
        key = in.readString();
        downloadUrl = in.readString();
        urlDeadline = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(downloadUrl);
        dest.writeLong(urlDeadline);
    }

    public static final Creator<SmallPic> CREATOR = new Creator<SmallPic>() {
        @Override
        public SmallPic createFromParcel(Parcel in) {
            return new SmallPic(in);
        }

        @Override
        public SmallPic[] newArray(int size) {
            return new SmallPic[size];
        }
    };
}
