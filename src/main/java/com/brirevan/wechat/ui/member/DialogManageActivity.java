/*
 * Settings screen for the current group chat: it shows a preview grid of members with add and
 * remove cells, and a footer with rename, clear-history and dissolve actions. onCreate must run
 * initView before initData, because initData empties the list that initView creates and writes to
 * the title bar that initView looks up. initData builds the member grid, and it runs again
 * whenever a member-removal event (state 19) arrives; a state 17 event only updates the footer's
 * group name. Clearing history starts when the loading dialog is shown, and dissolving the group
 * runs a network call that, on success, deletes local data and closes the screen.
 */
package com.brirevan.wechat.ui.member;

import com.brirevan.wechat.common.util.GroupChatUtil;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.common.util.ScreenUtil;
import com.brirevan.common.widget.recycler.DividerDecoration;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.contactlist.ContactListApi;
import com.brirevan.component.api.personal.PersonalApi;
import com.brirevan.component.api.wechat.IChatModuleObserve;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.observer.ChatModuleObserverManager;
import com.brirevan.wechat.observer.ChatEventTypes;
import com.brirevan.wechat.view.IDialogManageView;
import com.brirevan.wechat.R;
import com.brirevan.wechat.manager.ChatCacheManager;
import com.brirevan.wechat.http.ChatHttpServiceProxy;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.model.entities.net.OneCustomGroupParam;
import com.brirevan.wechat.model.entities.view.GroupMemberListBean;
import com.brirevan.wechat.model.entities.view.WatchFamily;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.model.impl.DialogAccountServiceImpl;
import com.brirevan.wechat.model.impl.DialogServiceImpl;
import com.brirevan.wechat.ui.member.adapter.FamilyAdapter;
import com.brirevan.wechat.ui.member.adapter.FamilyFooterView;
import com.brirevan.wechat.ui.member.adapter.StudentListAdapter;
import com.brirevan.wechat.ui.widget.FamilyMemberView;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;
import com.brirevan.widget.phone.dialog.bean.LoadingDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.LoadingDialog;
import com.brirevan.widget.phone.toast.ToastUtil;
import com.brirevan.widget.utils.util.DimenUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 聊天设置页
 */
public class DialogManageActivity extends BaseActivity implements IChatModuleObserve, IDialogManageView {
    public static final String TAG = "DialogManageActivity";

    /**
     * Read once, when the activity object is constructed. Every later step (member query, dissolve
     * request, cache clearing) uses this value, even if the current dialog changes afterwards.
     */
    private long dialogId = ChatManager.getInstance().getCurrentDialogId();//聊天窗口Id
    /**
     * True when initData cut the member list down for the preview. setupStudentList uses it to
     * choose the background and to show or hide the "view more" link.
     */
    private boolean isTruncated;
    //标题栏TitleBarView
    TitleBarView titleBarView;
    RecyclerView familyRecyclerView;
    RecyclerView studentRecyclerView;
    private Context mContext;
    private List<GroupMemberListBean> groupMembers;
    StudentListAdapter studentListAdapter;
    private TextView queryMoreView;//查看更多群成员
    private LoadingDialog loadingDialog;// 清理聊天记录加载框
    private Dialog clearMembersDialog;
    private Dialog dismissGroupDialog;

