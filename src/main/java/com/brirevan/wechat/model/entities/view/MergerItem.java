/*
 * Stores one watch entry: its id, name, number, icon address and bind type, select and support
 * flags, whether it can be cancelled, a local head image path, and two string resource ids for
 * hint texts. setPath derives the path from watchId by checking the disk, so watchId must be set
 * before setPath is called. Every getter returns its value as stored, null included.
 */
package com.brirevan.wechat.model.entities.view;

import androidx.annotation.StringRes;

import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.watch.util.JsonUtil;

import java.io.File;

/**
 * 待合并的手表信息
 *
 */
public class MergerItem {
    private final static String TAG = "MergerItem";

    private String watchId;
    private String name;
    private String number;
    /** 头像url */
    private String customIcon;

    private int bindType;

    /**
     * Starts unselected and unsupported, while canCancel starts as true.
     */
    private boolean select = false;
    private boolean support = false;
    private boolean canCancel = true;

    private String path;

    /**
     * Android string resource id. It is 0 until set, and 0 is not a valid resource id.
     */
    private @StringRes
    int hintTvText;

    private @StringRes
    int hintToastText;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCustomIcon() {
        return customIcon;
    }

    public void setCustomIcon(String customIcon) {
        this.customIcon = customIcon;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    /**
     * There is no value setter for path. It is filled only by setPath, and it is null until
     * setPath runs or when no head image file exists.
     */
    public String getPath() {
        return path;
    }

    @StringRes
    public int getHintTvText() {
        return hintTvText;
    }

    public void setHintTvText(@StringRes int hintTvText) {
        this.hintTvText = hintTvText;
    }

    @StringRes
    public int getHintToastText() {
        return hintToastText;
    }

    public void setHintToastText(@StringRes int hintToastText) {
        this.hintToastText = hintToastText;
    }

    /**
     * Asks PhoneFolderManager for the head image location of the current watchId. It keeps that
     * location only if a regular file exists there; a missing file, or a directory at that
     * location, leaves path null.
     */
    public void setPath() {
        String path = PhoneFolderManager.getHeadImagePath(watchId);

        File file = new File(path);
        if (file.exists() && file.isFile()) {
            this.path = path;
        } else {
            this.path = null;
        }

    }

    public String toJSON() {
        return JsonUtil.toJSON(this);
    }

    /**
     * path is printed without quotes, unlike the other String fields, and the two hint resource
     * ids are not included.
     */
    @Override
    public String toString() {
        return "{\"MergerItem\":"
                + "{\"watchId\":\""
                + watchId
                + '\"'
                + ",\"name\":\""
                + name
                + '\"'
                + ",\"number\":\""
                + number
                + '\"'
                + ",\"customIcon\":\""
                + customIcon
                + '\"'
                + ",\"bindType\":"
                + bindType
                + ",\"select\":"
                + select
                + ",\"support\":"
                + support
                + ",\"canCancel\":"
                + canCancel
                + ",\"path\":"
                + path
                + "}}";
    }
}
