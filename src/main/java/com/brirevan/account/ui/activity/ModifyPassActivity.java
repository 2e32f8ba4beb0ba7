/*
 * Lets a signed-in user change their password by typing the current password, a new password and
 * its confirmation. Text watchers, focus listeners and the eye and clear buttons keep each field's
 * clear icon and the save button's look in step with the typed text. Submitting, either with the
 * save button or the IME action on the confirm field, first copies the trimmed text into the
 * captured fields. It then checks those copies locally, shows a blocking loading dialog and sends
 * the request through RequestBiz. modifyPasswordCallback receives the answer: on code 1000 it
 * clears the login state, opens LoginActivity and asks AppActivityManager to finish activities
 * except LoginActivity; on any other outcome it shows a toast and dismisses the loading dialog.
 */
package com.brirevan.account.ui.activity;

import android.app.Dialog;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.secureunisignon.common.http.biz.RequestBiz;
import com.evmerel.secureunisignon.common.callback.RequestCallback;
import com.evmerel.secureunisignon.common.response.ModifyPasswordResponse;
import com.evmerel.secureunisignon.common.response.ResponseResult;
import com.brirevan.account.behavior.AccountBehavior;
import com.brirevan.account.R;
import com.brirevan.account.service.impl.MobileServiceImpl;
import com.brirevan.common.base.AppActivityManager;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.http.ErrorCode;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.LoadingDialogBean;
import com.brirevan.widget.phone.dialog.bean.SingleBtnConfirmBean;
import com.brirevan.widget.phone.dialog.childrenDialog.LoadingDialog;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改密码
 */
public class ModifyPassActivity extends BaseActivity implements View.OnClickListener
{

	public static final String TAG = "ModifyPassActivity";

	/**
	 * 当前密码密码框
	 */
	EditText            currentPassEdit;
	/**
	 * 是否登录密码输入框密码可见的标识
	 */
	private boolean     currentPassVisible=false;
	/**
	 * 是否显示密码的按钮
	 */
	ImageView           currentPassEye;
	/**
	 * 当前密码清除按钮
	 */
	ImageView           currentClearIcon;
	/**
	 * 新密码第一次输入
	 */
	EditText            newPassEdit;
	/**
	 * 是否第一次输入密码可见
	 */
	private boolean     newPassVisible=false;
	/**
	 * 第一次输入密码是否显示密码的按钮
	 */
	ImageView           newPassEye;
	/**
	 * 第一次输入密码清除按钮
	 */
	ImageView           newClearIcon;
	/**
	 * 第二次确认输入框
	 */
	EditText            confirmPassEdit;
	/**
	 * 是否输入密码可见
	 */
	private boolean confirmPassVisible=false;
	/**
	 * 显示密码的按钮
	 */
	ImageView confirmPassEye;
	/**
	 * 第二次输入密码清除的按钮
	 */
	ImageView confirmClearIcon;

	/**
	 * 完成的按钮
	 */
	TextView saveButton;


