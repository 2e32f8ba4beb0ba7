/*
 * Lets the user rename a contact's watch name and save it to the server and the local contact
 * store. onCreate looks up the views and HTTP client, reads the DbContact from the intent, then
 * installs a byte-limited input filter. The filter's listener updates the byte counter, the clear
 * icon and whether the title-bar confirm button is enabled. Confirm sends the trimmed name through
 * ContactHttpClient.modifyStudentInfo. On success the name is written into the contact, saved
 * through ContactDao and broadcast through ContactEventObserver before the screen closes; on an
 * HTTP error a toast is shown that depends on connectivity.
 */
package com.brirevan.contactlist.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.inputfilter.InputFilterConfig;
import com.brirevan.common.util.inputfilter.InputFilterHelper;
import com.brirevan.common.util.inputfilter.InputViewUtil;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.component.api.contactlist.event.ContactEventObserver;
import com.brirevan.contactlist.R;
import com.brirevan.contactlist.http.ContactHttpClient;
import com.brirevan.contactlist.model.contact.ContactDao;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.LoadingDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.LoadingDialog;
import com.brirevan.widget.phone.editText.BaseEditText;
import com.brirevan.widget.phone.listitem.FooterItem;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 为修改宝贝名称提供接口
 */
public class ModifyBabyNameActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ModifyBabyNameActivity";

    /**
     * 参数
     */
    public static final String EXTRA_CONTACT = "param.contact";

    /**
     * 中文情况下：最大宝贝名称为八个文字，16个字节，不管是输入的还是拷贝黏贴的都不能超出该范围
     */
    private static final int MAX_NAME_LENGTH_WITH_ZH = 16;

    /**
     * Contact taken from the intent. Its watch name is the baseline that decides whether confirm
     * is enabled, and it is overwritten only after the server accepts the new name.
     */
    private DbContact contact;
    private Context context;
    private ContactHttpClient contactHttpClient;
    private InputFilterHelper inputFilterHelper;

    /**
     * Created in initView, shown while the save request runs, and dismissed on either response or
     * in onDestroy.
     */
    LoadingDialog mLoadingDialog;

    /*UI*/
    private TitleBarView titleBarView;
    private BaseEditText nameEdit;
    private FooterItem footerItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_baby_name);
        // bindView must run first because init, initView and initData use the views it looks up.
        // init may call finish(), but onCreate keeps running, so initData checks for a null
        // contact.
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
        // Dismisses the loading dialog in case the activity is destroyed while a save request is
        // still pending.
        DialogUtil.dismissDialog(mLoadingDialog);
    }

    private void initView() {
        mLoadingDialog = DialogUtil.makeLoadingDialog(this, new LoadingDialogBean(null), false);

        //监听右边按钮事件
        nameEdit.setOnRightIconClickListener(new BaseEditText.RightIconClickListener() {
            @Override
            public Boolean onRightIconClick() {
                // Empties the field. The right icon is the clear drawable that the input listener
                // in initData shows whenever the byte count is non-zero.
                nameEdit.setText("");
                return true;
            }
        });

        //监听确定按钮enable
        titleBarView.setRightOnClickListener(this);
    }

    private void bindView() {
        context = this;
        contactHttpClient = new ContactHttpClient(this);
        nameEdit = (BaseEditText) findViewById(R.id.et_baby_name);
        titleBarView = (TitleBarView) findViewById(R.id.modify_baby_name_top_content);
        footerItem = (FooterItem) findViewById(R.id.label_text_counter);
        titleBarView.setLeftOnClickListener(this);
    }

    private void init() {
        // Null when the caller did not put the extra under EXTRA_CONTACT.
        contact = (DbContact) getIntent().getSerializableExtra(EXTRA_CONTACT);
        if (null == contact) {
            LogUtil.e(TAG, "Illegal parameter exception, mContact == null");
            // finish() does not stop onCreate, so the later setup steps still run. Only initData
            // guards against the missing contact.
            finish();
        }
    }

    private void initData() {
        // 参数非法时页面已结束，不再初始化
        if (contact == null) {
            return;
        }
        // Sets the starting state: the field begins as the current name, so confirm is disabled
        // until the text changes.
        updateConfirmEnabled(contact.getWatchName());

        //创建字节长度限定对象
        InputFilterConfig inputFilterConfig = InputFilterConfig.getByteLimitInstance(MAX_NAME_LENGTH_WITH_ZH, MAX_NAME_LENGTH_WITH_ZH);
        inputFilterConfig.setKeepInsideLengthChar(true);
        InputFilterHelper.InputListener inputListener = new InputFilterHelper.InputListener() {
            @Override
            public void progress(String text, int bytesCount, int maxLimit, boolean isOverLimit) {
                // Shows "bytes/limit", for example "6/16" after six bytes.
                updateCounter(bytesCount, maxLimit);
                if (bytesCount == 0) {
                    // With no text, every compound drawable is removed, which hides the clear
                    // icon.
                    nameEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    nameEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.password_clear_selector, 0);
                }
                updateConfirmEnabled(text);

            }
        };
        inputFilterHelper = new InputFilterHelper(nameEdit, inputFilterConfig, inputListener);
        // The helper gets the current watch name before setInputFilter installs the filter on the
        // field.
        inputFilterHelper.firstFilter(contact.getWatchName());
        inputFilterHelper.setInputFilter();
        InputViewUtil.showSoftInputFromWindow(nameEdit);
    }

    /**
     * Verify name
     * 1、Renames do not exist
     * 2、To modify Confirm button available
     *
     * @param newName 新名称
     */
    private void updateConfirmEnabled(String newName) {
        //2、更改后Confirm状态
        if (!TextUtils.isEmpty(newName)) {
            //1、不存在重名
            if(!newName.equals(contact.getWatchName())) {
                // Reached only when the text is non-empty and differs from the saved name. With a
                // saved name of "Lily", "Lilly" enables confirm, while "Lily" or "" disables it.
                // The comparison is not trimmed, so "Lily " also enables it.
                titleBarView.setRightTextViewEnable(true);
                return;
            }
        }
        titleBarView.setRightTextViewEnable(false);

    }


    @Override
    public void onClick(View v) {
        // The left button's listener is registered in bindView and the right button's in initView.
        // Both are routed here.
        int id = v.getId();
        if (id == R.id.tv_titleBarView_left) {
            finish();
        } else if (id == R.id.tv_titleBarView_right) {
            //确定修改
            saveBabyName();
        } else {
            LogUtil.w("other click");
        }
    }


    @Override
    protected void releaseDialogs() {

    }

    /**
     * 更新计数器
     * @param comLength    已输入的字节长度
     * @param maxLength    最大字节长度
     */
    private void updateCounter(int comLength, int maxLength) {
        // Guards against a missing footer view, because the input listener can call this method.
        if (footerItem != null) {
            String unit = String.format(Locale.getDefault(), "%d/%d", comLength, maxLength);
            footerItem.setFooterText(unit);
        }
    }

    /**
     * 网络连接错误的时候给出提示
     */
    private void showNetworkError() {
        // If the device is online, the failure is reported as a server connection error. Otherwise
        // the toast says there is no network.
        if (NetworkUtil.isConnectToNet(this)) {
            ToastUtil.toastNormal(R.string.fail_connect_internet, 0);
        } else {
            ToastUtil.toastNormal(R.string.phone_no_internet, 0);
        }
    }

    /**
     * Save nick name
     */
    private void saveBabyName(){
        String babyName = nameEdit.getText().toString().trim();
        LogUtil.i("ModifyBabyNameActivity", "saveToNet --> babyName : " + babyName);
        // Writes the trimmed text back so the field shows exactly what will be sent.
        nameEdit.setText(babyName);

        // A whitespace-only name can enable confirm, because updateConfirmEnabled does not trim.
        // In that case the method returns here without sending a request.
        if (TextUtils.isEmpty(babyName)) {
            return;
        }



        DialogUtil.showDialog(mLoadingDialog);
        // observeOn(mainThread) delivers the callbacks on the UI thread, where they dismiss the
        // dialog, touch views and finish the activity.
        contactHttpClient.modifyStudentInfo(contact.getTeacherId(), contact.getWatchId(), null, babyName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        LogUtil.d(TAG, "更新账户设置成功");

                        DialogUtil.dismissDialog(mLoadingDialog);
                        // The name is updated in memory, then in the local store through
                        // ContactDao, and then event code 9 is sent to ContactEventObserver. This
                        // happens only after the server reports success.
                        contact.setWatchName(babyName);

                        ContactDao contactDao = new ContactDao(ModifyBabyNameActivity.this);
                        contactDao.updateContact(contact);

                        ContactEventObserver.activateEvent(contact, 9);

                        finish();
                    }

                    @Override
                    public void onHttpError(HttpBusinessException exception, CodeWapper codeWapper) {
                        // The superclass handler runs first. Then the dialog is dismissed, the
                        // contact stays unchanged and the screen stays open so the user can retry.
                        super.onHttpError(exception, codeWapper);
                        LogUtil.e(TAG, "modifyBabyName --> onHttpError");
                        DialogUtil.dismissDialog(mLoadingDialog);
                        showNetworkError();
                    }
                });
    }

}
