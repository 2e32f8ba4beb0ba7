/*
 * Shows and edits the signed-in teacher's profile: head picture, surname, given name, phone,
 * school and subject. initData creates a PersonalPresenterImpl with this activity as its
 * PersonalView, and results come back through showMobileAccount, showLoadError and showSubjects,
 * which fill the cached fields and the list rows. Edits made in dialogs or returned by the school
 * picker update the cached field, pass the new value to a presenter setter and refresh the
 * matching row. Leaving through the back key or the title bar back button asks the presenter to
 * save the account before finishing. The head picture is reloaded for mobileId after camera, album
 * and crop results and after head events from PersonalHeadEventObserver.
 */
package com.brirevan.personal.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.brirevan.data.common.util.CollectionUtil;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.util.NoDoubleClickListener;
import com.brirevan.common.util.WatchHeadUtils;
import com.brirevan.common.util.inputfilter.InputFilterConfig;
import com.brirevan.common.util.inputfilter.InputFilterHelper;
import com.brirevan.common.util.inputfilter.InputViewUtil;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.personal.PersonalApi;
import com.brirevan.component.api.personal.PersonalConstant;
import com.brirevan.component.api.personal.UpdateTeacherHeadImageListener;
import com.brirevan.component.api.personal.bean.SubjectBean;
import com.brirevan.component.api.personal.event.PersonalHeadEventListener;
import com.brirevan.component.api.personal.event.PersonalHeadEventObserver;
import com.brirevan.component.api.personal.event.PersonalHeadEventType;
import com.brirevan.component.api.personal.util.SubjectUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.personal.module.head.util.CutHeadUtils;
import com.brirevan.personal.model.head.util.HeadImageManager;
import com.brirevan.personal.view.PersonalView;
import com.brirevan.personal.R;
import com.brirevan.personal.behavior.BehaviorTracker;
import com.brirevan.personal.presenter.impl.PersonalPresenterImpl;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnSingleWheelBean;
import com.brirevan.widget.phone.dialog.bean.EditDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.EditDialog;
import com.brirevan.widget.phone.listitem.normal.SingleNormalDetailListItem;
import com.brirevan.widget.phone.toast.ToastUtil;
import com.brirevan.widget.phone.view.CircleImageView;

import java.util.HashMap;
import java.util.List;

/**
 * desc: 个人中心-页面
 */
public class PersonalCenterActivity extends BaseActivity implements PersonalView {

    private static final String TAG = "BabyInfoCenterActivity";
    /**
     * Limit on loadHeadImage retries after OutOfMemoryError; calls start at 0 and stop once the
     * count exceeds 3, so at most four attempts are made.
     */
    private static final int MAX_RETRY_COUNT = 3;

    private ConstraintLayout changePhoneLayout;
    private TextView nameText;
    private TextView phoneText;
    /**
     * Both limits are passed to setupInputLimit as the two bounds of a byte-limit filter config,
     * one for the surname dialog and one for the given-name dialog.
     */
    private int surnameMaxLength = 4;
    private int nameMaxLength = 8;

    private CircleImageView headImage;
    private SingleNormalDetailListItem surnameItem; /*姓*/
    private SingleNormalDetailListItem nameItem;    /*名*/
    private SingleNormalDetailListItem subjectItem; /*学科*/
    private SingleNormalDetailListItem schoolItem;  /*学校*/
    private TitleBarView titleBarView;  /*导航栏*/

    //标题栏渐变所需变量
    private int titleBarHeight;                     /*标题栏高度*/
    /**
     * Scroll-driven fading state used only by the initScrollView listener.
     */
    private int titleAlpha = 0;                     /*标题栏透明度*/
    private float scrollFraction = 0.0f;            /*滚动百分比*/
    /**
     * Set once the scroll passes the title bar height, so full opacity is applied a single time
     * rather than on every later scroll event.
     */
    private boolean titleFullyOpaque = false;       /*标题栏是否完全显示*/

