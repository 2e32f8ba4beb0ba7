/*
 * Holds a voice chat message in its stored form. It extends ChatMessage with the audio key and
 * duration, remote and local locations, grouping and sharing details, file details and several
 * sets of coordinates. Almost every member is a plain accessor. The one computed result is
 * getCompleteLocalPath, which turns localUrl together with localRelativeDirIdentity into a usable
 * file path. toJSON hands the whole object to JsonUtil, while toString builds JSON-style text of
 * the voice fields by hand and appends the parent's toString.
 */
package com.brirevan.wechat.model.entities.view;

import android.content.Context;

import com.brirevan.data.phone.file.DirProvider;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.watch.util.JsonUtil;

public class VoiceMessage extends ChatMessage {
    private String  key;
    private int     time;// 语音时间
    private String  remoteUrl;
    private String  localUrl;// 以 "/" 开头时为绝对路径,否则为相对于语音目录的路径
    private String  groupId;
    private int     lastIndex;
    private long    deadline;
    private int     voiceType; // 语音类型 0-普通语音 1-变声语音
    private int     audioType;
    private int     shareType;
    /**
     * 本地相对目录 {@link DirProvider} 的标识
     */
    private int localRelativeDirIdentity;
    private String fileName;
    private String fileSize;
    private int encodeType;
    private int fileCount;
    private long shareVoiceWholeDuration;
    private String audioSourcePath;
    /**
     * Three separate coordinate sets (gd-prefixed, baidu-prefixed and unprefixed) each carry their
     * own radius; nothing in this class converts between them or picks one, so callers read
     * whichever set they need.
     */
    private double gdLatitude;
    private double gdLongitude;
    private int gdRadius;
    private double baiduLatidute;
    private double baiduLongtidute;
    private int baiduRadius;
    private double latitude;
    private double longitude;
    private int radius;
    private String watchLocation;

    public int getEncodeType() {
        return encodeType;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public int getLocalRelativeDirIdentity() {
        return localRelativeDirIdentity;
    }

    /**
     * Only used when localUrl is relative: getCompleteLocalPath ignores it for an absolute path
     * and otherwise looks it up through DirProvider.findByIdentity.
     */
    public void setLocalRelativeDirIdentity(int localRelativeDirIdentity) {
        this.localRelativeDirIdentity = localRelativeDirIdentity;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    /**
     * Accepts either an absolute path or one relative to the voice directory; a relative value
     * needs a matching localRelativeDirIdentity, or getCompleteLocalPath yields null.
     */
    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    /**
     * 直接获取完整路径功能的方法
     */
    public String getCompleteLocalPath(Context context){
        // Resolves the stored location in two cases: an absolute localUrl comes back unchanged,
        // and a relative one is joined to the voice directory chosen by localRelativeDirIdentity.
        String lUrl = getLocalUrl();
        // No local file recorded yet, so there is nothing to resolve and callers receive null.
        if(lUrl == null){
            return null;
        }

        // Example: a value such as "/storage/v1.amr" starts with a slash and is returned as is,
        // with no directory lookup.
        if(lUrl.startsWith("/")){
            return lUrl;
        } else {
            // For a relative value such as "v1.amr", the directory comes from the stored identity;
            // when findByIdentity returns null, the method returns null instead of guessing a
            // directory.
            DirProvider dirProvider = DirProvider.findByIdentity(getLocalRelativeDirIdentity());
            if(dirProvider == null){
                return null;
            }
            // Plain concatenation with no separator inserted: if getWeiChatVoiceDir returns D, the
            // result is exactly D followed by "v1.amr".
            return PhoneFolderManager.getWeiChatVoiceDir(dirProvider) + lUrl;
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    public String getFileName() {
        // Never returns null: an unset fileName reads as an empty string, though toString reads
        // the field directly and prints null.
        return fileName == null ? "" : fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        // Same empty-string rule as getFileName for an unset fileSize.
        return fileSize == null ? "" : fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }


    public double getGdLatitude() {
        return gdLatitude;
    }

    public void setGdLatitude(double gdLatitude) {
        this.gdLatitude = gdLatitude;
    }

    public double getGdLongitude() {
        return gdLongitude;
    }

    public void setGdLongitude(double gdLongitude) {
        this.gdLongitude = gdLongitude;
    }

    public int getGdRadius() {
        return gdRadius;
    }

    public void setGdRadius(int gdRadius) {
        this.gdRadius = gdRadius;
    }

    public double getBaiduLatidute() {
        return baiduLatidute;
    }

    public void setBaiduLatidute(double baiduLatidute) {
        this.baiduLatidute = baiduLatidute;
    }

    public double getBaiduLongtidute() {
        return baiduLongtidute;
    }

    public void setBaiduLongtidute(double baiduLongtidute) {
        this.baiduLongtidute = baiduLongtidute;
    }

    public int getBaiduRadius() {
        return baiduRadius;
    }

    public void setBaiduRadius(int baiduRadius) {
        this.baiduRadius = baiduRadius;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public String getWatchLocation() {
        return watchLocation;
    }

    public void setWatchLocation(String watchLocation) {
        this.watchLocation = watchLocation;
    }

    @Override
    public String toJSON() {
        // The output follows JsonUtil's serialisation rules and does not depend on toString.
        return JsonUtil.toJSON(this);
    }

    @Override
    public String toString() {
        // Debug text in JSON shape. String fields are wrapped in quotes, so an unset one prints as
        // "null". Only the fields listed here appear; the coordinate fields, watchLocation and
        // localRelativeDirIdentity are not part of this text. The parent's toString is nested
        // under super-VoiceMessage.
        return "{\"VoiceMessage\":{\"key\":\"" + key + "\",\"time\":" + time + ",\"remoteUrl\":\"" + remoteUrl + "\""
                + ",\"localUrl\":\"" + localUrl + "\",\"groupId\":\"" + groupId + "\",\"lastIndex\":" + lastIndex
                + ",\"deadline\":" + deadline + ",\"voiceType\":" + voiceType + ",\"audioType\":" + audioType
                + ",\"shareType\":" + shareType + ",\"fileName\":\"" + fileName + "\",\"fileSize\":\"" + fileSize
                + "\",\"encodeType\":" + encodeType + ",\"fileCount\":" + fileCount
                + ",\"shareVoiceWholeDuration\":" + shareVoiceWholeDuration + ",\"audioSourcePath\":\""
                + audioSourcePath + "\"},\"super-VoiceMessage\":" + super.toString() + "}";
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getShareType() {
        return shareType;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setShareVoiceWholeDuration(long shareVoiceWholeDuration) {
        this.shareVoiceWholeDuration = shareVoiceWholeDuration;
    }

    public long getShareVoiceWholeDuration() {
        return shareVoiceWholeDuration;
    }

    public void setAudioSourcePath(String audioSourcePath) {
        this.audioSourcePath = audioSourcePath;
    }

    public String getAudioSourcePath() {
        return audioSourcePath;
    }
}
