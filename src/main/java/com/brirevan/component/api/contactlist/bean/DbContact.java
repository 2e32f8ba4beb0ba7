/*
 * Stores one contact as a row of the ORMLite table "contact". The class is Serializable, so
 * instances can travel wherever Java serialization is used. The database generates id. contactId
 * must be unique across rows, and teacherId with watchId forms a unique pair, so each teacher has
 * at most one row per watch. The full constructor fills the server-side fields but leaves id,
 * initial and strokeCount unset; those keep null or 0 until their setters run.
 */
package com.brirevan.component.api.contactlist.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 数据库联系人
 */
@DatabaseTable(tableName = "contact")
public class DbContact implements Serializable {

	/**
	 * A wrapper type, so it stays null until ORMLite assigns the generated key on create.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;				// 主键

	/**
	 * A second row with the same contactId is rejected by the database's unique constraint.
	 */
	@DatabaseField(unique = true)
	private Long contactId;			// 联系人id

	/**
	 * Part of a uniqueCombo with watchId: teacher "t1" may hold rows for watches "w1" and "w2" but
	 * not two rows for "w1", while either value alone may repeat across rows.
	 */
	@DatabaseField(uniqueCombo = true)
	private String teacherId;		// 老师accountId

	@DatabaseField(uniqueCombo = true)
	private String watchId;			// 学生手表chatac

	@DatabaseField
	private String watchName;		// 学生名称


	@DatabaseField
	private String salutation;		// 被称呼名

	@DatabaseField
	private Long imDialogId;		// im会话id

	@DatabaseField
	private Long imTeacherId;		// im老师id

	@DatabaseField
	private Long imWatchId;			// im手表id


	@DatabaseField
	private String icon;			// 学生头像


	@DatabaseField
	private String bindNumber;

	@DatabaseField
	private String customIcon;		// 自定义图像图片地址

	@DatabaseField
	private String subject;		//科目

	@DatabaseField
	private String teacherName;//自己的名字


	/**
	 * Not set by the full constructor; it is only filled through setInitial.
	 */
	@DatabaseField
	private String initial;

	/**
	 * A primitive, so it reads 0 until set, unlike the nullable wrapper fields.
	 */
	@DatabaseField
	private int strokeCount;


	/**
	 * No-arg constructor that ORMLite uses to build objects from query results.
	 */
	public DbContact() {
	}

	/**
	 * Leaves id, initial and strokeCount unset: id comes from the database on insert, and the
	 * other two come from their setters.
	 */
	public DbContact(Long contactId, String teacherId, String watchId, String watchName,
					 String salutation, Long imDialogId, Long imTeacherId,
					 Long imWatchId, String icon,
					 String bindNumber, String customIcon, String subject ,String teacherName) {
		this.contactId = contactId;
		this.teacherId = teacherId;
		this.watchId = watchId;
		this.watchName = watchName;
		this.salutation = salutation;
		this.imDialogId = imDialogId;
		this.imTeacherId = imTeacherId;
		this.imWatchId = imWatchId;
		this.icon = icon;
		this.bindNumber = bindNumber;
		this.customIcon = customIcon;
		this.subject = subject;
		this.teacherName = teacherName;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Long getContactId() {
		return contactId;
	}

	public void setContactId(Long contactId) {
		this.contactId = contactId;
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

	public Long getImWatchId() {
		return imWatchId;
	}

	public void setImWatchId(Long imWatchId) {
		this.imWatchId = imWatchId;
	}

	public Long getImTeacherId() {
		return imTeacherId;
	}

	public void setImTeacherId(Long imTeacherId) {
		this.imTeacherId = imTeacherId;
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

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public int getStrokeCount() {
		return strokeCount;
	}

	public void setStrokeCount(int strokeCount) {
		this.strokeCount = strokeCount;
	}

	/**
	 * Lists every persisted field, including the possibly null id and initial.
	 */
	@Override
	public String toString() {
		return "DbContact{" +
				"id=" + id +
				", contactId=" + contactId +
				", teacherId='" + teacherId + '\'' +
				", watchId='" + watchId + '\'' +
				", watchName='" + watchName + '\'' +
				", salutation='" + salutation + '\'' +
				", imDialogId=" + imDialogId +
				", imTeacherId=" + imTeacherId +
				", imWatchId=" + imWatchId +
				", icon='" + icon + '\'' +
				", bindNumber='" + bindNumber + '\'' +
				", customIcon='" + customIcon + '\'' +

				", subject='" + subject + '\'' +
				", teacherName='" + teacherName + '\'' +
				", initial='" + initial + '\'' +
				", strokeCount=" + strokeCount +

				'}';
	}
}
