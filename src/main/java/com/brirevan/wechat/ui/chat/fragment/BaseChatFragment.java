/*
 * Runs the message list of a chat detail screen: it binds a RecyclerView, a pull-to-refresh layout
 * and a ChatAdapter backed by a SortedList of ChatMsg, and implements IWeiChatDataView so
 * WeiChatDataPresenter can push loaded, added and removed messages into it. initView must be
 * called first; it sets the activity, presenter, adapter and list, then registers a DAO listener
 * that forwards database changes to the presenter. Pulling the list down calls
 * presenter.loadHistoryMsg, and loaded rows come back through loadMoreMsgList or addNewMsgList.
 * onPause and onResume toggle a paused flag that makes later updates rebind the whole list and
 * answers the at-bottom query from a snapshot. Subclasses decide single or group chat and hold the
 * dialog id.
 */
package com.brirevan.wechat.ui.chat.fragment;

import com.brirevan.wechat.statistics.ChatBehaviorReporter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.brirevan.bigdata.collector.utils.RxDebounceUtil;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.component.WeChatComponent;
import com.brirevan.data.phone.database.dao.DaoListener;
import com.brirevan.data.phone.database.dao.DaoObserver;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.MsgUtil;
import com.brirevan.wechat.view.IWeiChatDataView;
import com.brirevan.common.util.UIHandlerUtil;
import com.brirevan.wechat.iview.IChatStateView;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.manager.voice.PlayControlManager;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.imodel.DialogService;
import com.brirevan.wechat.model.impl.DialogServiceImpl;
import com.brirevan.wechat.presenter.impl.WeiChatDataPresenter;
import com.brirevan.wechat.ui.activity.ChatActivity;
import com.brirevan.wechat.ui.adapter.chatlist.ChatAdapter;
import com.brirevan.wechat.ui.adapter.chatlist.ChatSortedListCallBack;
import com.brirevan.widget.common.ptrrefresh.header.checker.DefaultRefreshChecker;
import com.brirevan.widget.common.ptrrefresh.layout.BaseFrameLayout;
import com.brirevan.widget.common.ptrrefresh.layout.PullRefreshFrameLayout;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;
import com.brirevan.widget.phone.stickyHeaderList.util.SizeConvertUtil;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Description 微聊详情fragment基类
 */
public abstract class BaseChatFragment implements IWeiChatDataView {

    private static final String TAG = "BaseChatFragment";
    /**
     * Preference key read with a default of true in showTopVoiceTip, so a user who never switched
     * modes counts as loudspeaker playback and gets no earpiece tip.
     */
    public static final String LOUDSPEAKER_PLAY_KEY = "weichat_switch_mode_is_loudspeaker_play";
    public static final String LAST_VOICE_MODE_CHANGE_TIME_KEY = "last_show_voice_mode_change_time";
    /**
     * Key shared by delayUpdateMsgList, which debounces under it, and onDestroy, which removes it
     * from RxDebounceUtil.
     */
    public static final String DELAY_UPDATE_MSG_LIST_KEY = "delay_update_msg_list_on_background";
    protected WeiChatDataPresenter presenter; //数据呈现

    /**
     * Cast from the Context given to initView, so that Context has to be a ChatActivity; it is
     * also the host for dialogs, scroll conversion and runOnUiThread.
     */
    protected ChatActivity activity;
    /**
     * Application-wide context from WeChatComponent, used for preferences, the dialog service and
     * string resources, as opposed to the activity.
     */
    private Context context;
    protected DialogService mDialogService; //对话列表dao

    private RecyclerView recyclerView; //聊天记录RecyclerView
    private PullRefreshFrameLayout refreshLayout; //顶部加载更多的控件
    private ChatAdapter chatAdapter; //微聊列表adapter
    /**
     * Created in setupRecyclerView and handed to the adapter, so the fragment (getMsgList,
     * showEmpty) and the adapter work on the same sorted list.
     */
    private SortedList<ChatMsg> msgList; //微信聊天记录
    private IChatStateView viewCallback; //底部的view
    private Dialog deleteDialog; //清空微聊列表的提示dialog
    protected String watchId; //会话用户的id

