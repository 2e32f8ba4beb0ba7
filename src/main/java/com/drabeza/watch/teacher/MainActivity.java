/*
 * Hosts the app's root screen: onCreate hides the system bars and quits unless the activity is the
 * root of its task. It then registers with EventBus, initializes the application and builds a
 * DispatchPageController that uses this activity as its IMainCallInterface. Controller start-up
 * (waitForInit) is held back behind a consent dialog whose result is kept in two shared-preference
 * flags. After onDestroy sets isDestroyed, the controller-facing callbacks do nothing, and the
 * back key is swallowed the whole time.
 */
package com.drabeza.watch.teacher;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.drabeza.watch.teacher.main.dispatch.DispatchPageController;
import com.drabeza.watch.teacher.home.base.HomeBase;
import com.brirevan.common.barlibrary.BarHide;
import com.brirevan.common.barlibrary.ImmersionBar;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.base.Computor;
import com.brirevan.common.main.IMainCallInterface;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.component.api.h5.H5Api;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.AgreementBean;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements IMainCallInterface {

  /**
   * Prefix for log lines and for the Computor keys passed in onCreate, init and initData.
   */
  public static final String TAG = "MainActivity";
  private DispatchPageController mainController;
  private Fragment pendingFragment;
  private Fragment visibleFragment;
  /**
   * Set at the start of onDestroy, before super runs; finishActivity, showFragment, both
   * startToActivity overloads and checkLogin check it so late controller calls cannot act on a
   * torn-down activity.
   */
  private boolean isDestroyed;

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Computor.compute(TAG + ".onCreate", false);
    super.onCreate(savedInstanceState);
    ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).navigationBarWithEMUI3Enable(true)
            .navigationBarColor(R.color.color_transparent).init();
    // A second instance launched on top of an existing task finishes here, before any layout,
    // EventBus registration or controller setup happens.
    if (!isTaskRoot()) { // 只允许作为任务栈的根Activity运行
      LogUtil.w(TAG + " 启动时不在任务栈底部");
      finish();
      return;
    }
    setContentView(R.layout.activity_main);
    Computor.compute(TAG + ".onCreate1");
    // Registration happens only on the task-root path; onDestroy unregisters it.
    EventBus.getDefault().register(this);
    init();
  }

  private void init() {
    Computor.compute(TAG + ".init", false);
    ((XtcApplication) XtcApplication.getContext()).init();
    initData();
  }

  private void initData() {
    Computor.compute(TAG + ".initData", false);
    Computor.invokeStartTime("init initData");
    mainController = new DispatchPageController(this);
    // The callback target is set before showAgreementIfNeeded, because that method can call
    // waitForInit immediately.
    mainController.setMainCallInterface(this);
    showAgreementIfNeeded();
    Computor.invokeEndTime("init initData");
    Computor.compute(TAG + ".initData", true);
  }

    /**
     * 检查并显示用户协议与隐私协议
     */
    private void showAgreementIfNeeded() {
      // The two flags give three outcomes: agreed means start now; never read means show the
      // dialog; read but not agreed means start without asking again. On every path waitForInit is
      // eventually called, on the dialog path from whichever button is pressed.
      boolean isReadPermissionRule = ShareToolManger.getDefaultInstance(MainActivity.this).getBoolean("isReadPermissionRule");
      boolean isAgreePrivateProtectPolicy = ShareToolManger.getDefaultInstance(MainActivity.this).getBoolean("isAgreePrivateProtectPolicy");
      if (isAgreePrivateProtectPolicy) { // 已经同意隐私协议,不需要再提示
      mainController.waitForInit();
    } else if (!isReadPermissionRule) { // 未阅读过隐私协议
      // H5Api is given a numeric id and two literal addresses; which address is returned is
      // decided inside H5Api.
      String userAgreementUrl = H5Api.getH5Url(MainActivity.this, 129,
              "https://static.watch.example/watch/user_agreement/teacher.html",
              "https://static.module.watch.example/watch/grey/user_agreement/teacher.html");
      String privacyExplainUrl = H5Api.getH5Url(MainActivity.this, 130,
                  "https://static.watch.example/watch/privacy_explain/teacher.html",
                  "https://static.module.watch.example/watch/grey/privacy_explain/teacher.html");
      // Each AgreementBean pairs a label and a page address with a listener that opens the address
      // in the common H5 screen when its link is tapped.
      AgreementBean userAgreement = new AgreementBean(getString(R.string.main_user_service_protocol), userAgreementUrl,
              new AgreementBean.AgreementListener() {
                @Override
                public void agreementClick(String url) {
                  H5Api.startCommonH5Activity(MainActivity.this, url);
                }
              });
      AgreementBean userPermission = new AgreementBean(getString(R.string.main_privacy_policy), privacyExplainUrl,
              new AgreementBean.AgreementListener() {
                @Override
                public void agreementClick(String url) {
                  H5Api.startCommonH5Activity(MainActivity.this, url);
                }
              });
      List<AgreementBean> list = new ArrayList<>();
      list.add(userAgreement);
      list.add(userPermission);
      // The left button carries the "disagree" text and the right button the "agree" text; the
      // list of two agreements is handed to the dialog builder with them.
      DoubleBtnConfirmBean confrim = new DoubleBtnConfirmBean(
              getString(R.string.reminder),
              getString(R.string.main_user_service_protocol_text),
              getString(R.string.disAgree),
              getString(R.string.agree),
              getResources().getColor(R.color.color_ffaa22), list);
      confrim.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {
        @Override
        public void onLeftClick(Dialog dialog, View v) {
          // Declining still marks the rules as read, so later launches take the final else branch
          // and skip the dialog, and start-up continues.
          ShareToolManger.getDefaultInstance(MainActivity.this).saveBoolean("isReadPermissionRule", true);
          DialogUtil.dismissDialog(dialog);
          mainController.waitForInit();
        }

        @Override
        public void onRightClick(Dialog dialog, View v) {
          // Agreeing sets both flags, so later launches take the first branch.
          ShareToolManger.getDefaultInstance(MainActivity.this).saveBoolean("isReadPermissionRule", true);
          ShareToolManger.getDefaultInstance(MainActivity.this).saveBoolean("isAgreePrivateProtectPolicy", true);
          DialogUtil.dismissDialog(dialog);
          mainController.waitForInit();
        }
      });
      Dialog userAgreementDialog = DialogUtil.makeDoubleBtnConfirmWithSpanDialog(this, confrim, false);
      // Without this, a back press could dismiss the dialog without calling either listener, and
      // waitForInit would never run.
      userAgreementDialog.setCancelable(false);
      DialogUtil.showDialog(userAgreementDialog);
    } else { // 阅读过但没有同意
      mainController.waitForInit();
    }
    }

  @Override
  protected boolean isImmersionBarEnabled() {
    return false;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onInitEvent(HomeBase event) {
  }

  @Override
  protected void onDestroy() {
    LogUtil.i(TAG, TAG + " onDestroy");
    isDestroyed = true;
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    if (pendingFragment != null) {
      pendingFragment = null;
    }
    if (visibleFragment != null) {
      visibleFragment = null;
    }
  }

  @Override
  public void onBackPressed() {
    LogUtil.i("can not use back press");
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        LogUtil.i(TAG, "can not use back press");
        return true;
      default:
        return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  public void finishActivity() {
    LogUtil.d(TAG, TAG + " finishActivity,isDestroy:" + isDestroyed);
    if (!isDestroyed) {
      finish();
    }
  }

  @Override
  public void showFragment(int type) {
    if (isDestroyed) {
      return;
    }
    LogUtil.i(TAG, "showFragment --> type : " + type);
    switch (type) {
      default:
        return;
    }
  }

  @Override
  public void startToActivity(Class<?> target) {
    if (target == null || isDestroyed) {
      return;
    }
    startActivity(new Intent(this, target));
    Computor.compute(TAG + ".start activity " + target.getSimpleName());
  }

  @Override
  public void startToActivity(Intent intent) {
    if (intent == null || isDestroyed) {
      return;
    }
    startActivity(intent);
    if(intent.getClass() != null){
      Computor.compute(TAG + ".start activity " + intent.getClass().getSimpleName());
    }
  }

  @Override
  protected void releaseDialogs() {}

  @Override
  public void checkLogin() {
    if (isDestroyed) {
      return;
    }
    mainController.checkLogin();
  }

  private void replaceFragment(Fragment target) {
    FragmentTransaction transaction = getFragmentManager().beginTransaction();
    transaction.replace(R.id.fl_content, target);
    transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
    transaction.commitAllowingStateLoss();
  }

  private void setImmersiveUi() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      getWindow().getDecorView().setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                      | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                      | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                      | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      getWindow().getDecorView().setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                      | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                      | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
  }
}
