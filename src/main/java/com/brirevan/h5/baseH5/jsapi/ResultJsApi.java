/*
 * Bridge methods that a WebView's JavaScript calls to pick an image and to share content, each
 * answering through the CompletionHandler it is given. Image picking registers one activity-result
 * callback for the camera, album and crop request codes, then starts an ImagePicker, which later
 * hands the result to the handler. Sharing parses the JSON into a bean and passes it to
 * ShareManager together with a callback. That callback turns the numeric share result into a JSON
 * response. init must run before any share call, because it creates the ShareManager they use.
 */
package com.brirevan.h5.baseH5.jsapi;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.brirevan.common.h5.base.jscall.CompletionHandler;
import com.brirevan.common.h5.base.jscall.JsApi;
import com.brirevan.component.api.h5.jsApi.IActivityResult;
import com.brirevan.component.api.share.ShareApi;
import com.brirevan.component.api.share.bean.ShareInfo;
import com.brirevan.component.core.Router;
import com.brirevan.h5.bean.ContactUsBean;
import com.brirevan.h5.bean.ImgSelectBean;
import com.brirevan.h5.bean.ShareData;
import com.brirevan.h5.util.JsResponseUtil;
import com.brirevan.h5.js.JsResponse;
import com.brirevan.h5.js.JsShareResponse;
import com.brirevan.h5.image.ImagePicker;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.Base64Util;
import com.brirevan.watch.util.JsonUtil;

import org.json.JSONObject;

public class ResultJsApi extends JsApi {

    /**
     * Supplied through setActivityResult. Until it is set, getQRCode and chooseFile only log an
     * error and return.
     */
    private IActivityResult mActivityResult;

    /**
     * 分享功能管理类
     */
    private ShareManager shareManager;

    public ResultJsApi(String tag) {
        super(tag);
    }

    public ResultJsApi() {}

    @Override
    public void init() {
        // Built from mActivity and initialised here; sendContentToPlatform and shareWithInfo
        // dereference shareManager without a null check.
        shareManager = new ShareManager(mActivity);
        shareManager.init();
    }

    public void setActivityResult(IActivityResult activityResult) {
        this.mActivityResult = activityResult;
    }

    /**
     * 获取二维码信息
     */
    @JavascriptInterface
    public void getQRCode(JSONObject jsonObject, final CompletionHandler completionHandler) {
        LogUtil.i(TAG, "传递过来的扫描二维码的数据是："+ jsonObject.toString());
        if (null == mActivityResult) {
            LogUtil.e(TAG, "mActivityResult 为空");
            return;
        }
    }


