/*
 * Wires the chat module: configure keeps the application context in a static field, initializes
 * two databases, builds the chat services and registers five services with Router. removeConfigure
 * unregisters those same five keys and drops the field references. accountInit sets the launcher
 * badge to the total unread count and clears the chat model cache. accountLogout resets the badge
 * to zero. execute enables or disables the external voice-share activity depending on the apk
 * type. getContext throws until configure has run, so execute depends on configure being called
 * first.
 */
package com.brirevan.component;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.util.DesktopMsgCountTipManager;
import com.brirevan.component.api.account.IAccountComponent;
import com.brirevan.component.api.icloud.ICloudComponent;
import com.brirevan.component.api.wechat.IChatMsgService;
import com.brirevan.component.api.wechat.IExternalChatObserver;
import com.brirevan.component.api.wechat.IWeChatMsgHandler;
import com.brirevan.component.api.wechat.IWeChatService;
import com.brirevan.component.core.Component;
import com.brirevan.component.core.Router;
import com.brirevan.component.serviceimpl.ChatModuleObserverServiceImpl;
import com.brirevan.component.serviceimpl.ChatMsgServiceImpl;
import com.brirevan.component.serviceimpl.WeChatMsgHandlerImpl;
import com.brirevan.component.serviceimpl.WeChatServiceImpl;
import com.brirevan.data.phone.database.ormlite.SqlDatabaseManager;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.manager.ChatCacheManager;
import com.brirevan.wechat.manager.UnreadMsgManager;
import com.brirevan.wechat.manager.videorecord.VideoRecordParamService;
import com.brirevan.wechat.manager.videorecord.VideoRecordParamServiceImpl;
import com.brirevan.wechat.model.dao.WeiChatDatabaseHelper;
import com.brirevan.wechat.model.imodel.DialogService;
import com.brirevan.wechat.model.imodel.IDialogMsgService;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.model.impl.DialogServiceImpl;
import com.brirevan.wechat.ui.sharefile.ChatExternalShareVoiceActivity;

public class WeChatComponent extends Component {

  private static final String TAG = "WeChatComponent";

  /**
   * Holds the application context rather than the context passed in, so the static field does not
   * keep an Activity alive; it is set in configure and is not cleared by removeConfigure.
   */
  private static Context sContext;

  private IWeChatService mWeChatService;
  private IWeChatMsgHandler mWeChatMsgHandler;
  private IChatMsgService mChatMsgService;
  private IExternalChatObserver mChatModuleObserverService;

  /**
   * Fails fast with IllegalStateException instead of returning null when called before configure.
   */
  public static Context getContext() {
    if (sContext == null) {
      throw new IllegalStateException("Call getContext after component configure");
    }

    return sContext;
  }

  @Override
  public void dependency() {
    dependsOn(IAccountComponent.class);
    dependsOn(ICloudComponent.class);
  }

  @Override
  public void configure(final Context context) {
    // Must come before the helper call below, which is passed sContext rather than the raw
    // context.
    sContext = context.getApplicationContext();
    SqlDatabaseManager.getInstance().initDatabase(context, false);
    WeiChatDatabaseHelper.getInstance().createDatabase(sContext, true);

    // The model and the dialog service come from static factories given the raw context; they are
    // handed to the service constructors rather than registered themselves.
    IDialogMsgService weChatModel = DialogMsgServiceImpl.getService(context);
    DialogService dialogRemoteService = DialogServiceImpl.getDialogService(context);
    mWeChatService = new WeChatServiceImpl(context, weChatModel);
    mWeChatMsgHandler = new WeChatMsgHandlerImpl(context);
    mChatMsgService = new ChatMsgServiceImpl(context);
    mChatModuleObserverService = new ChatModuleObserverServiceImpl(context, dialogRemoteService);

    Router.registerService(IWeChatService.class, mWeChatService);
    Router.registerService(IWeChatMsgHandler.class, mWeChatMsgHandler);
    Router.registerService(IChatMsgService.class, mChatMsgService);
    Router.registerService(IExternalChatObserver.class, mChatModuleObserverService);
    // This instance is kept in no field, so Router holds the only reference, and removeConfigure
    // drops it by class key alone.
    Router.registerService(VideoRecordParamService.class,
        new VideoRecordParamServiceImpl(context));
  }

  @Override
  public void removeConfigure() {
    Router.unRegisterService(IWeChatService.class);
    Router.unRegisterService(IWeChatMsgHandler.class);
    Router.unRegisterService(IChatMsgService.class);
    Router.unRegisterService(IExternalChatObserver.class);
    Router.unRegisterService(VideoRecordParamService.class);
    // Nulling the fields lets a later configure build fresh instances; any caller still holding an
    // old instance from Router keeps using it.
    mWeChatService = null;
    mWeChatMsgHandler = null;
    mChatMsgService = null;
    mChatModuleObserverService = null;
  }

  @Override
  public void accountInit() {
    LogUtil.d(TAG, "account init");
    // Badge sync runs before the model cache is cleared.
    syncDesktopMsgCountTip();

    // 账号登录时清空缓存
    ChatCacheManager.getInstance().clearModelCache();
  }

  @Override
  public void accountLogout() {
    LogUtil.d(TAG, "account logout");
    // Reads sContext directly rather than through getContext, so it skips the configure check that
    // getContext performs.
    DesktopMsgCountTipManager.getInstance().setAppBadgeCount(sContext, 0);
  }

  @Override
  public void execute() {
    // Goes through getContext, so it throws IllegalStateException if configure has not run.
    checkEnableExternalShare();
  }

  @Override
  public void clearAll() {

  }

  @Override
  public void processStart() {

  }

  @Override
  public void processEnd() {

  }

  private void checkEnableExternalShare() {
    Context context = WeChatComponent.getContext();
    // The literal is the receiver of equals, so a null apk type gives DISABLED rather than a
    // NullPointerException; only an exact match gives ENABLED.
    int newState = "xtc".equals(AppFunSupportUtil.getApkType())
        ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    ComponentName componentName
        = new ComponentName(context, ChatExternalShareVoiceActivity.class);
    PackageManager packageManager = context.getPackageManager();
    // DONT_KILL_APP keeps the process running when the state changes; the setting is written on
    // every execute, even when it already matches.
    packageManager.setComponentEnabledSetting(componentName, newState,
        PackageManager.DONT_KILL_APP);
  }

  private void syncDesktopMsgCountTip() {
    // Sums unread messages over all chats, e.g. two chats with 2 and 1 unread give a badge of 3.
    int allUnreadMsgCount = UnreadMsgManager.getWeiChatUnreadMsgAllCount(sContext);
    DesktopMsgCountTipManager.getInstance().setAppBadgeCount(sContext, allUnreadMsgCount);
  }
}
