/*
 * Runs the change-phone step where the user sets a password and submits the new phone number.
 * initData reads the new and old phone numbers, both area codes and a check code from intent
 * extras and shows the new number. onCreate focuses the password field and opens the keyboard
 * after 500 ms. Submitting, by the Next button or the keyboard's Done, rejects an empty password,
 * then calls RequestBiz.modifyUserPhone with either the old area code or the stored account's auth
 * id and token. modifyPhoneCallback maps the result: code 1000 saves the new number and area code
 * and opens ChangeSuccessActivity, 1210 or 1218 shows a weak-password message, and other codes
 * show a failure with the code.
 */
package com.brirevan.account.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.secureunisignon.common.http.biz.RequestBiz;
import com.evmerel.secureunisignon.common.callback.ResponseCallback;
import com.evmerel.secureunisignon.common.response.ModifyUserPhoneResponse;
import com.evmerel.secureunisignon.common.response.ResponseResult;
import com.brirevan.account.R;
import com.brirevan.account.behavior.ChangePhoneBehavior;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.http.ErrorCode;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.util.AreaCodeUtil;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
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

public class SetNewPasswordActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener {
    private static final String TAG = "SetNewPasswordActivity";
    private TextView nextButton;
    private EditText editText;
    private GlobalNormalListItem accountItem;
    private GlobalEditListItem passwordItem;
    private ImageView eyeImage;
    /**
     * Wrapper widget whose text getPassword reads; editText is the inner field that gets the
     * transformation and the keyboard.
     */
    private BasicsEditText passwordEdit;
    private String newPhone;
    private String newAreaCode;
    private String oldPhone;
    private String oldAreaCode;
    /**
     * Check code passed in by the previous screen and sent unchanged with the modify request.
     */
    private String checkCode;
    private RequestBiz accountService;
    private LoadingDialog mLoadingDialog;
    private TextWatcher passwordWatcher;

    /**
     * Holds only the showKeyboard timer, which onDestroy cancels if it is still pending.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_new_password);
        initView();
        initData();
        bindListeners();
        showKeyboard(editText);
    }

    private void initView() {
        nextButton = (TextView) findViewById(R.id.tv_commit_next);
        accountItem = findViewById(R.id.rl_new_password_account);
        passwordItem = findViewById(R.id.rl_input_password);
        eyeImage = passwordItem.getRightImage();
        passwordEdit = passwordItem.getBasicsEdit();
        editText = passwordEdit.getEdit();
        // Created with empty text and dismissed only in modifyPhoneCallback and releaseDialogs.
        mLoadingDialog = DialogUtil.makeLoadingDialog(this, new LoadingDialogBean(""), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start this runs after onCreate, before the 500 ms timer in showKeyboard fires
        // and shows the keyboard again.
        passwordEdit.clearFocus();
        passwordEdit.setSelected(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void releaseDialogs() {
        DialogUtil.dismissDialog(mLoadingDialog);
    }

    private void initData() {
        // The extras have no fallback; a missing one stays null and is sent as null.
        newPhone = getIntent().getStringExtra("NewPhoneNumber");
        newAreaCode = getIntent().getStringExtra("NewCountryAreaCode");
        LogUtil.d(TAG, "strNewPhoneNumber:" + newPhone + ",newCountryAreaCode:" + newAreaCode);

        oldPhone = getIntent().getStringExtra("OldPhoneNumber");
        LogUtil.d(TAG, "strOldPhoneNumber:" + oldPhone);

        oldAreaCode = getIntent().getStringExtra("OldCountryAreaCode");
        LogUtil.d(TAG, "oldCountryAreaCode:" + oldAreaCode);

        checkCode = getIntent().getStringExtra("CheckRandCode_ResultData");
        LogUtil.d(TAG, "checkCode:" + checkCode);

        accountService = new RequestBiz(this);

        accountItem.setContent1Text(newPhone);
    }

    private String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    /**
     * Only the background changes; the click still reaches submitNewPassword, and isPasswordValid
     * guards it.
     */
    private void setNextButtonEnabled(boolean enabled) {
        if (enabled) {
            nextButton.setBackgroundResource(R.drawable.bg_btn_yellow_long);
        } else {
            nextButton.setBackgroundResource(R.drawable.bg_btn_yellow_long_disable);
        }
    }

