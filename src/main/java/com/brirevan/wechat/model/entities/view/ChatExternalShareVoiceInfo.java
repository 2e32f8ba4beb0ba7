/*
 * Carries the state of one shared voice recording, which may be split into pieces: a key, a
 * download URL, the whole file's path, the current piece's index and path, its size, whether it is
 * the last piece, upload failure, and the target chat and dialog. Every String getter maps null to
 * an empty string, but toString prints the raw fields. An unset field therefore reads as ""
 * through the getters and shows as null in the log text.
 */
package com.brirevan.wechat.model.entities.view;

public class ChatExternalShareVoiceInfo {

    private String key;
    private String downloadUrl;
    private String wholeFilePath;
    /**
     * A primitive int, so an index that was never set reads as 0, the same as a real first piece.
     */
    private int splitFileIndex;
    private String splitFilePath;
    /**
     * The size is kept as a String, which is why toString wraps it in quotes and getFileSize falls
     * back to "".
     */
    private String fileSize;
    private boolean isLast;
    private boolean uploadFail;
    private boolean mSingleChat;
    private Long mDialogId;

    // 录音是否切片的flag
    private boolean singleFile;

    public String getFileSize() {
        return null == fileSize ? "" : fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public int getSplitFileIndex() {
        return splitFileIndex;
    }

    public void setSplitFileIndex(int splitFileIndex) {
        this.splitFileIndex = splitFileIndex;
    }

    public String getKey() {
        return null == key ? "" : key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDownloadUrl() {
        return null == downloadUrl ? "" : downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getWholeFilePath() {
        return null == wholeFilePath ? "" : wholeFilePath;
    }

    public void setWholeFilePath(String wholeFilePath) {
        this.wholeFilePath = wholeFilePath;
    }

    public String getSplitFilePath() {
        return null == splitFilePath ? "" : splitFilePath;
    }

    public void setSplitFilePath(String splitFilePath) {
        this.splitFilePath = splitFilePath;
    }

    public boolean isLast() {
        return isLast;
    }

    /**
     * The field is isLast but the accessors are isLast()/setLast(), so bean-style tools see the
     * property as "last".
     */
    public void setLast(boolean last) {
        isLast = last;
    }

    public boolean isUploadFail() {
        return uploadFail;
    }

    public void setUploadFail(boolean uploadFail) {
        this.uploadFail = uploadFail;
    }

    /**
     * The accessor names drop the m prefix, so mSingleChat and mDialogId appear as singleChat and
     * dialogId to callers.
     */
    public void setSingleChat(boolean singleChat) {
        mSingleChat = singleChat;
    }

    public boolean isSingleChat() {
        return mSingleChat;
    }

    public void setDialogId(Long dialogId) {
        mDialogId = dialogId;
    }

    /**
     * Unlike the String getters here, this has no fallback and returns null when no dialog id was
     * set.
     */
    public Long getDialogId() {
        return mDialogId;
    }

    public boolean isSingleFile() {
        return singleFile;
    }

    public void setSingleFile(boolean singleFile) {
        this.singleFile = singleFile;
    }

    @Override
    public String toString() {
        // String fields are quoted and numbers and booleans are left bare. Because the left
        // operand is already a String, '}' + '}' appends the two characters as text rather than
        // adding their char codes as ints.
        return "{\"ChatExternalShareVoiceInfo\":{" +
                "\"key\":\"" + key +
                "\",\"downloadUrl\":\"" + downloadUrl +
                "\",\"wholeFilePath\":\"" + wholeFilePath +
                "\",\"splitFileIndex\":" + splitFileIndex +
                ",\"splitFilePath\":\"" + splitFilePath +
                "\",\"fileSize\":\"" + fileSize +
                "\",\"isLast\":" + isLast +
                ",\"uploadFail\":" + uploadFail +
                ",\"mSingleChat\":" + mSingleChat +
                ",\"mDialogId\":" + mDialogId +
                ",\"singleFile\":" + singleFile +
                '}' + '}';
    }
}
