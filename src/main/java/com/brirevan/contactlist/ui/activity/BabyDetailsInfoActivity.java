/*
 * Shows one watch contact, with its name and avatar taken from a DbContact passed in the intent or
 * looked up by watch id, then the watch number and family list fetched from the server. onCreate
 * registers a listener for events 9, 6 and 402 before init wires the views and initData resolves
 * the contact, and onDestroy unregisters the same three. The held dbContact is shared by every
 * click handler and is replaced when an avatar event arrives. A title-bar popup leads to a
 * confirmation dialog that unbinds on the server, deletes the local row, fires event 404 and
 * finishes. Taps on numbers dial them and long presses copy them.
 */
package com.brirevan.contactlist.ui.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.util.NoDoubleClickListener;
import com.brirevan.common.util.PhoneCallUtil;
import com.brirevan.common.util.WatchHeadUtils;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.component.api.contactlist.event.ContactEventListener;
import com.brirevan.component.api.contactlist.event.ContactEventObserver;
import com.brirevan.component.api.wechat.WeichatApi;
import com.brirevan.contactlist.R;
import com.brirevan.contactlist.http.ContactHttpClient;
import com.brirevan.contactlist.model.contact.ContactDao;
import com.brirevan.contactlist.model.entities.net.NETContactDetail;
import com.brirevan.contactlist.model.entities.net.NETFamilyDetail;
import com.brirevan.contactlist.model.entities.req.StuDetailReq;
import com.brirevan.contactlist.ui.adapter.WatchFamilieAdapter;
import com.brirevan.data.common.util.ImageUtils;
import com.brirevan.data.fresco.utils.DensityUtil;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;
import com.brirevan.widget.phone.listitem.normal.SingleNormalDetailListItem;
import com.brirevan.widget.phone.popupwindow.PopupWindowUtil;
import com.brirevan.widget.phone.popupwindow.adapter.IconTextListAdapter;
import com.brirevan.widget.phone.popupwindow.bean.IconTextListBean;
import com.brirevan.widget.phone.popupwindow.bean.IconTextListItemBean;
import com.brirevan.widget.phone.toast.ToastUtil;
import com.brirevan.widget.phone.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 宝贝详细信息页面
 */
