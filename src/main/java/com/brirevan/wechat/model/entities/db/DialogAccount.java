/*
 * Maps one row of the dialog_account table, which links an IM account to a dialog. Each row
 * carries the account's name, type, status, forbid status and interval, receiver account, and text
 * and voice limits. Rows are unique on dialogId, imAccountId and receiverImAccountId together,
 * while equals and hashCode use only dialogId and imAccountId. isDeleted and isStudent answer from
 * the stored status and type codes, whose values are declared in the nested AccountState and
 * AccountType annotation types.
 */
package com.brirevan.wechat.model.entities.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brirevan.wechat.common.DialogConstants;

@DatabaseTable(tableName = "dialog_account")
public class DialogAccount {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(uniqueCombo = true)
    private Long dialogId;

    @DatabaseField
    @DialogConstants.DialogType
    private Integer dialogType;

    @DatabaseField(uniqueCombo = true)
    private Long imAccountId;

    @DatabaseField
    private String accountName;

    /**
     * A primitive int, so an object whose type was never set holds 0, which equals
     * AccountType.WATCH and makes isStudent return true.
     */
    @DatabaseField
    @AccountType
    private int accountType;

    @DatabaseField
    private String accountId;

    /**
     * Boxed, so it may be null; isDeleted checks for that before comparing.
     */
    @DatabaseField
    @AccountState
    private Integer accountStatus;

    @DatabaseField
    private Integer forbidStatus; //个人是否被禁言

    @DatabaseField
    private String forbidInterval; //禁言的时间区间

    /**
     * Third member of the unique combination with dialogId and imAccountId, so the same account
     * may appear in one dialog several times, once per receiverImAccountId.
     */
    @DatabaseField(uniqueCombo = true)
    private Long receiverImAccountId;

    @DatabaseField(defaultValue = "2000")
    private int textMaxByte;//最大支持的汉字个数

    @DatabaseField(defaultValue = "1")
    private int audioType;

    @DatabaseField(defaultValue = "30")
    private int recordTime;

    /**
     * Maps 0 to 60 on read and on write, so setRecordTime(0) stores 60 and a stored 0 reads as 60;
     * the column default is 30.
     */
    public int getRecordTime() {
        return recordTime == 0 ? 60 : recordTime;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime == 0 ? 60 : recordTime;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getDialogId() {
        return dialogId;
    }

    public void setDialogId(Long dialogId) {
        this.dialogId = dialogId;
    }

    public Integer getDialogType() {
        return dialogType;
    }

    public void setDialogType(@DialogConstants.DialogType Integer dialogType) {
        this.dialogType = dialogType;
    }

    public Long getImAccountId() {
        return imAccountId;
    }

    public void setImAccountId(Long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(@AccountType int accountType) {
        this.accountType = accountType;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public Integer getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(@AccountState Integer accountStatus) {
        this.accountStatus = accountStatus;
    }

    public Integer getForbidStatus() {
        return forbidStatus;
    }

    public void setForbidStatus(Integer forbidStatus) {
        this.forbidStatus = forbidStatus;
    }

    public String getForbidInterval() {
        return forbidInterval;
    }

    public void setForbidInterval(String forbidInterval) {
        this.forbidInterval = forbidInterval;
    }

    public Long getReceiverImAccountId() {
        return receiverImAccountId;
    }

    public void setReceiverImAccountId(Long receiverImAccountId) {
        this.receiverImAccountId = receiverImAccountId;
    }

    public int getTextMaxByte() {
        return textMaxByte;
    }

    public void setTextMaxByte(int textMaxByte) {
        this.textMaxByte = textMaxByte;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    /**
     * Returns false for a null status and true only when the status equals AccountState.DELETED
     * (2); NORMAL (1) or any other code gives false.
     */
    public boolean isDeleted() {
        if (this.accountStatus == null) {
            return false;
        }
        return this.accountStatus == AccountState.DELETED;
    }

    public boolean isStudent() {
        return accountType == AccountType.WATCH;
    }

    /**
     * Annotation type that serves as a holder for int constants and as a marker on accountStatus
     * and its setter.
     */
    public @interface AccountState {

        int NORMAL = 1;            // 正常用户
        int DELETED = 2;           // 被删除用户
    }

    public @interface AccountType {

        int WATCH = 0;           //  手表用户
        int TEACHER = 2;         //  班主任
        int UNKNOWN = -1;        // 未知身份
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact runtime classes, so a subclass instance never equals a DialogAccount.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DialogAccount account = (DialogAccount) o;

        // Calls equals on this object's dialogId and imAccountId, so both must be set here;
        // receiverImAccountId, id and the other fields do not take part.
        if (!dialogId.equals(account.dialogId)) {
            return false;
        }
        return imAccountId.equals(account.imAccountId);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields equals uses: with dialogId 5 and imAccountId 7 the result
        // is 31 * 5 + 7 = 162, since a Long's hash of a small positive value is the value itself.
        int result = dialogId.hashCode();
        result = 31 * result + imAccountId.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Prints fields directly, so recordTime shows the stored value, not the 60 the getter
        // gives for 0.
        return "{" +
                "\"DialogAccount\":{" +
                "\"id\":" + id +
                ",\"dialogId\":" + dialogId +
                ",\"dialogType\":" + dialogType +
                ",\"imAccountId\":" + imAccountId +
                ",\"accountName\":\"" + accountName + '\"' +
                ",\"accountType\":" + accountType +
                ",\"accountId\":\"" + accountId + '\"' +
                ",\"accountStatus\":" + accountStatus +
                ",\"forbidStatus\":" + forbidStatus +
                ",\"forbidInterval\":\"" + forbidInterval + '\"' +
                ",\"receiverImAccountId\":\"" + receiverImAccountId + "\"" +
                ",\"textMaxByte\":" + textMaxByte +
                ",\"audioType\":" + audioType +
                ",\"recordTime\":" + recordTime +
                '}' +
                '}';
    }
}
