/*
 * Shows a form for surname, given name, school and subject, and submits it as the profile of the
 * current mobile account. onCreate reads the from-page extra, looks up and wires the views,
 * attaches input filters and focus listeners, and then prefills from the stored account when the
 * user has been here before. Each edit, school result and subject choice calls
 * updateNextButtonState, which colours the next button through isInputComplete. Submitting sends a
 * MobileAccount to the server, saves it to the local database on success, then either opens home
 * or opens an H5 page. The subject position in subjectIndex is shared by prefill, the picker and
 * submit.
 */
package com.brirevan.account.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirevan.account.R;
import com.brirevan.account.service.impl.MobileServiceImpl;
import com.brirevan.common.base.AppActivityManager;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.util.inputfilter.InputFilterConfig;
import com.brirevan.common.util.inputfilter.InputFilterHelper;
import com.brirevan.common.util.inputfilter.InputViewUtil;
import com.brirevan.common.util.listener.NoDoubleClickListener;
import com.brirevan.common.widget.titlebarview.LargeTitleBarView;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.h5.H5Api;
import com.brirevan.component.api.home.IHomeService;
import com.brirevan.component.api.personal.PersonalApi;
import com.brirevan.component.api.personal.SubjectShareTool;
import com.brirevan.component.api.personal.bean.SubjectBean;
import com.brirevan.component.api.personal.util.SubjectUtil;
import com.brirevan.component.api.system.bean.AppConstantData;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.data.common.util.CollectionUtil;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.http.bean.HttpResponse;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnSingleWheelBean;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Description 快捷填写信息页面
 *
 */
