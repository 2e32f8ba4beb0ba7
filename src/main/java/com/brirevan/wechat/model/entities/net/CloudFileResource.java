package com.brirevan.wechat.model.entities.net;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file in cloud storage: its key, download address and the address's deadline, and for pictures the size.
 */
public class CloudFileResource implements Parcelable {

    private String key;
    private String downloadUrl;
    private long urlDeadline;
    private int width;
    private int height;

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

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public CloudFileResource() {
    }

    protected CloudFileResource(Parcel in) {
        key = in.readString();
        downloadUrl = in.readString();
        urlDeadline = in.readLong();
        width = in.readInt();
        height = in.readInt();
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
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<CloudFileResource> CREATOR = new Creator<CloudFileResource>() {
        @Override
        public CloudFileResource createFromParcel(Parcel in) {
            return new CloudFileResource(in);
        }

        @Override
        public CloudFileResource[] newArray(int size) {
            return new CloudFileResource[size];
        }
    };
}
