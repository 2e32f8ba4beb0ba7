/*
 * Parcelable holder of push connection state: server domain, ip and port, the registration id and
 * token, and two int status fields. The constants give status codes for TCP connection events (100
 * to 103) and for login and register outcomes (5 to 7). writeToParcel and the Parcel constructor
 * must handle the seven fields in exactly the same order, and CREATOR uses that constructor to
 * rebuild instances from a Parcel.
 */
package com.brirevan.im.core.common.status;

import android.os.Parcel;
import android.os.Parcelable;

public class PushInfo implements Parcelable{
    // tcp开始连接
    public static final int TCP_CONN_START = 100;
    // tcp连接失败
    public static final int TCP_CONN_FAILED = 101;
    // tcp连接成功
    public static final int TCP_CONN_SUCCESS = 102;
	// tcp连接断开
	public static final int TCP_CONN_DISCONNECTED = 103;
    // 上线失败
    public static final int PUSH_STATUS_LOGIN_FAILED = 5;
    // 上线成功
    public static final int PUSH_STATUS_LOGIN_SUCCESS = 6;
    // 注册成功
    public static final int PUSH_STATUS_REGISTER_SUCCESS = 7;

    // 默认初始化值
    public static final PushInfo EMPTY = new PushInfo();

    private String domain;
    private String ip;
    private int port;

	/**
	 * PushResponseHandler reads registId from this object to build push acks.
	 */
	private long registId;
    private String registToken;
    /**
     * The setters check neither status field, so any int can be stored, including values outside
     * the constants above.
     */
    private int pushStatus;
    private int uplineState;

    public static final Creator<PushInfo> CREATOR = new Creator<PushInfo>() {
        @Override
        public PushInfo createFromParcel(Parcel source) {
            return new PushInfo(source);
        }

        @Override
        public PushInfo[] newArray(int size) {
            return new PushInfo[size];
        }
    };

	/**
	 * Reads must follow writeToParcel's order exactly; reading the long or an int at a different
	 * position would shift every later field.
	 */
	protected PushInfo(Parcel in) {
		domain = in.readString();
		ip = in.readString();
		port = in.readInt();
        registId = in.readLong();
        registToken = in.readString();
		pushStatus = in.readInt();
		uplineState = in.readInt();
	}

    /**
     * All strings start as null and all numbers as 0, which is also the state EMPTY holds.
     */
    public PushInfo() {
    }

    public long getRegistId() {
		return registId;
	}

	public void setRegistId(long registId) {
		this.registId = registId;
	}

    public String getRegistToken() {
        return registToken;
    }

    public void setRegistToken(String registToken) {
        this.registToken = registToken;
    }

    public int getPushStatus() {
        return pushStatus;
    }

    public void setPushStatus(int pushStatus) {
        this.pushStatus = pushStatus;
    }

	public int getUplineState() {
		return uplineState;
	}

	public void setUplineState(int uplineState) {
		this.uplineState = uplineState;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

    @Override
    public int describeContents() {
        // 0 means that none of the written fields are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field has to be added both here and in PushInfo(Parcel), at the same position in
        // each.
        dest.writeString(domain);
        dest.writeString(ip);
        dest.writeInt(port);
        dest.writeLong(registId);
        dest.writeString(registToken);
        dest.writeInt(pushStatus);
        dest.writeInt(uplineState);
    }

	@Override
    public String toString() {
        return "PushInfo{" +
                "domain='" + domain + '\'' +
				", ip='" + ip + '\'' +
				", port=" + port +
                ", registId=" + registId +
                ", registToken='" + registToken + '\'' +
                ", pushStatus=" + pushStatus +
                ", uplineState=" + uplineState +
                '}';
    }
}
