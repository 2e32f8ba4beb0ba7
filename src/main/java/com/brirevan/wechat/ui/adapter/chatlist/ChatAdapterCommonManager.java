/*
 * Keeps the per-screen state of the chat list (message list, activity, RecyclerView, selection and
 * emoji/voice state) in one process-wide singleton, and runs the row actions that item holders and
 * the adapter delegate to it. Setters must supply the activity, the SortedList, the RecyclerView,
 * the selection controller and the pending-id set before methods that use them are called. Because
 * there is only one instance, a later screen's setters overwrite the earlier screen's values. Row
 * actions work on the shared SortedList and ask ChatAdapterRefreshManager to redraw rows by msg id
 * or range. destroy evicts cached images and cancels the pending scroll when the screen ends.
 */
package com.brirevan.wechat.ui.adapter.chatlist;

import com.brirevan.wechat.common.util.ImageUtil;
import com.brirevan.wechat.statistics.ChatBehaviorReporter;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.brirevan.common.base.listadapter.BaseViewHolder;
import com.brirevan.common.util.BiSpRelationImgsUtil;
import com.brirevan.common.util.ListUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.ResUtil;
import com.brirevan.common.util.time.DateUtil;
import com.brirevan.data.fresco.utils.DensityUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.MsgUtil;
import com.brirevan.wechat.callback.ChatScrollListener;
import com.brirevan.wechat.controller.ChatSelectionController;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.manager.chatmsgcommand.ChatMsgCommandManager;
import com.brirevan.wechat.manager.voice.PlayControlManager;
import com.brirevan.wechat.manager.voice2.VoiceToTextManager;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.VideoMsg;
import com.brirevan.wechat.model.entities.view.VoiceMsg;
import com.brirevan.wechat.model.imodel.ChatMessageModel;
import com.brirevan.wechat.model.impl.ChatMessageModelImpl;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.ui.activity.ChatActivity;
import com.brirevan.wechat.ui.adapter.chatlist.viewholder.BaseChatItemHolder;
import com.brirevan.wechat.ui.mediabrowse.ChatMediaBrowseActivity;
import com.brirevan.wechat.ui.widget.CircleProgressView;
import com.brirevan.wechat.ui.widget.popupmenu.PopupMenu2;
import com.brirevan.wechat.observer.ProgressNotifier;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;
import com.brirevan.widget.phone.dialog.bean.SingleBtnConfirmBean;
import com.brirevan.widget.phone.stickyHeaderList.util.SizeConvertUtil;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import com.brirevan.wechat.common.util.EmojiUtil;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 *  作用：适配器通用操作类
 */
public class ChatAdapterCommonManager {

    private static final String TAG = "ChatAdapterCommonManager";

    /**
     * Whether rows show check boxes; setMultiSelect also clears every row's selection when this
     * turns off.
     */
    private boolean multiSelect = false;
    private ChatSelectionController selectionController;
    private ChatScrollListener scrollListener;
    /**
     * Backing list shared with the adapter; null until setMsgList, and getItemCount and getMsgAt
     * treat null as an empty list.
     */
    private SortedList<ChatMsg> msgList;
    private ChatActivity activity;
    private String watchId;
    private boolean singleChat;
    private HashMap<String, String> tagMap;
    private BiSpRelationImgsUtil relationImgsUtil;
    private boolean switchModeEnabled;
    /**
     * Ids of messages whose images ChatManager holds in memory; destroy evicts each and empties
     * the set, so it must have been set before destroy runs.
     */
    private HashSet<String> pendingMsgIds;
    private RecyclerView recyclerView;
    private String ownerId;
    private String chatKey;
    private String sourceTag;
    private String extraTag;
    /**
     * The one delayed scroll that may be pending; smoothScrollToView cancels and replaces it,
     * destroy cancels it.
     */
    private Runnable scrollRunnable;
    /**
     * Row last opened for media or emoji; openMediaBrowse and onEmojiClicked both write it.
     */
    private int adapterPosition;
    private ChatAdapter.ChatAdapterModeListener onSwitchModeClickListener;
    boolean editable = false;
    private PopupMenu2 loadingDialog;
    private VoiceMsg currentVoiceMsg;

    public boolean isMultiSelect() {
        return multiSelect;
    }

