/*
 * Lets a page's JavaScript drive the native title bar of a CirclePageFragment through
 * IJsTitleHostAgent calls. These set the title, colours, back icon, full-screen state, left-side
 * visibility, and a right-side text or image button. Back handling is shared with the page. After
 * setWebBackControl(true), the next back press is handed to the page once through
 * navigationBarBack. Otherwise WebView history is used, and a false result tells the caller there
 * was nothing left to go back to. Data for an image right button is cached in the fragment's
 * preferences.
 */
package com.brirevan.h5.view;

import android.graphics.Color;
import android.text.TextUtils;

import com.brirevan.common.h5.base.CustomWeb;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.component.api.h5.jsApi.title.IJsTitleHostAgent;
import com.brirevan.component.api.h5.jsApi.title.NavigationBarLeftInfo;
import com.brirevan.component.api.h5.jsApi.title.NavigationBarTitleInfo;
import com.brirevan.component.api.h5.jsApi.title.OperationData;
import com.brirevan.h5.R;
import com.brirevan.h5.util.H5Util;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;

import org.json.JSONObject;

public class TitleBarHostAgent implements IJsTitleHostAgent {
    private static final String TAG = "Hawaii";
    public static final String RIGHT_CLICK = "rightClick"; // 右侧栏目点击回调方法(给WEB调用)
    TitleBarView titleBarView;

    CirclePageFragment fragment;

    /**
     * One-shot flag: set by the page and cleared by the first tryGoBack that uses it.
     */
    private boolean webBackControlEnabled ; // 是否由 WEB控制 返回/退出操作

    private CustomWeb mCustomWeb;

    public TitleBarHostAgent(TitleBarView titleBarView, CirclePageFragment fragment, CustomWeb mCustomWeb) {
        this.titleBarView = titleBarView;
        this.fragment = fragment;
        this.mCustomWeb = mCustomWeb;
    }

    @Override
    public void setWebBackControl(boolean enable) {
        webBackControlEnabled = enable;
    }

    @Override
    public void goBack() {
        back();
    }

    @Override
    public void exit() {
    }


    /**
     * Discards tryGoBack's result.
     */
    public void back() {
        tryGoBack();
    }

