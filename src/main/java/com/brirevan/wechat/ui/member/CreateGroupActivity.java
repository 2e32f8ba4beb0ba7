/*
 * Lets the user pick contacts for a new group chat and then name it. onCreate loads the sorted
 * contacts and the selectable member beans, then builds an indexed contact list with a side bar
 * and a horizontal strip of picked members. Each row tap goes through toggleMemberSelection, which
 * keeps the bean's checked flag, selectedMembers and both adapters in step, then refreshes the
 * title button through updateSelectionViews. The title button opens a name dialog. Its confirm
 * hands selectedMembers and the trimmed name to the presenter, which reports back through
 * onCreateGroupSuccess or onCreateGroupFail.
 */
package com.brirevan.wechat.ui.member;

import com.brirevan.wechat.common.util.GroupChatUtil;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.base.listadapter.RecyclerBaseAdapter;
import com.brirevan.common.util.EditTextUtils;
import com.brirevan.common.util.ListUtil;
import com.brirevan.common.util.NoDoubleClickListener;
import com.brirevan.common.util.ResUtil;
import com.brirevan.common.widget.indexlayoutview.IndexLayout;
import com.brirevan.common.widget.indexlayoutview.NormalDecoration;
import com.brirevan.common.widget.indexlayoutview.SideBar;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.contactlist.ContactListApi;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.iview.ChatCodeView;
import com.brirevan.wechat.R;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.model.entities.view.GroupMemberListBean;
import com.brirevan.wechat.presenter.PresenterContract;
import com.brirevan.wechat.presenter.impl.CreateGroupPresenterImpl;
import com.brirevan.wechat.ui.activity.ChatActivity;
import com.brirevan.wechat.ui.member.adapter.ForSelectGroupMemberAdapter;
import com.brirevan.wechat.ui.member.adapter.SelectedGroupMemberAdapter;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;
import com.brirevan.widget.phone.dialog.bean.EditDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.EditDialog;
import com.brirevan.widget.phone.stickyHeaderList.util.SizeConvertUtil;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人创建自定义群组
 */
public class CreateGroupActivity extends BaseActivity implements View.OnClickListener, ChatCodeView {

    public static final String TAG = "CreateGroupActivity";

    private RecyclerView selectedRecyclerView;
    private RecyclerView contactRecyclerView;
    private IndexLayout indexLayout;
    private TextView tvRight;
    private Dialog dialog;

    private ForSelectGroupMemberAdapter selectAdapter;
    private SelectedGroupMemberAdapter selectedAdapter;

    private PresenterContract.CreateGroupContract presenter;
    private List<GroupMemberListBean> allMembers; // 所有可以选择的成员
    private List<GroupMemberListBean> selectedMembers; // 所有被选中的成员
    private List<DbContact> contacts; // 联系人的数据
    private int sortType; // 排序类型

    /**
     * Longest group name, passed to the input filter in the name dialog.
     */
    private int maxNameLength = 8;
    /**
     * Read once when the activity is constructed; initData passes it to
     * GroupChatUtil.getMaxMemberCount to get maxGroupNum.
     */
    Long dialogId = ChatManager.getInstance().getCurrentDialogId();
    /**
     * Upper bound on selectedMembers.size(), checked only when adding a member in
     * toggleMemberSelection.
     */
    int maxGroupNum;

    /**
     * The order matters. initView must run before updateSelectionViews, which writes to tvRight.
     * initData must fill both member lists before the adapters wrap them. initRecyclerViews then
     * attaches those adapters. updateSelectionViews runs after initListener, because setting the
     * click listener makes tvRight clickable again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_custom_group);
        createPresenter();
        initView();
        initData();
        // initData calls finish() when the contact query yields null; returning here keeps the
        // rest of setup from touching the null contacts and the uncreated member lists.
        if (isFinishing()) {
            return;
        }
        initAdapters();
        initRecyclerViews();
        initListener();
        updateSelectionViews();
    }

    /**
     * Dismisses only the cancel dialog held in the dialog field; the name dialog is kept in a
     * local variable and is not reached here.
     */
    @Override
    protected void releaseDialogs() {
        DialogUtil.dismissDialog(dialog);
    }

