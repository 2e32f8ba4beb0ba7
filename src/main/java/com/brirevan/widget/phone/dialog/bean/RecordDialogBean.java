package com.brirevan.widget.phone.dialog.bean;

/**
 * 录音对话框的各状态文字
 */
public class RecordDialogBean {

    /** 录音太短 */
    public final String tooShortText;
    /** 上滑取消 */
    public final String slideUpText;
    /** 松开手指取消 */
    public final String loosenCancelText;
    /** 剩余秒数，格式文字，带一个 %d */
    public final String restSecondsText;

    public RecordDialogBean(String tooShortText, String slideUpText, String loosenCancelText, String restSecondsText) {
        this.tooShortText = tooShortText;
        this.slideUpText = slideUpText;
        this.loosenCancelText = loosenCancelText;
        this.restSecondsText = restSecondsText;
    }
}
