/*
 * Lets the user pick contacts and name a new group chat. onCreate builds the presenter (inside
 * hideLoading), loads and sorts the contacts and wraps each one, unselected, in a ContactWrapper.
 * The full list allWrappers feeds the vertical list, its letter headers and the side index bar.
 * Tapping a row toggles its wrapper and adds or removes that same object in selectedWrappers,
 * which backs the horizontal strip of chosen contacts and the label of the complete button.
 * Complete opens a name dialog that hands the selection and the name to the presenter, which
 * reports back through onCreateGroupSuccess or onCreateGroupFail.
 */
package com.brirevan.contactlist.ui.activity;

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
import com.brirevan.common.util.EditTextUtils;
import com.brirevan.common.util.ListUtil;
import com.brirevan.common.util.ResUtil;
import com.brirevan.common.widget.indexlayoutview.IndexLayout;
import com.brirevan.common.widget.indexlayoutview.NormalDecoration;
import com.brirevan.common.widget.indexlayoutview.SideBar;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.component.api.wechat.WeichatApi;
import com.brirevan.contactlist.util.ContactSortUtil;
import com.brirevan.contactlist.view.CreateGroupView;
import com.brirevan.contactlist.R;
import com.brirevan.contactlist.model.entities.view.ContactWrapper;
import com.brirevan.contactlist.presenter.contract.CreateGroupChatPresenter;
import com.brirevan.contactlist.presenter.impl.SelectContactsCreateGroupChatPresenterImpl;
import com.brirevan.contactlist.ui.adapter.ForSelectContactsAdapter;
import com.brirevan.contactlist.ui.adapter.ItemClickListener;
import com.brirevan.contactlist.ui.adapter.SelectedContactsAdapter;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;
import com.brirevan.widget.phone.dialog.bean.EditDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.EditDialog;
import com.brirevan.widget.phone.stickyHeaderList.util.SizeConvertUtil;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人创建群聊界面
 */
public class SelectContactsCreateGroupChatActivity extends BaseActivity implements View.OnClickListener, CreateGroupView {

    public static final String TAG = "SelectContactsCreateGroupChatActivity";

    private RecyclerView contactRecyclerView;
    private RecyclerView selectedRecyclerView;

    private IndexLayout indexLayout;

    private CreateGroupChatPresenter presenter;

    private ForSelectContactsAdapter contactAdapter;
    private SelectedContactsAdapter selectedAdapter;

    /**
     * Wrappers in sorted order. A position here is also the adapter position used by toggleSelect,
     * the header decoration and scrollToLetter.
     */
    private List<ContactWrapper> allWrappers;
    /**
     * Holds the same wrapper objects as allWrappers, in the order they were selected, up to
     * MAX_MEMBER_COUNT. The selected-contacts adapter reads this list.
     */
    private List<ContactWrapper> selectedWrappers;
    private TextView completeView;

    // 排序方式，1 表示按笔画数排序
    private int sortType;
    /**
     * Only the discard-selection dialog is kept here, so releaseDialogs can dismiss it.
     */
    private Dialog confirmDialog;

    // 最大字符串长度
    private int maxGroupNameLength = 16;

