package com.brirevan.wechat.ui.homedialoglist;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.brirevan.common.base.HomeBaseFragment;
import com.brirevan.common.util.UIHandlerUtil;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.component.api.official.OfficialMsgApi;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.contactlist.ContactListApi;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.component.api.contactlist.event.ContactEventListener;
import com.brirevan.component.api.contactlist.event.ContactEventObserver;
import com.brirevan.component.api.contactlist.event.ContactEventType;
import com.brirevan.component.api.wechat.IChatModuleObserve;
import com.brirevan.component.core.Router;
import com.brirevan.wechat.R;
import com.brirevan.wechat.manager.UnreadMsgManager;
import com.brirevan.wechat.model.entities.db.ChatDialogInfo;
import com.brirevan.wechat.model.entities.view.HomeChatDialogEntity;
import com.brirevan.wechat.model.imodel.ChatDialogInfoModel;
import com.brirevan.wechat.model.impl.ChatDialogInfoServiceImpl;
import com.brirevan.wechat.observer.ChatEventTypes;
import com.brirevan.wechat.observer.ChatModuleObserverManager;
import com.brirevan.wechat.presenter.impl.HomeWeichatDialogPresenter;
import com.brirevan.wechat.ui.activity.ChatActivity;
import com.brirevan.wechat.ui.homedialoglist.adapter.HomeChatDialogInfoAdapter;
import com.brirevan.wechat.ui.homedialoglist.adapter.HomeChatDialogSortedListCallBack;
import com.brirevan.wechat.ui.homedialoglist.toptip.listener.TopTipListener;
import com.brirevan.wechat.ui.homedialoglist.toptip.listener.TopTipListenerManager;
import com.brirevan.wechat.ui.homedialoglist.toptip.permission.NotifyPermissionTopTipControl;
import com.brirevan.wechat.view.HomeWeichatDialogView;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;

import java.util.Collections;
import java.util.List;

import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 首页“微聊”页：会话列表，未开启通知时顶部提示开启通知，点击会话进入聊天，标题栏右侧按钮创建群聊
 */
public class ChatDialogListFragment extends HomeBaseFragment implements HomeWeichatDialogView {

    private static final String TOP_TIP_TAG = "ChatDialogListFragment";

    private HomeWeichatDialogPresenter presenter;

