/*
 * Shows an account's official push notices as a paged chat-style list, with the newest notice at
 * the bottom and older pages pulled in from the top. loadData fetches every notice, sorts them by
 * create time, splits them into pages of five and copies the newest page into displayedNotices,
 * which the adapter displays. Each later pull-to-refresh prepends the next older page through
 * loadNextPage. A DAO listener reacts to database changes by reloading, recounting the selection
 * and writing a latest-notice summary. A long press opens a popup for single delete or
 * multi-select; recordDeleteStatus and editMode track which mode is active, and the back key, the
 * title buttons and the delete confirmation each step back out of it.
 */
package com.brirevan.official.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.base.rxjava.BaseErrorSubscribe;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.shared.SharedTool;
import com.brirevan.common.util.ActivityUtil;
import com.brirevan.common.util.ListUtil;
import com.brirevan.common.util.ResUtil;
import com.brirevan.common.util.StringUtils;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.official.bean.PushNotice;
import com.brirevan.component.api.wechat.WeichatApi;
import com.brirevan.data.common.database.OnDbListener;
import com.brirevan.data.common.util.CollectionUtil;
import com.brirevan.data.phone.database.dao.DaoListener;
import com.brirevan.data.phone.database.dao.DaoObserver;
import com.brirevan.log.LogUtil;
import com.brirevan.official.behavior.OfficialBehaviorTracker;
import com.brirevan.official.view.manager.OfficialMsgHandler;
import com.brirevan.official.view.manager.OfficialMsgManager;
import com.brirevan.official.view.adapter.OfficialMsgAdapter;
import com.brirevan.official.view.widget.SuccCircleView;
import com.brirevan.p_msgrecord.R;
import com.brirevan.widget.common.ptrrefresh.header.checker.DefaultRefreshChecker;
import com.brirevan.widget.common.ptrrefresh.layout.BaseFrameLayout;
import com.brirevan.widget.common.ptrrefresh.layout.PullRefreshFrameLayout;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 *  公众号消息
 *
 */
