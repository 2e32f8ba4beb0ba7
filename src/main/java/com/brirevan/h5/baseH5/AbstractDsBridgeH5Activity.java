/*
 * Hosts a web page inside a title bar layout and switches between the web container and an error
 * panel, depending on how each load goes. onCreate binds the views, registers with EventBus,
 * builds CustomWeb with this class's chrome and view clients, and then calls the initJsApi hook.
 * Each page start clears the error flags and arms a 60-second timer. Each page finish cancels that
 * timer and then shows either the network error, the existing load error or the web content. The
 * timer thread and the click handler route their UI work through a handler that holds the activity
 * weakly, using message codes 0, 3 and 4.
 */
package com.brirevan.h5.baseH5;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.h5.base.CustomWeb;
import com.brirevan.common.h5.base.config.BaseWebChromeClient;
import com.brirevan.common.h5.base.config.BaseWebViewClient;
import com.brirevan.common.push.bean.ImMessage;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.ResUtil;
import com.brirevan.common.util.ScreenUtil;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.component.api.h5.IH5Component;
import com.brirevan.component.api.share.IShareComponent;
import com.brirevan.component.core.Router;
import com.brirevan.h5.R;
import com.brirevan.h5.event.ImMessageEvent;
import com.brirevan.log.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * H5界面父类Activity
 */
