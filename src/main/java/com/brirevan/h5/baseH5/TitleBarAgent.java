/*
 * Builds on the title bar of an H5 activity whatever the web page asks for through the
 * IJsTitleHostAgent calls, and decides how a back press is handled. Page requests arrive through
 * setTitleBar, setTitleBarLeft, setTitleRight and setTitleRightText. Each one is turned into
 * visibility, text, colour and icon changes on the TitleBarView, or into calls on the
 * BaseH5Activity. Back presses go from goBack to back and then to handleWebBack. That path uses
 * the webBackControl flag and the CustomWeb history to choose between calling into the page,
 * navigating the web history and finishing the activity.
 */
package com.brirevan.h5.baseH5;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.brirevan.common.h5.base.CustomWeb;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.component.api.h5.jsApi.title.IJsTitleHostAgent;
import com.brirevan.component.api.h5.jsApi.title.NavigationBarLeftInfo;
import com.brirevan.component.api.h5.jsApi.title.NavigationBarTitleInfo;
import com.brirevan.component.api.h5.jsApi.title.OperationData;
import com.brirevan.h5.util.H5Util;
import com.brirevan.h5.R;
import com.brirevan.log.LogUtil;

import org.json.JSONObject;

public class TitleBarAgent implements IJsTitleHostAgent {

    BaseH5Activity activity;
    TitleBarView titleBarView;
    /**
     * One-shot flag set by the page. While it is true, the next back press is handed to the page's
     * JavaScript instead of navigating. handleWebBack clears it when it is used.
     */
    private boolean webBackControl;
    /**
     * The last operation passed to setTitleRight, stored even when it is null, so that
     * getRightOperationType can classify it later.
     */
    private OperationData rightOperation;
    private CustomWeb mCustomWeb;
    private static final String TAG = "Hawaii";

    /**
     * Instantiates a new Title bar agent.
     *
     * @param titleBarView the title bar view
     * @param activity     the activity
     * @param mCustomWeb   the m custom web
     */
    public TitleBarAgent(TitleBarView titleBarView, BaseH5Activity activity, CustomWeb mCustomWeb) {
        this.titleBarView = titleBarView;
        this.activity = activity;
        this.mCustomWeb = mCustomWeb;
    }

