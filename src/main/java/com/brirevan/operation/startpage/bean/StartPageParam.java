/*
 * Carries the settings of one start-page advertisement as a serializable bean: display window,
 * image and version, jump targets and report URLs, plus a list of further entries of the same
 * type, so one instance can hold a batch of ads. Every accessor reads or writes its field directly
 * with no checks or conversion, and toString renders the whole tree for logging.
 */
package com.brirevan.operation.startpage.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 开机启动页广告参数类
 */

public class StartPageParam implements Serializable {

    /**
     * Nested entries of this same type. The field stays null until setList is called, and toString
     * prints each element through its own toString.
     */
    private List<StartPageParam> list;
    /**
     * Boxed Integer, like vcJump, themeType, displayTime and displayCount, so it is null when no
     * value was set. Unboxing it into an int without a null check throws NullPointerException.
     */
    private Integer isCovert; //是否换肤
    private String bundleName; // 广告对应的模块名
    private String androidVcName; // Launcher Android系统VC名字
    /**
     * The show window is kept as raw text. Nothing here parses it or checks that it comes before
     * endShowTime.
     */
    private String startShowTime; // 开始展示时间
    private String endShowTime; // 结束展示时间
    private Integer vcJump; // vc跳转模式开关
    private Integer themeType;  //主题状态
    private String url; //启动页广告图片
    private String version; //启动页广告版本
    private String advertiseType;  //广告类型
    private String advertiseId;  //广告ID
    /**
     * Boxed Long, as is deadline, so an absent value stays null rather than 0. No ordering between
     * the two is enforced here.
     */
    private Long startTime;  //广告生效时间
    private Long deadline;  //广告有效时间
    private Integer displayTime;  //广告显示时间
    private Integer displayCount;  //广告显示次数
    /**
     * Primitive int, unlike the other numeric fields, so it reads 0 when never set and can never
     * be null.
     */
    private int jumpType;    //跳转信息
    private String thirdPackageName; //第三方程序包名
    private String thirdPackageUrl;  //第三方程序下载地址
    private String webviewUrl;  //webview页面跳转地址
    private String adProfileUrl; //广告配置页或应用下载页地址
    private String exposeAdUrl; //广告曝光上报接口
    private String clickAdUrl; // 广告点击上报接口
    /**
     * A compile-time constant, so code in other classes that reads it gets the value 1 inlined
     * when it is compiled.
     */
    public static final int CAN_JUMP_CLASS=1;

    public String getExposeAdUrl() {
        return exposeAdUrl;
    }

    public void setExposeAdUrl(String exposeAdUrl) {
        this.exposeAdUrl = exposeAdUrl;
    }

    public String getClickAdUrl() {
        return clickAdUrl;
    }

    public void setClickAdUrl(String clickAdUrl) {
        this.clickAdUrl = clickAdUrl;
    }

    public String getAdProfileUrl() {
        return adProfileUrl;
    }

    public void setAdProfileUrl(String adProfileUrl) {
        this.adProfileUrl = adProfileUrl;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes to it show up in
     * this object.
     */
    public List<StartPageParam> getList() {
        return list;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list are seen here.
     */
    public void setList(List<StartPageParam> list) {
        this.list = list;
    }

    public Integer getIsCovert() {
        return isCovert;
    }

    public void setIsCovert(Integer isCovert) {
        this.isCovert = isCovert;
    }

    public String getStartShowTime() {
        return startShowTime;
    }

    public void setStartShowTime(String startShowTime) {
        this.startShowTime = startShowTime;
    }

    public String getEndShowTime() {
        return endShowTime;
    }

    public void setEndShowTime(String endShowTime) {
        this.endShowTime = endShowTime;
    }

    public String getAndroidVcName() {
        return androidVcName;
    }

    public void setAndroidVcName(String androidVcName) {
        this.androidVcName = androidVcName;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public Integer getThemeType() {
        return themeType;
    }

    public void setThemeType(Integer themeType) {
        this.themeType = themeType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Long getDeadline() {
        return deadline;
    }

    public void setDeadline(Long deadline) {
        this.deadline = deadline;
    }

    public Integer getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(Integer displayTime) {
        this.displayTime = displayTime;
    }

    public Integer getVcJump() {
        return vcJump;
    }

    public void setVcJump(Integer vcJump) {
        this.vcJump = vcJump;
    }

    public String getAdvertiseId() {
        return advertiseId;
    }

    public void setAdvertiseId(String advertiseId) {
        this.advertiseId = advertiseId;
    }

    public String getAdvertiseType() {
        return advertiseType;
    }

    public void setAdvertiseType(String advertiseType) {
        this.advertiseType = advertiseType;
    }

    public Integer getDisplayCount() {
        return displayCount;
    }

    public void setDisplayCount(Integer displayCount) {
        this.displayCount = displayCount;
    }

    /**
     * Returns 0 when no jump type was set, because the field is a primitive.
     */
    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getThirdPackageName() {
        return thirdPackageName;
    }

    public void setThirdPackageName(String thirdPackageName) {
        this.thirdPackageName = thirdPackageName;
    }

    public String getThirdPackageUrl() {
        return thirdPackageUrl;
    }

    public void setThirdPackageUrl(String thirdPackageUrl) {
        this.thirdPackageUrl = thirdPackageUrl;
    }

    public String getWebviewUrl() {
        return webviewUrl;
    }

    public void setWebviewUrl(String webviewUrl) {
        this.webviewUrl = webviewUrl;
    }

    public Long getStartTime() {
        return startTime;
    }

    /**
     * Accepts null, which clears the start time.
     */
    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // Builds one string from every instance field. String fields are wrapped in single quotes
        // and null values print as null. The list is expanded through List.toString, so each
        // nested entry appears in full.
        return "StartPageParam{" +
                "bundleName='" + bundleName + '\'' +
                ", themeType=" + themeType +
                ", url='" + url + '\'' +
                ", version='" + version + '\'' +
                ", advertiseType='" + advertiseType + '\'' +
                ", advertiseId='" + advertiseId + '\'' +
                ", startTime=" + startTime +
                ", deadline=" + deadline +
                ", displayTime=" + displayTime +
                ", vcJump=" + vcJump +
                ", displayCount=" + displayCount +
                ", androidVcName='" + androidVcName + '\'' +
                ", isCovert=" + isCovert +
                ", startShowTime='" + startShowTime + '\'' +
                ", endShowTime='" + endShowTime + '\'' +
                ", list=" + list +
                ", jumpType=" + jumpType +
                ", thirdPackageName='" + thirdPackageName + '\'' +
                ", thirdPackageUrl='" + thirdPackageUrl + '\'' +
                ", webviewUrl='" + webviewUrl + '\'' +
                ", adProfileUrl='" + adProfileUrl + '\'' +
                ", exposeAdUrl='" + exposeAdUrl + '\'' +
                ", clickAdUrl='" + clickAdUrl + '\'' +
                '}';
    }
}
