/*
 * Screen for picking contacts to add to an existing group chat. Contacts come sorted from the
 * presenter, and each is wrapped with a selected flag. Contacts whose IM dialog id is among the
 * ids passed in the intent start selected and cannot be unselected. Taps toggle membership in
 * selectedContacts, which feeds a horizontal strip, while an index bar jumps through the sorted
 * list. Confirming sends only the watch ids of newly chosen contacts to the presenter, which
 * answers through startGroupChat or onAddMemberFail; leaving with new choices asks for
 * confirmation first.
 */
package com.brirevan.contactlist.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.util.ListUtil;
import com.brirevan.common.util.ResUtil;
import com.brirevan.common.widget.indexlayoutview.IndexLayout;
import com.brirevan.common.widget.indexlayoutview.NormalDecoration;
import com.brirevan.common.widget.indexlayoutview.SideBar;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.component.api.wechat.WeichatApi;
import com.brirevan.contactlist.R;
import com.brirevan.contactlist.model.entities.view.ContactWrapper;
import com.brirevan.contactlist.presenter.contract.SelectContactsPresenter;
import com.brirevan.contactlist.presenter.impl.SelectContactsCreateGroupChatPresenterImpl;
import com.brirevan.contactlist.ui.adapter.ForSelectContactsAdapter;
import com.brirevan.contactlist.ui.adapter.ItemClickListener;
import com.brirevan.contactlist.ui.adapter.SelectedContactsAdapter;
import com.brirevan.contactlist.util.ContactSortUtil;
import com.brirevan.contactlist.view.SelectContactsView;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;
import com.brirevan.widget.phone.stickyHeaderList.util.SizeConvertUtil;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description : 选择联系人加入群聊界面
 */