public class QuickWriteInformationActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "QuickWriteInformationActivity";

    private EditText surnameEdit;
    private EditText nameEdit;
    private RelativeLayout schoolLayout;
    private RelativeLayout subjectLayout;
    private ImageView surnameClear;
    private ImageView nameClear;
    private TextView nextButton;
    private TextView schoolTip;
    private TextView subjectTip;
    private LargeTitleBarView titleBar;
    /**
     * Boxed so that null means no subject has been chosen; set by fillAccountInfo from the stored
     * account or by confirming the picker, and sent unchanged in submitInformation.
     */
    private Integer subjectIndex;
    /**
     * This and nameMaxLength are passed as both arguments of
     * InputFilterConfig.getByteLimitInstance in bindInputFilter.
     */
    private int surnameMaxLength = 4;
    private int nameMaxLength = 8;
    /**
     * Value 1 is the first fill, and value 2 shows the back arrow; every value other than 1 is
     * treated as a returning user by fillAccountInfo, isInputComplete and handleModifyResult, so a
     * value of 3 hides the back arrow but still prefills and requires all four fields.
     */
    private int fromPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_write_information);
        // Falls back to 1, the first-fill path, when the starting intent carries no such extra.
        fromPage = getIntent().getIntExtra("from_page_to_quick_write", 1);
        initView();
        initInputBindings();
        // Runs last because it writes into the views that initView looks up.
        fillAccountInfo();
    }

    @Override
    protected void releaseDialogs() {
    }

    private void initView() {
        titleBar = findViewById(R.id.titleBar_information_top);
        surnameEdit = findViewById(R.id.et_surname);
        nameEdit = findViewById(R.id.et_name);
        schoolLayout = findViewById(R.id.rl_school);
        subjectLayout = findViewById(R.id.rl_subject);
        surnameClear = findViewById(R.id.iv_surname_clear);
        nameClear = findViewById(R.id.iv_name_clear);
        nextButton = findViewById(R.id.tv_information_next_btn);
        schoolTip = findViewById(R.id.tv_school_tip);
        subjectTip = findViewById(R.id.tv_subject_tip);
        surnameClear.setOnClickListener(this);
        nameClear.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The top-right button is visible only when fromPage is not 2, and it leaves through
        // goHome.
        titleBar.setRightTopBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });

        subjectLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Dropping focus first makes the focus listeners hide both clear icons before the
                // picker covers the form.
                clearFocus();
                showSubjectPicker();
            }
        });
        schoolLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                clearFocus();
                // Request code 103 is the only one onActivityResult handles.
                PersonalApi.startSelectSchoolActivityForResult(QuickWriteInformationActivity.this, 103, null);
            }
        });
        // Stores false under a key built from the mobile id, so the flag is reset for each account
        // that opens this screen.
        ShareToolManger.getDefaultInstance(this).saveBoolean("skip_to_quick_write_information_activity" + AccountInfoApi.getMobileId(this), false);

        // For a returning user (value 2) the back arrow is shown; otherwise the skip button is
        // shown and all other activities are finished, so leaving goes through goHome.
        if (fromPage == 2) {
            titleBar.setLeftBackBtnVisible(View.VISIBLE);
            titleBar.setRightTopBtnVisible(View.GONE);
        } else {
            titleBar.setLeftBackBtnVisible(View.GONE);
            titleBar.setRightTopBtnVisible(View.VISIBLE);
            AppActivityManager.getInstance().finishAllExcept(QuickWriteInformationActivity.class);
        }
    }

    private void initInputBindings() {

        // Name is bound before surname, so the last showSoftInputFromWindow call is made for the
        // surname field.
        bindInputFilter(nameEdit, nameClear, nameMaxLength);
        bindInputFilter(surnameEdit, surnameClear, surnameMaxLength);
        bindFocusVisibility(nameEdit, nameClear);
        bindFocusVisibility(surnameEdit, surnameClear);
    }

    private void clearFocus() {
        surnameEdit.clearFocus();
        nameEdit.clearFocus();
    }

    /**
     * Both arguments of the byte-limit config get the same length, and the progress callback shows
     * the clear icon only while the field is focused and allowLength is positive. Both branches
     * refresh the button.
     */
    private void bindInputFilter(final EditText editText, final ImageView delImageView, int length) {
        InputFilterConfig inputFilterConfig = InputFilterConfig.getByteLimitInstance(length, length);
        InputFilterHelper.InputListener inputListener = new InputFilterHelper.InputListener() {
            @Override
            public void progress(String content, int allowLength, int forbidLength, boolean isReturn) {
                if (allowLength > 0 && editText.hasFocus()) {
                    delImageView.setVisibility(View.VISIBLE);
                    updateNextButtonState();
                } else {
                    delImageView.setVisibility(View.GONE);
                    updateNextButtonState();
                }
            }
        };
        InputFilterHelper inputFilterHelper = new InputFilterHelper(editText, inputFilterConfig, inputListener);
        inputFilterHelper.setInputFilter();
        InputViewUtil.showSoftInputFromWindow(editText);

    }

    /**
     * The clear icon appears on focus only if the trimmed text is non-empty, so a field holding
     * only spaces keeps it hidden. Losing focus always hides it.
     */
    private void bindFocusVisibility(final EditText editText, final ImageView delImageView) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(editText.getText().toString().trim())) {
                    delImageView.setVisibility(View.VISIBLE);
                } else {
                    delImageView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void fillAccountInfo() {
        if (fromPage == 1) {
            //第一次来到这个页面，不填充数据
            return;
        }
        // With no current account or an empty mobile id, the form stays blank and the button state
        // is not refreshed.
        MobileAccount mobileAccount = MobileServiceImpl.getInstance(this).getCurrentAccount();
        if (mobileAccount == null || TextUtils.isEmpty(mobileAccount.getMobileId())) {
            return;
        }
        // Only non-empty stored values replace what the layout shows.
        if (!TextUtils.isEmpty(mobileAccount.getSurname())) {
            surnameEdit.setText(mobileAccount.getSurname());
        }

        if (!TextUtils.isEmpty(mobileAccount.getName())) {
            nameEdit.setText(mobileAccount.getName());
        }
        if (!TextUtils.isEmpty(mobileAccount.getSchool())) {
            schoolTip.setText(mobileAccount.getSchool());
        }
        // The index is kept even when no cached subject JSON exists. In that case the tip stays
        // blank, and the returning-user rule counts the subject as missing.
        if (mobileAccount.getSubject() != null) {
            subjectIndex = mobileAccount.getSubject();
            String subjectList = SubjectShareTool.getSubjectListString(this);
            if (!TextUtils.isEmpty(subjectList)) {
                // Parses the JSON that showSubjectPicker cached into SubjectBean items, and
                // getSelectSubject maps the stored subject to its display text.
                List<SubjectBean> subjectBeanList = (List) JsonUtil.toCollection(subjectList, List.class, SubjectBean.class);
                String subject = SubjectUtil.getSelectSubject(this, subjectBeanList, mobileAccount.getSubject());
                // A null or empty lookup result is shown as an empty tip.
                subject = TextUtils.isEmpty(subject) ? "" : subject;
                subjectTip.setText(subject);
            }
        }
        updateNextButtonState();
    }

    private void goHome() {
        try {
            // If the home component is not registered, the error is only logged and the activity
            // still finishes.
            Router.getService(IHomeService.class).startHome(this);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(e);
        }
        finish();
    }

    /**
     * The two name fields are trimmed, but school and subject are read from their tips untrimmed.
     * Example: on first fill with only a school chosen the result is true; for a returning user
     * with surname "Li" and a name of only spaces the result is false.
     */
    private boolean isInputComplete() {
        //第一次填写信息时，填写了任意一项即可生成按钮的背景
        if (fromPage == 1) {
            if (!TextUtils.isEmpty(surnameEdit.getText().toString().trim())) {
                return true;
            } else if (!TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                return true;
            } else if (!TextUtils.isEmpty(schoolTip.getText().toString())) {
                return true;
            } else if (!TextUtils.isEmpty(subjectTip.getText().toString())) {
                return true;
            } else {
                return false;
            }
        } else {
            //旧用户填写信息时，只有全部都填写才能生成按钮的背景
            if (TextUtils.isEmpty(surnameEdit.getText().toString().trim())) {
                return false;
            } else if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                return false;
            } else if (TextUtils.isEmpty(schoolTip.getText().toString())) {
                return false;
            } else if (TextUtils.isEmpty(subjectTip.getText().toString())) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Only the background changes, so the button stays clickable, and submitInformation checks
     * isInputComplete again.
     */
    private void updateNextButtonState() {
        if (isInputComplete()) {
            nextButton.setBackgroundResource(R.drawable.bg_btn_yellow_long_normal);
        } else {
            nextButton.setBackgroundResource(R.drawable.bg_btn_yellow_long_disable);
        }
    }

    private void submitInformation() {
        // On first fill this stops only when all four fields are empty; for a returning user it
        // stops if any field is empty.
        if (!isInputComplete()) {
            LogUtil.i(TAG, "未填写任何信息，点击没有效果");
            return;
        }
        String surname = surnameEdit.getText().toString().trim();
        String name = nameEdit.getText().toString().trim();
        // The school is whatever the tip shows, so on first fill it may be sent as an empty
        // string.
        String school = schoolTip.getText().toString();
        final MobileAccount mobileAccount = new MobileAccount();
        // The id comes from the service directly and not from getCurrentAccount; an empty id stops
        // the submit with a data-error toast before any request is made.
        String mobileId = MobileServiceImpl.getInstance(this).getMobileId();
        if (TextUtils.isEmpty(mobileId)) {
            ToastUtil.toastNormal(getString(R.string.code_app_data_error), Toast.LENGTH_SHORT);
            return;
        }
        mobileAccount.setMobileId(mobileId);
        mobileAccount.setSurname(surname);
        mobileAccount.setName(name);
        mobileAccount.setSchool(school);
        // This is the picker wheel position, not a field of SubjectBean. Prefilling takes the stored
        // subject, and confirming a subject in the picker replaces it.
        mobileAccount.setSubject(subjectIndex);
        MobileServiceImpl.getInstance(this).registerAccount(mobileAccount)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // Each emitted item is treated as an HttpResponse and passed on to
                        // handleModifyResult along with the account sent.
                        handleResponse((HttpResponse) o);
                    }

                    public void handleResponse(HttpResponse httpResponse) {
                        LogUtil.i(TAG, "modifyTeacherInformation httpResponse: " + httpResponse);
                        handleModifyResult(httpResponse, mobileAccount);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "modifyTeacherInformation error ", e);
                        // Transport failures get the same network-error toast as a server response
                        // that is not a success.
                        ToastUtil.toastNormal(QuickWriteInformationActivity.this.getString(R.string.code_net_work_error), Toast.LENGTH_SHORT);
                    }
                });
    }


    private void handleModifyResult(HttpResponse httpResponse, final MobileAccount mobileAccount) {
        // A response that is not a success leaves the local database untouched.
        if (!httpResponse.isSuccess()) {
            ToastUtil.toastNormal(getString(R.string.code_net_work_error), Toast.LENGTH_SHORT);
            return;
        }
        // The local row is written only after the server accepted the account. A database failure
        // shows its own toast and keeps the user on the form.
        boolean result = MobileServiceImpl.getInstance(this).updateMobileAccountToDb(mobileAccount);
        LogUtil.i(TAG, "更新 MobileAccount 数据库表 result: " + result);
        if (!result) {
            ToastUtil.toastNormal(getString(R.string.code_database_error), Toast.LENGTH_SHORT);
            return;
        }
        // First-fill users go to home. Everyone else gets the H5 page address built by H5Api from
        // code 125 and the two given addresses, and this screen then finishes.
        if (fromPage == 1) {
            goHome();
        } else {
            String url = H5Api.getH5UrlWithTimeStamp(this, 125,
                    "https://static.watch-app.example/watch/teacher-invite/index.html",
                    "https://static.watch-app.example/watch/grey/teacher-invite/index.html");
            LogUtil.d(TAG, "url:" + url);
            H5Api.startCommonH5Activity(this, url);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_surname_clear) {
            // Clearing the text goes through the same field, so its input listener can hide the
            // icon and refresh the button.
            surnameEdit.setText("");
        } else if (v.getId() == R.id.iv_name_clear) {
            nameEdit.setText("");
        } else if (v.getId() == R.id.tv_information_next_btn) {
            clearFocus();
            submitInformation();
        } else {
            // Clicks from any other registered view are only logged.
            LogUtil.i("no click view find");
        }
    }

    /**
     * Fetches the subject list on every open, parses it inside the Rx chain, and builds the wheel
     * dialog on the main thread.
     */
    private void showSubjectPicker() {
        final String cancel = getResources().getString(R.string.cancel);
        final String ok = getResources().getString(R.string.confirm);
        PersonalApi.getSubjectList(this)
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return parseSubjectList((AppConstantData) o);
                    }

                    public List<SubjectBean> parseSubjectList(AppConstantData appConstantData) {
                        LogUtil.d("appConstantData:" + appConstantData);
                        List<SubjectBean> subjectBeanList = new ArrayList<>();
                        // A null AppConstantData or an empty V gives an empty list, which
                        // getSubjectShowList turns into null.
                        if (appConstantData != null && !TextUtils.isEmpty(appConstantData.getV())) {
                            subjectBeanList = (List) JsonUtil.toCollection(appConstantData.getV(), List.class, SubjectBean.class);
                            // Caches the raw subject JSON, when it parses, so fillAccountInfo can
                            // turn a stored subject into its name without a network call.
                            if (subjectBeanList != null) {
                                SubjectShareTool.saveSubjectList(QuickWriteInformationActivity.this, appConstantData.getV());
                            }
                        }
                        return subjectBeanList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpSubscriber<List<SubjectBean>>() {
            @Override
            public void onNext(List<SubjectBean> result) {
                super.onNext(result);
                LogUtil.d(TAG, "getSubjectList list:" + result);
                // The array order follows the list order, so a wheel position maps straight to a
                // SubjectBean position.
                final String[] subjectNames = getSubjectShowList(result);

                DoubleBtnSingleWheelBean doubleBtnSingleWheelBean =
                        new DoubleBtnSingleWheelBean(subjectNames, cancel, ok, 0);
                doubleBtnSingleWheelBean.setClickListener(new DoubleBtnSingleWheelBean.OnClickListener() {
                    @Override
                    public void onLeftClick(Dialog dialog, View view) {
                        // Cancel leaves both subjectIndex and the tip as they were.
                        DialogUtil.dismissDialog(dialog);
                        updateNextButtonState();
                    }

                    @Override
                    public void onRightClick(Dialog dialog, View view, int rightChooseIndex) {
                        // The index is stored before the range check, but the tip changes only for
                        // positions 0 through length-1. For example, with three names, position 2
                        // shows the third name.
                        subjectIndex = rightChooseIndex;
                        if (null != subjectNames && subjectNames.length > 0
                                && rightChooseIndex <= subjectNames.length - 1 && rightChooseIndex >= 0) {
                            subjectTip.setText(subjectNames[rightChooseIndex]);
                            updateNextButtonState();
                        }
                        DialogUtil.dismissDialog(dialog);
                    }
                });

                DialogUtil.showDialog(DialogUtil.makeDoubleBtnSingleWheelDialog(QuickWriteInformationActivity.this,
                        doubleBtnSingleWheelBean, false));

            }

            @Override
            public void onHttpError(HttpBusinessException e, CodeWapper wapper) {
                // The parent handler runs first and the error is then logged; no dialog opens.
                super.onHttpError(e, wapper);
                LogUtil.e(TAG, "getSubjectList error:", e);
            }
        });
    }

    /**
     * Returns null for a null or empty list; otherwise each slot holds the desc of the bean at the
     * same position.
     */
    public static String[] getSubjectShowList(List<SubjectBean> beanList) {
        if (CollectionUtil.isEmpty(beanList)) {
            return null;
        }
        String[] list = new String[beanList.size()];
        for (int i = 0; i < beanList.size(); i++) {
            list[i] = beanList.get(i).getDesc();
        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 103 is handled, and a null data intent leaves the school tip unchanged.
        if (requestCode == 103) {
            if (data == null) return;
            String schoolInfo = data.getStringExtra("select_school_result");
            schoolTip.setText(schoolInfo);
            updateNextButtonState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
