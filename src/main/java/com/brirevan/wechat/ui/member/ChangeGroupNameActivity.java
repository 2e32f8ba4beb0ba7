/*
 * Edits the name of the group chat that ChatManager reports as current. The old name arrives in
 * the "groupName" intent extra. An InputFilterHelper reports each edit, which updates the length
 * counter, the clear icon and whether the save text is enabled. Save is enabled only for non-empty
 * text that differs from groupName. Saving trims the text and posts it through
 * ChatHttpServiceProxy. On success it writes the title to the local dialog record, notifies chat
 * observers with code 17 and closes; on failure it hides the loading dialog and shows a network
 * message.
 */
package com.brirevan.wechat.ui.member;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.common.util.inputfilter.InputFilterConfig;
import com.brirevan.common.util.inputfilter.InputFilterHelper;
import com.brirevan.common.util.inputfilter.InputViewUtil;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.http.ChatHttpServiceProxy;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.model.entities.db.Dialog;
import com.brirevan.wechat.model.entities.net.UpdateGroupNameParam;
import com.brirevan.wechat.model.impl.DialogServiceImpl;
import com.brirevan.wechat.observer.ChatModuleObserverManager;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.LoadingDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.LoadingDialog;
import com.brirevan.widget.phone.editText.BaseEditText;
import com.brirevan.widget.phone.listitem.FooterItem;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;