    /**
     * The timer, its hide action and the live subscription are built lazily by showTopVoiceTip and
     * reused; only the subscription is replaced on each showing.
     */
    private Observable<Long> delayHideObservable; //延时隐藏顶部展示内容的observable
    private Action1<Long> delayHideAction;
    private Subscription delayHideSubscription;

    /**
     * Set last in onPause and cleared in onResume; while true, hideLoadMore does a full rebind and
     * isLoading reads wasAtBottom instead of the live layout.
     */
    private boolean paused;//当碎片开始暂停时为true
    private boolean wasAtBottom;//暂停时是否在list的底部
    private DaoListener daoListener = new DaoListener() {
        @Override
        public void onDataChanged(int type, String key, Object obj) {
            // Forwards every change to the presenter with the argument order changed to (type,
            // obj, key); changes arriving before initView or after the presenter is gone are
            // dropped.
            if (presenter != null) {
                presenter.onDataChanged(type, obj, key);
            }
        }
    };

    /**
     * 切换模式的接口
     */
    private ChatAdapter.ChatAdapterModeListener switchModeListener = new ChatAdapter.ChatAdapterModeListener() {

        // The same listener is set on both the adapter and the activity in setupRecyclerView, so a
        // mode switch from either place updates the bottom view and then pauses whatever is
        // playing.
        @Override
        public void onLoudspeakerModeChanged(boolean loudspeakerPlay) {
            notifyLoudspeakerChanged(loudspeakerPlay);
            PlayControlManager.getInstance().pausePlayback();
        }

        @Override
        public void onVoicePlay(boolean screenOn) {
            // The tip is shown only when volume is not zero and the screen is off, e.g. volume 0
            // or screenOn true both skip it; showTopVoiceTip adds its own earpiece-mode check.
            if (PlayControlManager.getInstance().getCurrentVolume() != 0 && !screenOn) {
                showTopVoiceTip();
            }
        }
    };

    @Override
    public String getWatchId() {
        return watchId;
    }

    @Override
    public Long getDialogId() {
        return getChatDialogId();
    }

    @Override
    public void setDialogId(Long id) {
        setChatDialogId(id);
    }


    /**
     * 滚动到列表底部
     */
    @Override
    public void showLoadMore() {
        scrollToBottom();
    }

    /**
     * 是否在列表底部，如果处于暂停状态，则返回暂停前是否是在底部
     */
    @Override
    public boolean isLoading() {
        // wasAtBottom is captured in onPause before paused becomes true, so while paused this
        // answers from the list as the user left it, not from a layout that may be stale.
        if (paused) {
            return wasAtBottom;
        }
        return checkAtBottom();
    }

    /**
     * 检查RecyclerView是否移动到了底部
     */
    private boolean checkAtBottom() {
        // Requires a LinearLayoutManager; with 10 items the list counts as at the bottom only when
        // findLastVisibleItemPosition returns 9.
        if (chatAdapter != null && recyclerView != null && chatAdapter.getItemCount() > 0) {
            final LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (lm == null) {
                return false;
            }
            return lm.findLastVisibleItemPosition() == chatAdapter.getItemCount() - 1;
        } else {
            LogUtil.i(TAG, "数据源大小为0，所以不执行滚动");
            return false;
        }
    }