public class BabyDetailsInfoActivity extends BaseActivity implements View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Intent extra key for a serialized DbContact, which takes precedence over PARAM_WATCH_ID in
     * initData; the same key forwards the contact to the rename screen.
     */
    public static final String PARAM_CONTACT = "param.contact";
    /**
     * Intent extra key for a watch id, read only when no contact extra is present; the contact is
     * then loaded from the local database for the current account.
     */
    public static final String PARAM_WATCH_ID = "param.watch.id";

    private static final String TAG = "BabyDetailsInfoActivity";


    /**
     * Created in initData only after a contact is resolved, so it stays null when the activity
     * finishes early.
     */
    private ContactHttpClient contactHttpClient;

    private SingleNormalDetailListItem nameItem;
    private TextView numberText;

    private RecyclerView familyList;
    private WatchFamilieAdapter familyAdapter;
    /** 聊天按钮布局 **/
    private LinearLayout chatLayout;

    private LinearLayout headLayout;
    /** 宝贝头像界面 **/
    private CircleImageView avatarView;

    private TextView parentNumberText;

    /**
     * Application context set in initData, used for the HTTP client and for the family list's
     * adapter and layout manager.
     */
    private Context context;

    /**
     * countryCode and watchNumber are filled only by bindDetail after the detail request succeeds;
     * until then both are null, and a tap or long press on the number logs and does nothing.
     */
    private String countryCode;// 国家码
    private String watchNumber;    //手表号码


    /**
     * Only one popup reference is kept; each title bar tap dismisses any popup still showing and
     * builds a new one.
     */
    private PopupWindow popupWindow;

    /** 当前显示的联系人 **/
    private DbContact dbContact;

    /**
     * Event 9 copies the new watch name into both the label and the held contact, so the rename
     * screen opened later receives the current name.
     */
    private ContactEventListener contactListener = new ContactEventListener() {
        @Override
        public void onEventDispense(int event, Object arg) {
            super.onEventDispense(event, arg);
            // 更新名字
            if (event == 9) {
                DbContact contact = (DbContact) arg;
                nameItem.setContent1Text(contact.getWatchName());
                dbContact.setWatchName(contact.getWatchName());

            }
            // 更新头像
            if (event == 6 || event == 402) {
                String mobileId = AccountInfoApi.getMobileId(BabyDetailsInfoActivity.this);
                // Replaces the held contact with the stored row for the same watch id, so later
                // taps pass the stored copy. If the lookup finds nothing, the held contact is kept and
                // the avatar is left unchanged.
                DbContact stored =  new ContactDao(BabyDetailsInfoActivity.this)
                        .findByTeacherAndWatch(mobileId, dbContact.getWatchId());
                if(stored == null) {
                    return;
                }
                dbContact = stored;
                // The avatar is looked up by contact id, so it reflects whatever image is stored
                // for that id at the time of the event.
                avatarView.setImageBitmap(WatchHeadUtils.getContactAvatarByContactId(
                        BabyDetailsInfoActivity.this, dbContact.getContactId()));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_details);
        // These event ids must match the ones passed to unRegister in onDestroy so that every
        // registration made here is removed.
        ContactEventObserver.register(contactListener, 9, 6, 402);
        // init must run before initData, which writes to nameItem and avatarView; in the reverse
        // order those fields would still be null.
        init();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ContactEventObserver.unRegister(contactListener, 9, 6, 402);
    }


    private void init() {
        nameItem = (SingleNormalDetailListItem) findViewById(R.id.baby_info_name);
        numberText = (TextView) findViewById(R.id.tv_baby_info_number);

        familyList = (RecyclerView) findViewById(R.id.lv_parent_number);

        chatLayout = (LinearLayout) findViewById(R.id.ll_go_chat);
        headLayout = (LinearLayout) findViewById(R.id.ll_baby_head);
        avatarView = (CircleImageView) findViewById(R.id.civ_avatar);

        parentNumberText = (TextView) findViewById(R.id.tv_parent_number_text);

        initTitleBar();

        //点击事件
        headLayout.setOnClickListener(this);
        numberText.setOnClickListener(this);
        numberText.setOnLongClickListener(this);
        nameItem.setOnClickListener(this);
        chatLayout.setOnClickListener(this);


    }

    private void initTitleBar() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar_baby_details_top);
        // The right icon is captured once so each new popup can be positioned relative to its
        // on-screen location.
        final ImageView imageView = titleBar.getRightImageView();

        titleBar.setRightOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow = PopupWindowUtil.makeIconTextList(BabyDetailsInfoActivity.this,
                        createPopupMenuBean());

                popupWindow.setAnimationStyle(R.style.titlebar_right_dialog_anim);
                int[] location = new int[2];
                imageView.getLocationOnScreen(location);
                // x puts the popup's right edge 6 dp from the screen's right edge and y places its
                // top 15 dp above the icon's bottom; for example, on a 1080 px wide display with a
                // 400 px wide popup and 6 dp equal to 18 px, x is 1080 - 400 - 18 = 662.
                popupWindow.showAtLocation(imageView, Gravity.NO_GRAVITY,
                        DensityUtil.getDisplayWidth(BabyDetailsInfoActivity.this) - popupWindow.getContentView().getMeasuredWidth() - DensityUtil.dipToPixels(BabyDetailsInfoActivity.this, 6.0F),
                        location[1] + imageView.getHeight() - DensityUtil.dipToPixels(BabyDetailsInfoActivity.this, 15.0F));
            }
        });

    }

    /**
     * Builds a one-item menu whose click handler ignores the position: any item dismisses the
     * popup and opens the delete confirmation.
     */
    private IconTextListBean createPopupMenuBean() {
        List<IconTextListItemBean> list = new ArrayList<>();

        Bitmap textBitmap = ImageUtils.getBitmap(getResources(), R.drawable.icon_delete_contact);
        IconTextListItemBean itemBean = new IconTextListItemBean(getResources().getString(R.string.contact_delete), textBitmap);
        list.add(itemBean);

        return new IconTextListBean(list, new IconTextListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                showDeleteDialog();
            }
        });
    }

    /**
     * Uses the intent contact if present, otherwise looks it up by the account's mobile id and the
     * watch id. The cached name and avatar are shown at once, and the network request fills in the
     * number and family list later.
     */
    private void initData() {

        dbContact = (DbContact) getIntent().getSerializableExtra(PARAM_CONTACT);
        String watchId = getIntent().getStringExtra(PARAM_WATCH_ID);

        // With neither extra there is nothing to look up, so the activity closes before any view
        // is filled.
        if (dbContact == null
                && watchId == null) {
            finish();
            return;
        }

        if (dbContact == null) {
            String mobileId = AccountInfoApi.getMobileId(this);
            dbContact = new ContactDao(this).findByTeacherAndWatch(mobileId, watchId);
            if(dbContact == null) {
                finish();
                return;
            }
        }

        nameItem.setContent1Text(dbContact.getWatchName());

        context = getApplicationContext();
        contactHttpClient = new ContactHttpClient(context);

        avatarView.setImageBitmap(WatchHeadUtils.getContactAvatarByContactId(this, dbContact.getContactId()));
        loadStudentDetail(dbContact.getWatchId());
    }

    /**
     * The request pairs the held contact's teacher id with the given watch id. Results are
     * observed on the main thread because bindDetail updates views. Errors are only logged, so the
     * number text keeps its layout value.
     */
    private void loadStudentDetail(String watchId) {
        StuDetailReq req = new StuDetailReq();
        req.setTeacherId(dbContact.getTeacherId());
        req.setWatchId(watchId);
        contactHttpClient.getStudentDetail(req)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        handleDetail((NETContactDetail) object);
                    }

                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                        super.onHttpError(e, codeWapper);
                        LogUtil.e(TAG, "syncBabyDetailsInfo --> onHttpError");
                    }

                    // A null payload is ignored and leaves the views as they are.
                    private void handleDetail(NETContactDetail contactDetail) {
                        if (contactDetail != null) {
                            LogUtil.e(TAG, "syncBabyDetailsInfo = " + contactDetail.toString());
                            bindDetail(contactDetail);
                        }
                    }
                });
    }

    /**
     * The family list is used without a null check; an empty list hides the heading while the list
     * view stays visible with no rows. Each call builds a fresh adapter and fresh listeners.
     */
    private void bindDetail(NETContactDetail netContactDetail) {
        List<NETFamilyDetail> watchFamilies = netContactDetail.getWatchFamilieList();
        countryCode = netContactDetail.getCountryCode();
        watchNumber = netContactDetail.getWatchNumber();
        if (TextUtils.isEmpty(watchNumber)) {
            numberText.setText(R.string.contact_number_not_available);
        } else {
            numberText.setText(watchNumber);
        }
        LogUtil.d(TAG, "student detail info :" + watchFamilies);

        if (watchFamilies.isEmpty()) {
            parentNumberText.setVisibility(View.GONE);
        } else {
            parentNumberText.setVisibility(View.VISIBLE);
        }

        familyList.setVisibility(View.VISIBLE); //显示家长联系方式布局
        familyAdapter = new WatchFamilieAdapter(context, watchFamilies);
        // A grid with a span count of 1 lays the family entries out in a single column.
        familyList.setLayoutManager(new GridLayoutManager(context, 1));
        familyList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        familyList.setNestedScrollingEnabled(false);
        familyList.setAdapter(familyAdapter);
        familyAdapter.setOnItemClickListener(new WatchFamilieAdapter.FamilyItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // pos indexes the same watchFamilies list given to the adapter, so the clicked row
                // and the looked-up entry match.
                String parentNumber = watchFamilies.get(pos).getFamilyNumber();
                String parentCountryCode = watchFamilies.get(pos).getCountryCode();
                if (TextUtils.isEmpty(parentNumber)) {
                    LogUtil.d(TAG, "parentNumber = null");
                    return;
                }
                // A missing country code is only logged; the call still goes ahead with the empty
                // or null code.
                if (TextUtils.isEmpty(parentCountryCode)) {
                    LogUtil.d(TAG, "parentCountryCode = null");
                }
                callNumber(parentNumber, parentCountryCode);
            }
        });

        familyAdapter.setOnItemLongClickListener(new WatchFamilieAdapter.FamilyItemLongClickListener() {

            @Override
            public void onItemLongClick(int pos) {
                // A long press copies only the family number, without its country code.
                String familyNumber = watchFamilies.get(pos).getFamilyNumber();
                if (TextUtils.isEmpty(familyNumber)) {
                    LogUtil.d(TAG, "familyNumber = null");
                    return;
                }
                copyToClipboard(familyNumber);
            }
        });
    }

    /**
     * 根据电话号码 打电话<br/>
     */
    private void callNumber(String number, String countryCode) {
        // Guards callers that have not already checked the number; an empty number is logged and
        // no call is attempted.
        if (TextUtils.isEmpty(number)) {
            LogUtil.w("<-- number is null -->");
            return;
        }
        PhoneCallUtil.call(this, countryCode, number);
    }

    /**
     * The contact sent to the rename and zoom screens is the object held at tap time, which the
     * event listener may have replaced with the stored row.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_baby_info_number) {
            if (TextUtils.isEmpty(watchNumber)) {
                LogUtil.d(TAG, "babyNumber = null");
                return;
            }
            if (TextUtils.isEmpty(countryCode)) {
                LogUtil.d(TAG, "babyCountryCode = null");
            }
            callNumber(watchNumber, countryCode); //打电话
        } else if (v.getId() == R.id.baby_info_name) {  //跳转宝贝详情的修改名字页面
            startActivity(new Intent(this, ModifyBabyNameActivity.class)
                    .putExtra(PARAM_CONTACT, dbContact));
        } else if (v.getId() == R.id.ll_go_chat) {  //点击聊天
            // Chat is keyed by the watch id alone.
            WeichatApi.startChatActivity(this, dbContact.getWatchId(), true);
        } else if (v.getId() == R.id.ll_baby_head) { //跳转头像大图界面
            // The zoom screen reads the contact under its own key, not PARAM_CONTACT.
            startActivity(new Intent(this, ContactHeadImageZoomActivity.class)
                    .putExtra("param.selected.contact", dbContact));
        }
    }

    /**
     * An empty watch number returns false, so the long press is not consumed. Otherwise the result
     * of the copy is returned. Any other view returns true, although only the number view
     * registers this listener in init.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean result = false;
        if (v.getId() == R.id.tv_baby_info_number) {
            if (TextUtils.isEmpty(watchNumber)) {
                LogUtil.d(TAG, "babyNumber = null");
                return result;
            }
            result = copyToClipboard(watchNumber);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 显示删除提示框<br/>
     */
    private void showDeleteDialog() {
        // The confirmation dialog takes its title, message and button labels from string
        // resources; the right button reuses the delete label shown in the popup.
        String title = getResources().getString(R.string.tip);
        String msg = getResources().getString(R.string.delete_contact_tips);
        String left = getResources().getString(R.string.contact_cancel);
        String right = getResources().getString(R.string.contact_delete);
        DoubleBtnConfirmBean confirmBean = new DoubleBtnConfirmBean(title, msg, left, right);
        confirmBean.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View view) {
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onRightClick(Dialog dialog, View view) {
                DialogUtil.dismissDialog(dialog);
                deleteStudent();
            }
        });
        DialogUtil.showDialog(DialogUtil.makeDoubleBtnConfirmDialog(this, confirmBean, false));
    }


    /**
     * The server unbind runs first. The local row is deleted only after it succeeds, and event 404
     * and finish follow only if that local delete returns true; otherwise the screen stays open.
     * On an HTTP error the error is logged and no local change is made.
     */
    private void deleteStudent() {
        contactHttpClient.deleteBindStudent(dbContact.getTeacherId(), dbContact.getWatchId()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        LogUtil.d(TAG, "删除学生成功");
                        // 更新数据库
                        if (new ContactDao(BabyDetailsInfoActivity.this).deleteByContactId(dbContact.getContactId())) {
                            ContactEventObserver.activateEvent(dbContact, 404);
                            finish();
                        }
                    }

                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                        super.onHttpError(e, codeWapper);
                        LogUtil.e(TAG, "deleteBaby --> onHttpError");
                    }
                });
    }

    /**
     * 将内容复制到剪粘板
     *
     * @param copyContent 将要复制到剪粘板的内容
     * @return true 可以使用剪粘板， false不能使用剪粘板
     */
    private boolean copyToClipboard(String copyContent) {
        // The clip is built before the null check. When the clipboard service is unavailable, the
        // method returns false and shows no toast.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("text", copyContent);
        if (cmb == null) {
            return false;
        }
        cmb.setPrimaryClip(mClipData);
        LogUtil.d(TAG, "copyContent" + copyContent);
        ToastUtil.toastNormal(getResources().getString(R.string.str_copied), Toast.LENGTH_SHORT);
        return true;
    }

    /**
     * The delete confirmation dialog is created and shown without a reference being kept, so there
     * is nothing here to release.
     */
    @Override
    protected void releaseDialogs() {

    }
}
