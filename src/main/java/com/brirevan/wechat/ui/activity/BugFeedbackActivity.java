/*
 * Runs the bug feedback screen, which collects a description of up to 400 characters, up to three
 * gallery images and a send-log choice, and hands submission to BugFeedbackPresenter with this
 * activity as its view. onCreate finds the views, then registers listeners, then creates the
 * presenter and builds the network hint dialog, and later steps rely on that order. The image path
 * list is shared with SelectBugImageAdapter, which edits it in place. The IBugFeedbackView
 * overrides read the form's state and show toasts, the hint dialog and the submit loading
 * animation, or close the screen.
 */
package com.brirevan.wechat.ui.activity;

import com.brirevan.wechat.common.util.ImageUtil;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.component.api.h5.H5Api;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.iview.IBugFeedbackView;
import com.brirevan.wechat.R;
import com.brirevan.wechat.presenter.impl.BugFeedbackPresenter;
import com.brirevan.wechat.ui.adapter.bugfeedback.SelectBugImageAdapter;
import com.brirevan.wechat.ui.widget.TextInputLengthFilter;
import com.brirevan.widget.phone.button.ButtonHelper;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 问题上报页面
 */
public class BugFeedbackActivity extends BaseActivity implements IBugFeedbackView {
    private static final String TAG = "BugFeedbackActivity";

    /**
     * Request code for the gallery pick started by the adapter's add tile; onActivityResult
     * matches on it.
     */
    public static final int ALBUM = 101;

