/*
 * Group-chat variant of BaseChatFragment: it reports chat type 0 and isSingleChat false, and reads
 * the current dialog id from the ChatManager singleton. Dialog switches are forwarded to the
 * inherited presenter. On loadData it first runs the base load, then sends a sync request through
 * the phone IM component if an id was set, and finally has the presenter build the chat view.
 */
package com.brirevan.wechat.ui.chat.list;

import com.brirevan.wechat.ui.chat.fragment.BaseChatFragment;
import com.brirevan.component.api.imphone.ImPhoneApi;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.manager.ChatManager;

public class GroupChatFragment extends BaseChatFragment {

    private static final String TAG = "GroupChatFragment";
	/**
	 * Written only by setChatDialogId. It gates the sync in loadData and appears in logs, but
	 * getChatDialogId ignores it and returns the ChatManager value instead.
	 */
	private Long chatDialogId;

    public static GroupChatFragment newInstance(){
        return new GroupChatFragment();
    }

    @Override
    public Long getChatDialogId() {
        return ChatManager.getInstance().getCurrentDialogId();
    }

    @Override
    public void setChatDialogId(Long dialogId) {
        this.chatDialogId = dialogId;
    }

    @Override
    public void refreshData(String watchId, Long dialogId) {
        // Without a presenter nothing is refreshed and watchId keeps its old value.
        if (presenter == null) {
            return;
        }
        this.watchId = watchId;
        LogUtil.d(TAG, "SingleChatFragment obtainData mChatDialogId:" + chatDialogId + "  refresh chatDialogId:"
                + dialogId + "  mWatchId:" + this.watchId);
        // The new id goes straight to the presenter, and chatDialogId is not updated here, so it
        // keeps the last value passed to setChatDialogId.
        presenter.onDialogSwitched(dialogId);
    }

    @Override
    public void loadData() {
        super.loadData();
        // A sync is requested only after setChatDialogId has received a non-null id.
        if (chatDialogId != null) {
            // Request a sync through the phone IM component
            ImPhoneApi.sendSyncRequest(2L, 20, null);
        }
        LogUtil.d(TAG, "GroupChatFragment obtainData mChatDialogId:" + getChatDialogId() + "  mWatchId:" + watchId);
        presenter.initChatView();
    }

    @Override
    public int getChatType() {
        return 0;
    }

    @Override
    public boolean isSingleChat() {
        return false;
    }
}