    /**
     * 尝试进行返回操作
     * if now on the first page, exit Web
     *
     * @return false 当前在首页，此时 不管怎么返回都会直接退出 Web; true 返回 前一页
     */
    public boolean tryGoBack() {
        // Without a WebView there is no history, so false is returned, just as on the first page.
        if (mCustomWeb == null) {
            return false;
        }

        JSONObject jsonObject = new JSONObject();
        // The web hand-off is checked before WebView history, so a page that asked for control
        // gets the press even when history exists. For example, enable it and press back twice:
        // the first press calls navigationBarBack and the second falls through to canGoBack.
        if (webBackControlEnabled) {
            // 交给WEB执行返回
            webBackControlEnabled = false; // 只使用一次，使用完后即销毁
            mCustomWeb.getJsLoader().callJsMethod("navigationBarBack",jsonObject);// 走js的返回流程
            return true;
        } else if (mCustomWeb.canGoBack()) {
            // WEB未接管返回时，手动返回
            mCustomWeb.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setTitleRightText(String content) {
        titleBarView.setRightTextViewText(content);
        // The text is set even when empty. Empty or null text only switches the view's enable
        // state off.
        if (TextUtils.isEmpty(content)) {
            titleBarView.setRightTextViewEnable(false);
        } else {
            titleBarView.setRightTextViewEnable(true);
        }
    }

    @Override
    public void setTitleRight(OperationData operationData) {
        setRightOperation(operationData);
    }

    @Override
    public void setTitleBar(NavigationBarTitleInfo info) {
        applyTitleBarInfo(info);
    }

    @Override
    public void setTitleBarLeft(NavigationBarLeftInfo info) {
        applyLeftBarInfo(info);
    }

    public void setRightOperation(OperationData operationData) {
        if (operationData == null) {
            LogUtil.e(TAG, "operationData is null");
            return;
        }

        String content = operationData.getName();
        LogUtil.d(TAG, "operationData:" + operationData);
        // Only the method "rightClick" gets the full handling of the hide flag, image and colour.
        // Any other method shows the name as plain text, or hides the text when the name is empty.
        if (!TextUtils.isEmpty(operationData.getMethod()) && RIGHT_CLICK.equals(operationData.getMethod())) {
            applyRightOperation(operationData);
        } else {
            if (TextUtils.isEmpty(content)) {
                setRightTvVisible(false);
            } else {
                setRightTvVisible(true);
                setRightText(content);
            }
        }
    }

    public void applyTitleBarInfo(NavigationBarTitleInfo info) {
        LogUtil.d(TAG, "changeNavigationBarInfo:"+info);
        // info must be non-null. Colour strings must be in a form Color.parseColor accepts, such
        // as #RRGGBB, or it throws IllegalArgumentException.
        fragment.setTitleText(info.getText());

        if (!TextUtils.isEmpty(info.getBgcolor())) {
            titleBarView.setTitleBarViewBackground(Color.parseColor(info.getBgcolor()));
        }
        if (!TextUtils.isEmpty(info.getColor())) {
            titleBarView.setTitleTvTextColor(Color.parseColor(info.getColor()));
        }

        // Only the exact value "white" picks the white back icon. Anything else, including null,
        // resets to the default icon.
        if (!TextUtils.isEmpty(info.getBackstyle()) && "white".equals(info.getBackstyle())) {
            titleBarView.setLeftIvDrawable(R.drawable.ic_back_white);
        } else {
            titleBarView.setLeftIvDrawable(R.drawable.ic_back);
        }

        // fullscreen 1 hides the bar content, and any other value shows it.
        if (info.getFullscreen() == 1) {
            //全屏
            titleBarView.setTitleBarViewContentVisibleOrInvisible(false);
        } else {
            //非全屏
            titleBarView.setTitleBarViewContentVisibleOrInvisible(true);
        }
    }

    public void applyLeftBarInfo(NavigationBarLeftInfo info) {
        // The left icon and text are shown or hidden together.
        if (info.isHidden()) {
            titleBarView.setLeftIvVisibleOrInvisible(false);
            titleBarView.setLeftTvVisibleOrInvisible(false);
        } else {
            titleBarView.setLeftIvVisibleOrInvisible(true);
            titleBarView.setLeftTvVisibleOrInvisible(true);
        }
    }

    public void applyRightOperation(OperationData operationData) {
        //右侧内容隐藏条件
        if (operationData.getHidden() == 1) {
            titleBarView.setRightIvVisibleOrInvisible(false);
            setRightTvVisible(false);
        } else {//右侧显示条件
            titleBarView.setTitleBarViewContentVisibleOrInvisible(true);
            if (operationData.getType() == 1) {//图片
                setRightTvVisible(false);
                titleBarView.setRightIvVisibleOrInvisible(true);
                if (!TextUtils.isEmpty(operationData.getImg3x())) {
                    // img3x is a Base64 string decoded to a bitmap, and an empty value leaves the
                    // previous image in place. The operation data is then saved as JSON under
                    // find_title_data whether or not an image was sent.
                    titleBarView.setRightIvBitMapImg(H5Util.decodeBase64ToBitmap(operationData.getImg3x()));
                }
                //缓存右侧按钮数据
                fragment.getPreferenceUtil().saveString("find_title_data", JsonUtil.toJSON(operationData));
            } else {//文字
                titleBarView.setRightIvVisibleOrInvisible(false);
                setRightTvVisible(true);
                setRightText(operationData.getName());
                // An empty colour keeps the current text colour. Otherwise it must be parseable by
                // Color.parseColor.
                if (!TextUtils.isEmpty(operationData.getColor())) {
                    titleBarView.setRightTvTextColor(Color.parseColor(operationData.getColor()));
                }
            }
        }
    }

    public void setRightTvVisible(boolean flag) {
        titleBarView.setRightTvVisibleOrInvisible(flag);
    }

    public void setRightText(String content) {
        titleBarView.setRightTextViewText(content);
    }


}
