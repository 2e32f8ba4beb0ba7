/*
 * Full-screen grid of all members of the current group chat, followed by an add cell and a remove
 * cell; unlike the settings preview, no members are cut off. onCreate runs initData, which looks
 * up the views and builds the list, and then initView, which attaches the adapter, because the
 * adapter needs both the list and the recycler. A member-removal event (state 19) runs both steps
 * again, so the dialog id and the list are read fresh each time.
 */
package com.brirevan.wechat.ui.member;

import com.brirevan.wechat.common.util.GroupChatUtil;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.util.ScreenUtil;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.contactlist.ContactListApi;
import com.brirevan.component.api.personal.PersonalApi;
import com.brirevan.component.api.wechat.IChatModuleObserve;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.observer.ChatModuleObserverManager;
import com.brirevan.wechat.R;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.model.entities.view.GroupMemberListBean;
import com.brirevan.wechat.ui.member.adapter.StudentListAdapter;
import com.brirevan.widget.utils.util.DimenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示设置群聊界面群成员列表的Activity
 *
 */
public class StudentListActivity extends BaseActivity implements IChatModuleObserve {
    private static final String TAG = "StudentListActivity";

    /**
     * Set in initData from the current dialog, so each reload after a removal event uses whatever
     * dialog is current at that moment.
     */
    private long dialogId;
    /** 微聊群的群成员列表 */
    private List<GroupMemberListBean> groupMembers;
    private Context context;
    private RecyclerView recyclerView;
    private StudentListAdapter studentAdapter;
    private TitleBarView titleBarView;
    /**
     * Default column count; initData replaces it with calcSpanCount() before initView builds the
     * grid.
     */
    private int spanCount = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);
        registerEventObservers();
        // Order matters: initView uses recyclerView, context and groupMembers, all of which
        // initData sets.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventObservers();
    }

    @Override
    protected void releaseDialogs() {

    }

    /**
     * 初始化数据
     */
    private void initData() {
        context = this;
        spanCount = calcSpanCount();
        titleBarView = (TitleBarView) findViewById(R.id.tbv_list_student);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list_student_head);
        titleBarView = (TitleBarView) findViewById(R.id.tbv_list_student);
        dialogId = ChatManager.getInstance().getCurrentDialogId();
        groupMembers = new ArrayList<>();
        //查询群成员列表
        groupMembers = GroupChatUtil.getGroupMembers(this, dialogId, true, false);
        //初始化标题和其他
        titleBarView.setTitleBarViewTitle(getResources().getString(R.string.title_group_info, String.valueOf(groupMembers.size())));
        //增加加人按钮和删除按钮
        GroupMemberListBean addBean = new GroupMemberListBean();
        addBean.setIcon("");
        addBean.setChecked(false);
        addBean.setAccountName("");
        addBean.setAccountId("");
        // The same blank bean is appended twice, as the add cell and then the remove cell. With n
        // members, the list has n + 2 entries, and the click handler finds the buttons by their
        // positions at the end.
        groupMembers.add(addBean);
        groupMembers.add(addBean);
    }

    /**
     * 初始化View
     */
    private void initView() {
        // A new adapter and a new grid layout manager are attached on every call, so a reload
        // replaces the previous grid.
        studentAdapter = new StudentListAdapter(context, groupMembers);
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setAdapter(studentAdapter);
        studentAdapter.setOnItemClickListener(new StudentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //传入的position分别为0，1....n-2，n-1，因此这里n-1是删除按钮，n-2是加人按钮
                int deletePosition = groupMembers.size() - 1;
                // Example: with 8 members the size is 10, so position 9 opens removal, position 8
                // opens adding, and positions 1 to 7 are members.
                if (position == deletePosition) {//删除学生
                    Intent deleteIntent = new Intent(StudentListActivity.this, DeleteStudentActivity.class);
                    startActivity(deleteIntent);
                } else if (position == deletePosition-1) {//加人
                    LogUtil.d(TAG, "已选学生列表，studentListBeans = " + String.valueOf(groupMembers));
                    Intent addIntent = new Intent(StudentListActivity.this, AddGroupMemberActivity.class);
                    startActivity(addIntent);
                } else if (0 == position) {
                    PersonalApi.startPersonalCenterActivity(context);
                } else {
                    final GroupMemberListBean bean = groupMembers.get(position);
                    // Null beans and beans with a blank account id are skipped with a log line and
                    // no navigation.
                    if (null == bean) {
                        LogUtil.d(TAG, "成员为空");
                        return;
                    }
                    String accountId = bean.getAccountId();
                    if (TextUtils.isEmpty(accountId)) {
                        LogUtil.d(TAG, "accountId为空");
                        return;
                    }
                    // The user's own entry opens the personal center; any other member opens that
                    // member's details page.
                    if (AccountInfoApi.getMobileId(context).equals(accountId)) {
                        PersonalApi.startPersonalCenterActivity(context);
                    } else {
                        ContactListApi.openStudentDetailsInfoActivity(StudentListActivity.this, accountId);
                    }
                }
            }
        });
    }

    private int calcSpanCount() {
        // Width minus 48dp, divided by 44dp per cell and capped at 5. Example at density 3 on a
        // 1080px screen: 936 / 132 = 7, so 5 columns.
        int pxWidth = ScreenUtil.getPxWidth(this) - DimenUtil.dp2Px(this, 48.0F);
        int pxHeightPerItem = DimenUtil.dp2Px(this, 44.0F);
        return Math.min(pxWidth / pxHeightPerItem, 5);
    }

    private void registerEventObservers() {
        // Only state 19 is observed here, and onDestroy removes it again.
        ChatModuleObserverManager.getInstance().registerObserver(this, 19);
    }

    private void unregisterEventObservers() {
        ChatModuleObserverManager.getInstance().unregisterObserver(this, 19);
    }

    @Override
    public void onEventDispense(Object object, int state) {
        if (state == 19) {
            LogUtil.d(TAG, "成功删除成员，重新加载数据");
            // Both steps run again because initData rebuilds the list and initView attaches a new
            // adapter for it; calling initData alone would leave the grid bound to the old list.
            initData();
            initView();
        }
    }
}
