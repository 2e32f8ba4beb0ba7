/*
 * Runs one chat screen, single or group, and connects its lifecycle, views, input panel and event
 * feeds to a chat-list fragment and a set of presenters. onCreate registers module, contact and
 * phone-state listeners and binds the views. It then resolves the dialog id from the intent on an
 * io thread and, back on the main thread, builds the presenters before the list, input controller,
 * voice playback and draft. A static TAG names the newest instance, and only that instance resets
 * the shared ChatManager on destroy or saves its draft on stop. Two flags gate lifecycle work: one
 * skips restore steps after a fresh launch or new intent, the other skips pause, stop and start
 * work when earpiece playback turned the screen off.
 */
package com.brirevan.wechat.ui.activity;

import com.brirevan.wechat.common.util.GroupChatUtil;
import com.brirevan.wechat.common.util.MsgUtil;
import com.brirevan.wechat.statistics.ChatPageReporter;
import com.brirevan.wechat.statistics.ChatBehaviorReporter;
import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.onlinestatus.OnlineStaController;
import com.brirevan.common.onlinestatus.displayer.OnlineStaView;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.util.ActivityUtil;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.common.widget.titlebarview.TitleBarUtil;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.contactlist.ContactListApi;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.component.api.contactlist.event.ContactEventListener;
import com.brirevan.component.api.contactlist.event.ContactEventObserver;
import com.brirevan.component.api.wechat.IChatModuleObserve;
import com.brirevan.data.phone.file.weiChat.ChatPrefUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.observer.ChatModuleObserverManager;
import com.brirevan.wechat.observer.ChatEventTypes;
import com.brirevan.wechat.observer.event.HintEvent;
import com.brirevan.wechat.event.bean.VideoSaveEvent;
import com.brirevan.wechat.contract.DetailPage;
import com.brirevan.wechat.contract.InputTextReceiver;
import com.brirevan.wechat.contract.DeleteModeListener;
import com.brirevan.wechat.contract.RefreshPage;
import com.brirevan.wechat.contract.SearchPage;
import com.brirevan.wechat.contract.ISendMsgView;
import com.brirevan.wechat.view.ChatControlView;
import com.brirevan.wechat.view.EmojiView;
import com.brirevan.wechat.view.IVoiceRecordView;
import com.brirevan.wechat.view.VoicePlayView;
import com.brirevan.wechat.R;
import com.brirevan.wechat.ui.adapter.chatlist.ChatAdapterCommonManager;
import com.brirevan.wechat.controller.ChatSelectionController;
import com.brirevan.wechat.common.util.ChatDialogUtil;
import com.brirevan.wechat.common.util.ChatCacheUtil;
import com.brirevan.wechat.common.util.ChatFileUtil;
import com.brirevan.wechat.component.receiver.PhoneStateReceiver;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.manager.HeadPathCacheManager;
import com.brirevan.wechat.manager.voice.PlayControlManager;
import com.brirevan.wechat.manager.voice2.VoiceToTextManager;
import com.brirevan.wechat.model.entities.db.Dialog;
import com.brirevan.wechat.model.entities.view.IMReadMsgEntity;
import com.brirevan.wechat.model.entities.view.NetEmoji;
import com.brirevan.wechat.model.entities.view.NetEmojiPackage;
import com.brirevan.wechat.model.entities.view.PhoneState;
import com.brirevan.wechat.model.entities.view.VideoMsg;
import com.brirevan.wechat.model.impl.DialogServiceImpl;
import com.brirevan.wechat.presenter.impl.ChatControlLayoutShowPresenter;
import com.brirevan.wechat.presenter.impl.EmojiDataPresenter;
import com.brirevan.wechat.presenter.impl.SendTextMsgPresenter;
import com.brirevan.wechat.presenter.impl.VoicePlayPresenter;
import com.brirevan.wechat.presenter.impl.VoiceRecordPresenter;
import com.brirevan.wechat.ui.chat.fragment.BaseChatFragment;
import com.brirevan.wechat.ui.chat.list.GroupChatFragment;
import com.brirevan.wechat.ui.chat.list.SingleChatFragment;
import com.brirevan.wechat.ui.adapter.chatlist.ChatAdapter;
import com.brirevan.wechat.ui.member.DialogManageActivity;
import com.brirevan.wechat.ui.others.DebugWeichatActivity;
import com.brirevan.wechat.ui.widget.inputmethod.InputMethodViewController;
import com.brirevan.wechat.ui.widget.inputmethod.InputMethodView;
import com.brirevan.widget.common.ptrrefresh.layout.PullRefreshFrameLayout;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.TextLoadingDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.TextDialog;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 聊天界面容器Activity.
 * <p>
 *  ChatActivity 仅仅处理 生命周期处理，UI层初始化，事件分发（事件监听，生命周期，结果监听），控制按键逻辑。
 *  聊天列表由 {@link BaseChatFragment} 负责
 * </p>
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, IChatModuleObserve, DetailPage,
        InputTextReceiver, RefreshPage, DeleteModeListener, SearchPage, ISendMsgView, IVoiceRecordView,
        VoicePlayView, EmojiView, ChatControlView, ChatSelectionController {

    //************************************* ChatActivity 中 startActivity 的参数常量定义*************************************

    public static final int REQUEST_CODE_PHOTO = 100; // 拍照，录视频，选照片，选视频 返回的结果码
    /** 收到此结果码时直接关闭聊天界面 */
    public static final int RESULT_CODE_FINISH = 1000;
    /**
     * Passed to ActivityUtil.setCurrentActivityTag in onResume to mark this screen as foreground;
     * onPause sets the tag back to null.
     */
    public static final String CHAT_ACTIVITY_TAG = "ChatActivity";
    public static final String PATH_KEY = "path"; // 视频，照片 本地路径 key
    public static final String MIME_TYPE_KEY = "fileMimeType"; // 视频，照片 mimetype 类型
    /** 转场返回时的结果码 */
    public static final int REQUEST_CODE_REENTER = 10003;
    /**
     * Static and shared by every instance: onCreate overwrites it with "ChatActivity_" plus the
     * creation time, so it holds the tag of the most recently created instance, and
     * isCurrentChatShowing compares it with mTag. It is also used as a log tag.
     */
    public static String TAG; // 哪一个ChatActivity正在显示

    /** 输入法 */
    InputMethodView inputMethodView;
    /** 头部布局 */
    TitleBarView titleBarView;
    /** 房间聊天列表视图 */
    private RecyclerView chatRecyclerView;
    /** loading 控制 */
    private PullRefreshFrameLayout refreshLayout;
    /**
     * Rebuilt by rebuildChatList as a SingleChatFragment or GroupChatFragment depending on the
     * chat mode. It stays null until initData runs on the main thread after the intent is handled,
     * which is why so many callers check it first.
     */
    private BaseChatFragment chatFragment;
    /**群聊禁言提示布局*/
    LinearLayout muteLayout;
    /** 上浮的提示布局 */
    RelativeLayout topAlertLayout;
    /** 上浮的文字 */
    TextView topAlertTextView;
    /**上浮的声音模式提示布局*/
    RelativeLayout voiceTipLayout;
    /** 上浮声音模式 外放提示文字 */
    TextView speakerTipView;
    /** 上浮声音模式 听筒提示文字 */
    TextView telephoneTipView;

    /**
     * The delete bar takes the input panel's place in delete mode; its button is the clickable
     * layout below, and its text is faded when nothing is selected.
     */
    private RelativeLayout deleteContainer;
    private RelativeLayout deleteButtonLayout;
    private TextView deleteTextView;

    /** 语音播放，语音录制，发送文字消息等 Presenter控制 */
    private VoicePlayPresenter voicePlayPresenter;
    private VoiceRecordPresenter voiceRecordPresenter;
    private SendTextMsgPresenter sendTextPresenter;
    private EmojiDataPresenter emojiDataPresenter;
    /*聊天界面列表特殊状态控制*/
    private ChatControlLayoutShowPresenter chatControlPresenter;
    /** 在线状态控制播放器View */
    OnlineStaView onlineAlertView;
    /**
     * Shared controller from OnlineStaController.getInstance; this screen's status view is added
     * in initPresenters and removed first thing in onDestroy.
     */
    private OnlineStaController onlineStaController;
    private ChatManager chatManager; // 每次打开了哪个聊天界面，都记录在ChatManager中
    private PhoneStateReceiver phoneStateReceiver; // 监听电话状态 ，因为对声音有影响
    /** Bundle */
    private boolean singleChatMode;
    /**
     * Stored by handleIntent only after a non-zero id is resolved; used for the derived title and
     * for hint messages inserted into this chat.
     */
    Long dialogId; // 当前聊天界面家庭圈的ID
    /** UI */
    TextView titleBarTitleView;
    ImageView iconView;
    private ImageView speakerIcon; // 听筒/外放图标
    /** 初始化标志 */
    private boolean isPendingFlag;
    /**
     * Set in onCreate and onNewIntent and cleared at the end of onResume. While it is true,
     * resumeChatList, restoreSpeakerMode and the list load in refreshForMode all return early.
     */
    private boolean isNewLaunchPending; // 新启动标志，为true时不从挂起状态中恢复

    // 输入控制类，含有草稿内容
    private InputMethodViewController inputMethodController;
    private String draftText; // 输入框中的草稿内容
    private long mStartTime; // onCreate 周期时间计算
    private Context mApplicationContext;
    /**
     * Set in onPause when the voice player reports that it switched the screen off. While it is
     * true, onPause, onStop and onStart return early, and the next onResume clears it and also
     * returns without its usual work.
     */
    private boolean mIsInitiativeScreenOff;
    /**
     * This instance's own copy of the tag set in onCreate, kept even after a newer instance
     * overwrites TAG; it is also the key that binds and cancels this screen's Rx subscriptions.
     */
    private String mTag;
    /**
     * Filled from the reenter result in onActivityReenter. transitionMsgId picks the list item
     * mapped to transitionAnimName as the shared element, and both it and firstMsgId get
     * showMsgAnim when the reenter transition ends.
     */
    private String firstMsgId; // 动画消息
    private String transitionMsgId; // 动画消息
    private String transitionAnimName; // 动画消息

    /**
     * Created once by setupTransitions and taken off the window's reenter transition in onDestroy.
     */
    private Transition.TransitionListener reenterTransitionListener; // 监听转场动画
    /**
     * Non-null only between onActivityReenter and the next shared-element mapping, which clears
     * it; while it is null onMapSharedElements leaves the default mapping alone.
     */
    private Bundle reenterBundle; // 返回时携带的转场参数

    /**
     * Read from AccountInfoApi in handleIntent and passed to the InputMethodViewController when it
     * is created.
     */
    private String mobileId;
    //************************************* 删除会话相关*************************************
    /** 删除模式 */
    private boolean isDeleteMode = false;
    /** 正在删除消息 */
    TextDialog loadingDialog;

    /**
     * Registered in onCreate for contact event types 4, 5 and 402 and unregistered with the same
     * types in onDestroy. Type 4 creates a single dialog from the contact's teacher and watch ids,
     * type 5 handles a removed contact, and 402 refreshes the list.
     */
    ContactEventListener contactEventListener = new ContactEventListener() {
        @Override
        public void onEventDispense(int type, Object object) {
            ChatActivity activity = ChatActivity.this;
            switch (type) {
                case 4: {
                    DbContact contact = (DbContact) object;
                    DialogServiceImpl.getDialogService(activity).createSingleDialog(activity, contact.getImTeacherId(),
                            contact.getImWatchId());
                    break;
                }
                case 5: {
                    // 解除被绑定物
                    DbContact contact = (DbContact) object;
                    // With no mobile account the removal is dropped before any dialog, file or
                    // group handling happens.
                    if (AccountInfoApi.getMobileAccount(activity) == null) {
                        LogUtil.d(ChatActivity.TAG, "mobileAccount == null,无法移除");
                        return;
                    }
                    // Removes the dialog and its temp files for ChatManager's current dialog, and
                    // exits the activity, only when the removed contact belongs to it.
                    Long removeImDialogId = contact.getImDialogId();
                    boolean isCurrent = removeImDialogId != null
                            && removeImDialogId.equals(ChatManager.getInstance().getCurrentDialogId());
                    if (isCurrent) {
                        DialogServiceImpl.getDialogService(activity).removeDialog(ChatManager.getInstance().getCurrentDialogId());
                        //删除临时文件夹存留文件
                        ChatFileUtil.deleteTempFiles(activity, ChatManager.getInstance().getCurrentDialogId());
                    }
                    // Runs for every removed contact, whether or not the contact belongs to the
                    // dialog shown here.
                    GroupChatUtil.handleContactRemoved(ChatActivity.this, contact);

                    // 被移除的是当前会话则退出
                    if (isCurrent) {
                        handleBackPress();
                    }

                    break;
                }
                case 402:
                    if (chatFragment != null) {
                        chatFragment.refresh();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 启动聊天界面
     *
     * @param context       上下文
     * @param isShareChatList   是否是分享文件跳转
     * @param dialogId      家庭圈会话
     * @param isSingle      群聊、单聊标志
     */
    public static void startDialogChat(Context context, boolean isShareChatList, Long dialogId, boolean isSingle) {
        // putLong unboxes dialogId, so it must not be null. chatMode 1 marks a single chat and 0 a
        // group chat, the same encoding handleIntent reads back.
        Intent intent = new Intent(context, ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("dialogId", dialogId);
        bundle.putInt("chatMode", isSingle ? 1 : 0);
        bundle.putBoolean("is_share_chat_list", isShareChatList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 启动聊天界面.
     *
     * @param context       上下文
     * @param watchId       设备id
     * @param isSingleChat  群聊、单聊标志
     */
    public static void startChatActivity(Context context, String watchId, boolean isSingleChat) {
        LogUtil.d(TAG, "start ChatActivity.  watchId:" + watchId + "   isSingleChat:" + isSingleChat);
        // A null watchId starts nothing; when no dialogId is passed, handleIntent uses the watchId
        // to look up a single chat's dialog.
        if (watchId == null) {
            return;
        }
        Intent intent = new Intent(context, ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("chatMode", isSingleChat ? 1 : 0);
        bundle.putString("watchId", watchId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        mApplicationContext = getApplicationContext();
        mStartTime = System.currentTimeMillis();
        // The instance tag and the static TAG get the same value, which makes this the current
        // chat until a later instance overwrites TAG.
        mTag = TAG = "ChatActivity_" + mStartTime;
        LogUtil.i(mTag, "ChatActivity onCreate");
        // 0. 注册监听
        registerEvents();
        // Module events, the phone receiver and contact types 4, 5 and 402 are registered here and
        // removed in onDestroy with the same ids, so the two sides must stay in step.
        registerPhoneReceiver();
        ContactEventObserver.register(contactEventListener, 4, 5, 402);
        // Marks a fresh launch, so the onStart and onResume that follow skip restoring the list
        // and the audio mode; onResume clears the flag.
        isNewLaunchPending = true;
        // 1. 变量初始化
        chatManager = ChatManager.getInstance();
        // Views are bound before loadInBackground because its main-thread callback binds the
        // fragment to the refresh layout and recycler view and builds the input controller on
        // inputMethodView.
        VoiceToTextManager.getInstance(this).loadSensitiveWords();
        // 2. view初始化
        initView();
        // 3. 加载界面数据
        loadInBackground();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On first launch onStart runs while isNewLaunchPending is still true, so resumeChatList
        // returns without touching the fragment; only a later restart resumes the existing list.
        LogUtil.d(mTag, "onStart");
        //听筒主动息屏，
        if (mIsInitiativeScreenOff) {
            LogUtil.d(mTag, "onStart 听筒模式主动息屏，不需要重新设置下面参数");
            return;
        }
        //从挂起状态恢复
        resumeChatList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(mTag, "onResume");
        //听筒主动息屏，
        if (mIsInitiativeScreenOff) {
            // Ends the screen-off pass begun in onPause. onStop and onStart were skipped, and this
            // resume also skips setting the foreground tag, restoring audio and resuming playback.
            mIsInitiativeScreenOff = false;
            LogUtil.i(mTag, "onResume 听筒模式主动息屏，不需要重新设置下面参数");
            return;
        }
        ActivityUtil.setCurrentActivityTag(CHAT_ACTIVITY_TAG);
        // 恢复SpeakerMode
        restoreSpeakerMode();
        // Cleared only after restoreSpeakerMode has checked it, so a fresh launch skips that
        // restore once and later resumes run it.
        isNewLaunchPending = false;
        if (voicePlayPresenter != null) {
            voicePlayPresenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d(mTag, "start onPause");
        //getScreenOff  解决听筒模式下主动息屏，会误以为正常锁屏，导致退出chatActivity
        if (voicePlayPresenter != null && voicePlayPresenter.getScreenOff()) {
            // Once set, the rest of this pause and the following onStop and onStart are skipped,
            // so playback is not stopped and the draft is not saved.
            mIsInitiativeScreenOff = true;
            LogUtil.d(mTag, "非正常触发onPause，由于主动息屏导致");
        }
        if (mIsInitiativeScreenOff) {
            LogUtil.d(mTag, "mIsInitiativeScreenOff" + mIsInitiativeScreenOff);
            return;
        }
        // Clearing the foreground tag and stopping playback happen only for a normal pause.
        ActivityUtil.setCurrentActivityTag(null);
        if (voicePlayPresenter != null) {
            voicePlayPresenter.stop();
        }
        LogUtil.d(mTag, "end onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d(mTag, "start onStop");
        if (mIsInitiativeScreenOff) {
            LogUtil.d(mTag, "mIsInitiativeScreenOff");
            return;
        }
        // 保存草稿
        if (inputMethodController != null) {
            // Every instance reads the draft, but only the current instance stores it under
            // ChatManager's current dialog id, so an older instance stopping behind a newer one
            // does not overwrite the newer chat's draft.
            draftText = inputMethodController.getTextContent();
            // 仅当前显示的聊天界面才保存草稿
            if (isCurrentChatShowing()) {
                ChatPrefUtil.saveTextContent(getApplicationContext(), ChatManager.getInstance().getCurrentDialogId(), draftText);
            }
            inputMethodController.reset();
        }
        if (chatFragment != null) {
            // Stopping also pauses the list and stops any recording and playback, beyond the
            // playback stop already done in onPause.
            chatFragment.onPause();
        }
        if (voiceRecordPresenter != null) {
            voiceRecordPresenter.stop();
        }
        if (voicePlayPresenter != null) {
            voicePlayPresenter.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        //必须最先删除
        removeTransitions();
        // Detaches onlineAlertView from the shared online-status controller it was added to in
        // initPresenters.
        removeOnlineDisplayer();
        super.onDestroy();
        LogUtil.i(mTag, "onDestroy");
        unregisterEvents();
        unregisterPhoneReceiver();
        ContactEventObserver.unRegister(contactEventListener, 4, 5, 402);
        // 释放录音，播放语音，发消息等Presenter
        destroyPresenters();
        if (chatFragment != null) {
            chatFragment.onDestroy();
        }
        // 清理部分缓存资源
        releaseResources();
        // 取消订阅 ,防止其他异步线程中使用, on_destroy在聊天界面生命周期中的onDestroy()方法中使用
        RxLifeManager.getInstance().cancelSubscribe(mTag, "on_destroy");
        // 不是当前显示的聊天界面时，不重置当前会话信息
        if (!isCurrentChatShowing()) {
            // For example, if chat A was created at time 1000 and chat B at 2000, TAG is
            // "ChatActivity_2000", so A's onDestroy stops here and leaves B's ChatManager state,
            // word list and head cache in place.
            return;
        }
        VoiceToTextManager.getInstance(this).clear();
        HeadPathCacheManager.getInstance().clearCache();
        releaseResources();
        // Only the current instance resets ChatManager, which clears the dialog set by
        // loadChatDialog, and evicts its cached images.
        chatManager.reset();
        ChatManager.getInstance().evictAllImages();
    }

    /**
     * 判断当前显示的ChatActivity是不是此activity
     *
     * @return
     */
    private boolean isCurrentChatShowing() {
        // True when this is the most recently created ChatActivity, meaning the static TAG still
        // holds this instance's mTag.
        boolean equals = TAG.equals(mTag);
        LogUtil.d(TAG, "isNotCurrentShowChatActivity:" + equals);
        return equals;
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        if (data == null) {
            return;
        }
        // Only a REQUEST_CODE_REENTER result carries the message id, animation name and firstMsgId
        // that drive the shared-element mapping and the end-of-transition animation.
        if (resultCode == REQUEST_CODE_REENTER) {
            transitionMsgId = data.getStringExtra("msgId");
            transitionAnimName = data.getStringExtra("key_transition_anim_name");
            firstMsgId = data.getStringExtra("firstMsgId");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The return transition is held until the next pre-draw pass, then started after a
                // layout request; the pre-draw listener removes itself, so it fires once.
                postponeEnterTransition();
                // A non-null reenterBundle is what lets onMapSharedElements remap the shared
                // element for this one return.
                reenterBundle = new Bundle(data.getExtras());
                getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    getWindow().getDecorView().requestLayout();
                                    startPostponedEnterTransition();
                                }
                                return true;
                            }
                        });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("onActivityResult resultCode:" + resultCode + "  requestCode:" + requestCode);
        if (resultCode == RESULT_CODE_FINISH) {
            finish();
        }
        if (data == null) {
            return;
        }
        // A result code of 100 carries a file path and a mime type. Types starting with "image"
        // are uploaded as photos, types starting with "video" are sent as recorded video, and any
        // other type is ignored.
        if (resultCode == REQUEST_CODE_PHOTO) {
            String photoPath = data.getStringExtra(PATH_KEY); // 获取拍照后的缓存图片本地路径
            String mimeType = data.getStringExtra(MIME_TYPE_KEY);
            LogUtil.d(mTag, "onActivityResult: photoPath == " + photoPath + " MimeType: " + mimeType);
            // Nothing is sent while the send presenter is not built yet or if either extra is
            // empty.
            if (sendTextPresenter == null || TextUtils.isEmpty(photoPath) || TextUtils.isEmpty(mimeType)) {
                return;
            }
            if (mimeType.startsWith("image")) {
                sendTextPresenter.uploadPhotoFile(photoPath, mimeType);
            } else if (mimeType.startsWith("video")) {
                sendTextPresenter.sendRecordedVideo(photoPath);
            }
        }
    }

    /**
     * 使用SendTextPresenter发送视频消息.
     *
     * @param vm 要发送的视频内容体
     */
    public void sendVideoMsg(VideoMsg vm) {
        sendTextPresenter.sendVideo(vm, false);
    }

    /**
     * 获取发送消息的Presenter
     *
     * @return
     */
    public SendTextMsgPresenter getSendTextPresenter() {
        return sendTextPresenter;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(mTag, "onNewIntent");
        // A reused instance is treated like a fresh launch: the flag makes refreshForMode below
        // skip chatFragment.loadData and makes a following onStart skip resumeChatList, until
        // onResume clears it.
        isNewLaunchPending = true;
        // Dismisses a delete-progress dialog left over from the previous chat.
        releaseDialogs();
        // Reports enter way "0" for a reused screen, while setupKeyboardListener reports "1" on a
        // first build.
        ChatBehaviorReporter.reportChatEnterWay(getApplicationContext(), "0");
        // 参数判断
        handleIntent(intent);
        // 重绑定聊天列表
        rebuildChatList();
        // 刷新表情控制布局
        refreshForMode(false);
        // 重置输入框
        resetInput();
        // 停止播放
        if (voicePlayPresenter != null) {
            voicePlayPresenter.stop();
        }
    }

    /**
     * 使用音量加减键控制播放
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed. The volume keys pause or resume voice playback but still return false,
        // so the key is not marked consumed here.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: // 返回键
                handleBackPress();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (voicePlayPresenter != null) {
                    voicePlayPresenter.pause();
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (voicePlayPresenter != null) {
                    voicePlayPresenter.resume();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * An open emoji panel takes the back press and only closes. A running recording is stopped and
     * the screen finishes without the input reset, playback stop and unread-tip clearing in
     * exitChat. Otherwise exitChat runs.
     */
    private void handleBackPress() {
        //拦截返回键，重置表情
        if (inputMethodController != null && inputMethodView != null && inputMethodView.isEmojiMode()) {
            inputMethodController.reset();
            return;
        }
        if (voiceRecordPresenter != null && voiceRecordPresenter.isRecording()) {
            //如果录音界面，退出会话没有关闭。录音管理会持有Activity对象，增加了内存泄露的风险
            voiceRecordPresenter.stopRecord();
            finish();
        } else {
            exitChat();
        }
    }

    /**
     * 关闭按钮
     * @param view
     */
    public void back(View view) {
        exitChat();
    }

    @Override
    protected void releaseDialogs() {
        DialogUtil.dismissDialog(loadingDialog);
    }

    /**
     * 点击事件统一管理.
     *
     * @param v 发生点击的View
     */
    @Override
    public void onClick(View v) {
        // The title bar's left icon finishes directly, without the cleanup that exitChat does.
        if (v.getId() == R.id.iv_titleBarView_left) { // 1 finish Activity
            finish();
        } else if (v.getId() == R.id.fl_chat_text_send) {
            if (sendTextPresenter == null) {
                return;
            }
            sendTextPresenter.sendText();
        }else if(v.getId() == R.id.iv_left_img_view || v.getId() == R.id.iv_right_img_view){
            if (inputMethodController == null) {
                return;
            }
            LogUtil.i("弹出键盘");
            // Both toolbar icons go to the input controller, which tells them apart by view id.
            inputMethodController.onToolbarClick(v.getId());
        }else if (v.getId() == R.id.rl_btn_delete_list) {
            //删除消息，按钮响应
            ChatBehaviorReporter.reportClickDeleteBtn(this);
            chatFragment.deleteSelectedMsgs();
        } else if (v.getId() == R.id.tv_chat_voice_speaker_tip) { // 切换听筒/外放模式
            voiceTipLayout.setVisibility(View.GONE);
            //获取持久层的 聊天工具模式
            boolean mSpeakerMode = ShareToolManger.getDefaultInstance(this).getBoolean("weichat_switch_mode_is_loudspeaker_play", true);
            if (switchModeListener != null) {
                //持久层设置，听筒模式
                ShareToolManger.getDefaultInstance(this).saveBoolean("weichat_switch_mode_is_loudspeaker_play", !mSpeakerMode);
                switchModeListener.onLoudspeakerModeChanged(!mSpeakerMode);
                if (!mSpeakerMode) {
                    BehaviorUtil.clickEvent(this, "weichat_handset_reminder", "weichat", null);
                    ToastUtil.toastNormal(R.string.chat_popup_loudspeaker_mode_toast_msg, 0);
                } else {
                    BehaviorUtil.clickEvent(this, "Chat_EarphoneMode", "weichat", null);
                    ToastUtil.toastNormal(R.string.chat_popup_telephone_mode_toast_msg, 0);
                }
            }
        } else {
            LogUtil.w("Click wrong");
        }
    }

    @Override
    public void onSpeakerModeChanged(final boolean isLoudspeaker) {
        // Posted to the UI thread, so the mode change may be reported from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applySpeakerMode(isLoudspeaker);
            }
        });
    }

    @Override
    public void setRefreshProgress(int percent) {
        if (voiceTipLayout != null) {
            voiceTipLayout.setVisibility(percent);
        }
    }

    @Override
    public void showRefreshLoading() {
        resetInput();
    }

    @Override
    public void showRefreshEmpty() {
        showSearchEmpty();
    }

    @Override
    public void showSearchLoading() {
        showRecordHint(false, R.string.chat_record_press);
    }

    @Override
    public void hideSearchLoading() {
        showRecordHint(true, R.string.chat_record_release);
    }

    @Override
    public void clearSearch() {
        if (voicePlayPresenter == null) {
            return;
        }
        voicePlayPresenter.stop();
    }

    @Override
    public boolean isSearchEnabled() {
       // True only while the input controller exists and reports a touch inside it.
       return inputMethodController != null && inputMethodController.isTouchInside();
    }

    @Override
    public void showSearchResult(String msgId) {
        if (chatFragment == null) {
            return;
        }
        chatFragment.locateMsg(msgId, false);
    }

    @Override
    public void showSearchEmpty() {
    }

    @Override
    public Long getSearchDialogId() {
        // Goes through getChatDialogId, so it is 0 before the fragment exists.
        return getChatDialogId();
    }

    @Override
    public boolean isDetailVisible() {
        return isSingleChat();
    }

    @Override
    public String getDetailTitle() {
        if (inputMethodController == null) {
            return "";
        }
        // Returns the current input text, or an empty string before the controller exists.
        return inputMethodController.getTextContent();
    }

    @Override
    public void setInputText(String text, boolean show) {
        if (inputMethodController == null) {
            return;
        }
        inputMethodController.setTextContent(text, false);
    }

    @Override
    public void refreshDetail() {
        if (inputMethodController == null) {
            return;
        }
        // Clears the draft in both places: the stored draft for the fragment's dialog id and the
        // text in the input box.
        draftText = "";
        ChatPrefUtil.saveTextContent(this, getChatDialogId(), draftText);
        inputMethodController.setTextContent("", false);
    }

    @Override
    public void onEmojiPackageSelected(NetEmojiPackage emojiPackage, boolean achieveIsSingle, boolean isPlmn) {
        showEmojiPackage(emojiPackage, achieveIsSingle, isPlmn);
    }

    @Override
    public void showRefreshLeading2() {

    }

    @Override
    public void showRefreshError() {
        // Shows a "deleting messages" dialog that cannot be cancelled by back or outside touch; it
        // is kept in loadingDialog so that finishRefresh and releaseDialogs can dismiss it.
        loadingDialog = DialogUtil.makeTextDialog(this,
                new TextLoadingDialogBean(getResources().getString(R.string.deleting_msg_loading)), false);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        DialogUtil.showDialog(loadingDialog);
    }

    @Override
    public void finishRefresh() {
        DialogUtil.dismissDialog(loadingDialog);
    }

    @Override
    public void onMergeStateChanged(boolean isMerge) {
        LogUtil.d(mTag, "isMerge:" + isMerge + "   isSingleChat():" + isSingleChat());
        if (inputMethodController != null && inputMethodView != null) {
            // warmUp runs only when both the controller and the input view exist; the merge state
            // itself is only logged.
            inputMethodController.warmUp();
            return;
        }
    }

    @Override
    public Activity getActivity() {
        return ChatActivity.this;
    }

    @Override
    public void onEventDispense(Object data, int eventType) {
        // Dispatches the module events registered in registerEvents by type; an unknown type is
        // logged as an error and otherwise ignored.
        switch (eventType) {
            case ChatEventTypes.PHONE_STATE: // 电话状态变化
                onPhoneStateChanged((PhoneState) data);
                break;
            case ChatEventTypes.CHAT_HINT: // 上浮提示
                LogUtil.d(mTag, "CHAT_HINT");
                handleChatHint(data);
                break;
            case ChatEventTypes.MSG_READ_RECEIPT: // 消息已读
                onReadMsgReceived((IMReadMsgEntity) data);
                break;
            case ChatEventTypes.NEW_DIALOG_ACCOUNT_UPDATE:
                LogUtil.d(mTag, "NewDialogAccountUpdateEvent:");
                break;
            case ChatEventTypes.CLEAR_CHAT_MSG_DATA:
                LogUtil.d(mTag, "CLEAR_CHAT_MSG_DATA");
                if (chatFragment != null) {
                    chatFragment.showEmpty();
                }
                break;
            case ChatEventTypes.CHAT_RECORD_VIDEO_SAVE_ACTION: // 视频录制保存
                onVideoSaveRecord((VideoSaveEvent) data);
                break;
            case ChatEventTypes.REFRESH_CHAT_MSG_LIST: // refresh list
                LogUtil.d(mTag, "REFRESH_CHAT_MSG_LIST");
                if (chatFragment != null) {
                    chatFragment.refresh();
                }
                break;
            case ChatEventTypes.STOP_MSG_PREVIEW: // 收到撤回消息请求，则停止声音播放
                if (voicePlayPresenter != null) {
                    voicePlayPresenter.stop();
                }
                LogUtil.d(TAG, "收到撤回消息请求，停止声音播放");
                break;
            // Type 17 renames the group: the title bar shows the new title, and a hint message
            // with the new name is stored in this chat's dialog under the logged-in IM account.
            case 17: { // 群名称更新
                Dialog dialog = (Dialog) data;
                applyTitle(GroupChatUtil.getDialogTitle(dialog));
                Long imAccountId = AccountInfoApi.getImAccountId(mApplicationContext);
                String newDialogTitleMsg = getString(R.string.update_group_hint_msg, dialog.getTitle());
                // 消息加入数据库
                MsgUtil.insertHintMsg(mApplicationContext, dialogId, 0, imAccountId, newDialogTitleMsg);
                break;
            }
            // Type 18 leaves the screen through the same path as the back key.
            case 18: // delete current chat
                handleBackPress();
                break;
            // A null title makes applyTitle derive the title again from contact or group data.
            case 19:
                applyTitle(null);
                break;
            default:
                LogUtil.e("unknown eventType:" + eventType);
                break;
        }
    }

    /**
     * Marks the message with the receipt's id as read in the list; nothing happens before the
     * fragment exists.
     */
    private void onReadMsgReceived(IMReadMsgEntity readMsgEntity) {
        if (chatFragment != null) {
            chatFragment.markMsgRead(readMsgEntity.getMsgId()); // 设置为已读
        }
    }

    /**
     * Sends a saved recording as a video message with its file path, thumbnail path and length; a
     * null event or a missing presenter sends nothing.
     */
    private void onVideoSaveRecord(VideoSaveEvent videoEvent) {
        LogUtil.d(mTag, "CHAT_RECORD_VIDEO_SAVE_ACTION");
        if (videoEvent == null) {
            return;
        }
        LogUtil.d(mTag, videoEvent.toString());
        String videoFilePath = videoEvent.getRecordVideoPath();
        String videoThumbPath = videoEvent.getVideoCapturePath();
        long videoMs = videoEvent.getVideoLength();
        if (sendTextPresenter != null) {
            sendTextPresenter.sendVideoFile(videoFilePath, videoThumbPath, videoMs, 0);
        }
    }

    /**
     * Any phone state other than 3 stops playback, marks the recorder as interrupted and cancels a
     * running recording. A null state, state 3 or a missing presenter changes nothing.
     */
    private void onPhoneStateChanged(PhoneState phoneState) {
        LogUtil.d(mTag, "phoneState:" + phoneState);
        if (phoneState == null) {
            return;
        }
        if (phoneState.getState() == 3) {
            return;
        }
        if (voicePlayPresenter == null || voiceRecordPresenter == null) {
            return;
        }
        voicePlayPresenter.stop();
        voiceRecordPresenter.setPhoneInterrupted(true);
        if (voiceRecordPresenter.isRecording()) {
            voiceRecordPresenter.cancelRecord();
        }
    }

    /************************* UI *************************/

    /**听筒/外放模式切换监听*/
    private ChatAdapter.ChatAdapterModeListener switchModeListener;

    /**
     * Set from outside, for example by the chat adapter; without it, a tap on the speaker tip only
     * hides the tip.
     */
    public void setOnSwitchModeClickListener(ChatAdapter.ChatAdapterModeListener listener) {
        switchModeListener = listener;
    }

    /**
     * 注销对互动界面状态变化的监听
     */
    private void unregisterEvents() {
        // The id list must match registerEvents so this instance stops receiving every type it
        // signed up for.
        ChatModuleObserverManager.getInstance().unregisterObserver(this, 1, 2, 4, 5, 6, 7, 8, 9, 14, 16, 17, 18, 19);
    }

    /**
     * 注册对互动界面状体变化的监听
     */
    private void registerEvents() {
        ChatModuleObserverManager.getInstance().registerObserver(this, 1, 2, 4, 5, 6, 7, 8, 9, 14, 16, 17, 18, 19);
    }

    /**
     * 注册电话状态广播监听.
     */
    private void registerPhoneReceiver() {
        // Listens for phone state changes and outgoing calls; the receiver is unregistered in
        // onDestroy.
        phoneStateReceiver = new PhoneStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);// 监听电话状态
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);// 监听去电
        LogUtil.d(mTag, "HeadsetPlugReceiver is start registered. ");
        registerReceiver(phoneStateReceiver, intentFilter);
    }

    /**
     * 注销电话状态广播监听.
     */
    private void unregisterPhoneReceiver() {
        LogUtil.d(mTag, "unregister HeadsetPlugReceiver start");
        if (phoneStateReceiver != null) {
            unregisterReceiver(phoneStateReceiver);
        }
    }

    /**
     * 设置当前会话.
     *
     * @param id 当前显示聊天的 家庭圈ID
     */
    private void loadChatDialog(Long id) {
        // Records the dialog and mode as ChatManager's current chat; onDestroy of the current
        // instance resets it.
        chatManager.setCurrentChat(id, isSingleChat());
    }

    /**
     * 创建当前聊天所属的会话类型.
     */
    private void rebuildChatList() {
        // The old fragment is paused and destroyed before the new one is created, so it is
        // released before the new one binds to the same refresh layout and recycler view.
        if (chatFragment != null) {
            chatFragment.onPause();
            chatFragment.onDestroy();
            chatFragment = null;
        }
        if (isSingleChat()) {
            chatFragment = SingleChatFragment.newInstance();
        } else {
            chatFragment = GroupChatFragment.newInstance();
        }
        chatFragment.initView(this, refreshLayout, chatRecyclerView);
        // The list's "multiple choice" menu item and check boxes drive the delete mode through this.
        ChatAdapterCommonManager.getInstance().setSelectionController(this);
    }

    /**
     * 初始化启动时需要的Presenter实例类.
     */
    private void initPresenters() {
        // 录音
        voiceRecordPresenter = new VoiceRecordPresenter(this);
        // 发送文字、照片、视频、语音等消息
        sendTextPresenter = new SendTextMsgPresenter(this);
        // 播放语音
        voicePlayPresenter = new VoicePlayPresenter(this);
        // 表情
        emojiDataPresenter = new EmojiDataPresenter(this);
        // Each presenter takes this activity as its view. initPresenters must run before initData,
        // since the input callbacks and voice init call voiceRecordPresenter and
        // voicePlayPresenter without checks.
        chatControlPresenter = new ChatControlLayoutShowPresenter(this);
        //在线状态观察器
        onlineStaController = OnlineStaController.getInstance(this);
        // The status view is attached only after the controller is fetched, and it is shown right
        // away.
        addOnlineDisplayer();
    }

    /**
     * 处理Activity参数
     */
    public void handleIntent(Intent intent) {
        // Returns with nothing changed when there are no extras, so dialogId and the mode stay as
        // they were.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        // 支持两种打开方式，1 是按照 watchId 跳转， 2 直接按照dialogId跳转
        int chatType = bundle.getInt("chatMode", 0); // 1单聊 0群聊
        // Any chatMode other than 1, including a missing one, means group chat; this mode decides
        // the fragment, title, right icon and emoji data.
        singleChatMode = (chatType == 1);
        String watchId = bundle.getString("watchId", ""); // 有可能传送watchId
        Long dialogId = bundle.getLong("dialogId", 0L);
        // 单聊未传dialogId时按watchId查询
        if ((dialogId == null || dialogId.equals(0L)) && singleChatMode) {
            // For example, chatMode 1 with no dialogId extra reads 0, so the id is looked up by
            // watchId, while a group chat with 0 goes straight to the failure branch below.
            dialogId = ContactListApi.getImDialogIdByWatchId(this, watchId);
        }
        if (dialogId == null || dialogId == 0L) {
            LogUtil.w(mTag, "obtain local chat dialogId ,dialogId == 0");
            // Reports the zero id, shows a toast and finishes the screen.
            ChatPageReporter.reportDialogInit(mApplicationContext, "dialogId", "0");
            ToastUtil.toastNormal(R.string.dialog_is_zero, 0);
            finish();
            return;
        }
        boolean isShareFileJump = bundle.getBoolean("is_share_chat_list");
        LogUtil.d(mTag, "onIntentJudge dialogId:" + dialogId + "   chatType:" + chatType + "  isShareFileJump:" + isShareFileJump);
        // The current chat is set before dialogId is stored. refreshControlLayout then clears the
        // unread tip, but on first launch the presenters are not built yet, so it returns early.
        this.loadChatDialog(dialogId);
        this.dialogId = dialogId;
        mobileId = AccountInfoApi.getMobileId(this);
        refreshControlLayout();
    }

    //根据情况更新title
    private void applyTitle(String title) {
        // A non-empty title is used as given. Otherwise a single chat shows the matched contact's
        // watch name, or an empty title if there is no match, and a group chat shows the title
        // looked up by dialogId.
        if (!TextUtils.isEmpty(title)) {
            titleBarView.setTitleBarViewTitle(title);
        } else if (singleChatMode) {
            //单聊标题
            DbContact contact = ContactListApi.queryByTeacherIdAndWatchId(this,
                    AccountInfoApi.getMobileId(this), ContactListApi.getWatchIdByImWatchId(this, dialogId));
            if (contact == null) {
                titleBarView.setTitleBarViewTitle("");
            } else {
                titleBarView.setTitleBarViewTitle(contact.getWatchName());
            }
        } else {
            //群聊标题
            titleBarView.setTitleBarViewTitle(GroupChatUtil.getDialogTitleById(dialogId));
        }
    }

    /**
     * 异步处理，并发统一加载界面.
     */
    private void loadInBackground() {
        // handleIntent runs on an io thread, then onNext on the main thread builds the presenters
        // and the data. The subscription is bound to this instance's on_destroy event, which
        // onDestroy cancels.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // 1 参数判断,必须要在initPresenters()之前
                handleIntent(getIntent());
                subscriber.onNext("");
                subscriber.onCompleted();
            }
        }).compose(RxLifeManager.getInstance().bindLifeEvent(mTag, "on_destroy")).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; in that case the presenters and the screen data
                        // are not built.
                        LogUtil.e(mTag, e);
                    }

                    @Override
                    public void onNext(Object event) {
                        // 2 初始化presenter ,播放，录制，发送文本
                        initPresenters();
                        initData();
                    }
                });
    }

    /**
     * Skipped on a fresh launch because restoreDraft already restores the audio mode during
     * initData.
     */
    private void restoreSpeakerMode() {
        //新生成ChatActivity，不需要恢复
        if (isNewLaunchPending) {
            return;
        }
        /**恢复SpeakerMode*/
        PlayControlManager.getInstance().restoreAudioMode();
    }

    /**
     * Skipped on a fresh launch, where the fragment has just been built; otherwise the existing
     * fragment resumes.
     */
    private void resumeChatList() {
        //新生成ChatActivity，不需要恢复
        if (isNewLaunchPending) {
            return;
        }
        //刷洗聊天列表
        if (chatFragment != null) {
            chatFragment.onResume();
        }
    }

    /**
     * 动画转换设置.
     * 退出监听
     */
    private void setupTransitions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Runs once per instance: the listener field also serves as the guard.
        if (getWindow() == null || reenterTransitionListener != null) {
            return;
        }
        // 转场返回结束后通知聊天列表
        reenterTransitionListener = new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // Both the returned message and firstMsgId get their animation once the reenter
                // transition ends.
                if (chatFragment != null) {
                    chatFragment.showMsgAnim(transitionMsgId);
                    chatFragment.showMsgAnim(firstMsgId);
                }
            }

            @Override
            public void onTransitionCancel(Transition transition) {
            }

            @Override
            public void onTransitionPause(Transition transition) {
            }

            @Override
            public void onTransitionResume(Transition transition) {
            }
        };

        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // Only the return right after onActivityReenter remaps; other exits keep the
                // default names.
                if (reenterBundle == null) {
                    return;
                }
                View view = null;
                if (chatFragment != null) {
                    view = chatFragment.findItemView(transitionMsgId);
                }
                if (view == null) {
                    return;
                }
                String sharedName = transitionAnimName;
                if (view != null) {
                    // Replaces the default pairs with a single one: transitionAnimName mapped to
                    // the list item for transitionMsgId.
                    names.clear();
                    names.add(sharedName);
                    sharedElements.clear();
                    sharedElements.put(sharedName, view);
                }
                // Cleared so the remapping applies to this one return only.
                reenterBundle = null;
            }
        });
        getWindow().getSharedElementReenterTransition().addListener(reenterTransitionListener);
    }

    private void removeTransitions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (getWindow() == null) {
            return;
        }
        // Removes the listener that setupTransitions added to the reenter transition.
        getWindow().getSharedElementReenterTransition().removeListener(reenterTransitionListener);
    }

    public Long getChatDialogId() {
        // Returns 0 before the fragment exists; otherwise it returns the fragment's own dialog id,
        // which search, draft clearing, unread tips and emoji loading use.
        if(chatFragment == null){
            return 0L;
        } else {
            return chatFragment.getDialogId();
        }
    }

    /**
     * 当前是不是单聊.
     *
     * @return true为单聊, false为群聊.
     */
    public boolean isSingleChat() {
        return singleChatMode;
    }

    /**
     * 控制上浮的提示布局.
     *
     * @param data 上浮显示类型
     */
    private void handleChatHint(Object data) {
        // Only HintEvent data is handled. Type 0 shows the mute hint for three seconds, type 2
        // hides the voice tip and mute layouts, and other types do nothing.
        if (!(data instanceof HintEvent)) {
            return;
        }
        HintEvent topLayoutEvent = (HintEvent) data;
        int type = topLayoutEvent.getHintType();
        switch (type) {
            case 0: // 控制"全员禁言"提示框
                showMuteHintTemporarily();
                break;
            case 2: // 隐藏上浮提示
                if (voiceTipLayout != null) {
                    voiceTipLayout.setVisibility(View.GONE);
                }
                if(muteLayout != null){
                    muteLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示禁言提示，3秒后隐藏
     */
    private void showMuteHintTemporarily() {
        if (topAlertTextView == null || topAlertLayout == null) {
            return;
        }
        if (muteLayout != null) {
            muteLayout.setVisibility(View.VISIBLE);
        }
        // A 3000 ms timer hides the mute layout on the main thread; it is bound to this instance's
        // on_destroy event, which onDestroy cancels.
        Observable.timer(3000, TimeUnit.MILLISECONDS).compose(RxLifeManager.getInstance().bindLifeEvent(mTag, "on_destroy")).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onTick((Long) o);
                    }

                    public void onTick(Long value) {
                        if (muteLayout != null) {
                            muteLayout.setVisibility(View.GONE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(throwable);
                    }
                });
    }

    /**
     * 输入框复位
     */
    public void resetInput() {
        if (inputMethodController != null) {
            inputMethodController.reset();
        }
    }

    /**
     * 不在语音模式时，输入框复位
     */
    public void resetInputIfNotLoading() {
        // inputMethodView is read without a check here; while voice mode is on, the input is left
        // as it is.
        if (inputMethodController != null && !inputMethodView.isVoiceMode()) {
            inputMethodController.reset();
        }
    }

    /**
     * 输入框复位;
     * 语音播放停止;
     * 关闭界面.
     */
    private void exitChat() {
        // The exit path used by the back key, the close button and event-driven leaves; unlike the
        // recording branch of handleBackPress, it also clears the unread tip.
        if (inputMethodController != null) {
            inputMethodController.reset();
        }
        if (voicePlayPresenter != null) {
            voicePlayPresenter.stop();
        }
        // 返回时清除未读提示：停留期间收到的消息也已看过
        if (chatControlPresenter != null) {
            chatControlPresenter.clearMsgTip(true, getSearchDialogId());
        }
        finish();
    }

    /**
     * Order matters here. The fragment comes first because the unread tip, emoji refresh and draft
     * restore read it, and the controller must exist before restoreDraft fills it.
     */
    private void initData() {
        // 重绑定聊天列表
        rebuildChatList();
        // 监听软键盘显示变化
        setupKeyboardListener();
        // 加载 控制布局
        refreshControlLayout();
        // 创建并初始化 InputMethodViewController
        createInputController();
        // 刷新表情布局，初始化语音播放
        initVoiceAndFlags();
        // 恢复草稿
        restoreDraft();
    }

    private void refreshControlLayout() {
        if (chatControlPresenter == null) {
            return;
        }
        // Clears the unread tip for the current mode and dialog; nothing happens before the
        // presenter exists.
        chatControlPresenter.clearMsgTip(isSingleChat(), getSearchDialogId());
    }

    private void restoreDraft() {
        // 转场动画
        setupTransitions();
        // 恢复草稿内容(仅文本)
        if (inputMethodController != null) { // 初始化草稿
            inputMethodController.reset();
            // The draft uses ChatManager's current dialog id as its key, the same key onStop saves
            // under; only a non-empty draft is put back, with the flag set to true.
            draftText = ChatPrefUtil.getTextContent(getApplicationContext(), ChatManager.getInstance().getCurrentDialogId());
            if (draftText.length() > 0) {
                inputMethodController.setTextContent(draftText, true);
            }
        }
        // 恢复音频模式
        PlayControlManager.getInstance().restoreAudioMode();
        // Calls the fragment without a check, so restoreDraft must run after rebuildChatList.
        chatFragment.setTopEnabled(false);
    }

    /*************************** UI具体实现 ***************************/

    RelativeLayout rootLayout;

    private void initView() {
        bindViews();
        // The title image starts as the earpiece icon; applySpeakerMode later hides it when
        // loudspeaker mode is on.
        speakerIcon.setImageResource(R.drawable.ic_chat_nav_earphone);
        telephoneTipView.setSelected(true);
        telephoneTipView.setFocusable(true);
        refreshLayout = (PullRefreshFrameLayout) findViewById(R.id.srl_chat);
        bindListeners();
    }

    private void bindViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_chat_root);
        onlineAlertView = (OnlineStaView) findViewById(R.id.weichat_msg__online_alert_view);
        topAlertLayout = (RelativeLayout) findViewById(R.id.rl_top_alert_layout);
        topAlertTextView = (TextView) findViewById(R.id.tv_top_alert_tv);
        inputMethodView = (InputMethodView) findViewById(R.id.chat_input);
        titleBarView = (TitleBarView) findViewById(R.id.titleBar_chat_top);
        titleBarTitleView = (TextView) findViewById(R.id.tv_titleBar_title);
        muteLayout = (LinearLayout) findViewById(R.id.ll_chat_mute);
        voiceTipLayout = (RelativeLayout) findViewById(R.id.rl_chat_top_voice_tip_layout);
        speakerTipView = (TextView) findViewById(R.id.tv_chat_voice_speaker_tip);
        telephoneTipView = (TextView) findViewById(R.id.tv_chat_voice_telephone_tip);
        deleteContainer = (RelativeLayout) findViewById(R.id.rl_delete_container);
        deleteButtonLayout = (RelativeLayout) findViewById(R.id.rl_btn_delete_list);
        deleteTextView = (TextView) findViewById(R.id.tv_delete_text);
        // The right icon is set here, and updateRightIcon later shows it only for group chat.
        titleBarView.setRightIvDrawable(R.drawable.chat_titlebar_right);//设置群聊右侧图标
        speakerIcon = titleBarView.getCenterTitleImg();
        refreshLayout = (PullRefreshFrameLayout) findViewById(R.id.srl_chat);
        chatRecyclerView = (RecyclerView) findViewById(R.id.rv_chat_msg_chat);
    }

    private void bindListeners() {
        // All of these views report to onClick, which routes by view id; the right title icon also
        // gets a listener through setRightOnClickListener in bindRightClick.
        deleteButtonLayout.setOnClickListener(this);
        speakerTipView.setOnClickListener(this);
        findViewById(R.id.fl_chat_text_send).setOnClickListener(this);
        findViewById(R.id.iv_left_img_view).setOnClickListener(this);
        findViewById(R.id.iv_right_img_view).setOnClickListener(this);
        findViewById(R.id.iv_titleBarView_left).setOnClickListener(this);
        findViewById(R.id.iv_titleBarView_right).setOnClickListener(this);
        bindRightClick();
        // 连续快速点击标题进入调试界面（当前已关闭）
        titleBarView.getTitleTextView().setOnClickListener(new View.OnClickListener() {

            private long lastClickTime;
            private long clickCount;

            @Override
            public void onClick(View v) {
                if (!false){
                    return;
                }
                long now = System.currentTimeMillis();
                if (clickCount == 0) {
                    lastClickTime = now;
                }
                if (now - lastClickTime < 1500) {
                    clickCount++;
                    if (clickCount > 8) {
                        startActivity(new Intent(ChatActivity.this, DebugWeichatActivity.class));
                        clickCount = 0;
                        lastClickTime = now;
                    }
                } else {
                    clickCount = 0;
                    lastClickTime = now;
                }
            }
        });
    }

    private void bindRightClick() {
        titleBarView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In delete mode the right button acts as cancel and leaves selection mode.
                // Otherwise it resets the input and opens the dialog management screen after a 100
                // ms timer on the main thread.
                if (isDeleteMode) {
                    //删除消息，单击取消按钮响应
                    ChatBehaviorReporter.reportQuitMultipleSelection(ChatActivity.this);
                    chatFragment.setTopEnabled(false);
                    showSelectBox(false);
                } else {
                    BehaviorUtil.clickEvent(getApplicationContext(), "Chat_MemberList", "weichat", null);
                    // 进入群聊管理界面,清除输入框
                    if (inputMethodController == null) {
                        return;
                    }
                    inputMethodController.reset();

                    // The timer is bound to this instance's on_destroy event, which onDestroy
                    // cancels.
                    Observable.timer(100, TimeUnit.MILLISECONDS).compose(RxLifeManager.getInstance().bindLifeEvent(mTag, "on_destroy")).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1() {
                                @Override
                                public void call(Object o) {
                                    onTick((Long) o);
                                }

                                public void onTick(Long value) {
                                    Intent intent = new Intent(ChatActivity.this, DialogManageActivity.class);
                                    startActivity(intent);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    LogUtil.e(throwable);
                                }
                            });
                }
            }
        });
    }

    private void initVoiceAndFlags() {
        // Passing true reloads the emoji data; voicePlayPresenter is used without a check, so the
        // presenters must already be built.
        refreshForMode(true);
        voicePlayPresenter.init();
    }

    /**
     * 刷洗表情数据等
     *
     * @param isRefresh
     */
    private void refreshForMode(boolean isRefresh) {
        // For example, when called from onNewIntent, isNewLaunchPending is true, so the title,
        // icon and emoji data refresh but loadData is skipped.
        refreshSpecialList(isSingleChat(), isRefresh);
        updateRightIcon();
        if (isNewLaunchPending || chatFragment == null) {
            return;
        }
        chatFragment.loadData();
    }

    /**
     * chatActivity 释放录音，播放语音，发消息等Presenter
     */
    private void destroyPresenters() {
        if (voicePlayPresenter != null) {
            voicePlayPresenter.onDestroy();
        }
        if (voiceRecordPresenter != null) {
            voiceRecordPresenter.onDestroy();
        }
        if (sendTextPresenter != null) {
            sendTextPresenter.onDestroy();
        }
        if (emojiDataPresenter != null) {
            emojiDataPresenter.onDestroy();
        }
    }

    /**
     * 刷新特殊状态数据 刷洗标题栏目内容，重刷表情数据
     *
     * @param isSingleChat 是否单聊
     * @param isRefresh    是否重刷
     */
    public void refreshSpecialList(boolean isSingleChat, boolean isRefresh) {
        // Without the emoji presenter, the title is not refreshed either.
        if (emojiDataPresenter == null) {
            LogUtil.w(mTag, "mEmojiDataPresenter == null");
            return;
        }
        refreshTitleView();
        LogUtil.d(mTag, "refreshSpecialList isSingleChat:" + isSingleChat);
        // Emoji data loads only when the passed mode matches the current one; called from
        // refreshForMode, it always does.
        if (isSingleChat != isSingleChat()) {
            LogUtil.d(mTag, "current is single chat ,don't reload emoji data by family data update.");
            return;
        }
        emojiDataPresenter.loadSingleChatEmoji(isSingleChat(), getChatDialogId(), isRefresh);
    }

    /**
     * 根据单群聊，刷洗右侧按钮
     */
    private void updateRightIcon() {
        // Group chat shows the right icon that opens dialog management; single chat hides it.
        if (isSingleChat()) {
            titleBarView.setRightIvVisibleOrInvisible(false);
        } else {
            titleBarView.setRightIvVisibleOrInvisible(true);
        }
    }

    /**
     * 设置键盘监听事件.
     */
    private void setupKeyboardListener() {
        // While the soft keyboard is shown, the controller suppresses soft input; hiding the
        // keyboard turns the suppression off.
        TitleBarUtil.assistActivity(this)
            .setOnSoftKeyboardVisibleListener(new TitleBarUtil.OnSoftKeyboardVisibleListener() {

                @Override
                public void onShown() {
                    LogUtil.i("onShown");
                    if (inputMethodController != null) {
                        inputMethodController.setSuppressSoftInput(true);
                    }
                }

                @Override
                public void onHidden() {
                    LogUtil.i("onHidden");
                    if (inputMethodController != null) {
                        inputMethodController.setSuppressSoftInput(false);
                    }
                }
            });
        // Reports enter way "1" on a first build, while onNewIntent reports "0".
        ChatBehaviorReporter.reportChatEnterWay(this, "1");
    }

    /********************** 在线状态控制 **********************/
    private void addOnlineDisplayer() {
        if (onlineStaController == null) {
            return;
        }
        onlineStaController.addOnlineStatusDisplayer(onlineAlertView);
        showOnlineStatus();
    }

    private void removeOnlineDisplayer() {
        if (onlineStaController == null) {
            return;
        }
        onlineStaController.removeOnlineStatusDisplayer(onlineAlertView);
    }

    private void showOnlineStatus() {
        if (onlineStaController == null) {
            return;
        }
        onlineStaController.showOnlineStatus();
    }

    /**
     * 创建并初始化 InputMethodViewController
     */
    private void createInputController() {
        // Built with the account's mobileId; clicks inside the panel come back to onClick.
        inputMethodController = new InputMethodViewController(this, inputMethodView, mobileId);
        inputMethodController.setOnClickListenerForView(this);
        // Extras in the input panel are enabled only for single chat.
        inputMethodView.setExtrasEnabled(isSingleChat());
        startInputCallbacks();
    }

    private void startInputCallbacks() {
        // Touches on the hold-to-talk button drive the recorder: press starts, moving out of the
        // button arms cancel, lifting inside sends and lifting outside (or a cancel) drops it.
        inputMethodController.start(new InputMethodViewController.PanelTouchListener() {
            @Override
            public boolean onActionDown(boolean insideView) {
                return voiceRecordPresenter.touchActionDown();
            }

            @Override
            public boolean onActionMove(boolean insideView) {
                return voiceRecordPresenter.onTouchMove(insideView);
            }

            @Override
            public boolean onActionUp(boolean insideView) {
                return voiceRecordPresenter.touchUp(insideView);
            }

            @Override
            public boolean onActionCancel(boolean insideView) {
                return voiceRecordPresenter.touchCancel(insideView);
            }

            // Lets the list react when the panel closes; nothing happens before the fragment
            // exists.
            @Override
            public void dismiss() {
                if (chatFragment != null) {
                    chatFragment.onInputDismiss();
                }
            }
        });
    }

    /**
     * 刷新标题
     */
    private void refreshTitleView() {
        LogUtil.d(mTag, "refreshTitleView.  isSingleChat:" + isSingleChat());
        // An empty title makes applyTitle derive the title from contact or group data.
        applyTitle("");
    }

    /**
     * 展示网络表情包.
     *
     * @param netEmojiPackage 表情包对象
     */
    public void showEmojiPackage(NetEmojiPackage netEmojiPackage, boolean achieveIsSingle, boolean isPlmn) {
        if (inputMethodController == null) {
            LogUtil.w(mTag, "mInputMethodViewController == null");
            return;
        }
        // The fragment is notified first, then a chosen emoji is sent through sendTextPresenter
        // with its package id.
        chatFragment.onEmojiPackageShow();

        inputMethodController.showEmojiPackage(new InputMethodViewController.EmojiSelectListener() {
            @Override
            public void onEmojiSelected(NetEmoji emoji, String parentId) {
                sendTextPresenter.sendEmoji(emoji, parentId);
            }
        }, netEmojiPackage, achieveIsSingle, isPlmn);
    }

    private void applySpeakerMode(boolean isLoudspeaker) {
        // Loudspeaker mode hides the earpiece icon and sets the loudspeaker tip text; earpiece
        // mode shows the icon and sets the telephone tip text.
        if (isLoudspeaker) {
            speakerIcon.setVisibility(View.GONE);
            telephoneTipView.setText(R.string.chat_popup_loudspeaker_mode_toast_msg);
        } else {
            speakerIcon.setVisibility(View.VISIBLE);
            telephoneTipView.setText(R.string.chat_popup_telephone_mode_toast_msg);
        }
    }

    /********************** 资源释放 **********************/

    /**
     * 清理部分缓存资源.
     */
    private void releaseResources() {
        ChatCacheUtil.releaseCache(this);
    }

    /********************** 对外接口 **********************/

    @Override
    public void setMuteEnabled(boolean enabled) {
        muteLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSelectBox(boolean show) {
        // Select mode in the adapter and delete mode on the screen change together; chatFragment
        // must already exist.
        chatFragment.getChatAdapter().setSelectMode(show);
        setDeleteMode(show);
    }

    @Override
    public void updateSelectAll(boolean hasSelected) {
        setDeleteEnabled(hasSelected);
    }

    @Override
    public void setDeleteMode(boolean isDeleteMode) {
        // Entering swaps the input panel for the delete bar, turns the right title item into
        // cancel text and refits the list above the delete bar. Leaving reverses this, disables
        // the delete button and restores the group icon through updateRightIcon.
        if (isDeleteMode) {
            //进入删除模式
            this.isDeleteMode = true;
            titleBarView.setRightTextViewText(getResources().getText(R.string.cancel));
            titleBarView.setRightTvVisibleOrInvisible(true);
            titleBarView.setRightIvVisibleOrInvisible(false);
            deleteContainer.setVisibility(View.VISIBLE);
            inputMethodView.setVisibility(View.GONE);
            placeAbove(deleteContainer);
        } else {
            //退出删除模式
            this.isDeleteMode = false;
            titleBarView.setRightTvVisibleOrInvisible(false);
            deleteContainer.setVisibility(View.GONE);
            inputMethodView.setVisibility(View.VISIBLE);
            setDeleteEnabled(false);
            updateRightIcon();
            placeAbove(inputMethodView);
        }
    }

    private void placeAbove(View view) {
        // Builds new params on each call, so the list gets only these rules, above the given view
        // and below ll_chat_top_group, at wrap-content size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //放在view上面
        layoutParams.addRule(RelativeLayout.ABOVE, view.getId());
        //放在 ll_chat_top_group 下面
        layoutParams.addRule(RelativeLayout.BELOW, R.id.ll_chat_top_group);
        refreshLayout.setLayoutParams(layoutParams);
    }

    public void showRecordHint(boolean enable, int textId) {
        if (inputMethodController == null) {
            return;
        }
        // Passes the enabled state and the text resource to the send button; nothing happens
        // before the controller exists.
        inputMethodController.setSendButtonState(enable, textId);
    }

    @Override
    public void setDeleteEnabled(boolean isEnabled) {
        // With nothing selected, the delete button stops taking clicks and its text fades to 30
        // percent opacity.
        if (isEnabled) {
            deleteButtonLayout.setClickable(true);
            deleteTextView.setAlpha(1.0f);
        } else {
            deleteButtonLayout.setClickable(false);
            deleteTextView.setAlpha(0.3f);
        }
    }

    /** The cancel button on a video row that is still uploading. */
    public void cancelVideoUpload(VideoMsg videoMsg) {
        // Does nothing before the send presenter is built.
        if (sendTextPresenter != null) {
            sendTextPresenter.cancelVideoUpload(videoMsg);
        }
    }
}
