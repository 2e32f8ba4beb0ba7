/*
 * Lets the user pick contacts to add to the group chat that ChatManager reports as current.
 * initData loads the group's existing members into selectedMembers and keeps a snapshot of them in
 * initialMembers. It also loads every contact into allMembers and marks as checked each contact
 * whose account id matches an existing member. Tapping a row toggles that contact in and out of
 * selectedMembers, which backs the horizontal strip of picked members. Existing members cannot be
 * removed, and additions stop at maxMemberNum. The done button sends only the newly picked account
 * ids to the presenter, and its success callback opens the chat and closes this screen.
 */
package com.brirevan.wechat.ui.member;

import com.brirevan.wechat.common.util.GroupChatUtil;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.base.listadapter.RecyclerBaseAdapter;
import com.brirevan.common.util.ListUtil;
import com.brirevan.common.util.ResUtil;
import com.brirevan.common.util.listener.NoDoubleClickListener;
import com.brirevan.common.widget.indexlayoutview.IndexLayout;
import com.brirevan.common.widget.indexlayoutview.NormalDecoration;
import com.brirevan.common.widget.indexlayoutview.SideBar;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.contactlist.ContactListApi;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.iview.ChatAccountView;
import com.brirevan.wechat.R;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.model.entities.view.GroupMemberListBean;
import com.brirevan.wechat.presenter.member.AddGroupMemberPresenter;
import com.brirevan.wechat.presenter.impl.AddGroupMemberPresenterImpl;
import com.brirevan.wechat.ui.activity.ChatActivity;
import com.brirevan.wechat.ui.member.adapter.ForSelectGroupMemberAdapter;
import com.brirevan.wechat.ui.member.adapter.SelectedGroupMemberAdapter;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;
import com.brirevan.widget.phone.stickyHeaderList.util.SizeConvertUtil;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 拉群
 */