    private FamilyAdapter familyAdapter;
    private FamilyFooterView familyFooterView;
    /**
     * Default grid width; initData replaces it with calcSpanCount() before the grid is built.
     */
    private int spanCount = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family);
        // Observers are registered before any view exists, so events are accepted from the start
        // of onCreate; onDestroy unregisters the same states 17 and 19.
        registerEventObservers();
        initView();
        initData();
        initLoadingDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventObservers();
        // Cancels subscriptions bound under this TAG with the "on_destroy" event, such as the
        // dissolve request, so a reply arriving after destroy does not reach the subscriber.
        RxLifeManager.getInstance().cancelSubscribe(TAG, "on_destroy");
    }

    @Override
    protected void releaseDialogs() {
        // The three dialogs this screen may have created; each is kept in a field so this hook can
        // dismiss it.
        DialogUtil.dismissDialog(loadingDialog);
        DialogUtil.dismissDialog(clearMembersDialog);
        DialogUtil.dismissDialog(dismissGroupDialog);
    }

    /**
     * 初始化Loading窗口
     */
    private void initLoadingDialog() {
        loadingDialog = DialogUtil.makeLoadingDialog(this, new LoadingDialogBean(getString(R.string.chat_family_cleaning)), false);
        // The actual history clearing lives in this show listener, so any call that shows
        // loadingDialog also starts the clearing.
        loadingDialog.setOnShowListener(clearCacheShowListener);
    }

    private void initData() {
        // On a reload this empties the list object assigned last time, before the field is pointed
        // at a fresh query result.
        groupMembers.clear();
        spanCount = calcSpanCount();
        mContext = this;//初始化Context实例
        //查询群成员列表
        groupMembers = GroupChatUtil.getGroupMembers(this, dialogId, true, false);
        //初始化标题和其他
        titleBarView.setTitleBarViewTitle(getResources().getString(R.string.title_group_info, String.valueOf(groupMembers.size())));
        //如果数量太多，只保留前 spanCount * 3 - 2 个并显示查看更多
        if (groupMembers.size() > spanCount * 3 - 2) {
            //截取
            isTruncated = true;
            // Example: with spanCount 5 the grid has three rows of 15 cells, and two cells are
            // kept for the add and remove buttons. So 20 members are cut to the first 13, which
            // with the two buttons fills exactly 15 cells. The sublist is a view, so the two add()
            // calls below go through it into the underlying list.
            groupMembers = groupMembers.subList(0, spanCount * 3 - 2);
        } else {
            isTruncated = false;
        }
        //增加加人按钮和删除按钮
        GroupMemberListBean addBean = new GroupMemberListBean();
        addBean.setIcon("");
        addBean.setChecked(false);
        addBean.setAccountName("");
        addBean.setAccountId("");
        // The same blank bean is appended twice, as the add cell and then the remove cell. Both
        // have empty fields, so the click handler tells them apart by position only.
        groupMembers.add(addBean);
        groupMembers.add(addBean);
        setupStudentList();
    }

    private int calcSpanCount() {
        // Usable width is the screen width minus 48dp, and each cell is counted as 44dp. Example
        // at density 3 on a 1080px screen: (1080 − 144) / 132 = 7, capped to 5.
        int pxWidth = ScreenUtil.getPxWidth(this) - DimenUtil.dp2Px(this, 48.0F);
        int pxHeightPerItem = DimenUtil.dp2Px(this, 44.0F);
        return Math.min(pxWidth / pxHeightPerItem, 5);
    }

    //	初始化各个控件
    private void initView() {
        groupMembers = new ArrayList<>();
        titleBarView = (TitleBarView) findViewById(R.id.titleBar_wechatFamily_top);
        familyRecyclerView = (RecyclerView) findViewById(R.id.rv_family_group_rv);
        studentRecyclerView = (RecyclerView) findViewById(R.id.rv_student_list);
        queryMoreView = (TextView) findViewById(R.id.tv_query_more_student);
        queryMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DialogManageActivity.this, StudentListActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setupStudentList() {
        // A truncated grid gets a top-rounded background so it joins the "view more" link below
        // it; otherwise the grid has all corners rounded and the link is hidden.
        if (isTruncated) {
            studentRecyclerView.setBackgroundResource(R.drawable.bg_list_item_corner_top_selector);
            queryMoreView.setVisibility(View.VISIBLE);
        } else {
            studentRecyclerView.setBackgroundResource(R.drawable.bg_list_item_corner_all_selector);
            queryMoreView.setVisibility(View.GONE);
        }
        // A new adapter and layout manager are created on every initData call, so a reload
        // replaces the previous grid entirely.
        studentListAdapter = new StudentListAdapter(mContext, groupMembers);
        studentRecyclerView.setLayoutManager(new GridLayoutManager(mContext, spanCount));
        studentRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        studentRecyclerView.setAdapter(studentListAdapter);
        studentListAdapter.setOnItemClickListener(new StudentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //传入的position分别为0，1....n-2，n-1，因此这里n-1是删除按钮，n-2是加人按钮
                int deletePosition = groupMembers.size() - 1;
                // groupMembers is read from the field at click time, so after a reload the button
                // positions follow the new list. Example: with 13 members plus 2 buttons the size
                // is 15, so position 14 opens removal and position 13 opens adding.
                if (position == deletePosition) {//删除学生
                    Intent deleteIntent = new Intent(DialogManageActivity.this, DeleteStudentActivity.class);
                    startActivity(deleteIntent);
                } else if (position == deletePosition - 1) {//加人
                    LogUtil.d(TAG, "已选学生列表，studentListBeans = " + String.valueOf(groupMembers));
                    Intent addIntent = new Intent(DialogManageActivity.this, AddGroupMemberActivity.class);
                    startActivity(addIntent);
                } else if (0 == position) {
                    // Position 0 always opens the user's own personal center, without looking at
                    // the bean stored there.
                    PersonalApi.startPersonalCenterActivity(mContext);
                } else {
                    final GroupMemberListBean bean = groupMembers.get(position);
                    // Blank or null entries are ignored, which keeps a click on an empty-id cell
                    // from opening a details page.
                    if (null == bean) {
                        LogUtil.d(TAG, "成员为空");
                        return;
                    }
                    String accountId = bean.getAccountId();
                    if (TextUtils.isEmpty(accountId)) {
                        LogUtil.d(TAG, "accountId为空");
                        return;
                    }
                    // A member whose id matches the signed-in user's mobile id opens the personal
                    // center; any other member opens that member's details page.
                    if (AccountInfoApi.getMobileId(mContext).equals(accountId)) {
                        PersonalApi.startPersonalCenterActivity(mContext);
                    } else {
                        ContactListApi.openStudentDetailsInfoActivity(DialogManageActivity.this, accountId);
                    }
                }
            }
        });

        // 下面显示的详细成员列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The vertical list holds no rows of its own here; the footer added below carries the
        // rename, clear-history and dissolve actions.
        familyRecyclerView.setLayoutManager(layoutManager);
        DividerDecoration divider = new DividerDecoration(this, 1);
        familyRecyclerView.addItemDecoration(divider);
        familyRecyclerView.setItemAnimator(new DefaultItemAnimator());
        familyAdapter = new FamilyAdapter(getApplicationContext());
        familyAdapter.setHeadClickedListener(new FamilyMemberView.OnMemberClickListener() {
            @Override
            public void onMemberClick(WatchFamily member, int index, View view) {

            }
        });
        familyFooterView = new FamilyFooterView(this);
        familyFooterView.setOnClickListener(new FamilyFooterView.FooterActionListener() {
            @Override
            public void onClearRecordClick() {
                showClearMembersDialog();
            }

            @Override
            public void onDismissGroupClick() {
                showDismissGroupDialog();
            }

            @Override
            public void onGroupNameClick(String name) {
                Intent intent = new Intent(DialogManageActivity.this, ChangeGroupNameActivity.class);
                // The footer's current name is passed under the key "groupName" so the rename
                // screen can start from it.
                intent.putExtra("groupName", name);
                startActivity(intent);
            }
        });
        // The footer is attached before setAdapter, so it is in place when the list is first laid
        // out.
        familyAdapter.addFooterView(familyFooterView);
        familyRecyclerView.setAdapter(familyAdapter);
    }

    private void showDismissGroupDialog() {
        String title = getResources().getString(R.string.chat_clear_title);
        String message = getResources().getString(R.string.dismiss_group_chat_message);
        String leftBtn = getResources().getString(R.string.cancel);
        String rightBtn = getResources().getString(R.string.confirm);
        DoubleBtnConfirmBean bean = new DoubleBtnConfirmBean(title, message, leftBtn, rightBtn);
        bean.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View view) {
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onRightClick(Dialog dialog, View view) {
                // The confirmation is closed before the request starts, so a slow network reply
                // does not leave it on screen.
                DialogUtil.dismissDialog(dialog);
                dissolveGroup();
            }
        });
        // The dialog is kept in a field so releaseDialogs can dismiss it; the title string is the
        // same one the clear-history confirmation uses.
        dismissGroupDialog = DialogUtil.makeDoubleBtnConfirmDialog(this, bean, false);
        DialogUtil.showDialog(dismissGroupDialog);
    }

    private void dissolveGroup() {
        OneCustomGroupParam param = new OneCustomGroupParam();
        param.setAccountId(AccountInfoApi.getMobileId(mContext));
        param.setImDialogId(dialogId);
        // The reply is handled on the main thread and is tied to this activity's "on_destroy" life
        // event, which onDestroy cancels.
        new ChatHttpServiceProxy(this).dissolveCustomGroup(param)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifeManager.getInstance().bindLifeEvent(TAG, "on_destroy"))
                .subscribe(new HttpSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        ToastUtil.toastNormal(R.string.delete_group_success, Toast.LENGTH_SHORT);
                        // After a successful dissolve, local traces are removed in this order: the
                        // dialog entry, its account links, its messages and its cache. Observers
                        // are then told with state 18 and the screen finishes.
                        DialogServiceImpl.getDialogService(mContext).removeDialog(dialogId);
                        DialogAccountServiceImpl.getInstance(mContext).deleteDialogAccounts(dialogId);
                        DialogMsgServiceImpl.getService(mContext).deleteByDialogId(dialogId);
                        ChatCacheManager.clearDialogCache(mContext, dialogId);
                        ChatModuleObserverManager.getInstance().notifyObservers(dialogId, 18);
                        finish();
                    }

                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                        // On failure only a log line is written; the screen stays open and no
                        // message is shown to the user.
                        LogUtil.e("removeFromDialog failed:" + codeWapper);
                    }
                });
    }

    //清理聊天记录
    DialogInterface.OnShowListener clearCacheShowListener = new DialogInterface.OnShowListener() {

        @Override
        public void onShow(DialogInterface arg0) {
            // The work is subscribed on the IO scheduler with no subscriber, so nothing reacts to
            // its completion beyond the steps inside call().
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    ChatCacheManager.clearDialogCache(getApplicationContext(), dialogId);
                    // Observers receive an empty string as the payload, so listeners for
                    // CLEAR_CHAT_MSG_DATA must not depend on it carrying a dialog id.
                    ChatModuleObserverManager.getInstance().notifyObservers("", ChatEventTypes.CLEAR_CHAT_MSG_DATA);
                    DialogUtil.dismissDialog(loadingDialog);
                    ToastUtil.toastNormal(R.string.about_clear_cache_finished, Toast.LENGTH_SHORT);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        }
    };

    private void clearCache() {
        // Dismissing first means the following show starts afresh, so the show listener runs the
        // clearing each time the user confirms.
        DialogUtil.dismissDialog(loadingDialog);
        DialogUtil.showDialog(loadingDialog);
    }

    /**
     * 显示清除聊天记录的确认窗口
     * 确认点击后清理缓存，取消则关闭窗口
     */
    private void showClearMembersDialog() {
        String title = getResources().getString(R.string.chat_clear_title);
        String message = getResources().getString(R.string.clear_members_info);
        String leftBtn = getResources().getString(R.string.cancel);
        String rightBtn = getResources().getString(R.string.confirm);
        DoubleBtnConfirmBean bean = new DoubleBtnConfirmBean(title, message, leftBtn, rightBtn);
        bean.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View view) {
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onRightClick(Dialog dialog, View view) {
                DialogUtil.dismissDialog(dialog);
                clearCache();
            }
        });
        clearMembersDialog = DialogUtil.makeDoubleBtnConfirmDialog(this, bean, false);
        DialogUtil.showDialog(clearMembersDialog);
    }

    /**
     * 通信模块监听器
     */
    private void registerEventObservers() {
        // States 17 and 19 are the two that onEventDispense handles; both are removed again in
        // unregisterEventObservers.
        ChatModuleObserverManager.getInstance().registerObserver(this, 17, 19);
    }

    private void unregisterEventObservers() {
        ChatModuleObserverManager.getInstance().unregisterObserver(this, 17, 19);
    }

    /**
     * 通信模块回调
     * @param object 附加信息
     * @param state 事件类型
     */
    @Override
    public void onEventDispense(Object object, int state) {
        // For state 17, the footer name is updated only when the payload is a database Dialog and
        // the footer exists; any other payload is ignored.
        if (state == 17) {
            //修改群名成功
            LogUtil.d(TAG, "成功更改群名，重新加载数据");
            if (object instanceof com.brirevan.wechat.model.entities.db.Dialog) {
                com.brirevan.wechat.model.entities.db.Dialog dialogInfo = (com.brirevan.wechat.model.entities.db.Dialog) object;
                if (familyFooterView != null) {
                    familyFooterView.setGroupChatName(dialogInfo.getTitle());
                }
            }
        } else if (state == 19) {
            // For state 19, the grid is rebuilt through initData, which queries the members again
            // and recomputes truncation.
            LogUtil.d(TAG, "成功删除成员，重新加载数据");
            //删除成员后重新加载数据
            initData();
        }
    }

}