public class AddContactToGroupActivity extends BaseActivity implements View.OnClickListener,
    SelectContactsView {

    public static final String TAG = "AddContactToGroupActivity";

    /**
     * Intent extras: an array of dialog ids already in the group, and the group's own dialog id.
     */
    public static final String EXIST_DIALOG_ID_EXTRA = "param.exist.im.dialog.id";
    public static final String GROUP_DIALOG_ID_EXTRA = "param.group.im.dialog.id";
    /**
     * Cap on the size of selectedContacts, preselected members included.
     */
    public static final int MAX_GROUP_MEMBERS = 99;

    private IndexLayout indexLayout;

    private long[] existDialogIds;

    private long groupDialogId;

    private List<ContactWrapper> allContacts;
    private List<ContactWrapper> selectedContacts;

    private ForSelectContactsAdapter contactAdapter;
    private SelectedContactsAdapter selectedAdapter;

    private RecyclerView selectedRecyclerView;

    private RecyclerView contactRecyclerView;

    private TextView rightTextView;

    private SelectContactsPresenter presenter;

    /**
     * Sort mode read from ContactSortUtil; 1 makes the index bar show stroke counts, and any other
     * value makes it show initials.
     */
    private int sortType;

    /**
     * Kept in a field so releaseDialogs can dismiss the confirm dialog when the screen releases
     * its dialogs.
     */
    private Dialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact_to_group);
        // hideLoading is where the presenter is created, so it must run before initData, which
        // calls presenter.getContacts.
        hideLoading();
        initView();
        initData();
        // Runs before the adapters exist, since it needs only the views from initView and the
        // lists from initData.
        refreshSelectedView();
        initAdapters();
        initRecyclerViews();
    }

    @Override
    protected void releaseDialogs() {
        DialogUtil.dismissDialog(dialog);
    }

    @Override
    public void hideLoading(){
        // The presenter gets this activity as its view, so member-adding results arrive in
        // startGroupChat and onAddMemberFail.
        presenter = new SelectContactsCreateGroupChatPresenterImpl(this);
    }

    @Override
    public void startGroupChat(Long groupId) {
        WeichatApi.startChatActivity(this, groupId);
        // The picker closes once the chat screen is started.
        finish();
    }

    @Override
    public void onAddMemberFail(CodeWapper codeWapper) {
        // The failure code is appended directly after the localized message.
        ToastUtil.toastNormal(getString(R.string.contact_add_group_member_fail) + codeWapper.code,
            Toast.LENGTH_SHORT);
    }

    @Override
    public void onGroupCreateFail(CodeWapper codeWapper) {

    }

    @Override
    public void onMembersAdded(Long groupId) {

    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_titleBar_title)).setText(R.string.str_select_contact);
        findViewById(R.id.iv_titleBarView_left).setOnClickListener(this);
        rightTextView = findViewById(R.id.tv_titleBarView_right);
        rightTextView.setOnClickListener(this);

        selectedRecyclerView = (RecyclerView) findViewById(R.id.rv_selected_contact);

        contactRecyclerView = (RecyclerView) findViewById(R.id.rv_contact);
        indexLayout = findViewById(R.id.il_view);
    }

    private void  initData() {
        Intent intent = getIntent();
        existDialogIds = intent.getLongArrayExtra(EXIST_DIALOG_ID_EXTRA);
        groupDialogId = intent.getLongExtra(GROUP_DIALOG_ID_EXTRA, 0L);

        // An absent extra becomes an empty array, so the later loops and length comparisons need
        // no null checks; the group id likewise defaults to 0.
        if (existDialogIds == null) {
            existDialogIds = new long[0];
        }

        // Both lists exist before the null check below, so the rest of onCreate still has lists to
        // work with after finish() is called.
        allContacts = new ArrayList<>();
        selectedContacts = new ArrayList<>();

        List<DbContact> dbContacts = presenter.getContacts();
        if (dbContacts == null) {
            LogUtil.e(TAG, "查询数据库失败，或者数据库中没有联系人，无法创建群聊");
            finish();
            return;
        }
        // Sorting in place first means allContacts keeps the sorted order that the headers and the
        // index bar depend on.
        sortContacts(dbContacts);
        for (DbContact contact : dbContacts) {
            ContactWrapper wrapper = new ContactWrapper();
            wrapper.setContact(contact);
            wrapper.setSelect(false);
            allContacts.add(wrapper);
            // Each contact whose IM dialog id matches a passed-in id starts selected and is added
            // to selectedContacts in list order.
            for (long existId : existDialogIds) {
                if (contact.getImDialogId().equals(existId)) {
                    wrapper.setSelect(true);
                    selectedContacts.add(wrapper);
                }
            }
        }
    }

    private void sortContacts(List<DbContact> dbContacts) {
        ContactSortUtil contactSortUtil = new ContactSortUtil(this);
        // The sort type is read before sorting and kept for building the index bar.
        sortType = contactSortUtil.getSortType();
        contactSortUtil.sortContacts(dbContacts);
    }

    private void initAdapters() {

        contactAdapter = new ForSelectContactsAdapter(allContacts);
        contactAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onContactClick(position);
            }
        });

        selectedAdapter = new SelectedContactsAdapter(selectedContacts);
    }

    private void initRecyclerViews() {
        NormalDecoration decoration = new NormalDecoration(this) {
            @Override
            public String getHeaderName(int position) {
                // Positions outside the list get no header name and return null.
                if (position >= allContacts.size()) {
                    return null;
                }
                if (position < 0) {
                    return null;
                }
                // The header text is the contact's initial, whatever the sort type.
                return allContacts.get(position).getContact().getInitial();
            }
        };
        // Header text size is 16sp converted to pixels for this screen.
        decoration.setTextSize(SizeConvertUtil.spTopx(this, 16));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        contactRecyclerView.setLayoutManager(layoutManager);
        contactRecyclerView.setHasFixedSize(true);
        contactRecyclerView.addItemDecoration(decoration);
        contactRecyclerView.setAdapter(contactAdapter);
        setupIndexBar(layoutManager);


        LinearLayoutManager selectedLayoutManager = new LinearLayoutManager(this,
            LinearLayoutManager.HORIZONTAL, false);
        selectedRecyclerView.setLayoutManager(selectedLayoutManager);
        selectedRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        selectedRecyclerView.setAdapter(selectedAdapter);
    }


    private void setupIndexBar(final LinearLayoutManager layoutManager) {
        List<String> indexes = getIndexes();
        // With no contacts, or only one distinct index value, the bar has nothing to jump between,
        // so it is hidden.
        if (ListUtil.isEmpty(allContacts) || indexes.size() == 1) {
            indexLayout.setVisibility(View.GONE);
            return;
        }
        // Stroke mode follows sortType 1, the same test getIndexes uses.
        boolean isStroke = sortType == 1;
        indexLayout.setIndexsList(indexes);
        // 设置索引条
        indexLayout.getIndexBar().setIndex(this, isStroke, indexes.toArray(new String[0]));
        // 设置索引条的监听
        indexLayout.getIndexBar().setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                scrollToLetter(s, layoutManager);
            }
        });
    }

    private void scrollToLetter(String letter, LinearLayoutManager layoutManager) {
        // Scrolls to the first contact whose initial equals the touched index and places it at the
        // top; if none matches, the list stays where it is.
        for (int i = 0; i < allContacts.size(); i++) {
            if (letter.equals(allContacts.get(i).getContact().getInitial())) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    @NonNull
    private List<String> getIndexes() {
        List<String> indexList = new ArrayList<>();
        // Index values are unique and keep first-seen order, which follows the sorted contacts;
        // for example, initials A, A, B, D give A, B, D. In stroke mode the stroke count is used
        // instead, as text.
        if (1 == sortType) {
            for (ContactWrapper c : allContacts) {
                if (!indexList.contains(String.valueOf(c.getContact().getStrokeCount()))) {
                    indexList.add(String.valueOf(c.getContact().getStrokeCount()));
                }
            }
        } else {
            for (ContactWrapper c : allContacts) {
                if (!indexList.contains(c.getContact().getInitial())) {
                    indexList.add(c.getContact().getInitial());
                }
            }
        }
        return indexList;
    }

    @Override
    public void onBackPressed() {
        // Only selections beyond the number of existing ids count as unsaved; for example, with 3
        // existing ids, 5 selected shows the confirm dialog, while 3 selected just closes the
        // screen.
        if (selectedContacts.size() > existDialogIds.length) {
            showCancelDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {


        if (view.getId() == R.id.iv_titleBarView_left) {
            if (selectedContacts.size() > existDialogIds.length) {
                showCancelDialog();
            } else {
                finish();
            }
        } else if (view.getId() == R.id.tv_titleBarView_right) {
            // Nothing new was picked, so there is nothing to send and the screen just closes.
            if (selectedContacts.size() <= existDialogIds.length) {
                finish();
            } else {
                List<String> addWatchIds = new ArrayList<>();
                for (int i = 0; i < selectedContacts.size(); i++) {
                    // A contact counts as new only if no existing id matches it.
                    boolean isExist = false;
                    for (int j = 0; j < existDialogIds.length; j++) {
                        if (selectedContacts.get(i).getContact().getImDialogId() == existDialogIds[j]) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        addWatchIds.add(selectedContacts.get(i).getContact().getWatchId());
                    }
                }
                // Only new members' watch ids are sent, together with the group's dialog id from
                // the intent; the screen stays open until the presenter calls back.
                presenter.addMembersToGroup(groupDialogId, addWatchIds.toArray(new String[0]));
            }
        }
    }

    private void onContactClick(int position) {
        ContactWrapper wrapper = allContacts.get(position);
        if (wrapper.isSelect()) {
            // Preselected members cannot be unselected: a tap on one returns before any state
            // changes.
            for (long existId : existDialogIds) {
                if (wrapper.getContact().getImDialogId().equals(existId)) {
                    return;
                }
            }
            wrapper.setSelect(false);
            for (int i = 0; i < selectedContacts.size(); i++) {
                // The selected entry is found by contact id, and the strip is told the exact
                // removed position so only that item is updated.
                if (selectedContacts.get(i).getContact().getContactId()
                    .equals(wrapper.getContact().getContactId())) {
                    selectedContacts.remove(i);
                    selectedAdapter.notifyItemRemoved(i);
                    break;
                }
            }
        } else {
            // The cap counts preselected members: with 10 existing members, at most 89 more can be
            // picked, and the next tap only shows a hint.
            if (selectedContacts.size() == MAX_GROUP_MEMBERS) {
                ToastUtil.toastNormal(com.brirevan.contactlist.R.string.contact_max_group_num_hint,
                    Toast.LENGTH_SHORT);
                return;
            }
            wrapper.setSelect(true);
            selectedContacts.add(wrapper);
            // New picks go to the end of the strip, which scrolls to show them.
            selectedAdapter.notifyItemInserted(selectedContacts.size() - 1);
            selectedRecyclerView.smoothScrollToPosition(selectedContacts.size() - 1);
        }
        // The whole list is refreshed so the tapped row shows its new check state.
        contactAdapter.notifyDataSetChanged();

        refreshSelectedView();
    }

    private void refreshSelectedView() {
        if (selectedContacts.size() > 0) {
            selectedRecyclerView.setVisibility(View.VISIBLE);
        } else {
            selectedRecyclerView.setVisibility(View.GONE);
        }
        // Completion is enabled only when at least two contacts are selected; with zero or one,
        // the button is greyed and not clickable.
        if (selectedContacts.size() > 1) {
            rightTextView.setClickable(true);
            rightTextView.setTextColor(getResources().getColor(R.color.edit_dialog_sure_view_normal));
        } else {
            rightTextView.setTextColor(getResources().getColor(R.color.edit_dialog_sure_view_gray));
            rightTextView.setClickable(false);
        }
        // The label shows the count; for example, 3 selected fills the placeholder with 3.
        if (selectedContacts.size() > 0) {
            rightTextView.setText(String.format(getString(R.string.str_select_contact_complete_with_num),
                String.valueOf(selectedContacts.size())));
        } else {
            rightTextView.setText(getString(R.string.str_select_contact_complete));
        }
    }

    private void showCancelDialog() {
        String title = ResUtil.getString(this, R.string.tip);
        String content = ResUtil.getString(this, R.string.contact_add_contact_cancel_hint);
        String cancel = ResUtil.getString(this, R.string.cancel);
        String ensure = ResUtil.getString(this, R.string.ensure);

        DoubleBtnConfirmBean bean = new DoubleBtnConfirmBean(title, content, cancel, ensure);
        // The left button only closes the dialog; the right button closes it and leaves the
        // screen, dropping the unsent picks.
        bean.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {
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

        dialog = DialogUtil.makeDoubleBtnConfirmDialog(this, bean, false);
        DialogUtil.showDialog(dialog);
    }

}
