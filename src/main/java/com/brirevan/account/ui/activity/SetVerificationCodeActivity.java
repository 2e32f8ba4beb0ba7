/*
 * Shows a screen where the user types an SMS verification code in a phone-number change,
 * family-number or account-cancellation flow. Intent extras are read once in initData into phone
 * numbers, area codes and flags. Those flags pick which number the subtitle shows, which request
 * resends a code and which screen opens after a successful check. Submitting, by the commit button
 * or the keyboard's done action, sends the typed code with randCodeKey through RequestBiz. On
 * result code 1000 it starts SetNewPhoneNumberActivity, SetNewPasswordActivity or
 * CancellationConfirmActivity and forwards the returned data. A 60-tick RxJava countdown drives
 * the donut progress and hides the resend button until it ends, and each successful resend
 * restarts it.
 */
package com.brirevan.account.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;

import com.evmerel.secureunisignon.common.http.biz.RequestBiz;
import com.evmerel.secureunisignon.common.callback.ResponseCallback;
import com.evmerel.secureunisignon.common.response.CheckRandCodeCancelResponse;
import com.evmerel.secureunisignon.common.response.CheckRandCodePhoneResponse;
import com.evmerel.secureunisignon.common.response.GetRandCodeResponse;
import com.evmerel.secureunisignon.common.response.ResponseResult;
import com.brirevan.account.R;
import com.brirevan.account.model.entities.net.VerifyAppNumber;
import com.brirevan.account.model.entities.net.VerifyAppNumberResult;
import com.brirevan.account.model.entities.view.SmsContent;
import com.brirevan.account.service.impl.AppNumberVerifyService;
import com.brirevan.account.behavior.ChangePhoneBehavior;
import com.brirevan.account.ui.widget.DonutProgress;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.http.ErrorCode;
import com.brirevan.common.http.ErrorCodeDescribe;
import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.http.SafeReferenceSubscriber;
import com.brirevan.common.util.AreaCodeUtil;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.common.widget.titlebarview.LargeTitleBarView;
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

public class SetVerificationCodeActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener {

    private static final String TAG = "SetVerificationCodeActivity";

    /**
     * Computed once when the class loads and shared by every instance; it is the fallback for a
     * missing new area code in verifyPhoneRandCode.
     */
    private static final String defaultAreaCode = AreaCodeUtil.getDefaultAreaCode();

    /**
     * Created in initData and used for every code request and check; the numeric arguments passed
     * to it are kept as the calls give them.
     */
    private RequestBiz verifyApi;

    private String newCountryAreaCode;
    private String oldCountryAreaName;
    /**
     * The default here is replaced by whatever initData reads from the intent, so it only survives
     * if initData is not run.
     */
    private String oldCountryAreaCode = defaultAreaCode;
    private String oldPhoneNumber;
    private String newPhoneNumber;
    /**
     * Result data from a code check, handed on to the next screen; a later check overwrites it
     * only when the server returns non-null data.
     */
    private String checkRandCodeData;
    /**
     * Key read from the "randCodeId" extra and sent with every code check, pairing the typed code
     * with the code the server issued.
     */
    private String randCodeKey;
    /**
     * These four flags come from intent extras and select the flow: which number is shown and
     * resent to, which check runs, and where success leads.
     */
    private boolean fromFamilyPhone = false;
    private boolean fromNewPhone = false;
    private boolean fromPhoneRandCode = false;
    private boolean fromCancelAccount = false;

    /**
     * Holds the running countdown so startCountdown can cancel a previous one and onDestroy can
     * stop it.
     */
    private Subscription subscription;

    /**
     * One loading dialog shared by all requests; each request shows it before calling the server
     * and dismisses it first thing in its callback.
     */
    private LoadingDialog mLoadingDialog;

    private DonutProgress donutProgress;

    private ImageView clearButton;

    private EditText codeInput;

    private TextView getCodeView;

    /**
     * Stays null when READ_SMS is not granted, which is why onDestroy checks it before
     * unregistering.
     */
    private SmsContent smsObserver;

    private TextView receiveFailText;

    private TextView commitButton;

