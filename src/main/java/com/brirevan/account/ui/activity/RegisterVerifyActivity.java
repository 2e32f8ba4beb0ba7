/*
 * Runs the registration step where the user enters an SMS verification code. onCreate reads the
 * number, area code and code id from the launching intent, starts a 60-second resend countdown
 * and, with READ_SMS granted, registers an SMS content observer that is handed the code field.
 * "Get code" asks MobileServiceImpl for a new code, and success stores the returned id in
 * randCodeId and restarts the countdown. "Next" or the keyboard's Done checks the input and the
 * network, verifies the code with the server, then forwards number, area code, typed code and code
 * id to RegisterPasswordActivity. onDestroy unregisters the observer and stops the countdown.
 */
package com.brirevan.account.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;

import com.brirevan.account.behavior.AccountBehavior;
import com.brirevan.account.R;
import com.brirevan.account.model.entities.view.SmsContent;
import com.brirevan.account.service.impl.MobileServiceImpl;
import com.brirevan.account.ui.widget.DonutProgress;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.http.ErrorCodeDescribe;
import com.brirevan.common.http.SafeReferenceSubscriber;
import com.brirevan.common.util.AreaCodeUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.StringUtils;
import com.brirevan.common.util.SystemLanguageUtil;
import com.brirevan.component.api.account.callback.OnCheckRandCodeListener;
import com.brirevan.component.api.account.callback.OnGetRandCodeListener;
import com.brirevan.component.api.h5.H5Api;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.http.business.BaseSubscriber;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.LoadingDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.LoadingDialog;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class RegisterVerifyActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener {
    private static final String TAG = "RegisterVerifyActivity";

    /**
     * Extra key under which goToPasswordPage forwards the trimmed code the user typed.
     */
    public static final String RAND_CODE_EXTRA = "register_rand_code";

    /**
     * Extra key under which goToPasswordPage forwards randCodeId.
     */
    public static final String RAND_CODE_ID_EXTRA = "register_rand_code_id";

    EditText codeEditText;

    TextView getCodeButton;

    TextView nextButton;

    DonutProgress donutProgress;

    private String areaCode;

    private String number;

    /**
     * Id of the issued code: first read from the intent, replaced on each successful fetch, then
     * sent with checkRandCode and forwarded to the password screen.
     */
    private String randCodeId;

    /**
     * Holds the running countdown; startCountdown cancels any previous one before replacing it, so
     * only one timer updates the views.
     */
    private Subscription subscription;

    LoadingDialog mLoadingDialog;

    /**
     * Stays null when READ_SMS is not granted, which is why onDestroy checks it before
     * unregistering.
     */
    SmsContent smsObserver;

    /**
     * Result handler for fetchRandCode; both outcomes dismiss the loading dialog that
     * requestRandCode showed.
     */
    OnGetRandCodeListener getRandCodeListener = new OnGetRandCodeListener() {
        @Override
        public void onSuccess(String uuid) {
            DialogUtil.dismissDialog(mLoadingDialog);

            randCodeId = uuid;
            // Restarting the countdown hides the get-code button again for a fresh 60 seconds.
            startCountdown();
            showKeyboard(codeEditText);
        }

        @Override
        public void onFail(CodeWapper codeWapper) {
            DialogUtil.dismissDialog(mLoadingDialog);

            // Code 1204 gets its own limit message; any other code is appended to the generic
            // failure text, e.g. the fail text followed by 1500.
            if (codeWapper.code == 1204) {
                ToastUtil.toastNormal(getString(R.string.sso_randcode_count_limit), Toast.LENGTH_SHORT);
            } else {
                ToastUtil.toastNormal(getString(R.string.get_rand_code_fail) + codeWapper.code, Toast.LENGTH_SHORT);
            }

            // Only the label is reset; a countdown already running is left as it is.
            getCodeButton.setText(R.string.get_verify_code);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_verify);

        // Views must be bound first, because initData's countdown and SMS observer use
        // donutProgress, getCodeButton and codeEditText.
        initView();

        initData();

        bindListeners();
    }

    private void initView() {
        codeEditText = (EditText) findViewById(R.id.register_verify_code_et);
        getCodeButton = (TextView) findViewById(R.id.register_get_verify_code_btn);
        nextButton = (TextView) findViewById(R.id.register_verify_next);
        donutProgress = (DonutProgress) findViewById(R.id.register_get_verify_donut_progress);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.iv_titleBarView_left).setOnClickListener(this);
        nextButton.setOnClickListener(this);
        findViewById(R.id.tv_register_verify_not_received).setOnClickListener(this);
        codeEditText.setOnClickListener(this);

    }

    private void bindListeners() {
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the background changes; the button stays clickable, so verifyAndSubmit
                // checks for an empty code again.
                if (s.length() == 0) {
                    nextButton.setBackgroundResource(R.drawable.bg_btn_yellow_long_disable);
                } else {
                    nextButton.setBackgroundResource(R.drawable.bg_btn_yellow_long);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeEditText.setOnEditorActionListener(this);
    }

    private void initData() {
        Intent i = getIntent();
        // With no intent the number is empty and randCodeId stays null.
        if (i == null) {
            areaCode = AreaCodeUtil.getDefaultAreaCode();

            number = "";

        } else {
            areaCode = i.getStringExtra("com.brirevan.watch.register.area.code");

            // A missing or empty area code extra falls back to the default one.
            if (TextUtils.isEmpty(areaCode)) {
                areaCode = AreaCodeUtil.getDefaultAreaCode();
            }
            number = i.getStringExtra("com.brirevan.watch.register.number");
            randCodeId = i.getStringExtra("com.brirevan.watch.register.rand.code.id");
        }

        // One dialog is created here and reused by both the fetch and the check requests.
        mLoadingDialog = DialogUtil
                .makeLoadingDialog(this, new LoadingDialogBean(getResources().getString(R.string.getting)), false);
        // The countdown starts as soon as the screen opens, so the get-code button is hidden for
        // the first 60 seconds.
        startCountdown();

        registerSmsObserver();
    }

    // Watches the SMS inbox only when READ_SMS has been granted
    private void registerSmsObserver() {
        LogUtil.d(TAG, " registerContentObserver() 注册短信监听");
        if (PermissionChecker.checkCallingOrSelfPermission(this, Manifest.permission.READ_SMS) == PermissionChecker.PERMISSION_GRANTED) {
            LogUtil.d(TAG, " registerContentObserver() 注册短信监听 获得了短信权限");
            smsObserver = new SmsContent(this, new Handler(), codeEditText);
            getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.register_verify_code_et) {
            // A tap on the code field only records event 8 with the number.
            AccountBehavior.recordRegisterEvent(RegisterVerifyActivity.this, 8, number);

        } else if (id == R.id.iv_titleBarView_left) {
            back();

        } else if (id == R.id.register_get_verify_code_btn) {
            requestRandCode();

            AccountBehavior.recordLoginEvent(RegisterVerifyActivity.this, 2);

        } else if (id == R.id.register_verify_next) {

            verifyAndSubmit();

            AccountBehavior.recordLoginEvent(RegisterVerifyActivity.this, 1);

        } else if (id == R.id.tv_register_verify_not_received) {
            AccountBehavior.recordRegisterEvent(RegisterVerifyActivity.this, 10, null);
            String nolocalUrl = "https://static.example/watch/feedback_v4/indentifyCode.html";
            String gryUrl = "https://static.example/watch/grey/feedback_v4/indentifyCode.html";
            // Opens the "code not received" help page in a web screen; H5Api.getH5Url picks
            // between the two addresses given.
            H5Api.startCommonH5Activity(this, H5Api.getH5Url(getApplicationContext(),72,nolocalUrl,gryUrl));
        } else {
            LogUtil.w("no click operation");
        }
    }

    private void back() {
        finish();
    }

    private void requestRandCode() {
        // The dialog is dismissed in getRandCodeListener, in both onSuccess and onFail.
        DialogUtil.showDialog(mLoadingDialog);
        String lan = SystemLanguageUtil.getLocalLanguageAndCountry(this);
        MobileServiceImpl.getInstance(this)
                .fetchRandCode(number, areaCode, lan, 0, getRandCodeListener);
    }

    private void showKeyboard(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Focus is requested at once, but showSoftInput runs 500 ms later on the main thread.
        Observable.timer(500, TimeUnit.MILLISECONDS)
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

    private void verifyAndSubmit() {
        // Checks run in this order: empty input, then connectivity, and only then the server
        // request that shows the dialog.
        if (StringUtils.isEmptyOrNull(getInputCode())) {
            ToastUtil.toastNormal(R.string.please_input_rand_code, Toast.LENGTH_SHORT);
            return;
        }

        if (!NetworkUtil.isConnectToNet(getApplicationContext())) {
            ToastUtil.toastNormal(R.string.network_error, Toast.LENGTH_SHORT);
            return;
        }

        checkRandCode();
    }

    private String getInputCode() {
        // Trimmed, so the value that is checked, sent to the server and forwarded is the same.
        return codeEditText.getText().toString().trim();
    }

    private void checkRandCode() {
        DialogUtil.showDialog(mLoadingDialog);
        MobileServiceImpl.getInstance(this)
                .checkRandCode(getInputCode(), randCodeId, new OnCheckRandCodeListener() {
                    @Override
                    public void onSuccess(boolean isSuccess) {
                        DialogUtil.dismissDialog(mLoadingDialog);
                        goToPasswordPage();

                    }

                    @Override
                    public void onFail(CodeWapper codeWapper) {
                        DialogUtil.dismissDialog(mLoadingDialog);

                        // 1220 gets an expired message and 1203 a wrong-code message;
                        // ErrorCodeDescribe supplies the text for every other code.
                        if (codeWapper.code == 1220) {
                            ToastUtil.toastNormal(getString(R.string.sso_randcode_expired), Toast.LENGTH_SHORT);

                        } else if (codeWapper.code == 1203) {
                            ToastUtil.toastNormal(getString(R.string.rand_code_error), Toast.LENGTH_SHORT);

                        } else {
                            ToastUtil.toastNormal(ErrorCodeDescribe.getDescribe(RegisterVerifyActivity.this, codeWapper),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Event 9 is recorded, and this activity is not finished, so going back returns to the code
     * entry.
     */
    private void goToPasswordPage() {
        AccountBehavior.recordRegisterEvent(RegisterVerifyActivity.this, 9, null);
        Intent it = new Intent(RegisterVerifyActivity.this, RegisterPasswordActivity.class);

        it.putExtra("com.brirevan.watch.register.number", number);
        it.putExtra("com.brirevan.watch.register.area.code", areaCode);
        it.putExtra(RAND_CODE_EXTRA, getInputCode());
        it.putExtra(RAND_CODE_ID_EXTRA, randCodeId);

        startActivity(it);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog belongs to this activity's window, so it is dismissed as the activity goes
        // away.
        DialogUtil.dismissDialog(mLoadingDialog);
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void releaseDialogs() {
        DialogUtil.dismissDialog(mLoadingDialog);
    }

    // 60-second resend countdown shown in the donut progress
    private void startCountdown() {
        // Cancels an earlier countdown so that repeated fetches never leave two timers driving the
        // same views.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        // interval(0, 1s) emits 0 at once and then every second; take(60) stops after the values 0
        // to 59 and then completes.
        subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(60)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SafeReferenceSubscriber<RegisterVerifyActivity, Long>(this) {
                    @Override
                    public void doOnNext(WeakReference<RegisterVerifyActivity> ref, Long aLong) {
                        updateCountdown(ref, aLong);
                    }

                    @Override
                    public void doOnCompleted(WeakReference<RegisterVerifyActivity> ref) {
                        RegisterVerifyActivity activity = ref.get();
                        if (activity != null) {
                            // When the countdown ends, the progress ring is swapped back for an
                            // enabled get-code button.
                            activity.donutProgress.setVisibility(View.GONE);
                            activity.getCodeButton.setVisibility(View.VISIBLE);
                            activity.getCodeButton.setEnabled(true);
                            activity.getCodeButton.setText(getString(R.string.get_verify_code));
                        }
                    }

                    public void updateCountdown(WeakReference<RegisterVerifyActivity> ref, Long aLong) {
                        RegisterVerifyActivity activity = ref.get();
                        if (aLong == null || activity == null) {
                            return;
                        }

                        // Shifts the ticks to 1..60. If the progress max is 60, the first tick
                        // shows progress 1 with text 59 and the last shows progress 60 with text
                        // 0.
                        aLong = aLong + 1L;
                        activity.getCodeButton.setVisibility(View.GONE);
                        activity.donutProgress.setVisibility(View.VISIBLE);

                        long diff = activity.donutProgress.getMax() - aLong;
                        activity.donutProgress.setProgress(aLong);
                        String diffStr = String.valueOf(diff);
                        activity.donutProgress.setText(diffStr);
                    }
                });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Done submits; Next and other actions are just logged, and returning true marks
        // every action as handled.
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                LogUtil.d(TAG, "onEditorAction() EditorInfo.IME_ACTION_NEXT");
                break;
            case EditorInfo.IME_ACTION_DONE:
                LogUtil.d(TAG, "onEditorAction() EditorInfo.IME_ACTION_DONE");
                verifyAndSubmit();
                break;
            default:
                LogUtil.d(TAG, "onEditorAction() unrecognized actionId!");

        }
        return true;
    }
}
