/*
 * Collects a new phone number, and optionally a new area code, confirms it with the user and
 * requests a verification code for it before moving to the next screen. onCreate reads the old
 * area code, old name, old number and a prior check result from the launching intent, then
 * resolves the old country name on an IO thread and shows it. Picking a country (request 100) or a
 * contact's number (PICK_CONTACT_REQ_CODE) comes back through onActivityResult and updates the
 * shared fields newCountryAreaCode, newCountryAreaName and newPhoneNumber. The next button or the
 * keyboard's done action validates the input and opens a confirm dialog, and only its right button
 * sends the code request. A converted result of 1000 starts SetVerificationCodeActivity with all
 * collected values; other results are turned into a toast.
 */
package com.brirevan.account.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.secureunisignon.common.response.GetRandCodeResponse;
import com.evmerel.secureunisignon.common.response.ResponseResult;
import com.brirevan.account.R;
import com.brirevan.account.service.impl.CountryOrRegionServiceImpl;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.http.ErrorCode;
import com.brirevan.common.http.ErrorCodeDescribe;
import com.brirevan.common.permission.OnPermissionRequestListener;
import com.brirevan.common.permission.PermissionDialog;
import com.brirevan.common.util.AreaCodeUtil;
import com.brirevan.common.util.PermissionUtil;
import com.brirevan.component.api.account.bean.CountryOrRegion;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;
import com.brirevan.widget.phone.dialog.bean.LoadingDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.LoadingDialog;
import com.brirevan.widget.phone.editText.BasicsEditText;
import com.brirevan.widget.phone.listitem.edit.GlobalEditListItem;
import com.brirevan.widget.phone.listitem.normal.GlobalNormalListItem;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 功能：设置新手机号
 */
