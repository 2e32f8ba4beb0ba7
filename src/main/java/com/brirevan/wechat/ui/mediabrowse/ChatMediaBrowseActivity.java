/*
 * A full-screen, horizontally paged viewer for a chat's image and video messages, started through
 * launch with a list of messages and the id to open on. onCreate reads the intent extras and
 * builds the title bar, then a RecyclerView that a PagerSnapHelper snaps one page at a time. Each
 * snap runs through handleSnapPosition, which keeps mCurrentPosition and currentShowMsgId in step
 * and moves video playback to the newly shown item. The presenter delivers more messages, save
 * results and removals through the view callbacks, and a stop-preview event closes the screen.
 * Closing hands the shown and first ids back to the caller as the activity result.
 */
package com.brirevan.wechat.ui.mediabrowse;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.util.PermissionUtil;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.component.api.wechat.IChatModuleObserve;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.manager.chatmsgcommand.ChatStrategyManager;
import com.brirevan.wechat.observer.ChatModuleObserverManager;
import com.brirevan.wechat.observer.ChatEventTypes;
import com.brirevan.wechat.view.IChatMediaBrowseView;
import com.brirevan.wechat.R;
import com.brirevan.wechat.manager.chatmsgcommand.ChatMsgCommand;
import com.brirevan.wechat.manager.chatmsgcommand.ChatMsgCommandManager;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.presenter.impl.ChatMediaBrowsePresenter;
import com.brirevan.wechat.ui.adapter.chatlist.ChatSortedListCallBack;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.BottomConfirmBean;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 图片预览界面
 */

public class ChatMediaBrowseActivity extends BaseActivity implements IChatModuleObserve, IChatMediaBrowseView {
  private static final String TAG = "ChatMediaBrowseActivity";

  /** 默认选中 */
  public static final String MSG_ID = "msgId";

  /** 第一条预览消息 */
  public static final String FIRST_MSG_ID = "firstMsgId";

  /** 打开预览的时候是否为分享动画 */
  public static final String KEY_SHARE_ANIM_OPEN = "key_share_anim_open";

  /** activity finish 的时候动画名字 */
  public static final String KEY_TRANSITION_ANIM_NAME = "key_transition_anim_name";

  /** 聊天的DialogId */
  public static final String KEY_CHAT_DIALOG_ID = "key_chat_dialog_id";

  /** List<ChatMsg>初始化媒体浏览界面 */
  public static final String KEY_MEDIA_BROWSE_LOAD_CHAT_LIST = "key_media_browse_load_chat_list";

  /**
   * Returned under KEY_TRANSITION_ANIM_NAME when the screen closes on API 21 and above.
   */
  public static final String CHAT_MEDIA_BROWSE_TRANSITION_ANIM_NAME = "chat_media_browse_transition_anim_name";

  private ChatMediaBrowsePresenter presenter;

  /** 聊天的DialogId */
  private Long dialogId;

  /**
   * Adapter index of the shown page; a snap sets it directly, and refreshCurrentPosition
   * recomputes it after the list changes.
   */
  private int mCurrentPosition;
  private boolean unusedFlag;

  /** 入口的第一条要展示的Media Id */
  private String firstInMsgId;

  /** 当前展示的ImageId */
  private String currentShowMsgId;

  /**
   * Read from KEY_SHARE_ANIM_OPEN; on API 21 and above it decides whether the enter transition is
   * postponed until the first pre-draw.
   */
  private boolean shareAnimOpen;

  private int initialPosition;

  /**
   * Set true in onCreate and cleared by whichever path first starts autoplay, so the
   * transition-end and focus paths each act at most once.
   */
  private boolean pendingOpenAnim;
  private Transition.TransitionListener enterTransitionListener;

  private RecyclerView mRecyclerView;

  private ChatMediaBrowseAdapter adapter;
  private Subscription subscription;

