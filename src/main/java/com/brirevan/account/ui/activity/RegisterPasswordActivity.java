/*
 * Runs the password step of phone-number registration: it rates the password while it is typed and
 * submits it with the number, area code and verification code that arrived as intent extras.
 * onCreate binds the views, builds the loading dialog and then attaches listeners, and onResume
 * focuses the field and opens the keyboard after a short delay. Each edit rates the text as weak,
 * middle or strong, and the rating sets the tooSimple flag that register() checks before it calls
 * MobileServiceImpl.loginWithCode. On success it reports the user, opens
 * QuickWriteInformationActivity and saves the area code and number; on failure it clears the login
 * state and shows a toast chosen by the error code.
 */
package com.brirevan.account.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brirevan.account.local.preference.LoginPreference;
import com.brirevan.account.behavior.AccountBehavior;
import com.brirevan.account.R;
import com.brirevan.account.service.impl.MobileServiceImpl;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.util.AreaCodeUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.ResUtil;
import com.brirevan.common.util.StringUtils;
import com.brirevan.common.widget.titlebarview.LargeTitleBarView;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.account.callback.OnLoginListener;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.http.business.BaseSubscriber;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.LoadingDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.LoadingDialog;
import com.brirevan.widget.phone.editText.BasicsEditText;
import com.brirevan.widget.phone.listitem.edit.GlobalEditListItem;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class RegisterPasswordActivity extends BaseActivity implements View.OnClickListener,TextView.OnEditorActionListener {

    private static final String TAG = "RegisterPasswordActivity";
    BasicsEditText passwordEdit;
    TextView nextButton;
    LargeTitleBarView titleBar;
    GlobalEditListItem passwordItem;
    LoadingDialog mLoadingDialog;
    /**
     * Written only by showPasswordStrength on each non-empty edit and read by register(). Clearing
     * the field leaves the last value in place, but register() rejects an empty password before it
     * reads this flag.
     */
    private boolean tooSimple = false;
    /**
     * Matches any character followed by two more copies of itself, such as "aaa" in "aaaB1!".
     * Callers use find(), so the run can sit anywhere in the text.
     */
    static Pattern repeatPattern = Pattern.compile("(.)\\1{2}");
    /**
     * Lookaheads require one character from the first bracket class and one digit, then 6 to 16
     * characters in total; matches() applies it to the whole text, so "abc123" passes and "abcdef"
     * fails.
     */
    static Pattern mediumPattern = Pattern.compile("(?=.*[aA-zZ])(?=.*[0-9]).{6,16}$");
    /**
     * Requires a lowercase letter, a digit, an uppercase letter and a character outside \w, which
     * is letters, digits and underscore, in 6 to 16 characters: "Ab1!cd" passes, while "Ab1_cd"
     * fails because underscore counts as a word character.
     */
    static Pattern strongPattern = Pattern.compile("^(?=.*[a-z])(?=.*[0-9])(?=.*[A-Z])(?=.*[^\\w]).{6,16}$");

    /**
     * Starts false to match the masked input; only togglePasswordVisibility flips it.
     */
    private boolean passwordVisible = false;
    /**
     * Holds the delayed keyboard timer from the latest onResume so onDestroy can cancel it.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_password);
        // 禁止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // The order matters: setupListeners uses passwordEdit, titleBar and nextButton, which
        // bindView assigns.
        bindView();
        initData();
        setupListeners();
    }

    private void bindView() {
        passwordItem = (GlobalEditListItem) findViewById(R.id.register_pass_1);
        titleBar = (LargeTitleBarView) findViewById(R.id.titleBar_register_password_top);
        nextButton = (TextView) findViewById(R.id.register_next_btn);
        passwordEdit = passwordItem.getBasicsEdit();
        // Only characters listed in the sso_password_digs string resource can be typed into the
        // inner field.
        passwordEdit.getEdit().setKeyListener(DigitsKeyListener.getInstance(getString(R.string.sso_password_digs)));
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // eyeClickListener is a field initializer, so it is already assigned when onCreate runs
        // this line.
        passwordItem.setRightImageClickListener(eyeClickListener);
        passwordItem.setOnClickListener(this);
        findViewById(R.id.iv_titleBarView_left).setOnClickListener(this);
        nextButton.setOnClickListener(this);

    }

    private void initData() {
        LoadingDialogBean loadingDialogBean = new LoadingDialogBean(getResources().getString(R.string.registering));
        // One dialog is reused for every attempt; register() shows it, and both login callbacks,
        // onDestroy and releaseDialogs dismiss it.
        mLoadingDialog = DialogUtil.makeLoadingDialog(this, loadingDialogBean, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen refocuses the field and reopens the
        // keyboard.
        showInputMethod(passwordEdit.getEdit());
    }

    private void showInputMethod(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        final InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(this.INPUT_METHOD_SERVICE);
        // Waits 500 ms before asking for the keyboard, and observeOn moves onNext to the main
        // thread, where view calls must run.
        subscription = Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<Long>() {
            @Override
            public void onNext(Long count) {
                if (inputManager != null) {
                    inputManager.showSoftInput(editText, 0);
                }
            }
        });
    }

    private void setupListeners() {
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The disabled background only changes how the button looks; its click listener
                // stays, and register() answers empty input with a toast.
                if (s.length() == 0) {
                    titleBar.setTips("");
                    titleBar.setTipIconRes(0);
                    nextButton.setBackgroundResource(R.drawable.bg_btn_yellow_long_disable);

                } else {
                    // Strong is tested first because every strong match also satisfies the medium
                    // pattern, so testing medium first would never reach this branch.
                    if (strongPattern.matcher(s).matches()) {
                        // 强密码
                        /**
                         * 1.包含重复字符；
                         * 2.字母与数字组成；
                         * 3.包含大小写字母；
                         * 4.字符数为6-16位；
                         * 5.特殊字符。
                         */
                        if (repeatPattern.matcher(s).find() && s.length() == 6) {
                            showWeakHint();
                        } else {
                            showStrongHint();
                        }

                    } else if (mediumPattern.matcher(s).matches()) {
                        // 中密码
                        /**
                         * 1.包含重复字符；
                         * 2.字母与数字组成；
                         * 3.包含大小写字母；
                         * 4.字符数为6-16位；
                         */
                        if (repeatPattern.matcher(s).find() && s.length() == 6) {
                            // The same downgrade applies at medium: "aaa123" is weak, while
                            // "aaa1234" is middle.
                            showWeakHint();
                        } else {
                            showMiddleHint();
                        }

                        // 弱密码
                    } else {
                        // Anything else, such as "abcdef" with no digit or the too-short "ab1",
                        // sets tooSimple to true.
                        showWeakHint();
                    }
                    // Any non-empty text gets the enabled look, weak ratings included.
                    nextButton.setBackgroundResource(R.drawable.bg_btn_yellow_long);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Editor actions are routed to onEditorAction, where Done submits.
        passwordEdit.setOnEditorActionListener(this);

    }

    /**
     * The colour span assumes the formatted strength_of_password text ends with the strength
     * label. If the text is 20 characters long and the label is 6, the span covers characters 14
     * to 20; a resource that puts the label elsewhere would colour the wrong characters.
     */
    private void showPasswordStrength(boolean tooSimple, String strength, int colorId, int iconId) {
        this.tooSimple = tooSimple;
        String password = getString(R.string.strength_of_password, strength);
        SpannableString spannableString = new SpannableString(password);
        int length = password.length();
        int start = length - strength.length();
        spannableString.setSpan(new ForegroundColorSpan(ResUtil.getColor(this, colorId)), start, length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleBar.setTips(spannableString);
        titleBar.setTipIconRes(iconId);
    }

    private void showStrongHint() {
        String strength = getString(R.string.strength_strong);
        showPasswordStrength(false, strength, R.color.strong_password,
                R.drawable.ic_locked);
    }

    private void showMiddleHint() {
        String strength = getString(R.string.strength_middle);
        showPasswordStrength(false, strength, R.color.middle_password,
                R.drawable.ic_locked);
    }

    /**
     * Of the three ratings, only the weak one sets tooSimple, which blocks register().
     */
    private void showWeakHint() {
        String strength = getString(R.string.strength_weak);
        showPasswordStrength(true, strength, R.color.weak_password, R.drawable.ic_unlock);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.register_pass_1) {
            // Records registration event 11 with no extra value.
            AccountBehavior.recordRegisterEvent(this, 11, null);
        } else if (id == R.id.iv_titleBarView_left) {
            back();
        } else if (id == R.id.register_next_btn) {
            register();
        } else {
            LogUtil.w("no click operation");
        }
    }
    private View.OnClickListener eyeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePasswordVisibility();
        }
    };
    private void togglePasswordVisibility() {
        if (passwordVisible) {
            // 密码显示时，切换为隐藏
            passwordEdit.getEdit().setTransformationMethod(
                    PasswordTransformationMethod.getInstance());
            // Both branches change the icon and the flag together, so the eye icon always shows
            // the current state.
            passwordItem.setRightImageDrawableRes(R.drawable.login_password_eye_close);
            passwordVisible = false;

            // 隐藏密码时，光标跟随文本一起移动
            passwordEdit.setSelection(passwordEdit.getText().toString().length());
        } else {
            //以纯文本显示
            passwordEdit.getEdit().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordItem.setRightImageDrawableRes(R.drawable.login_password_eye_open);
            passwordVisible = true;
            //显示密码时，光标跟随文本一起移动
            passwordEdit.setSelection(passwordEdit.getText().toString().length());
        }
    }

    private void back() {
        finish();
    }

    /**
     * These four getters read extras the calling screen must supply; a missing extra gives null,
     * which is passed as-is to loginWithCode.
     */
    private String getNumber() {
        return getIntent().getStringExtra("com.brirevan.watch.register.number");
    }

    private String getAreaCode() {
        return getIntent().getStringExtra("com.brirevan.watch.register.area.code");
    }

    private String getRandCode() {
        return getIntent().getStringExtra("register_rand_code");
    }

    private String getRandCodeId() {
        return getIntent().getStringExtra("register_rand_code_id");
    }

    /**
     * Trims the same way register() does, so the text sent matches the text that was validated, as
     * long as the field has not changed in between.
     */
    private String getPassword(){
        return passwordEdit.getText().toString().trim();
    }

    private void register() {
        String password = passwordEdit.getText().toString().trim();
        if (StringUtils.isEmptyOrNull(password)) {
            ToastUtil.toastNormal(R.string.please_input_password, Toast.LENGTH_SHORT);
            return;
        }

        // Length is checked on the trimmed text, so surrounding spaces do not count toward the 6
        // to 16 range.
        if(password.length() < 6 || password.length() > 16){
            ToastUtil.toastNormal(R.string.sso_modify_password_dialog_tip, Toast.LENGTH_SHORT);
            return;
        }

        // tooSimple reflects the last rating of the untrimmed field text.
        if (tooSimple) {
            ToastUtil.toastNormal(R.string.password_is_too_simple, Toast.LENGTH_SHORT);
            return;
        }
        // Checks the network only after local validation, so input errors are reported even when
        // offline.
        if (!NetworkUtil.isConnectToNet(getApplicationContext())) {
            ToastUtil.toastNormal(R.string.network_error, Toast.LENGTH_SHORT);
            return;
        }
        // Shown before the asynchronous call; each callback dismisses it first or nearly first.
        DialogUtil.showDialog(mLoadingDialog);
        MobileServiceImpl.getInstance(this).loginWithCode(getNumber(),
                getAreaCode(), getPassword(), getRandCode(), getRandCodeId(),
                new OnLoginListener() {
                    @Override
                    public void onSuccess(int loginType) {
                        // Dismisses the dialog and reports the sign-in, then opens the next screen
                        // before saving the area code and number. This activity does not call
                        // finish() here.
                        DialogUtil.dismissDialog(mLoadingDialog);
                        reportUserSignIn();
                        AccountBehavior.recordRegisterEvent(RegisterPasswordActivity.this, 12, null);
                        jumpToQuickWrite();
                        AreaCodeUtil.setLastLoginAreaCode(RegisterPasswordActivity.this, getAreaCode());
                        LoginPreference.saveLastLoginNumber(RegisterPasswordActivity.this, getNumber());
                        ToastUtil.toastNormal(R.string.register_succuss, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFailed(CodeWapper codeWapper) {
                        // Clears any partial login state before the dialog closes and the error
                        // toast appears.
                        MobileServiceImpl.getInstance(RegisterPasswordActivity.this).clearLoginState();
                        DialogUtil.dismissDialog(mLoadingDialog);
                        // Sends serverCode with event 13, while the toast choice below uses code.
                        AccountBehavior.recordRegisterEvent(RegisterPasswordActivity.this, 13, String.valueOf(codeWapper.serverCode));

                        // Codes 1210 and 1218 show the same message; the early return changes
                        // nothing because the chain is the last statement.
                        if (codeWapper.code == 1210) {
                            ToastUtil.toastNormal(R.string.sso_modify_password_failed_weakpassword, Toast.LENGTH_SHORT);
                            return;
                        }else if(codeWapper.code==1218){
                            ToastUtil.toastNormal(R.string.sso_modify_password_failed_weakpassword, Toast.LENGTH_SHORT);
                        }else if(codeWapper.code==1220) {
                            ToastUtil.toastNormal(getString(R.string.sso_randcode_expired), Toast.LENGTH_SHORT);
                        }else {
                            // Formats the numeric code into the sso_register_password_failed text.
                            ToastUtil.toastNormal(String.format(getString(R.string.sso_register_password_failed), codeWapper.code), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * 上报用户登录信息
     */
    private void reportUserSignIn() {
        // A raw BaseSubscriber is used, so onNext receives Object and casts it to MobileAccount.
        // The returned subscription is not kept.
        MobileServiceImpl.getInstance(this).getCurrentAccountAsync().subscribe(new BaseSubscriber() {

            @Override
            public void onNext(Object mobileAccount) {
                recordUserAttr((MobileAccount) mobileAccount);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.i("onError = " + e);
                super.onError(e);
            }

            public void recordUserAttr(MobileAccount mobileAccount) {
                // Skips reporting when the account or its mobile id is missing; the reported user
                // id comes from getAuthId, not from the mobile id.
                if (mobileAccount == null || mobileAccount.getMobileId() == null) {
                    LogUtil.e("mobileAccount is null");
                    return;
                }
                com.brirevan.bigdata.collector.encapsulation.entity.attr.UserAttr userAttr =
                        new com.brirevan.bigdata.collector.encapsulation.entity.attr.UserAttr();
                userAttr.setUserId(String.valueOf(mobileAccount.getAuthId()));
                userAttr.setPhoneNum(mobileAccount.getNumber());
                BehaviorUtil.userSingIn(RegisterPasswordActivity.this, userAttr);
            }
        });
    }

    private void jumpToQuickWrite(){
        Intent intent=new Intent(this,QuickWriteInformationActivity.class);
        // Starts QuickWriteInformationActivity with FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window, and unsubscribing
        // stops the pending timer from calling showSoftInput after destroy.
        DialogUtil.dismissDialog(mLoadingDialog);
        if(subscription!=null&&!subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }

    @Override
    protected void releaseDialogs() {
        // Dismisses the same shared loading dialog when BaseActivity calls this hook.
        DialogUtil.dismissDialog(mLoadingDialog);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Only IME_ACTION_DONE submits; IME_ACTION_NEXT and other actions are just logged.
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                LogUtil.d(TAG, "onEditorAction() EditorInfo.IME_ACTION_NEXT");
                break;
            case EditorInfo.IME_ACTION_DONE:
                LogUtil.d(TAG, "onEditorAction() EditorInfo.IME_ACTION_DONE");
                register();
                break;
            default:
                LogUtil.d(TAG, "onEditorAction() unrecognized actionId!");
                break;
        }

        // Returning true for every action consumes it, so the keyboard's default handling never
        // runs for this field.
        return true;
    }
}