public class ChangeGroupNameActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SetGroupNameActivity";

    /**
     * Passed as both limits of the byte-limit filter config.
     */
    private static final int MAX_NAME_LENGTH_WITH_ZH = 8;//群名称长度限制

    /**
     * Holds the name from the intent until a save, then the trimmed input. updateRightEnabled
     * compares against whatever it currently holds.
     */
    private String  groupName;

    private BaseEditText nameEditText;
    private TitleBarView titleBarView;
    private FooterItem footerItem;
    private InputFilterHelper inputFilter;

    private ChatHttpServiceProxy updateApi;
    private Context context;
    /**
     * Created in initView, shown while the request runs, and dismissed on error, on a failed local
     * update and in onDestroy.
     */
    LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindView runs first because the later steps use the views, and init runs before initData
        // because initData reads groupName.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_group_name);
        bindView();
        init();
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        DialogUtil.dismissDialog(mLoadingDialog);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mLoadingDialog = DialogUtil.makeLoadingDialog(this, new LoadingDialogBean(null), false);

        // The right-hand icon clears the field, and the filter's progress callback then hides the
        // icon and disables save.
        nameEditText.setOnRightIconClickListener(new BaseEditText.RightIconClickListener() {
            @Override
            public Boolean onRightIconClick() {
                nameEditText.setText("");
                return true;
            }
        });

        titleBarView.setRightOnClickListener(this);
    }

    /**
     * 绑定视图
     */
    private void bindView() {
        context = this;

        nameEditText = (BaseEditText) findViewById(R.id.et_group_name);
        titleBarView = (TitleBarView) findViewById(R.id.baby_baisic_top_content);
        footerItem = (FooterItem) findViewById(R.id.label_text_counter);
        titleBarView.setLeftOnClickListener(this);
    }

    /**
     * 初始化变量
     */
    private void init() {
        // May be null when the extra is missing; updateRightEnabled treats that as empty and
        // disables save.
        groupName = getIntent().getStringExtra("groupName");
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The field starts with the current name, which equals groupName, so save starts disabled.
        updateRightEnabled(groupName);
        InputFilterConfig byteLimitInstance = InputFilterConfig
                .getByteLimitInstance(MAX_NAME_LENGTH_WITH_ZH, MAX_NAME_LENGTH_WITH_ZH);

        // Called on each filtered edit. The clear icon is shown only while there is text.
        inputFilter = new InputFilterHelper(nameEditText, byteLimitInstance, new InputFilterHelper.InputListener() {
            @Override
            public void progress(String inputString, int inputLenght, int maxLenght, boolean containsEmoji) {
                updateCounter(inputLenght, maxLenght);
                if (inputLenght == 0) {
                    nameEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    nameEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.password_clear_selector, 0);
                }

                updateRightEnabled(inputString);
            }
        });
        // firstFilter is given the current name before setInputFilter is applied.
        inputFilter.firstFilter(groupName);
        inputFilter.setInputFilter();

        InputViewUtil.showSoftInputFromWindow(nameEditText);
    }

    private void updateRightEnabled(String inputString) {
        // Example: with groupName "Team", the input "Team" or "" disables save, and "Team2"
        // enables it.
        if (!TextUtils.isEmpty(inputString) && !inputString.equals(groupName)) {
            titleBarView.setRightTextViewEnable(true);
        } else {
            titleBarView.setRightTextViewEnable(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_titleBarView_left) {
            finish();
        } else if (id == R.id.tv_titleBarView_right) {
            saveGroupName();
        } else {
            LogUtil.w("other click");
        }
    }

    private void updateCounter(int lenght, int maxLenght) {
        if (footerItem != null) {
            // Produces text such as "3/8" from the current length and the limit.
            String value = String.format(Locale.getDefault(), "%d/%d", lenght, maxLenght);
            footerItem.setFooterText(value);
        }
    }

    private void showNetworkError() {
        // With a connection, the failure is reported as a failed request; without one, the
        // no-internet message is shown.
        if (NetworkUtil.isConnectToNet(this)) {
            ToastUtil.toastNormal(R.string.fail_connect_internet, 0);
        } else {
            ToastUtil.toastNormal(R.string.phone_no_internet, 0);
        }
    }
    /**
     * 上传到服务器
     */
    private void saveGroupName() {
        // Trimmed text is written back so the field shows exactly what will be sent.
        groupName = nameEditText.getText().toString().trim();
        LogUtil.i( TAG, "saveToNet --> GroupName : " + groupName);
        nameEditText.setText(groupName);
        // 群名为空则不提交
        if (TextUtils.isEmpty(groupName)) {
            return;
        }

        DialogUtil.showDialog(mLoadingDialog);
        UpdateGroupNameParam param = new UpdateGroupNameParam();
        param.setAccountId(AccountInfoApi.getMobileId(this));
        param.setGroupName(groupName);
        // The same current dialog id is used later for the local title update.
        param.setImDialogId(ChatManager.getInstance().getCurrentDialogId());
        updateApi = new ChatHttpServiceProxy(this);
        updateApi.updateGroupName(param)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifeManager.getInstance().<Object>bindLifeEvent(TAG, "on_destroy"))
                .subscribe(new HttpSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                ToastUtil.toastNormal(R.string.delete_group_success, 0);

                // The server change is written to the local dialog record. If that returns null,
                // the screen stays open with the loading dialog hidden. Otherwise observers get
                // the updated dialog with code 17 and the screen closes, and onDestroy then
                // dismisses the loading dialog.
                Dialog newDialog =
                        DialogServiceImpl.getDialogService(ChangeGroupNameActivity.this).updateDialogTitle(ChatManager.getInstance().getCurrentDialogId(), groupName);
                if (newDialog == null) {
                    LogUtil.d(TAG, "数据库更新群名失败");
                    DialogUtil.dismissDialog(mLoadingDialog);
                } else {
                    ChatModuleObserverManager.getInstance().notifyObservers(newDialog, 17);
                    finish();
                }

            }
            @Override
            public void onHttpError(HttpBusinessException business, CodeWapper codeWapper) {
                // The request failed, so the user stays on the screen and can retry.
                LogUtil.e("removeFromDialog failed:"+codeWapper);
                DialogUtil.dismissDialog(mLoadingDialog);
                showNetworkError();
            }
        });
    }

    @Override
    protected void releaseDialogs() {}
}
