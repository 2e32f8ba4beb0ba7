/*
 * Lets the user pick students from the current group and remove them after confirmation. initData
 * loads the group members into a one-column list and sets up a horizontal strip of picked ones.
 * Each tap flips a member's checked flag, updates selectedMembers and the counter number, and
 * refreshes the title button through updateRightButton. Confirming sends the picked account ids
 * through the presenter's observable, observed on the main thread and bound to the on_destroy
 * event that onDestroy cancels. On success the members are removed locally, observers are notified
 * and the screen closes; on error a toast is shown.
 */
package com.brirevan.wechat.ui.member;

import com.brirevan.wechat.common.util.GroupChatUtil;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.base.IView;
import com.brirevan.common.util.ListUtil;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.observer.ChatModuleObserverManager;
import com.brirevan.wechat.R;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.model.entities.view.GroupMemberListBean;
import com.brirevan.wechat.presenter.PresenterContract;
import com.brirevan.wechat.presenter.impl.DeleteStudentPresenter;
import com.brirevan.wechat.ui.member.adapter.ChoiceStudentAdapter;
import com.brirevan.wechat.ui.member.adapter.StudentInfoAdapter;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 删除宝宝界面
 */
public class DeleteStudentActivity extends BaseActivity implements IView {

    private static final String TAG = "DeleteStudentActivity";

    public static final int REQUEST_CODE_SELECT_STUDENT = 10000;
    public static final int REQUEST_CODE_DELETE_STUDENT = 10001;

    private TitleBarView titleBarView;
    private RecyclerView choiceRecyclerView;
    private RecyclerView studentRecyclerView;
    private ChoiceStudentAdapter choiceAdapter;
    private StudentInfoAdapter studentAdapter;

    /**
     * Incremented on each pick and decremented on each unpick; it alone decides the button state
     * in updateRightButton.
     */
    private int number = 0; // 被选成员的数量
    /**
     * Taken when the activity is constructed; it names the group both when loading members and
     * when removing them locally after deletion.
     */
    private long dialogId = ChatManager.getInstance().getCurrentDialogId();
    private List<GroupMemberListBean> selectedMembers;
    private List<GroupMemberListBean> members;

    private PresenterContract.DeleteStudentContract presenter;
    /**
     * The activity itself, kept so the anonymous callbacks can reach resources and utilities.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_student);
        // Must be set before initData, whose adapters and member query all take this context.
        context = this;
        presenter = new DeleteStudentPresenter(this);
        initView();
        initData();
        // number is still 0 here, so the button starts disabled and the strip hidden.
        updateRightButton(number);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消订阅
        RxLifeManager.getInstance().cancelSubscribe(TAG, "on_destroy");
    }

    /**
     * No dialog is kept in a field in this activity, so there is nothing to dismiss.
     */
    @Override
    protected void releaseDialogs() {

    }

