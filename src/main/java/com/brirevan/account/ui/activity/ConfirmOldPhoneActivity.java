/*
 * Collects the user's current phone number and its international area code, then hands them to
 * AuthenticationActivity. onCreate sets default country values, wires the views and listeners,
 * then initData applies optional number and area-code extras and refreshes the display. The number
 * can be typed or picked from contacts (request code 1, read back through a CursorLoader), and the
 * area code can be picked from a country chooser (request code 100). The fields areaCode,
 * countryCode, countryName and oldPhone are shared state that these paths update and
 * goToAuthentication reads. The next step runs on a click or the keyboard's Done action, and only
 * when the trimmed number is not empty.
 */
package com.brirevan.account.ui.activity;

import android.app.Dialog;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.brirevan.account.R;
import com.brirevan.account.behavior.ChangePhoneBehavior;
import com.brirevan.account.service.impl.CountryOrRegionServiceImpl;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.permission.OnPermissionRequestListener;
import com.brirevan.common.permission.PermissionDialog;
import com.brirevan.common.util.AreaCodeUtil;
import com.brirevan.common.util.PermissionUtil;
import com.brirevan.component.api.account.bean.CountryOrRegion;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;
import com.brirevan.widget.phone.editText.BasicsEditText;
import com.brirevan.widget.phone.listitem.edit.GlobalEditListItem;
import com.brirevan.widget.phone.listitem.normal.GlobalNormalListItem;
import com.brirevan.widget.phone.toast.ToastUtil;

