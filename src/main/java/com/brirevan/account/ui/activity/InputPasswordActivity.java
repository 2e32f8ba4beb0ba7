/*
 * Asks the user to re-enter their account password before either changing the phone number or
 * closing the account. The intent flag read in onCreate into fromCancellation decides three
 * things: which extra keys supply the phone, area code and area name, the title and button texts,
 * and the screen opened after success. After setup, the next button leads through a fast-tap guard
 * to verifyPassword. That method checks for a non-empty trimmed password, shows the loading dialog
 * and calls verifyUserPowerById. On result code 1000 it forwards the account details to the next
 * activity, otherwise it shows a toast.
 */
package com.brirevan.account.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.secureunisignon.common.http.biz.RequestBiz;
import com.evmerel.secureunisignon.common.callback.RequestCallback;
import com.evmerel.secureunisignon.common.response.ResponseResult;
import com.evmerel.secureunisignon.common.response.VerifyUserPowerResponse;
import com.brirevan.account.behavior.ChangePhoneBehavior;
import com.brirevan.account.behavior.CloseAccountBehavior;
import com.brirevan.account.R;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.http.ErrorCode;
import com.brirevan.common.http.ErrorCodeDescribe;
import com.brirevan.common.util.AreaCodeUtil;
import com.brirevan.common.util.BusinessUtil;
import com.brirevan.common.widget.titlebarview.LargeTitleBarView;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.http.business.BaseSubscriber;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.LoadingDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.LoadingDialog;
import com.brirevan.widget.phone.editText.BasicsEditText;
import com.brirevan.widget.phone.listitem.edit.GlobalEditListItem;
import com.brirevan.widget.phone.listitem.normal.GlobalNormalListItem;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * @description 输入密码界面
 */
public class InputPasswordActivity extends BaseActivity implements android.view.View.OnClickListener  {

    private static final String TAG = "InputPasswordActivity";

    /**
     * Computed once, when the class is loaded, and shared by every instance of this activity.
     */
    private static final String defaultAreaCode = AreaCodeUtil.getDefaultAreaCode();

    private LargeTitleBarView titleBarView;

    private String oldPhoneNumber;
    /**
     * Both branches in onCreate assign this from a string extra before it is used.
     */
    private String oldAreaCode = defaultAreaCode;
    private String oldAreaName;

    /**
     * Flipped only by togglePasswordVisibility; false means the next eye tap switches to plain
     * text.
     */
    private boolean passwordVisible = false;
    /**
     * Read in onCreate and checked again in initView and in the verify callback, so it must stay
     * fixed for the life of the screen.
     */
    private boolean fromCancellation = false;
   
    private ImageView eyeIcon;
    private GlobalNormalListItem accountItem;
    private GlobalEditListItem currentPasswordItem;
    private BasicsEditText passwordEdit;
    private EditText editText;
    private TextView nextButton;
    private TextWatcher passwordWatcher;

    private LoadingDialog mLoadingDialog;
    private RequestBiz verifyApi;
    /**
     * Holds the delayed keyboard timer from showKeyboard so that onDestroy can cancel it.
     */
    private Subscription subscription;

