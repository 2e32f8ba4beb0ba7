/*
 * Declares the loading operations a WebView wrapper offers, with getCurrentUrl answering through a
 * callback rather than a return value.
 */
package com.brirevan.common.h5.base.url;

public interface IUrlLoader {

    void loadUrl(String url);

    void reload();

    void reloadNoCache();

    void loadData(String data, String miMeType, String encoding);

    void stopLoading();

    void loadDataWithBaseURL(String baseUrl, String data, String miMeType, String encoding,
                             String historyUrl);

    void loadDataWithBaseURL(String baseUrl, String data);

    void postUrl(String url, byte[] postData);

    void getCurrentUrl(IUrlCallBack iUrlCallBack);

    /**
     * CommonUrlLoader invokes this on the main thread, possibly after getCurrentUrl has already
     * returned.
     */
    interface IUrlCallBack {
        void onResult(String url);
    }

}