    /**
     * Key for reading the stored head bitmap and for the photo and crop helpers. loadHeadImage
     * does nothing while it is empty, so head events that arrive before the account is filled
     * change nothing.
     */
    private String mobileId;
    /**
     * fillAccountInfo replaces a null surname or given name with "", so once an account is loaded
     * the edit dialogs prefill with an empty string rather than null.
     */
    private String surname;
    private String givenName;
    /**
     * Subject code, which may be null. It is handed to SubjectUtil to find the wheel's start
     * index, and again with the chosen position when a new code is picked.
     */
    private Integer subject;
    private String school;
    /**
     * Stays null until showSubjects receives a non-empty list. Until then showSubjectDialog
     * returns at once, so taps on the subject row do nothing.
     */
    private List<SubjectBean> subjectList;
    private PersonalPresenterImpl presenter;

    /**
     * Written by the take-photo or album result and read by the later crop result, so the source
     * image URI has to survive between two separate onActivityResult calls.
     */
    private Uri photoUri;       //拍照URI

    /**
     * Both registered events lead to re-reading the stored head picture for mobileId, starting
     * with a retry count of 0.
     */
    private PersonalHeadEventListener headEventListener = new PersonalHeadEventListener() {
        @Override
        public void onEventDispense(int eventCode, Object content) {
            if (eventCode == PersonalHeadEventType.DOWNLOAD_HEAD_SUCCESS || eventCode == PersonalHeadEventType.UPLOAD_HEAD_FAIL) {
                loadHeadImage(0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        // initViews runs before initData so that every view the presenter callbacks write into has
        // already been looked up.
        initViews();
        initData();
    }

    private void initViews() {
        headImage = findViewById(R.id.iv_head);
        nameText = findViewById(R.id.tv_personal_name);
        surnameItem = findViewById(R.id.rl_personal_surname);
        nameItem = findViewById(R.id.rl_personal_name);
        changePhoneLayout = (ConstraintLayout) findViewById(R.id.rl_personal_change_phone);
        phoneText = findViewById(R.id.tv_personal_phone_number);
        schoolItem = findViewById(R.id.rl_personal_school);
        subjectItem = findViewById(R.id.rl_personal_subject);
        titleBarView = findViewById(R.id.titleBar_baby_info_center);

        //个人中心head事件注册监听
        PersonalHeadEventObserver.register(headEventListener, PersonalHeadEventType.DOWNLOAD_HEAD_SUCCESS, PersonalHeadEventType.UPLOAD_HEAD_FAIL);

        // Listeners are attached only after every view is found, because the handlers read fields
        // such as phoneText.
        bindListeners();
    }

    private void bindListeners() {
        headImage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The two request codes passed here are the ones onActivityResult switches on to
                // continue the head change.
                CutHeadUtils.modifyHeadImage(PersonalCenterActivity.this, PersonalConstant.INTENT_REQUEST.TAKE_PHOTO, PersonalConstant.INTENT_REQUEST.ALBUM);
            }
        });
        surnameItem.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showSurnameDialog();
            }
        });
        nameItem.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showNameDialog();
            }
        });
        changePhoneLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Concatenating with "" turns the CharSequence from getText into the String value
                // stored under the tracking key.
                HashMap args = new HashMap<>();
                args.put("TelephoneNumber", phoneText.getText() + "");
                BehaviorTracker.trackBehavior(PersonalCenterActivity.this, BehaviorTracker.TYPE_MODIFY_INFO_ALT, args);
                // A result for request code 8 is not matched by any case in onActivityResult and
                // reaches the default log branch there.
                AccountInfoApi.startChangePhoneActivity(PersonalCenterActivity.this, 8);
            }
        });
        schoolItem.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The current school is passed so the picker can start from it. The choice comes
                // back as SELECT_SCHOOL with the extra "select_school_result".
                PersonalApi.startSelectSchoolActivityForResult(PersonalCenterActivity.this, PersonalConstant.INTENT_REQUEST.SELECT_SCHOOL, school);
            }
        });
        subjectItem.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showSubjectDialog();
            }
        });
        titleBarView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same save-then-finish order as the back key in onKeyDown.
                presenter.saveMobileAccount(PersonalCenterActivity.this);
                finish();
            }
        });
    }

    /**
     * The bitmap is read on the calling thread and only the setImageBitmap call is posted to the
     * UI thread. On OutOfMemoryError it logs, requests a collection and finalization, and calls
     * itself with the count raised by one. The counts run 0, 1, 2, 3, and the call with 4 returns
     * at the first check.
     */
    private void loadHeadImage(final int retryCount) {
        if (retryCount > MAX_RETRY_COUNT) return;
        try {
            if (!TextUtils.isEmpty(mobileId)) {
                final Bitmap bitmap = WatchHeadUtils.getHeadPicByMobileId(this, mobileId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Guards the posted runnable, which runs later than the read that queued
                        // it.
                        if (headImage != null)
                            headImage.setImageBitmap(bitmap);
                    }
                });
            }
        } catch (OutOfMemoryError e) {
            LogUtil.e(e);
            System.gc();
            System.runFinalization();
            loadHeadImage(retryCount + 1);
        }
    }

    /**
     * 姓氏编辑弹窗
     */
    private void showSurnameDialog() {
        String title = getResources().getString(R.string.personal_edit_surname_title);
        String content = getResources().getString(R.string.personal_edit_surname_content);
        String etHintText = getResources().getString(R.string.personal_edit_surname_hint);
        String leftBtnText = getResources().getString(R.string.cancel);
        String rightBtnText = getResources().getString(R.string.confirm);
        EditDialogBean bean = new EditDialogBean(title, content, leftBtnText, rightBtnText);
        bean.setEtHintText(etHintText);
        bean.setOnEditListener(new EditDialogBean.OnEditListener() {
            @Override
            public void onCreate(EditText editText, ImageView delImageView, TextView hintInfoTextview) {
                // Prefills the dialog with the cached surname, which holds "" rather than null
                // after fillAccountInfo.
                editText.setText(surname);
                setupInputLimit(editText, delImageView, surnameMaxLength);
            }

            @Override
            public void onRightClick(Dialog dialog, String title, View viewGroup, EditText editText) {
                // Confirm accepts any text, including an empty one. The cached field, the
                // presenter, the header name and the row are updated together; an empty value
                // makes the row show the not-set text.
                surname = editText.getText().toString();
                presenter.setFirstName(surname);
                updateNameText(surname, givenName);
                setItemText(surnameItem, surname);
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onLeftClick(Dialog dialog, String title, View viewGroup, EditText editText) {
                DialogUtil.dismissDialog(dialog);
            }
        });
        // Built with cancelable true, so dismissing the dialog outside the buttons discards the
        // edit without calling the presenter.
        EditDialog dialog = DialogUtil.makeDoubleBtnEditDialog(this, bean, false);
        dialog.setCancelable(true);
        DialogUtil.showDialog(dialog);
    }

    /**
     * 姓名编辑弹窗
     */
    private void showNameDialog() {
        String title = getResources().getString(R.string.personal_edit_name_title);
        String content = getResources().getString(R.string.personal_edit_name_content);
        String etHintText = getResources().getString(R.string.personal_edit_name_hint);
        String leftBtnText = getResources().getString(R.string.cancel);
        String rightBtnText = getResources().getString(R.string.confirm);
        EditDialogBean bean = new EditDialogBean(title, content, leftBtnText, rightBtnText);
        bean.setEtHintText(etHintText);
        bean.setOnEditListener(new EditDialogBean.OnEditListener() {
            @Override
            public void onCreate(EditText editText, ImageView delImageView, TextView hintInfoTextview) {
                // Prefills with the cached given name, "" rather than null once the account is
                // loaded.
                editText.setText(givenName);
                setupInputLimit(editText, delImageView, nameMaxLength);
            }

            @Override
            public void onRightClick(Dialog dialog, String title, View viewGroup, EditText editText) {
                // Same update sequence as the surname dialog, but the value goes to
                // presenter.setLastName and the name row.
                givenName = editText.getText().toString();
                presenter.setLastName(givenName);
                updateNameText(surname, givenName);
                setItemText(nameItem, givenName);
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onLeftClick(Dialog dialog, String title, View viewGroup, EditText editText) {
                DialogUtil.dismissDialog(dialog);
            }
        });
        EditDialog dialog = DialogUtil.makeDoubleBtnEditDialog(this, bean, false);
        dialog.setCancelable(true);
        DialogUtil.showDialog(dialog);
    }

    /**
     * Applies a byte-limit filter with maxLength as both bounds, tracks progress to toggle the
     * clear icon, then opens the soft keyboard on the field.
     */
    private void setupInputLimit(final EditText editText, final ImageView delImageView, int maxLength) { // 设置文本输入限制
        InputFilterConfig filterConfig = InputFilterConfig.getByteLimitInstance(maxLength, maxLength);
        filterConfig.setKeepInsideLengthChar(true);
        InputFilterHelper.InputListener listener = new InputFilterHelper.InputListener() {
            @Override
            public void progress(String current, int surplus, int size, boolean inputable) {
                // The clear icon is hidden whenever the filter reports a surplus of 0 and shown
                // for any other value.
                if (surplus == 0)
                    delImageView.setVisibility(View.GONE);
                else
                    delImageView.setVisibility(View.VISIBLE);
            }
        };
        InputFilterHelper helper = new InputFilterHelper(editText, filterConfig, listener);
        helper.setInputFilter();
        InputViewUtil.showSoftInputFromWindow(editText);
    }

    /**
     * 展示学科选择弹窗
     */
    private void showSubjectDialog() {
        // The subject list has not arrived yet, so there is nothing to pick from.
        if (subjectList == null) return;
        final String[] btnTxt = {getResources().getString(R.string.cancel), getResources().getString(R.string.confirm)};
        // The wheel lists the display names from subjectList and opens at the index of the current
        // subject code.
        DoubleBtnSingleWheelBean bean = new DoubleBtnSingleWheelBean(
                SubjectUtil.getSubjectShowList(subjectList), btnTxt[0], btnTxt[1],
                SubjectUtil.getCurrentSubjectIndex(subjectList, subject)
        );
        bean.setClickListener(new DoubleBtnSingleWheelBean.OnClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View leftView) {
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onRightClick(Dialog dialog, View rightView, int position) {
                // The chosen position is mapped back to a code, with the previous code also passed
                // in. The result is cached, sent to the presenter and shown as a name in the row.
                subject = SubjectUtil.getSubjectCode(subjectList, position, subject);
                presenter.setSubject(subject);
                subjectItem.setContent1Text(SubjectUtil.getSelectSubject(PersonalCenterActivity.this, subjectList, subject));
                DialogUtil.dismissDialog(dialog);
            }
        });
        DialogUtil.showDialog(DialogUtil.makeDoubleBtnSingleWheelDialog(this, bean, false));
    }

    /**
     * 初始化presenter
     */
    private void initData() {
        // The activity passes itself as the view, so the presenter's results come back through the
        // PersonalView methods below.
        presenter = new PersonalPresenterImpl(this);
        presenter.loadMobileAccount(this);
    }

    private void fillAccountInfo(MobileAccount mobileAccount) {
        // A null account leaves all fields and views unchanged.
        if (mobileAccount == null) return;
        mobileId = mobileAccount.getMobileId();
        surname = mobileAccount.getSurname() == null ? "" : mobileAccount.getSurname();
        givenName = mobileAccount.getName() == null ? "" : mobileAccount.getName();
        subject = mobileAccount.getSubject();
        school = mobileAccount.getSchool();
        // The views receive the raw values, which may be null; updateNameText and setItemText
        // handle null and empty input themselves.
        updateNameText(mobileAccount.getSurname(), mobileAccount.getName());
        setItemText(surnameItem, mobileAccount.getSurname());
        setItemText(nameItem, mobileAccount.getName());
        showPhone(mobileAccount.getNumber());
        setItemText(schoolItem, mobileAccount.getSchool());
        // Called last because it needs mobileId, which is assigned at the top of this method.
        loadHeadImage(0);
    }

    /**
     * Nulls become "". Only when both parts are empty does the default teacher name go into the
     * given-name slot with an empty surname. If just one part is empty, the format is still
     * applied to the two values as they are, for example ("", "Li").
     */
    private void updateNameText(String surname, String givenName) {
        if (surname == null) surname = "";
        if (givenName == null) givenName = "";
        String nameText;
        if (TextUtils.isEmpty(surname) && TextUtils.isEmpty(givenName)) {
            nameText = String.format(getString(R.string.personal_complete_name), "", getString(R.string.teacher_defaut_name));
        } else {
            nameText = String.format(getString(R.string.personal_complete_name), surname, givenName);
        }
        this.nameText.setText(nameText);
    }

    /**
     * Null or empty content shows the not-set string instead of a blank row.
     */
    private void setItemText(SingleNormalDetailListItem listItem, String content) {
        if (TextUtils.isEmpty(content)) {
            listItem.setContent1Text(getString(R.string.not_setting));
        } else {
            listItem.setContent1Text(content);
        }
    }

    /**
     * Shows the not-set string when the number is null or empty.
     */
    private void showPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            phone = getString(R.string.not_setting);
        }
        phoneText.setText(phone);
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
    protected void releaseDialogs() {

    }

    @Override
    protected void onDestroy() {
        // Removes both event types that initViews registered, before the presenter is unsubscribed
        // and the base class is destroyed.
        PersonalHeadEventObserver.unRegister(headEventListener, PersonalHeadEventType.DOWNLOAD_HEAD_SUCCESS);
        PersonalHeadEventObserver.unRegister(headEventListener, PersonalHeadEventType.UPLOAD_HEAD_FAIL);
        presenter.unsubscribe();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and crop results receive resultCode, while the album helper gets only the
        // returned data.
        switch (requestCode) {
            case PersonalConstant.INTENT_REQUEST.TAKE_PHOTO:   // 拍照获取头像
                // The URI returned here is stored so the crop result can find the image being
                // cropped.
                photoUri = CutHeadUtils.activityForResultTakePhotos(this, data, resultCode, mobileId, PersonalConstant.INTENT_REQUEST.CROP_PHOTO);
                break;
            case PersonalConstant.INTENT_REQUEST.ALBUM:   // 从相册获取头像
                photoUri = CutHeadUtils.activityForResultPickAlbum(this, data, mobileId, PersonalConstant.INTENT_REQUEST.CROP_PHOTO);
                break;
            case PersonalConstant.INTENT_REQUEST.CROP_PHOTO:   // 头像裁剪
                // Uses the photoUri stored by the previous step. The listener reloads the head
                // picture once the helper reports a change.
                CutHeadUtils.activityForResultCutImage(this, data, mobileId, resultCode, photoUri, new UpdateTeacherHeadImageListener() {
                    @Override
                    public void onHeadChangeListener() {
                        loadHeadImage(0);
                    }
                });
                break;
            case PersonalConstant.INTENT_REQUEST.SELECT_SCHOOL:   //学校信息更新
                // Without returned data the school stays as it was and nothing goes to the
                // presenter.
                if (data == null) return;
                school = data.getStringExtra("select_school_result");
                presenter.setSchool(school);
                setItemText(schoolItem, school);
                break;
            default:
                LogUtil.i("onActivityResult undefined");
        }
    }

    /**
     * Reads the title bar height from its layout params and installs a listener that fades the
     * title text and background with the scroll position.
     */
    private void initScrollView() {
        NestedScrollView scrollView = findViewById(R.id.scrollView);
        final TextView titleTextView = titleBarView.getTitleTextView();
        titleBarHeight = titleBarView.getLayoutParams().height;

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // At the top the title is fully transparent.
                if (scrollView.getScrollY() == 0) {
                    //检测到到达顶部
                    LogUtil.d(TAG, "onScrollChanged isScrolledToTop");
                    setTitleAlpha(titleTextView, 0);
                } else if (scrollView.getScrollY() + scrollView.getHeight()
                        - scrollView.getPaddingTop() - scrollView.getPaddingBottom()
                        == scrollView.getChildAt(0).getHeight()) {
                    //检测到到达低部
                    LogUtil.d(TAG, "onScrollChanged isScrolledToBottom");
                    setTitleAlpha(titleTextView, 255);
                } else {
                    LogUtil.d(TAG, "onScrollChanged isScrolling");
                    //正在滚动
                    if (scrollY <= titleBarHeight) {
                        //计算alpha值
                        titleFullyOpaque = false;
                        // The alpha rises in step with scrollY inside the title bar height. For
                        // example, a height of 120 and a scrollY of 60 give 0.5, and 0.5 × 255 =
                        // 127.5 is cast to 127.
                        scrollFraction = ((float) scrollY / titleBarHeight);
                        titleAlpha = (int) (scrollFraction * 255);
                        setTitleAlpha(titleTextView, titleAlpha);
                    } else {
                        // Beyond the title bar height, full opacity is applied once and then
                        // skipped until the scroll comes back within the height.
                        if (!titleFullyOpaque) {
                            titleFullyOpaque = true;
                            //设置不透明度为255
                            setTitleAlpha(titleTextView, 255);
                        }
                    }
                }
            }

        });
    }

    private void setTitleAlpha(TextView textView, int alpha) {
        // One alpha drives both black text and a white background, so they fade together.
        textView.setTextColor(Color.argb(alpha, 0, 0, 0));
        titleBarView.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
    }

    @Override
    public void showMobileAccount(MobileAccount account, boolean isFromNet) {
        LogUtil.e("getMobileAccountSuccess:" + account);
        fillAccountInfo(account);
        // For the server copy the head data is handled first and then a refresh is requested. A
        // later showMobileAccount call may replace what is shown now.
        if (isFromNet) {
            // Only a network copy triggers the head download check and the subject request. A
            // local-only load leaves subjectList null until a later network result.
            HeadImageManager headHelper = new HeadImageManager(this);
            headHelper.downloadHeadImageIfNeeded(account);
            presenter.loadSubjects(this);
        }
    }

    @Override
    public void showLoadError(boolean isFromNet) {
        // On a network failure subjects are still requested so the subject picker can work, and a
        // connection toast is shown. Local load failures are silent.
        if (isFromNet) {
            presenter.loadSubjects(PersonalCenterActivity.this);
            ToastUtil.toastNormal(R.string.fail_connect_internet, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onAccountUpdated() {

    }

    @Override
    public void onAccountUpdateFailed() {
        ToastUtil.toastNormal(R.string.personal_update_fail, Toast.LENGTH_SHORT);
    }

    @Override
    public void showSubjects(List<SubjectBean> subjects) {
        // A null or empty list is ignored, so any earlier list and row text stay in place.
        if (CollectionUtil.isEmpty(subjects)) return;
        subjectList = subjects;
        // The row shows the name that matches the cached subject code in the new list.
        subjectItem.setContent1Text(SubjectUtil.getSelectSubject(this, subjects, subject));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling does not also run after
        // saveMobileAccount and finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            presenter.saveMobileAccount(PersonalCenterActivity.this);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
