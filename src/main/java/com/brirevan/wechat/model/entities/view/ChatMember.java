/*
 * Describes one chat member: IM and account ids, name, icon, number, owner, role, contact id,
 * audio type and record time, with three TYPE_ codes declared alongside accountType. recordTime
 * never reads as 0, because both its setter and its getter turn 0 into 60. toString builds
 * JSON-like text by hand, while toJSON hands the whole object to JsonUtil.
 */
package com.brirevan.wechat.model.entities.view;

import com.brirevan.watch.util.JsonUtil;

public class ChatMember {

    private Long imAccountId;
    private int accountType;
    private String name;
    private String customIcon;
    private String accountId;
    private String number;
    private String extra;
    private String belongTo;
    private Integer role;
    private String contactId;
    private int audioType;
    private int recordTime;

    /**
     * Three int codes, 0, 1 and 2. accountType is a plain int, so nothing in this class limits it
     * to these values.
     */
    public static final int TYPE_PHONE = 0;
    public static final int TYPE_WATCH = 1;
    public static final int TYPE_SHARE = 2;

    @Override
    public String toString() {
        return "{\"ChatMember\":{\"imAccountId\":" + imAccountId +
                ",\"accountType\":" + accountType +
                ",\"name\":\"" + name +
                "\",\"customIcon\":\"" + customIcon +
                "\",\"extra\":\"" + extra +
                "\",\"role\":" + role +
                ",\"accountId\":\"" + accountId +
                "\",\"number\":\"" + number +
                "\",\"belongTo\":\"" + belongTo +
                "\",\"contactId\":\"" + contactId +
                "\",\"audioType\":" + audioType +
                ",\"recordTime\":" + recordTime +
                "}}";
    }

    /**
     * For example, a member whose recordTime was never set returns 60. Any other value, including
     * a negative one, passes through unchanged.
     */
    public int getRecordTime() {
        return 0 == recordTime ? 60 : recordTime;
    }

    public void setRecordTime(int recordTime) {
        // Storing 60 in place of 0 makes the field itself hold 60 after any set call. Before the
        // first call the field is 0, so toString prints 0 while the getter already returns 60.
        this.recordTime = 0 == recordTime ? 60 : recordTime;
    }

    public Long getImAccountId() {
        return imAccountId;
    }

    public void setImAccountId(Long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustomIcon() {
        return customIcon;
    }

    public void setCustomIcon(String customIcon) {
        this.customIcon = customIcon;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getBelongTo() {
        return belongTo;
    }

    public void setBelongTo(String belongTo) {
        this.belongTo = belongTo;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContactId() {
        return contactId;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    /**
     * Output format and field naming depend on JsonUtil, not on the hand-built toString above, so
     * the two strings can differ.
     */
    public String toJSON() {
        return JsonUtil.toJSON(this);
    }

}
