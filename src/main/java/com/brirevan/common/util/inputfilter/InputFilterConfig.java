/*
 * Holds the settings an input filter reads. These are separate length limits for Chinese
 * characters and for all other characters, each counted in bytes or in characters, plus a pattern
 * of disallowed characters and flags for keeping disallowed characters and over-length text. Both
 * constructors start from initDefault, and both static factories build on the no-arg constructor,
 * setting the two counting modes together. Instances are plain mutable holders, and clone gives
 * callers an independent copy to adjust.
 */
package com.brirevan.common.util.inputfilter;

/**
 * 输入过滤器配置类
 *
 */
public class InputFilterConfig implements Cloneable {
    /**
     * 按照byte计算长度
     */
    public static final int FILTER_TYPE_BYTE = 0;
    /**
     * 按字符计算长度，即一个汉字或者英文都算一个字符
     */
    public static final int FILTER_TYPE_CHAR = 1;
    /**
     * 名字过滤正则
     * 允许数字/英文字符/汉字/泰文/空白
     */
    public static final String REG_EX_NAME_NEW = "[^0-9a-zA-Z\u4E00-\u9FA5\u0E00-\u0E7F\\s*]+";

    //除了汉字，其它字符长度的计算类型
    private int otherFilterType;
    //除了汉字，其它字符的输入长度限制
    private int otherLimit;
    //汉字长度的计算类型
    private int zhFilterType;
    //汉字长度限制
    private int zhLimit;
    // 是否限制长度，默认true
    private boolean isLimitLength;
    //正则表达式，默认匹配汉字、字母、数字、泰文和空白以外的字符
    private String regEx;
    //不合法的字符是否保留，默认保留
    private boolean isKeepInvalidChar;
    //是否在超过最大长度时，依旧保留最大长度字符，默认不保留
    private boolean isKeepInsideLengthChar;

    /**
     * initDefault sets neither limit, so zhLimit and otherLimit both start at 0 until set.
     */
    public InputFilterConfig() {
        initDefault();
    }

    /**
     * Only the limits differ from the no-arg form. Both counting modes stay FILTER_TYPE_CHAR from
     * initDefault.
     */
    public InputFilterConfig(int zhLimit, int otherLimit) {
        initDefault();
        this.zhLimit = zhLimit;
        this.otherLimit = otherLimit;
    }

    private void initDefault() {
        // Inside the brackets of REG_EX_NAME_NEW the asterisk is literal. Matches are therefore
        // runs of characters other than digits, ASCII letters, U+4E00 to U+9FA5, U+0E00 to U+0E7F,
        // whitespace and '*'.
        regEx = REG_EX_NAME_NEW;
        isKeepInvalidChar = true;
        isLimitLength = true;
        zhFilterType = FILTER_TYPE_CHAR;
        otherFilterType = FILTER_TYPE_CHAR;
        isKeepInsideLengthChar = false;
    }

    public int getZhFilterType() {
        return zhFilterType;
    }

    public void setZhFilterType(int zhFilterType) {
        this.zhFilterType = zhFilterType;
    }

    public int getOtherFilterType() {
        return otherFilterType;
    }

    public void setOtherFilterType(int otherFilterType) {
        this.otherFilterType = otherFilterType;
    }

    public int getZhLimit() {
        return zhLimit;
    }

    public void setZhLimit(int zhLimit) {
        this.zhLimit = zhLimit;
    }

    public int getOtherLimit() {
        return otherLimit;
    }

    public void setOtherLimit(int otherLimit) {
        this.otherLimit = otherLimit;
    }

    public boolean isKeepInvalidChar() {
        return isKeepInvalidChar;
    }

    public void setKeepInvalidChar(boolean keepInvalidChar) {
        isKeepInvalidChar = keepInvalidChar;
    }

    public boolean isKeepInsideLengthChar() {
        return isKeepInsideLengthChar;
    }

    public void setKeepInsideLengthChar(boolean keepInsideLengthChar) {
        isKeepInsideLengthChar = keepInsideLengthChar;
    }

    public String getRegEx() {
        return regEx;
    }

    public void setRegEx(String regEx) {
        this.regEx = regEx;
    }

    /**
     * Always true, since initDefault sets it and the setter below leaves the field untouched.
     */
    public boolean isLimitLength() {
        return isLimitLength;
    }

    // 长度限制始终开启，该设置不生效
    public void setLimitLength(boolean limitLength) {
    }

    @Override
    protected InputFilterConfig clone() throws CloneNotSupportedException {
        // super.clone copies every field. All of them are primitives or an immutable String, so
        // changes to the copy never reach the original.
        return (InputFilterConfig) super.clone();
    }

    /**
     * 按字符类型的长度过滤器
     *
     * @param zhLimit    输入汉字的长度
     * @param otherLimit 输入其它字符（非汉字）的长度
     * @return 长度过滤器
     */
    public static InputFilterConfig getCharLimitInstance(int zhLimit, int otherLimit) {
        // Starts from the no-arg defaults, so the pattern and both keep flags keep their default
        // values. Only the modes and limits are set.
        InputFilterConfig config = new InputFilterConfig();
        config.setZhFilterType(InputFilterConfig.FILTER_TYPE_CHAR);
        config.setZhLimit(zhLimit);
        config.setOtherFilterType(InputFilterConfig.FILTER_TYPE_CHAR);
        config.setOtherLimit(otherLimit);
        return config;
    }

    /**
     * 按byte长度过滤器，默认是按字符类型的过滤器。
     *
     * @param zhLimit    输入汉字的长度，按byte算
     * @param otherLimit 输入其它字符（非汉字）的长度，按byte算
     * @return 长度过滤器
     */
    public static InputFilterConfig getByteLimitInstance(int zhLimit, int otherLimit) {
        // Same as getCharLimitInstance except that both modes are FILTER_TYPE_BYTE, so a limit of
        // 10 counts bytes rather than characters.
        InputFilterConfig config = new InputFilterConfig();
        config.setZhFilterType(InputFilterConfig.FILTER_TYPE_BYTE);
        config.setZhLimit(zhLimit);
        config.setOtherFilterType(InputFilterConfig.FILTER_TYPE_BYTE);
        config.setOtherLimit(otherLimit);
        return config;
    }

    @Override
    public String toString() {
        // Produces JSON-shaped text nested under an InputFilterConfig key. The pattern is placed
        // between quotes as it is.
        return "{" +
                "\"InputFilterConfig\":{" +
                "\"zhFilterType\":" + zhFilterType +
                ",\"otherFilterType\":" + otherFilterType +
                ",\"zhLimit\":" + zhLimit +
                ",\"otherLimit\":" + otherLimit +
                ",\"isLimitLength\":" + isLimitLength +
                ",\"isKeepInvalidChar\":" + isKeepInvalidChar +
                ",\"regEx\":\"" + regEx + '\"' +
                '}' +
                '}';
    }


}