    /**
     * 选取文件
     */
    @JavascriptInterface
    public void chooseFile(JSONObject jsonObject, final CompletionHandler completionHandler) {
        LogUtil.i(TAG, "chooseFile 拿到的jsonoObject是：" + jsonObject.toString());
        if (null == mActivityResult) {
            LogUtil.e(TAG, "mActivityResult 为空");
            return;
        }
        // The JSONObject is serialised back to a string so JsonUtil can map it onto ImgSelectBean.
        // If mapping yields null, the handler receives the params-format error.
        ImgSelectBean imgSelectBean = JsonUtil.fromJSON(jsonObject.toString(), ImgSelectBean.class);
        if (null == imgSelectBean) {
            completionHandler.complete(JsResponseUtil.paramsFormatError().toJSON());
        } else {
            final ImagePicker imagePicker = new ImagePicker(mActivity);
            // Quality arrives as a fraction and is scaled to an integer percentage. The cast
            // truncates, so 0.8 gives 80 and 0.555 gives 55.
            imagePicker.setQuality((int) (imgSelectBean.getQuality() * 100.0));
            imagePicker.setCut(imgSelectBean.getCut());
            // One callback serves all three request codes, so the picker receives camera, album
            // and crop results through the same path and completes the same handler.
            IActivityResult.CallBack callBack = new IActivityResult.CallBack() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    imagePicker.handleActivityResult(requestCode, resultCode, data, completionHandler);
                }
            };
            // Registration happens before startPicker so a result arriving for any of these codes
            // already has a listener.
            mActivityResult.registerActivityResult(ImagePicker.REQUEST_TAKE_PHOTO, callBack);
            mActivityResult.registerActivityResult(ImagePicker.REQUEST_ALBUM, callBack);
            mActivityResult.registerActivityResult(ImagePicker.REQUEST_CROP, callBack);
            // The camera and album codes are passed together, matching the two capture sources
            // registered above.
            imagePicker.startPicker(ImagePicker.REQUEST_TAKE_PHOTO, ImagePicker.REQUEST_ALBUM);
        }
    }

    /**
     * 调用第三方软件将内容分享出去
     */
    @JavascriptInterface
    public void sendContentToPlatform(JSONObject jsonObject, final CompletionHandler completionHandler) {
        LogUtil.i(TAG, "sendContentToPlatform："+ jsonObject);
        final ContactUsBean contactUsBean = JsonUtil.fromJSON(jsonObject.toString(), ContactUsBean.class);
        if (null == contactUsBean) {
            LogUtil.e(TAG, "contactUsBean is null");
            // Uses the same code "A400001" and description that shareMethod sends for unparseable
            // input.
            JsResponse response = new JsResponse<>();
            response.setCode("A400001");
            response.setDesc("params format error");
            completionHandler.complete(response.toJSON());
        } else {
            ShareManager.ShareCallback callback = new ShareManager.ShareCallback() {
                @Override
                public void onShareResult(int shareResult) {
                    LogUtil.d(TAG, "shareResult:" + shareResult);
                    JsShareResponse response = new JsShareResponse<>();
                    // A result of 1 maps to "000001" and echoes the requested platform as the
                    // type. A result of 0 maps to "000004" with no type.
                    if (shareResult == 1) {
                        response.setCode("000001");
                        response.setDesc("success");
                        response.setType(contactUsBean.getPlatform());
                    } else if (shareResult == 0) {
                        response.setCode("000004");
                        response.setDesc("failure");
                    } else {
                        LogUtil.d(TAG, "shareResult:" + shareResult);
                    }
                    completionHandler.complete(response.toJSON());
                }
            };
            shareManager.shareContact(contactUsBean, callback);
        }
    }

    /**
     * 第三方时，底部的分享面板可供选择
     */
    @JavascriptInterface
    public void shareMethod(JSONObject jsonObject, CompletionHandler completionHandler) {
        JsResponse response = new JsResponse();
        // The parsed ShareData supplies both the content and the type that shareWithInfo forwards
        // to ShareInfo and the response.
        ShareData shareData = JsonUtil.fromJSON(jsonObject.toString(), ShareData.class);
        LogUtil.i(TAG, "toast转换出的shareData是："+ shareData);
        if (null == shareData) {
            response.setCode("A400001");
            response.setDesc("params format error");
            completionHandler.complete(response.toJSON());
        } else {
            shareWithInfo(shareData, shareData.getType(), completionHandler);
        }
    }

    /**
     * 保存友盟数据，选择分享图标的逻辑操作
     */
    private void shareWithInfo(ShareData shareData, final int type, final CompletionHandler completionHandler) {
        // Created outside the callback and made final so the anonymous callback can fill and send
        // it.
        final JsShareResponse response = new JsShareResponse();
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setType(type);
        // The image arrives as Base64 text and is decoded to raw bytes for ShareInfo.
        byte[] bytes = Base64Util.decode(shareData.getImg());
        shareInfo.setImgBytes(bytes);
        shareInfo.setShareUrl(shareData.getUrl());
        shareInfo.setContent(shareData.getContent());
        shareInfo.setTitle(shareData.getTitle());
        // The save result is computed once, before sharing starts, and captured as final so the
        // callback can read it.
        final boolean saved =
                ShareApi.saveUmengShareInfo(Router.getApplicationContext(), shareInfo, "common_share", "teacher");
        ShareManager.ShareCallback callback = new ShareManager.ShareCallback() {
            @Override
            public void onShareResult(int shareResult) {
                LogUtil.d(TAG, "shareResult:" + shareResult);
                // Success is reported only when the save above returned true and the share result
                // is 1; the type sent back is the one passed in by shareMethod.
                if (saved && shareResult == 1) {
                    response.setCode("000001");
                    response.setDesc("success");
                    response.setType(type);
                } else if (shareResult == 0) {
                    response.setCode("000004");
                    response.setDesc("failure");
                } else {
                    LogUtil.d(TAG, "shareResult:" + shareResult);
                }
                completionHandler.complete(response.toJSON());
            }
        };
        LogUtil.i(TAG,"友盟分享信息："+shareData.getTitle()+"分享信息是否创建成功："+saved);
        // The board shares the ShareInfo assembled above and reports back through the callback.
        shareManager.shareWithBoard(shareInfo, callback);
    }

}