    // 群聊最大数量
    public static final int MAX_MEMBER_COUNT = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contacts_create_group_chat);
        // Here hideLoading builds the presenter, and initData needs it. The order matters: calling
        // initData first would dereference a null presenter.
        hideLoading();
        initView();
        initData();
        // Runs before the adapters exist because it touches only views and selectedWrappers. With
        // nothing selected, it hides the strip and grays out complete.
        refreshBottomBar();
        initAdapters();
        initRecyclerViews();
    }

    @Override
    protected void releaseDialogs() {
        DialogUtil.dismissDialog(confirmDialog);
    }

    @Override
    public void hideLoading() {
        // Each call replaces the presenter. Within this class it is called only from onCreate.
        presenter = new SelectContactsCreateGroupChatPresenterImpl(this);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_titleBar_title)).setText(R.string.str_select_contact);
        findViewById(R.id.iv_titleBarView_left).setOnClickListener(this);
        completeView = (TextView) findViewById(R.id.tv_titleBarView_right);
        completeView.setOnClickListener(this);
        selectedRecyclerView = (RecyclerView) findViewById(R.id.rv_selected_contact);
        contactRecyclerView = (RecyclerView) findViewById(R.id.rv_contact);
        indexLayout = (IndexLayout) findViewById(R.id.il_view);
    }

    private void initData() {
        allWrappers = new ArrayList<>();
        selectedWrappers = new ArrayList<>();
        // A null result closes the screen. An empty list is not null, so it leads to an empty
        // picker instead.
        List<DbContact> contacts = presenter.getContacts();
        if (null == contacts) {
            LogUtil.e(TAG, "查询数据库失败，或者数据库中没有联系人，无法创建群聊");
            // onCreate continues after finish(), but allWrappers has already been created empty,
            // so the later setup steps still work.
            finish();
            return;
        }
        // Sorting happens before wrapping so that wrapper positions follow the sort order. This
        // also records sortType for the index bar.
        sortContacts(contacts);
        for (DbContact contact : contacts) {
            ContactWrapper contactWrapper = new ContactWrapper();
            contactWrapper.setContact(contact);
            contactWrapper.setSelect(false);
            allWrappers.add(contactWrapper);
        }
    }

    /**
     * 给联系人排序
     *
     * @param contacts 联系人列表
     */
    private void sortContacts(List<DbContact> contacts) {
        ContactSortUtil contactSortUtil = new ContactSortUtil(this);
        sortType = contactSortUtil.getSortType();
        contactSortUtil.sortContacts(contacts);
    }

    private void initAdapters() {
        // The adapter works on the allWrappers list itself, so selection flags changed in
        // toggleSelect show up after a notify call.
        contactAdapter = new ForSelectContactsAdapter(allWrappers);
        contactAdapter.setOnItemClickListener(new ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                toggleSelect(position);
            }
        });
        selectedAdapter = new SelectedContactsAdapter(selectedWrappers);
    }

    private void initRecyclerViews() {
        // 汉字索引部分
        NormalDecoration normalDecoration = new NormalDecoration(this) {
            @Override
            public String getHeaderName(int position) {
                // Positions outside the data give null instead of throwing. For example, position
                // 5 in a list of 5 returns null.
                if (position >= allWrappers.size()){
                    return null;
                }
                if (position < 0){
                    return null;
                }
                // Headers use the contact's initial in either sort type.
                return allWrappers.get(position).getContact().getInitial();
            }
        };
        normalDecoration.setTextSize(SizeConvertUtil.spTopx(this, 16.0f));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //设置RecyclerView 布局
        contactRecyclerView.setLayoutManager(linearLayoutManager);
        contactRecyclerView.setHasFixedSize(true);
        contactRecyclerView.addItemDecoration(normalDecoration);
        contactRecyclerView.setAdapter(contactAdapter);
        setupIndexBar(linearLayoutManager);

        LinearLayoutManager linearLayoutManagerOfSelected = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        selectedRecyclerView.setLayoutManager(linearLayoutManagerOfSelected);
        // 关闭过度滚动效果
        selectedRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        selectedRecyclerView.setAdapter(selectedAdapter);
    }

    private void setupIndexBar(final LinearLayoutManager linearLayoutManager) {
        // 索引符
        List<String> indexLetters = getIndexLetters();
        // The index bar is hidden when there are no contacts or only one distinct index. For
        // example, if every initial is "A", the index list is ["A"] and the bar is hidden.
        if (ListUtil.isEmpty(allWrappers) || indexLetters.size() == 1) {
            // 数据集为空 或者 只有一个索引
            indexLayout.setVisibility(View.GONE);
        } else {
            // A sortType of 1 means stroke-count sorting, which the side bar is told about along
            // with the stroke-count labels.
            final boolean isStrokeCountSort = 1 == sortType;
            indexLayout.setIndexsList(indexLetters);
            indexLayout.getIndexBar().setIndex(this, isStrokeCountSort, indexLetters.toArray(new String[0]));
            indexLayout.getIndexBar().setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(String s) {
                    scrollToLetter(s, linearLayoutManager);
                }
            });
        }
    }

    private void scrollToLetter(String letter, LinearLayoutManager layoutManager) {
        // Linear search for the first contact whose initial equals the touched label. That row is
        // scrolled to the top with offset 0; if nothing matches, the list does not move.
        for (int i = 0; i < allWrappers.size(); i++) {
            if (letter.equals(allWrappers.get(i).getContact().getInitial())) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    /**
     * 获取索引列表：按笔画数排序时为笔画数，否则为首字母
     *
     * @return 去重后的索引列表
     */
    @NonNull
    private List<String> getIndexLetters() {
        // Removes duplicates but keeps first-seen order, so the index follows the sorted list. For
        // example, initials A, A, B, D give [A, B, D], and stroke counts 2, 2, 5 give ["2", "5"].
        List<String> indexLetters = new ArrayList<>();
        if (1 == sortType) {
            for (ContactWrapper allWrapper : allWrappers) {
                if (!indexLetters.contains(String.valueOf(allWrapper.getContact().getStrokeCount()))){
                    indexLetters.add(String.valueOf(allWrapper.getContact().getStrokeCount()));
                }
            }
        } else {
            for (ContactWrapper contactWrapper : allWrappers) {
                if (!indexLetters.contains(contactWrapper.getContact().getInitial())){
                    indexLetters.add(contactWrapper.getContact().getInitial());
                }
            }
        }
        return indexLetters;
    }


    @Override
    public void onBackPressed() {
        // Asks for confirmation only when something is selected, because leaving discards the
        // selection.
        if (selectedWrappers.size() > 0) {
            showCancelDialog();
        } else {
            this.finish();
        }
    }


    @Override
    public void onClick(View view) {
        // The title-bar back icon follows the same rule as onBackPressed.
        if (view.getId() == R.id.iv_titleBarView_left) {
            if (selectedWrappers.size() > 0) {
                showCancelDialog();
            } else {
                this.finish();
            }
        } else if (view.getId() == R.id.tv_titleBarView_right) {
            // Can only be reached when complete is clickable, which refreshBottomBar allows only
            // with at least two selected contacts.
            showCreateGroupDialog();
        }
    }

    /**
     * 切换联系人的选中状态并更新已选联系人
     *
     * @param position the clicked position
     */
    private void toggleSelect(int position) {
        ContactWrapper contactWrapper = allWrappers.get(position);
        boolean isSelect = contactWrapper.isSelect();
        if (isSelect) {
            contactWrapper.setSelect(false);
            for (int i = 0; i < selectedWrappers.size(); i++) {
                // Finds the wrapper in the selection by contact id, then removes it and notifies
                // that index so the strip animates only that item.
                if (selectedWrappers.get(i).getContact().getContactId().equals(contactWrapper.getContact().getContactId())) {
                    selectedWrappers.remove(i);
                    selectedAdapter.notifyItemRemoved(i);
                    break;
                }
            }
        } else {
            // The limit is checked before anything changes. With 99 already selected, tapping a
            // new contact only shows a toast.
            if (selectedWrappers.size() == MAX_MEMBER_COUNT) {
                ToastUtil.toastNormal(R.string.contact_max_group_num_hint, 0);
                return;
            }
            contactWrapper.setSelect(true);
            selectedWrappers.add(contactWrapper);
            // The new item is always appended, so its index is size − 1, and the strip scrolls to
            // it.
            selectedAdapter.notifyItemInserted(selectedWrappers.size() - 1);
            // 滚动到新添加的联系人
            selectedRecyclerView.smoothScrollToPosition(selectedWrappers.size() - 1);
        }
        // The whole list is refreshed because the toggled row's position in the adapter is not
        // passed along.
        contactAdapter.notifyDataSetChanged();
        refreshBottomBar();
    }

    /**
     * 刷新已选联系人列表的显示与完成按钮的状态和文字
     */
    private void refreshBottomBar() {
        // The three rules use different thresholds. With one selection the strip is visible and
        // the label shows the count, but complete stays gray and not clickable. From two
        // selections onward, complete becomes active.
        if (selectedWrappers.size() > 0) {
            selectedRecyclerView.setVisibility(View.VISIBLE);
        } else {
            selectedRecyclerView.setVisibility(View.GONE);
        }
        if (selectedWrappers.size() > 1) {
            completeView.setClickable(true);
            completeView.setTextColor(getResources().getColor(R.color.edit_dialog_sure_view_normal));
        } else {
            completeView.setTextColor(getResources().getColor(R.color.edit_dialog_sure_view_gray));
            completeView.setClickable(false);
        }
        if (selectedWrappers.size() > 0) {
            // The selected count goes into the format string as text, for example 3 becomes "3".
            completeView.setText(String.format(getString(R.string.str_select_contact_complete_with_num), String.valueOf(selectedWrappers.size())));
        } else {
            completeView.setText(getString(R.string.str_select_contact_complete));
        }
    }

    @Override
    public void onAddMembersSuccess(Long groupId) {

    }

    @Override
    public void onAddMembersFail(CodeWapper codeWapper) {

    }

    @Override
    public void onCreateGroupSuccess(Long dialogId) {
        // Opens the new group conversation through WeichatApi using the id the presenter returned,
        // then closes the picker.
        WeichatApi.startChatActivity(this, dialogId);
        this.finish();
    }

    @Override
    public void onCreateGroupFail(CodeWapper codeWapper) {
        // Appends the failure code from CodeWapper to the message. The screen and selection stay
        // as they are for another try.
        ToastUtil.toastNormal(getString(R.string.contact_create_group_fail) + codeWapper.code, 0);
    }

    private void showCreateGroupDialog() {
        String tipString = getResources().getString(R.string.tip);
        String messageString = getResources().getString(R.string.contact_create_group_name_hint);
        String hintString = getResources().getString(R.string.contact_group_name_hint);
        String cancelString = getResources().getString(R.string.cancel);
        String sureString = getResources().getString(R.string.confirm);

        EditDialogBean editDialogBean = new EditDialogBean(tipString, messageString, cancelString, sureString);
        editDialogBean.setEtHintText(hintString);
        editDialogBean.setOnEditListener(new EditDialogBean.OnEditListener() {
            @Override
            public void onLeftClick(final Dialog dialog, String etText, View v, EditText etView) {
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onRightClick(Dialog dialog, String etText, View v, EditText etView) {
                // Reads and trims the field directly. A whitespace-only name shows an error toast
                // and keeps the dialog open.
                String input = etView.getText().toString().trim();
                if (!TextUtils.isEmpty(input)) {
                    DialogUtil.dismissDialog(dialog);
                    // The dialog closes first, and then the presenter receives the selected
                    // wrappers and the name. The result arrives later through the CreateGroupView
                    // callbacks.
                    presenter.collectWatchIds(selectedWrappers, input);
                } else {
                    ToastUtil.toastNormal(R.string.contact_group_name_error, 0);
                }
            }

            @Override
            public void onCreate(EditText etView, ImageView ivClear, TextView numView) {
                // Limits the group name to maxGroupNameLength, which is 16, and wires the dialog's
                // clear icon and counter views.
                EditTextUtils.setInputFilter(SelectContactsCreateGroupChatActivity.this, etView, ivClear, numView, null, maxGroupNameLength);
            }
        });


        // This dialog is not stored in a field, so releaseDialogs does not dismiss it.
        EditDialog editDialog = DialogUtil.makeDoubleBtnEditDialog(this, editDialogBean, false);
        editDialog.setCancelable(true);
        DialogUtil.showDialog(editDialog);
    }

    private void showCancelDialog() {
        String tipString = ResUtil.getString(this, R.string.tip);
        String messageString = ResUtil.getString(this, R.string.contact_create_group_cancel_hint);
        String cancelString = ResUtil.getString(this, R.string.cancel);
        String sureString = ResUtil.getString(this, R.string.ensure);
        DoubleBtnConfirmBean doubleBtnConfirmBean = new DoubleBtnConfirmBean(tipString, messageString, cancelString, sureString);
        doubleBtnConfirmBean.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View v) {
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onRightClick(Dialog dialog, View v) {
                // Confirming discards the selection by closing the screen, and no group is
                // created.
                DialogUtil.dismissDialog(dialog);
                SelectContactsCreateGroupChatActivity.this.finish();
            }
        });
        // Each call replaces the stored reference, so releaseDialogs dismisses only the most
        // recent discard dialog.
        confirmDialog = DialogUtil.makeDoubleBtnConfirmDialog(this, doubleBtnConfirmBean, false);
        DialogUtil.showDialog(confirmDialog);
    }
}
