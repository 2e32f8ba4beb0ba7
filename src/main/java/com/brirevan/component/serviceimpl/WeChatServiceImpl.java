/*
 * Implements the chat service for other components. It builds the dialog list fragment and the
 * chat activity intent, and it forwards the notify-permission tip check. clearCache removes one
 * account's data from six stores in turn, each obtained with the application context from Router.
 * Static helpers read the mobile id and the IM account id from AccountInfoApi.
 */
package com.brirevan.component.serviceimpl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.common.base.HomeBaseFragment;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.wechat.IWeChatService;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.manager.UnreadMsgRecordManager;
import com.brirevan.wechat.manager.MsgCountCacheManager;
import com.brirevan.wechat.model.entities.view.WeiChatMsgCountCacheEntity;
import com.brirevan.wechat.model.imodel.IDialogMsgService;
import com.brirevan.wechat.model.impl.DialogAccountServiceImpl;
import com.brirevan.wechat.model.impl.ChatDialogInfoServiceImpl;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.model.impl.DialogServiceImpl;
import com.brirevan.wechat.model.impl.ReadMsgReceiptServiceImpl;
import com.brirevan.wechat.model.impl.StatusServiceImpl;
import com.brirevan.wechat.ui.activity.ChatActivity;
import com.brirevan.wechat.ui.homedialoglist.ChatDialogListFragment;
import com.brirevan.wechat.ui.homedialoglist.toptip.permission.NotifyPermissionTopTipControl;

import java.util.List;

public class WeChatServiceImpl implements IWeChatService {
    /**
     * Context used by the unread-record cleanup, which also hands the message service below to
     * MsgCountCacheManager.
     */
    private final Context mContext;
    private final IDialogMsgService mDialogMsgService;

    public WeChatServiceImpl(Context context, IDialogMsgService dialogMsgService) {
        this.mContext = context;
        this.mDialogMsgService = dialogMsgService;
    }

    @Override
    public HomeBaseFragment newChatDialogListFragment() {
        // Returns a new fragment instance on every call.
        return ChatDialogListFragment.newInstance();
    }

    @Override
    public void clearCache(String accountId) {
        // A null or empty id only logs and returns, so nothing is cleared.
        if (TextUtils.isEmpty(accountId)) {
            LogUtil.d("当前 accountId == null, 无法清除缓存");
            return;
        }

        // Uses Router's application context rather than the context given to the constructor.
        Context context = Router.getApplicationContext();
        // Each step removes data for accountId from one store; no step uses the result of another,
        // so they can be reordered.
        DialogServiceImpl.getDialogService(context).clearDialogsOf(accountId);
        DialogAccountServiceImpl.getInstance(context).removeAccountsOf(accountId);
        ChatDialogInfoServiceImpl.getInstance(context).removeDialogInfoOf(accountId);
        DialogMsgServiceImpl.getService(context).deleteMessagesOf(accountId);
        ReadMsgReceiptServiceImpl.getInstance(context).clearReceiptsOf(accountId);
        StatusServiceImpl.getInstance(context).clearStatusOf(accountId);
    }

    @Override
    public Intent getStartChatActivityIntent(Context context) {
        LogUtil.d("getStartChatActivityIntent");
        // An explicit intent for ChatActivity that carries no extras or flags; callers add what
        // they need.
        return new Intent(context, ChatActivity.class);
    }

    @Override
    public void checkShowNotifyPermissionTopTip(Context context) {
        NotifyPermissionTopTipControl.checkShowNotifyPermissionTopTip(context);
    }

    private void clearUnreadMsgRecord() {
        // Clears the unread record first, then clears the count-cache entries for the dialogs
        // returned by getWeiChatDialogIdsOfAllWatch.
        UnreadMsgRecordManager.clearRecord(mContext);

        List<WeiChatMsgCountCacheEntity> unreadMsgStatusList = getWeiChatDialogIdsOfAllWatch();
        MsgCountCacheManager.clearEntities(mContext, mDialogMsgService, unreadMsgStatusList);
    }

    /**
     * Returns null and logs a warning when no mobile account exists, so callers must handle null.
     */
    public static String getMobileId(Context context) {
        String mobileId;
        MobileAccount mobileAccount = AccountInfoApi.getMobileAccount(context);
        if (mobileAccount != null) {
            mobileId = mobileAccount.getMobileId();
        } else {
            LogUtil.w("mobileAccount is null.");
            mobileId = null;
        }
        return mobileId;
    }

    public static Long getCurrentImAccountId(Context context) {
        // Passes straight through to AccountInfoApi; the boxed Long type lets the value be null.
        return AccountInfoApi.getImAccountId(context);
    }

    private List<WeiChatMsgCountCacheEntity> getWeiChatDialogIdsOfAllWatch() {
        return null;
    }
}
