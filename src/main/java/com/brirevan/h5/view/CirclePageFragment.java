/*
 * Hosts the "circle" tab as a web page inside a home fragment, with a title bar, a progress bar
 * and two fallback panels: a network/load error panel and a reload button. The page HTML comes
 * from locally cached content fetched through H5Api. It is reloaded when a server check reports a
 * new version, or when the tab is reopened more than five minutes after it was left. A per-page
 * 60-second Timer, a weakly referenced Handler and the WebView client callbacks work together to
 * switch between the web view and the error panels. The fragment also forwards title-bar clicks,
 * push messages and page visibility to the page's JavaScript, and routes activity results to
 * callbacks registered by the JS APIs.
 */
package com.brirevan.h5.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.common.base.BaseFragmentActivity;
import com.brirevan.common.base.HomeBaseFragment;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.h5.base.CustomWeb;
import com.brirevan.common.h5.base.config.BaseWebChromeClient;
import com.brirevan.common.h5.base.config.BaseWebViewClient;
import com.brirevan.common.h5.base.jscall.JsApi;
import com.brirevan.common.push.bean.ImMessage;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.shared.SharedTool;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.ScreenUtil;
import com.brirevan.common.util.SystemDateUtil;
import com.brirevan.common.util.UIHandlerUtil;
import com.brirevan.common.util.VersionUtil;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.component.api.h5.H5Api;
import com.brirevan.component.api.h5.jsApi.IActivityResult;
import com.brirevan.component.api.h5.jsApi.JsApiConfig;
import com.brirevan.component.api.h5.jsApi.title.OperationData;
import com.brirevan.component.core.Router;
import com.brirevan.h5.R;
import com.brirevan.h5.baseH5.H5ProgressBar;
import com.brirevan.h5.baseH5.jsapi.JsApiFactory;
import com.brirevan.h5.event.ImMessageEvent;
import com.brirevan.h5.listener.H5NetWorkResultListener;
import com.brirevan.h5.service.impl.H5GrayServiceImpl;
import com.brirevan.h5.util.H5Util;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.LoadingDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CirclePageFragment extends HomeBaseFragment
    implements View.OnClickListener, IActivityResult {

    public static final String TAG = "CirclePageFragment";

    public static final String KEY_RIGHT_CLICK = "rightClick";

    public static final String KEY_INDEX_STATE = "indexState";

    /**
     * 圈子
     */
    public static final String CIRCLE_NAME = "circle";

    private boolean destroyed;

    private CustomWeb mCustomWeb;

    private FrameLayout webContainer;

    private H5ProgressBar progressBar;

    protected TitleBarView titleBarView;

    private BaseFragmentActivity activity;

    private boolean pageLoading;

    private SharedTool sharedTool;

    private boolean pageFinished;

    private Timer timeoutTimer;

    private int screenHeight;

    private View defaultTopView;

    private RelativeLayout netExceptionView;

    private ViewStub netExceptionViewStub;

    private TextView netExceptionTip;

    private ImageView netExceptionIcon;

    private TextView tryButton;

    private TextView reloadButton;

    private ViewStub reloadH5ViewStub;

    private RelativeLayout reloadH5View;

    private boolean contentEmpty = false;

    private String h5UrlVersion;

    private LoadingDialog mLoadingDialog;

    private boolean firstNavigation = true;

    @Override
    public void onClickNavigation(String type) {
        // Runs only for the circle tab while the stored "remind_is_consume" flag is false; a
        // missing flag counts as true, so nothing happens. The first such navigation does a full
        // no-cache reload; later ones ask the page to call its own updateContent. The flag is then
        // saved as true, so the refresh happens once per reset of the flag.
        if (CIRCLE_NAME.equals(type) && !ShareToolManger.getDefaultInstance(getContext())
            .getBoolean("remind_is_consume" + "", true)) {
            if (firstNavigation) {
                mCustomWeb.getUrlLoader().reloadNoCache();
                LogUtil.i(TAG, "wbDsBridgeBaseH5 reload");
            } else {
                mCustomWeb.getJsLoader().callJsMethod("updateContent", new JSONObject());
                LogUtil.i(TAG, "callJSFunction updateContent");
            }
            ShareToolManger.getDefaultInstance(getContext())
                .saveBoolean("remind_is_consume" + "", true);
        }
        // Cleared on every navigation, whatever the type, so any earlier tab click makes a later
        // circle refresh go through JavaScript instead of a reload.
        firstNavigation = false;
        super.onClickNavigation(type);
    }

    public static CirclePageFragment newInstance() {
        return new CirclePageFragment();
    }

    @Override
    public void bindView(View view) {
        // Views are looked up before initView and setupWebView run, because both use titleBarView,
        // webContainer and webRootLayout.
        webContainer = (FrameLayout) view.findViewById(R.id.fl_web_container);
        progressBar = (H5ProgressBar) view.findViewById(R.id.progress);
        titleBarView = (TitleBarView) view.findViewById(R.id.titleBarView); //初始化标题栏
        netExceptionViewStub = (ViewStub) view.findViewById(R.id.view_stub_net_exception);
        reloadH5ViewStub = (ViewStub) view.findViewById(R.id.view_stub_reload_h5);
        webRootLayout = (RelativeLayout) view.findViewById(R.id.rl_web);
        initView();
        // The web view is built here, after initView. injectJsApi needs both the title bar and
        // mCustomWeb to exist.
        setupWebView();
    }

    @Override
    public void loadData() {
        LogUtil.d(TAG, "loadData");
        loadH5Page();
    }

    @Override
    public void refreshBindWatch() {
    }

    @Override
    public void watchChanged(String userId) {
        LogUtil.d(TAG, "watchChanged");
        // A watch change triggers the same server version check as a stale resume; the page only
        // reloads if h5ResultCallback finds a changed version.
        getH5ShopMallUrlFromServer(h5ResultCallback);
    }

    private void loadH5Page() {
        // Page slot 999 is read three times from H5Api: the base URL (both fallbacks are the same
        // default address), the cached HTML, and the version of that HTML. The version is kept in
        // h5UrlVersion so handleH5Result can compare it with the server's.
        String url = H5Api
            .getH5Url(Router.getApplicationContext(), 999, "http://oper.example/appindex/",
                "http://oper.example/appindex/");
        String content = H5Api
            .getH5UrlContent(Router.getApplicationContext(), 999);
        h5UrlVersion = H5Api
            .getH5UrlVersion(Router.getApplicationContext(), 999);
        // The app version goes on as a query parameter: "?appVersion=" when the URL has no query
        // yet, "&appVersion=" otherwise. For example, ".../appindex/" becomes
        // ".../appindex/?appVersion=<version>".
        if (!TextUtils.isEmpty(url) && !url.contains("?")) {
            //url拼接版本号信息
            url = url + "?appVersion=" + VersionUtil.getFormatVersionName();
        } else {
            url = url + "&appVersion=" + VersionUtil.getFormatVersionName();
        }
        LogUtil.i(TAG, "url:" + url);
        LogUtil.i(TAG, "content:" + content);
        LogUtil.i(TAG, "loadUrlVersion:" + h5UrlVersion);
        //优先加载本地content
        if (!TextUtils.isEmpty(content)) {
            // The cached HTML is loaded with the URL as its base, so relative links and the page
            // origin resolve against that address.
            mCustomWeb.getUrlLoader().loadDataWithBaseURL(url, content);
        }
        // With no cached content, nothing is loaded. contentEmpty then stops onLoadError and
        // onNetworkLost from covering the screen, and only the reload button panel shows.
        if (TextUtils.isEmpty(content)) {
            contentEmpty = true;
            showReloadH5View(View.VISIBLE);
        } else {
            contentEmpty = false;
            showReloadH5View(View.GONE);
        }
    }

    public void setTitleText(String text) {
        titleBarView.setTitleBarViewTitle(text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate");
        // The host activity is cached here for initData. createView stores it again from the
        // inflating context.
        activity = (BaseFragmentActivity) getActivity();
        initData();
    }

    @Override
    public View createView(Context context, ViewGroup container,
        Bundle savedInstanceState) {
        LogUtil.i(TAG, "createView view");
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_circle, container, false);
        activity = (BaseFragmentActivity) context;
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.d(TAG, "onDetach");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.d(TAG, "onHiddenChanged:" + hidden);
        if (hidden) {
            // Hidden and shown states pause or resume the web view and tell the page through
            // indexState, the same as onPause and onResume do.
            mCustomWeb.getWebLifeCycle().onPause();
            sendPageState(false);
        } else {
            mCustomWeb.getWebLifeCycle().onResume();
            sendPageState(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the web view restarts, the page is told it is active, and a reload is checked
        // against the time saved in onPause. The title is then reset to the default, and the
        // right-hand button icon is restored from stored data.
        mCustomWeb.getWebLifeCycle().onResume();
        sendPageState(true);
        LogUtil.d(TAG, "onResume");
        refreshIfStale(SystemDateUtil.getCurrentDate().getTime());
        setTitleText(getResources().getString(R.string.find_default_title));
        loadTitleOperationData();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCustomWeb.getWebLifeCycle().onPause();
        LogUtil.d(TAG, "onPause");
        sendPageState(false);
        // This leave time is what refreshIfStale compares against on the next resume.
        sharedTool.saveLong("Leave_Find_Time", SystemDateUtil.getCurrentDate().getTime());
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        // Balances the register call in initData, so the event bus does not keep this fragment
        // after destruction.
        EventBus.getDefault().unregister(this);
        if (mCustomWeb != null && mCustomWeb.getWebLifeCycle() != null) {
            LogUtil.d(TAG, "onDestroy: ");
            mCustomWeb.getWebLifeCycle().onDestroy();
        }
        // Checked by onProgressChanged, which may still arrive after the web view is torn down.
        destroyed = true;
    }

    private void refreshIfStale(long nowTime) {
        long offTime = sharedTool.getLong("Leave_Find_Time");
        LogUtil.d(TAG, "lastLeaveTime:" + offTime);
        LogUtil.d(TAG, "currentTime:" + nowTime);
        // The five-minute window is subtracted in milliseconds (300 * 1000 = 300000). For example,
        // leaving at 1,000,000 and returning at 1,400,000 gives 400,000 - 300,000 = 100,000 > 0,
        // so the server check runs. Returning at 1,200,000 gives -100,000 and nothing happens.
        long timeInterval = nowTime - offTime - FIVE_MINUTES * ONE_SECOND;
        boolean isOverFiveMinutes = timeInterval > 0;
        LogUtil.d(TAG, "isOverFiveMinutes:" + isOverFiveMinutes);
        //超过5分钟,重新加载
        if (isOverFiveMinutes) {
            getH5ShopMallUrlFromServer(h5ResultCallback);
        } else {
            LogUtil.d(TAG, "isOverFiveMinutes is false");
        }
    }

    /**
     * Called on the main thread from h5ResultCallback. At most one branch reloads: a non-empty
     * version needs to differ from the loaded one (for example, loaded "3", server "4" gives a
     * reload with "4" recorded). An empty version reloads only when the request failed.
     */
    private void handleH5Result(boolean result, String urlVersion) {
        LogUtil.d(TAG, "result:" + result);
        LogUtil.d(TAG, "loadUrlVersion:" + h5UrlVersion);
        LogUtil.d(TAG, "currentVersion:" + urlVersion);
        if (!TextUtils.isEmpty(urlVersion) && !urlVersion.equals(h5UrlVersion)) {
            h5UrlVersion = urlVersion;
            loadH5Page();
        }
        if (!result && TextUtils.isEmpty(urlVersion)) {
            loadH5Page();
        }
    }

    private void initData() {
        screenHeight = ScreenUtil.getScreenHeight(activity);
        // Registration happens in onCreate, before any view exists. onNewBaseH5Event therefore
        // assumes mCustomWeb was built by the time a push arrives.
        EventBus.getDefault().register(this);
        if (activity != null) {
            // These two keys are removed from the default store each time the fragment is created.
            // The leave time and title data used later are read from the application-specific
            // "_h5" store held in sharedTool.
            ShareToolManger.getDefaultInstance(activity).remove("Leave_Find_Time");
            ShareToolManger.getDefaultInstance(activity).remove("find_title_data");
            sharedTool = ShareToolManger.getSharedToolByName(activity, AppFunSupportUtil.getApplicationId() + "_h5");
        } else {
            sharedTool = ShareToolManger.getSharedToolByName(Router.getApplicationContext(), AppFunSupportUtil.getApplicationId() + "_h5");
        }
    }

    public SharedTool getSharedTool() {
        return sharedTool;
    }

    private void initView() {
        // The white-background progress drawable is applied before any page loads, so the first
        // progress update already uses it.
        Drawable drawable = activity.getResources()
            .getDrawable(R.drawable.progressbar_drawable_whitebg);
        progressBar.setProgressDrawable(drawable);
        titleBarView.setVisibility(View.VISIBLE);
        titleBarView.setLeftIvVisibleOrInvisible(false);
        titleBarView.setLeftTvVisibleOrInvisible(true);
        // The left and right title bar areas and the web root all send clicks to onClick, which
        // acts only on the known view ids.
        titleBarView.setLeftOnClickListener(this);
        titleBarView.setRightOnClickListener(this);
        webRootLayout.setOnClickListener(this);
    }

    private void setupWebView() {
        // Both client classes are inner classes. Their callbacks write pageFinished and
        // pageLoading, start and cancel timeoutTimer, and switch the fallback panels of this
        // fragment.
        mCustomWeb = CustomWeb.Builder.with(activity)
            .setWebChromeClient(new CircleWebChromeClient(activity))
            .setWebViewClient(new CircleWebViewClient())
            .setContainer(webContainer)
            .build();
        injectJsApi();
    }

    protected void injectJsApi() {
        JsApiConfig config = new JsApiConfig();
        // The host agent gives JS APIs access to the title bar and the web view. Setting this
        // fragment as the activity-result target lets those APIs use registerActivityResult.
        TitleBarHostAgent hostAgent = new TitleBarHostAgent(titleBarView, this, mCustomWeb);
        config.setActivityResult(this);
        config.setHostAgent(hostAgent);
        config.configAll();
        Map<String, JsApi> jsApiMap = JsApiFactory.createJsApiMap(config);
        // Every API that configAll enables is registered with the web view's JS call handler in
        // one step.
        mCustomWeb.getJsCallHandler().addMethod(jsApiMap);
    }

    private void cancelTimeoutTimer() {
        // Cancels, purges and drops the timer, so a timeout that has not fired yet is discarded.
        // Calling it when no timer exists does nothing.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
    }

    @Override
    public void onClick(View view) {
        LogUtil.d(TAG, "onClick:" + view.getId());
        int viewId = view.getId();
        if (viewId == R.id.iv_titleBarView_right || viewId == R.id.tv_titleBarView_right) {
            sendRightClick();
        } else if (viewId == R.id.tv_load_data_again) {
            reloadWithDialog();
            if (reloadH5View != null) {
                reloadH5View.setVisibility(View.GONE);
            }
            contentEmpty = false;
        } else if (viewId == R.id.tv_try) {
            retryLoad();
        } else {
            LogUtil.d(TAG, "click unknown");
        }
    }

    private void reloadWithDialog() {
        // The request starts before the dialog is shown. The dialog is dismissed in
        // h5ResultCallback on the main thread, whatever the result.
        getH5ShopMallUrlFromServer(h5ResultCallback);
        LoadingDialogBean dialogBean = new LoadingDialogBean("");
        mLoadingDialog = DialogUtil.makeLoadingDialog(activity, dialogBean, false);
        DialogUtil.showDialog(mLoadingDialog);
    }

    public void sendRightClick() {
        LogUtil.i(TAG, "收到点击右侧按钮消息，把消息传递给H5");
        Map<String, String> params = new HashMap<>();
        params.put(KEY_RIGHT_CLICK, "rightAction");
        // The page's rightClick function receives a one-entry map, {"rightClick": "rightAction"}.
        mCustomWeb.getJsLoader().callJsMethod(KEY_RIGHT_CLICK, params);
    }

    /**
     * 加载标题栏右侧按钮数据
     */
    private void loadTitleOperationData() {
        // Reads the right-button data saved under "find_title_data" in the "_h5" store. The icon
        // changes only when the JSON parses and carries a non-empty img3x Base64 image; otherwise
        // the button keeps its current look.
        String dataJson = sharedTool.getString("find_title_data");
        OperationData data = JsonUtil.fromJSON(dataJson, OperationData.class);
        LogUtil.i(TAG, "titleOperationData:" + data);
        if (data != null && !TextUtils.isEmpty(data.getImg3x())) {
            titleBarView.setRightIvBitMapImg(H5Util.decodeBase64ToBitmap(data.getImg3x()));

        } else {
            LogUtil.i(TAG, "titleOperationData is null");
        }
    }

    /**
     * NewBaseH5Event 事件接收入口
     *
     * @param event NewBaseH5Event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewBaseH5Event(ImMessageEvent event) {
        //获取 事件类型
        LogUtil.i("拿到的NewBaseH5Event 事件类型是：" + event.getType());
        // Delivered on the main thread. Only "push_data" events are forwarded, with their
        // ImMessage passed to the page's pushData function; any other type is ignored.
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

    private void showWebView() {
        if (netExceptionView != null) {
            netExceptionView.setVisibility(View.GONE);
        }
        // Called after a page finishes while the device is online, so a successful load hides the
        // error panel again.
        webContainer.setVisibility(View.VISIBLE);
    }

    //重新加载h5页面
    public void retryLoad() {
        if (netExceptionView != null) {
            netExceptionView.setVisibility(View.GONE);
        }
        // The web view stays hidden during the retry. It becomes visible again only when
        // onPageFinished reaches showWebView; a failed retry brings the error panel back instead.
        webContainer.setVisibility(View.GONE);
        // The reload is posted with a 500 ms delay through messageHandler rather than run at once.
        messageHandler.sendEmptyMessageDelayed(MessageHandler.RELOAD_H5, 500);
    }

    /**
     * 展示H5网络异常
     */
    private void showNetExceptionView(int visibility, int topBgId, int tipValue) {
        try {
            LogUtil.i(TAG, "showNetExceptionView viewStub inflate");
            // A ViewStub has a parent only until its first inflate, so the child views are looked
            // up once. Later calls skip to the update step with the stored references.
            if (netExceptionViewStub.getParent() != null) {
                netExceptionView = (RelativeLayout) netExceptionViewStub.inflate();
                defaultTopView = netExceptionView.findViewById(R.id.default_top);
                netExceptionIcon = (ImageView) netExceptionView.findViewById(R.id.iv_network);
                netExceptionTip = (TextView) netExceptionView.findViewById(R.id.tv_network_tip);
                tryButton = (TextView) netExceptionView.findViewById(R.id.tv_try);
                tryButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }
            updateNetExceptionView(visibility, topBgId, tipValue);
        } catch (Exception e) {
            LogUtil.i(TAG, "showNetExceptionView show");
            updateNetExceptionView(visibility, topBgId, tipValue);
        }
    }

    private void updateNetExceptionView(int visibility, int topBgId, int tipValue) {
        if (netExceptionView != null) {
            netExceptionView.setVisibility(visibility);
        }
        if (defaultTopView != null) {
            ViewGroup.LayoutParams layoutParams = defaultTopView.getLayoutParams();
            // The top spacer is sized to 16% of the screen height, for example 0.16 * 2000 = 320
            // px.
            layoutParams.height = (int) (HOME_H5_COMPLETE_NET_EXCEPTION_HEIGHT * screenHeight);
        }
        if (netExceptionIcon != null) {
            netExceptionIcon.setBackgroundResource(topBgId);
        }
        if (netExceptionTip != null) {
            // tipValue is a string resource id, resolved through the application context.
            netExceptionTip.setText(Router.getApplicationContext().getString(tipValue));
        }
        if (tryButton != null) {
            tryButton.setOnClickListener(this);
        }
    }

    //重新加载h5按钮
    private void showReloadH5View(int visibility) {
        try {
            Log.i(TAG, "showReloadH5View inflate");
            // Inflated only on first use, the same way as the error panel. After that only
            // visibility changes.
            if (reloadH5ViewStub.getParent() != null) {
                reloadH5View = (RelativeLayout) reloadH5ViewStub.inflate();
                reloadButton = (TextView) reloadH5View.findViewById(R.id.tv_load_data_again);
            }
            updateReloadH5View(visibility);
        } catch (Exception e) {
            Log.i(TAG, "showReloadH5View show");
            updateReloadH5View(visibility);
        }
    }

    private void updateReloadH5View(int visibility) {
        if (reloadH5View != null) {
            reloadH5View.setVisibility(visibility);
        }
        if (reloadButton != null) {
            reloadButton.setOnClickListener(this);
        }
    }

    private RelativeLayout webRootLayout;

    private static final int ONE_SECOND = 1000;

    private static final int FIVE_MINUTES = 5 * 60;

    private static final double HOME_H5_COMPLETE_NET_EXCEPTION_HEIGHT = 0.16;

    /**
     * Carries the error and reload signals onto the thread whose looper it was created on. It
     * holds the fragment weakly, so pending delayed messages do not keep a destroyed fragment
     * alive, and messages arriving after collection are dropped.
     */
    private static class MessageHandler extends Handler {

        static final int NET_WORK_LOST = 0;

        static final int LOAD_ERROR = 3;

        static final int RELOAD_H5 = 4;

        private final WeakReference<CirclePageFragment> fragmentReference;

        MessageHandler(CirclePageFragment fragment) {
            super();
            fragmentReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CirclePageFragment fragment = fragmentReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case NET_WORK_LOST:
                    fragment.onNetworkLost();
                    break;
                case LOAD_ERROR:
                    fragment.onLoadError();
                    break;
                case RELOAD_H5:
                    // RELOAD_H5 comes from retryLoad and reloads the current page without cache.
                    fragment.mCustomWeb.getUrlLoader().reloadNoCache();
                    break;
                default:
            }
            super.handleMessage(msg);
        }
    }

    private void onLoadError() {
        // When there is no cached content, the reload button panel is already shown, so the error
        // panel stays hidden.
        if (contentEmpty) {
            return;
        }
        showNetExceptionView(View.VISIBLE,
            R.drawable.ic_feedback_malfunction,
            R.string.comproblem_no_find);
        // Load errors fully remove the web view from layout (GONE). Network loss in onNetworkLost
        // only makes it INVISIBLE.
        webContainer.setVisibility(View.GONE);
    }

    private void sendPageState(boolean show) {
        // The page's indexState function gets {"state": "active"} or {"state": "disactive"}.
        String state = show ? "active" : "disactive";
        Map<String, String> params = new HashMap<>();
        params.put("state", state);
        mCustomWeb.getJsLoader().callJsMethod(KEY_INDEX_STATE, params);
    }

    private void onNetworkLost() {
        LogUtil.d(TAG, "showLostNetWork :" + contentEmpty);
        if (contentEmpty) {
            return;
        }
        showNetExceptionView(View.VISIBLE,
            R.drawable.ic_feedback_nonetwork,
            R.string.comproblem_network);
        webContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs on the Timer's own background thread, so it only posts LOAD_ERROR to messageHandler
     * instead of touching views. It holds the fragment weakly so a pending timeout does not retain
     * it.
     */
    private static class PageTimeoutTask extends TimerTask {

        private final WeakReference<CirclePageFragment> reference;

        PageTimeoutTask(CirclePageFragment fragment) {
            reference = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            CirclePageFragment fragment = reference.get();
            if (fragment == null) {
                return;
            }
            LogUtil.d(TAG, "fragment.isPageFinished:" + fragment.pageFinished);
            // pageFinished is set by onPageFinished. If it is still false after the timeout, the
            // page is treated as failed, and the timer is cancelled so it does not fire again.
            if (!fragment.pageFinished) {
                //页面加载超时，显示错误页面
                LogUtil.e(TAG, "加载页面超时,准备显示错误页面");
                fragment.messageHandler.sendEmptyMessage(MessageHandler.LOAD_ERROR);
                fragment.cancelTimeoutTimer();
            }
        }
    }

    /**
     * 获取H5商城Url
     */
    public void getH5ShopMallUrlFromServer(H5NetWorkResultListener listener) {
        // A new service object is created for each request, tied to the current activity. Results
        // come back through the given listener.
        H5GrayServiceImpl h5Service = new H5GrayServiceImpl(getActivity());
        h5Service.getH5ShopMallUrlFromServer(listener);
    }

    /**
     * H5NetWorkResultListener 获取H5商城Url 回调
     */
    H5NetWorkResultListener h5ResultCallback = new H5NetWorkResultListener() {

        @Override
        public boolean onH5NetWorkResult(final boolean result) {
            LogUtil.d(TAG, "result:" + result);
            UIHandlerUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingDialog != null) {
                        DialogUtil.dismissDialog(mLoadingDialog);
                    }
                    String urlVersion = H5Api.getH5UrlVersion(Router.getApplicationContext(),
                        999);
                    handleH5Result(result, urlVersion);
                }
            });
            // The request result is passed back to the caller unchanged.
            return result;
        }
    };

    /**
     * Created during construction, bound to the looper of the thread that constructs the fragment.
     * It is shared by the timeout task, onPageFinished and retryLoad.
     */
    private final MessageHandler messageHandler = new MessageHandler(this);

    private class CircleWebViewClient extends BaseWebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            //版本兼容处理，6.0以前
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                LogUtil.i(TAG, "onReceivedError ErrorCode是：" + errorCode +
                    " failingUrl是：" + failingUrl);
                onLoadError();
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
            WebResourceError error) {
            super.onReceivedError(view, request, error);
            //版本兼容处理，6.0以后
            if (request.isForMainFrame()) {
                LogUtil.i(TAG, "onReceivedError ErrorCode是：" + error.getErrorCode() +
                    " failingUrl是：" + request.getUrl().toString());
                onLoadError();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.i(TAG, "onPageStarted加载的url是：" + url + " 开始设置超时");
            // Each page start clears the finished flag and restarts the 60-second timeout,
            // replacing any timer left from an earlier load.
            pageLoading = false;
            pageFinished = false;
            startTimeoutTimer();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.i(TAG, "onPageFinished中获取的url是: " + url);
            pageFinished = true;
            // The timeout is cancelled as soon as any page finishes. Being offline then overrides
            // success and shows the network panel instead of the page.
            cancelTimeoutTimer();
            if (!NetworkUtil.isConnectToNet(activity)) {
                messageHandler.sendEmptyMessage(MessageHandler.NET_WORK_LOST);
                return;
            }
            if (pageLoading) {
                return;
            }
            if (view != null && TextUtils.isEmpty(view.getTitle())) {
                LogUtil.i(TAG, "onPageFinished view.getTitle()：" + view.getTitle());
                setTitleText(view.getTitle());
            }
            showWebView();
        }

        private void startTimeoutTimer() {

            //设置超时定时器
            cancelTimeoutTimer();
            // A fresh Timer is needed for each load, because a cancelled Timer cannot schedule new
            // tasks. The task fires once, after 60 * 1000 = 60000 ms.
            timeoutTimer = new Timer();
            PageTimeoutTask pageTimeoutTask = new PageTimeoutTask(CirclePageFragment.this);
            timeoutTimer.schedule(pageTimeoutTask, 60 * 1000);
        }
    }

    private class CircleWebChromeClient extends BaseWebChromeClient {

        public CircleWebChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles containing "about:blank", or equal to the app's not-found title, are replaced
            // with the default title. Any other non-empty title is shown as is, and empty titles
            // leave the bar unchanged.
            if (!TextUtils.isEmpty(title)) {
                LogUtil.i("onReceivedTitle 中获取的title是：" + title);
                if (!TextUtils.isEmpty(title) && title.contains("about:blank")) {
                    setTitleText(
                        Router.getApplicationContext().getResources().getString(R.string.find_default_title));
                } else {
                    boolean isNotFound =
                        Router.getApplicationContext().getResources().getString(R.string.find_not_found_title)
                            .equals(title);
                    if (isNotFound) {
                        setTitleText(
                            Router.getApplicationContext().getResources().getString(R.string.find_default_title));
                    } else {
                        setTitleText(title);
                    }
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LogUtil.i(TAG, "onProgressChanged 中获取到的进度值是：" + newProgress);
            // Progress is ignored once onDestroy has run, so the progress bar is not updated after
            // teardown.
            if (!destroyed) {
                pageLoading = false;
                progressBar.setH5Progress(newProgress);
            }
        }
    }

    /**
     * Maps each request code to the callback a JS API registered for it. Entries are removed after
     * one delivery.
     */
    Map<Integer, CallBack> requestCodes = new HashMap<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Iterator<Map.Entry<Integer, CallBack>> iterator = requestCodes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, CallBack> entry = iterator.next();
            // The Integer key is unboxed for the comparison, so the values are compared
            // numerically. A matching callback runs once and is then removed through the iterator,
            // which avoids a concurrent modification error.
            if (entry.getKey() == requestCode) {
                entry.getValue().onActivityResult(requestCode, resultCode, data);
                iterator.remove();
            }
        }
    }

    @Override
    public void registerActivityResult(int requestCode, CallBack callBack) {
        // Registering a code again replaces the earlier callback, so each code has at most one.
        requestCodes.remove(requestCode);
        requestCodes.put(requestCode, callBack);
    }

    @Override
    public void unregisterActivityResult(int requestCode) {
        requestCodes.remove(requestCode);
    }
}
