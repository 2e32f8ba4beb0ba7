package com.brirevan.component.api.wechat;

import android.content.Context;
import android.content.Intent;
import com.brirevan.common.base.HomeBaseFragment;


public interface IWeChatService {

    HomeBaseFragment newChatDialogListFragment();

    void clearCache(String accountId);

    Intent getStartChatActivityIntent(Context context);

    void checkShowNotifyPermissionTopTip(Context context);
}