    private void bindListeners() {
        eyeImage.setOnClickListener(eyeClickListener);
        findViewById(R.id.tv_commit_next).setOnClickListener(this);
        findViewById(R.id.iv_titleBarView_left).setOnClickListener(this);
        passwordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    setNextButtonEnabled(false);
                } else {
                    // Uses the trimmed text, so input of only spaces such as "  " (length 2,
                    // trimmed 0) keeps the button looking disabled.
                    boolean isPasswordEdited = getPassword().length() > 0;
                    setNextButtonEnabled(isPasswordEdited);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        passwordEdit.addTextChangedListener(passwordWatcher);
        passwordEdit.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Done submits; returning true marks every action, including unhandled ones, as
        // consumed.
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                LogUtil.d(TAG, "onEditorAction() EditorInfo.IME_ACTION_DONE");
                submitNewPassword();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_titleBarView_left) {
            finish();

        } else if (id == R.id.tv_commit_next) {
            // Event 17 is reported before validation, so it is recorded even when the password is
            // empty.
            ChangePhoneBehavior.reportPhoneEvent(this, 17, "");
            submitNewPassword();

        } else {
            LogUtil.i(TAG, "Unknown click id...");
        }
    }

    /**
     * Tracks which transformation togglePasswordVisibility last applied; false until the first
     * tap.
     */
    private boolean passwordVisible = false;

    private View.OnClickListener eyeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePasswordVisibility();
        }
    };

    private void togglePasswordVisibility() {
        if (passwordVisible) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eyeImage.setImageResource(R.drawable.login_password_eye_close);
            passwordVisible = false;
            // The text is reset to masked, and the caret is moved back to the end so typing
            // continues after the last character.
            passwordEdit.setSelection(passwordEdit.getText().toString().length());
        } else {
            // HideReturnsTransformationMethod shows the text as plain, readable characters.
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eyeImage.setImageResource(R.drawable.login_password_eye_open);
            passwordVisible = true;
            passwordEdit.setSelection(passwordEdit.getText().toString().length());
        }
    }

    private void showKeyboard(final EditText editText) {

        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Stored in subscription so that onDestroy can cancel the timer if the screen closes
        // within 500 ms.
        subscription = Observable.timer(500, TimeUnit.MILLISECONDS)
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

    private boolean isPasswordValid() {
        // Only emptiness after trimming is checked here; weak passwords are reported by the server
        // as 1210 or 1218.
        if (TextUtils.isEmpty(getPassword())) {
            LogUtil.d("empty password");
            ToastUtil.toastNormal(R.string.input_password_null_tip, Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    private void submitNewPassword() {
        if (!isPasswordValid()) {
            return;
        }

        // The dialog stays up until modifyPhoneCallback.onResponse dismisses it.
        DialogUtil.showDialog(mLoadingDialog);

        // A missing account leaves authId and ticket null, which selects the old-area-code branch
        // below.
        MobileAccount account = AccountInfoApi.getMobileAccount(this);

        Integer authId = null;
        String ticket = null;

        if (account == null) {
            LogUtil.w("MobileAccount is NULL!!!");
        } else {
            authId = account.getAuthId();
            LogUtil.d("setNewPhoneAndPassword authId:" + authId);
            ticket = account.getToken();
            LogUtil.d("setNewPhoneAndPassword ticket present:" + !TextUtils.isEmpty(ticket));
        }

        LogUtil.d("setNewPhoneAndPassword strOldPhoneNumber:" + oldPhone);
        LogUtil.d("setNewPhoneAndPassword oldCountryAreaCode:" + oldAreaCode);

        // Without an auth id the old area code is sent; otherwise auth id and ticket are sent
        if (authId == null) {
            // Values are passed in this order: new phone, old phone, password, old area code, new
            // area code, auth id, check code, ticket.
            accountService.modifyUserPhone(modifyPhoneCallback, 11,
                    newPhone, oldPhone, getPassword(), oldAreaCode, newAreaCode, null, checkCode, null, 3000,
                    3000);

        } else {
            accountService.modifyUserPhone(modifyPhoneCallback, 11,
                    newPhone, oldPhone, getPassword(), null, newAreaCode, String.valueOf(authId), checkCode, ticket, 3000,
                    3000);
        }
    }

    private ResponseCallback<ModifyUserPhoneResponse> modifyPhoneCallback = new ResponseCallback<ModifyUserPhoneResponse>() {

        @Override
        public void onResponse(ResponseResult responseBaseBean) {
            DialogUtil.dismissDialog(mLoadingDialog);
            LogUtil.d("setNewPhoneAndPassword result:" + responseBaseBean);

            // A failed response shows a generic server-failure toast without any code; a
            // successful one is cast to ModifyUserPhoneResponse and its code converted.
            if (responseBaseBean.isSuccess()) {
                CodeWapper codeWapper = ErrorCode.SSOConvert.toCode(((ModifyUserPhoneResponse) responseBaseBean).code);
                LogUtil.d("setNewPhoneAndPassword codeWapper:" + codeWapper);

                if (codeWapper.code == 1000) {

                    // The new number is saved under "last.user", and the area code only when it is
                    // non-empty.
                    ShareToolManger.getDefaultInstance(SetNewPasswordActivity.this)
                            .saveString("last.user", newPhone);

                    if (!TextUtils.isEmpty(newAreaCode)) {
                        AreaCodeUtil.setLastLoginAreaCode(SetNewPasswordActivity.this, newAreaCode);
                    }

                    Intent it = new Intent(SetNewPasswordActivity.this, ChangeSuccessActivity.class);
                    it.putExtra("NewPhoneNumber", newPhone);
                    it.putExtra("NewCountryAreaCode", newAreaCode);
                    // This activity is not finished before ChangeSuccessActivity opens.
                    startActivity(it);

                } else if (codeWapper.code == 1210 || codeWapper.code == 1218) {

                    ToastUtil.toastNormal(getString(R.string.set_new_password_fail_weakpassword), Toast.LENGTH_SHORT);

                } else {
                    // Any other code is appended to the failure text so the user sees which code
                    // came back.
                    ToastUtil.toastNormal(getString(R.string.set_new_password_fail) + codeWapper.code,
                            Toast.LENGTH_SHORT);

                }
            } else {
                ToastUtil.toastNormal(getString(R.string.code_sso_rand_code_server_fail), Toast.LENGTH_SHORT);
            }


        }
    };

}
