package com.brirevan.wechat.manager.videorecord;

/**
 * 录制页对录制过程的回调，目前为对焦状态（{@link FocusCallback}）
 */
public interface IRecordCallback extends FocusCallback {
}