    /**
     * Sets activity.
     *
     * @param activity the activity
     */
    public void setActivity(BaseH5Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setWebBackControl(boolean webBackControl) {
        this.webBackControl = webBackControl;
    }

    @Override
    public void exit() {
        // Finishes the activity directly. It skips the page hand-off and the web history check
        // that goBack goes through.
        activity.finish();
    }

    /**
     * 返回上一页
     */
    public void back() {
        // onReady runs on every back press, before anything is decided. The activity is finished
        // only when neither the page nor the web history took the press.
        activity.onReady();
        if (!handleWebBack()) {
            activity.finish();
        }
    }

    /**
     * 处理web返回
     *
     * @return the boolean
     */
    public boolean handleWebBack() {
        // With no web view there is nothing to navigate, so the caller falls through to finishing.
        if (null == mCustomWeb) {
            return false;
        }
        JSONObject jsonObject = new JSONObject();
        // Example: the page sets the flag and the user presses back. The flag is cleared,
        // navigationBarBack is called in JS with an empty object, and true is returned. A second
        // press falls through to the web history unless the page sets the flag again.
        if (webBackControl) {
            webBackControl = false;
            mCustomWeb.getJsLoader().callJsMethod("navigationBarBack", jsonObject);
            return true;
        } else if (mCustomWeb.canGoBack()) {
            mCustomWeb.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void goBack() {
        back();
    }

    @Override
    public void setTitleRightText(String text) {
        titleBarView.setRightTextViewText(text);
        // The right text is enabled only when it has content; null or an empty string disables it.
        if (TextUtils.isEmpty(text)) {
            titleBarView.setRightTextViewEnable(false);
        } else {
            titleBarView.setRightTextViewEnable(true);
        }
    }

    @Override
    public void setTitleRight(OperationData operation) {
        // Stored before the null check in applyRightOperation, so a null operation clears the
        // saved one and leaves the view unchanged.
        this.rightOperation = operation;
        applyRightOperation(operation);
    }

    @Override
    public void setTitleBar(NavigationBarTitleInfo info) {
        applyTitleInfo(info);
    }

    @Override
    public void setTitleBarLeft(NavigationBarLeftInfo info) {
        applyLeftInfo(info);
    }

    /**
     * 获取优化js的 operation的类型
     *
     * @return the right operation type
     */
    public int getRightOperationType() {
        // Example: href "" with method "share" gives 1, and href "" with method "" gives 2. A
        // non-empty href, or no stored operation, gives 0.
        if (rightOperation != null && TextUtils.isEmpty(this.rightOperation.getHref()) && !TextUtils.isEmpty(this.rightOperation.getMethod())) {
            // 返回1表示url为空 且 method不为空 调用h5
            return 1;
        } else if (rightOperation != null && TextUtils.isEmpty(this.rightOperation.getHref()) && TextUtils.isEmpty(this.rightOperation.getMethod())) {
            // 返回2表示url为空 且 method为空 不需要做任何操作
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * 显示右边按钮
     *
     * @param operation the operation
     */
    public void applyRightOperation(OperationData operation) {
        if (operation == null)
            return;
        applyOperation(operation);

    }

    /**
     * Apply operation.
     *
     * @param operation the operation
     */
    public void applyOperation(OperationData operation) {
        // The red dot is shown or removed first, independently of the hidden check below.
        if (operation.isReddot()) {
            titleBarView.setReadRemindVisibility(View.VISIBLE);
        } else {
            titleBarView.setReadRemindVisibility(View.GONE);
        }
        // hidden == 1 hides both the right icon and the right text but leaves the red dot as just
        // set. Any other value also makes the bar content visible.
        if (operation.getHidden() == 1) {
            setRightIconVisible(false);
            setRightTextVisible(false);
        } else {
            titleBarView.setTitleBarViewContentVisibleOrInvisible(true);
            // Type 1 shows an icon decoded from the base64 img3x field. Any other type shows the
            // name as text instead.
            if (operation.getType() == 1) {
                setRightTextVisible(false);
                setRightIconVisible(true);
                setRightIconBitmap(H5Util.decodeBase64ToBitmap(operation.getImg3x()));
            } else {
                setRightIconVisible(false);
                setRightTextVisible(true);
                activity.setRightText(operation.getName());
                // The colour is applied only when one is given; otherwise the previous text colour
                // stays. Color.parseColor throws IllegalArgumentException for a string it does not
                // recognise.
                if (!TextUtils.isEmpty(operation.getColor())) {
                    setRightTextColor(Color.parseColor(operation.getColor()));
                }
            }
        }
    }

    /**
     * Sets right text color.
     *
     * @param color the color
     */
    public void setRightTextColor(int color) {
        titleBarView.setRightTvTextColor(color);
    }

    /**
     * Sets right text visible or invisible.
     *
     * @param visible the visible
     */
    public void setRightTextVisible(boolean visible) {
        titleBarView.setRightTvVisibleOrInvisible(visible);
    }

    /**
     * Sets right icon bitmap.
     *
     * @param bitmap the bitmap
     */
    public void setRightIconBitmap(Bitmap bitmap) {
        titleBarView.setRightIvBitMapImg(bitmap);
    }

    /**
     * Sets right icon visible or invisible.
     *
     * @param visible the visible
     */
    public void setRightIconVisible(boolean visible) {
        titleBarView.setRightIvVisibleOrInvisible(visible);
    }

    /**
     * Sets title text color.
     *
     * @param color the color
     */
    protected void setTitleTextColor(int color) {
        titleBarView.setTitleTvTextColor(color);
    }

    /**
     * Apply title info.
     * 更改标题栏导航信息
     *
     * @param info the info
     */
    public void applyTitleInfo(NavigationBarTitleInfo info) {
        LogUtil.d(TAG, "changeNavigationBarInfo:" + info);
        // The title text is always applied. The background and text colours change only for
        // non-empty strings, so omitted fields keep their previous values.
        activity.setActivityTitle(info.getText());
        if (!TextUtils.isEmpty(info.getBgcolor()))
            activity.setTitleBackground(Color.parseColor(info.getBgcolor()));
        if (!TextUtils.isEmpty(info.getColor()))
            setTitleTextColor(Color.parseColor(info.getColor()));
        // Only the exact value "white" selects the white back icon. Any other value, including an
        // empty one, resets the icon to the default.
        if (!TextUtils.isEmpty(info.getBackstyle()) && "white".equals(info.getBackstyle()))
            activity.setLeftIcon(R.drawable.ic_back_white);
        else
            activity.setLeftIcon(R.drawable.ic_back);
        // fullscreen == 1 hides the bar content and any other value shows it, so every call
        // decides visibility again.
        if (info.getFullscreen() == 1)
            titleBarView.setTitleBarViewContentVisibleOrInvisible(false);
        else
            titleBarView.setTitleBarViewContentVisibleOrInvisible(true);
    }

    /**
     * Apply left info.
     * 更改标题栏导航信息
     *
     * @param info the info
     */
    public void applyLeftInfo(NavigationBarLeftInfo info) {
        // The left image and the left text are always toggled together.
        if (info.isHidden()) {
            titleBarView.setLeftIvVisibleOrInvisible(false);
            titleBarView.setLeftTvVisibleOrInvisible(false);
        } else {
            titleBarView.setLeftIvVisibleOrInvisible(true);
            titleBarView.setLeftTvVisibleOrInvisible(true);
        }
    }

}
