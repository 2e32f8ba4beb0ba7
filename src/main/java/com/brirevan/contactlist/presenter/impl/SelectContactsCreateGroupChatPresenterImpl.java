/*
 * Presenter shared by the contact-picking screens for group chats. It reads local contacts for the
 * logged-in mobile account through the shared ContactModelImpl. It sends group creation and member
 * additions through GroupChatUtil and observes each result on the Android main thread. Results go
 * back by casting the held view: creation callbacks need a CreateGroupView and member additions
 * need a SelectContactsView. So the view given to the constructor must implement the interface of
 * whichever method is called.
 */
package com.brirevan.contactlist.presenter.impl;

import com.brirevan.common.base.BasePresenter;
import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.base.IView;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.contactlist.model.api.ContactModel;
import com.brirevan.contactlist.model.entities.view.ContactWrapper;
import com.brirevan.contactlist.model.impl.ContactModelImpl;
import com.brirevan.contactlist.presenter.contract.CreateGroupChatPresenter;
import com.brirevan.contactlist.presenter.contract.SelectContactsPresenter;
import com.brirevan.contactlist.view.CreateGroupView;
import com.brirevan.contactlist.view.SelectContactsView;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.wechat.common.util.GroupChatUtil;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class SelectContactsCreateGroupChatPresenterImpl extends BasePresenter<IView> implements
    SelectContactsPresenter, CreateGroupChatPresenter {

    public static final String TAG = "ContactListPresenterImpl";
    private ContactModel contactModel;

    public SelectContactsCreateGroupChatPresenterImpl(IView view) {
        super(view);
        contactModel = ContactModelImpl.getInstance(mApplicationContext);
    }

    @Override
    public List<DbContact> getContacts() {
        MobileAccount account = AccountInfoApi.getMobileAccount(mApplicationContext);
        // Null is returned, not an empty list, when there is no account or the account has no
        // mobile id; AddContactToGroupActivity closes itself on null.
        if (account == null || account.getMobileId() == null) {
            return null;
        }
        return contactModel.getLocalContacts(account.getMobileId());
    }

    @Override
    public void collectWatchIds(List<ContactWrapper> selectedContacts, String groupName) {
        String mobileId = AccountInfoApi.getMobileId(mApplicationContext);
        // Without a mobile id nothing is sent, and the view gets no callback of any kind, success
        // or failure.
        if (mobileId == null) {
            return;
        }
        // One watch id per selected contact, in selection order; for example, three chosen
        // contacts give a three-element array.
        String[] watchIds = new String[selectedContacts.size()];
        for (int i = 0; i < selectedContacts.size(); i++) {
            watchIds[i] = selectedContacts.get(i).getContact().getWatchId();
        }
        // observeOn moves the callbacks to the main thread so they can update views.
        GroupChatUtil.createCustomGroup2(mobileId, groupName, watchIds).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber<Long>() {
                    @Override
                    public void onNext(Long dialogId) {
                        super.onNext(dialogId);
                        // 0 is what the util answers when the server gives no group
                        if (dialogId == null || dialogId == 0) {
                            ((CreateGroupView) mIView).onCreateGroupFail(new CodeWapper());
                        } else {
                            ((CreateGroupView) mIView).onCreateGroupSuccess(dialogId);
                        }
                    }

                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                        // A server-side failure passes its own CodeWapper through to the view,
                        // while an empty result above uses a fresh, empty CodeWapper.
                        super.onHttpError(e, codeWapper);
                        ((CreateGroupView) mIView).onCreateGroupFail(codeWapper);
                    }
                });
    }

    @Override
    public void addMembersToGroup(Long dialogId, String[] watchIds) {
        // As with group creation, a missing mobile id ends the call with no view callback.
        String mobileId = AccountInfoApi.getMobileId(mApplicationContext);
        if (mobileId == null) {
            return;
        }
        GroupChatUtil.addGroupMembers(mobileId, dialogId, watchIds).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber<Long>() {
                    @Override
                    public void onNext(Long groupId) {
                        super.onNext(groupId);
                        // A null or zero id means nothing was added; any other returned id opens
                        // the group chat.
                        if (groupId == null || groupId == 0) {
                            ((SelectContactsView) mIView).onAddMemberFail(new CodeWapper());
                        } else {
                            ((SelectContactsView) mIView).startGroupChat(groupId);
                        }
                    }

                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                        super.onHttpError(e, codeWapper);
                        ((SelectContactsView) mIView).onAddMemberFail(codeWapper);
                    }
                });
    }
}
