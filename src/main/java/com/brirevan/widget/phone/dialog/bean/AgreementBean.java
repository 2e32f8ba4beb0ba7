package com.brirevan.widget.phone.dialog.bean;

/**
 * 对话框正文中的一个协议链接：正文里出现 name 的地方可点击，点击打开 url
 */
public class AgreementBean {

    public final String name;
    public final String url;
    public final AgreementListener listener;

    public AgreementBean(String name, String url, AgreementListener listener) {
        this.name = name;
        this.url = url;
        this.listener = listener;
    }

    public interface AgreementListener {
        void agreementClick(String url);
    }
}