  /**
   * chatMsgs must be an ArrayList or null, because it is cast to ArrayList for the parcelable
   * extra; initInMsgId becomes both the first and the current id.
   */
  public static void launch(
      Activity activity,
      String initInMsgId,
      View shareView,
      List<ChatMsg> chatMsgs,
      Long dialogId,
      boolean shareAnimOpen) {
    Intent intent = new Intent(activity, ChatMediaBrowseActivity.class);
    intent.putExtra(MSG_ID, initInMsgId);
    intent.putExtra(KEY_SHARE_ANIM_OPEN, shareAnimOpen);
    intent.putExtra(KEY_CHAT_DIALOG_ID, dialogId);
    if (chatMsgs != null) {
      intent.putParcelableArrayListExtra(KEY_MEDIA_BROWSE_LOAD_CHAT_LIST,
          (ArrayList<ChatMsg>) chatMsgs);
    }

    // 是分享动画并且是5.0以上
    if (shareAnimOpen && shareView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // 5.0以上
      ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(
          activity,
          shareView,
          (shareView.getTransitionName() == null ? "" : shareView.getTransitionName()));
      // The shared element is matched by shareView's transition name, with an empty string used
      // when it has none.
      activity.startActivity(intent, options.toBundle());

    } else {
      activity.startActivity(intent);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_chat_media_browse);
    // Set before any early return, so the one-time autoplay guard is armed even if setup stops.
    pendingOpenAnim = true;

    List<ChatMsg> receiveList = getChatMsgsFromIntent();

    // With no start id the view setup is skipped, and the layout stays empty.
    if (TextUtils.isEmpty(firstInMsgId)) {
      LogUtil.e(TAG, "mFirstInMsgId == null");
      return;
    }

    // 判断是不是分享动画
    if (shareAnimOpen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // 5.0以上
      postponeEnterTransition();
      addEnterTransitionListener();
    }

    // initView must come first, because setupViews attaches the adapter, snap helper and pre-draw
    // listener to the mRecyclerView it finds.
    initView();
    setupViews(receiveList);
  }