public abstract class AbstractDsBridgeH5Activity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AbstractDsBridgeH5Activity";

    public static String pendingTitle;

    // view
    protected TitleBarView titleBarView;
    protected H5ProgressBar progressBar;
    public FrameLayout webContainer;
    private View defaultTop;
    private ImageView networkIcon;
    private TextView tryButton;
    private TextView networkTipText;
    private RelativeLayout networkErrorLayout;
    private RelativeLayout webLayout;

    // param
    private int screenHeight;
    /**
     * Set by showLoadError and cleared at each page start; while it is true, onPageFinished leaves
     * the error panel up instead of revealing the web container.
     */
    private boolean loadError;
    private Context context;
    /**
     * Written on the main thread by the web client and read by LoadTimeoutTask on the Timer's own
     * background thread.
     */
    private boolean pageFinished;
    private String assignWatchId;
    /**
     * Lets progress callbacks that arrive during or after teardown skip touching the progress bar.
     */
    private boolean destroyed;
    /**
     * At most one pending timeout timer per page load; null when none is armed.
     */
    private Timer loadTimer;

    // web
    protected CustomWeb mCustomWeb;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * activity, so its messages run on that thread.
     */
    private final UiHandler uiHandler = new UiHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_h5);
        // 开启硬件加速
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Called after setContentView, because initViews looks up views that only exist once the
        // layout is inflated.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");
        mCustomWeb.getWebLifeCycle().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause");
        mCustomWeb.getWebLifeCycle().onPause();
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        // Set before the WebView is torn down, so any progress callback fired during destruction
        // is ignored.
        destroyed = true;

        mCustomWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        // Drops queued work such as the delayed no-cache reload (message 4), so it cannot run
        // against a destroyed WebView.
        uiHandler.removeCallbacksAndMessages(null);

        // Stops a pending timeout from posting message 3 after teardown.
        cancelLoadTimer();
        Router.unRegisterComponent(IShareComponent.class, IH5Component.class);
    }

    /**
     * The order matters: webContainer must be bound before initWebView hands it to the builder,
     * and initJsApi must come last because subclasses use mCustomWeb there.
     */
    private void initData() {
        initViews();
        // The application context, not the activity, is kept for the network check in
        // onPageFinished.
        context = getApplicationContext();
        screenHeight = ScreenUtil.getScreenHeight(this);
        EventBus.getDefault().register(this);
        // 创建WebView
        initWebView();
        initJsApi();
    }

    /**
     * Needs mCustomWeb, so it is only valid after onCreate has built the web instance.
     */
    public void setAssignWatchId(String assignWatchId) {
        this.assignWatchId = assignWatchId;
        mCustomWeb.getJsCallHandler().setAssignWatchId(assignWatchId);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.keyboardEnable(true).init();
    }

    private void initViews() {
        titleBarView = (TitleBarView) findViewById(R.id.titleBarView);
        progressBar = (H5ProgressBar) findViewById(R.id.progress);
        webContainer = (FrameLayout) findViewById(R.id.fl_web_container);
        defaultTop = findViewById(R.id.default_top);
        networkIcon = (ImageView) findViewById(R.id.iv_network);
        networkTipText = (TextView) findViewById(R.id.tv_network_tip);
        tryButton = (TextView) findViewById(R.id.tv_try);
        networkErrorLayout = (RelativeLayout) findViewById(R.id.rl_network);
        webLayout = (RelativeLayout) findViewById(R.id.rl_web);

        titleBarView.setRightIvVisibleOrInvisible(false);

        tryButton.setOnClickListener(this);
        webLayout.setOnClickListener(this);
        titleBarView.setLeftOnClickListener(this);
        titleBarView.setRightOnClickListener(this);
        progressBar.setProgressDrawable(ResUtil.getDrawable(this, R.drawable.progressbar_drawable_whitebg));
    }

    /**
     * 创建WebView
     */
    protected void initWebView() {
        // The container passed here is the FrameLayout that showWebView, showNetworkError and
        // showLoadError show and hide.
        mCustomWeb = CustomWeb.Builder.with(this)
                .setWebChromeClient(new H5ChromeClient(this))
                .setWebViewClient(new H5WebViewClient())
                .setContainer(webContainer)
                .build();

    }

    protected class H5ChromeClient extends BaseWebChromeClient {

        public H5ChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // 标题为网址时显示空标题
            if (!TextUtils.isEmpty(title)) {
                LogUtil.i(TAG, "onReceivedTitle 中获取的title是：" + title);
                // A title that contains "http", for example one that is really the page address,
                // is replaced by an empty title.
                if (title.contains("http")) {
                    setActivityTitle("");
                } else {
                    setActivityTitle(title);
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LogUtil.i(TAG, "onProgressChanged 中获取到的进度值是：" + newProgress);
            // 页面已销毁时不再更新进度
            if (destroyed) {
                return;
            }
            // Progress values go to H5ProgressBar, which ignores any value that is not larger than
            // the previous one.
            progressBar.setH5Progress(newProgress);
        }
    }

    /**
     * 设置是否显示已读/接受提醒
     */
    public void setReadRemind(boolean show){
        if (show){
            titleBarView.setReadRemindVisibility(View.VISIBLE);
        }else {
            titleBarView.setReadRemindVisibility(View.GONE);

        }
    }

    protected class H5WebViewClient extends BaseWebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On API 23 and above the WebResourceRequest overload handles failures, so this one
            // only reacts below 23; this keeps a main-frame failure from being handled twice.
            if (android.os.Build.VERSION.SDK_INT < 23) {
                LogUtil.i(TAG, "onReceivedError ErrorCode是：" + errorCode + " failingUrl是：" + failingUrl);
                showLoadError();
            }
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // 只有主框架加载失败时才显示错误页面
            if (request.isForMainFrame()) {
                LogUtil.i(TAG, "onReceivedError ErrorCode是：" + error.getErrorCode() + " failingUrl是：" + request.getUrl().toString());
                showLoadError();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 开启一个计时器 超过60秒直接加载错误页面，并关闭计时器
            super.onPageStarted(view, url, favicon);
            LogUtil.i(TAG, "onPageStarted加载的url是：" + url + " 开始设置超时");
            loadError = false;
            pageFinished = false;
            // Each start re-arms the timer; for example, a redirect at 30 s cancels the old timer
            // and starts a fresh 60 s one.
            startLoadTimer();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.i(TAG, "onPageFinished中获取的url是: " + url);
            pageFinished = true;
            // Cancelled before the result checks, so a finished page can no longer trigger the
            // timeout panel.
            cancelLoadTimer();
            // 无网络时显示网络错误页面
            if (!NetworkUtil.isConnectToNet(context)) {
                uiHandler.sendEmptyMessage(0);
                return;
            }
            // 加载失败时不再显示webview
            if (loadError) {
                return;
            }
            if (view != null && TextUtils.isEmpty(view.getTitle())) {
                LogUtil.i(TAG, "onPageFinished view.getTitle()：" + view.getTitle());
                setActivityTitle(view.getTitle());
            }
            showWebView();
        }

        private void startLoadTimer() {
            // Cancels any earlier timer first, so only one timeout is pending per load.
            cancelLoadTimer();
            loadTimer = new Timer();
            LoadTimeoutTask loadTimeoutTask = new LoadTimeoutTask(AbstractDsBridgeH5Activity.this);
            // 60 * 1000 = 60000 ms, which is 60 seconds.
            loadTimer.schedule(loadTimeoutTask, 60 * 1000);
        }

    }

    /**
     * 取消计时器
     */
    private void cancelLoadTimer() {
        if (loadTimer != null) {
            loadTimer.cancel();
            loadTimer.purge();
            loadTimer = null;
        }
    }

    /**
     * Runs on the Timer's background thread and holds the activity weakly, so a pending timeout
     * does not keep a closed activity alive.
     */
    private static class LoadTimeoutTask extends TimerTask {
        private final WeakReference<AbstractDsBridgeH5Activity> reference;

        private LoadTimeoutTask(AbstractDsBridgeH5Activity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            AbstractDsBridgeH5Activity activity = reference.get();
            if (activity == null) {
                return;
            }
            LogUtil.d(TAG, "activity.isPageFinished:" + activity.pageFinished);
            // If the page finished before the 60 s elapsed, nothing happens.
            if (!activity.pageFinished) {
                LogUtil.e(TAG, "加载页面超时,准备显示错误页面");
                // The error panel is shown through the handler because this code runs off the UI
                // thread.
                activity.uiHandler.sendEmptyMessage(3);
                activity.cancelLoadTimer();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the retry button is handled here; subclasses override onClick for the title bar ids
        // and fall back to this method.
        if (view.getId() == R.id.tv_try) {
            retryLoad();
        }
    }

    /**
     * 重新加载网页
     */
    public void retryLoad() {
        // Hides both panels, then after 500 ms message 4 reloads without the cache; the next page
        // start and finish decide what to show.
        networkErrorLayout.setVisibility(View.GONE);
        webContainer.setVisibility(View.GONE);
        uiHandler.sendEmptyMessageDelayed(4, 500);
    }

    /**
     * 重新加载网页内容
     */
    public void reload() {
        mCustomWeb.getUrlLoader().reload();
    }

    /**
     * 加载网页地址
     *
     * @param url 网页地址
     */
    public void loadUrl(String url) {
        mCustomWeb.getUrlLoader().loadUrl(url);
    }

    public void loadDataWithBaseURL(String baseUrl, String html) {
        mCustomWeb.getUrlLoader().loadDataWithBaseURL(baseUrl, html);
    }

    //==================================================webView相关==========================================================================

    private void showWebView() {
        networkErrorLayout.setVisibility(View.GONE);
        webContainer.setVisibility(View.VISIBLE);
    }

    private void showNetworkError() {
        webContainer.setVisibility(View.GONE);
        networkIcon.setBackgroundResource(R.drawable.ic_feedback_nonetwork);
        networkTipText.setText(getResources().getString(R.string.comproblem_network));
        networkErrorLayout.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams layoutParams = defaultTop.getLayoutParams();
        // The top spacer is set to 16% of the screen height, for example (int)(1920 * 0.16) = 307
        // px.
        layoutParams.height = (int) (screenHeight * 0.16);
    }

    /**
     * Also called by the web client's error callbacks, so it sets loadError; this keeps the
     * following onPageFinished from hiding the error panel again.
     */
    public void showLoadError() {
        loadError = true;
        webContainer.setVisibility(View.GONE);
        networkIcon.setBackgroundResource(R.drawable.ic_feedback_malfunction);
        networkTipText.setText(getResources().getString(R.string.comproblem_no_find));
        networkErrorLayout.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams layoutParams = defaultTop.getLayoutParams();
        layoutParams.height = (int) (screenHeight * 0.16);
    }

    //================================================== title 相关==========================================================================

    public void setTitlebarViewRightOnClickListener(View.OnClickListener listener) {
        titleBarView.setRightOnClickListener(listener);
    }

    public void setRightText(String text) {
        titleBarView.setRightTextViewText(text);
    }

    /***
     * 设置左边icon
     *
     * @param rid
     */
    protected void setLeftIcon(int rid) {
        titleBarView.setLeftIvDrawable(rid);
    }

    /***
     * 设置右边icon
     * @param rid
     */
    protected void setRightIcon(int rid) {
        titleBarView.setRightIvDrawable(rid);
    }

    public void setActivityTitle(String strTitle) {
        LogUtil.d(TAG, "setActivityTitle strTitle:" + strTitle);
        titleBarView.setTitleBarViewTitle(strTitle);
    }

    public void setActivityTitleRes(int id) {
        titleBarView.setTitleBarViewTitle(getString(id));
    }

    /***
     * 设置view背景
     *
     * @param color
     */
    protected void setTitleBackground(int color) {
        titleBarView.setTitleBarViewBackground(color);
    }

    /***
     * 设置是否显示分割线
     *
     * @param need
     */
    protected void setSplitLine(boolean need) {
        // Guarded because this method may be called from code that runs before initViews has bound
        // the title bar.
        if (titleBarView != null) {
            titleBarView.setNeedSplitLine(need);
        }
    }

    /**
     * Maps message codes to UI actions: 0 shows the network error, 3 shows the load timeout error
     * and 4 reloads without cache; any other code is ignored.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<AbstractDsBridgeH5Activity> activityRef;

        public UiHandler(AbstractDsBridgeH5Activity baseWebViewActivity) {
            this.activityRef = new WeakReference<>(baseWebViewActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity may already have been collected, in which case the message is dropped.
            final AbstractDsBridgeH5Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    activity.showNetworkError();
                    break;
                case 3:
                    activity.showLoadError();
                    break;
                case 4:
                    activity.mCustomWeb.getUrlLoader().reloadNoCache();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 接收H5事件，推送消息转发给H5
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewBaseH5Event(ImMessageEvent event) {
        LogUtil.i("onNewBaseH5Event --> event类型:" + event.getType());
        switch (event.getType()) {
            case "push_data":
                ImMessage imMessage = event.getImMessage();
                LogUtil.i(TAG, "收到到推送消息，把消息传递给H5 imMessage :" + imMessage);
                mCustomWeb.getJsLoader().callJsMethod("pushData", imMessage);
                break;

            default:
                break;
        }
    }

    /**
     * A hook that runs once, at the end of initData, after mCustomWeb exists; here it does
     * nothing.
     */
    protected void initJsApi() {
        //交互
    }

    public void onReady() {
        // 供子类重写
    }

    @Override
    protected void releaseDialogs() {}
}
