/*
 * Mirrors the contact as sent over the network, with the same fields as DbContact, and converts in
 * both directions. The field named id here corresponds to DbContact's contactId, which ContactDao
 * uses as the key for saving. toDbContact and dbToNetContact copy all thirteen fields, subject and
 * teacherName included.
 */
package com.brirevan.contactlist.model.entities.net;

import com.brirevan.component.api.contactlist.bean.DbContact;

public class NETContact {
    /**
     * 老师联系人id
     */
    private Long id;

    /**
     * 老师id
     */
    private String teacherId;

    /**
     * Together with teacherId, this is the pair ContactDao uses to look up a single contact.
     */
    private String watchId;

    private String watchName;

    private String salutation;
    /**
     * 老师端的IM会话id
     */
    private Long imDialogId;
    /**
     * 老师端的IM号
     */
    private Long imTeacherId;
    /**
     * 手表端id
     */
    private Long imWatchId;

    /**
     * 图片地址
     */
    private String icon;

    /**
     * 手表绑定号码
     */
    private String bindNumber;

    /**
     * Kept apart from icon. Both are copied in each direction.
     */
    private String customIcon;

    /**
     * subject
     */
    private String subject;

    /**
     * teacherName
     */
    private String teacherName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getWatchName() {
        return watchName;
    }

    public void setWatchName(String watchName) {
        this.watchName = watchName;
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public Long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(Long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public Long getImTeacherId() {
        return imTeacherId;
    }

    public void setImTeacherId(Long imTeacherId) {
        this.imTeacherId = imTeacherId;
    }

    public Long getImWatchId() {
        return imWatchId;
    }

    public void setImWatchId(Long imWatchId) {
        this.imWatchId = imWatchId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBindNumber() {
        return bindNumber;
    }

    public void setBindNumber(String bindNumber) {
        this.bindNumber = bindNumber;
    }

    public String getCustomIcon() {
        return customIcon;
    }

    public void setCustomIcon(String customIcon) {
        this.customIcon = customIcon;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    /**
     * Arguments are passed by position, in the order id, teacherId, watchId, watchName,
     * salutation, imDialogId, imTeacherId, imWatchId, icon, bindNumber, customIcon, subject,
     * teacherName. Reordering fields here would put values into the wrong DbContact slots without
     * a compile error, because several neighbouring arguments have the same type.
     */
    public DbContact toDbContact() {
        return new DbContact(id, teacherId, watchId, watchName, salutation, imDialogId,
                imTeacherId, imWatchId, icon, bindNumber, customIcon, subject, teacherName);
    }

    /**
     * dbContact must be non-null, because the first getter call would throw a
     * NullPointerException. The contactId becomes id, and every other field is copied under the
     * same name.
     */
    public static NETContact dbToNetContact(DbContact dbContact) {
        NETContact contact = new NETContact();
        contact.setId(dbContact.getContactId());
        contact.setTeacherId(dbContact.getTeacherId());
        contact.setWatchId(dbContact.getWatchId());
        contact.setSalutation(dbContact.getSalutation());
        contact.setWatchName(dbContact.getWatchName());
        contact.setImDialogId(dbContact.getImDialogId());
        contact.setImTeacherId(dbContact.getImTeacherId());
        contact.setImWatchId(dbContact.getImWatchId());
        contact.setIcon(dbContact.getIcon());
        contact.setBindNumber(dbContact.getBindNumber());
        contact.setCustomIcon(dbContact.getCustomIcon());
        contact.setSubject(dbContact.getSubject());
        contact.setTeacherName(dbContact.getTeacherName());
        return contact;
    }

    @Override
    public String toString() {
        // Every value is wrapped in single quotes, Long fields included, and null fields print as
        // 'null'.
        return "NETContact{" +
                "id='" + id + '\'' +
                ", teacherId='" + teacherId + '\'' +
                ", watchId='" + watchId + '\'' +
                ", watchName='" + watchName + '\'' +
                ", salutation='" + salutation + '\'' +
                ", imDialogId='" + imDialogId + '\'' +
                ", imTeacherId='" + imTeacherId + '\'' +
                ", imWatchId='" + imWatchId + '\'' +
                ", icon='" + icon + '\'' +
                ", bindNumber='" + bindNumber + '\'' +
                ", customIcon='" + customIcon + '\'' +
                ", subject='" + subject + '\'' +
                ", teacherName='" + teacherName + '\'' +
                '}';
    }
}