    private void initView() {
        titleBarView = (TitleBarView) findViewById(R.id.tbv_delete_student);
        choiceRecyclerView = (RecyclerView) findViewById(R.id.rv_choice_student);
        studentRecyclerView = (RecyclerView) findViewById(R.id.rv_student_list);
        // Both lists exist before initData runs; initData then replaces members with the loaded
        // group members.
        selectedMembers = new ArrayList<>();
        members = new ArrayList<>();

        // 退出删除宝宝界面
        titleBarView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 删除宝宝
        titleBarView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteConfirmDialog();
            }
        });
    }

    // 确认是否删除宝宝
    private void showDeleteConfirmDialog() {
        String dialogTitle = getResources().getString(R.string.tip);
        String dialogContent = getResources().getString(R.string.delete_baby_tips);
        String dialogCancel = getResources().getString(R.string.cancel);
        String dialogConfirm = getResources().getString(R.string.confirm);
        DoubleBtnConfirmBean confirmBean = new DoubleBtnConfirmBean(dialogTitle, dialogContent, dialogCancel, dialogConfirm);
        confirmBean.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View view) {
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onRightClick(final Dialog dialog, View view) {
                // The ids are read once, when the request is made, and reused in onNext.
                final List<String> accountIds = getSelectedAccountIds();
                // The request is sent and the dialog is dismissed right away, without waiting for
                // the result. Binding to on_destroy lets onDestroy's cancelSubscribe drop the
                // subscription, so these callbacks do not run after the activity is gone.
                presenter.deleteStudents(accountIds)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxLifeManager.getInstance().bindLifeEvent(TAG, "on_destroy"))
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.e(TAG, e);
                                ToastUtil.toastNormal(context.getString(R.string.delete_members_fail), 0);
                            }

                            @Override
                            public void onNext(Object object) {
                                // Local group data is changed only after the request emits, using
                                // the same id list that was sent.
                                GroupChatUtil.removeGroupMembers(context, dialogId, accountIds);
                                ChatModuleObserverManager.getInstance().notifyObservers("", 19);
                                finish();
                            }
                        });
                DialogUtil.dismissDialog(dialog);
            }
        });
        Dialog confirmDialog = DialogUtil.makeDoubleBtnConfirmDialog(this, confirmBean, false);
        DialogUtil.showDialog(confirmDialog);
    }


    private void initData() {
        choiceAdapter = new ChoiceStudentAdapter(context, selectedMembers);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        choiceRecyclerView.setLayoutManager(manager);
        choiceRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        choiceRecyclerView.setAdapter(choiceAdapter);

        // Replaces the empty list from initView; positions in the student list index this list.
        members = GroupChatUtil.getGroupMembers(context, dialogId, false, false);

        studentAdapter = new StudentInfoAdapter(context);
        studentRecyclerView.setAdapter(studentAdapter);
        studentRecyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        studentAdapter.setOnItemClickListener(new StudentInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Unpicking compares account ids to find the entry in selectedMembers and notifies
                // the strip at each removed index.
                if (members.get(position).isChecked()) {

                    // 进行选择成员取消的时候，进行删除列表中与用户相同的成员
                    if (selectedMembers == null) {
                        return;
                    }
                    for (int i = 0; i < selectedMembers.size(); i++) {
                        if (selectedMembers.get(i).getAccountId().equals(members.get(position).getAccountId())) {
                            selectedMembers.remove(i);
                            choiceAdapter.notifyItemRemoved(i);
                        }
                    }

                    members.get(position).setChecked(false);
                    number--;
                } else {
                    members.get(position).setChecked(true);
                    selectedMembers.add(members.get(position));
                    choiceAdapter.notifyItemInserted(selectedMembers.size() - 1);
                    number++;
                }
                // Only the tapped row is rebound, then the title button is refreshed with the new
                // count.
                studentAdapter.notifyItemChanged(position);
                updateRightButton(number);
            }
        });
        studentAdapter.setData(members);
    }

    /**
     * 修改删除宝宝成员的数量
     *
     * @param number 删除宝宝成员的数量
     */
    private void updateRightButton(int number) {
        // Zero disables the button, restores the plain label and hides the strip. Any other count,
        // for example 3, enables the button with that count in the label and shows the strip.
        if (number == 0) {
            titleBarView.setRightTextViewText(getString(R.string.str_select_group_member_complete));
            titleBarView.setRightTextViewEnable(false);

            choiceRecyclerView.setVisibility(View.GONE);
        } else {
            titleBarView.setRightTextViewText(String.format(
                    getString(R.string.str_select_group_member_complete_with_num),
                    String.valueOf(number)));
            titleBarView.setRightTextViewEnable(true);

            choiceRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collects ids in selection order. A null or empty selection returns null, and a null entry
     * adds an empty string, so each id keeps the position of its member in selectedMembers.
     */
    private List<String> getSelectedAccountIds() {
        if (ListUtil.isEmpty(selectedMembers)) {
            return null;
        }

        List<String> accountIds = new ArrayList<>(selectedMembers.size());
        for (GroupMemberListBean memberListBean : selectedMembers) {
            if (null == memberListBean) {
                accountIds.add("");
            } else {
                accountIds.add(memberListBean.getAccountId());
            }
        }
        return accountIds;
    }
}