    public void createPresenter() {
        presenter = new CreateGroupPresenterImpl(this);
    }

    private void initView() {
        TextView titleTextView = (TextView) findViewById(R.id.tv_titleBar_title);
        titleTextView.setText(R.string.str_select_group_member);
        findViewById(R.id.iv_titleBarView_left).setOnClickListener(this);
        tvRight = (TextView) findViewById(R.id.tv_titleBarView_right);
        selectedRecyclerView = (RecyclerView) findViewById(R.id.rv_selected_contact);
        contactRecyclerView = (RecyclerView) findViewById(R.id.rv_contact);
        indexLayout = (IndexLayout) findViewById(R.id.il_view);
    }

    /**
     * Loads and sorts the contacts for the current account, then the selectable member beans, the
     * sort mode that drives the index bar, and the member limit for the current dialog.
     */
    private void initData() {
        contacts = ContactListApi.queryByTeacherId(this, AccountInfoApi.getMobileId(this));
        contacts = ContactListApi.sortContacts(this, contacts);
        // The null check comes after sortContacts, so it tests whatever that call returns.
        if (contacts == null) {
            LogUtil.e(TAG, "查询数据库失败，或者数据库中没有联系人，无法创建群聊");
            finish();
            return;
        }

        // Starts empty on every open, so no earlier selection is restored.
        selectedMembers = new ArrayList<>();
        allMembers = GroupChatUtil.getAllContactMembers(this);
        LogUtil.d(TAG, "initData---所有成员：" + allMembers);
        sortType = ContactListApi.getCurrentSortType(this);
        maxGroupNum = GroupChatUtil.getMaxMemberCount(this, dialogId);
    }

