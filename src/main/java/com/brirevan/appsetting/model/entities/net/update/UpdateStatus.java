/*
 * Pairs an int status code with a flag for whether a notification is shown. The class assigns no
 * meaning to particular status values.
 */
package com.brirevan.appsetting.model.entities.net.update;

public class UpdateStatus {
	private boolean isShowNotification;

	private int status;

	public UpdateStatus(boolean isShowNotification, int status) {
		this.isShowNotification = isShowNotification;
		this.status = status;
	}

	/**
	 * Leaves status at 0 and the notification flag false until the setters run.
	 */
	public UpdateStatus() {
	}

	public boolean isShowNotification() {
		return isShowNotification;
	}

	public void setShowNotification(boolean showNotification) {
		isShowNotification = showNotification;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "UpdateStatus{" +
				"isShowNotification=" + isShowNotification +
				", status=" + status +
				'}';
	}
}