public class ConfirmOldPhoneActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    private static final String TAG = "ConfirmOldPhoneActivity";

    /**
     * Computed once when the class loads; it is the starting areaCode and the fallback shown when
     * areaCode is null in showAreaCodeAndName2.
     */
    private static final String DEFAULT_AREA_CODE = AreaCodeUtil.getDefaultAreaCode(); // 默认的国家区号

    private TextView nextStepButton;
    private String areaCode = DEFAULT_AREA_CODE; // 国际区号
    private String countryCode; //国家ISO码
    /** 国际区域全称 */
    private String countryName;
    /**
     * Kept current by the text watcher, checkPhoneInput and the contact fill; this is the value
     * sent on to authentication.
     */
    private String oldPhone; // 用户输入的电话号码
    private BasicsEditText phoneInput;
    private GlobalEditListItem  oldPhoneItem;
    private GlobalNormalListItem countryAreaItem;

    /** 传入的电话号码参数 */
    public static final String EXTRA_PHONE_NUMBER = "confirm_old_phone_activity_phone_number";
    /** 传入的区域码参数 */
    public static final String EXTRA_AREA_CODE = "confirm_old_phone_activity_area_code";

    /** 联系人的监听事件 */
    private View.OnClickListener contactPickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without the contacts permission, a purpose dialog is shown first; only its right
            // button goes on to the real permission request in requestContactPicker, and the left
            // button just dismisses it.
            if (!PermissionUtil.checkReadContactsPermission(ConfirmOldPhoneActivity.this)) {
                // The tip string is a format string that receives the app name.
                String contactPermissionTips = String.format(getString(R.string.compliance_contacts_permission_tips),
                        AppFunSupportUtil.getAppName(ConfirmOldPhoneActivity.this));
                Dialog tipsDialog = PermissionDialog.getPermissionRequestPurposeDialog(ConfirmOldPhoneActivity.this,
                        contactPermissionTips, getString(R.string.compliance_contacts_permission_context), new DoubleBtnConfirmBean.OnClickListener() {
                    @Override
                    public void onLeftClick(Dialog dialog, View view) {
                        DialogUtil.dismissDialog(dialog);
                    }

                    @Override
                    public void onRightClick(Dialog dialog, View view) {
                        requestContactPicker();
                        DialogUtil.dismissDialog(dialog);
                    }
                });
                DialogUtil.showDialog(tipsDialog);
            } else {
                // A device with no app for ACTION_PICK on phone numbers makes
                // startActivityForResult throw, so the exception is caught and a toast is shown
                // instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    // Request code 1 is the branch in onActivityResult that loads the picked phone
                    // row.
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    ToastUtil.toastNormal(R.string.contact_limit, 0);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_phone);
        // The default country is set before initData, so it stays in place when no extra, or no
        // matching country, replaces it.
        countryCode = AreaCodeUtil.getDefaultCountryOrRegion();
        countryName = AreaCodeUtil.getCountryNameByCountryCode(this,
                countryCode);
        LogUtil.d(TAG, "onCreate() 默认的 countryCode = " + countryCode +
                " ,strCountryAreaNameOld = " + countryName);

        // Views must be bound before setupListeners and initData use them.
        initView();
        setupListeners();
        ChangePhoneBehavior.reportEntranceType(0, this);
        // Listeners are attached before this runs, so setting a prefilled number fires the text
        // watcher, which enables the button and fills oldPhone.
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String phone = intent.getStringExtra(EXTRA_PHONE_NUMBER);
            if (!TextUtils.isEmpty(phone)) {
                phoneInput.setText(phone);
            }
            // This local shadows the field, which is why the assignments below use this.areaCode.
            String areaCode = intent.getStringExtra(EXTRA_AREA_CODE);
            if (!TextUtils.isEmpty(areaCode)) {
                this.areaCode = areaCode;
                CountryOrRegionServiceImpl countryOrRegionService = new CountryOrRegionServiceImpl(
                        ConfirmOldPhoneActivity.this);
                // If no country matches the passed area code, countryCode keeps the default set in
                // onCreate, so the default country name is shown beside the passed code.
                CountryOrRegion countryInfo = countryOrRegionService.queryByAreaCode(this.areaCode);
                if (null != countryInfo) {
                    this.countryCode = countryInfo.getCountryCode();
                }
            } else {
                // 如果传过来的区号为空,则采取默认值
                this.areaCode = AreaCodeUtil.getDefaultAreaCode();
                this.countryCode = AreaCodeUtil.getDefaultCountryOrRegion();
            }
        }
        // 显示地区和国际区号
        showAreaCodeAndName2();
    }
    private void initView() {
        nextStepButton = (TextView) findViewById(R.id.tv_old_next_step);
        countryAreaItem = (GlobalNormalListItem) findViewById(R.id.rl_old_phone_country_area);
        oldPhoneItem = (GlobalEditListItem) findViewById(R.id.rl_input_old_phone);
        // phoneInput is the editor inside oldPhoneItem; later code reaches the same widget through
        // either reference.
        phoneInput = oldPhoneItem.getBasicsEdit();
        findViewById(R.id.tv_old_next_step).setOnClickListener(this);
        findViewById(R.id.iv_titleBarView_left).setOnClickListener(this);
        findViewById(R.id.rl_old_phone_country_area).setOnClickListener(this);
    }

    private void showAreaCodeAndName2() {
        // countryName is derived again from countryCode on every refresh, so it always matches the
        // code that was last chosen.
        countryName = AreaCodeUtil.getCountryNameByCountryCode(
                this, countryCode);
        countryAreaItem.setContent1Text(countryName);

        // For example, an areaCode of "44" shows "+44" as the title of the phone row.
        String text = "+" + (areaCode == null ? DEFAULT_AREA_CODE : areaCode);
        oldPhoneItem.setTitleText(text);

        // Puts the caret after any existing text.
        oldPhoneItem.getBasicsEdit()
                .setSelection(oldPhoneItem.getBasicsEdit().getText().length());
        LogUtil.d(TAG, "showAreaCodeAndName()  areaCode = " + text +
                " ,countryCode = " + areaCode + " ,countryOrRegionName = " +
                countryName);
    }

    private String getPhone() {
        // Trimming makes input of only spaces count as empty.
        return phoneInput.getText().toString().trim();
    }


    /**
     * Only the background changes; the view stays clickable, which is why checkPhoneInput guards
     * every next-step path.
     */
    private void setNextButtonEnabled(boolean enabled) {
        if (enabled) {
            nextStepButton.setBackgroundResource(R.drawable.bg_btn_yellow_long);
        } else {
            nextStepButton.setBackgroundResource(R.drawable.bg_btn_yellow_long_disable);
        }
    }

    /**
     * 输入框内容是否满足正确的条件
     */
    private boolean checkPhoneInput() {
        // Refreshing oldPhone here means goToAuthentication always sends the trimmed text from the
        // moment of submission.
        oldPhone = getPhone();
        if (TextUtils.isEmpty(oldPhone)) { // 旧手机号码为空的情况
            LogUtil.d("empty strOldPhone");
            ToastUtil.toastNormal(R.string.input_new_phone_null_tip, 0);
            return false;
        }

        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action submits, but returning true consumes every editor action.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            LogUtil.d(TAG, "onEditorAction() EditorInfo.IME_ACTION_DONE");
            if (checkPhoneInput()) {
                goToAuthentication();
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_titleBarView_left) {
            finish();
        } else if (id == R.id.tv_old_next_step) {
            if (checkPhoneInput()) {
                goToAuthentication();
            }
        } else if (id == R.id.rl_old_phone_country_area) {
            Intent intentCountry = new Intent(this,ChooseCountryOrRegionActivity.class);
            // Request code 100 matches the area-code branch in onActivityResult.
            startActivityForResult(intentCountry, 100);
        } else {
            LogUtil.i(TAG, "Unknown click id...");
        }
    }

    /**
     * 配置监听事件
     */
    private void setupListeners() {
        oldPhoneItem.setRightImageClickListener(contactPickerListener);
        /** 输入框输入变化的监听事件 */
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Raw length 0 disables the button; otherwise the trimmed length decides. For
                // example, "   " has a length of 3 but trims to 0, so the button is still shown as
                // disabled.
                int len = s.length();
                if (len == 0) {
                    setNextButtonEnabled(false);
                } else {
                    boolean isButtonEnabled = (getPhone().length() > 0
                            ? true : false);
                    setNextButtonEnabled(isButtonEnabled);
                }

                // Keeps oldPhone in step with every edit, so it always holds the current trimmed
                // number.
                oldPhone = getPhone();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        phoneInput.addTextChangedListener(watcher);

        phoneInput.setOnEditorActionListener(this);
    }

    /**
     * 请求联系人权限
     */
    private void requestContactPicker() {
        // If permission is granted the picker opens as in the already-granted path; if it is
        // refused, a dialog about the contacts permission is shown instead.
        PermissionUtil.requestContactPermission(this, new OnPermissionRequestListener() {
            @Override
            public void onGrantedResult(boolean permit) {
                if (permit) {
                    try {
                        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
                        contactPickerIntent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                        startActivityForResult(contactPickerIntent, 1);
                    } catch (Exception e) {
                        ToastUtil.toastNormal(R.string.contact_limit, 0);
                    }
                } else {
                    Dialog dialog = PermissionDialog.showContactPermissionDialog(ConfirmOldPhoneActivity.this);
                    DialogUtil.showDialog(dialog);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // 选择国际 国家区号 对应的返回值
                if (resultCode == RESULT_OK) {
                    // The chooser returns the area code and the country code under these keys; the
                    // country name is then derived in showAreaCodeAndName2.
                    areaCode = data.getStringExtra("extra.name.area.code");
                    countryCode = data.getStringExtra("extra.name.country.or.region.code");
                    showAreaCodeAndName2();
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    // 通过上面的URI和Cursor获得指定字段对应数据
                    CursorLoader cursorLoader = new CursorLoader(this,
                            data.getData(), new String[]{"data1"}, null, null, null);
                    // The query runs asynchronously; CursorPhoneListener receives the cursor when
                    // loading finishes.
                    cursorLoader.registerListener(1, new CursorPhoneListener());
                    cursorLoader.startLoading();
                }
                break;
            default:
                LogUtil.i("no condition");
                break;
        }
    }

    /**
     * Places the caret at the end, after the number from a contact has been filled in.
     */
    private void moveCursorToEnd(BasicsEditText editText) {
        Editable editable = editText.getText();
        Selection.setSelection(editable, editable.length());
    }


    @Override
    protected void releaseDialogs() {
    }

    // 跳转到认证页面
    private void goToAuthentication() {
        ChangePhoneBehavior.reportPhoneEvent(this, 19, "");
        Intent authenticationIntent = new Intent(this, AuthenticationActivity.class);
        authenticationIntent.putExtra("ChangePhoneType", 0);
        // All four values come from the shared fields as they stand now, so a country picked after
        // the number was typed is still sent.
        authenticationIntent.putExtra("OldPhoneNumber", oldPhone);
        authenticationIntent.putExtra("OldCountryAreaCode", areaCode);
        authenticationIntent.putExtra("OldCountryAreaName", countryName);
        startActivity(authenticationIntent);
    }

    /**
     * Receives the contact-number cursor and copies the first row's number into the input.
     */
    public class CursorPhoneListener implements Loader.OnLoadCompleteListener<Cursor> {
        @Override
        public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
            fillPhoneFromCursor(loader, data);
        }

        public void fillPhoneFromCursor(Loader<Cursor> loader, Cursor cursor) {
            // A null cursor means nothing could be read, so the user gets a toast and nothing
            // changes.
            if (cursor == null) {
                ToastUtil.toastNormal(R.string.contact_may_limit, 0);
                return;
            }
            int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            if (cursor.moveToFirst()) {
                // 取得联系人号码
                String number = cursor.getString(phoneIndex);
                // Spaces and hyphens are removed, so "12 34-56" becomes "123456".
                number = number.replace(" ", "").replace("-", "");
                LogUtil.w("onLoadComplete: " + number);
                oldPhone = number;
                // setText also fires the text watcher, which sets oldPhone again from the trimmed
                // text and updates the button.
                phoneInput.setText(number);
                moveCursorToEnd(phoneInput);
            } else {
                ToastUtil.toastNormal(R.string.contact_may_limit, 0);
            }
            // Closed whether or not a row was found; the null case has already returned.
            cursor.close();
        }
    }

}