public class OfficialMsgActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Written as the current activity tag while this screen is resumed and cleared on pause.
     */
    public static final String TAG = OfficialMsgActivity.class.getSimpleName();

    /**
     * editMode only ever holds MODE_NORMAL or MODE_EDIT; MODE_DELETE is used as a value of
     * recordDeleteStatus instead, marking the multi-select state next to STATE_IDLE and
     * STATE_POPUP.
     */
    public static final int MODE_NORMAL = 0;

    public static final int MODE_EDIT = 1;
    public static final int MODE_DELETE = 2;

    private static final int STATE_IDLE = 0;
    private static final int STATE_POPUP = 1;

    private PullRefreshFrameLayout refreshLayout;

    private RecyclerView recyclerView;

    private TextView hintView;

    /**
     * Flipped only by toggleEditMode and handed to the adapter; while it is MODE_EDIT, item taps
     * are ignored and DAO changes only recount the delete button instead of adjusting the list.
     */
    private int editMode = MODE_NORMAL;

    /**
     * True after select-all checks every displayed notice; it changes how updateDeleteButton
     * counts and which confirmation text appears, and is cleared by deselecting all or confirming
     * a delete.
     */
    private boolean allSelected = false;

    private PopupWindow popupMenu;

    private OfficialMsgManager noticeRepository;

    private OfficialMsgAdapter adapter;

    private SharedTool sharedTool;

    private SuccCircleView loadingView;

    private RelativeLayout deleteLayout;

    private TextView deleteButton;

    private TitleBarView titleBar;

    private TextView leftTextView;

    private TextView rightTextView;

    private Dialog deleteDialog;

    private View emptyView;

    private static final int PAGE_SIZE = 5;
    /**
     * The next page to load, counted from the newest end of allNotices; it keeps growing past
     * pageCount once every page has been shown.
     */
    private int currentPage = 1;
    private int pageCount;
    private int totalCount;
    /**
     * 当前展示的消息,按创建时间升序排
     */
    private List<PushNotice> displayedNotices = new ArrayList<>();
    /**
     * Every notice from the manager, sorted by create time ascending; loadNextPage copies slices
     * of it into displayedNotices.
     */
    private List<PushNotice> allNotices = new ArrayList<>();

    /**
     * Held so onDestroy can remove a pull-to-refresh load still posted on the refresh layout.
     */
    private Runnable refreshRunnable;

    /**
     * 0：普通状态，1：长按菜单弹出，2：多选状态
     */
    private int recordDeleteStatus = STATE_IDLE;

    /**
     * Only replaced by a non-blank intent value other than "0", so an earlier value survives a new
     * intent that lacks one.
     */
    private String mobileId;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_msg);
        DaoObserver.regist(daoListener);
        noticeRepository = OfficialMsgManager.getInstance(getApplicationContext());
        sharedTool = ShareToolManger.getDefaultInstance(this);
        // Views are bound before parseIntent and loadData because loading fills the adapter and
        // toggles the empty view.
        bindTitleViews();
        initView();
        parseIntent();
        loadData();
        // Marks all notices read and then clears the dialog data; onNewIntent repeats this.
        clearDialogData();
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // 更新为最新的Intent
            setIntent(intent);
        }
        // Only the intent and read state are refreshed for a new intent; the list already loaded
        // stays as it is.
        parseIntent();
        clearDialogData();
    }

    /**
     * Dismisses the delete confirmation, if any, and drops the reference to it.
     */
    @Override protected void releaseDialogs() {
        if (deleteDialog != null) {
            DialogUtil.dismissDialog(deleteDialog);
            deleteDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityUtil.setCurrentActivityTag(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityUtil.setCurrentActivityTag(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DaoObserver.unRegist(daoListener);
        // Stops the loading animation and removes any posted refresh load, so no page is appended
        // after the screen is gone.
        loadingView.cancelAnim();
        refreshLayout.removeCallbacks(refreshRunnable);
    }

    /**
     * The two title icons and two title text views all route to onClick; in edit mode the text
     * views act as select-all and cancel.
     */
    private void bindTitleViews() {
        ImageView rightImageView = findViewById(R.id.iv_titleBarView_right);
        ImageView leftImageView = findViewById(R.id.iv_titleBarView_left);
        leftTextView = findViewById(R.id.tv_titleBarView_left);
        rightTextView = findViewById(R.id.tv_titleBarView_right);
        titleBar = findViewById(R.id.msg_record_titleBar);
        leftImageView.setOnClickListener(this);
        rightImageView.setOnClickListener(this);
        leftTextView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
    }

    private void initView() {
        deleteLayout = findViewById(R.id.rl_watch_msg_delete);
        deleteButton = findViewById(R.id.tv_watch_msg_delete);
        emptyView = findViewById(R.id.ll_empty);
        recyclerView = findViewById(R.id.rv_watch_msg);
        loadingView = findViewById(R.id.scv_loading_animation);

        refreshLayout = findViewById(R.id.srl_msg_refresh);
        refreshLayout.setPullToRefreshEnable(true);
        refreshLayout.setCheckRefHelper(new DefaultRefreshChecker() {
            @Override
            public void onRefreshBegin(BaseFrameLayout frame) {
                // Each pull waits one second, then prepends the next older page and ends the
                // refresh; the runnable is stored for removal in onDestroy.
                refreshLayout.postDelayed(refreshRunnable = new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
                        refreshLayout.refreshComplete(false);
                    }
                }, 1000);
            }
        });
        deleteButton.setOnClickListener(this);
        adapter = new OfficialMsgAdapter(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the list pinned to the bottom, where the newest notice sits
        // because displayedNotices is ascending, so older pages inserted at the front grow upward.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        titleBar.setTitleBarViewTitle(String.format(getString(R.string.xtc_office_msg), AppFunSupportUtil.getAppName(this)));

        adapter.setItemClickListener(new OfficialMsgAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View itemView, PushNotice notice) {
                // Taps do nothing in edit mode, and only notices whose link type is 1 open
                // anything; the click is tracked before dispatching.
                if (editMode == MODE_EDIT) {
                    return;
                }
                if (OfficialMsgHandler.getLinkType(notice) != 1 ){
                    return;
                }
                LogUtil.d(TAG, "点击跳转");
                OfficialBehaviorTracker.trackDetailsClick(OfficialMsgActivity.this,notice.getPushId());
                OfficialMsgStarter.dispatchNotice(notice, OfficialMsgActivity.this);
            }
        });
        adapter.setItemLongClickListener(new OfficialMsgAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View itemView, PushNotice notice) {
                // A long press is ignored while the popup is showing or multi-select (MODE_DELETE)
                // is active; otherwise the state moves to STATE_POPUP before the menu appears.
                if (recordDeleteStatus == STATE_POPUP|| recordDeleteStatus == MODE_DELETE) {
                    LogUtil.d("isRecordDeleteStatus is true,don`t show showPopMenu");
                } else {
                    recordDeleteStatus = STATE_POPUP;
                    showPopupMenu(itemView, notice);
                }
            }
        });

        adapter.setSelectedChangeListener(new OfficialMsgAdapter.SelectedChangeListener() {
            @Override
            public void onSelectedChanged(PushNotice notice) {
                LogUtil.d(TAG, "onSelectedChange pushNotice:" + notice + ",editMode" + editMode);
                // Every check change recounts the selection so the delete button label and the
                // select-all text keep up.
                updateDeleteButton();
            }
        });

    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//如果是返回键^-^
            LogUtil.i(TAG, "onKeyDown recordDeleteStatus:" + recordDeleteStatus);
            // In multi-select, back leaves edit mode the same way the cancel title button does:
            // exitEditMode runs, toggleEditMode flips editMode back to MODE_NORMAL, all checks are
            // cleared and the button is reset.
            if (recordDeleteStatus == MODE_DELETE) {
                exitEditMode();
                toggleEditMode();
                setAllChecked(false);
                updateDeleteButton();
                recordDeleteStatus = STATE_IDLE;
            }else if (recordDeleteStatus == STATE_POPUP) {
                popupMenu.dismiss();
                recordDeleteStatus = STATE_IDLE;
            }else{
                LogUtil.i(TAG, "onKeyDown finish Activity");
                finish();
            }
            // The back key is always consumed here, so the base activity never handles it.
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 解析intent
     */
    private void parseIntent(){
        Intent intent = getIntent();
        if (intent != null) {
            String intentMobileId = intent.getStringExtra("mobileId");
            if (!StringUtils.isEmptyOrNullOrBlank(intentMobileId) && !"0".equals(intentMobileId)) {
                mobileId = intentMobileId;
                LogUtil.d(TAG, "从通知栏跳转，mobileId：" + mobileId);
            }
        }
        // finish() only schedules closing, so when there is no mobile account onCreate still goes
        // on to loadData after the toast.
        if (AccountInfoApi.getMobileAccount(getApplicationContext()) == null){
            LogUtil.d(TAG, "mobileWatch为空，结束当前Activity");
            ToastUtil.toastNormal(R.string.do_not_have_watch_info, Toast.LENGTH_SHORT);
            finish();
        }
        LogUtil.d(TAG, "currentMobileId:" + mobileId);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        LogUtil.d(TAG, "loadData");
        // On the main thread the fetched list replaces allNotices, gets sorted and paged, and the
        // newest page is shown; the empty view then follows whether the adapter ended up with any
        // data.
        OfficialMsgManager.getAllNotices()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PushNotice>>() {
                    @Override
                    public void call(List<PushNotice> pageData) {
                        applyPageData(pageData);
                    }

                    private void applyPageData(List<PushNotice> pageData) {
                        allNotices.clear();
                        allNotices.addAll(pageData);
                        LogUtil.d(TAG, "pageData size:" + allNotices.size());
                        sort(allNotices);
                        computePageCount();
                        loadNextPage();
                        if (CollectionUtil.isEmpty(adapter.getPageData())) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private DaoListener daoListener = new DaoListener() {
        @Override
        public void onDataChanged(int daoOperationType, Object data) {
            // Changes arrive either as one object or as a list; an empty list is skipped and each
            // list element is handled on its own.
            if (data instanceof List) {
                List list = (List) data;
                if (!ListUtil.isEmpty(list)) {
                    for (Object o : list) {
                        handleDaoChange(daoOperationType, o);
                    }
                }
            } else {
                handleDaoChange(daoOperationType, data);
            }
        }
    };

    private void handleDaoChange(int daoOperationType, Object data) {
        if (data instanceof PushNotice) {
            if (daoOperationType != 3 || daoOperationType != 7) {
                // While selecting, only the delete count is recomputed; otherwise
                // reloadAfterChange adjusts the displayed list, and either way a fresh summary is
                // saved.
                if (editMode == MODE_EDIT) {
                    updateDeleteButton();
                } else {
                    reloadAfterChange(daoOperationType, data);
                }
                saveOfficeMsgs();
            }
            // For change types 1 and 5 the notices are marked read again and the dialog data
            // cleared.
            if (daoOperationType == 1 || daoOperationType == 5) {
                clearDialogData();
            }
        }
    }

    private void saveOfficeMsgs() {
        // Fetches the latest notice summary as a map and passes its "title" and its "time" (parsed
        // as a long) to WeichatApi.insertOfficeMsg; a missing key or non-numeric time throws
        // inside map and reaches BaseErrorSubscribe as an error.
        noticeRepository.getLatestNoticeSummary()
                .map(new Func1() {
                    @Override
                    public Object call(Object data) {
                        return insertMsg((HashMap) data);
                    }

                    public Object insertMsg(HashMap map) {
                        WeichatApi.insertOfficeMsg(OfficialMsgActivity.this, map.get("title").toString(),
                                Long.parseLong(map.get("time").toString()));
                        return null;
                    }
                })
                .subscribe(new BaseErrorSubscribe());
    }

    private void reloadAfterChange(final int daoOperationType, final Object data) {
        LogUtil.i(TAG, "loadData" + daoOperationType);
        // Refetches all notices, but the fetched list is not copied into allNotices; the change is
        // applied to displayedNotices according to the operation type.
        OfficialMsgManager.getAllNotices()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PushNotice>>() {
                    @Override
                    public void call(List<PushNotice> pageData) {
                        applyChangedData(pageData);
                    }

                    private void applyChangedData(List<PushNotice> pageData) {
                        if (daoOperationType == 2 || daoOperationType == 6) {
                            // Once the visible list has emptied, the next older page refills it;
                            // if every page has already been shown (currentPage past pageCount)
                            // the empty view appears instead.
                            if (displayedNotices.size() == 0) {
                                if (currentPage > pageCount) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    loadNextPage();
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }else if (daoOperationType == 1 || daoOperationType == 5) {
                            // Types 1 and 5 append the changed notice at the end, the newest
                            // position of the ascending list, and hide the empty view.
                            displayedNotices.add(displayedNotices.size(), (PushNotice) data);
                            adapter.notifyDataSetChanged();
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void clearDialogData() {
        // The dialog data is cleared whenever markAllRead emits, whatever Boolean it emits.
        noticeRepository.markAllRead()
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        WeichatApi.clearOfficialDialogData();
                    }
                });
    }

    public void onClick(View v) {
        // Select-all flips the label text, checks or unchecks every notice, then recounts the
        // delete button.
        if (v.getId() == R.id.tv_titleBarView_left) {
            toggleSelectAllText();
            selectAll();
            updateDeleteButton();
        } else if (v.getId() == R.id.iv_titleBarView_left) {
            finish();
        } else if (v.getId() == R.id.tv_titleBarView_right) {
            // Cancel leaves edit mode, unchecks everything, returns to STATE_IDLE and redraws the
            // list.
            exitEditMode();
            LogUtil.i(TAG, "右上角的完成点击后，开始更新editMode");
            toggleEditMode();
            setAllChecked(false);
            updateDeleteButton();
            recordDeleteStatus = STATE_IDLE;
            adapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.tv_watch_msg_delete) {
            LogUtil.i(TAG, "点击多选或全选后的删除操作");
            // The delete button opens a confirmation; the deletion itself happens only on its
            // confirm button.
            showDeleteConfirm(allSelected);
            updateDeleteButton();
        } else {
            LogUtil.i("default");
        }
    }

    private void toggleSelectAllText() {
        String nextText;
        String curLeftTextView = leftTextView.getText().toString();
        // The next label is chosen by comparing the current text with the select-all string, so
        // any other text switches it to select-all.
        if (curLeftTextView.equals(ResUtil.getString(OfficialMsgActivity.this, R.string.selectall))) {//此时为全选按钮
            nextText = ResUtil.getString(OfficialMsgActivity.this, R.string.cancel_select_all);
        } else {
            nextText = ResUtil.getString(OfficialMsgActivity.this, R.string.selectall);
        }
        leftTextView.setText(nextText);
    }

    private void showPopupMenu(final View anchor, final PushNotice notice) {
        // Inflates the two-button long-press menu; the chosen notice and its row view are captured
        // by both button handlers.
        View popupMenu = LayoutInflater.from(this).inflate(R.layout.office_popum_menu_layout, null);
        popupMenu.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView deleteBtn = popupMenu.findViewById(R.id.tv_msg_popup_menu_delete_btn);
        TextView muiltChoiceBtn = popupMenu.findViewById(R.id.tv_msg_popup_menu_muilt_choice_btn);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The dismiss listener sets STATE_IDLE, and the state stays idle after the single
                // delete is started.
                OfficialMsgActivity.this.popupMenu.dismiss();
                LogUtil.i(TAG, "删除按钮被点击");
                OfficialBehaviorTracker.trackDeleteOfficialNews(OfficialMsgActivity.this,notice.getPushId());
                deleteNotice(notice);
                recordDeleteStatus = STATE_IDLE;
            }
        });
        muiltChoiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                OfficialMsgActivity.this.popupMenu.dismiss();
                // Set after dismiss, since the dismiss listener would otherwise overwrite
                // MODE_DELETE with STATE_IDLE.
                recordDeleteStatus = MODE_DELETE;
                LogUtil.i(TAG, "多选按钮被点击");
                // The long-pressed row starts unchecked, both its checkbox and its notice, before
                // edit mode begins and the count is refreshed.
                CheckBox checkBox = anchor.findViewById(R.id.cb_official_delete);
                checkBox.setChecked(false);
                notice.setIsCheck(false);
                toggleEditMode();
                updateDeleteButton();
            }
        });

        OfficialMsgActivity.this.popupMenu = new PopupWindow(popupMenu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background lets outside touches dismiss the popup; PopupWindow needs a
        // background drawable for that on older platform versions.
        OfficialMsgActivity.this.popupMenu.setBackgroundDrawable(getDrawable());
        OfficialMsgActivity.this.popupMenu.setTouchable(true);
        OfficialMsgActivity.this.popupMenu.setOutsideTouchable(true);
        // Any dismissal, by a button, an outside touch or the back key, returns the state to
        // STATE_IDLE.
        OfficialMsgActivity.this.popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                LogUtil.i(TAG, "popupMenu.dismiss()");
                recordDeleteStatus = STATE_IDLE;
            }
        });
        // Measuring with unspecified specs gives the menu its natural size, which layoutPopupMenu
        // needs before it is shown.
        popupMenu.measure(0, 0);
        layoutPopupMenu(anchor, popupMenu);
    }

    private void deleteNotice(final PushNotice notice) {
        // A failed delete is only logged; on success the notice leaves the adapter data and
        // displayedNotices, and all checks are cleared.
        noticeRepository.deleteNotice(notice.getPushId(), new OnDbListener() {
            @Override
            public void onFail(Exception e) {
                LogUtil.i(TAG, "删除单条消息记录失败：" + e);
            }

            @Override
            public void onSuccess() {
                LogUtil.i(TAG, "删除单条消息记录成功");
                ToastUtil.toastNormal(ResUtil.getString(OfficialMsgActivity.this, R.string.msg_delete_success), Toast.LENGTH_SHORT);
                adapter.getPageData().remove(notice);
                displayedNotices.remove(notice);
                resetCheckStates();
            }
        });
    }

    /**
     * 计算被选中的个数以及更改删除按钮文字
     */
    private void updateDeleteButton() {
        LogUtil.d(TAG, "changeDelBtn");
        if (adapter == null) {
            return;
        }
        long count;
        // Both branches give the number of checked notices; in select-all mode it is the total
        // minus the unchecked ones. With four displayed and one unchecked, count is 3 and the
        // label becomes the delete text followed by (3).
        if (allSelected) {//如果目前是全选状态
            count = displayedNotices.size();
            long unCheckCount = 0;
            LogUtil.d(TAG, "changeDelBtn count:" + count);
            for (PushNotice m : displayedNotices) {
                if (!m.isCheck()) {
                    unCheckCount++;
                }
            }
            LogUtil.i(TAG, "全选模式 changeDelBtn中的unCheckCount数是：" + unCheckCount);
            count = count - unCheckCount;
        } else {
            count = 0;
            for (PushNotice m : displayedNotices) {
                if (m.isCheck()) {
                    count++;
                }
            }
        }
        LogUtil.i(TAG, "changeDelBtn中的count数是：" + count);
        if (count > 0) {
            deleteButton.setAlpha(1f);
            deleteButton.setEnabled(true);
            String delText =
                    String.format(ResUtil.getString(this, R.string.delete) + "%s%d%s", "(",
                            count, ")");

            deleteButton.setText(delText);
        } else {
            // With nothing checked the button is dimmed to 0.3 alpha, disabled and shows the plain
            // delete text.
            deleteButton.setAlpha(0.3f);
            deleteButton.setEnabled(false);
            deleteButton.setText(ResUtil.getString(this, R.string.delete));
        }
        // The left title text offers cancel-select-all once the count equals the displayed size,
        // otherwise select-all.
        if (count == displayedNotices.size()) {//如果目前是全选状态
            titleBar.setLeftTextViewText(ResUtil.getString(this,
                    R.string.cancel_select_all));
        } else {
            titleBar.setLeftTextViewText(ResUtil.getString(this,
                    R.string.selectall));
        }
    }

    /**
     * 删除操作完毕之后，重置各条消息的选中状态
     */
    private void resetCheckStates() {
        LogUtil.i(TAG, "updateMsgRecordView");
        // Redraws the list and then clears the checked flag on every displayed notice.
        adapter.notifyDataSetChanged();
        if (adapter != null) {
            for (PushNotice pushNotice : displayedNotices) {
                pushNotice.setIsCheck(false);
            }
            LogUtil.i(TAG, "设置所有的msgRecord为未选中的状态");
        }
    }

    /**
     * 更新显示列表的状态
     * <p>
     * 切换模式的后的初步判断
     */
    private void toggleEditMode() {
        LogUtil.i(TAG, "更新列表状态调用1" + " editMode：" + editMode);
        // Flips between MODE_NORMAL and MODE_EDIT, switches the delete bar and title buttons to
        // match, then passes the new mode to the adapter.
        editMode = editMode == MODE_NORMAL ? MODE_EDIT : MODE_NORMAL;
        if (editMode == MODE_EDIT) {
            enterEditMode();
        } else {
            exitEditMode();
        }
        LogUtil.i(TAG, "现在设置的editMode是: " + editMode);
        adapter.setMode(editMode);
    }

    private void selectAll() {
        LogUtil.i(TAG, "全选方法调用");
        if (adapter == null) {
            return;
        }

        // Unchecks everything if all are already selected, otherwise checks everything.
        if (allSelected == false) {
            setAllChecked(true);
        } else {
            setAllChecked(false);
        }
    }

    /**
     * Sets the same checked flag on every displayed notice, records it in allSelected and redraws.
     */
    private void setAllChecked(boolean checked) {
        int n = displayedNotices.size();
        for (int i = 0; i < n; i++) {
            displayedNotices.get(i).setIsCheck(checked);
        }
        allSelected = checked;
        adapter.notifyDataSetChanged();
    }

    private void enterEditMode() {
        LogUtil.i(TAG, "全选删除后设置编辑");
        // Shows the delete bar dimmed and swaps the title icons for the select-all and cancel text
        // buttons.
        deleteLayout.setVisibility(View.VISIBLE);
        deleteButton.setAlpha(0.3f);
        titleBar.setRightIvVisibleOrInvisible(false);
        titleBar.setLeftIvVisibleOrInvisible(false);
        titleBar.setLeftTvVisibleOrInvisible(true);
        titleBar.setRightTvVisibleOrInvisible(true);
        titleBar.setLeftTextViewText(ResUtil.getString(this, R.string.selectall));
        titleBar.setRightTextViewText(ResUtil.getString(this, R.string.cancel));
    }

    private void exitEditMode() {
        // Hides the delete bar and restores the title icons; editMode itself is left unchanged.
        deleteLayout.setVisibility(View.GONE);
        titleBar.setLeftTvVisibleOrInvisible(false);
        titleBar.setRightTvVisibleOrInvisible(false);
        titleBar.setLeftIvVisibleOrInvisible(true);
        titleBar.setRightIvVisibleOrInvisible(true);
    }

    private Drawable getDrawable() {
        // A transparent oval used only as the popup's background drawable.
        ShapeDrawable mask = new ShapeDrawable(new OvalShape());
        mask.getPaint().setColor(getResources().getColor(android.R.color.transparent));
        return mask;
    }

    /**
     * Places the menu centered over the pressed row, above it when there is room inside the list
     * and below it otherwise, swapping the pointer drawable and the relative order of pointer and
     * button to match.
     */
    private void layoutPopupMenu(View anchor, View popupMenu) {
        ImageView anchorCenter = popupMenu.findViewById(R.id.iv_msg_popup_menu_anchor_center);
        TextView deleteBtn = popupMenu.findViewById(R.id.tv_msg_popup_menu_delete_btn);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) anchorCenter.getLayoutParams();
        RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) deleteBtn.getLayoutParams();

        int rcyTop = getScreenY(recyclerView);
        int anchorTop = getScreenY(anchor);
        // 上方空间不足时菜单显示在条目下方，否则显示在条目上方
        if((anchorTop-rcyTop) < popupMenu.getMeasuredHeight()){
            anchorCenter.setBackgroundResource(R.drawable.jianjiao1);
            buttonLayoutParams.addRule(RelativeLayout.BELOW, anchorCenter.getId());
            layoutParams.addRule(RelativeLayout.BELOW, 0);
            // The x offset centers the menu on the row; a 300px row and a 120px menu give (300 -
            // 120) / 2 = 90.
            OfficialMsgActivity.this.popupMenu.showAsDropDown(anchor, (anchor.getWidth() - popupMenu.getMeasuredWidth()) / 2, 0);
        }else{
            anchorCenter.setBackgroundResource(R.drawable.jianjiao);
            buttonLayoutParams.addRule(RelativeLayout.BELOW, 0);
            layoutParams.addRule(RelativeLayout.BELOW, deleteBtn.getId());
            // Raising the menu by the row's height plus its own height puts its bottom edge at the
            // row's top.
            OfficialMsgActivity.this.popupMenu.showAsDropDown(anchor,
                    (anchor.getWidth() - popupMenu.getMeasuredWidth()) / 2,
                    -anchor.getHeight() - popupMenu.getMeasuredHeight());
        }
    }

    /**
     * Returns the view's top edge in screen coordinates, so the list and the row can be compared
     * directly.
     */
    private int getScreenY(View view){
        int[] screenXY = new int[2];
        view.getLocationOnScreen(screenXY);
        return screenXY[1];
    }

    private void showDeleteConfirm(final boolean all) {
        String title = ResUtil.getString(this, R.string.reminder);
        // The message depends on allSelected: the whole-record text when everything was selected,
        // the partial text otherwise.
        String preciseContent = allSelected ?
                ResUtil.getString(this, R.string.confirm_delete_message_record) :
                ResUtil.getString(this, R.string.confirm_delete_part_message);
        String negativeBtnText = ResUtil.getString(this, R.string.cancel);
        String positiveBtnText = ResUtil.getString(this, R.string.confirm);
        DoubleBtnConfirmBean confirmBean =
                new DoubleBtnConfirmBean(title, preciseContent, negativeBtnText,
                        positiveBtnText);
        confirmBean.setContentTextGravity(Gravity.CENTER);
        confirmBean.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {
            @Override public void onLeftClick(Dialog dialog, View v) {
                DialogUtil.dismissDialog(dialog);
            }

            // Confirming resets to STATE_IDLE, deletes the checked notices, clears select-all,
            // recounts and leaves edit mode before closing the dialog.
            @Override public void onRightClick(Dialog dialog, View v) {
                LogUtil.i(TAG, "showDeleteTipDialog onRightClick" + " editMode：" + editMode);
                recordDeleteStatus = STATE_IDLE;
                deleteCheckedNotices(all);
                allSelected = false;
                updateDeleteButton();
                toggleEditMode();
                DialogUtil.dismissDialog(dialog);
            }
        });
        // Stored so releaseDialogs can dismiss it.
        deleteDialog = DialogUtil.makeDoubleBtnConfirmDialog(this, confirmBean, false);
        DialogUtil.showDialog(deleteDialog);
    }

    /**
     * Does nothing when no notice is checked.
     */
    private void deleteCheckedNotices(boolean all) {
        final List<PushNotice> list = getCheckedNotices(all);

        if (!CollectionUtil.isEmpty(list)) {
            LogUtil.i(TAG, "count之前是：" + displayedNotices.size() + list);
            // The notices leave the visible list at once, before the database answers; the adapter
            // data is pruned and checks reset only when deleteNotices emits true.
            displayedNotices.removeAll(list);
            noticeRepository.deleteNotices(list)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean b) {
                            if (b) {
                                adapter.getPageData()
                                        .removeAll(list);
                                LogUtil.i(TAG, "count之后是：" + displayedNotices.size());
                                resetCheckStates();
                            }
                        }
                    });
        }
    }

    /**
     * Walks from the last displayed notice to the first, so the result lists checked notices
     * newest first.
     */
    private List<PushNotice> getCheckedNotices(boolean all) {
        List<PushNotice> list = new ArrayList<>();
        if (!CollectionUtil.isEmpty(displayedNotices)) {
            int n = displayedNotices.size();
            for (; n > 0; n--) {
                PushNotice pushNotice = displayedNotices.get(n - 1);
                if (pushNotice.isCheck()) {
                    list.add(pushNotice);
                }
            }
        }
        return list;
    }

    private void sort(List<PushNotice> messages) {
        if (messages == null) {
            return;
        }
        // Orders notices by create time ascending, so the oldest comes first and the newest last.
        Collections.sort(messages, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareCreateTime((PushNotice) lhs, (PushNotice) rhs);
            }

            public int compareCreateTime(PushNotice a, PushNotice b) {
                // A null element compares equal to anything and keeps its place relative to it.
                if (a == null || b == null) {
                    return 0;
                }
                if (a.getCreateTime() > b.getCreateTime()) {
                    return 1;
                }
                if (a.getCreateTime() < b.getCreateTime()) {
                    return -1;
                }
                return 0;
            }
        });
        // Keeps allNotices pointing at the sorted list.
        allNotices = messages;
    }

    /**
     * Rounds the page count up: 12 notices give 12 / 5 + 1 = 3 pages, 10 give exactly 2, and 0
     * give 0.
     */
    private void computePageCount() {
        totalCount = allNotices.size();
        if (totalCount % PAGE_SIZE != 0) {
            pageCount = totalCount / PAGE_SIZE + 1;
        } else {
            pageCount = totalCount / PAGE_SIZE;
        }
    }

    /**
     * Pages are cut from the newest end of allNotices and each notice is inserted at index 0, so
     * displayedNotices stays ascending. With 12 notices, page 1 copies indices 7 to 11, page 2
     * copies 2 to 6, and the last page copies 0 to 1.
     */
    private void loadNextPage() {
        int start, end, index = 0;
        if (currentPage < pageCount) {
            start = totalCount - (currentPage - 1) * PAGE_SIZE;
            end = totalCount - currentPage * PAGE_SIZE;
            for (int i = start; i > end; i--) {
                displayedNotices.add(0, allNotices.get(i - 1));
            }
            currentPage++;
        } else if (currentPage == pageCount) {
            start = totalCount - (currentPage - 1) * PAGE_SIZE;
            for (int i = start; i > index; i--) {
                displayedNotices.add(0, allNotices.get(i - 1));
            }
            currentPage++;
        }
        // The adapter is handed the list and redrawn even when no page was added.
        adapter.setPageData(displayedNotices);
        adapter.notifyDataSetChanged();
    }

}
