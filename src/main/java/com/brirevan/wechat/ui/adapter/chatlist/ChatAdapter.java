/*
 * Backs the chat message RecyclerView. Rows are ChatMsg entries held in a SortedList. View types
 * and holders come from ChatMsgCommandManager, and binding is handed to each BaseChatItemHolder,
 * with payload rebinds going to onPartialBind. Shared list state lives in the
 * ChatAdapterCommonManager singleton, and row-level refreshes go through the
 * ChatAdapterRefreshManager singleton; the constructor sets up both. Messages are merged by
 * message id in replaceList and addOrRefreshMsg. deleteSelectedMsgs and deleteAll return
 * Observables that remove rows and stored messages only when subscribed. destroy sets the shared
 * state to null, after which the methods that check for null return early or give defaults.
 */
package com.brirevan.wechat.ui.adapter.chatlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.brirevan.bigdata.collector.utils.RxDebounceUtil;
import com.brirevan.common.base.listadapter.BaseViewHolder;
import com.brirevan.common.util.BiSpRelationImgsUtil;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.callback.ChatDetailCallback;
import com.brirevan.wechat.callback.ChatScrollListener;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.EmojiUtil;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.manager.chatmsgcommand.ChatMsgCommandManager;
import com.brirevan.wechat.manager.voice.PlayControlManager;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.VoiceMsg;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.ui.activity.ChatActivity;
import com.brirevan.wechat.ui.adapter.chatlist.viewholder.BaseChatItemHolder;
import com.brirevan.wechat.ui.widget.CircleProgressView;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ChatAdapter extends RecyclerView.Adapter implements ChatDetailCallback {
    private static final String TAG = "ChatAdapter";
    /**
     * Process-wide state for the list: message list, activity, flags and the current emoji
     * directories. destroy sets it to null.
     */
    private ChatAdapterCommonManager chatListState = ChatAdapterCommonManager.getInstance();
    /**
     * Refreshes single rows by message id; the constructor registers this adapter with it.
     */
    private ChatAdapterRefreshManager voicePlayController = ChatAdapterRefreshManager.getInstance();
    /**
     * Version string from ChatManager.getCacheVersion, set in updateWatch. refreshEmojiInfo
     * derives the server emoji package directory from it.
     */
    private String emojiDirKey;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder came from createItemHolder, which returns
        // BaseChatItemHolder.
        bindItem((BaseChatItemHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemPayload((BaseChatItemHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        recycleItem((BaseChatItemHolder) holder);
    }

    public void setMultiSelect(boolean multiSelect) {
        this.chatListState.setMultiSelect(multiSelect);
    }

    /**
     * Besides reporting, refreshEmojiInfo stores the current directories, so a second call with
     * nothing changed returns false. The result says whether the directories changed, not whether
     * emoji finished loading.
     */
    public boolean isEmojiLoaded() {
        if (chatListState == null) {
            return false;
        }
        return refreshEmojiInfo();
    }

    /**
     * 在进行聊天消息item数据绑定之前，初始化一些对象或者数据显示需要使用到的数据
     */
    public ChatAdapter(SortedList<ChatMsg> msgList, ChatActivity activity, boolean isSingleChat) {
        // These setters write into the shared singleton, so a later ChatAdapter overwrites the
        // values set by an earlier one.
        chatListState.setActivity(activity);
        chatListState.setMsgList(msgList);
        chatListState.setSingleChat(isSingleChat);
        chatListState.setTagMap(new HashMap<String, String>());
        // Fresh collections replace any left by a previous adapter; 30 is only the initial
        // capacity.
        chatListState.setPendingMsgIds(new HashSet<String>(30));
        chatListState.setRelationImgsUtil(new BiSpRelationImgsUtil());
        chatListState.setEditable(true);
        voicePlayController.setAdapter(this);
    }

    public void setMsgList(SortedList<ChatMsg> sortedList) {
        chatListState.setMsgList(sortedList);
    }

    public void updateWatch(String deviceId) {
        chatListState.setWatchId(deviceId);
        // Must run before refreshEmojiInfo, because the server emoji directory there is derived
        // from this key.
        emojiDirKey = ChatManager.getInstance().getCacheVersion(chatListState.getActivity());
        refreshEmojiInfo();
    }

    /**
     * 加载信息变化,或者emoji表情目录变化，则更新最新的Emoji资源加载目录地址
     *
     * @return 本次是否更新了Emoji信息
     */
    public boolean refreshEmojiInfo() {
        String currentInlandChinaEmojiLoadDir = EmojiUtil.getInternalBigDir("emoji_base_inland_china");
        String currentTraditionalEmojiLoadDir = EmojiUtil.getInternalBigDir("emoji_base_traditional");
        String currentTeacherEmoji = EmojiUtil.getLocalEmojiDir(chatListState.getActivity().getApplicationContext());
        String currentServerEmoji = EmojiUtil.getServerEmojiPackageDir(emojiDirKey);
        boolean isUpdate;
        // The four current directories are compared with the values stored in shared state under
        // chatKey, sourceTag, extraTag and ownerId, and any difference counts as an update. On the
        // first call nothing is stored yet, equals against null is false, and the method returns
        // true.
        if (!currentInlandChinaEmojiLoadDir.equals(chatListState.getChatKey())
                || !currentTraditionalEmojiLoadDir.equals(chatListState.getSourceTag())
                || !currentTeacherEmoji.equals(chatListState.getExtraTag())
                || !currentServerEmoji.equals(chatListState.getOwnerId())) {
            LogUtil.d(TAG, "this time is update emoji info");
            isUpdate = true;
        } else {
            LogUtil.d(TAG, "this time is not update emoji info");
            isUpdate = false;
        }
        // The new values are stored whether or not anything changed, so the next call compares
        // against them.
        chatListState.setChatKey(currentInlandChinaEmojiLoadDir);
        chatListState.setSourceTag(currentTraditionalEmojiLoadDir);
        chatListState.setOwnerId(currentServerEmoji);
        chatListState.setExtraTag(currentTeacherEmoji);
        LogUtil.d(TAG, String.format(Locale.getDefault(), "mInternallyInlandChinaLoadEmojiDir:%s  mInternallyTraditionalLoadEmojiDir:%s   mServerEmojiLoadDir:%s", chatListState.getChatKey(), chatListState.getSourceTag(), chatListState.getOwnerId()));
        return isUpdate;
    }

    public ChatMsg getMsg(int position) {
        if (chatListState == null) {
            return null;
        }
        return chatListState.getMsgAt(position);
    }

    @Override
    public int getItemCount() {
        if (chatListState == null) {
            return 0;
        }
        return chatListState.getItemCount();
    }

    /**
     * 根据viewType创建条目的ViewHolder
     */
    public BaseChatItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // The viewType here is the code getItemViewType got from the same manager, so both calls
        // must agree on the codes.
        return ChatMsgCommandManager.getInstance().createViewHolder(parent, viewType);
    }

    /**
     * 做相关条目的数据绑定
     */
    public void bindItem(BaseChatItemHolder holder, int position) {
        ChatMsg chatMsg = chatListState.getMsgAt(position);
        // A null message returns early and leaves the holder showing whatever it last bound.
        if (chatMsg == null) {
            LogUtil.d(TAG, "getView:chatMsg == null---position:" + position);
            return;
        }
        holder.bindData(chatMsg, position);
    }

    public void bindItemPayload(BaseChatItemHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind, as RecyclerView sends for plain change
        // notifications. A non-empty list lets the holder update only the parts the payloads name.
        if (payloads == null || payloads.size() <= 0) {
            bindItem(holder, position);
        } else {
            ChatMsg chatMsg = chatListState.getMsgAt(position);
            if (chatMsg == null) {
                LogUtil.d(TAG, "getView:chatMsg == null---position:" + position);
                return;
            }
            holder.onPartialBind(chatMsg, position, payloads);
        }
    }

    public void recycleItem(@NonNull BaseChatItemHolder holder) {
        super.onViewRecycled(holder);

        // Rows without a progress view have nothing to stop. The view's tag is expected to hold a
        // Subscription. Unsubscribing keeps work started for the previous message from reaching
        // the reused holder.
        CircleProgressView progressView = (CircleProgressView) holder.getView(R.id.progress_view);
        if (progressView == null) {
            return;
        }
        Subscription subscription = (Subscription) progressView.getTag();
        if (subscription == null) {
            return;
        }
        subscription.unsubscribe();
    }

    @Override
    public int getItemViewType(int position) {
        return ChatMsgCommandManager.getInstance().getNotificationCode(getMsg(position));
    }


    public void cancelSelect() {
        chatListState.dismissLoadingDialog();
    }


    /**
     * 将当前语音消息的语音播放标记属性设置为false
     */
    public void stopVoicePlay() {
        if (chatListState.getCurrentVoiceMsg() == null) {
            LogUtil.w(TAG, "current msg is null");
            return;
        }
        LogUtil.d(TAG, "stop voice msgid:" + chatListState.getCurrentVoiceMsg().getMsgId());
        // Only clears the play flag on that row through the refresh manager; it does not call
        // PlayControlManager.
        voicePlayController.refreshPlayVoice(chatListState.getCurrentVoiceMsg().getMsgId(), false);
    }

    public void setSelectMode(boolean isSelectMode) {
        if (chatListState != null) {
            chatListState.setMultiSelect(isSelectMode);
        }
    }

    @Override
    public Long getCurrentChat() {
        return ChatManager.getInstance().getCurrentChat();
    }

    @Override
    public boolean isDetailVisible() {
        // The single-chat flag is the answer to whether the detail is visible.
        return chatListState.isSingleChat();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        chatListState.setRecyclerView(recyclerView);
    }

    /**
     * 在adapter的功能上，给了一个对外的刷新列表数据的接口
     *
     * @param list 新的消息列表
     * @return 新增的消息数量
     */
    public int replaceList(List<ChatMsg> list) {
        // Merges by message id, not by SortedList identity. Example: rows A and B shown, incoming
        // [B marked deleted, C new, A changed]. B is removed, C is added and A is updated in
        // place, so the method returns 1.
        SortedList<ChatMsg> msgList = chatListState.getMsgList();
        int newMsgCount = 0;
        if (list == null || list.isEmpty()) {
            LogUtil.d(ChatActivity.TAG, "replaceList:refresh adapter---list is null");
            return newMsgCount;
        }

        // With an empty adapter no lookups are needed, and deleted entries are simply skipped.
        if (getItemCount() <= 0) {
            for (ChatMsg newItem : list) {
                if (!newItem.isDelete()) {
                    msgList.add(newItem);
                    ++newMsgCount;
                }
            }
            return newMsgCount;
        }

        for (ChatMsg newItem : list) {
            ChatMsg oldItemRef = null;
            // Backward scan by message id; an incoming message with no match costs a pass over the
            // whole list.
            for (int position = getItemCount() - 1; position >= 0; --position) {
                if (msgList.get(position).getMsgId().equals(newItem.getMsgId())) {
                    oldItemRef = msgList.get(position);
                    break;
                }
            }
            //如果旧的数据中不存在新添加的数据，则添加新数据到adapter中
            if (oldItemRef == null) {
                if (!newItem.isDelete()) {
                    msgList.add(newItem);
                    ++newMsgCount;
                }
            } else {
                //旧数据中存在相同消息ID的对象
                if (newItem.isDelete()) {
                    // A removal is not counted; the return value counts only additions.
                    msgList.remove(oldItemRef);
                    continue;
                }
                //直接查找老对象的位置，更新该位置的内容
                msgList.updateItemAt(chatListState.findPositionByMsgId(oldItemRef.getMsgId()), newItem);
            }
        }
        LogUtil.i(ChatActivity.TAG, "replaceList:refresh adapter newCount:" + newMsgCount);
        return newMsgCount;
    }

    /**
     * 根据消息id查找msgList中的旧消息：若待添加的消息已删除，则移除旧消息，否则往msgList中添加该消息
     *
     * @param waitingAdd 待添加或刷新的消息
     */
    public void addOrRefreshMsg(ChatMsg waitingAdd) {
        SortedList<ChatMsg> msgList = chatListState.getMsgList();
        LogUtil.d("addOrRefresh,message:" + waitingAdd);
        if (msgList == null || waitingAdd == null) {
            LogUtil.e("msgList == null || message == null");
            return;
        }
        ChatMsg oldItemRef = null;
        // Same backward lookup by message id as in replaceList.
        for (int position = getItemCount() - 1; position >= 0; --position) {
            if (msgList.get(position).getMsgId().equals(waitingAdd.getMsgId())) {
                oldItemRef = msgList.get(position);
                break;
            }
        }
        if (oldItemRef != null) {
            if (waitingAdd.isDelete()) {
                //将待删除的消息，从列表中删除即可
                msgList.remove(oldItemRef);
                // When exactly one row remains after the removal, the whole list is also redrawn.
                if (getItemCount() == 1) {
                    notifyDataSetChanged();
                }
                return;
            }
            //实际往其msgList中添加新的消息
            msgList.add(waitingAdd);
        } else if (!waitingAdd.isDelete()) {
            msgList.add(waitingAdd);
        }
    }

    /**
     * 修改语音消息UI的录音动画的方法
     *
     * @param msgId       语音消息ID
     * @param isRecording 是否正在录音
     */
    public void setRecording(final String msgId, final boolean isRecording) {
        //更新录音状态
        for (int i = getItemCount() - 1; i >= 0; --i) {
            ChatMsg chatMsg = getMsg(i);
            if (msgId.equals(chatMsg.getMsgId()) && chatMsg.getMsgType() == 2) {
                VoiceMsg btVoiceMsg = (VoiceMsg) chatMsg;
                LogUtil.d(TAG, i + "-----setRecording:  msgId=chatMsg.getMsgId()-------" + btVoiceMsg.getMsgId());
                if (btVoiceMsg.isRecording() != isRecording) {
                    btVoiceMsg.setRecording(isRecording);
                    // The model flag changes at once, but the row refresh runs one second later on
                    // the main thread. It is dropped if ChatActivity's "on_destroy" event arrives
                    // first through RxLifeManager.
                    Observable.timer(1, TimeUnit.SECONDS).compose(RxLifeManager.getInstance().bindLifeEvent(ChatActivity.TAG, "on_destroy")).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            voicePlayController.refreshRecording(msgId, isRecording);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            LogUtil.e(throwable);
                        }
                    });
                    return;
                }
            }
        }
    }


    /**
     * 从列表中删除该消息
     *
     * @param deleteMsg 要删除的消息
     */
    public void removeMsg(ChatMsg deleteMsg) {
        if (chatListState.getMsgList() == null) {
            return;
        }
        // SortedList.remove locates the entry through the callback's compare and areItemsTheSame.
        chatListState.getMsgList().remove(deleteMsg);
    }

    public void setOnSwitchModeClickListener(ChatAdapterModeListener listener) {
        chatListState.setOnSwitchModeClickListener(listener);
    }

    public void playVoice(String msgId) {
        voicePlayController.refreshShareAnimLayout(msgId);
    }

    /**
     * 通过消息ID找到界面上的item
     */
    public View findItemView(String msgId) {
        // -1 means no row has that id. findViewHolderForAdapterPosition returns null when the row
        // is not laid out, so only visible rows yield a view.
        int index = chatListState.findPositionByMsgId(msgId);
        if (index == -1) {
            return null;
        }
        BaseViewHolder holder = (BaseViewHolder) chatListState.getRecyclerView().findViewHolderForAdapterPosition(index);
        if (holder == null) {
            return null;
        }

        ChatMsg chatMsg = getMsg(index);
        // Only message types 6, 5 and 21 return their content view; other types get null even when
        // visible.
        if (chatMsg.getMsgType() == 6
                || chatMsg.getMsgType() == 5
                || chatMsg.getMsgType() == 21) {
            return holder.getView(R.id.chat_msg_item_content);
        }
        return null;
    }

    public void stopVoice(String msgId) {
        voicePlayController.refreshItemByMsgId(msgId);
    }

    public void destroy() {
        // Logs before teardown because chatListState is set to null below. The RxDebounceUtil call
        // drops whatever is registered under delayReloadEmojiKey.
        LogUtil.d(TAG, "destroy adapter cache，mCacheImagePathList.size:" + chatListState.getLoadedPaths().size());
        RxDebounceUtil.getInstance().remove(ChatPayloadKeys.delayReloadEmojiKey);
        chatListState.destroy();
        chatListState = null;
    }

    @Override
    public void updateDetailState(String from, boolean isShowDetail) {

    }

    @Override
    public String getDetailTitle() {
        return null;
    }

    @Override
    public void refreshDetail() {

    }

    /**
     * 删除所有选中的消息
     *
     * @return 删除的消息数量
     */
    public Observable<Integer> deleteSelectedMsgs() {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int deleteCount = 0;
                // The work runs on the subscribing thread at subscription time, not when this
                // method is called. The loop walks from the end, so removing a row does not shift
                // positions still to be visited.
                for (int i = getItemCount() - 1; i >= 0; --i) {
                    ChatMsg item = getMsg(i);
                    if (item.isSelected()) {
                        deleteMsg(i, item);
                        ++deleteCount;
                    }
                }
                // Edit mode is switched off before the count is emitted, even when nothing was
                // selected.
                setEditMode(false);
                subscriber.onNext(deleteCount);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 删除消息和相关操作
     *
     * @param pos        被删除消息在RecyclerView中的位置
     * @param selectCahtMsg 被删除的消息
     */
    private void deleteMsg(int pos, ChatMsg selectCahtMsg) {
        ChatMsg previewMsg;
        // Only when the first row is deleted is the next message remembered. After the removal
        // shifts it to position 0, its row is redrawn through stopVoice.
        if (pos == 0) {
            previewMsg = getMsg(1);
        } else {
            previewMsg = null;
        }
        //这里会改变列表位置
        removeMsg(selectCahtMsg);
        // The row leaves the list before the store delete. If the store delete fails, the row
        // stays removed and only a toast is shown.
        boolean isSuccess = DialogMsgServiceImpl.getService(chatListState.getActivity()).deleteMessage(selectCahtMsg.getMsgId());
        if (previewMsg != null) {
            stopVoice(previewMsg.getMsgId());
        }

        if (isSuccess) {
            // Each successful deletion stops playback through PlayControlManager, whichever
            // message was playing.
            PlayControlManager.getInstance().stop();
        } else {
            ToastUtil.toastNormal(R.string.chat_delete_msg_failed, Toast.LENGTH_SHORT);
        }
    }

    public void setEditMode(boolean editMode) {
        if (chatListState == null) {
            return;
        }
        chatListState.setEditable(editMode);
    }

    public void setScrollListener(final ChatScrollListener scrollListener) {
        if (chatListState == null) {
            return;
        }
        chatListState.setScrollListener(scrollListener);
    }

    /** Voice playback mode changes from the list, heard by the chat screen. */
    public interface ChatAdapterModeListener {
        /** The user switched between loudspeaker (true) and earpiece play from a voice row's menu. */
        void onLoudspeakerModeChanged(boolean loudspeakerPlay);

        /** A voice started playing from the list. */
        void onVoicePlay(boolean screenOn);
    }

    public void refreshReadWatchState(String msgId) {
        if (voicePlayController == null) {
            return;
        }
        voicePlayController.refreshReadWatchState(msgId);
    }



    // ---- calls from the chat fragment ----

    private boolean topVoiceVisible;

    /** A new message for the open chat: added, or the row with the same id refreshed. */
    public void addMsg(ChatMsg chatMsg) {
        addOrRefreshMsg(chatMsg);
    }

    /** A page of messages: merged by id; returns how many rows are new. */
    public int addMsgList(List<ChatMsg> msgList) {
        return replaceList(msgList);
    }

    /** Redraws the state icon of rows still sending (1) or downloading (4). */
    public void checkMsgState() {
        if (chatListState == null || chatListState.getMsgList() == null) {
            return;
        }
        SortedList<ChatMsg> msgList = chatListState.getMsgList();
        for (int i = 0; i < msgList.size(); i++) {
            ChatMsg msg = msgList.get(i);
            // Scans every row, and each match triggers its own refreshSendState call by id.
            if (msg.getState() == 1 || msg.getState() == 4) {
                voicePlayController.refreshSendState(msg.getMsgId());
            }
        }
    }

    /** Whether the "voice playing" bar at the top of the list is shown. */
    public void setTopVoiceVisible(boolean visible) {
        topVoiceVisible = visible;
    }

    public boolean isTopVoiceVisible() {
        return topVoiceVisible;
    }

    public void pauseVoice(String msgId) {
        stopVoice(msgId);
    }

    public void updateVoiceState(String msgId, boolean isPlaying) {
        voicePlayController.refreshPlayVoice(msgId, isPlaying);
    }

    /** Image loading waits while the list is flung and resumes when it settles. */
    public void setScrolling(boolean scrolling) {
        if (scrolling) {
            com.brirevan.data.fresco.FrescoUtil.pause();
        } else {
            com.brirevan.data.fresco.FrescoUtil.resume();
        }
    }

    /** Whether a row's long-press menu is open. */
    public boolean isPopupShowing() {
        // Answers from the loading dialog kept in shared state; returns false after destroy.
        return chatListState != null && chatListState.getLoadingDialog() != null;
    }

    /**
     * Clears the chat: every row leaves the list and all the dialog's stored messages are
     * deleted. Emits the number of rows that were shown. Runs on the subscribing thread.
     */
    public Observable<Integer> deleteAll() {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // The count is taken before the list is cleared, so it counts the rows that were
                // shown, not the stored messages.
                int count = getItemCount();
                Long dialogId = ChatManager.getInstance().getCurrentDialogId();
                if (chatListState != null && chatListState.getMsgList() != null) {
                    chatListState.getMsgList().clear();
                }
                PlayControlManager.getInstance().stop();
                // With no current dialog id, or after destroy, only the shown list is cleared and
                // nothing is deleted from storage.
                if (dialogId != null && chatListState != null && chatListState.getActivity() != null) {
                    DialogMsgServiceImpl.getService(chatListState.getActivity()).deleteByDialogId(dialogId);
                }
                subscriber.onNext(count);
                subscriber.onCompleted();
            }
        });
    }
}
