/*
 * Stores one emoji chat message on top of the fields inherited from ChatMsg: a code, a file path
 * and a full address, a description, a package name, two format flags, a type and an extended
 * type, an optional source detail and an app path. Every String getter turns a stored null into an
 * empty string, and the int fields read as 0 until set, so callers reading text need no null
 * checks. toString turns the same state, together with the inherited part, into a JSON-like string
 * for logging.
 */
package com.brirevan.wechat.model.entities.view;

/**
 * 表情消息的信息
 *
 */
public class EmojiMsg extends ChatMsg {

    private String code;

    private String url;

    private String desc;

    private String packageName;

    private int deviceFormat;

    private int watchFormat;

    /**
     * 表情类型
     */
    private int emojiType;

    private String wholeUrl;

    /**
     * Optional nested detail. Its getter returns the field as stored, so unlike the String getters
     * it can return null.
     */
    private EmojiSourceDetail emojiSource;

    private int extendType;

    private String appPath;

    /**
     * Returns an empty string instead of null, like every other String getter in this class.
     */
    public String getAppPath() {
        return null == appPath ? "" : appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    /**
     * @return emojiSource
     */
    public EmojiSourceDetail getEmojiSource() {
        return emojiSource;
    }

    /**
     * @param emojiSource emojiSource
     */
    public void setEmojiSource(EmojiSourceDetail emojiSource) {
        this.emojiSource = emojiSource;
    }

    /**
     *
     * @return code标识
     */
    public String getCode() {
        return code == null ? "" : code;
    }

    /**
     *
     * @param code code标识
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     *
     * @return 该表情文件路径
     */
    public String getUrl() {
        return url == null ? "" : url;
    }

    /**
     *
     * @param url 该表情文件路径
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     *
     * @return 表情的描述
     */
    public String getDesc() {
        return desc == null ? "" : desc;
    }

    /**
     *
     * @param desc 表情的描述
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     *
     * @return 对应的表情包名称
     */
    public String getPackageName() {
        return packageName == null ? "" : packageName;
    }

    /**
     *
     * @param packageName 对应的表情包名称
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     *
     * @return 手机控制标识
     */
    public int getDeviceFormat() {
        return deviceFormat;
    }

    /**
     *
     * @param deviceFormat 手机控制标识
     */
    public void setDeviceFormat(int deviceFormat) {
        this.deviceFormat = deviceFormat;
    }

    /**
     *
     * @return 手表控制标识
     */
    public int getWatchFormat() {
        return watchFormat;
    }

    /**
     *
     * @param watchFormat 手表控制标识
     */
    public void setWatchFormat(int watchFormat) {
        this.watchFormat = watchFormat;
    }

    /**
     *
     * @return 表情类型
     */
    public int getEmojiType() {
        return emojiType;
    }

    /**
     *
     * @param emojiType 表情类型
     */
    public void setEmojiType(int emojiType) {
        this.emojiType = emojiType;
    }

    /**
     * @return 表情完整地址
     */
    public String getWholeUrl() {
        return wholeUrl == null ? "" : wholeUrl;
    }

    /**
     * @param wholeUrl 表情完整地址
     */
    public void setWholeUrl(String wholeUrl) {
        this.wholeUrl = wholeUrl;
    }

    /**
     * @return 表情扩展类型
     */
    public int getExtendType() {
        return extendType;
    }

    /**
     * @param extendType 表情扩展类型
     */
    public void setExtendType(int extendType) {
        this.extendType = extendType;
    }

    @Override
    public String toString() {
        // Builds from the raw fields rather than the getters, so an unset String prints as null,
        // not as empty, and appPath is not included. emojiSource is inserted through its own
        // toString. The inherited state goes under the key "super-EmojiMsg", giving a shape like
        // {"EmojiMsg":{...},"super-EmojiMsg":...}.
        return "{\"EmojiMsg\":"
                + "{\"code\":\""
                + code
                + '\"'
                + ",\"url\":\""
                + url
                + '\"'
                + ",\"desc\":\""
                + desc
                + '\"'
                + ",\"packageName\":\""
                + packageName
                + '\"'
                + ",\"deviceFormat\":"
                + deviceFormat
                + ",\"watchFormat\":"
                + watchFormat
                + ",\"emojiType\":"
                + emojiType
                + ",\"wholeUrl\":\""
                + wholeUrl
                + '\"'
                + ",\"extendType\":"
                + extendType
                + ",\"emojiSource\":"
                + emojiSource
                + "},\"super-EmojiMsg\":"
                + super.toString() + "}";
    }

}