    /**
     * Read from the "ChangePhoneType" extra only on the change-phone path, with 0 when the extra
     * is absent.
     */
    int  type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_password);

        verifyApi = new RequestBiz(this);


        // The two branches read different extra keys, so each caller must send the key set that
        // matches the flag it passes.
        fromCancellation = getIntent().getBooleanExtra("from_CancellationMainActivity", false);
        if (fromCancellation) {
            LogUtil.i(TAG, "isFromCancellationAccount : " + fromCancellation);
            oldPhoneNumber = getIntent().getStringExtra("phone_number_from_CancellationMainActivity");
            oldAreaCode = getIntent().getStringExtra("area_code_from_CancellationMainActivity");
            oldAreaName = getIntent().getStringExtra("country_name_from_CancellationMainActivity");
        } else {
            oldPhoneNumber = getIntent().getStringExtra("OldPhoneNumber");
            oldAreaCode = getIntent().getStringExtra("OldCountryAreaCode");
            oldAreaName = getIntent().getStringExtra("OldCountryAreaName");
            type = getIntent().getIntExtra("ChangePhoneType",0);
        }
        LogUtil.i(TAG, "strOldPhoneNumber:" + oldPhoneNumber + ",oldAreaCode:" + oldAreaCode + ",oldAreaName:" + oldAreaName);

        // One dialog instance is reused: it is shown in verifyPassword and dismissed in the
        // response callback and in releaseDialogs.
        mLoadingDialog = DialogUtil.makeLoadingDialog(this, new LoadingDialogBean(""), false);
        // initView must run before initListeners and showKeyboard, because it assigns passwordEdit
        // and editText, which both of them use.
        initView();

        initListeners();
        showKeyboard(editText);
    }

    private void initView() {
        //控件初始化
        titleBarView = (LargeTitleBarView) findViewById(R.id.titleBar_password_top);

        currentPasswordItem = (GlobalEditListItem) findViewById(R.id.rl_input_current_password);
        // The eye icon, the edit wrapper and the inner EditText all come from the one composite
        // list item; the transformation is switched on the inner EditText.
        eyeIcon = currentPasswordItem.getRightImage();
        passwordEdit = currentPasswordItem.getBasicsEdit();
        editText = passwordEdit.getEdit();
        nextButton = (TextView) findViewById(R.id.tv_password_next_step);
        accountItem = (GlobalNormalListItem) findViewById(R.id.rl_password_account);

        findViewById(R.id.tv_password_next_step).setOnClickListener(this);
        findViewById(R.id.iv_titleBarView_left).setOnClickListener(this);
        eyeIcon.setOnClickListener(eyeToggleListener);
        accountItem.setContent1Text(oldPhoneNumber);

        // Only the cancellation path replaces the subtitle and button text; the change-phone path
        // keeps the layout's texts.
        if (fromCancellation) {

            titleBarView.setSubtitle(R.string.cancel_account_input_password);
            nextButton.setText(R.string.cancel_account_verify);
        } 
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears focus and hides the soft keyboard on every resume; the 500 ms timer started in
        // onCreate runs on its own schedule.
        passwordEdit.clearFocus();
        passwordEdit.setSelected(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the pending timer so showSoftInput is not called after the activity is
        // destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void releaseDialogs() {
        DialogUtil.dismissDialog(mLoadingDialog);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The title bar's back arrow simply closes this screen.
        if (id == R.id.iv_titleBarView_left) {
            finish();
        } else if (id == R.id.tv_password_next_step) {
            // When isFastDoubleClick(1000) reports a repeat tap, the click is dropped, so two
            // verify requests are not sent at once.
            if (BusinessUtil.isFastDoubleClick(1000)) {
                LogUtil.e(TAG, "is fast double click,return.");
                return;
            }

            ChangePhoneBehavior.reportPhoneEvent(this, 6, "");
            LogUtil.d(TAG, "onClick tv_password_next_step verifyPassword");
            verifyPassword();
        } else {
            LogUtil.i(TAG, "Unknown click id...");
        }
    }

    /**
     * Created with the instance, so it already exists when initView attaches it to the eye icon.
     */
    private View.OnClickListener eyeToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            togglePasswordVisibility();
        }
    };

    private void togglePasswordVisibility() {
        if (passwordVisible) {
            // Changing the transformation method can move the cursor, so both branches put it back
            // at the end of the text. For example, with 8 characters typed the cursor goes back to
            // position 8.
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eyeIcon.setImageResource(R.drawable.login_password_eye_close);
            passwordVisible = false;

            passwordEdit.setSelection(passwordEdit.getText().toString().length());
        } else {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eyeIcon.setImageResource(R.drawable.login_password_eye_open);
            passwordVisible = true;
            passwordEdit.setSelection(passwordEdit.getText().toString().length());
        }
    }

    /**
     * Requests focus at once, but shows the soft input only after a 500 ms timer that fires on the
     * main thread.
     */
    private void showKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        final InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        subscription = rx.Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        if (inputManager != null) {
                            inputManager.showSoftInput(editText, 0);
                        }
                    }
                });
    }

    private void initListeners() {

        // 监听密码输入
        passwordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty raw text greys the button. Otherwise the trimmed password decides, so "
                // " (length 3, trimmed empty) also greys it. Only the background changes: the
                // button stays clickable, and verifyPassword repeats the check.
                int pwdLen = s.length();
                if (pwdLen == 0) {
                    // 没有密码时置灰
                    setNextButtonEnabled(false);
                } else {
                    boolean pwdEnable = getPassword().length() > 0 ? true : false;
                    setNextButtonEnabled(pwdEnable);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        passwordEdit.addTextChangedListener(passwordWatcher);

        //监听密码输入框的焦点
        passwordEdit.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Reports event 1 each time the field gains focus, with no check for
                        // earlier reports.
                        if (hasFocus) {
                            ChangePhoneBehavior.reportPhoneEvent(InputPasswordActivity.this, 1, null);
                        }
                    }
                });
    }

    /**
     * Trimmed, so the emptiness check and the password sent to the server both exclude leading and
     * trailing spaces.
     */
    private String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    private void setNextButtonEnabled(boolean enabled) {
        if (enabled) {
            nextButton.setBackgroundResource(R.drawable.bg_btn_yellow_long);
        } else {
            nextButton.setBackgroundResource(R.drawable.bg_btn_yellow_long_disable);
        }
    }

    /**
     * Returns false and shows a toast when the trimmed password is empty, which stops
     * verifyPassword before any request.
     */
    private boolean checkPasswordNotEmpty() {
        //判断密码是否为空
        if (TextUtils.isEmpty(getPassword())) {
            LogUtil.d("empty password");
            ToastUtil.toastNormal(R.string.input_password_null_tip, Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }
    
    private void verifyPassword() {
        LogUtil.d(TAG, "verifyPassword");
        if (checkPasswordNotEmpty()) {
            //调用密码校验接口
            DialogUtil.showDialog(mLoadingDialog);
            verifyApi.verifyUserPowerById(new RequestCallback<VerifyUserPowerResponse>() {
                @Override
                public void onResponse(ResponseResult result) {
                    DialogUtil.dismissDialog(mLoadingDialog);
                    // A result that is not successful gets the generic server or network toast. A
                    // successful one still has its code converted through ErrorCode.SSOConvert,
                    // and only 1000 counts as a passed check.
                    if (result.isSuccess()) {
                        VerifyUserPowerResponse response = (VerifyUserPowerResponse) result;
                        CodeWapper codeWapper = ErrorCode.SSOConvert.toCode(response.code);
                        LogUtil.d(TAG, "VerifyUserPowerResponse:" + response.toString());
                        String data = response.getData();
                        if (codeWapper.code == 1000) {
                            if (fromCancellation) {
                                LogUtil.i(TAG, "注销：通过密码验证成功!");
                                // The success report with "1" is sent only on the cancellation
                                // path; the change-phone success path sends none.
                                CloseAccountBehavior.reportCloseAccountClick(InputPasswordActivity.this,
                                        9, String.valueOf(1));

                                // Passes the phone, the trimmed password, the area code and the
                                // value 2 to the confirm screen. finish is not called, so this
                                // screen stays on the back stack.
                                Intent intent = new Intent(InputPasswordActivity.this, CancellationConfirmActivity.class);
                                intent.putExtra("intent_to_CancellationConfirmActivity", oldPhoneNumber);
                                intent.putExtra("intent_to_confirm_cancel_password", getPassword());
                                intent.putExtra("intent_to_confirm_cancel_areacode", oldAreaCode);
                                intent.putExtra("intent_verify_and_skip_CancelConfirm", 2);
                                startActivity(intent);

                            } else {
                                //验证成功，页面跳转
                                Intent intent = new Intent(InputPasswordActivity.this, SetNewPhoneNumberActivity.class);
                                intent.putExtra("OldCountryAreaCode", oldAreaCode);
                                intent.putExtra("OldCountryAreaName", oldAreaName);
                                intent.putExtra("OldPhoneNumber", oldPhoneNumber);
                                intent.putExtra("CheckRandCode_ResultData", data);
                                startActivity(intent);
                            }
                        } else {
                            // Any non-1000 code reports "2" on both paths, then shows the
                            // description that ErrorCodeDescribe gives for that code.
                            CloseAccountBehavior.reportCloseAccountClick(InputPasswordActivity.this,
                                    9, String.valueOf(2));
                            ToastUtil.toastNormal(ErrorCodeDescribe.getDescribe(InputPasswordActivity.this, codeWapper), Toast.LENGTH_SHORT);
                        }
                    } else {
                        ToastUtil.toastNormal(R.string.server_error_net_tip, Toast.LENGTH_SHORT);
                        LogUtil.w("verify Password  fail!");
                    }
                }
            }, 11, oldPhoneNumber, getPassword(), oldAreaCode, 3000, 3000);
        } else {
            // Reached only when checkPasswordNotEmpty fails; the user has already seen its toast.
            LogUtil.i("verify Password fail");
        }
    }
}