public class SetNewPhoneNumberActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    private static final String TAG = "SetNewPhoneNumberActivity";

    private TextView nextStepButton;
    private GlobalNormalListItem countryAreaItem;
    private GlobalEditListItem newPhoneItem;
    private BasicsEditText newPhoneEdit;

    LoadingDialog mLoadingDialog;

    /**
     * Computed once when the class loads; it is the fallback whenever an area code is null, both
     * for display and for the code request.
     */
    private static final String defaultAreaCode = AreaCodeUtil.getDefaultAreaCode();

    private String oldPhoneNumber;
    private String newPhoneNumber;
    /**
     * These initial values are replaced in onCreate by intent extras, which are null when the
     * extras are absent.
     */
    private String oldCountryAreaCode = defaultAreaCode;
    private String newCountryAreaCode = defaultAreaCode;
    private String oldCountryAreaName;
    private String newCountryAreaName;

    /**
     * 区号和国家地区是否有发生变化
     *
     * @see #onActivityResult
     */
    private boolean areaCodeChanged = false;

    /**
     * Not read here; it is passed on unchanged to SetVerificationCodeActivity.
     */
    private String checkRandCodeResult;
    private Dialog confirmDialog;
    private com.evmerel.secureunisignon.common.http.biz.RequestBiz randCodeRequester;
    private TextWatcher textWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_phone_number);

        initView();
        initListeners();

        randCodeRequester = new com.evmerel.secureunisignon.common.http.biz.RequestBiz(this);

        // The old values must be read before loadOldCountryName runs, because its background task
        // reads oldCountryAreaCode.
        oldCountryAreaCode = getIntent().getStringExtra("OldCountryAreaCode");
        oldCountryAreaName = getIntent().getStringExtra("OldCountryAreaName");
        oldPhoneNumber = getIntent().getStringExtra("OldPhoneNumber");
        // The new code starts equal to the old one, so the NewCountryAreaCode extra carries the
        // old code unless the user picks another country.
        newCountryAreaCode = oldCountryAreaCode;
        LogUtil.d(TAG, "strOldPhoneNumber:" + oldPhoneNumber);
        checkRandCodeResult = getIntent().getStringExtra("CheckRandCode_ResultData");
        LogUtil.d(TAG, "checkCode is empty:" + TextUtils.isEmpty(checkRandCodeResult));
        loadOldCountryName();
    }

    /**
     * 在后台查询旧区号对应的国家或地区名称，然后在主线程显示
     */
    private void loadOldCountryName() {
        // subscribeOn puts the lookup on the IO scheduler and observeOn brings the result back to
        // the main thread, so only the subscriber touches views.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                CountryOrRegionServiceImpl countryRegionService = new CountryOrRegionServiceImpl(SetNewPhoneNumberActivity.this);
                CountryOrRegion countryOrRegion = countryRegionService
                        .queryByAreaCode(oldCountryAreaCode);

                // The intent-supplied name is kept, possibly null, unless the lookup gives a
                // non-empty country code and that code maps to a non-empty name.
                if (countryOrRegion != null && !TextUtils.isEmpty(countryOrRegion.getCountryCode())) {
                    String countryOrRegionName =
                            AreaCodeUtil.getCountryNameByCountryCode(SetNewPhoneNumberActivity.this, countryOrRegion.getCountryCode());
                    if (!TextUtils.isEmpty(countryOrRegionName)) {
                        // Written on the IO thread and read by the main-thread subscriber once the
                        // callable returns.
                        oldCountryAreaName = countryOrRegionName;
                    }
                }
                LogUtil.i(TAG, "oldCountryAreaCode:" + oldCountryAreaCode + ",oldCountryAreaName:" + oldCountryAreaName);
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        showAreaCodeAndName(oldCountryAreaName, oldCountryAreaCode);
                    }
                });
    }

    private void initView(){
        nextStepButton = (TextView) findViewById(R.id.tv_phone_next_step);
        countryAreaItem = (GlobalNormalListItem) findViewById(R.id.rl_country_area);
        newPhoneItem = (GlobalEditListItem) findViewById(R.id.rl_input_new_phone);
        newPhoneEdit = newPhoneItem.getBasicsEdit();

        findViewById(R.id.tv_phone_next_step).setOnClickListener(this);
        findViewById(R.id.iv_titleBarView_left).setOnClickListener(this);
        findViewById(R.id.rl_country_area).setOnClickListener(this);
    }

    private void showAreaCodeAndName(String countryOrRegionName, String countryCode) {
        countryAreaItem.setContent1Text(countryOrRegionName);
        // The second argument is an area code, since callers pass oldCountryAreaCode or
        // newCountryAreaCode. For example "86" shows as "+86", and null shows as "+" followed by
        // the default code.
        String areaCode = "+" + (countryCode == null ? defaultAreaCode : countryCode);
        newPhoneItem.setTitleText(areaCode);
        LogUtil.d(TAG, "showAreaCodeAndName()  areaCode = " + areaCode
                + " ,countryCode = " + countryCode
                + " ,countryOrRegionName = " + countryOrRegionName);
    }

    @Override protected void onResume() {
        super.onResume();
        // Runs every time the screen returns, including after the country or contact pickers, so
        // the keyboard is not left open.
        newPhoneEdit.clearFocus();
        newPhoneEdit.setSelected(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(newPhoneEdit.getWindowToken(), 0);
    }

    @Override
    protected void releaseDialogs() {
        // Only the loading dialog is dismissed here.
        DialogUtil.dismissDialog(mLoadingDialog);
    }

    private String getPhone() {
        // Trimmed, so input made only of spaces counts as empty.
        return newPhoneEdit.getText().toString().trim();
    }

    /**
     * Only the background changes; the button still receives clicks, so checkPhoneInput is what
     * blocks empty input.
     */
    private void updateNextButton(boolean w) {
        if (w) {
            nextStepButton.setBackgroundResource(R.drawable.bg_btn_yellow_long);
        } else {
            nextStepButton.setBackgroundResource(R.drawable.bg_btn_yellow_long_disable);
        }
    }

    private boolean checkPhoneInput() {
        // Side effect: stores the trimmed text that the confirm dialog and requestRandCode then
        // use.
        newPhoneNumber = getPhone();
        if (TextUtils.isEmpty(newPhoneNumber)) {
            LogUtil.d("empty strNewPhone");
            ToastUtil.toastNormal(R.string.input_new_phone_null_tip, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true for every action, so all editor actions are consumed; only DONE starts
        // validation.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            LogUtil.d(TAG, "onEditorAction() EditorInfo.IME_ACTION_DONE");
            if (checkPhoneInput()) {
                showConfirmDialog();
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_titleBarView_left) {
            finish();
        } else if (id == R.id.tv_phone_next_step) {
            if (checkPhoneInput()) {
                showConfirmDialog();
            }
        } else if (id == R.id.rl_country_area) {
            // Request code 100 is matched by the first case in onActivityResult.
            startActivityForResult(
                    new Intent(SetNewPhoneNumberActivity.this, ChooseCountryOrRegionActivity.class), 100);
        } else {
            LogUtil.i(TAG,"Unknown click id...");
        }
    }

    /**
     * Kept distinct from the country request code 100 so onActivityResult can tell the two results
     * apart.
     */
    private static final int PICK_CONTACT_REQ_CODE = 1;

    /**
     * 申请通讯录权限，授予后打开联系人选择
     */
    private void pickContactWithPermission() {
        // Opens the contact picker once permission is granted; if it is refused, the listener
        // shows the permission explanation dialog instead.
        PermissionUtil.requestContactPermission(this, new OnPermissionRequestListener() {
            @Override
            public void onGrantedResult(boolean isGranted) {
                if (isGranted) {
                    try {
                        Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                        startActivityForResult(contactIntent, PICK_CONTACT_REQ_CODE);
                    } catch (Exception e) {
                        ToastUtil.toastNormal(R.string.contact_limit, Toast.LENGTH_SHORT);
                    }
                } else {
                    DialogUtil.showDialog(PermissionDialog.showContactPermissionDialog(SetNewPhoneNumberActivity.this));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 100:
                if (resultCode == RESULT_OK) {
                    // On RESULT_OK, data is assumed non-null. The name is looked up from the
                    // country-or-region code extra, while the area code extra goes to the title
                    // and the request.
                    newCountryAreaCode = data.getStringExtra("extra.name.area.code");
                    newCountryAreaName = AreaCodeUtil.getCountryNameByCountryCode(this,data.getStringExtra("extra.name.country.or.region.code"));
                    showAreaCodeAndName(newCountryAreaName, newCountryAreaCode);
                    // Set only after a successful pick. After that, requestRandCode sends
                    // newCountryAreaCode instead of the old code.
                    areaCodeChanged = true;
                }
                break;
            case PICK_CONTACT_REQ_CODE:
                if (resultCode == RESULT_OK) {
                    Uri contactUri = data.getData();
                    // We only need the NUMBER column, because there will be only one row
                    // in the result
                    String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};

                    // Perform the query on the contact to get the NUMBER column
                    // We don't need a selection or sort order (there's only one result for
                    // the given URI)
                    final CursorLoader cursorLoader = new CursorLoader(this, contactUri, projection, null, null, null);
                    // The loaded cursor is delivered to ContactPhoneListener, which fills the edit
                    // box.
                    cursorLoader.registerListener(1, new ContactPhoneListener());
                    cursorLoader.startLoading();
                }
                break;
            default:
                LogUtil.i("no condition");
                break;
        }
    }

    private void initListeners(){
        newPhoneItem.setRightImageClickListener(contactClickListener);

        textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text disables the button. Otherwise it is enabled only if the trimmed text
                // is non-empty, so "   " stays disabled.
                if (s.length() == 0) {
                    updateNextButton(false);
                } else {
                    updateNextButton(getPhone().length() > 0);
                }
                // Keeps newPhoneNumber in step with every edit, including text set from a picked
                // contact.
                newPhoneNumber = getPhone();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        newPhoneEdit.addTextChangedListener(textWatcher);
        newPhoneEdit.setOnEditorActionListener(this);
    }

    /**
     * Without contacts permission, a purpose dialog comes first: its right button starts the
     * permission request and its left button only closes it. With permission, the picker opens
     * directly, and any exception from starting it shows a toast.
     */
    private View.OnClickListener contactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!PermissionUtil.checkReadContactsPermission(SetNewPhoneNumberActivity.this)) {
                String contactAppName = AppFunSupportUtil.getAppName(SetNewPhoneNumberActivity.this);
                String dialogTitle = String.format(getString(R.string.compliance_contacts_permission_tips), contactAppName);
                String dialogContent = getString(R.string.compliance_contacts_permission_context);
                Dialog dialog = PermissionDialog.getPermissionRequestPurposeDialog(SetNewPhoneNumberActivity.this, dialogTitle, dialogContent, new DoubleBtnConfirmBean.OnClickListener() {
                    @Override
                    public void onLeftClick(Dialog dialog, View view) {
                        DialogUtil.dismissDialog(dialog);
                    }

                    @Override
                    public void onRightClick(Dialog dialog, View view) {
                        pickContactWithPermission();
                        DialogUtil.dismissDialog(dialog);
                    }
                });
                DialogUtil.showDialog(dialog);
            } else {
                try {
                    Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    startActivityForResult(contactIntent, PICK_CONTACT_REQ_CODE);
                } catch (Exception e) {
                    ToastUtil.toastNormal(R.string.contact_limit, Toast.LENGTH_SHORT);
                }
            }
        }
    };

    private void showConfirmDialog() {
        // Reports event 7 when the dialog is shown; the buttons below report 8 for cancel and 9
        // for confirm.
        com.brirevan.account.behavior.ChangePhoneBehavior.reportPhoneEvent(this, 7, "");
        final String title = getString(R.string.set_new_phone_confirm);
        // newPhoneNumber was just refreshed by checkPhoneInput, so the dialog shows exactly the
        // number that will be sent.
        final String content = getString(R.string.send_code_tip) + newPhoneNumber;
        final String btnCancel = getString(R.string.cancel);
        final String btnConfirm = getString(R.string.confirm);
        final DoubleBtnConfirmBean confirmBean = new DoubleBtnConfirmBean(title,content,btnCancel,btnConfirm);
        confirmBean.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View v) {
                DialogUtil.dismissDialog(dialog);
                com.brirevan.account.behavior.ChangePhoneBehavior.reportPhoneEvent(SetNewPhoneNumberActivity.this, 8, "");
            }

            @Override
            public void onRightClick(Dialog dialog, View v) {
                DialogUtil.dismissDialog(dialog);
                com.brirevan.account.behavior.ChangePhoneBehavior.reportPhoneEvent(SetNewPhoneNumberActivity.this, 9, "");
                requestRandCode();
            }
        });
        confirmDialog = DialogUtil.makeDoubleBtnConfirmDialog(this,confirmBean,false);
        DialogUtil.showDialog(confirmDialog);
    }

    private void requestRandCode() {
        // Shown before the request and dismissed first thing in onResponse, whatever the outcome.
        mLoadingDialog = DialogUtil.makeLoadingDialog(this, new LoadingDialogBean(""), false);
        DialogUtil.showDialog(mLoadingDialog);

        LogUtil.i(TAG, "newCountryAreaCode:" + newCountryAreaCode);
        // A country result without an area code extra leaves this null; the default fills it in
        // before it is used or forwarded.
        if (newCountryAreaCode == null)
            newCountryAreaCode = defaultAreaCode;

        // For example, old "86" and a picked "852" sends "852"; if the user never picked a
        // country, "86" is sent even though newCountryAreaCode may differ.
        String areaCode = areaCodeChanged ? newCountryAreaCode : oldCountryAreaCode;
        LogUtil.i(TAG, "areaCode:" + areaCode + ",strNewPhone:" + newPhoneNumber);

        // The locale's string form, such as "en_US", is sent as the language.
        String strLang = getResources().getConfiguration().locale.toString();

        randCodeRequester.getRandCode(new com.evmerel.secureunisignon.common.callback.ResponseCallback<GetRandCodeResponse>() {
            @Override
            public void onResponse(ResponseResult response) {
                DialogUtil.dismissDialog(mLoadingDialog);
                if (response.isSuccess()) {
                    // Assumes every successful response is a GetRandCodeResponse.
                    GetRandCodeResponse randCodeResponse =
                            (GetRandCodeResponse) response;
                    CodeWapper wapper = ErrorCode.SSOConvert.toCode(randCodeResponse.code);
                    LogUtil.d(TAG,"GetRandCodeResponse:" + randCodeResponse.toString());
                    // After SSO conversion, only 1000 continues to the next screen; every other
                    // converted code goes to handleRandCodeError.
                    if (wapper.code == 1000) {
                        Intent intent = new Intent(SetNewPhoneNumberActivity.this, SetVerificationCodeActivity.class);
                        intent.putExtra("OldPhoneNumber", oldPhoneNumber);
                        intent.putExtra("NewPhoneNumber", newPhoneNumber);
                        intent.putExtra("OldCountryAreaCode", oldCountryAreaCode);
                        intent.putExtra("NewCountryAreaCode", newCountryAreaCode);
                        // The response data is forwarded as the id of the code that was sent.
                        intent.putExtra("randCodeId", randCodeResponse.data);
                        intent.putExtra("FromNewPhonePhone", true);
                        intent.putExtra("CheckRandCode_ResultData", checkRandCodeResult);
                        startActivity(intent);
                    } else {
                        handleRandCodeError(wapper);
                    }
                } else {
                    // A failed response has no code to convert, so null selects the generic
                    // failure message.
                    handleRandCodeError(null);
                }
            }
        }, newPhoneNumber, areaCode, strLang, 1, 3000, 3000, 11);
    }

    /**
     * Maps a converted code to a toast message. Null gives the generic failure text. Codes in the
     * last explicit group append the number, so 1202 shows the server-failure text followed by
     * "1202". Any unlisted code is described by ErrorCodeDescribe.
     */
    private void handleRandCodeError(CodeWapper wapper) {
        String errorMsg = null;
        if (wapper == null) {
            errorMsg = getString(R.string.code_sso_rand_code_fail);
        } else if (wapper.code == 1204) {
            errorMsg = getString(R.string.sso_randcode_count_limit);
        } else if (wapper.code == 1205) {
            errorMsg = getString(R.string.code_sso_name_is_empty);
        } else if (wapper.code == 1208
                || wapper.code == 1207) {
            errorMsg = getString(R.string.set_new_phone_fail);
        } else if (wapper.code == 1222) {
            errorMsg = getString(R.string.get_rand_code_fail);
        } else if (wapper.code == 1217
                || wapper.code == 1202
                || wapper.code == 1006
                || wapper.code == 1001) {
            errorMsg = getString(R.string.code_sso_rand_code_server_fail) + wapper.code;
        } else {
            errorMsg = ErrorCodeDescribe.getDescribe(this,wapper);
        }
        ToastUtil.toastNormal(errorMsg, Toast.LENGTH_SHORT);
    }

    /**
     * A non-static inner class, so it can write newPhoneNumber and the edit box of the enclosing
     * activity.
     */
    public class ContactPhoneListener implements Loader.OnLoadCompleteListener<Cursor> {

        @Override
        public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
            onContactCursorLoaded(loader, data);
        }

        public void onContactCursorLoaded(Loader<Cursor> loader, Cursor cursor) {

            // A null cursor is reported with the same toast as an empty result.
            if (cursor == null) {
                ToastUtil.toastNormal(R.string.contact_may_limit, Toast.LENGTH_SHORT);
                return;
            }

            // Only the NUMBER column was requested, so this index comes from that projection.
            int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            if (cursor.moveToFirst()) {
                // Retrieve the phone number from the NUMBER column
                String contactPhoneNumber = cursor.getString(columnIndex);
                // Strips spaces and hyphens, so "138 0013-8000" becomes "13800138000".
                contactPhoneNumber = contactPhoneNumber.replace(" ", "").replace("-", "");

                LogUtil.w("onLoadComplete: " + contactPhoneNumber);
                newPhoneNumber = contactPhoneNumber;

                // setText fires the text watcher, which updates the button state and
                // newPhoneNumber again.
                newPhoneEdit.setText(newPhoneNumber);
                // Puts the caret after the inserted number so that further typing appends to it.
                moveCursorToEnd(newPhoneEdit);
            } else {
                ToastUtil.toastNormal(R.string.contact_may_limit, Toast.LENGTH_SHORT);
            }
            // Reached on both branches once the cursor is non-null, so the cursor is closed
            // whether or not a row was found.
            cursor.close();
        }
    }

    private void moveCursorToEnd(BasicsEditText editText) {
        Editable editable = editText.getText();
        // Collapses the selection at the text length, which places the caret after the last
        // character.
        Selection.setSelection(editable, editable.length());
    }
}