    /**
     * 添加新消息后不刷新
     */
    @Override
    public void addNewMsg(final ChatMsg chatMsg) {
        if (chatAdapter == null) {
            return;
        }
        // Changes of the message table arrive on the thread that wrote them (the IM callback for a
        // send's result); the list is changed on the main thread, in the order they came.
        UIHandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // checkMsgState runs after the row is inserted so the new message is included in
                // the adapter's state check.
                chatAdapter.addMsg(chatMsg);
                chatAdapter.checkMsgState();
            }
        });
    }

    /**
     * 添加新消息时刷新
     */
    @Override
    public void addNewMsgAndRefresh(final ChatMsg chatMsg) {
        if (chatAdapter == null) {
            return;
        }
        // Only the insertion is posted to the main thread; the following hideLoadMore schedules a
        // full rebind that takes effect only while paused.
        UIHandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                chatAdapter.addMsg(chatMsg);
            }
        });
        hideLoadMore();
    }

    /**
     * 暂停状态下在主线程刷新adapter
     */
    @Override
    public void hideLoadMore() {
        // Runs the rebind on the UI thread via the activity; activity must already be set by
        // initView, otherwise this call fails.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The full rebind happens only while paused; in the foreground this call does
                // nothing. It is posted through runOnUiThread because callers may be on other
                // threads, and activity must already be set by initView.
                if (paused) {
                    chatAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 添加新消息列表并滚动到底部
     */
    @Override
    public void addNewMsgList(List<ChatMsg> msgList) {
        if (chatAdapter == null) {
            return;
        }
        LogUtil.d(ChatActivity.TAG, "addNewMsgList");
        // Unlike addNewMsg, the insertion runs on the caller's thread; then any paused rebind is
        // scheduled, the list jumps to its last row and message states are re-checked.
        addMsgList(msgList);
        hideLoadMore();
        scrollToBottom();
        chatAdapter.checkMsgState();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * 加载更多微聊消息后的操作
     */
    @Override
    public void loadMoreMsgList(List<ChatMsg> msgList) {
        if (chatAdapter == null) {
            LogUtil.i(TAG, "mChatAdapter == null");
            return;
        }
        LogUtil.i(ChatActivity.TAG, "loadMoreMsg:");
        // The adapter reports how many rows the history load added, which decides where
        // scrollAfterLoad lands.
        int addedItemCount = addMsgList(msgList);
        hideLoadMore();
        scrollAfterLoad(addedItemCount);
        chatAdapter.checkMsgState();
    }

    private int addMsgList(List<ChatMsg> msgList) {
        return chatAdapter.addMsgList(msgList);
    }

    private void scrollAfterLoad(int addedItemCount) {
        if (chatAdapter == null || recyclerView == null || chatAdapter.getItemCount() <= 0) {
            LogUtil.i(TAG, "数据源大小为0，所以不执行滚动");
            return;
        }
        // With 5 added rows the list goes to position 4; with 0 it goes to position 0 and no
        // offset is applied.
        int toPosition = addedItemCount > 0 ? addedItemCount - 1 : 0;
        recyclerView.scrollToPosition(toPosition);
        if (addedItemCount > 0) {
            // The negative offset moves the view back by 6dp converted to pixels, so a sliver of
            // the row above position addedItemCount - 1 stays visible.
            recyclerView.scrollBy(0, -SizeConvertUtil.dpTopx(activity, 6.0f));
        }
    }

    public void scrollToBottom() {
        if (chatAdapter == null || recyclerView == null || chatAdapter.getItemCount() <= 0) {
            LogUtil.i(TAG, "数据源大小为0，所以不执行滚动");
            return;
        }
        // With 10 items this jumps to position 9; the guard above already rules out an empty list,
        // so position is never negative here.
        int position = chatAdapter.getItemCount() - 1;
        LogUtil.d(TAG, "jump to " + position);
        int toPosition = position > 0 ? position : 0;
        recyclerView.scrollToPosition(toPosition);
    }

    @Override
    public void removeMsg(ChatMsg chatMsg) {
        if (chatAdapter == null) {
            return;
        }
        chatAdapter.removeMsg(chatMsg);
        hideLoadMore();
    }


    /**
     * 显示微聊列表为空
     */
    @Override
    public void showEmpty() {
        // SortedList.clear reports the removal through ChatSortedListCallBack, so the adapter sees
        // the emptied list without a separate notify call.
        msgList.clear();
        hideLoadMore();
    }


    @Override
    public void onDialogChanged(String watchId, Long dialogId) {
        // A null dialog id is logged and ignored, leaving the current list untouched.
        if (dialogId == null) {
            LogUtil.e(TAG, "dialogId==null");
            return;
        }
        // A different id stores it through the subclass, points the adapter at the given watch and
        // reloads through refreshData; the same id only asks the presenter to refresh the adapter.
        if (!dialogId.equals(getChatDialogId())) { //切换了对话
            setDialogId(dialogId);
            if (chatAdapter != null) {
                chatAdapter.updateWatch(watchId);
            }
            refreshData(watchId, dialogId);
        } else {
            refreshAdapter();
            LogUtil.d(TAG, "dialogId is not change,refresh adapter");
        }
    }


    public void refreshAdapter() {
        presenter.refreshAdapter();
    }

    /**
     * 通知刷新错误并刷新adapter
     */
    @Override
    public void scrollToTop(int count) {
        // Despite its name this does not scroll: it shows the refresh error, re-points the adapter
        // at the stored watchId and rebinds every row.
        if (viewCallback != null) {
            viewCallback.showRefreshError();
        }
        if (chatAdapter == null) {
            return;
        }
        chatAdapter.updateWatch(watchId);
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void showRefreshing() {
        if (viewCallback != null) {
            viewCallback.showRefreshLoading();
        }
    }

    @Override
    public SortedList<ChatMsg> getMsgList() {
        return msgList;
    }

    /**
     * 获取第一条消息的id
     *
     * @return 第一条消息的id，没有消息时为0
     */
    @Override
    public int getUnreadTotal() {
        // Returns the id of the message at adapter position 0, or 0 when getMsg gives null; it
        // reads the adapter, so initView must have run.
        final ChatMsg chatMsg = chatAdapter.getMsg(0);
        return chatMsg == null ? 0 : chatMsg.getId();
    }

    /**
     * 结束下拉刷新
     */
    @Override
    public void hideEmpty() {
        // Called from any thread; the refresh layout is finished and re-enabled on the UI thread,
        // undoing the setEnabled(false) done when a pull began.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete(true);
                    refreshLayout.setEnabled(true);
                }
            }
        });
    }


    @Override
    public void hideRefreshing() {
        if (viewCallback != null) {
            viewCallback.hideRefreshLoading();
        }
    }

    @Override
    public void showNetworkError() {
        // Nothing happens with no list or no rows; otherwise every visible row sent by this
        // account is re-checked for its read state.
        if (recyclerView == null || chatAdapter == null || chatAdapter.getItemCount() <= 0) {
            return;
        }
        notifyTargetItemReadWatchLayout();
    }

    /**
     * 遍历当前所有的可见的Item，通知它们走判断读观看逻辑
     */
    private void notifyTargetItemReadWatchLayout() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            LogUtil.d(TAG, "notifyTargetItemReadWatchLayout---layoutManager == null");
            return;
        }
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        // The range is inclusive, e.g. first 3 and last 7 visit five rows; only messages sent by
        // the current account that are not yet read by the watch are refreshed.
        for (int i = firstPosition; i < lastPosition + 1; i++) {
            ChatMsg chatMsg = chatAdapter.getMsg(i);
            if (chatMsg != null && MsgUtil.isSentByCurrentAccount(chatMsg)) {
                if (!chatMsg.isWatchAllRead()) {
                    notifyReadWatchLayout(chatMsg.getMsgId());
                }
            }
        }
    }

    public void playVoice(String msgId) {
        chatAdapter.playVoice(msgId);
    }

    public View findItemView(String msgId) {
        return chatAdapter.findItemView(msgId);
    }

    @Override
    public void scrollToPosition(int position) {
        if (viewCallback != null) {
            // Swiping is enabled only for positions above 1, e.g. 2 enables it, while 0 or 1
            // disables it.
            viewCallback.setSwipeEnabled(position > 1 ? true : false);
        }
    }

    /**
     * 设置顶部语音模式切换的悬浮条的可见性
     */
    @Override
    public void setTopEnabled(boolean enable) {
        // The bottom view and the adapter both get the flag, so the tip view and the adapter's
        // top-voice state stay in step.
        if (viewCallback != null) {
            viewCallback.setTopTipVisible(enable);
        }
        chatAdapter.setTopVoiceVisible(enable);

    }

    /**
     * 设置静音提示条的可见性
     */
    @Override
    public void setMuteEnabled(boolean enable) {
        viewCallback.setMuteVisible(enable);
    }

    /**
     * 刷新Adapter
     */
    @Override
    public void refresh() {
        chatAdapter.notifyDataSetChanged();
    }

    public void onResume() {
        // Clearing wasAtBottom means the next onPause always takes a fresh snapshot instead of
        // reusing the last one.
        paused = false;
        wasAtBottom = false;
    }

    public void onPause() {
        LogUtil.d(TAG, "onPause");
        // Message states are checked and voice playback stopped before the bottom snapshot is
        // taken; paused is set last so isLoading keeps using the live layout until the snapshot
        // exists.
        if (chatAdapter != null) {
            chatAdapter.checkMsgState();
        }
        stopVoicePlay();
        wasAtBottom = checkAtBottom();
        paused = true;
    }

    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        // Teardown cancels the pending tip-hide timer, stops DAO forwarding, destroys the adapter,
        // ends the presenter and drops the debounce entry; presenter.onDestroy assumes initView
        // created a presenter.
        this.switchModeListener = null;
        cancelDelayHide();

        DaoObserver.unRegist(daoListener);
        if (chatAdapter != null) {
            chatAdapter.destroy();
        }
        presenter.onDestroy();

        RxDebounceUtil.getInstance().remove(DELAY_UPDATE_MSG_LIST_KEY);
    }

    /**
     * 初始化聊天列表、开始拉取数据
     */
    public void initView(Context context, PullRefreshFrameLayout refreshLayout,
            RecyclerView recyclerView) {
        this.activity = (ChatActivity) context;
        // Prefs, the dialog service and the clear-dialog strings use this application context,
        // while views and dialogs use the activity.
        this.context = WeChatComponent.getContext();
        this.watchId = ChatManager.getInstance().getWatchId();
        mDialogService = DialogServiceImpl.getDialogService(this.context);
        // The presenter is created before the null check below, so it exists even when the views
        // are missing and setup stops early.
        presenter = new WeiChatDataPresenter(this);
        LogUtil.d(ChatActivity.TAG, "onViewCreated");
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        // With a missing view, no adapter is built, no DAO listener is registered and no data is
        // loaded; methods that check chatAdapter then do nothing.
        if (refreshLayout == null || recyclerView == null) {
            LogUtil.w(TAG, "list view is null,stop init");
            return;
        }
        initView();
        // Registration comes after setupRecyclerView so forwarded DAO changes reach a presenter
        // whose view already has its adapter and list.
        DaoObserver.regist(daoListener);
        loadData();
    }

    public ChatAdapter getChatAdapter() {
        return chatAdapter;
    }


    public void stopVoice(String msgId) {
        if (chatAdapter == null) {
            return;
        }
        chatAdapter.stopVoice(msgId);
    }

    /**
     * 停止语音播放
     */
    public void stopVoicePlay() {
        if (chatAdapter != null) {
            chatAdapter.stopVoicePlay();
        }
    }

    /**
     * setTopEnabled hides the tip in the bottom view and the adapter; the following rebind redraws
     * rows with the tip state off.
     */
    public void hideTopVoiceTipAndRefresh() {
        if (chatAdapter != null) {
            setTopEnabled(false);
            chatAdapter.notifyDataSetChanged();
        }
    }

    public void notifyReadWatchLayout(String msgId) {
        LogUtil.d(TAG, "notifyReadWatchLayout msgId:" + msgId);
        if (chatAdapter == null) {
            return;
        }
        chatAdapter.refreshReadWatchState(msgId);
    }

    public void onEmojiLoaded() {
        LogUtil.i(TAG, "update emoji load path after load emoji data file.");
        // Rows are rebound only once the adapter reports its emoji data as loaded; before that the
        // call only logs.
        if (chatAdapter.isEmojiLoaded()) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        if (refreshLayout == null) {
            return;
        }
        // The pull starts a history load and disables the layout until hideEmpty completes the
        // refresh and re-enables it, so a second pull cannot start meanwhile.
        refreshLayout.setPullToRefreshEnable(true);//刷新
        refreshLayout.setCheckRefHelper(new DefaultRefreshChecker() {
            @Override
            public void onRefreshBegin(BaseFrameLayout frame) { //开始刷新
                if (refreshLayout == null) {
                    LogUtil.w("mRefreshLayout == null");
                    return;
                }
                LogUtil.i(TAG, "on refresh begin");
                refreshLayout.setEnabled(false);
                presenter.loadHistoryMsg();
            }

        });
        setupRecyclerView();
    }

    public void updateVoiceState(String msgId, boolean isPlaying) {
        if (chatAdapter != null) {
            chatAdapter.updateVoiceState(msgId, isPlaying);
        }
    }

    /**
     * 展示语音模式切换的提示条
     */
    private void showTopVoiceTip() {
        // Reads the mode stored under LOUDSPEAKER_PLAY_KEY with true as default; the tip and its
        // timer apply only when loudspeaker playback is off.
        final boolean isLoudspeakerPlay = ShareToolManger.getDefaultInstance(this.context)
                .getBoolean(LOUDSPEAKER_PLAY_KEY, true);
        //如果是听筒模式
        if (!isLoudspeakerPlay) {
            if (viewCallback != null) { //显示提示条
                viewCallback.setRefreshProgress(View.VISIBLE);
            }
            // 3秒自动隐藏
            if (delayHideObservable == null) {
                // Observable.timer emits once after 3 seconds for each subscription, so the same
                // observable can be subscribed again each time the tip is shown.
                delayHideObservable = Observable.timer(3, TimeUnit.SECONDS);
                delayHideAction = new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (viewCallback != null) {
                            viewCallback.setRefreshProgress(View.GONE);
                        }
                        LogUtil.i("-----mRlTopVoiceTipLayout hide------ ");
                    }
                };
                LogUtil.i("init mDelayHideTopVoiceObservable ");
            } else {
                // A still-pending hide from an earlier showing is cancelled, so every showing
                // restarts the full 3 seconds before hiding.
                cancelDelayHide();
                LogUtil.i("mDelayHideTopVoiceObservable!=null  mDelayTopVoiceSubscription.unsubscribe() ");
            }
            // The timer runs on the io scheduler and the hide action is delivered on the main
            // thread, where the bottom view may be changed.
            delayHideSubscription = delayHideObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(delayHideAction);
        }
    }

    private void cancelDelayHide() {
        // Unsubscribes only a live subscription; calling it with no timer or after the timer fired
        // does nothing.
        if (delayHideSubscription != null && !delayHideSubscription.isUnsubscribed()) {
            delayHideSubscription.unsubscribe();
        }
    }

    /**
     * 通知更新 顶部语音模式提示条的UI
     */
    private void notifyLoudspeakerChanged(boolean isLoudspeakerPlay) {
        LogUtil.i("setOnSwitchModeClickListener mIsLoudspeakerPlay: " + isLoudspeakerPlay);
        if (viewCallback != null) {
            viewCallback.setLoudspeakerMode(isLoudspeakerPlay);
        }
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // Points the adapter at the watchId captured by initView.
        if (chatAdapter != null) {
            chatAdapter.updateWatch(watchId);
        }
    }

    /**
     * 设置底部的对应操作mute与刷新的控件
     */
    public void setViewCallback(IChatStateView viewCallback) {
        this.viewCallback = viewCallback;
    }


    @SuppressLint("ClickableViewAccessibility")
    private void setupRecyclerView() {
        // Layout, animator, adapter and sorted list are built here in this order; the SortedList
        // callback takes the adapter, so the adapter must exist before msgList is created.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, changes from notifyDataSetChanged and list updates appear at once
        // without row animations.
        recyclerView.setItemAnimator(null);

        // The first constructor argument is null; the single or group mode comes from the subclass
        // through isSingleChat.
        this.chatAdapter = new ChatAdapter(null, activity, isSingleChat());
        chatAdapter.setScrollListener(this);

        recyclerView.setAdapter(chatAdapter);
        this.chatAdapter.setRecyclerView(recyclerView);
        msgList = new SortedList<>(ChatMsg.class, new ChatSortedListCallBack(chatAdapter));
        chatAdapter.setMsgList(msgList);

        // The same switch-mode listener is given to the adapter and the activity; onDestroy clears
        // only this field.
        chatAdapter.setOnSwitchModeClickListener(switchModeListener);
        activity.setOnSwitchModeClickListener(switchModeListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (chatAdapter != null && activity != null) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Starting a drag resets the input bar only when the activity is not loading;
                    // any non-idle state marks the adapter as scrolling.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        activity.resetInputIfNotLoading();
                    }
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                        chatAdapter.setScrolling(true);
                    } else {
                        chatAdapter.setScrolling(false);
                        // When scrolling settles on a non-empty list the visible rows are
                        // re-checked for read state, the same pass showNetworkError triggers.
                        if (msgList == null || msgList.size() <= 0) {
                            return;
                        }
                        notifyTargetItemReadWatchLayout();
                    }
                } else {
                    LogUtil.d(TAG, "mChatAdapter == null || mActivity == null，无法处理滑动事件");
                }
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false keeps RecyclerView handling the touch; while the adapter's popup
                // is showing the input bar is left alone, otherwise it is reset on every touch
                // event.
                if (chatAdapter.isPopupShowing()) {
                    return false;
                }
                if (activity != null) {
                    activity.resetInput();
                }
                return false;
            }
        });
    }

    /**
     * 延时刷新adapter
     */
    public void delayUpdateMsgList() {
        // Passes the key, a 200 ms window and delayUpdateSubscriber to RxDebounceUtil and starts
        // it; the subscriber's onNext does a full rebind if the adapter exists.
        RxDebounceUtil.getInstance().debounce(
                DELAY_UPDATE_MSG_LIST_KEY,
                200L,
                TimeUnit.MILLISECONDS,
                delayUpdateSubscriber
        ).start(DELAY_UPDATE_MSG_LIST_KEY, "");
    }

    /**
     * 接收到通知后刷新adapter
     */
    private Subscriber delayUpdateSubscriber = new Subscriber() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            LogUtil.e(TAG, e);
        }

        @Override
        public void onNext(Object o) {
            // A single Subscriber instance receives every debounced event; errors are only logged.
            if (chatAdapter == null) {
                return;
            }
            LogUtil.d(TAG, "delay_update_msg_adapter_on_background");
            chatAdapter.notifyDataSetChanged();
        }
    };


    /**
     * 清空微聊记录
     * 展示clear dialog
     */
    public void showClearDialog() {
        // Title, message and button labels come from the application context's resources; the left
        // button holds the cancel label, the right one the confirm label.
        DoubleBtnConfirmBean clearConfirmBean = new DoubleBtnConfirmBean(
                context.getResources().getString(R.string.chat_clear_title),
                context.getResources().getString(R.string.chat_clear_message),
                context.getResources().getString(R.string.cancel),
                context.getResources().getString(R.string.confirm)
        );
        clearConfirmBean.setContentTextGravity(Gravity.CENTER);
        clearConfirmBean.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View v) {
                // The left button only reports a click event and closes the dialog; no messages
                // are deleted.
                ChatBehaviorReporter.reportClickEvent(activity, ChatBehaviorReporter.CHAT_CLEAR_RECORD_SURE);
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onRightClick(Dialog dialog, View v) {
                viewCallback.hideRefreshError();
                // deleteAll is subscribed and observed on the main thread; onNext reports the
                // deleted count, finishes the refresh, hides the top tip and shows a success
                // toast, while errors are only logged.
                chatAdapter.deleteAll()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Integer>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.e(TAG, "onError: ", e);
                            }

                            @Override
                            public void onNext(Integer integer) {
                                ChatBehaviorReporter.reportConfirmPopWindow(activity, integer);
                                viewCallback.finishRefresh();
                                viewCallback.setTopTipVisible(false);
                                ToastUtil.toastNormal(R.string.delete_success, Toast.LENGTH_SHORT);
                            }
                        });
                // The tip is hidden and the dialog closed right after subscribing, without waiting
                // for deleteAll to emit.
                viewCallback.setTopTipVisible(false);
                DialogUtil.dismissDialog(dialog);
            }
        });

        // The dialog is kept in deleteDialog so onClearDialogDismissed can close it later.
        deleteDialog = DialogUtil.makeDoubleBtnConfirmDialog(activity, clearConfirmBean, false);
        DialogUtil.showDialog(deleteDialog);
    }

    /**
     * 设置顶部提示条可见性并关闭清空提示dialog
     */
    public void onClearDialogDismissed(boolean isLoading) {
        // The top tip becomes visible only when isLoading is false, then any clear dialog still
        // showing is closed.
        setTopEnabled(!isLoading);
        if (deleteDialog != null) {
            DialogUtil.dismissDialog(deleteDialog);
        }
    }

    public abstract boolean isSingleChat();

    @Override
    public int getChatType() {
        // Maps single chat to 1 and any other chat to 0.
        return isSingleChat() ? 1 : 0;
    }

    /** Dialog whose messages the list shows. */
    public abstract Long getChatDialogId();

    public abstract void setChatDialogId(Long id);

    /**
     * Called by onDialogChanged after the new id is stored and the adapter is re-pointed;
     * subclasses reload the messages for that dialog.
     */
    public abstract void refreshData(String watchId, Long dialogId);

    // ---- calls from the chat screen ----

    /**
     * Deletes the messages ticked in edit mode (list and database) on the main thread: the rows
     * leave the list as they go, and a list is changed only on the thread that draws it.
     */
    public void deleteSelectedMsgs() {
        if (chatAdapter == null) {
            return;
        }
        // Both subscription and delivery run on the main thread; the success toast appears only
        // for a count above zero, so null or 0 shows nothing.
        chatAdapter.deleteSelectedMsgs()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "deleteSelectedMsgs: ", e);
                    }

                    @Override
                    public void onNext(Integer count) {
                        if (count != null && count > 0) {
                            ToastUtil.toastNormal(R.string.delete_success, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /** Scrolls to a message found by search; nothing happens when it is not in the list. */
    public void locateMsg(String msgId, boolean smooth) {
        // Looks up the row through ChatAdapterCommonManager; a negative position or a missing
        // RecyclerView leaves the scroll unchanged.
        int position = com.brirevan.wechat.ui.adapter.chatlist.ChatAdapterCommonManager.getInstance()
                .findPositionByMsgId(msgId);
        if (position < 0 || recyclerView == null) {
            return;
        }
        if (smooth) {
            recyclerView.smoothScrollToPosition(position);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    /** The watch read a message: its "read" mark is redrawn. */
    public void markMsgRead(String msgId) {
        if (chatAdapter != null) {
            chatAdapter.refreshReadWatchState(msgId);
        }
    }

    /** Flashes a message's row (after returning from the media browser). */
    public void showMsgAnim(String msgId) {
        // Hands the message id to ChatAdapterRefreshManager and does not touch chatAdapter or the
        // list here.
        com.brirevan.wechat.ui.adapter.chatlist.ChatAdapterRefreshManager.getInstance()
                .refreshShareAnimLayout(msgId);
    }

    /**
     * The input bar opened (keyboard, emoji or tools panel): an open long-press menu is closed and
     * the newest message is brought back into sight above the panel.
     */
    public void onInputDismiss() {
        // Closes the menu returned by ChatAdapterCommonManager.getLoadingDialog when there is one,
        // then jumps to the last row.
        com.brirevan.wechat.ui.widget.popupmenu.PopupMenu2 menu =
                com.brirevan.wechat.ui.adapter.chatlist.ChatAdapterCommonManager.getInstance().getLoadingDialog();
        if (menu != null) {
            menu.dismiss();
        }
        scrollToBottom();
    }

    /** The emoji panel opened over the list: the newest message stays in sight. */
    public void onEmojiPackageShow() {
        // Uses scrollToBottom, so an empty list or a missing adapter leaves the position
        // unchanged.
        scrollToBottom();
    }
}