public class AddGroupMemberActivity extends BaseActivity implements View.OnClickListener,
        ChatAccountView {

    public static final String TAG = "AddGroupMemberActivity";

    public static final String EXIST_IM_DIALOG_ID_PARAM = "param.exist.im.dialog.id";

    public static final String GROUP_IM_DIALOG_ID_PARAM = "param.group.im.dialog.id";

    private RecyclerView contactRecyclerView;
    private RecyclerView selectedRecyclerView;
    private IndexLayout indexLayout;

    /**
     * Starts as the existing members and grows or shrinks as the user picks. It is the backing
     * list of selectedAdapter, so every change here must be followed by a notify call on that
     * adapter.
     */
    private List<GroupMemberListBean> selectedMembers; // 已有成员
    /**
     * A separate list holding the same member objects as selectedMembers held after loading, so
     * picks added later don't change it. Size and account-id comparisons against it tell which
     * picks are new.
     */
    private List<GroupMemberListBean> initialMembers;
    /**
     * Backing list of forSelectAdapter; the click position from that adapter indexes straight into
     * it.
     */
    private List<GroupMemberListBean> allMembers;
    /**
     * Sorted contacts used only for section headers and the side index; the header lookup indexes
     * this list by the row position of allMembers.
     */
    private List<DbContact> contacts;

    private SelectedGroupMemberAdapter selectedAdapter;
    private ForSelectGroupMemberAdapter forSelectAdapter;

    private TextView titleRightView;

    /**
     * Read once when the activity object is constructed, so it is the group that was current at
     * that moment.
     */
    private long dialogId = ChatManager.getInstance().getCurrentDialogId();

    private int sortType;
    /**
     * Upper bound on selectedMembers.size(), existing members included.
     */
    private int maxMemberNum;

    private AddGroupMemberPresenter presenter;

    private Dialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact_to_group);

        // The order matters: initData must fill selectedMembers before refreshSelectedState reads
        // it, and the adapters must exist before initRecyclerViews attaches them.
        createPresenter();
        initView();
        initData();

        refreshSelectedState();

        initAdapters();
        initRecyclerViews();
        initListener();
    }

    @Override
    protected void releaseDialogs() {
        // confirmDialog is only assigned once showExitConfirmDialog has run.
        DialogUtil.dismissDialog(confirmDialog);
    }

    public void createPresenter() {
        presenter = new AddGroupMemberPresenterImpl(this);
    }

    @Override
    public void onAddMemberSuccess(Long dialogId) {
        ChatActivity.startDialogChat(this, false, dialogId, false);
        finish();
    }

    @Override
    public void onAddMemberFail(CodeWapper codeWapper) {
        // The failure code from codeWapper is appended to the message so it is visible to the
        // user.
        ToastUtil.toastNormal(getString(R.string.contact_add_group_member_fail) + codeWapper.code, 0);
    }

    private void initView() {
        TextView tvTitle = ((TextView) findViewById(R.id.tv_titleBar_title));
        tvTitle.setText(R.string.str_select_group_member);
        findViewById(R.id.iv_titleBarView_left).setOnClickListener(this);
        titleRightView = ((TextView) findViewById(R.id.tv_titleBarView_right));
        // The done text starts in its gray style because nothing new has been picked yet.
        setTitleRightUsable(false);

        selectedRecyclerView = ((RecyclerView) findViewById(R.id.rv_selected_contact)); // 选中的成员列表
        contactRecyclerView = ((RecyclerView) findViewById(R.id.rv_contact));           // 所有成员列表
        indexLayout = ((IndexLayout) findViewById(R.id.il_view));                       // 索引栏
    }

    private void initData() {
        // 获取群已有成员
        selectedMembers = GroupChatUtil.getGroupMembers(this, dialogId, false, false);
        // Copy taken before any user picks, so it stays equal to the group's membership at load
        // time.
        initialMembers = new ArrayList<>(selectedMembers);
        // 获取所有联系人成员，好让用户选择加入那些新成员
        allMembers = GroupChatUtil.getAllContactMembers(this);
        LogUtil.d(TAG, "initData---已有成员列表：" + selectedMembers + ", 所有成员列表：" + allMembers);

        //循环已有group dialog成员的id, 如果和contact id列表中的id相同，则把该条数据的isChecked设为true
        for (GroupMemberListBean member : selectedMembers) {
            if (member == null) {
                continue;
            }
            member.setChecked(true);
            for (GroupMemberListBean personalMember : allMembers) {
                if (personalMember == null) {
                    continue;
                }
                if (member.getAccountId().equals(personalMember.getAccountId())) {
                    personalMember.setChecked(true);
                }
            }
        }

        // 按初识字母排序的联系人
        contacts = ContactListApi.queryByTeacherId(this, AccountInfoApi.getMobileId(this));
        contacts = ContactListApi.sortContacts(this, contacts);
        // 排序规则：0--按照拼音排序，1--按照笔画排序
        sortType = ContactListApi.getCurrentSortType(this);
        // Applied in onMemberItemClick against the size of selectedMembers.
        maxMemberNum = GroupChatUtil.getMaxMemberCount(this, dialogId);
    }

    private void initAdapters() {
        // Clicks are routed with the adapter position, which onMemberItemClick uses as an index
        // into allMembers.
        forSelectAdapter = new ForSelectGroupMemberAdapter(allMembers);
        forSelectAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onMemberItemClick(position);
            }
        });
        selectedAdapter = new SelectedGroupMemberAdapter(selectedMembers);
    }

    private void initRecyclerViews() {
        // Returns the header text for a row from the contact at the same position. Positions
        // outside contacts return null, e.g. position 5 when contacts has 5 entries.
        NormalDecoration decoration = new NormalDecoration(this) {
            @Override
            public String getHeaderName(int position) {
                if (position >= contacts.size()) {
                    return null;
                }
                if (position < 0) {
                    return null;
                }
                return contacts.get(position).getInitial();
            }
        };
        // The header text is 16sp, converted to pixels for the decoration.
        decoration.setTextSize(SizeConvertUtil.spTopx(this, 16));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        contactRecyclerView.setLayoutManager(layoutManager);
        contactRecyclerView.setHasFixedSize(true);
        contactRecyclerView.addItemDecoration(decoration);
        contactRecyclerView.setAdapter(forSelectAdapter);

        // Needs the same layout manager as the list so index touches can scroll it.
        setupIndexBar(layoutManager);

        // selectedRecyclerView

        LinearLayoutManager horizontalLinearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        selectedRecyclerView.setLayoutManager(horizontalLinearLayoutManager);
        selectedRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        selectedRecyclerView.setAdapter(selectedAdapter);
    }

    private void setupIndexBar(final LinearLayoutManager layoutManager) {
        List<String> indexList = buildIndexList();
        // The index bar is hidden when there are no contacts or when every contact shares a single
        // key, because there is nothing to jump between.
        if (ListUtil.isEmpty(contacts) || indexList.size() == 1) {
            indexLayout.setVisibility(View.GONE);
        } else {
            // sortType 1 means stroke order, which switches the bar to stroke-count labels.
            boolean isStrokeSort = 1 == sortType;
            indexLayout.setIndexsList(indexList);
            indexLayout.getIndexBar().setIndex(this, isStrokeSort, indexList.toArray(new String[]{}));
            indexLayout.getIndexBar().setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(String targetInitial) {
                    scrollToInitial(targetInitial, layoutManager);
                }
            });
        }
    }

    private void initListener() {
        // 点击完成按钮：提交新增选择的成员，没有新增则直接退出
        titleRightView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Picks are appended to selectedMembers and existing members can't be removed, so
                // a larger size means at least one new pick.
                if (selectedMembers.size() > initialMembers.size()) {
                    List<String> contactIdList = new ArrayList<>();
                    // Each selected member whose account id is absent from initialMembers is new.
                    // Example: initial [a, b] and selected [a, b, c] gives ["c"].
                    for (GroupMemberListBean selectedMember : selectedMembers) {
                        boolean isAlreadyExist = false;
                        for (GroupMemberListBean initialMember : initialMembers) {
                            if (selectedMember.getAccountId().equals(initialMember.getAccountId())) {
                                isAlreadyExist = true;
                                break;
                            }
                        }
                        if (!isAlreadyExist) {
                            contactIdList.add(selectedMember.getAccountId());
                        }
                    }
                    LogUtil.d(TAG, "需要添加的手表列表：" + contactIdList.toString());
                    presenter.addGroupMembers(dialogId, contactIdList.toArray(new String[]{}));
                } else {
                    LogUtil.d(TAG, "点击完成按钮，没有新增选择联系人");
                    finish();
                }
            }
        });
    }

    /**
     * Linear scan for the first contact whose initial equals the touched letter, which is scrolled
     * to the top with zero offset. If no contact matches, the list does not move.
     */
    private void scrollToInitial(String targetInitial, LinearLayoutManager layoutManager) {
        for (int i = 0; i < contacts.size(); i++) {
            if (targetInitial.equals(contacts.get(i).getInitial())) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    @NonNull
    private List<String> buildIndexList() {
        List<String> indexList = new ArrayList<>();
        // 排序规则：0--按照拼音排序，1--按照笔画排序
        if (1 == sortType) {
            for (DbContact contact : contacts) {
                if (!indexList.contains(String.valueOf(contact.getStrokeCount()))) {
                    indexList.add(String.valueOf(contact.getStrokeCount()));
                }
            }
        } else {
            for (DbContact contact : contacts) {
                if (!indexList.contains(contact.getInitial())) {
                    indexList.add(contact.getInitial());
                }
            }
        }
        return indexList;
    }

    @Override
    public void onBackPressed() {
        // Leaving after new picks asks for confirmation; otherwise the screen closes at once.
        if (selectedMembers.size() > initialMembers.size()) {
            showExitConfirmDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_titleBarView_left) {
            // The title-bar back icon follows the same rule as the system back key.
            if (selectedMembers.size() > initialMembers.size()) {
                showExitConfirmDialog();
            } else {
                finish();
            }
        }
    }

    /**
     * Toggles the contact at this row and keeps selectedMembers, both adapters and the title text
     * in step.
     */
    private void onMemberItemClick(int position) {
        // 每次点击联系人后都对是否已经选中作判断
        GroupMemberListBean selectedMember = allMembers.get(position);
        if (selectedMember.isChecked()) {
            // Rows whose member is among the existing members cannot be unticked; the click does
            // nothing.
            if (initialMembers.contains(selectedMember)) {
                return;
            }
            selectedMember.setChecked(false);
            if (selectedMembers.contains(selectedMember)) {
                // The index is taken before removal so the strip can animate the exact slot that
                // was removed.
                int removePosition = selectedMembers.indexOf(selectedMember);
                selectedMembers.remove(removePosition);
                selectedAdapter.notifyItemRemoved(removePosition);
            }
            // Once nothing outside the original members remains selected, the done text goes back
            // to its gray style.
            if (initialMembers.containsAll(selectedMembers)) {
                setTitleRightUsable(false);
            }
        } else {
            // The cap counts existing members too. With a cap of 10 and 8 existing members, only 2
            // more can be picked.
            if (selectedMembers.size() >= maxMemberNum) {
                ToastUtil.toastNormal(R.string.max_group_num_hint, 0);
                return;
            }
            setTitleRightUsable(true);

            selectedMember.setChecked(true);
            // New picks go at the end, so the strip inserts and scrolls to the last slot.
            selectedMembers.add(selectedMember);
            selectedAdapter.notifyItemInserted(selectedMembers.size() - 1);
            selectedRecyclerView.smoothScrollToPosition(selectedMembers.size() - 1);
        }
        // Redraws every row so its tick matches the new checked state.
        forSelectAdapter.notifyDataSetChanged();
        // 更新已经选中的联系人
        refreshSelectedState();
    }

    /**
     * Hides the strip when nothing is selected and shows the selected count in the done text, or
     * plain done text when the count is 0.
     */
    private void refreshSelectedState() {
        if (selectedMembers.size() > 0) {
            selectedRecyclerView.setVisibility(View.VISIBLE);
        } else {
            selectedRecyclerView.setVisibility(View.GONE);
        }
        // 更新标题右边已选人数文字显示
        if (selectedMembers.size() > 0) {
            titleRightView.setText(String.format(getString(
                    R.string.str_select_group_member_complete_with_num), String.valueOf(selectedMembers.size())));
        } else {
            titleRightView.setText(getString(R.string.str_select_group_member_complete));
        }
    }

    /**
     * The left button only closes the dialog. The right button drops the picks and closes the
     * screen without a request. The dialog is kept in confirmDialog so releaseDialogs can dismiss
     * it.
     */
    private void showExitConfirmDialog() {
        String title = ResUtil.getString(AddGroupMemberActivity.this, R.string.tip);
        String content = ResUtil.getString(AddGroupMemberActivity.this, R.string.add_contact_cancel_hint);
        String btnLeft = ResUtil.getString(AddGroupMemberActivity.this, R.string.cancel);
        String btnRight = ResUtil.getString(AddGroupMemberActivity.this, R.string.ensure);

        DoubleBtnConfirmBean confirmDialogBean = new DoubleBtnConfirmBean(title, content, btnLeft, btnRight);
        confirmDialogBean.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View view) {
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onRightClick(Dialog dialog, View view) {
                // 确认放弃，不保存，直接finish
                DialogUtil.dismissDialog(dialog);
                finish();
            }
        });
        confirmDialog = DialogUtil.makeDoubleBtnConfirmDialog(this, confirmDialogBean, false);
        DialogUtil.showDialog(confirmDialog);
    }

    /**
     * The null guard covers calls made before initView has found the view. Only the text color
     * differs between the two states; the view stays clickable and enabled in both, and the done
     * handler itself decides whether anything is submitted.
     */
    private void setTitleRightUsable(boolean isUsable) {
        if (titleRightView == null) {
            LogUtil.d(TAG, "setTitleBarRightUsable---mTvTitleRight == null, can not change");
            return;
        }
        if (isUsable) {
            titleRightView.setTextColor(getResources().getColor(R.color.edit_dialog_sure_view_normal));
            titleRightView.setClickable(true);
            titleRightView.setEnabled(true);
        } else {
            titleRightView.setTextColor(getResources().getColor(R.color.edit_dialog_sure_view_gray));
            titleRightView.setClickable(true);
            titleRightView.setEnabled(true);
        }
    }
}