    /**
     * Leaving multi-select resets every row's selected flag, walking from the last index down. In
     * both directions it turns off muting in the selection controller and redraws the check box of
     * every row. For example, with 10 messages the range 0 to 10 is redrawn. selectionController
     * and msgList must already be set.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        if (!multiSelect) {
            for (int i = getItemCount() - 1; i >= 0; i--) {
                ChatMsg item = getMsgAt(i);
                item.setSelected(false);
            }
        }

        selectionController.setMuteEnabled(false);
        Bundle bundle = new Bundle();
        // A payload bundle lets the adapter update bound rows in place instead of rebinding them
        // fully; receivers look for the key, and the value is empty.
        bundle.putString("key_payload_refresh_check_box", "");
        ChatAdapterRefreshManager.getInstance().notifyItemRangeChanged(0, msgList.size(), bundle);
    }

    public ChatSelectionController getSelectionController() {
        return selectionController;
    }

    public void setScrollListener(ChatScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setSelectionController(ChatSelectionController selectionController) {
        this.selectionController = selectionController;
    }

    public SortedList<ChatMsg> getMsgList() {
        return msgList;
    }

    public void setMsgList(SortedList<ChatMsg> msgList) {
        this.msgList = msgList;
    }

    public ChatActivity getActivity() {
        return activity;
    }

    public void setActivity(ChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns an empty string instead of null when the field was never set; the owner, chat key,
     * source and extra tag getters below do the same.
     */
    public String getWatchId() {
        return watchId == null ? "" : watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public boolean isSingleChat() {
        return singleChat;
    }

    public void setSingleChat(boolean singleChat) {
        this.singleChat = singleChat;
    }

    public HashMap<String, String> getTagMap() {
        return tagMap;
    }

    public void setTagMap(HashMap<String, String> tagMap) {
        this.tagMap = tagMap;
    }

    public BiSpRelationImgsUtil getRelationImgsUtil() {
        return relationImgsUtil;
    }

    public void setRelationImgsUtil(BiSpRelationImgsUtil relationImgsUtil) {
        this.relationImgsUtil = relationImgsUtil;
    }

    public boolean isSwitchModeEnabled() {
        return switchModeEnabled;
    }

    public void setSwitchModeEnabled(boolean switchModeEnabled) {
        this.switchModeEnabled = switchModeEnabled;
    }

    public HashSet<String> getPendingMsgIds() {
        return pendingMsgIds;
    }

    public void setPendingMsgIds(HashSet<String> pendingMsgIds) {
        this.pendingMsgIds = pendingMsgIds;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public String getOwnerId() {
        return ownerId == null ? "" : ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getChatKey() {
        return chatKey == null ? "" : chatKey;
    }

    public void setChatKey(String chatKey) {
        this.chatKey = chatKey;
    }

    public String getSourceTag() {
        return sourceTag == null ? "" : sourceTag;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public String getExtraTag() {
        return extraTag == null ? "" : extraTag;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    public Runnable getScrollRunnable() {
        return scrollRunnable;
    }

    public void setScrollRunnable(Runnable scrollRunnable) {
        this.scrollRunnable = scrollRunnable;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    public ChatAdapter.ChatAdapterModeListener getOnSwitchModeClickListener() {
        return onSwitchModeClickListener;
    }

    public void setOnSwitchModeClickListener(ChatAdapter.ChatAdapterModeListener onSwitchModeClickListener) {
        this.onSwitchModeClickListener = onSwitchModeClickListener;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public PopupMenu2 getLoadingDialog() {
        return loadingDialog;
    }

    public void setLoadingDialog(PopupMenu2 loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    public VoiceMsg getCurrentVoiceMsg() {
        return currentVoiceMsg;
    }

    public void setCurrentVoiceMsg(VoiceMsg currentVoiceMsg) {
        this.currentVoiceMsg = currentVoiceMsg;
    }

    /**
     * The instance is built the first time this is called, through the holder class, and then
     * shared by every chat screen.
     */
    public static ChatAdapterCommonManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A list that was never set counts as 0 rows, so loops that use this count do nothing.
     */
    public int getItemCount() {
        if (msgList == null) {
            return 0;
        }

        return msgList.size();
    }

    /**
     * 获取指定索引位置的消息对象
     *
     * @param adapterPosition int 索引位置
     * @return ChatMsg 消息对象 默认为null
     */
    public ChatMsg getMsgAt(int adapterPosition) {
        // Out-of-range or missing-list lookups give null rather than throwing; with 3 messages,
        // indexes -1 and 3 both return null.
        return adapterPosition >= 0 && msgList != null && adapterPosition < msgList.size()
                ? msgList.get(adapterPosition) : null;
    }

    /**
     * Scans from the newest index down and stops at the first selected row; indexes come from
     * getItemCount, so each lookup stays in range.
     */
    public boolean hasSelectedItem() {
        for (int i = getItemCount() - 1; i >= 0; i--) {
            ChatMsg item = getMsgAt(i);
            if (item.isSelected()) {
                return true;
            }
        }
        return false;
    }

    public int getItemViewType(int position) {
        // The view type is the notification code of the message at that position; an out-of-range
        // position passes null on to the command manager.
        return ChatMsgCommandManager.getInstance().getNotificationCode(getMsgAt(position));
    }

    /**
     * 重新发送确认框
     *
     * @param msg 需要重新发送的消息
     */
    public void showSendConfirmDialog(final ChatMsg msg) {
        // Cancel only closes the dialog. Confirm marks the message as state 1, the same value
        // bindVideoProgress treats as still sending, and redraws its send icon before resending,
        // so the row already shows sending while the request starts.
        DoubleBtnConfirmBean confirmBean = new DoubleBtnConfirmBean(activity.getString(R.string.msg_send_title),
                activity.getString(R.string.msg_send_content), activity.getString(R.string.cancel),
                activity.getString(R.string.sure));
        confirmBean.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View view) {
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onRightClick(Dialog dialog, View view) {
                msg.setState(1);
                ChatAdapterRefreshManager.getInstance().refreshSendState(msg.getMsgId());
                resendMessage(msg);
                DialogUtil.dismissDialog(dialog);
            }
        });
        confirmBean.setContentTextGravity(Gravity.CENTER);
        Dialog dialog = DialogUtil.makeDoubleBtnConfirmDialog(activity, confirmBean, false);
        DialogUtil.showDialog(dialog);
    }

    /**
     * Builds a one-button dialog from string resource ids; its button only closes the dialog.
     */
    public void showSingleBtnDialog(int titleId, int contentId) {
        String titleStr = ResUtil.getString(activity, titleId);
        String contentStr = ResUtil.getString(activity, contentId);
        String confirmBtnStr = activity.getString(R.string.confirm);
        SingleBtnConfirmBean singleBtnConfirmBean = new SingleBtnConfirmBean(titleStr, contentStr, confirmBtnStr);
        singleBtnConfirmBean.setClickListener(new SingleBtnConfirmBean.OnClickListener() {

            @Override
            public void onButtonClick(Dialog dialog, View view) {
                DialogUtil.dismissDialog(dialog);

            }
        });
        Dialog dialog = DialogUtil.makeSingleBtnConfirmDialog(activity, singleBtnConfirmBean, false);
        DialogUtil.showDialog(dialog);
    }

    /**
     * 根据消息的msgId查找消息对象所在列表的索引位置
     *
     * @param msgId String 消息的msgId
     * @return int 在列表中的索引位置 默认返回-1
     */
    public int findPositionByMsgId(String msgId) {
        // Searches from the highest index down, so if two rows share an id, the higher index is
        // returned; every row must have a non-null msg id for equals to be called.
        if (msgId == null) {
            return -1;
        }
        if (msgList == null) {
            return -1;
        }
        for (int i = getItemCount() - 1; i >= 0; i--) {
            ChatMsg item = msgList.get(i);
            if (item.getMsgId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 发送消息
     *
     * @param msg ChatMsg 需要发送的消息对象
     */
    private void resendMessage(ChatMsg msg) {
        // Resending is delegated to the command manager with the application context and the
        // activity's text-send presenter.
        ChatMsgCommandManager.getInstance().resendMessage(msg, activity.getApplicationContext(), activity.getSendTextPresenter());
    }

    /**
     * 处理消息点击
     *
     * @param msg ChatMsg 被点击的消息对象
     */
    public void handleMsgClick(ChatMsg msg) {
        ChatMsgCommandManager.getInstance().onMsgClicked(msg, activity.getApplicationContext());
    }

    public int getDefaultMarginPx() {
        // 40 dp converted to pixels for this activity; at density 3 this gives 120 px.
        return SizeConvertUtil.dpTopx(activity, 40F);
    }

    /**
     * Shows the circular upload progress and cancel button while a video is being sent, and keeps
     * the progress bar fed from ProgressNotifier for this msg id.
     */
    public void bindVideoProgress(final VideoMsg msg, BaseViewHolder holder) {
        final CircleProgressView progressView = (CircleProgressView) holder.getView(R.id.progress_view);
        ImageView cancelBtn = (ImageView) holder.getView(R.id.iv_chat_msg_item_cancel);
        ImageView sendBtn = (ImageView) holder.getView(R.id.iv_chat_msg_item_state);
        // Progress values are out of 100, and a rebound row starts at 0 until the next value
        // arrives.
        progressView.setMaxProgress(100);
        progressView.setProgress(0);
        // Only a message in state 1 whose video is not yet uploaded shows progress; alpha 0 hides
        // the state icon but keeps its space, whereas the other views are set invisible.
        if (msg.getState() == 1 && !msg.isVideoHadUpload()) {
            LogUtil.i(TAG, "video progress visible");
            cancelBtn.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            sendBtn.setAlpha(0f);
        } else {
            LogUtil.i(TAG, "video progress invisible");
            cancelBtn.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.INVISIBLE);
            sendBtn.setAlpha(1f);
        }

        // 取消该视图上一次绑定的上传进度订阅
        Subscription subscription = (Subscription) progressView.getTag();
        if (subscription != null) {
            subscription.unsubscribe();
        }

        // Holders are recycled, so the view's previous subscription was cancelled above; otherwise
        // an older message's upload would keep painting onto this reused row.
        Subscription newSubscription = ProgressNotifier.observe(msg.getMsgId())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.i(TAG, "video upload completed");
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Integer progress) {
                        LogUtil.i(TAG, "video upload: " + progress);
                        progressView.setProgress(progress);
                    }
                });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Cancelling the upload is left to the activity, which gets the message itself.
                activity.cancelVideoUpload(msg);

            }
        });
        // The tag holds the live subscription so the next bind of this view can cancel it.
        progressView.setTag(newSubscription);
    }

    /**
     * Bubble width grows with voice length up to a level of 15 and never exceeds the screen width.
     * For example, a length of 40 is treated as 15, and if ImageUtil gives more pixels than the
     * display width, the display width is used instead.
     */
    public int getVoiceBubbleWidth(VoiceMsg msg) {
        int voiceLength = msg.getLength();
        if (voiceLength > 15) {
            voiceLength = 15;
        }
        int width = (int) ImageUtil.getSizeForLevel(activity, voiceLength);
        return DensityUtil.getDisplayWidth(activity) < width ? DensityUtil.getDisplayWidth(activity) : width;
    }

    /**
     * Posts the text change to the UI thread, so callers on any thread can use it.
     */
    public void setTextOnUiThread(final TextView textView, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textView.setText(text);
            }
        });
    }

    public void smoothScrollToView(View view) {
        // The row position comes from the view's parent, so the view must be a direct child of a
        // row's item view; otherwise the position is -1.
        final int position = recyclerView.getChildAdapterPosition((View) view.getParent());
        LogUtil.d(TAG, "smoothScrollY: " + position);
        // Any earlier scroll request is dropped, so only the latest one runs.
        recyclerView.removeCallbacks(scrollRunnable);
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager == null) {
                    return;
                }

                int lastVisibleItemPoi = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                int firstVisibleItemPoi = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                LogUtil.d(TAG, "position:" + position + "---scrollToPosition: " + lastVisibleItemPoi + "---firstVisibleItemPoi:" + firstVisibleItemPoi);
                // A row at or above the last fully visible row needs no scroll; a position of -1
                // always passes this test, since the last visible position is at least -1.
                if (position <= lastVisibleItemPoi) {
                    return;
                }

                // The row is first put at the top. If its view is laid out, the second call moves
                // it down so that its bottom meets the list's bottom: with a 1000 px list and a
                // 300 px row, the offset is 700.
                linearLayoutManager.scrollToPositionWithOffset(position, 0);
                View listView = linearLayoutManager.findViewByPosition(position);
                if (listView != null) {
                    linearLayoutManager.scrollToPositionWithOffset(position, recyclerView.getMeasuredHeight() - listView.getMeasuredHeight());
                }
            }
        };
        // The 100 ms delay gives the bubble's new size time to be laid out before positions are
        // measured.
        recyclerView.postDelayed(scrollRunnable, 100);

    }

    /**
     * Turns a row into the "unsupported message" layout: it hides the name, content and top views,
     * lets the command manager bind the type, then shows the unsupported layout with date and
     * tips.
     */
    public void bindUnsupportedMsg(BaseChatItemHolder holder, ChatMsg msg, String str) {
        View llMsgContent = holder.getView(R.id.ll_chat_msg_content_layout);
        View llTopLayout = holder.getView(R.id.ll_chat_top_layout);
        View llUnknownMsg = holder.getView(R.id.ll_chat_msg_un_support_root_layout);
        TextView tvDate = (TextView) holder.getView(R.id.tv_chat_msg_unsupport_item_date);
        TextView tvupdate = (TextView) holder.getView(R.id.tv_un_support_msg_tip);
        TextView tvNotSupportTip = (TextView) holder.getView(R.id.tv_chat_msg_item_un_support_tip);
        View tvName = holder.getView(R.id.tv_chat_msg_item_name);
        if (tvName != null) {
            tvName.setVisibility(View.GONE);
        }
        if (llMsgContent != null) {
            llMsgContent.setVisibility(View.GONE);
        }
        if (llTopLayout != null) {
            llTopLayout.setVisibility(View.GONE);
        }
        ChatMsgCommandManager.getInstance().bindViewHolder(holder, msg.getMsgType(), false);

        // Without the unsupported layout there is nothing to show, so the method stops after
        // hiding the normal views.
        if (llUnknownMsg == null) {
            LogUtil.w(TAG, "unknownMsg layout is null");
            return;
        }

        llUnknownMsg.setVisibility(View.VISIBLE);

        Long time = msg.getCreateTime();
        // With no create time the date is hidden and the method returns before either tip text is
        // set, so those views keep their earlier text.
        if (time == null) {
            tvDate.setVisibility(View.GONE);
            return;
        }

        tvDate.setVisibility(View.VISIBLE);
        tvDate.setText(DateUtil.getShowTime(activity.getApplicationContext(), time));
        tvNotSupportTip.setText(str);
        tvupdate.setText(activity.getResources().getString(R.string.un_support_version_msg_tip));
    }

    /**
     * Collects every message of type 6 or 5 in list order and opens the media browser on msgId,
     * using the first collected message's dialog id; nothing opens if there is none.
     */
    public void openMediaBrowse(BaseChatItemHolder baseHolder, String msgId, View sharedView) {
        adapterPosition = baseHolder.getAdapterPosition();
        // This local list shadows the field, so the loop reads the field through this.msgList.
        List<ChatMsg> msgList = new ArrayList<>();
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            ChatMsg msg = this.msgList.get(i);

            if (msg != null) {
                if (msg.getMsgType() == 6) {
                    msgList.add(msg);
                } else if (msg.getMsgType() == 5) {
                    msgList.add(msg);
                }
            }

        }

        if (ListUtil.isEmpty(msgList)) {
            LogUtil.d(TAG, "列表为空，无法启动页面");
            return;
        }

        // The browser needs a dialog id, taken from the first media message, so a missing one
        // stops the launch.
        if (msgList.get(0) == null || msgList.get(0).getDialogId() == null) {
            return;
        }

        ChatMediaBrowseActivity.launch(activity, msgId, sharedView, msgList, msgList.get(0).getDialogId(), true);
    }

    /**
     * A type 2 message first cancels any delayed playback and stops the player if it is playing.
     * The withdraw request goes out only when the device is online and the model allows it;
     * otherwise a dialog explains why.
     */
    public void withdrawMsg(ChatMsg msg, int position) {
        if (msg.getMsgType() == 2) {
            PlayControlManager player = PlayControlManager.getInstance();
            if (player != null) {
                player.cancelDelayedPlay();
                if (player.isPlaying()) {
                    player.stop();
                }
            }
        }
        ChatMessageModel chatMessageModel = ChatMessageModelImpl.getInstance(activity);
        if (NetworkUtil.isConnectToNet(activity) && chatMessageModel.canWithdraw(msg)) {
            chatMessageModel.notifyChatMessage(activity, position, msg);
        } else {
            // The network text is the default; when the device is online the failing check must
            // have been canWithdraw, so the overtime text is used instead.
            String content = activity.getString(R.string.withdraw_msg_failure_network);
            if (!NetworkUtil.isConnectToNet(activity)) {
                LogUtil.d(TAG, "网络无连接，不撤回消息，NetworkState = " + NetworkUtil.getNetworkState(activity));
            } else {
                content = activity.getString(R.string.withdraw_msg_overtime);
                LogUtil.d(TAG, "时间超过 2 分钟，不撤回消息");
            }
            SingleBtnConfirmBean confirmBean = new SingleBtnConfirmBean(activity.getString(R.string.chat_clear_title),
                    content, activity.getString(R.string.i_known));

            confirmBean.setClickListener(new SingleBtnConfirmBean.OnClickListener() {

                @Override
                public void onButtonClick(Dialog dialog, View view) {
                    DialogUtil.dismissDialog(dialog);
                }
            });
            Dialog dialog = DialogUtil.makeSingleBtnConfirmDialog(activity, confirmBean, false);
            DialogUtil.showDialog(dialog);
        }
    }

    /**
     * Removes the row first, then deletes the stored message. If the first row is deleted, the
     * message at index 1 is captured beforehand, because after removal it becomes the first row
     * and is redrawn by id. The row stays removed even when the store delete fails; only a toast
     * reports the failure.
     */
    public void deleteMsg(int position, ChatMsg msg) {
        ChatMsg nextMsg = null;
        if (position == 0) {
            nextMsg = getMsgAt(1);
        }
        removeMsg(msg);
        boolean success = DialogMsgServiceImpl.getService(activity).deleteMessage(msg.getMsgId());
        if (nextMsg != null) {
            ChatAdapterRefreshManager.getInstance().refreshItemByMsgId(nextMsg.getMsgId());
        }
        if (success) {
            // On success the player is stopped.
            PlayControlManager.getInstance().stop();
        } else {
            ToastUtil.toastNormal(R.string.chat_delete_msg_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * SortedList finds the item through its own comparison callback, not by list index.
     */
    public void removeMsg(ChatMsg msg) {
        if (msgList == null) {
            return;
        }
        msgList.remove(msg);
    }

    /**
     * Starts speech recognition for a voice message and reports each stage to the refresh manager
     * under that msg id: 0 start, 1 partial text, 2 final text, 3 error, -1 failed. Errors, and
     * failures while online, go on to the next unread voice; a final result does not.
     */
    public void startVoiceToText(final VoiceMsg voiceMsg) {
        VoiceToTextManager.getInstance(activity).startVoiceToText(activity, voiceMsg, new VoiceToTextManager.ResultListener() {

            @Override
            public void onStart() {
                ChatAdapterRefreshManager.getInstance().notifyVoiceToText(voiceMsg.getMsgId(), 0, "");
            }

            @Override
            public void onPartialResult(@NonNull String partial) {
                ChatAdapterRefreshManager.getInstance().notifyVoiceToText(voiceMsg.getMsgId(), 1, partial);
            }

            @Override
            public void onFinalResult(String result) {
                ChatAdapterRefreshManager.getInstance().notifyVoiceToText(voiceMsg.getMsgId(), 2, result);
            }

            @Override
            public void onError() {
                ChatAdapterRefreshManager.getInstance().notifyVoiceToText(voiceMsg.getMsgId(), 3, "");
                translateNextVoice(voiceMsg);
            }

            @Override
            public void onTranslateFailed(String msgId, boolean networkConnected) {
                // Online failures show a toast, report the error and continue the chain. Offline
                // failures only mark the row, using the id given by the callback, and end the
                // chain.
                if (networkConnected) {
                    ToastUtil.toastNormal(R.string.voice_to_text_fail, Toast.LENGTH_SHORT);
                    ChatBehaviorReporter.reportSpeechConvertError(activity, voiceMsg.getMsgType());
                    ChatAdapterRefreshManager.getInstance().notifyVoiceToText(voiceMsg.getMsgId(), -1, "");
                    translateNextVoice(voiceMsg);
                } else {
                    ChatAdapterRefreshManager.getInstance().notifyVoiceToText(msgId, -1, "");
                }

            }
        });
    }

    /**
     * Clears the cached record of the voice just handled, then starts recognition on the next row
     * only if it is state 6 with voice type 0. Recognition can run down a series of consecutive
     * voice rows this way, ending at the first row that does not qualify.
     */
    private void translateNextVoice(VoiceMsg previousVoiceMsg) {
        LogUtil.d(TAG, "translateNextVoice: " + previousVoiceMsg.getMsgId());
        DialogMsgServiceImpl.getService(activity).clearMessageCache(previousVoiceMsg.getMsgId());
        int nextIndex = findNextUnreadVoiceIndex(previousVoiceMsg);
        LogUtil.d(TAG, "translateNextVoice: " + nextIndex);
        if (nextIndex == -1) {
            LogUtil.d(TAG, "onFinalResult: 所有未读语音转译完成");
            return;
        }

        // The cast holds because findNextUnreadVoiceIndex only returns the index of a VoiceMsg.
        VoiceMsg nextUnreadVoiceMsg = (VoiceMsg) msgList.get(nextIndex);
        LogUtil.d(TAG, "translateNextVoice: " + nextUnreadVoiceMsg.getMsgId());
        if (nextUnreadVoiceMsg.getState() == 6 && nextUnreadVoiceMsg.getVoiceType() == 0) {
            startVoiceToText(nextUnreadVoiceMsg);
        }
    }

    /**
     * Looks only at the row right after the previous voice: its index is returned if it is a
     * VoiceMsg in state 6, otherwise -1. For example, with the previous voice at 4 of 6 rows, row
     * 5 is checked; with it at 5, the answer is -1.
     */
    private int findNextUnreadVoiceIndex(VoiceMsg previousVoiceMsg) {
        if (previousVoiceMsg == null) {
            LogUtil.d(TAG, "previousVoiceMsg==null");
            return -1;
        }
        int previousIndex = findPositionByMsgId(previousVoiceMsg.getMsgId());
        if (previousIndex != -1 && ((previousIndex + 1) < getItemCount())) {
            ChatMsg nextMsg = msgList.get(previousIndex + 1);
            if (nextMsg instanceof VoiceMsg) {
                return ((VoiceMsg) nextMsg).getState() == 6 ? previousIndex + 1 : -1;
            } else {
                return -1;
            }
        } else {
            LogUtil.d(TAG, "previousIndex == -1 || previousIndex >= getItemCount()");
            return -1;
        }
    }

    /**
     * Does nothing if no loading popup was ever set.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * 判断该消息是否负责显示
     */
    public boolean canShowMsg(ChatMsg msg) {
        // A message counts as shown by this list when MsgUtil says the current account sent it.
        return MsgUtil.isSentByCurrentAccount(msg);
    }

    /**
     * Evicts from memory each image recorded for this screen, first by msg id through ChatManager
     * and then by path through Fresco. It empties both sets so the shared instance starts clean
     * for the next screen, and cancels any pending scroll.
     */
    public void destroy() {
        for (String msgId : pendingMsgIds) {
            ChatManager.getInstance().evictImageFromMemory(msgId);
        }
        pendingMsgIds.clear();
        // loadedPaths is declared further down but is initialised when the instance is built, so
        // it exists by the time this runs.
        for (String path : loadedPaths) {
            com.brirevan.data.fresco.FrescoUtil.evictFromMemoryCache(path);
        }
        loadedPaths.clear();

        if (recyclerView != null) {
            recyclerView.removeCallbacks(scrollRunnable);
        }
    }

    public boolean canSelectMsg(ChatMsg msg) {
        // No message can be selected; this returns false for every input.
        return false;
    }

    /**
     * Private, so SingletonHolder is the only place an instance is made.
     */
    private ChatAdapterCommonManager() {

    }

    /**
     * The holder class is only initialised on the first getInstance call, and class initialisation
     * runs once, so exactly one instance exists.
     */
    private static class SingletonHolder {
        private static final ChatAdapterCommonManager INSTANCE = new ChatAdapterCommonManager();

    }

    // ---- calls made by the item holders (their "chat host") ----

    /** Image paths the holders have loaded on this screen; dropped from the memory cache on destroy. */
    private final java.util.Set<String> loadedPaths = new HashSet<>();

    /**
     * The live set is returned, so holders add paths straight into it for destroy to evict.
     */
    public java.util.Set<String> getLoadedPaths() {
        return loadedPaths;
    }

    /** Horizontal room kept free beside a text bubble. */
    public int getTextMargin() {
        // The text bubble margin is the same 40 dp as getDefaultMarginPx.
        return getDefaultMarginPx();
    }

    /**
     * Both tip and error dialogs use the same one-button dialog; they differ only in the name
     * holders call.
     */
    public void showDialogTip(int titleId, int contentId) {
        showSingleBtnDialog(titleId, contentId);
    }

    public void showErrorDialog(int titleId, int contentId) {
        showSingleBtnDialog(titleId, contentId);
    }

    /** Shows the upload progress and cancel button of a video this account is sending. */
    public void checkVideoUpload(VideoMsg msg, BaseViewHolder holder) {
        // Delegates to bindVideoProgress, which also cancels the view's previous progress
        // subscription.
        bindVideoProgress(msg, holder);
    }

    /**
     * Both position lookups delegate to findPositionByMsgId and return -1 when nothing matches.
     */
    public int getItemPosition(String msgId) {
        return findPositionByMsgId(msgId);
    }

    public int getPositionByMsgId(String msgId) {
        return findPositionByMsgId(msgId);
    }

    /** Tap on the failed-send icon: asks before sending again. */
    public void resendMsg(ChatMsg msg) {
        // Goes through the confirm dialog, so nothing is resent until the user agrees.
        showSendConfirmDialog(msg);
    }

    /** Tap on the failed-download icon of a received voice: fetches the file again. */
    public void downloadMsg(ChatMsg msg) {
        // Returns when either the activity or the message is missing; otherwise it downloads only
        // when the stored record for the id is found.
        if (activity == null || msg == null) {
            return;
        }
        com.brirevan.wechat.model.entities.db.DialogMsg dialogMsg =
                DialogMsgServiceImpl.getService(activity).findMessageById(msg.getMsgId());
        if (dialogMsg != null) {
            DialogMsgServiceImpl.getService(activity).downloadVoice(dialogMsg);
        }
    }

    public String getBaseEmojiPath() {
        // Directory of the built-in emoji package, resolved by EmojiUtil for this activity; the
        // method below does the same for the other built-in package.
        return EmojiUtil.getBigDir(activity, EmojiUtil.BASE_PACKAGE_NAME);
    }

    public String getBaseNEmojiPath() {
        return EmojiUtil.getBigDir(activity, EmojiUtil.BASE_N_PACKAGE_NAME);
    }

    /** Package id of the downloaded emoji package in use; "" when none. */
    public String getCustomPackageName() {
        // Both a missing activity and no saved package give an empty name, so callers never
        // receive null.
        String name = activity == null ? null : EmojiUtil.getSavedPackageName(activity);
        return name == null ? "" : name;
    }

    public String getCustomEmojiPath() {
        // Uses the saved package name from getCustomPackageName to find the directory of the
        // downloaded emoji package.
        return EmojiUtil.getBigDir(activity, getCustomPackageName());
    }

    /** Remembers which emoji row was opened, so the screen can return to it. */
    public void onEmojiClicked(int position) {
        // Reuses the adapterPosition field, so it overwrites any row openMediaBrowse recorded.
        setAdapterPosition(position);
    }

    /** A voice bubble grew to hold its text: lays it out again and scrolls the row into view. */
    public void updateBubbleLayout(View bubble) {
        // Relayout is requested first. Scrolling is attempted only when a RecyclerView is set and
        // the bubble has a View parent, because smoothScrollToView reads the row position from
        // that parent.
        if (bubble == null) {
            return;
        }
        bubble.requestLayout();
        if (recyclerView != null && bubble.getParent() instanceof View) {
            smoothScrollToView(bubble);
        }
    }

    /**
     * Whether a row's menu offers "to text": any voice message while the chat screen is up (speech
     * recognition runs on the phone).
     */
    public boolean isVoiceToTextEnabled(ChatMsg msg) {
        // True for any VoiceMsg once an activity is set; a null message fails instanceof and gives
        // false.
        return activity != null && msg instanceof VoiceMsg;
    }
}
