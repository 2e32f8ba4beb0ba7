/*
 * Single-chat variant of BaseChatFragment: it reports chat type 1 and isSingleChat true, and takes
 * its dialog id from the ChatManager singleton. Besides the base lifecycle, it is subscribed to
 * EventBus from initView until onDestroy. During that time a RefreshChatEvent posted anywhere can
 * make the presenter reload chat data. loadData runs the base load and then asks the presenter to
 * build the chat view, with no sync request.
 */
package com.brirevan.wechat.ui.chat.list;

import com.brirevan.wechat.ui.chat.fragment.BaseChatFragment;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.log.LogUtil;
import com.brirevan.wechat.event.chat.RefreshChatEvent;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.widget.common.ptrrefresh.layout.PullRefreshFrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SingleChatFragment extends BaseChatFragment {

    private static final String TAG = "SingleChatFragment";
	/**
	 * Written only by setChatDialogId and read only for logging. The id in actual use comes from
	 * ChatManager through getChatDialogId.
	 */
	private Long chatDialogId;

    public static SingleChatFragment newInstance(){
         return new SingleChatFragment();
    }

    @Override
    public void initView(Context context, PullRefreshFrameLayout ptrFrameLayout, RecyclerView recyclerView) {
        super.initView(context,ptrFrameLayout,recyclerView);
        // Paired with the unregister in onDestroy; EventBus throws if the same instance registers
        // twice, so initView must run only once per instance.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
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
        // Without a presenter the call is dropped and watchId is left unchanged.
        if (presenter == null) {
            return;
        }
        this.watchId = watchId;
        LogUtil.d(TAG, "SingleChatFragment obtainData mChatDialogId:" + chatDialogId + "  refresh chatDialogId:"
                + dialogId + "  mWatchId:" + this.watchId);
        // Switching dialogs is left entirely to the presenter, and chatDialogId still holds
        // whatever id setChatDialogId last received.
        presenter.onDialogSwitched(dialogId);
    }

    @Override
    public void loadData() {
        super.loadData();
        LogUtil.d(TAG, "SingleChatFragment obtainData mChatDialogId:" + getChatDialogId() + "  mWatchId:" + watchId);
        presenter.initChatView();
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread whatever thread posted it. Events whose
     * isRefresh is false are only logged and change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshChatEvent event) {
        LogUtil.d(TAG, event.toString());
        if (event.isRefresh()) {
            presenter.refreshChatData();
        }
    }

    @Override
    public int getChatType() {
        return 1;
    }

    @Override
    public boolean isSingleChat() {
        return true;
    }
}