    private LargeTitleBarView titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_verfication_code);
        // Order matters: initData fills the flags and numbers that initView reads, and
        // setupListeners needs the views that initView looks up.
        initData();
        initView();
        setupListeners();
        registerSmsObserver();
        // initView already called showSoftKeyboard and startCountdown; this second startCountdown
        // cancels the first subscription, so only one countdown runs.
        showSoftKeyboard();
        startCountdown();
        // Clearing the text again now that the watcher exists fires onTextChanged with an empty
        // value, so the commit button starts in its disabled look and the clear button hidden.
        codeInput.setText("");
    }

    private void initData() {
        LogUtil.d(TAG, "initData");
        Intent intent = getIntent();
        newPhoneNumber = intent.getStringExtra("NewPhoneNumber");
        // getStringExtra returns null for an absent extra, so every string field here may be null
        // if the caller left it out.
        oldCountryAreaCode = intent.getStringExtra("OldCountryAreaCode");
        oldCountryAreaName = intent.getStringExtra("OldCountryAreaName");
        randCodeKey = intent.getStringExtra("randCodeId");

        LogUtil.d(TAG, "strNewPhoneNumber:" + newPhoneNumber + ",randCodeKey:" + randCodeKey);
        LogUtil.d(TAG, "oldCountryAreaCode:" + oldCountryAreaCode
                + ",oldCountryAreaName:" + oldCountryAreaName);

        newCountryAreaCode = intent.getStringExtra("NewCountryAreaCode");
        LogUtil.d(TAG, "initData newCountryAreaCode:" + newCountryAreaCode);
        oldPhoneNumber = intent.getStringExtra("OldPhoneNumber");
        LogUtil.d(TAG, "initData strOldPhoneNumber:" + oldPhoneNumber);
        fromFamilyPhone = intent.getBooleanExtra("FromFamilyPhone", false);
        fromNewPhone = intent.getBooleanExtra("FromNewPhonePhone", false);
        fromPhoneRandCode = intent.getBooleanExtra("FromPhoneRandCode", false);
        // The cancel flag also changes the commit button text in initView and routes submission to
        // verifyCodeOfCancel.
        fromCancelAccount = intent.getBooleanExtra("from_CancellationMainActivity",
                false);
        LogUtil.d(TAG, "initData isFromFamilyPhoneView:" + fromFamilyPhone
                + ",isFromNewPhoneView:" + fromNewPhone
                + ",isFromPhoneRandCode:" + fromPhoneRandCode
                + "isFromCancelAccount" + fromCancelAccount);
        checkRandCodeData = intent.getStringExtra("CheckRandCode_ResultData");
        LogUtil.d(TAG, "has checkCode:" + !TextUtils.isEmpty(checkRandCodeData));
        verifyApi = new RequestBiz(this);
        // The dialog is built once with an empty message and reused; it is not shown until a
        // request starts.
        mLoadingDialog = DialogUtil.makeLoadingDialog(this, new LoadingDialogBean(""), false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored intent; the fields filled by initData keep their values from
        // creation because nothing here reads the new extras.
        setIntent(intent);
        LogUtil.d(TAG, "onNewIntent");
    }

    private void initView() {
        titleBar = (LargeTitleBarView) findViewById(R.id.titleBar_code_top);
        commitButton = (TextView) findViewById(R.id.tv_commit_code);
        // The cancellation flow reuses this screen, so only the button label changes here; the
        // submit path switches in onClick and onEditorAction.
        if (fromCancelAccount) {
            commitButton.setText(R.string.cancel_account_verify);
        }

        receiveFailText = (TextView) findViewById(R.id.tv_receive_code_fail);
        getCodeView = (TextView) findViewById(R.id.tv_verify_code_btn);
        codeInput = (EditText) findViewById(R.id.et_verification_code);

        donutProgress = (DonutProgress) findViewById(R.id.verify_donut_progress);
        donutProgress.setVisibility(View.VISIBLE);

        clearButton = (ImageView) findViewById(R.id.iv_verification_code_clear);
        clearButton.setOnClickListener(this);

        // Looks up the commit and receive-fail views a second time to attach this activity as
        // their click listener; these are the same views stored above.
        findViewById(R.id.tv_commit_code).setOnClickListener(this);
        findViewById(R.id.tv_receive_code_fail).setOnClickListener(this);
        findViewById(R.id.iv_titleBarView_left).setOnClickListener(this);
        findViewById(R.id.tv_verify_code_btn).setOnClickListener(this);

        showSubtitle();

        // The family flow gets its own wording for the "did not receive a code" link; all other
        // flows share one text.
        if (fromFamilyPhone) {
            receiveFailText.setText(getResources().
                    getString(R.string.verification_code_receive_family_fail));
        } else {
            receiveFailText.setText(getResources().
                    getString(R.string.verification_code_receive_fail));
        }

        showSoftKeyboard();

        startCountdown();
        codeInput.setText("");
    }

    private void showSubtitle() {
        String phoneNumber;

        // The new number is shown when the code was sent to it, in the new-phone and family flows;
        // otherwise the old number is shown.
        if (fromNewPhone || fromFamilyPhone) {
            phoneNumber = newPhoneNumber;
        } else {
            phoneNumber = oldPhoneNumber;
        }

        String text = getResources().getString(R.string.input_code_hint, phoneNumber);

        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        // Colors only the first occurrence of the number inside the formatted hint. For example,
        // text "Sent to 12345" with number "12345" spans from index 8 to 13. If the number were
        // not found, indexOf would give -1 and setSpan would reject that range.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_text_black)),
                text.indexOf(phoneNumber),
                text.indexOf(phoneNumber) + phoneNumber.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        titleBar.setSubtitle(builder);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown undoes what onCreate started: the SMS observer, the loading dialog and the
        // countdown subscription.
        super.onDestroy();

    /* 注销短信监听 */
        if (null != smsObserver) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        DialogUtil.dismissDialog(mLoadingDialog);

        if (null != subscription && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void releaseDialogs() {
        // Override of a base-activity hook; it dismisses the same shared loading dialog that
        // onDestroy also dismisses.
        DialogUtil.dismissDialog(mLoadingDialog);
    }

    /**
     * 唤醒键盘
     */
    private void showSoftKeyboard() {
        final InputMethodManager inputManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Waits half a second, then asks for the keyboard on the main thread, where the view calls
        // must run. The subscription is not stored, so it is not cancelled on destroy.
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        if (inputManager != null) {
                            inputManager.showSoftInput(codeInput, 0);
                        }
                    }
                });
    }

    private void setupListeners() {
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field gives the commit button its disabled-looking background and hides
                // the clear button; any text restores both. Only the look changes, so an empty
                // submit is still caught in the verify methods.
                if (s.length() == 0) {
                    commitButton.setBackgroundResource(R.drawable.bg_btn_yellow_long_disable);
                    clearButton.setVisibility(View.GONE);
                } else {
                    commitButton.setBackgroundResource(R.drawable.bg_btn_yellow_long);
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasfocus) {
                // On gaining focus the clear button follows the trimmed text, so a field holding
                // only spaces keeps it hidden; on losing focus it is always hidden.
                if (hasfocus) {
                    updateClearButton(getInputCode(), clearButton);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void updateClearButton(String input, ImageView clear) {
        if (input.length() > 0) {
            clear.setVisibility(View.VISIBLE);
        } else {
            clear.setVisibility(View.GONE);
        }
    }

    private void registerSmsObserver() {
        LogUtil.d(TAG, " registerContentObserver() 注册短信监听");

        // The observer is registered only when READ_SMS is granted; without it the user types the
        // code by hand and smsObserver stays null.
        if (PermissionChecker.checkCallingOrSelfPermission(this, Manifest.permission.READ_SMS)
                == PackageManager.PERMISSION_GRANTED) {
            LogUtil.d(TAG, " registerContentObserver() 注册短信监听 获得了短信权限");
            // SmsContent is given a main-looper handler and the code field; the observer watches
            // the whole SMS provider tree, including descendant URIs, because the second argument
            // is true.
            smsObserver = new SmsContent(this, new Handler(), codeInput);
            getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true,
                    smsObserver);
        }
    }

    private String getInputCode() {
        // Trimmed, so surrounding spaces are neither sent to the server nor counted as input.
        return codeInput.getText().toString().trim();
    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();

        if (viewId == R.id.iv_titleBarView_left) {
            finish();
        } else if (viewId == R.id.tv_commit_code) {
            // The commit button runs the same routing as the keyboard's done action in
            // onEditorAction; keep the two in step.
            if (fromCancelAccount) {
                verifyCodeOfCancel();
            } else {
                verifyPhoneRandCode();
            }
        } else if (viewId == R.id.tv_receive_code_fail) {
            // Records an event with the numeric id 16 and then opens the in-app web page chosen by
            // H5Api from id 72 and the two URLs.
            ChangePhoneBehavior.reportPhoneEvent(this, 16, "");
            H5Api.startCommonH5Activity(this, H5Api.getH5Url(getApplicationContext(),
                    72,
                    "https://static.feedback.example/feedback_v4/indentifyCode.html",
                    "https://static.feedback.example/grey/feedback_v4/indentifyCode.html"));
        } else if (viewId == R.id.tv_verify_code_btn) {
            // The old input is cleared before a new code is requested so the next check sends only
            // the new code.
            codeInput.setText("");

            // The family flow resends through the family-number verification service instead of
            // the plain code request.
            if (fromFamilyPhone) {
                verifyFamilyNumber();
            } else {
                requestRandCode();
            }

        } else if (viewId == R.id.iv_verification_code_clear) {
            codeInput.setText("");
        } else {
            LogUtil.i(TAG, "Unknown click id...");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen but still returns super's result, so the base handling also
        // sees the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.i(TAG, "onKeyDown KEYCODE_BACK");
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    private void verifyPhoneRandCode() {
        // Rejects an empty or blank code locally with a toast, without showing the dialog or
        // calling the server.
        if (TextUtils.isEmpty(getInputCode())) {
            ToastUtil.toastNormal(R.string.please_input_rand_code, Toast.LENGTH_SHORT);
            return;
        }

        // A missing new area code falls back to the default; the value is only used in the extras
        // for SetNewPasswordActivity.
        if (newCountryAreaCode == null) {
            newCountryAreaCode = defaultAreaCode;
        }

        DialogUtil.showDialog(mLoadingDialog);

        verifyApi.checkRandCodePhone(new ResponseCallback<CheckRandCodePhoneResponse>() {
            @Override
            public void onResponse(ResponseResult responseResult) {
                DialogUtil.dismissDialog(mLoadingDialog);

                // isSuccess false means no usable response, shown as the generic failure; a true
                // value still needs the converted code to be 1000.
                if (responseResult.isSuccess()) {
                    CheckRandCodePhoneResponse checkRandResponse =
                            (CheckRandCodePhoneResponse) responseResult;
                    CodeWapper codeWapper = ErrorCode.SSOConvert.toCode(checkRandResponse.code);

                    LogUtil.d(TAG, "responseResult:" + checkRandResponse.toString());

                    // Null data keeps the value from the intent or an earlier check rather than
                    // wiping it before it is forwarded.
                    if (null != checkRandResponse.getData()) {
                        checkRandCodeData = checkRandResponse.getData();
                    }

                    LogUtil.d(TAG, "has checkCode:" + !TextUtils.isEmpty(checkRandCodeData));

                    if (codeWapper.code == 1000) {
                        LogUtil.d(TAG, "isFromFamilyPhoneView:" + fromFamilyPhone);
                        LogUtil.d(TAG, "isFromPhoneRandCode:" + fromPhoneRandCode);

                        // The family and phone-code flows go on to enter a new number; the
                        // remaining flows carry both numbers and area codes to
                        // SetNewPasswordActivity.
                        if (fromFamilyPhone || fromPhoneRandCode) {
                            Intent intent = new Intent(SetVerificationCodeActivity.this,
                                    SetNewPhoneNumberActivity.class);
                            intent.putExtra("OldCountryAreaCode",
                                    oldCountryAreaCode);
                            intent.putExtra("OldCountryAreaName",
                                    oldCountryAreaName);
                            intent.putExtra("OldPhoneNumber",
                                    oldPhoneNumber);
                            intent.putExtra("CheckRandCode_ResultData",
                                    checkRandCodeData);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(SetVerificationCodeActivity.this,
                                    SetNewPasswordActivity.class);
                            intent.putExtra("NewPhoneNumber", newPhoneNumber);
                            intent.putExtra("OldPhoneNumber", oldPhoneNumber);
                            intent.putExtra("OldCountryAreaCode",
                                    oldCountryAreaCode);
                            intent.putExtra("NewCountryAreaCode", newCountryAreaCode);
                            intent.putExtra("CheckRandCode_ResultData", checkRandCodeData);
                            startActivity(intent);
                        }

                    } else {
                        showVerifyCodeError(codeWapper);
                    }
                } else {
                    showVerifyCodeError(null);
                }
            }
        }, randCodeKey, getInputCode(), 3000,
                3000, 11);
    }

    /**
     * Same local check, dialog handling and error toasts as verifyPhoneRandCode, but it calls the
     * cancellation check and continues to the cancel confirmation screen.
     */
    private void verifyCodeOfCancel() {
        LogUtil.i(TAG, "in verifyCodeOfCancel");
        if (TextUtils.isEmpty(getInputCode())) {
            ToastUtil.toastNormal(R.string.please_input_rand_code, Toast.LENGTH_SHORT);
            return;
        }

        DialogUtil.showDialog(mLoadingDialog);

        verifyApi.checkRandCodeCancel(new ResponseCallback<CheckRandCodeCancelResponse>() {
            @Override
            public void onResponse(ResponseResult responseResult) {

                DialogUtil.dismissDialog(mLoadingDialog);

                if (responseResult.isSuccess()) {

                    CheckRandCodeCancelResponse checkRandResponse =
                            (CheckRandCodeCancelResponse) responseResult;
                    CodeWapper codeWapper = ErrorCode.SSOConvert.toCode(checkRandResponse.code);

                    LogUtil.d(TAG, "responseResult:" + checkRandResponse.toString());

                    if (codeWapper.code == 1000) {
                        LogUtil.i(TAG, "通过手机短信验证码验证成功!");
                        Intent intent = new Intent(SetVerificationCodeActivity.this,
                                CancellationConfirmActivity.class);
                        // Forwards the response data directly, not checkRandCodeData, together
                        // with the old area code, the old number and the fixed flag 1.
                        intent.putExtra("intent_to_confirm_cancel_checkcode",
                                checkRandResponse.data);
                        intent.putExtra("intent_to_confirm_cancel_areacode",
                                oldCountryAreaCode);
                        intent.putExtra("intent_to_CancellationConfirmActivity",
                                oldPhoneNumber);
                        intent.putExtra("intent_verify_and_skip_CancelConfirm", 1);
                        startActivity(intent);
                    } else {
                        showVerifyCodeError(codeWapper);
                    }
                } else {
                    showVerifyCodeError(null);
                }
            }
        }, randCodeKey, getInputCode(), 3000,
                3000, 11);
    }

    /**
     * A null argument means the transport-level failure path. Result code 1220 gets a fail-style
     * toast with sso_randcode_expired, 1203 gets rand_code_error, and any other code gets the text
     * ErrorCodeDescribe looks up for it.
     */
    private void showVerifyCodeError(CodeWapper codeWapper) {
        if (codeWapper == null) {
            ToastUtil.toastNormal(getString(R.string.sso_randcode_verfication_fail),
                    Toast.LENGTH_SHORT);
        } else if (codeWapper.code == 1220) {
            ToastUtil.toastFail(getString(R.string.sso_randcode_expired), Toast.LENGTH_SHORT);
        } else if (codeWapper.code == 1203) {
            ToastUtil.toastNormal(getString(R.string.rand_code_error), Toast.LENGTH_SHORT);
        } else {
            ToastUtil.toastNormal(ErrorCodeDescribe.getDescribe(this, codeWapper),
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * 请求验证码
     */
    private void requestRandCode() {
        int codeType;
        String phoneNumber;
        String countryAreaCode;

        // The code type sent to the server is 1 in the new-phone flow and 4 in every other flow
        // that reaches here.
        if (fromNewPhone) {
            codeType = 1;
        } else {
            codeType = 4;
        }

        LogUtil.d(TAG, "isFromPhoneRandCode:" + fromPhoneRandCode);

        // The phone-code flow resends to the old number and area code; others use the new ones,
        // and newCountryAreaCode may still be null here if it was never passed in.
        if (fromPhoneRandCode) {
            LogUtil.d(TAG, "strOldPhoneNumber:" + oldPhoneNumber + " oldCountryAreaCode:"
                    + oldCountryAreaCode);
            phoneNumber = oldPhoneNumber;
            countryAreaCode = oldCountryAreaCode;
        } else {
            LogUtil.d(TAG, "strNewPhoneNumber:" + newPhoneNumber
                    + " newCountryAreaCode:" + newCountryAreaCode);
            phoneNumber = newPhoneNumber;
            countryAreaCode = newCountryAreaCode;
        }

        LogUtil.d(TAG, "codeType:" + codeType + ",phoneNumber:" + phoneNumber
                + " countryAreaCode:" + countryAreaCode);

        DialogUtil.showDialog(mLoadingDialog);

        // Locale.toString gives forms such as "en_US", which is sent as the language of the code
        // request.
        String language = getResources().getConfiguration().locale.toString();
        verifyApi.getRandCode(
                new ResponseCallback<GetRandCodeResponse>() {
                    @Override
                    public void onResponse(ResponseResult responseResult) {

                        DialogUtil.dismissDialog(mLoadingDialog);

                        if (responseResult.isSuccess()) {
                            GetRandCodeResponse getRandResponse =
                                    (GetRandCodeResponse) responseResult;
                            CodeWapper codeWapper = ErrorCode.SSOConvert.toCode(getRandResponse.code);

                            LogUtil.d(TAG, getRandResponse.toString());

                            // Only code 1000 restarts the countdown and raises the keyboard; the
                            // resend button stays visible after any failure because the ended
                            // countdown left it shown.
                            if (codeWapper.code == 1000) {
                                showSoftKeyboard();
                                startCountdown();
                            } else {
                                showGetCodeError(codeWapper);
                            }
                        } else {
                            showGetCodeError(null);
                            // After a transport failure the resend button text is reset to its
                            // get-code label.
                            getCodeView.setText(R.string.get_verify_code);
                        }
                    }
                },
                phoneNumber, countryAreaCode, language, codeType,
                3000, 3000, 11);
    }

    private void verifyFamilyNumber() {
        // The account and the family member both take the old area code; the old number is the
        // account number and the new number is the family member's.
        VerifyAppNumber vanBean = new VerifyAppNumber();
        vanBean.setAreaCode(oldCountryAreaCode);
        vanBean.setNumber(oldPhoneNumber);
        vanBean.setFamilyMemberAreaCode(oldCountryAreaCode);
        vanBean.setFamilyMemberNumber(newPhoneNumber);

        // The request is tied to this screen's "on_destroy" event under TAG through RxLifeManager,
        // and its results are handled on the main thread.
        AppNumberVerifyService.getService(getApplicationContext()).verifyFamilyNumber(vanBean)
                .compose(RxLifeManager.getInstance()
                        .bindLifeEvent(TAG, "on_destroy"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object data) {
                        handleVerifyResult((VerifyAppNumberResult) data);
                    }

                    public void handleVerifyResult(VerifyAppNumberResult result) {
                        // Passes the result to the base subscriber's onNext before its own
                        // handling; a result code of 1 restarts the countdown, and any other code
                        // does nothing further here.
                        super.onNext(result);
                        LogUtil.d("verifyFamilyNumber data："
                                + result);
                        if (result != null && result.getCode() == 1) {
                            showSoftKeyboard();
                            startCountdown();
                        }
                    }

                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                        super.onHttpError(e, codeWapper);
                        LogUtil.e("verifyFamilyNumber fail:"
                                + codeWapper);
                        ToastUtil.toastNormal(SetVerificationCodeActivity.this.getString(R.string
                                        .code_sso_rand_code_fail),
                                Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Maps failures of a code request to toasts. Null is the transport-level failure; 1204, 1205
     * and 1208 each have their own message. 1217, 1202, 1006 and 1001 append the number to a
     * shared message, so 1202 shows that message followed by "1202". Anything else uses
     * ErrorCodeDescribe.
     */
    private void showGetCodeError(CodeWapper codeWapper) {
        if (codeWapper == null) {
            ToastUtil.toastNormal(getString(R.string.code_sso_rand_code_fail),
                    Toast.LENGTH_SHORT);
        } else if (codeWapper.code == 1204) {
            ToastUtil.toastNormal(getString(R.string.sso_randcode_count_limit),
                    Toast.LENGTH_SHORT);
        } else if (codeWapper.code == 1205) {
            ToastUtil.toastNormal(getString(R.string.code_sso_name_is_empty),
                    Toast.LENGTH_SHORT);
        } else if (codeWapper.code == 1208) {
            ToastUtil.toastNormal(getString(R.string.code_sso_name_invalid),
                    Toast.LENGTH_SHORT);
        } else if (codeWapper.code == 1217
                || codeWapper.code == 1202
                || codeWapper.code == 1006
                || codeWapper.code == 1001) {
            ToastUtil.toastNormal(getString(R.string.code_sso_rand_code_server_fail)
                    + codeWapper.code, Toast.LENGTH_SHORT);
        } else {
            ToastUtil.toastNormal(ErrorCodeDescribe.getDescribe(this, codeWapper),
                    Toast.LENGTH_SHORT);
        }
    }

    private void startCountdown() {

        // Cancelling first keeps a single countdown when this is called again, as in onCreate or
        // after a resend.
        if (null != subscription && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        /* 在主线程中访问UI */
        subscription = Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .take(60)
                .observeOn(AndroidSchedulers.mainThread())
                /* 将订阅者 弱引用 */
                .subscribe(new SafeReferenceSubscriber(this) {
                    @Override
                    public void doOnNext(WeakReference reference, Object bean) {
                        updateCountdown(reference, (Long) bean);
                    }

                    @Override
                    public void doOnCompleted(WeakReference reference) {
                        // When the count ends, the donut is hidden and the resend button is shown,
                        // enabled and labelled again so the user can request another code.
                        SetVerificationCodeActivity context =
                                (SetVerificationCodeActivity) reference.get();

                        if (null != context) {
                            context.donutProgress.setVisibility(View.GONE);
                            context.getCodeView.setVisibility(View.VISIBLE);
                            context.getCodeView.setEnabled(true);
                            context.getCodeView.setText(getString(R.string.get_verify_code));
                        }
                    }

                    /**
                     * 更新倒计时
                     */
                    public void updateCountdown(WeakReference<SetVerificationCodeActivity> reference,
                                                Long progress) {
                        SetVerificationCodeActivity context = reference.get();

                        if (null != progress && null != context) {
                            // Ticks 0 to 59 become progress 1 to 60. With a donut maximum of 60,
                            // the first tick sets progress 1 and shows 59, and the last sets 60
                            // and shows 0.
                            Long tempProgress = progress + 1;
                            // Every tick hides the resend button and shows the donut, so a new
                            // code cannot be requested while the countdown runs.
                            context.getCodeView.setVisibility(View.GONE);
                            context.donutProgress.setVisibility(View.VISIBLE);
                            long tempMax = context.donutProgress.getMax() - tempProgress;
                            context.donutProgress.setProgress(tempProgress);
                            context.donutProgress.setText(String.valueOf(tempMax));
                        }
                    }
                });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            // NEXT is consumed with only a log, so the field does not move focus.
            case EditorInfo.IME_ACTION_NEXT:
                LogUtil.d(TAG, "onEditorAction() EditorInfo.IME_ACTION_NEXT");
                break;

            // DONE submits exactly like the commit button, picking the cancellation check or the
            // phone code check by the same flag.
            case EditorInfo.IME_ACTION_DONE:
                LogUtil.d(TAG, "onEditorAction() EditorInfo.IME_ACTION_DONE");
                if (fromCancelAccount) {
                    verifyCodeOfCancel();
                } else {
                    verifyPhoneRandCode();
                }
                break;

            default:
                // Other actions return false so the default editor handling still runs.
                return false;
        }

        return true;
    }
}