  /**
   * Starts autoplay only once the window's enter transition has finished; if the window or its
   * enter transition is missing, no listener is added and the pre-draw path alone ends the
   * postponement.
   */
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP) private void addEnterTransitionListener() {
    Window window = getWindow();
    if (window == null) {
      return;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // 5.0以上
      Transition transition = window.getEnterTransition();
      if (transition == null) {
        LogUtil.i(TAG, "transition == null");
        return;
      }

      enterTransitionListener = new Transition.TransitionListener() {
        @Override public void onTransitionStart(Transition transition) {

        }

        @Override public void onTransitionEnd(Transition transition) {
          LogUtil.d(TAG, "onSharedElementEnd");

          // Clearing the flag first keeps a second end callback from starting autoplay again.
          if (pendingOpenAnim) {
            pendingOpenAnim = false;
            dispatchCurrentItemOnDelay(0);
          }
        }

        @Override public void onTransitionCancel(Transition transition) {

        }

        @Override public void onTransitionPause(Transition transition) {

        }

        @Override public void onTransitionResume(Transition transition) {

        }
      };

      transition.addListener(enterTransitionListener);
    }
  }

  /**
   * Fills firstInMsgId, currentShowMsgId, dialogId and shareAnimOpen as side effects, so it must
   * run before anything reads those fields.
   */
  @Nullable private List<ChatMsg> getChatMsgsFromIntent() {
    Intent intent = getIntent();
    if (intent == null) {
      LogUtil.e(TAG, "intent == null");
      return null;
    }
    firstInMsgId = intent.getStringExtra(MSG_ID);
    currentShowMsgId = firstInMsgId;
    // An absent dialog id reads as 0.
    dialogId = intent.getLongExtra(KEY_CHAT_DIALOG_ID, 0);
    shareAnimOpen = intent.getBooleanExtra(KEY_SHARE_ANIM_OPEN, false);

    List<ChatMsg> receiveList =
        intent.getParcelableArrayListExtra(KEY_MEDIA_BROWSE_LOAD_CHAT_LIST);

    if (receiveList == null) {
      LogUtil.e(TAG, "beforeInit chatMsgs == null");
      // With no list the activity finishes, but onCreate still goes on, and setupViews takes the
      // null-list branch.
      finish();
      return null;
    } else {
      LogUtil.d(TAG, "chat list:" + receiveList.size());
    }
    return receiveList;
  }

  @Override protected boolean isImmersionBarWhite() {
    return false;
  }

  @Override protected void releaseDialogs() {

  }

  /**
   * onStop, onPause and onResume forward the lifecycle to the adapter for the shown message only;
   * other pages are not notified.
   */
  @Override protected void onStop() {
    super.onStop();
    if (adapter != null) {
      adapter.onVideoStop(currentShowMsgId);
    }
  }

  @Override protected void onPause() {
    super.onPause();
    if (adapter != null) {
      adapter.onVideoPause(currentShowMsgId);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    LogUtil.i(TAG, "onResume: ");
    if (adapter != null) {
      adapter.onVideoResume(currentShowMsgId);
    }
  }

  /**
   * Below API 21 there is no enter transition to listen to, so the first window focus starts
   * autoplay instead.
   */
  @Override public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && pendingOpenAnim) {
      dispatchCurrentItemOnDelay(0);
      pendingOpenAnim = false;
    }
  }

  @Override public void onBackPressed() {
    exitBrowse();
  }

  /**
   * removeEnterTransitionListener must run before presenter.onDestroy, so a late transition end
   * cannot reach a destroyed presenter; cancelSubscribe ends any pending autoplay timer bound to
   * the same tag.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    removeEnterTransitionListener();

    if (presenter != null) {
      presenter.onDestroy();
    }

    // 获取当前的滑动的Item ,进行退出播放
    if (adapter != null) {
      adapter.destroyVideo(currentShowMsgId);
      adapter.destroy();
    }
    RxLifeManager.getInstance().cancelSubscribe(TAG, "on_destroy");
    unregisterEventObserver();
  }

  private void initView() {
    mRecyclerView = (RecyclerView) findViewById(R.id.rv_media_browse);

    TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar_chat_media_browse);

    titleBarView.setLeftOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        exitBrowse();
      }
    });

    // Saves the page at mCurrentPosition, which holds the last snapped index.
    titleBarView.setRightOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // 保存图片
        LogUtil.d(TAG, "用户点击了保存按钮");

        saveItemAtPosition(mCurrentPosition);
      }
    });
  }

  /**
   * Builds the presenter and adapter, wires snapping and the first-frame work, then seeds the list
   * so the pager opens on firstInMsgId.
   */
  private void setupViews(List<ChatMsg> receiveList) {
    presenter = new ChatMediaBrowsePresenter(this);
    adapter = new ChatMediaBrowseAdapter(this, null);
    // The SortedList callback drives the adapter, so inserts through addMsgs or addMsg land in
    // sorted order and can shift indices.
    SortedList<ChatMsg> sortedList = new SortedList<>(ChatMsg.class, new ChatSortedListCallBack(adapter));
    adapter.updateList(sortedList);
    // A tap closes without notifying the video, while a swipe uses exitBrowse, which tells the
    // adapter first; a long press and a dismiss both open the item menu.
    adapter.setListener(new ChatMediaBrowseAdapter.MediaBrowseListener() {
      @Override public void onItemTap(String messageId) {
        finishWithResult();
      }

      @Override public void onItemLongPress(String messageId) {
        showItemMenu();
      }

      @Override public void onItemSwipe(String messageId) {
        exitBrowse();
      }

      @Override public void onItemDismiss(String messageId) {
        showItemMenu();
      }
    });

    mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    // Every fling and every settled slow drag passes through handleSnapPosition, so the shown item
    // is tracked as soon as the snap target is picked.
    PagerSnapHelper snapHelper = new PagerSnapHelper() {
      @Override
      public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // The fling target is passed through handleSnapPosition before the snap scroll starts; the
        // returned value is unchanged.
        int targetPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        return handleSnapPosition(targetPosition);
      }

      @Override
      public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View snapView = super.findSnapView(layoutManager);
        if (snapView != null) {
          // Also called when a drag settles, possibly more than once on the same page;
          // handleSnapPosition ignores repeats for the same message.
          handleSnapPosition(layoutManager.getPosition(snapView));
        }
        return snapView;
      }
    };
    snapHelper.attachToRecyclerView(mRecyclerView);
    mRecyclerView.setAdapter(adapter);
    // Runs its body once, on the first frame where adapter, view and presenter all exist, then
    // removes itself.
    mRecyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override public boolean onPreDraw() {
        // Returning true keeps the listener and lets the frame draw, so the check repeats on the
        // next frame.
        if (adapter == null || mRecyclerView == null || presenter == null) {
          LogUtil.w(TAG, "mAdapter == null");
          return true;
        }
        // remove pre draw listener
        mRecyclerView.getViewTreeObserver().removeOnPreDrawListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

          mRecyclerView.requestLayout();
          if (shareAnimOpen) {
            startPostponedEnterTransition();
          } else {
            dispatchCurrentItemOnDelay(0);
          }

          // When the open page is index 0, the presenter is asked for more media keyed by that
          // item's id, so the pager has pages before it.
          if(adapter.getItemCount() >0 && mCurrentPosition ==0){
            ChatMsg firstItem = adapter.getItem(mCurrentPosition);
            if(firstItem !=null){
              Integer id = firstItem.getId();
              LogUtil.i(TAG,String.format(Locale.getDefault(),"first open item position is 0 ,so start search local msg, firstItem.getId():%d",id));
              presenter.loadMoreMedia(id);
            }
          }
        } else {
          dispatchCurrentItemOnDelay(0);
        }
        return true;
      }
    });

    // With no list the presenter loads from Integer.MAX_VALUE, and the stop-preview observer is
    // not registered.
    if (receiveList == null) {
      LogUtil.w(TAG, "receiveList == null");
      presenter.loadMoreMedia(Integer.MAX_VALUE);
    } else {
      // The first message whose msgId equals firstInMsgId is chosen; if none matches, the pager
      // opens at index 0. Each msgId must be non-null, because equals is called on it.
      int index = 0;
      for (int i = 0, size = receiveList.size(); i < size; i++) {
        if (receiveList.get(i).getMsgId().equals(firstInMsgId)) {
          index = i;
          LogUtil.d(TAG, "find index:" + index + "  mFirstInMsgId:" + firstInMsgId + "  mCurrentShowMsgId:" + currentShowMsgId);
          break;
        }
      }
      mCurrentPosition = index;
      initialPosition = index;
      adapter.setCurrentPosition(initialPosition);
      adapter.addMsgs(receiveList);
      // The scroll comes after addMsgs, so the target index already exists in the adapter.
      mRecyclerView.scrollToPosition(mCurrentPosition);
      registerEventObserver();
    }
  }

  /**
   * Even with a delay of 0 the timer delivers asynchronously on the main thread. By then the user
   * may have swiped, so the first item (a video) starts playing only while it is still the one shown.
   */
  private void dispatchCurrentItemOnDelay(long delayMs) {
    // Bound to the "on_destroy" event under this TAG, so the cancelSubscribe in onDestroy drops a
    // timer that has not yet fired.
    Observable.timer(delayMs, TimeUnit.MILLISECONDS)
        .compose(RxLifeManager.getInstance().bindLifeEvent(TAG, "on_destroy"))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Long>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            LogUtil.e(TAG, e);
          }

          @Override public void onNext(Long aLong) {
            // For example, if the user opened on A and swiped to B before delivery,
            // currentShowMsgId is B and nothing plays.
            if (!TextUtils.isEmpty(currentShowMsgId) && firstInMsgId.equals(currentShowMsgId)) {
              adapter.autoPlayVideo(firstInMsgId);
            }
          }
        });
  }

  /**
   * Clears the shared element callback and detaches enterTransitionListener from the window's
   * enter transition.
   */
  private void removeEnterTransitionListener() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      if (getWindow() != null) {
        setEnterSharedElementCallback((androidx.core.app.SharedElementCallback) null);

        Window window = getWindow();
        if (window == null) {
          return;
        }

        Transition transition = window.getEnterTransition();
        if (transition == null) {
          LogUtil.i(TAG, "transition == null");
          return;
        }
        transition.removeListener(enterTransitionListener);
      }
    }
  }

  /**
   * Lets the adapter handle the back action for the shown video, then closes through the same path
   * as a tap.
   */
  private void exitBrowse() {
    if (adapter != null) {
      adapter.onVideoBackPressed(currentShowMsgId);
    }

    finishWithResult();
  }

  /**
   * On API 21 and above the result carries the shown id, the first id and the transition name, and
   * the exit transition runs; below that the activity just finishes with no result.
   */
  private void finishWithResult() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Intent result = new Intent();
      result.putExtra(MSG_ID, currentShowMsgId);
      result.putExtra(FIRST_MSG_ID, firstInMsgId);
      result.putExtra(KEY_TRANSITION_ANIM_NAME,
          CHAT_MEDIA_BROWSE_TRANSITION_ANIM_NAME);
      // The caller reads the extras under this result code.
      setResult(10003, result);
      finishAfterTransition();
    } else {
      finish();
    }
  }

  /**
   * Records the snap target and returns it unchanged. If it is a new message, playback moves from
   * the old one to it. For example, with A shown at 2, a fling to 3 holding B pauses and stops A,
   * sets currentShowMsgId to B and resumes B.
   */
  private int handleSnapPosition(int targetPosition) {
    mCurrentPosition = targetPosition;
    ChatMsg currentItem = adapter.getItem(targetPosition);
    if (currentItem == null) {
      return mCurrentPosition;
    }
    String newShowMsgId = currentItem.getMsgId();
    LogUtil.i(TAG, String.format("dealScrollListItem lastShowMsgId:%s  newMsgId:%s findTargetSnapPosition new item :%s", currentShowMsgId, newShowMsgId, currentItem));
    // 加载第一个消息，进行缓存
    if(mCurrentPosition ==0){
      // Every snap onto index 0 asks for more media, repeated snaps included.
      presenter.loadMoreMedia(currentItem.getId());
    }

    // A repeated snap onto the shown message leaves playback alone.
    if (newShowMsgId.equals(currentShowMsgId)) {
      // 如果同一个，就不进行操作
      return mCurrentPosition;
    }

    // The old item is paused and stopped before currentShowMsgId changes, because the adapter
    // finds videos by message id.
    adapter.onVideoPause(currentShowMsgId);
    adapter.onVideoStop(currentShowMsgId);
    currentShowMsgId = newShowMsgId;
    adapter.onVideoResume(newShowMsgId);
    return mCurrentPosition;
  }

  /**
   * An insert can shift the shown message's index, so the position is found again by id; for
   * example, two messages inserted before the one at 0 move it to 2.
   */
  @Override public void onMsgUpdate(ChatMsg msg) {
    adapter.addMsg(msg);
    refreshCurrentPosition();
  }

  private void refreshCurrentPosition() {
    mCurrentPosition = adapter.indexOfMsg(currentShowMsgId);
    LogUtil.d(TAG, "refresh mCurrentPosition:" + mCurrentPosition);
  }

  /**
   * Same rule as onMsgUpdate for a whole batch of loaded messages.
   */
  @Override public void onMsgListLoaded(List<ChatMsg> list) {
    adapter.addMsgs(list);
    refreshCurrentPosition();
  }

  @Override public Long getDialogId() {
    return dialogId;
  }

  @Override
  public void onSavePhotoFail(ChatMsg item) {
    ToastUtil.toastNormal(
        getString(R.string.save_self_photo_fail),
        0);

    LogUtil.d(TAG,"savePhotoFail item:"+item);
  }

  @Override
  public void onSavePhotoSuccess(ChatMsg item) {
    ToastUtil.toastNormal(
        getString(R.string.save_self_photo_success),
        0);
    LogUtil.d(TAG,"savePhotoSuccess item:"+item);
  }

  @Override public void onMediaItemClicked(ChatMsg item) {
    adapter.release(item);
  }

  /**
   * mCurrentPosition is not recomputed here.
   */
  @Override public void onMsgRemoved(ChatMsg msg) {
    adapter.removeMsg(msg);
  }

  /**
   * Only STOP_MSG_PREVIEW is handled, and only when its payload is a DialogMsg; other payloads for
   * that event do nothing.
   */
  @Override public void onEventDispense(Object eventData, int eventId) {
    switch (eventId) {
      // 消息撤回事件
      case ChatEventTypes.STOP_MSG_PREVIEW: {
        // The shown video gets the back-press treatment, then the screen closes with the usual
        // result.
        if (eventData instanceof DialogMsg) {
          // 撤回消息需要特殊处理
          if (adapter != null) {
            LogUtil.d(TAG, "收到消息撤回请求，停止视频播放，退出界面");

            // 通知Adapter 停止媒体相关的播放
            adapter.onVideoBackPressed(currentShowMsgId);
          }

          // 需要结束当前Activity
          finishWithResult();
        }
        break;
      }
      default: {
        LogUtil.d(TAG, "不处理的消息类型：" + eventId);
      }
    }
  }


  /**
   * Uses the message at mCurrentPosition; the share entry appears only when the message's command
   * strategy reports it is enabled for this activity.
   */
  private void showItemMenu() {
    final ChatMsg item = adapter.getItem(mCurrentPosition);
    if (item == null) {
      LogUtil.w(TAG, "incorrect position: " + mCurrentPosition);
      return;
    }

    final ChatMsgCommand strategy = ChatStrategyManager.getInstance()
        .getStrategy(item);
    final boolean hasShare = strategy.isEnabledFor(this);

    CharSequence[] items;
    final CharSequence[] items1 = {
        getString(R.string.share),
        getString(R.string.save)
    };
    final CharSequence[] items2 = {getString(R.string.save)};
    if (hasShare) {
      items = items1;
    } else {
      items = items2;
    }
    BottomConfirmBean.OnClickListener listener = new BottomConfirmBean.OnClickListener() {

      @Override
      public void onItemClick(final Dialog dialog, View view, int position) {
        // The list index maps to an action by hasShare: with share shown, 0 is share and 1 is
        // save; without it, 0 is save.
        if (hasShare && position == 0) {
          strategy.openInActivity(ChatMediaBrowseActivity.this, item);
          DialogUtil.dismissDialog(dialog);
        } else {
          LogUtil.d(TAG, "用户点击了保存按钮");
          // Without storage permission this goes through saveItemAtPosition, which shows the
          // permission dialog; with it, the item is saved right away.
          if (!PermissionUtil.checkExternalStoragePermission(ChatMediaBrowseActivity.this)) {
            saveItemAtPosition(mCurrentPosition);
          } else {
            final ChatMsg item = adapter.getItem(mCurrentPosition);
            presenter.savePhoto(item);
          }
          DialogUtil.dismissDialog(dialog);
        }
      }

      @Override
      public void onBottomBtnClick(Dialog dialog, View view) {
        DialogUtil.dismissDialog(dialog);
      }
    };

    BottomConfirmBean config = BottomConfirmBean.configNoTitleNoDesc(
        items,
        getString(R.string.cancel),
        listener
    );

    Dialog bottomDialog = DialogUtil.makeBottomConfirmDialog(this, config, false);

    DialogUtil.showDialog(bottomDialog);
  }


  /**
   * Matches the registration in setupViews for the same event type.
   */
  private void unregisterEventObserver() {
    ChatModuleObserverManager.getInstance().unregisterObserver(this, ChatEventTypes.STOP_MSG_PREVIEW);
  }

  private void registerEventObserver() {
    ChatModuleObserverManager.getInstance().registerObserver(this, ChatEventTypes.STOP_MSG_PREVIEW);
  }

  /**
   * Saves at once when storage permission is held; otherwise it asks for permission through the
   * dialog below.
   */
  private void saveItemAtPosition(int targetPosition) {
    if (!PermissionUtil.checkExternalStoragePermission(this)) {
      Dialog dialog = buildStoragePermissionDialog(this);
      DialogUtil.showDialog(dialog);
    } else {
      ChatMsg item = adapter.getItem(targetPosition);
      presenter.savePhoto(item);
    }
  }

    /**
     * The confirm button requests storage permission, and the cancel button only closes the
     * dialog.
     */
    private Dialog buildStoragePermissionDialog(Context context) {
        DoubleBtnConfirmBean config = new DoubleBtnConfirmBean(
            getString(R.string.chat_clear_title),
                getString(R.string.storage_permission_save_explain),
                getString(R.string.cancel),
                getString(R.string.confirm));
        config.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {
            @Override public void onLeftClick(Dialog dialog, View v) {
                DialogUtil.dismissDialog(dialog);
            }

            @Override public void onRightClick(Dialog dialog, View v) {
                DialogUtil.dismissDialog(dialog);

                PermissionUtil.requestExternalStoragePermission(ChatMediaBrowseActivity.this)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            // The item is read at mCurrentPosition when permission is granted, so
                            // a swipe made during the request changes which message is saved.
                            if (granted) {
                                ChatMsg item = adapter.getItem(mCurrentPosition);
                                presenter.savePhoto(item);
                            }
                        }
                    });
            }
        });

        return DialogUtil.makeDoubleBtnConfirmDialog(context, config, false);
    }
}
