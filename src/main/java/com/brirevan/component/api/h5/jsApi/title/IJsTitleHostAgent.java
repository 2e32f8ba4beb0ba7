package com.brirevan.component.api.h5.jsApi.title;

/**
 * 承载H5页面的标题栏，供标题相关的JS接口调用
 */
public interface IJsTitleHostAgent {

    void setTitleBar(NavigationBarTitleInfo info);

    void setTitleBarLeft(NavigationBarLeftInfo info);

    void setTitleRight(OperationData operationData);

    void setTitleRightText(String text);

    void setWebBackControl(boolean control);

    void goBack();

    void exit();
}