	/**
	 * 请求修改密码
	 */
	private RequestBiz  requestBiz;
	/**
	 * 提示对话框
	 */
	private Dialog      tipDialog;
	/**
	 * 当前密码
	 */
	private String capturedCurrentPass;
	/**
	 *新密码1
	 */
	private String capturedNewPass;
	/**
	 *新密码2
	 */
	private String capturedConfirmPass;
	/**
	 * 修改密码加载对话框
	 */
	private LoadingDialog mLoadingDialog;
	/**
	 * 修改密码返回
	 */
	private RequestCallback<ModifyPasswordResponse> modifyPasswordCallback = new RequestCallback<ModifyPasswordResponse>()
	{
		// Called with the finished modify-password request. A non-success result is reported as a
		// network failure without looking at any code. A success result is cast to
		// ModifyPasswordResponse, and its raw code is converted through ErrorCode.SSOConvert so
		// the branches can compare plain ints. Every branch dismisses mLoadingDialog, either
		// directly or through showErrorMessage or showFailureMessage, so the screen is unblocked
		// whatever the server answers.
		@Override
		public void onResult(ResponseResult result)
		{
			if(result.isSuccess())
			{
				// The cast relies on the result being the response type this callback was declared
				// for.
				ModifyPasswordResponse modifyPasswordResponse=(ModifyPasswordResponse)result;
				CodeWapper codeWapper=ErrorCode.SSOConvert.toCode(modifyPasswordResponse.code);
				// Code 1000 is the success path. Login state is cleared before the login page is
				// started, so that page opens signed out, and the loading dialog is dismissed
				// before navigating away.
				if(codeWapper.code==1000){
					ToastUtil.toastNormal(R.string.reset_success,Toast.LENGTH_SHORT);
					//清空后跳转登录页
					MobileServiceImpl.getInstance(getApplicationContext()).clearLoginState();
					DialogUtil.dismissDialog(mLoadingDialog);
					gotoLoginPage();
					// Runs after gotoLoginPage, so the login page has already been started when
					// the other activities are asked to finish.
					AppActivityManager.getInstance().finishAllExcept(LoginActivity.class);
				}else if(codeWapper.code==1210){
					// Codes 1210 and 1218 both show the weak-password message.
					showErrorMessage(getString(R.string.sso_modify_password_failed_weakpassword));
				}else if(codeWapper.code==1211){

					// This branch and the final else are the only ones that format the raw server
					// code into their string, so both resources need a format placeholder for it.
					showErrorMessage(String.format(getString(R.string.sso_modify_password_error_oldpassword_not_correct),modifyPasswordResponse.code));
				}else if(codeWapper.code==1218){
					showErrorMessage(getString(R.string.sso_modify_password_failed_weakpassword));

				}else if(codeWapper.code==1215){
					showErrorMessage(getString(R.string.code_sso_token_invalid));
				}else if(codeWapper.code==1216){
					showErrorMessage(getString(R.string.code_sso_token_timeout));
				}else if(codeWapper.code==1221){
					showErrorMessage(getString(R.string.sso_password_invalid_count_0));
				}else if(codeWapper.code==1217){
					// Code 1217 and unlisted codes go through showFailureMessage, which does the
					// same toast-then-dismiss as showErrorMessage.
					showFailureMessage(getString(R.string.sso_modify_password_failed_other_error));

				}else{
					showFailureMessage(String.format(getString(R.string.sso_modify_password_failed),modifyPasswordResponse.code));
				}
			}else{
				ToastUtil.toastNormal(R.string.sso_modify_password_network_failed,Toast.LENGTH_SHORT);
				DialogUtil.dismissDialog(mLoadingDialog);
			}
		}
	} ;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// initView must run first, because the request setup, the listeners and the keyboard call
		// all read the view fields it fills.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_modify_pass);
		initView();
		initModifyPassRequest();
		setupInputListeners();
		focusAndShowKeyboard(currentPassEdit);
	}

	/**
	 * Finds the three rows of field, eye toggle and clear icon plus the save button, then routes
	 * every clickable control (save, forgot-password, eyes, clears and the title-bar back arrow)
	 * to onClick.
	 */
	private void initView() {
		currentPassEdit = findViewById(R.id.et_appset_current_pass);
		currentPassEye = findViewById(R.id.modify_password_current_eye);
		currentClearIcon = findViewById(R.id.modify_password_current_clear);

		newPassEdit = findViewById(R.id.et_appset_new_pass1);
		newPassEye = findViewById(R.id.iv_appset_new_pass1);
		newClearIcon = findViewById(R.id.iv_modify_password_clear1);

		confirmPassEdit = findViewById(R.id.et_appset_new_pass2);
		confirmPassEye = findViewById(R.id.iv_appset_new_pass2);
		confirmClearIcon = findViewById(R.id.iv_change_password_clear2);

		saveButton = findViewById(R.id.txt_tr_save);


		saveButton.setOnClickListener(this);

		findViewById(R.id.pass_current_forget).setOnClickListener(this);

		currentPassEye.setOnClickListener(this);
		newPassEye.setOnClickListener(this);
		confirmPassEye.setOnClickListener(this);

		currentClearIcon.setOnClickListener(this);
		newClearIcon.setOnClickListener(this);
		confirmClearIcon.setOnClickListener(this);

		findViewById(R.id.iv_titleBarView_left).setOnClickListener(this);

	}

	/**
	 * Focuses the field at once but asks for the soft keyboard 500 ms later from a Timer thread
	 * instead of the UI thread. Each call creates a new Timer, and the same method is reused to
	 * move between fields on IME actions.
	 */
	private void focusAndShowKeyboard(final EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager =
						(InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
			}
		}, 500);
	}

	/**
	 * Called after initView because every listener is attached to the EditText fields it found.
	 */
	private void setupInputListeners() {
		addTextWatchers();
		setFocusListeners();
		setEditorActionListeners();
	}

	/**
	 * Each watcher shows its own clear icon while its text is non-empty and recomputes the save
	 * button style. The button looks enabled only when all three fields have text. Example:
	 * current "abc", new "x" and confirm empty gives the disabled look; typing into confirm then
	 * re-checks the other two and switches to the enabled look.
	 */
	private void addTextWatchers() {
		currentPassEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// s is the raw text, so a field holding only spaces still shows its clear icon
				// here. The getters used for the other two fields trim, so those fields count as
				// empty when they hold only spaces.
				if (s.length() == 0) {
					currentClearIcon.setVisibility(View.GONE);
					setSaveButtonEnabled(false);
				} else {
					currentClearIcon.setVisibility(View.VISIBLE);
					boolean isEnabled = !getNewPass().isEmpty() && !getConfirmPass().isEmpty();
					setSaveButtonEnabled(isEnabled);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		newPassEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					newClearIcon.setVisibility(View.GONE);
					setSaveButtonEnabled(false);
				} else {
					newClearIcon.setVisibility(View.VISIBLE);
					boolean isEnabled = !getCurrentPass().isEmpty() && !getConfirmPass().isEmpty();
					setSaveButtonEnabled(isEnabled);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		confirmPassEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					confirmClearIcon.setVisibility(View.GONE);
					setSaveButtonEnabled(false);
				} else {
					confirmClearIcon.setVisibility(View.VISIBLE);
					boolean isEnabled = !getCurrentPass().isEmpty() && !getNewPass().isEmpty();
					setSaveButtonEnabled(isEnabled);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	/**
	 * When a field gains focus, the other two clear icons are hidden and its own is shown only if
	 * its trimmed text is non-empty. Right after a focus gain, at most one clear icon is visible.
	 */
	private void setFocusListeners() {
		currentPassEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					newClearIcon.setVisibility(View.GONE);
					confirmClearIcon.setVisibility(View.GONE);
					setClearIconVisible(getCurrentPass(), currentClearIcon);
				} else {
					currentClearIcon.setVisibility(View.GONE);
				}
			}
		});

		newPassEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					currentClearIcon.setVisibility(View.GONE);
					confirmClearIcon.setVisibility(View.GONE);
					setClearIconVisible(getNewPass(), newClearIcon);
				} else {
					currentClearIcon.setVisibility(View.GONE);
				}
			}
		});

		confirmPassEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					currentClearIcon.setVisibility(View.GONE);
					newClearIcon.setVisibility(View.GONE);
					setClearIconVisible(getConfirmPass(), confirmClearIcon);
				} else {
					confirmClearIcon.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Any IME action on the first two fields moves focus and the keyboard to the next field, and
	 * any action on the confirm field submits. actionId and event are not checked, and returning
	 * true consumes the action so the default handling does not run.
	 */
	private void setEditorActionListeners() {
		currentPassEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				focusAndShowKeyboard(newPassEdit);
				return true;
			}
		});
		
		newPassEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				focusAndShowKeyboard(confirmPassEdit);
				return true;
			}
		});
		
		confirmPassEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				submitModifyPassword();
				return true;
			}
		});
	}

	/**
	 * The caller passes trimmed text, so spaces alone keep the icon hidden.
	 */
	private void setClearIconVisible(String password, ImageView clearIcon) {
		if (password.length() > 0) {
			clearIcon.setVisibility(View.VISIBLE);
		} else {
			clearIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Only swaps the background drawable. The button stays clickable, which is why
	 * submitModifyPassword repeats its own empty and match checks.
	 */
	private void setSaveButtonEnabled(boolean isEnabled) {
		if (isEnabled) {
			saveButton.setBackgroundResource(R.drawable.bg_btn_yellow_long);
		} else {
			saveButton.setBackgroundResource(R.drawable.bg_btn_yellow_long_disable);
		}
	}

	/**
	 * 初始化修改密码请求
	 */
	private void initModifyPassRequest()
	{
		// Built once per activity and reused for every submit; the callback is passed with each
		// request instead of being stored in requestBiz.
		requestBiz = new RequestBiz(this);
	}


	@Override
	protected void onResume()
	{
		super.onResume();

	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * 释放对话框资源
	 */
	@Override
	protected void releaseDialogs()
	{
		// Either field may still be null if that dialog was never created on this screen.
		DialogUtil.dismissDialog(mLoadingDialog);
		DialogUtil.dismissDialog(tipDialog);
	}


	@Override
	public void onClick(View v){
		// Dispatches clicks by view id; an id with no branch is only logged.
		int id=v.getId();
		if(id==R.id.iv_titleBarView_left){
			finish();
		}else if(id==R.id.txt_tr_save){
			// Records behavior event 64 before submitting. The IME submit on the confirm field
			// skips this event but uses the same submitModifyPassword path.
			AccountBehavior.recordLoginEvent(this, 64);
			submitModifyPassword();

		}else if(id==R.id.pass_current_forget){
			gotoForgetNumber();

		}else if(id==R.id.modify_password_current_eye){
			toggleCurrentPassVisibility();
		}else if(id==R.id.iv_appset_new_pass1){
			toggleNewPassVisibility();
		}else if(id==R.id.iv_appset_new_pass2){
			toggleConfirmPassVisibility();
		}else if(id==R.id.modify_password_current_clear){
			// Clearing the text fires this field's TextWatcher, which hides the clear icon and
			// switches the save button to its disabled look.
			currentPassEdit.setText("");
		}else if(id==R.id.iv_modify_password_clear1){
			newPassEdit.setText("");
		}else if(id==R.id.iv_change_password_clear2){
			confirmPassEdit.setText("");
		}else {
			LogUtil.w("no this id.");
		}

	}


	private void showSingleBtnTipDialog()
	{
		String title=getResources().getString(R.string.reminder);
		String contain=getResources().getString(R.string.sso_modify_password_dialog_tip);
		String buttonName=getResources().getString(R.string.know);
		SingleBtnConfirmBean singleBtnConfirmBean=new SingleBtnConfirmBean(title,contain,buttonName);
		singleBtnConfirmBean.setClickListener(new SingleBtnConfirmBean.OnClickListener() {
			@Override
			public void onButtonClick(Dialog dialog, View view) {
				DialogUtil.dismissDialog(dialog);
			}
		});
		tipDialog =  DialogUtil.makeSingleBtnConfirmDialog(ModifyPassActivity.this,singleBtnConfirmBean,false);
		DialogUtil.showDialog(tipDialog);
	}

	/**
	 * 当前密码的切换
	 */
	private void  toggleCurrentPassVisibility(){
		// Switches between PasswordTransformationMethod (masked) and
		// HideReturnsTransformationMethod (plain text). The flag, icon and content description are
		// changed together, so they always match what the field shows.
		if (currentPassVisible)
		{
			currentPassEye.setContentDescription(getString(R.string.no_display_password));
			currentPassEdit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			currentPassEye.setImageResource(R.drawable.login_password_eye_close);
			currentPassVisible = false;
			// Puts the cursor back at the end of the text after the transformation change.
			currentPassEdit.setSelection(currentPassEdit.getText().toString().length());
		}
		else
		{
			currentPassEye.setContentDescription(getString(R.string.display_password));
			currentPassEdit.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			currentPassEye.setImageResource(R.drawable.login_password_eye_open);
			currentPassVisible = true;
			currentPassEdit.setSelection(currentPassEdit.getText().toString().length());
		}


		// Same rule as the focus listener: the clear icon shows only if this field is focused and
		// its trimmed text is non-empty.
		if (currentPassEdit.isFocused() && getCurrentPass().length() > 0)
		{
			currentClearIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			currentClearIcon.setVisibility(View.GONE);
		}
	}
	/**
	 * 第一次输入密码的切换
	 */
	private void toggleNewPassVisibility()
	{
		// Same toggle as the current-password field, applied to the new-password row.
		if (newPassVisible)
		{
			newPassEye.setContentDescription(getString(R.string.no_display_password));
			newPassEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			newPassEye.setImageResource(R.drawable.login_password_eye_close);
			newPassVisible = false;
			newPassEdit.setSelection(newPassEdit.getText().toString().length());
		}
		else
		{
			newPassEye.setContentDescription(getString(R.string.display_password));
			newPassEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			newPassEye.setImageResource(R.drawable.login_password_eye_open);
			newPassVisible = true;
			newPassEdit.setSelection(newPassEdit.getText().toString().length());
		}

		if (newPassEdit.isFocused() && getNewPass().length() > 0)
		{
			newClearIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			newClearIcon.setVisibility(View.GONE);
		}

	}

	/**
	 * 第二次输入密码切换
	 */
	private void toggleConfirmPassVisibility(){
		// Same toggle again, for the confirmation row.
		if (confirmPassVisible)
		{
			confirmPassEye.setContentDescription(getString(R.string.no_display_password));
			confirmPassEdit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			confirmPassEye.setImageResource(R.drawable.login_password_eye_close);
			confirmPassVisible = false;
			confirmPassEdit.setSelection(confirmPassEdit.getText().toString().length());
		}
		else
		{
			confirmPassEye.setContentDescription(getString(R.string.display_password));
			confirmPassEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			confirmPassEye.setImageResource(R.drawable.login_password_eye_open);
			confirmPassVisible = true;
			confirmPassEdit.setSelection(confirmPassEdit.getText().toString().length());
		}

		if (confirmPassEdit.isFocused() && getConfirmPass().length() > 0)
		{
			confirmClearIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			confirmClearIcon.setVisibility(View.GONE);
		}

	}



	/**
	 *进入忘记操作
	 */
	private void gotoForgetNumber(){
		Intent intent=new Intent(ModifyPassActivity.this, ForgetNumberActivity.class);
		intent.putExtra("family.number.find.pwd",false);
		startActivity(new Intent(ModifyPassActivity.this, ForgetNumberActivity.class));
	}

	/**
	 * 提交修改密码
	 */
	private void submitModifyPassword(){
		// The trimmed fields are snapshotted first; the checks and the request below use only
		// these copies. The current-password check comes before validatePasswords, so an empty
		// current field is reported even when the new fields are also empty.
		captureInputPasswords();
		if(TextUtils.isEmpty(capturedCurrentPass)){
			ToastUtil.toastNormal(R.string.sso_modify_password_error_oldpassword_empty,Toast.LENGTH_SHORT);
			return;
		}
		if(validatePasswords(capturedNewPass,capturedConfirmPass)){
			// The dialog is shown just before sending; modifyPasswordCallback is what dismisses it
			// on every outcome.
			showLoadingDialog(getString(R.string.modify_password));
			requestModifyPassword();
		}
	}

	private void requestModifyPassword() {
		// If no current account is found, authid stays null and token stays empty, and the request
		// is still sent with those values.
		MobileAccount mobileAccount=MobileServiceImpl.getInstance(ModifyPassActivity.this).getCurrentAccount();
		Integer authid=null;
		String token="";
		if(mobileAccount==null)
		{
			LogUtil.w("MobileAccount is NULL!!!");
		}else{
			authid=mobileAccount.getAuthId();
			token=mobileAccount.getToken();
		}
		// Only the new password is sent; capturedConfirmPass serves only the local match check in
		// validatePasswords.
		requestBiz.modifyPassword(modifyPasswordCallback,String.valueOf(authid),capturedCurrentPass,capturedNewPass,token,3000,3000,31);

	}

	private void captureInputPasswords() {
		capturedCurrentPass = getCurrentPass();
		capturedNewPass = getNewPass();
		capturedConfirmPass = getConfirmPass();
	}

	/**
	 * Every getter trims, so leading and trailing spaces never reach the request, and a field with
	 * only spaces counts as empty in every check.
	 */
	private String getCurrentPass() {
		return currentPassEdit.getText().toString().trim();
	}

	private String getNewPass() {
		return newPassEdit.getText().toString().trim();
	}

	private String getConfirmPass() {
		return confirmPassEdit.getText().toString().trim();
	}

	/**
	 * Checks run in this order and stop at the first failure, each with its own toast: new empty,
	 * confirm empty, mismatch, then length. Example: "abc12" typed twice passes the match check
	 * but fails length (5 < 6); "abc123" (6 chars) passes.
	 */
	private boolean validatePasswords(String newPass, String confirmPass) {
		if (TextUtils.isEmpty(newPass)) {
			ToastUtil.toastNormal(R.string.sso_modify_password_check_newpassword1_empty,Toast.LENGTH_SHORT);
			return false;
		}
		
		if(TextUtils.isEmpty(confirmPass)){
			ToastUtil.toastNormal(R.string.sso_modify_password_check_newpassword2_empty,Toast.LENGTH_SHORT);
			return false;
		}
		
		if(!TextUtils.equals(newPass,confirmPass)){
			ToastUtil.toastNormal(R.string.sso_modify_password_error_not_consistent,Toast.LENGTH_SHORT);
			return false;
		}
		// The accepted length is 6 to 16 inclusive, measured on trimmed text in UTF-16 chars. The
		// out-of-range toast reuses the tip string also used by showSingleBtnTipDialog.
		if(newPass.length() < 6 || newPass.length() > 16){
			ToastUtil.toastNormal(R.string.sso_modify_password_dialog_tip,Toast.LENGTH_SHORT);
			return false;
		}
		
		return true;
	}

	/**
	 * Each call replaces mLoadingDialog with a new dialog. setCancelable(false) keeps the back key
	 * from dismissing it while the request is pending.
	 */
	private void showLoadingDialog(String message) {
		mLoadingDialog = DialogUtil.makeLoadingDialog(this, new LoadingDialogBean(message), false);
		mLoadingDialog.setCancelable(false);
		DialogUtil.showDialog(mLoadingDialog);
	}

	/**
	 * The argument is the finished message text, not a format string. The toast is shown first,
	 * then the loading dialog is dismissed.
	 */
	private void showErrorMessage(String format) {
		ToastUtil.toastNormal(format,Toast.LENGTH_SHORT);
		DialogUtil.dismissDialog(mLoadingDialog);
	}

	private void showFailureMessage(String format) {
		ToastUtil.toastNormal(format, Toast.LENGTH_SHORT);
		DialogUtil.dismissDialog(mLoadingDialog);
	}

	/**
	 * Starts LoginActivity with the int extra "page" set to 4. In the shown code it is called only
	 * from the code-1000 branch of the callback.
	 */
	private void gotoLoginPage() {
		Intent intent = new Intent(ModifyPassActivity.this,LoginActivity.class);
		intent.putExtra("page", 4);
		startActivity(intent);
	}

}
