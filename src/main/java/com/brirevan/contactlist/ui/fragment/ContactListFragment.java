/*
 * Shows the signed-in account's contacts as a sorted, sectioned list with a side index bar,
 * pull-to-refresh and an empty-state view. loadData fetches the list through the presenter, sorts
 * it with ContactSortUtil, and builds the adapter, header decoration and index bar over the
 * contacts field. After that, contact events and presenter callbacks change that same list in
 * place. Each change then re-sorts the list, notifies the adapter and rebuilds the index.
 * Pull-to-refresh starts a presenter sync, and the spinner is stopped when the listener later
 * receives event 403, 405, 401 or 9.
 */
package com.brirevan.contactlist.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.common.base.HomeBaseFragment;
import com.brirevan.common.util.ListUtil;
import com.brirevan.common.widget.indexlayoutview.IndexLayout;
import com.brirevan.common.widget.indexlayoutview.NormalDecoration;
import com.brirevan.common.widget.indexlayoutview.SideBar;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.component.api.contactlist.event.ContactEventListener;
import com.brirevan.component.api.contactlist.event.ContactEventObserver;
import com.brirevan.contactlist.util.ContactSortUtil;
import com.brirevan.contactlist.view.ContactsView;
import com.brirevan.contactlist.R;
import com.brirevan.contactlist.presenter.contract.ContactListPresenter;
import com.brirevan.contactlist.presenter.impl.ContactListPresenterImpl;
import com.brirevan.contactlist.ui.activity.BabyDetailsInfoActivity;
import com.brirevan.contactlist.ui.adapter.ContactListAdapter;
import com.brirevan.contactlist.ui.adapter.ItemClickListener;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.common.ptrrefresh.header.checker.DefaultRefreshChecker;
import com.brirevan.widget.common.ptrrefresh.layout.BaseFrameLayout;
import com.brirevan.widget.common.ptrrefresh.layout.PullRefreshFrameLayout;
import com.brirevan.widget.phone.stickyHeaderList.util.SizeConvertUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactListFragment extends HomeBaseFragment implements ContactsView {
    public static final String TAG = "ContactListFragment";
    private IndexLayout indexLayout;
    private RecyclerView recyclerView;
    private ContactListPresenter presenter;
    private ContactListAdapter contactAdapter;
    private PullRefreshFrameLayout refreshLayout;
    private ConstraintLayout noDataLayout;
    /**
     * After loadData this list is changed only in place, through clear, addAll, add and iterator
     * remove. The object passed to the adapter therefore stays the one read by the decoration, the
     * index builder and the event handlers.
     */
    private List<DbContact> contacts = new ArrayList<>();
    private ContactSortUtil contactSorter;
    private TitleBarView titleBar;
    private TextView inviteText;
    /**
     * Sort type read from ContactSortUtil in initContactSorter. A value of 1 selects stroke-count
     * indexing, and any other value indexes by initial. It stays 0 until initContactSorter first
     * runs, so the no-account path in loadData indexes by initial.
     */
    private int sortMode;

    public static ContactListFragment newInstance() {
        return new ContactListFragment();
    }

    @Override
    public View createView(Context context, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(context).inflate(R.layout.fragment_contact_list, container, false);
    }

    @Override
    public void bindView(View view) {
        titleBar = (TitleBarView) view.findViewById(R.id.tbv_title);
        noDataLayout = (ConstraintLayout) view.findViewById(R.id.cl_no_data);
        inviteText = (TextView) view.findViewById(R.id.tv_invite);
        indexLayout = (IndexLayout) view.findViewById(R.id.il_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_contact);
        refreshLayout = (PullRefreshFrameLayout) view.findViewById(R.id.prl_view);
        // 初始化下拉刷新
        initPullRefresh();
        // 无联系人显示文字，可点击跳转到添加联系人页面
        inviteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.inviteTeacher(requireContext());
            }
        });
        // 添加联系人页面
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.inviteTeacher(requireContext());
            }
        });
        // The presenter is created last, but the click and refresh callbacks above read it only
        // when they fire, after bindView has finished.
        presenter = new ContactListPresenterImpl(this);
    }

    /**
     * 初始化下拉刷新
     */
    private void initPullRefresh() {
        refreshLayout.setPullToRefreshEnable(true);
        refreshLayout.setCheckRefHelper(new DefaultRefreshChecker() {

            @Override
            public void onRefreshBegin(BaseFrameLayout frame) {
                LogUtil.d(TAG, "onRefreshBegin: ");
                // With no account there is nothing to sync, so the refresh ends at once as failed.
                // Otherwise the spinner keeps running until the contact listener handles event
                // 403, 405, 401 or 9.
                MobileAccount account = AccountInfoApi.getMobileAccount(ContactListFragment.this.getContext());
                if (account == null) {
                    refreshLayout.refreshComplete(false);
                    return;
                }
                // 开始同步数据，并在同步完成后调用refreshComplete方法结束下拉刷新状态
                presenter.syncContacts(account.getMobileId());
            }

        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // 监听好友的变动
        ContactEventObserver.register(contactEventListener, 4, 5, 401, 403, 402, 404, 405, 9);
        // 获取数据
        MobileAccount account = AccountInfoApi.getMobileAccount(getContext());
        // The listener is registered before this check, so events are handled even without an
        // account. Without an account the adapter is built over the existing, possibly empty,
        // list, with no sorting and no empty-view update.
        if (account == null) {
            setupAdapter(contacts);
            return;
        }
        // loadData replaces the field with a new list, and setupAdapter then builds a new adapter
        // over it. If there is no account, the adapter is built over the current list instead.
        contacts = presenter.getContacts(account.getMobileId());
        // Order matters here. Visibility is set from the fresh list, then initContactSorter sorts
        // it and sets sortMode, and only then does setupAdapter build the index bar from that
        // mode.
        updateListVisibility();
        initContactSorter();
        setupAdapter(contacts);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same event codes registered in loadData, so the listener stops touching
        // this fragment's views once it is destroyed.
        ContactEventObserver.unRegister(contactEventListener, 4, 5, 401, 403, 402, 404, 405, 9);
    }

    /**
     * 当联系人数据不为空时，展示indexLayout视图；
     * 当联系人数据为空时，展示提示视图noDataLayout。
     */
    private void updateListVisibility() {
        if (contacts.size() > 0) {
            noDataLayout.setVisibility(View.INVISIBLE);
            indexLayout.setVisibility(View.VISIBLE);
        } else {
            showEmpty();
        }
    }

    /**
     * 初始化联系人排序工具类
     */
    private void initContactSorter() {
        // A new sorter is built on each call, so sortMode is re-read whenever the list is
        // re-sorted. The result of sortContacts is not used, so any reordering must happen in the
        // list passed in.
        contactSorter = new ContactSortUtil(getActivity());
        sortMode = contactSorter.getSortType();
        contactSorter.sortContacts(contacts);
    }

    /**
     * 初始化适配器
     */
    private void setupAdapter(List<DbContact> contacts) {
        // The parameter shadows the field. The click handler below reads the field through
        // ContactListFragment.this at click time, so the position indexes the current list
        // contents.
        contactAdapter = new ContactListAdapter(contacts);
        contactAdapter.setOnItemClickListener(new ItemClickListener() {
            // The tapped contact is passed to BabyDetailsInfoActivity under the extra key
            // param.contact, cast to Serializable.
            @Override
            public void onItemClick(View view, int position) {
                // 跳转手表详情页面
                startActivity(new Intent(requireContext(), BabyDetailsInfoActivity.class)
                        .putExtra("param.contact", (Serializable) ContactListFragment.this.contacts.get(position)));
            }
        });
        setupRecyclerView();
    }

    /**
     * 初始化列表视图（设置布局管理器,添加分割线,设置索引栏等）
     */
    private void setupRecyclerView() {
        // 设置分割线
        NormalDecoration decoration = new NormalDecoration(getActivity()) {

            @Override
            public String getHeaderName(int pos) {
                // Positions outside 0..size-1 return null instead of throwing. In-range positions
                // read the field at call time, so in-place list changes are reflected in the
                // headers.
                if (pos >= contacts.size() || pos < 0) {
                    return null;
                }
                return contacts.get(pos).getInitial();
            }
        };
        // The 16sp header text size is converted to pixels for the current screen density.
        decoration.setTextSize(SizeConvertUtil.spTopx(requireContext(), 16.0F));

        // 设置布局管理器
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(contactAdapter);
        setupIndexBar(layoutManager);
    }

    private void setupIndexBar(final LinearLayoutManager layoutManager) {
        // 初始化索引联系人
        List<String> indexList = buildIndexList();

        // 如果没有联系人索引字母为空，索引栏不显示
        if (ListUtil.isEmpty(contacts) || indexList.size() == 1) {
            // The bar is hidden entirely when there are no contacts or when every contact falls
            // under one index entry. For example, if all initials are "B", the index is ["B"] and
            // there is nothing to jump between.
            indexLayout.setVisibility(View.GONE);
            return;
        }
        // Stroke mode is passed to the side bar as a flag along with the entry strings.
        boolean isByStroke = (1 == sortMode);
        indexLayout.setIndexsList(indexList);
        indexLayout.getIndexBar()
                .setIndex(getActivity(), isByStroke, indexList.toArray(new String[0]));
        indexLayout.getIndexBar().setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Touching an entry scrolls through the layout manager created in
                // setupRecyclerView.
                scrollToLetter(s, layoutManager);
            }
        });
    }

    /**
     * 列表滚动到指定索引的位置
     */
    private void scrollToLetter(String s, LinearLayoutManager layoutManager) {
        // Linear search for the first contact whose initial equals s. That row is scrolled to
        // offset 0 so it sits at the top. If nothing matches, the list does not move.
        for (int i = 0; i < contacts.size(); i++) {
            if(s.equals(contacts.get(i).getInitial())){
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    @NonNull
    private List<String> buildIndexList() {
        // Entries keep first-appearance order from the already sorted list, with duplicates
        // skipped. Initials A, A, B, D give [A, B, D], and stroke counts 3, 3, 5 give ["3", "5"].
        // Because contains is a linear scan, cost grows with contacts times distinct entries.
        List<String> indexList = new ArrayList<>();
        if(1 == sortMode){
            //把联系人笔画数（当做索引）存进集合，如果集合里已经存在忽略，不存在添加
            for (DbContact dbContact : contacts) {
                if (!indexList.contains(String.valueOf(dbContact.getStrokeCount()))) {
                    indexList.add(String.valueOf(dbContact.getStrokeCount()));
                }
            }
        }else {
            //把联系人Initial（首字母当做索引）存进集合，如果集合里已经存在忽略，不存在添加
            for (DbContact dbContact : contacts) {
                if (!indexList.contains(dbContact.getInitial())) {
                    indexList.add(dbContact.getInitial());
                }
            }
        }
        return indexList;
    }

    /**
     * 刷新联系人数据
     */
    @Override
    public void refreshContacts(List<DbContact> contacts) {
        // A null argument keeps the current entries but still notifies the adapter and rebuilds
        // the index. Entries are copied into the existing list object rather than replacing the
        // field, because the adapter and decoration were built over it. Unlike the event paths,
        // this neither re-sorts nor updates the empty view.
        if (contacts != null) {
            this.contacts.clear();
            this.contacts.addAll(contacts);
        }
        contactAdapter.notifyDataSetChanged();
        refreshIndex();
    }

    @Override
    public void refreshBindWatch() {

    }

    @Override
    public void showEmpty() {
        noDataLayout.setVisibility(View.VISIBLE);// 展示没有联系人视图
        indexLayout.setVisibility(View.INVISIBLE);// 隐藏联系人索引视图
    }

    private ContactEventListener contactEventListener = new ContactEventListener() {
        @Override
        public void onEventDispense(int eventType, @Nullable Object data) {
            // The superclass handler runs first for every code, before the fragment's own
            // handling.
            super.onEventDispense(eventType, data);
            if (eventType == 4) {
                DbContact contact = (DbContact) data;
                LogUtil.i(TAG, "onEventDispense: " + contact);
                onContactAdded(contact);
            } else if (eventType == 5 || eventType == 404) {
                DbContact contact = (DbContact) data;
                onContactRemoved(contact);
            } else if (eventType == 403) {
                // Event 403 ends a running refresh as failed and 405 ends it as successful.
                // Neither touches the list.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete(false);
                }
            } else if (eventType == 405) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete(true);
                }
            } else if (eventType == 401 || eventType == 9) {
                // Events 401 and 9 end any running refresh as successful. They then reload the
                // whole list from the presenter into the same list object, update the empty view,
                // re-sort, notify and rebuild the index.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete(true);
                }
                
                // Without an account the spinner has already been stopped, but the list is left as
                // it was.
                MobileAccount account = AccountInfoApi.getMobileAccount(ContactListFragment.this.getContext());
                if (account == null) {
                    return;
                }
                String mobileId = account.getMobileId();
                contacts.clear();
                contacts.addAll(presenter.getContacts(mobileId));
                updateListVisibility();
                initContactSorter();
                contactAdapter.notifyDataSetChanged();
                refreshIndex();
            } else if (eventType == 402){
                // While a refresh is running, event 402 is ignored.
                if (refreshLayout.isRefreshing()) {
                    return;
                }
                DbContact contact = (DbContact) data;
                if (contact == null || contact.getContactId() == null){
                    return;
                }
                // Only the first row with the same contactId is redrawn. The loop index is used as
                // the adapter position, which relies on rows matching the order of contacts.
                for (int index = 0;index < contacts.size();index++){
                    if (contact.getContactId().equals(contacts.get(index).getContactId())){
                        contactAdapter.notifyItemChanged(index);
                        break;
                    }
                }
            }
        }
    };

    /**
     * 添加好友刷新
     */
    private void onContactAdded(DbContact contact) {
        // Contacts whose contactId is already present are dropped, so a repeated add event does
        // not insert a row twice. The new contact is appended and the whole list re-sorted, so it
        // reaches its sorted place before the adapter is notified.
        for (DbContact dbContact : contacts) {
            if (dbContact.getContactId().equals(contact.getContactId())) {
                return;
            }
        }
        contacts.add(contact);
        initContactSorter();
        updateListVisibility();
        // 刷新列表
        contactAdapter.notifyDataSetChanged();
        refreshIndex();
    }

    /**
     * 删除好友刷新
     */
    private void onContactRemoved(DbContact contact) {
        // The iterator removal avoids ConcurrentModificationException and drops every entry with
        // the matching contactId, not just the first. If none match, the list is still re-sorted
        // and redrawn.
        Iterator<DbContact> it = contacts.iterator();
        while (it.hasNext()) {
            if (it.next().getContactId().equals(contact.getContactId())) {
                it.remove();
            }
        }

        initContactSorter();
        updateListVisibility();
        // 刷新列表
        contactAdapter.notifyDataSetChanged();
        refreshIndex();
    }

    private void refreshIndex() {
        // indexLayout is null until bindView runs, so calls made earlier skip the index work.
        if(indexLayout == null){
            return;
        }
        List<String> indexList = buildIndexList();
        // 如果没有联系人索引字母为空，索引栏不显示
        if (indexList.size() == 1) {
            indexLayout.setVisibility(View.GONE);
        } else {
            indexLayout.setVisibility(View.VISIBLE);
        }
        boolean isByStroke = (1 == sortMode);
        indexLayout.setIndexsList(indexList);
        indexLayout.getIndexBar().setIndex(requireActivity(), isByStroke, indexList.toArray(new String[0]));
    }

}