    /**
     * Each bound pupil has its single chat in the list, keyed by its watch's IM id: a contact with no
     * single chat yet added by a push is handed to the presenter, which makes the row and its hint;
     * one found when the contacts sync gets its row alone, showing its last message. A downloaded
     * head is set on the pupil's rows.
     */
    private final ContactEventListener contactListener = new ContactEventListener() {
        @Override
        public void onEventDispense(final int type, final Object data) {
            Schedulers.io().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    if (getView() == null) {
                        return;
                    }
                    if (type == ContactEventType.ContactRelated.HEAD_DOWNLOAD_SUCCESS) {
                        presenter.updateContactHead((DbContact) data);
                        return;
                    }
                    Context context = Router.getApplicationContext();
                    ChatDialogInfoModel model = ChatDialogInfoServiceImpl.getInstance(context);
                    List<DbContact> contacts = type == ContactEventType.CONTACT_ADD_EVENT
                            ? Collections.singletonList((DbContact) data)
                            : ContactListApi.queryByTeacherId(context, AccountInfoApi.getMobileId(context));
                    for (DbContact contact : contacts) {
                        if (model.findDialogInfo(contact.getImWatchId()) == null) {
                            if (type == ContactEventType.CONTACT_ADD_EVENT) {
                                presenter.onContactAdded(contact);
                            } else {
                                model.getDialogInfo(context, contact.getImTeacherId(), contact.getImWatchId());
                            }
                        }
                    }
                    if (type == ContactEventType.ContactRelated.REFRESH_CONTACT) {
                        presenter.refreshContactHeads();
                    }
                }
            });
        }
    };
    /** A group renamed (17) renames its row and its stored row; a dialog's unread count changed recounts its row. */
    private final IChatModuleObserve chatModuleObserve = new IChatModuleObserve() {
        @Override
        public void onEventDispense(Object data, int type) {
            if (type == 17) {
                presenter.updateGroupName((com.brirevan.wechat.model.entities.db.Dialog) data);
            } else if (type == ChatEventTypes.UPDATE_MSG_UNREAD_COUNT) {
                refreshUnreadCount((Long) data);
            }
        }
    };
    private HomeChatDialogInfoAdapter adapter;
    private SortedList<HomeChatDialogEntity> dialogList;
    private TextView topTipView;
    private TextView stateView;

    public static ChatDialogListFragment newInstance() {
        return new ChatDialogListFragment();
    }

    @Override
    public View createView(Context context, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(context).inflate(R.layout.fragment_chat_dialog_list, container, false);
    }

    @Override
    public void bindView(View view) {
        topTipView = view.findViewById(R.id.tv_chat_list_top_tip);
        stateView = view.findViewById(R.id.tv_chat_list_state);
        RecyclerView recyclerView = view.findViewById(R.id.rv_home_chat_dialog_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HomeChatDialogInfoAdapter(getContext(), new HomeChatDialogInfoAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(HomeChatDialogEntity entity, String watchId) {
                // 官方消息入口打开公众号消息列表
                if (entity.getChatType() == -2) {
                    OfficialMsgApi.startOfficeMsgActivity();
                    return;
                }
                ChatActivity.startDialogChat(getContext(), false, entity.getDialogId(), entity.getChatType() == 1);
            }
        });
        // 长按会话：确认后移除（单聊从列表隐藏，公众号删除记录，群聊解散）
        adapter.setOnItemLongClickListener(new HomeChatDialogInfoAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(HomeChatDialogEntity entity, String watchId) {
                confirmRemove(entity);
            }
        });
        // 无会话时点击提示邀请
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.sendTeacherInvite(getContext());
            }
        });
        dialogList = new SortedList<>(HomeChatDialogEntity.class, new HomeChatDialogSortedListCallBack(adapter));
        adapter.setDialogList(dialogList);
        adapter.setRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        // 标题栏右侧按钮：创建群聊
        ((TitleBarView) view.findViewById(R.id.tbv_title)).setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.enterCreateGroup(getActivity());
            }
        });
        TopTipListenerManager.getInstance().addListener(TOP_TIP_TAG, new TopTipListener() {
            @Override
            public void onTopTipChanged() {
                refreshTopTip();
            }
        });
        refreshTopTip();
        presenter = new HomeWeichatDialogPresenter(this);
        presenter.loadLocalDialogs();
        ContactEventObserver.register(contactListener, ContactEventType.CONTACT_ADD_EVENT,
                ContactEventType.ContactRelated.REFRESH_CONTACT, ContactEventType.ContactRelated.HEAD_DOWNLOAD_SUCCESS);
        ChatModuleObserverManager.getInstance().registerObserver(chatModuleObserve, 17,
                ChatEventTypes.UPDATE_MSG_UNREAD_COUNT);
    }

    private void confirmRemove(final HomeChatDialogEntity entity) {
        DoubleBtnConfirmBean bean = new DoubleBtnConfirmBean(getString(R.string.chat_clear_title),
                getString(entity.getChatType() == 0 ? R.string.dismiss_group_chat_message : R.string.delete_baby_tips),
                getString(R.string.cancel), getString(R.string.confirm));
        bean.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View view) {
                DialogUtil.dismissDialog(dialog);
            }

            @Override
            public void onRightClick(Dialog dialog, View view) {
                DialogUtil.dismissDialog(dialog);
                presenter.removeDialog(entity);
            }
        });
        DialogUtil.showDialog(DialogUtil.makeDoubleBtnConfirmDialog(getContext(), bean, false));
    }

    private void refreshTopTip() {
        if (topTipView == null || getContext() == null) {
            return;
        }
        boolean show = NotifyPermissionTopTipControl.isShowNotifyPermissionTopTip(getContext());
        topTipView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshBindWatch() {
        if (presenter != null) {
            presenter.obtainChatDialogList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TopTipListenerManager.getInstance().removeListener(TOP_TIP_TAG);
        ContactEventObserver.unRegister(contactListener, ContactEventType.CONTACT_ADD_EVENT,
                ContactEventType.ContactRelated.REFRESH_CONTACT, ContactEventType.ContactRelated.HEAD_DOWNLOAD_SUCCESS);
        ChatModuleObserverManager.getInstance().unregisterObserver(chatModuleObserve, 17,
                ChatEventTypes.UPDATE_MSG_UNREAD_COUNT);
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    private HomeChatDialogEntity toEntity(ChatDialogInfo info) {
        HomeChatDialogEntity entity = new HomeChatDialogEntity();
        entity.setId(info.getId());
        entity.setAccountId(info.getAccountId());
        entity.setDialogId(info.getDialogId());
        entity.setWatchIds(info.getWatchIds());
        entity.setLastMsgContent(info.getLastMsgContent());
        entity.setDialogHeadPath(info.getDialogHeadPath());
        entity.setMsgId(info.getMsgId());
        entity.setChatType(info.getChatType());
        entity.setUpdateTime(info.getUpdateTime());
        entity.setSortIndex(info.getSortIndex());
        entity.setDialogName(info.getDialogName());
        entity.setDialogStatus(info.getDialogStatus());
        entity.setShowTime(info.getUpdateTime() > 0
                ? DateFormat.format("HH:mm", info.getUpdateTime()).toString() : "");
        if (getContext() != null) {
            entity.setUnreadCount(UnreadMsgManager.getDialogUnreadCount(getContext(), info.getDialogId(),
                    info.getChatType() == 0));
        }
        return entity;
    }

    private void showState(final int textRes) {
        // refreshContactHeads reports no contacts from the thread the contact events are handled on
        UIHandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (stateView != null) {
                    stateView.setText(textRes);
                    stateView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void showStateLoading() {
        showState(R.string.chat_list_state_loading);
    }

    @Override
    public void showStateEmpty() {
        showState(R.string.chat_list_state_empty);
    }

    @Override
    public void showStateError() {
        // the presenter's only call: refreshContactHeads found no contacts
        showState(R.string.chat_list_state_empty);
    }

    @Override
    public void showDialogList(List<ChatDialogInfo> dialogInfos) {
        if (stateView != null) {
            stateView.setVisibility(dialogInfos == null || dialogInfos.isEmpty() ? View.VISIBLE : View.GONE);
            stateView.setText(R.string.chat_list_state_empty);
        }
        dialogList.beginBatchedUpdates();
        dialogList.clear();
        if (dialogInfos != null) {
            for (ChatDialogInfo info : dialogInfos) {
                dialogList.add(toEntity(info));
            }
        }
        dialogList.endBatchedUpdates();
    }

    @Override
    public void insertDialogItem(final ChatDialogInfo dialogInfo) {
        // The presenter's debounced changes arrive on a timer thread; the list is changed on the main thread.
        UIHandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dialogList.add(toEntity(dialogInfo));
                if (stateView != null) {
                    stateView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void updateDialogItem(final ChatDialogInfo dialogInfo) {
        UIHandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                removeItem(dialogInfo);
                // A row removed from the list (status 1) stays out
                if (presenter.isValidDialog(dialogInfo)) {
                    dialogList.add(toEntity(dialogInfo));
                }
            }
        });
    }

    @Override
    public void removeDialogItem(final ChatDialogInfo dialogInfo) {
        UIHandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                removeItem(dialogInfo);
            }
        });
    }

    private void refreshUnreadCount(Long dialogId) {
        for (int i = 0; getContext() != null && i < dialogList.size(); i++) {
            HomeChatDialogEntity entity = dialogList.get(i);
            if (entity.getDialogId() != null && entity.getDialogId().equals(dialogId)) {
                entity.setUnreadCount(UnreadMsgManager.getDialogUnreadCount(getContext(), dialogId,
                        entity.getChatType() == 0));
                adapter.notifyItemChanged(i);
            }
        }
    }

    private void removeItem(ChatDialogInfo dialogInfo) {
        for (int i = dialogList.size() - 1; i >= 0; i--) {
            Long dialogId = dialogList.get(i).getDialogId();
            if (dialogId != null && dialogId.equals(dialogInfo.getDialogId())) {
                dialogList.removeItemAt(i);
            }
        }
    }
}