    /**
     * Behaviour event id that onSuccess reports together with a version parameter.
     */
    String eventId = "public_survey_feed_back";
    private CheckBox sendLogCheckBox;
    private RecyclerView imageRecyclerView;
    private EditText descEditText;
    private TitleBarView titleBarView;
    private TextView contentLengthText;
    private TextView submitText;
    private TextView imageCountText;
    private RelativeLayout submitRootLayout;
    /**
     * Shared with imageAdapter, which inserts, replaces and removes entries in place; an empty
     * entry is drawn as the add-image tile.
     */
    private List<String> imagePaths;
    private SelectBugImageAdapter imageAdapter;
    private BugFeedbackPresenter presenter;
    private Dialog hintDialog;
    /**
     * Set by clearSettings when the submit button enters the waiting state and null before that,
     * which saveSettings checks.
     */
    private AnimationDrawable submitAnim;

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the counter label and the submit button in step with the field, e.g. typing
            // "abc" shows 3/400 and enables submit, and clearing the field disables it again.
            int length = descEditText.getText().toString().length();
            updateContentLength(length);
            submitRootLayout.setEnabled(length > 0);
        }
    };

    /**
     * 界面入口
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bug_feedback);

        // initEvent needs the views that initView finds, and initData's setText(null) refreshes
        // the counter and submit state only because initEvent has already attached the text
        // watcher.
        initView();
        initEvent();
        initData();
    }

    /**
     * 界面销毁
     * <p>
     * 清楚监听和listener，防止内存泄露
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (descEditText != null) {
            // Detaches the watcher so that no text callback touches this activity's views after
            // destruction.
            descEditText.removeTextChangedListener(mTextWatcher);
        }
    }

    /**
     * 注册监听与回调函数
     */
    private void initEvent() {
        titleBarView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the explanation page address from a normal and a grey candidate through
                // H5Api, then opens it in the shared H5 page.
                String bug_url = H5Api.getH5Url(getApplicationContext(), 61,
                        "https://static.feedback.example/watch/test_feedback_v4/explain.html",
                        "https://static.feedback.example/watch/grey/test_feedback_v4/explain.html");
                LogUtil.d(TAG, "url:" + bug_url);
                H5Api.startCommonH5Activity(BugFeedbackActivity.this, bug_url);
            }
        });

        imageRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Capacity matches the adapter's limit of three entries.
        imagePaths = new ArrayList<>(SelectBugImageAdapter.MAX_COUNT);

        // Starts with only the add tile; e.g. after one pick the list is [path, ""].
        imagePaths.add("");
        imageAdapter = new SelectBugImageAdapter(imagePaths, this);
        imageRecyclerView.setAdapter(imageAdapter);
        // The adapter calls this after every add and remove, so the label, e.g. 2/3, follows the
        // list.
        imageAdapter.setOnImageCountChangeListener(new SelectBugImageAdapter.OnImageCountChangeListener() {
            @Override
            public void onImageCountChanged(int count) {
                updateImageCount(count);
            }
        });

        // Limits the description to 400 characters, the same limit updateContentLength shows; the
        // listener toasts the too-long message when the filter reports the limit.
        InputFilter[] filters = {new TextInputLengthFilter(400, new TextInputLengthFilter.OnMaxLengthListener() {
            @Override
            public void isMaxLength(String value) {
                ToastUtil.toastNormal(R.string.bug_feedback_desc_content_too_long, 0);
            }
        })};
        descEditText.setFilters(filters);
        descEditText.addTextChangedListener(mTextWatcher);
        submitRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an enabled button reaches the presenter, and the watcher enables it only
                // for a non-empty description.
                if (v.isEnabled()) {
                    presenter.judgeSubmitParam();
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Created after initEvent, which works because the listeners that use the presenter only
        // fire on user clicks after onCreate returns.
        presenter = new BugFeedbackPresenter(this);
        // Emptying the field fires the watcher, so the counter starts at 0/400 and submit starts
        // disabled.
        descEditText.setText(null);
        // Only builds the dialog; refreshSettings is what shows it.
        showNetworkHintDialog();
    }

    private void initView() {
        titleBarView = (TitleBarView) findViewById(R.id.titleBar_bug_feedback);
        descEditText = (EditText) findViewById(R.id.et_bug_desc_content);
        contentLengthText = (TextView) findViewById(R.id.tv_bug_feedback_content_length);
        imageCountText = (TextView) findViewById(R.id.tv_bug_feedback_image_count);
        imageRecyclerView = (RecyclerView) findViewById(R.id.rv_bug_image);
        sendLogCheckBox = (CheckBox) findViewById(R.id.cb_bug_check_send_log);
        submitText = (TextView) findViewById(R.id.tv_bug_feedback_submit);

        submitRootLayout = (RelativeLayout) findViewById(R.id.rl_bug_feedback_submit_root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only ALBUM results are handled: ImageUtil resolves the picked image's Uri from the
        // intent and it goes to the adapter.
        switch (requestCode) {
            case ALBUM:
                if (data != null) {
                    Uri uri = ImageUtil.getUriFromIntent(this, data);
                    handleImageUri(uri);
                } else {
                    LogUtil.e(TAG, "data == null");
                }
                break;
            default:
                LogUtil.w(TAG, "not find requestCode");
        }
    }

    /**
     * A null Uri is ignored; otherwise its path goes to the adapter, which puts it at the front or
     * overwrites the last slot once three entries exist.
     */
    private void handleImageUri(Uri uri) {
        if (uri == null) {
            return;
        }
        String path = uri.getPath();
        LogUtil.d(TAG, path + "");
        imageAdapter.add(path);
    }

    private void updateImageCount(int size) {
        // Shows the images chosen against the limit, e.g. 1/3.
        imageCountText.setText(MessageFormat.format(
                "{0}/{1}", size, SelectBugImageAdapter.MAX_COUNT));
    }

    private void updateContentLength(int length) {
        contentLengthText.setText(MessageFormat.format(
                "{0}/{1}", length, 400));
    }


    /**
     * 显示网络提示对话框
     */
    private void showNetworkHintDialog() {
        DoubleBtnConfirmBean confirmBean = new DoubleBtnConfirmBean(getString(R.string.tip),
                getString(R.string.bug_feedback_dialog_mobile_network_hint), getString(R.string.cancel), getString(R.string.sure));
        confirmBean.setContentTextGravity(Gravity.CENTER);
        confirmBean.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View view) {
                // Cancel unchecks send-log and closes the dialog without submitting.
                sendLogCheckBox.setChecked(false);
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onRightClick(Dialog dialog, View view) {
                // Confirm checks send-log, so isMuted then returns true, before asking the
                // presenter to submit.
                sendLogCheckBox.setChecked(true);
                presenter.submitFeedback();
                DialogUtil.dismissDialog(dialog);
            }
        });
        hintDialog = DialogUtil.makeDoubleBtnConfirmDialog(this, confirmBean, false);
    }

    /**
     * 释放资源
     */
    @Override
    protected void releaseDialogs() {
        DialogUtil.dismissDialog(hintDialog);
    }

    @Override
    public List<String> getImagePaths() {
        // Returns the live list shared with the adapter, which still holds the empty add-tile
        // entry while fewer than three images are chosen.
        return imagePaths;
    }

    @Override
    public boolean isMuted() {
        // Reports the state of the send-log checkbox.
        return sendLogCheckBox.isChecked();
    }

    @Override
    public String getSubtitle() {
        // Returns the description exactly as typed.
        return descEditText.getText().toString();
    }

    @Override
    public String getChatTitle() {
        // Returns a fixed string resource, not a value from the form.
        return getString(R.string.bug_feedback_closed_submit_version_prefix);
    }

    @Override
    public void showSettingsPage() {
        //无网络
        ToastUtil.toastNormal(R.string.flow_help_net_error, 1000);
    }

    @Override
    public void hideSettingsPage() {
        //内容太短
        ToastUtil.toastNormal(R.string.bug_feedback_content_short_tip, 1000);
    }

    @Override
    public int getUnreadCount() {
        // The description length, the same number the counter label shows.
        return descEditText.getText().length();
    }

    /**
     * Shows the mobile-network confirm dialog built in initData; its confirm button is the only
     * path in this activity to presenter.submitFeedback.
     */
    @Override
    public void refreshSettings() {
        //提示 用户正在使用移动网络,是否继续上传
        DialogUtil.showDialog(hintDialog);
    }

    /**
     * Keeps the returned animation so that saveSettings can stop it later.
     */
    @Override
    public void clearSettings() {
        //点击提交问题后，显示loading的动画
        submitAnim = ButtonHelper.changeStateToWaiting(submitRootLayout, submitText, getString(R.string.bug_feedback_submit_text));
    }

    @Override
    public void saveSettings() {
        // Guards a stop request that arrives before clearSettings has started the animation.
        if (submitAnim == null) {
            LogUtil.w(TAG, "mSubmitAnim==null");
            return;
        }
        ButtonHelper.stopLoadingAnim(submitRootLayout, submitText, submitAnim, getString(R.string.bug_feedback_submit_text));
    }

    @Override
    public void onSuccess() {
        //提交成功，告知用户
        HashMap<String, String> param = new HashMap<>();
        // Reports the behaviour event before finish closes the screen.
        param.put("public_survey_version", String.valueOf(1050));
        BehaviorUtil.customEvent(this, eventId, param);
        ToastUtil.toastNormal(R.string.bug_feedback_submit_success_txt, 1000);
        finish();
    }

    @Override
    public void showLoading() {
        //检查结果失败
        ToastUtil.toastNormal(R.string.submit_check_result_failed, 1000);
    }
}