    private void initAdapters() {
        // Both adapters wrap the activity's own lists, so toggleMemberSelection changes those
        // lists in place and only has to notify the adapters.
        selectAdapter = new ForSelectGroupMemberAdapter(allMembers);
        selectAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                toggleMemberSelection(position);
            }
        });
        selectedAdapter = new SelectedGroupMemberAdapter(selectedMembers);
    }

    private void initRecyclerViews() {
        // Header text for a row is the initial of the contact at the same position, so the list
        // relies on contacts and allMembers sharing the same order.
        NormalDecoration decoration = new NormalDecoration(this) {
            @Override
            public String getHeaderName(int pos) {
                // These guards keep contacts.get from throwing when pos falls outside the list;
                // null means no header for that position.
                if (pos >= contacts.size()) {
                    return null;
                }
                if (pos < 0) {
                    return null;
                }
                return contacts.get(pos).getInitial();
            }
        };
        decoration.setTextSize(SizeConvertUtil.spTopx(this, 16));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        contactRecyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that item changes never alter the size of the list view itself, so it
        // can skip a full relayout on them.
        contactRecyclerView.setHasFixedSize(true);
        contactRecyclerView.addItemDecoration(decoration);
        contactRecyclerView.setAdapter(selectAdapter);

        // The index bar is wired after the layout manager is created because letter touches scroll
        // through that manager.
        setupIndexBar(layoutManager);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        selectedRecyclerView.setLayoutManager(linearLayoutManager);
        selectedRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        selectedRecyclerView.setAdapter(selectedAdapter);
    }

    private void setupIndexBar(final LinearLayoutManager layoutManager) {
        List<String> indexValues = getIndexList();
        // The bar is hidden when there are no contacts, or when every contact shares one index
        // value (for example every initial is A), since a single entry gives nothing to jump
        // between.
        if (ListUtil.isEmpty(contacts) || indexValues.size() == 1) {
            indexLayout.setVisibility(View.GONE);
            return;
        }
        // sortType 1 is the mode in which getIndexList builds stroke-count entries; the flag is
        // passed on to the side bar.
        boolean isFirstInit = (1 == sortType) ? true : false;
        indexLayout.setIndexsList(indexValues);
        indexLayout.getIndexBar().setIndex(this, isFirstInit, indexValues.toArray(new String[]{}));
        indexLayout.getIndexBar().setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(String str) {
                scrollToInitial(str, layoutManager);
            }
        });
    }

    private void initListener() {
        tvRight.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                showGroupNameDialog();
            }
        });
    }

    /**
     * Scans linearly for the first contact whose initial equals the touched entry and brings it to
     * the top with zero offset. When nothing matches, the list stays where it is.
     */
    private void scrollToInitial(String str, LinearLayoutManager layoutManager) {
        for (int i = 0; i < contacts.size(); i++) {
            if (str.equals(contacts.get(i).getInitial())) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    @NonNull
    private List<String> getIndexList() {
        List<String> indexValues = new ArrayList<>();
        if (1 == sortType) {
            for (DbContact contact : contacts) {
                if (!indexValues.contains(String.valueOf(contact.getStrokeCount()))) {
                    indexValues.add(String.valueOf(contact.getStrokeCount()));
                }
            }
        } else {
            for (DbContact contact : contacts) {
                if (!indexValues.contains(contact.getInitial())) {
                    indexValues.add(contact.getInitial());
                }
            }
        }

        return indexValues;
    }

    @Override
    public void onBackPressed() {
        // Back and the title bar's left icon follow the same rule: once anything is picked, the
        // user must confirm before leaving.
        if (selectedMembers.size() > 0) {
            showCancelDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_titleBarView_left) {
            if (selectedMembers.size() > 0) {
                showCancelDialog();
            } else {
                finish();
            }
        }
    }

    /**
     * position indexes allMembers, the list the select adapter wraps.
     */
    private void toggleMemberSelection(int position) {
        // 数据改变
        GroupMemberListBean bean = allMembers.get(position);
        if (bean.isChecked()) {
            // 删除选中列表中的成员
            bean.setChecked(false);
            // Matches by account id rather than by reference and stops at the first hit, so
            // notifying that one index lets the strip animate only the removed item.
            for (int i = 0; i < selectedMembers.size(); i++) {
                if (selectedMembers.get(i).getAccountId().equals(bean.getAccountId())) {
                    selectedMembers.remove(i);
                    selectedAdapter.notifyItemRemoved(i);
                    break;
                }
            }
        } else {
            // The limit applies only to adding, so deselecting always works. For example, with
            // maxGroupNum 3 and three members picked, a fourth tap shows a toast and leaves all
            // state unchanged.
            if (selectedMembers.size() >= maxGroupNum) {
                ToastUtil.toastNormal(R.string.max_group_num_hint, 0);
                return;
            }
            // 添加选中成员到列表中
            bean.setChecked(true);
            selectedMembers.add(bean);
            // The new bean is last, so size - 1 is both its insert position and the scroll target.
            selectedAdapter.notifyItemInserted(selectedMembers.size() - 1);
            selectedRecyclerView.smoothScrollToPosition(selectedMembers.size() - 1);
        }
        // 界面改变
        selectAdapter.notifyDataSetChanged();
        updateSelectionViews();
    }

    private void updateSelectionViews() {
        // The strip is shown only while something is picked.
        if (selectedMembers.size() > 0) {
            selectedRecyclerView.setVisibility(View.VISIBLE);
        } else {
            selectedRecyclerView.setVisibility(View.GONE);
        }
        // Creating needs at least two picked members. With one, the label already shows the count,
        // but the button stays grey and unclickable; with two it turns the normal colour and
        // becomes clickable.
        if (selectedMembers.size() > 1) {
            tvRight.setClickable(true);
            tvRight.setTextColor(getResources().getColor(R.color.edit_dialog_sure_view_normal));
        } else {
            tvRight.setTextColor(getResources().getColor(R.color.edit_dialog_sure_view_gray));
            tvRight.setClickable(false);
        }
        if (selectedMembers.size() > 0) {
            // 带有人数的完成按钮文案
            tvRight.setText(String.format(getString(R.string.str_select_group_member_complete_with_num), String.valueOf(selectedMembers.size())));
        } else {
            tvRight.setText(getString(R.string.str_select_group_member_complete));
        }
    }

    @Override
    public void onCreateGroupSuccess(Long dialogId) {
        // 主动调用进入群聊界面的方法
        ChatActivity.startDialogChat(this, false, dialogId, false);
        finish();
    }

    @Override
    public void onCreateGroupFail(CodeWapper codeWapper) {
        // The failure code is appended to the localized message.
        ToastUtil.toastNormal(getString(R.string.contact_create_group_fail) + codeWapper.code, 0);
    }

    /**
     * 输入群名称并创建群聊
     */
    private void showGroupNameDialog() {
        String titleText = getResources().getString(R.string.tip);
        String contentText = getResources().getString(R.string.create_group_name_hint);
        String hintText = getResources().getString(R.string.group_name_hint);
        String leftBtnText = getResources().getString(R.string.cancel);
        String rightBtnText = getResources().getString(R.string.confirm);

        EditDialogBean editDialogBean = new EditDialogBean(titleText, contentText, leftBtnText, rightBtnText);
        editDialogBean.setEtHintText(hintText);
        editDialogBean.setOnEditListener(new EditDialogBean.OnEditListener() {
            @Override
            public void onCreate(EditText editText, ImageView ivWarnning, TextView tvWarnning) {
                // A negated character class, so it matches runs of characters outside the listed
                // set; it is handed, with maxNameLength and the warning views, to
                // EditTextUtils.setInputFilter.
                String s = "[^0-9a-zA-Z\u4e00-\u9fa5\u0e00-\u0e7f\\s*]+";
                EditTextUtils.setInputFilter(CreateGroupActivity.this, editText, ivWarnning, tvWarnning, s, maxNameLength);
            }

            @Override
            public void onLeftClick(Dialog dialog, String titleText, View mContentSV, EditText editText) {
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onRightClick(Dialog dialog, String titleText, View mContentSV, EditText editText) {
                String groupName = editText.getText().toString().trim();
                // Names made only of whitespace trim to empty, so they keep the dialog open and
                // show a toast. Only a non-empty name dismisses the dialog and starts creation.
                if (!TextUtils.isEmpty(groupName)) {
                    DialogUtil.dismissDialog(dialog);
                    presenter.showGroupMembers(selectedMembers, groupName);
                } else {
                    ToastUtil.toastNormal(R.string.group_name_error, 0);
                }
            }
        });

        EditDialog dialog = DialogUtil.makeDoubleBtnEditDialog(this, editDialogBean, false);
        dialog.setCancelable(true);
        DialogUtil.showDialog(dialog);
    }

    /**
     * 退出该创建群聊的流程
     */
    private void showCancelDialog() {
        String titleText = ResUtil.getString(this, R.string.tip);
        String contentText = ResUtil.getString(this, R.string.create_group_cancel_hint);
        String leftBtnText = ResUtil.getString(this, R.string.cancel);
        String rightBtnText = ResUtil.getString(this, R.string.ensure);
        DoubleBtnConfirmBean confirmBean = new DoubleBtnConfirmBean(titleText, contentText, leftBtnText, rightBtnText);
        confirmBean.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {

            @Override
            public void onLeftClick(Dialog dialog, View view) {
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onRightClick(Dialog dialog, View view) {
                DialogUtil.dismissDialog(dialog);
                finish();
            }
        });
        // Stored in the field so that releaseDialogs can dismiss it.
        dialog = DialogUtil.makeDoubleBtnConfirmDialog(this, confirmBean, false);
        DialogUtil.showDialog(dialog);
    }

}
