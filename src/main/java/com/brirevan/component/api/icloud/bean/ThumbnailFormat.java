package com.brirevan.component.api.icloud.bean;

import java.util.List;

/**
 * 上传图片时申请令牌的参数：原图与缩略图格式、会话
 */
public class ThumbnailFormat {

    private String format;
    private String smallPicFormat;
    private String md5;
    private int dialogType;
    private List<Long> dialogIds;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getSmallPicFormat() {
        return smallPicFormat;
    }

    public void setSmallPicFormat(String smallPicFormat) {
        this.smallPicFormat = smallPicFormat;
    }

    public String getMd5() {
        return md5;
    }

    /** MD5 of the thumbnail file being uploaded. */
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public List<Long> getDialogIds() {
        return dialogIds;
    }

    public void setDialogIds(List<Long> dialogIds) {
        this.dialogIds = dialogIds;
    }

    @Override
    public String toString() {
        return "ThumbnailFormat{" +
                "format=" + format +
                ", smallPicFormat=" + smallPicFormat +
                ", dialogType=" + dialogType +
                ", dialogIds=" + dialogIds +
                '}';
    }
}
