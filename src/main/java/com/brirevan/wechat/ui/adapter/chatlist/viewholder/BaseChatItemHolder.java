/*
 * Binds one chat message row in a list: padding, date separator, avatar and sender name,
 * send-state icon, watch read status and a long-press menu, then hands the row to a subclass
 * through onBind. bindData is the full bind and also stores the shared adapter and refresh
 * singletons that onPartialBind, the click handlers and the menu use, so a full bind must come
 * first. onPartialBind redraws only the parts named by Bundle payload keys, reusing bindSendState,
 * bindCheckBox and bindWatchRead. A long press records the touch point, showPopupMenu works out
 * copy and share support from the row's view type, and buildPopupMenu assembles the menu items.
 * Message state, type and selection are read from the ChatMsg when a click happens, not only at
 * bind time.
 */
package com.brirevan.wechat.ui.adapter.chatlist.viewholder;

import com.brirevan.wechat.statistics.ChatBehaviorReporter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirevan.common.base.listadapter.BaseViewHolder;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.util.ResUtil;
import com.brirevan.common.util.time.DateUtil;
import com.brirevan.data.fresco.FrescoUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.AvatarUtil;
import com.brirevan.wechat.common.util.MsgUtil;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.manager.chatmsgcommand.ChatMsgCommandManager;
import com.brirevan.wechat.manager.chatmsgcommand.ChatMsgCommand;
import com.brirevan.wechat.manager.chatmsgcommand.ChatStrategyManager;
import com.brirevan.wechat.manager.voice2.VoiceToTextManager;
import com.brirevan.wechat.model.entities.db.DialogAccount;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.TextMsg;
import com.brirevan.wechat.model.entities.view.VideoMsg;
import com.brirevan.wechat.model.entities.view.VoiceMsg;
import com.brirevan.wechat.model.impl.DialogAccountServiceImpl;
import com.brirevan.wechat.model.impl.ChatMessageModelImpl;
import com.brirevan.wechat.ui.adapter.chatlist.ChatAdapterRefreshManager;
import com.brirevan.wechat.ui.adapter.chatlist.ChatAdapterCommonManager;
import com.brirevan.wechat.ui.widget.CircleDotView;
import com.brirevan.wechat.ui.widget.CrossGroupView;
import com.brirevan.wechat.ui.widget.CustomConstraintLayout;
import com.brirevan.wechat.ui.widget.VoiceTextView;
import com.brirevan.wechat.ui.widget.popupmenu.PopupMenu2;
import com.brirevan.widget.phone.stickyHeaderList.util.SizeConvertUtil;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses pass their layout to the constructor and implement onBind for their message-specific
 * views; the helpers here look up shared view ids, and several of them skip their work when a
 * layout lacks that id.
 */
public abstract class BaseChatItemHolder extends BaseViewHolder {
    private static final String TAG = "BaseChatItemHolder";
    /**
     * Set on every bindData call to the refresh singleton; onPartialBind, the click listeners and
     * the menu read it, so it is null until the first full bind.
     */
    ChatAdapterRefreshManager viewHelper;
    /**
     * Adapter-wide manager for positions, view types, multi-select, dialogs and message actions;
     * assigned in bindData together with viewHelper.
     */
    ChatAdapterCommonManager adapterManager;
    /**
     * Set by the caller before binding; when false, bindWatchRead changes nothing and the
     * read-list payload is ignored.
     */
    private boolean watchReadVisible;
    /**
     * When true, single-chat avatars load from the path helper instead of the sender's id, group
     * names are hidden, the watch read row is bound, and the flag is passed on to the voice wave
     * icon update.
     */
    private boolean hideSenderInfo;

    /** Context of the list the row belongs to. */
    protected final android.content.Context mContext;
    /** Screen-level actions the rows call (dialogs, media browser, paths, upload state). */
    protected final ChatAdapterCommonManager chatHost;
    /** Loading spinner on a row's state icon. */
    protected final ChatAdapterRefreshManager stateIndicator;
    /** Voice-row drawing (bubble width, wave icon, playing state). */
    protected final ChatAdapterRefreshManager voiceHelper;

    /**
     * Takes the context from the item view set up by the superclass and caches the same singletons
     * bindData uses; voiceHelper and stateIndicator are one object under two names.
     */
    public BaseChatItemHolder(ViewGroup parent, @LayoutRes int viewId) {
        super(parent, viewId);
        mContext = itemView.getContext();
        chatHost = ChatAdapterCommonManager.getInstance();
        stateIndicator = ChatAdapterRefreshManager.getInstance();
        voiceHelper = stateIndicator;
    }
    public boolean isWatchReadVisible() {
        return watchReadVisible;
    }

    public void setWatchReadVisible(boolean watchReadVisible) {
        this.watchReadVisible = watchReadVisible;
    }

    public boolean isHideSenderInfo() {
        return hideSenderInfo;
    }

    public void setHideSenderInfo(boolean hideSenderInfo) {
        this.hideSenderInfo = hideSenderInfo;
    }

    public View getItemView() {
        return itemView;
    }

    // 绑定数据
    public void bindData(ChatMsg chatMsg, int position) {
        // A null message is logged and the row is left untouched.
        if (chatMsg == null) {
            LogUtil.d(TAG, "chatmsg == null，绑定数据失败");
            return;
        }
        LogUtil.d(TAG, "" + chatMsg);
        // The managers are fetched again on every bind, and onPartialBind depends on this
        // assignment having happened.
        adapterManager = ChatAdapterCommonManager.getInstance();
        viewHelper = ChatAdapterRefreshManager.getInstance();
        // Normal messages get the full layout pass; special types get only padding and the date
        // before the subclass binds, so no checkbox, avatar, state icon or long-press menu is set
        // up for them.
        if (!isSpecialMsg(chatMsg)) {
            bindNormalMsg(chatMsg, position);
            onBind(chatMsg, position);
        } else {
            LogUtil.d(TAG, "特殊处理，结束数据绑定");
            adjustTopPadding(position);
            bindDate(chatMsg, position);
            onBind(chatMsg, position);
        }
    }

    /**
     * Each payload is treated as a Bundle whose keys name the parts to redraw; a payload of
     * another type raises ClassCastException when the loop reads it. Keys are handled in bundle
     * order, and the view type is looked up again for each key.
     */
    public void onPartialBind(ChatMsg chatMsg, int position, List<Object> payloads) {
        for (Bundle bundle : (List<Bundle>) (List<?>) payloads) {
            for (String key : bundle.keySet()) {
                int type = adapterManager.getItemViewType(position);
                switch (key) {
                    case "key_payload_refresh_check_box": {
                        LogUtil.d(TAG, "refreshCheckBoxView");
                        RelativeLayout checkBoxLayout = getView(R.id.rl_choice_check_box);
                        ImageView checkBox = getView(R.id.iv_choice_box);
                        // The checkbox area is updated first, then bindCheckBox redraws the icon
                        // from the message's selected flag and reattaches the item click listener.
                        viewHelper.updateSelectView(checkBox, checkBoxLayout,
                                (CustomConstraintLayout) getItemView());
                        bindCheckBox(chatMsg);
                        break;
                    }
                    case "key_payload_voice_play":
                        LogUtil.d(TAG, "refresh play voice view");
                        // 处理 voice msg 状态改变
                        if (chatMsg.getMsgType() == 2) {
                            // Only type 2 messages are cast to VoiceMsg here; any other type
                            // ignores this key.
                            VoiceMsg voiceMsg = (VoiceMsg) chatMsg;
                            LogUtil.d(TAG, "refresh play voice view:" + chatMsg.getMsgId());
                            // The boolean stored under the key becomes the reading flag, which
                            // drives the wave icon and, in bindSendState for state 6 with view
                            // type 10001, whether the unread dot shows.
                            voiceMsg.setReading(bundle.getBoolean(key));
                            ImageView voiceImageView = getView(R.id.iv_chat_msg_item_voice);
                            viewHelper.updateVoiceWaveIcon(voiceMsg, isHideSenderInfo(),
                                    voiceImageView);
                            ImageView sendState = getView(R.id.iv_chat_msg_item_state);
                            bindSendState(chatMsg, type);
                            CircleDotView mUnreadView =
                                    getView(R.id.chat_msg_item_unread);
                            // The dot is hidden after bindSendState, so it ends hidden even when
                            // bindSendState has just made it visible for a voice message that is
                            // not reading.
                            if (null != mUnreadView) {
                                mUnreadView.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case "key_payload_voice_recording":
                        LogUtil.d(TAG, "refreshRecordingView");
                        // Redraws the bubble, length label and state icon of a voice message whose
                        // recording state changed; other message types ignore the key.
                        if (chatMsg.getMsgType() == 2) {
                            VoiceMsg voiceMsg = (VoiceMsg) chatMsg;
                            LogUtil.d(TAG, "refreshRecordingView" + chatMsg.getMsgId());
                            ImageView sendState = getView(R.id.iv_chat_msg_item_state);
                            View voiceContent = getView(R.id.ll_chat_msg_item_voice);
                            View voiceLength = getView(R.id.tv_chat_msg_item_length);
                            bindSendState(voiceMsg, type);
                            viewHelper.bindVoiceItem(voiceMsg, voiceContent, voiceLength, sendState);
                        }
                        break;
                    case "key_payload_voice_to_text_play":
                        LogUtil.d(TAG, "refresh play voice view");
                        // 处理 voice msg 状态改变
                        if (chatMsg.getMsgType() == 2) {
                            VoiceMsg voiceMsg = (VoiceMsg) chatMsg;
                            LogUtil.d(TAG, "refresh play voice view:" + chatMsg.getMsgId());
                            // The payload is a string list: index 0 holds the translate state as a
                            // decimal integer and index 1 the error code. With a null list or
                            // fewer than two entries the whole method returns at once, so keys and
                            // bundles not yet handled are skipped.
                            ArrayList<String> extra = bundle.getStringArrayList(key);
                            if (extra == null || extra.size() < 2) {
                                return;
                            }
                            // parseInt throws NumberFormatException when index 0 is not an
                            // integer; for example "2" yields 2, while a word throws.
                            int translateState = Integer.parseInt(extra.get(0));
                            String errorCode = extra.get(1);
                            LogUtil.d(TAG, "onBindViewHolder: ,translateState" + translateState + ",result" + errorCode);
                            View voiceContentLayout = getView(R.id.ll_chat_msg_item_voice);
                            LinearLayout voiceToTextContentLayout = getView(R.id.ll_voice_to_text_content);
                            VoiceTextView voiceToTextContentTv = getView(R.id.tv_voice_to_text_content);
                            TextView voiceToTextContentFinish = getView(R.id.tv_voice_to_text_finish);
                            ImageView voiceImageView = getView(R.id.iv_chat_msg_item_state);
                            viewHelper.updateTranslateState(voiceMsg, translateState, errorCode, voiceContentLayout, voiceToTextContentLayout, voiceToTextContentTv, voiceToTextContentFinish, voiceImageView);
                            CircleDotView mUnreadView =
                                    getView(R.id.chat_msg_item_unread);
                            // As with playback, the unread dot is cleared once the conversion
                            // state changes.
                            if (null != mUnreadView) {
                                mUnreadView.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case "key_payload_msg_send_state": {
                        ImageView sendState = getView(R.id.iv_chat_msg_item_state);
                        bindSendState(chatMsg, type);
                        // Besides the state icon, type 5 messages sent by the current account are
                        // cast to VideoMsg and get their upload progress bound; received ones skip
                        // it.
                        if (chatMsg.getMsgType() == 5 && MsgUtil
                                .isSentByCurrentAccount(chatMsg)) {
                            adapterManager.bindVideoProgress((VideoMsg) chatMsg, this);
                        }
                        break;
                    }
                    case "key_payload_share_anim_layout_refresh":
                        // Reapplies the item content display for this row's view type.
                        viewHelper.showItemContent(type, this);
                        break;
                    case "key_payload_read_watch_img_list":
                        // Read-list updates are skipped unless the watch read row is enabled;
                        // bindWatchRead itself also requires hideSenderInfo.
                        if (isWatchReadVisible()) {
                            bindWatchRead(position, chatMsg);
                        }
                        break;
                    default:
                        LogUtil.d(TAG, "default payloads ");
                        break;
                }
            }
        }
    }


    // 绑定特殊信息
    public abstract void onBind(ChatMsg chatMsg, int position);

    /**
     * 特殊消息只绑定日期和特定内容
     *
     * @param chatMsg
     * @return
     */
    private boolean isSpecialMsg(ChatMsg chatMsg) {
        // Types 4, -50 and 31 form the special set; every other value, including unknown ones,
        // takes the normal path.
        int msgType = chatMsg.getMsgType();
        return (msgType == 4
                || msgType == -50
                || msgType == 31);
    }

    private void adjustTopPadding(int position) {
        View view = getItemView();
        // Position 0 gets 15dp of top padding converted to pixels for the screen; any other
        // position is set to 0, so a holder that once showed the first row loses the extra space
        // when bound elsewhere. Left, right and bottom padding are kept.
        if (position == 0) {
            // 第一条信息设置15dp的top padding
            view.setPadding(view.getPaddingLeft(),
                    SizeConvertUtil.dpTopx(mContext, 15), view.getPaddingRight(),
                    view.getPaddingBottom());
        } else {
            view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(),
                    view.getPaddingBottom());
        }
    }

    private void bindNormalMsg(ChatMsg chatMsg, int position) {
        // The order matters: showContentLayout makes the top layout visible, then bindDate may
        // hide it again to match the date view, so swapping them would leave the top strip showing
        // with no date.
        adjustTopPadding(position);
        showContentLayout(chatMsg.getMsgType());
        bindCheckBox(chatMsg);
        bindDate(chatMsg, position);
        bindHeader(chatMsg);
        // The view type is looked up by position for bindSendState's unread-dot rule.
        int type = adapterManager.getItemViewType(position);
        bindSendState(chatMsg, type);
        bindWatchRead(position, chatMsg);
        // bindContent is overridable; the base version only installs the long-press menu on the
        // content view.
        bindContent(chatMsg);
    }

    /**
     * 隐藏un_support view，显示 content view
     *
     * @param msgType
     */
    private void showContentLayout(int msgType) {
        // Each of the three layouts is optional and missing ones are skipped: the unsupported
        // layout is hidden, the content and top layouts are shown.
        View content_root = getView(R.id.ll_chat_msg_un_support_root_layout);
        if (null != content_root) {
            content_root.setVisibility(View.GONE);
        }
        View content_layout = getView(R.id.ll_chat_msg_content_layout);
        View chat_top_layout = getView(R.id.ll_chat_top_layout);
        if (null != content_layout) {
            content_layout.setVisibility(View.VISIBLE);
        }
        if (null != chat_top_layout) {
            chat_top_layout.setVisibility(View.VISIBLE);
        }
        // Per-type view setup is delegated to the command manager once the generic layouts are
        // visible, passing the message type and the flag true.
        ChatMsgCommandManager
                .getInstance()
                .bindViewHolder(this, msgType, true);
    }

    private void bindCheckBox(ChatMsg chatMsg) {
        // The item view must be a CustomConstraintLayout, or this cast throws ClassCastException.
        CustomConstraintLayout item = (CustomConstraintLayout) getItemView();
        RelativeLayout checkBoxLayout = getView(R.id.rl_choice_check_box);
        ImageView checkBox = getView(R.id.iv_choice_box);
        // Layouts without the checkbox (logged as possible hint rows) skip both the icon and the
        // item click listener.
        if (checkBox == null) {
            LogUtil.w(TAG, "choseCheckImg == null, maybe it is a hint msg.");
            return;
        }
        viewHelper.updateSelectView(checkBox, checkBoxLayout, item);
        if (chatMsg.isSelected()) {
            checkBox.setBackgroundResource(R.drawable.ic_app_choice_selected);
        } else {
            checkBox.setBackgroundResource(
                    R.drawable.ic_app_choice_unselected);
        }
        // A new listener replaces the old one on each bind. Outside multi-select a click does
        // nothing; inside it the icon is set from the current flag before the flag is flipped,
        // then the select-all state is recomputed from whether any item is selected.
        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (adapterManager.isMultiSelect()) {
                    checkBox.setBackgroundResource(
                            chatMsg.isSelected() ? R.drawable.ic_app_choice_unselected
                                    : R.drawable.ic_app_choice_selected);
                    chatMsg.setSelected(!chatMsg.isSelected());
                    adapterManager.getSelectionController()
                            .updateSelectAll(adapterManager.hasSelectedItem());
                }
            }
        });
    }

    /**
     * 绑定日期
     *
     * @param chatMsg
     * @param position
     */
    private void bindDate(ChatMsg chatMsg, int position) {
        TextView dateView = getView(R.id.tv_chat_msg_item_date);
        if (null == dateView) {
            LogUtil.d(TAG, "dateView == null，不绑定时间");
            return;
        }
        Long createTime = chatMsg.getCreateTime();
        // A message without a creation time hides the date and returns before the top layout is
        // synced.
        if (null == createTime) {
            dateView.setVisibility(View.GONE);
            return;
        }
        // The text is set whenever a time exists, even when the separator ends up hidden below.
        dateView.setText(DateUtil.getShowTime(adapterManager.getActivity().getApplicationContext(), createTime));
        if (position == 0) {// 第一条信息的前面不能有间隔
            LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams) dateView
                            .getLayoutParams();
            // Only the top margin is zeroed, and setLayoutParams reapplies the changed params; the
            // other margins stay as they were.
            lp.setMargins(lp.leftMargin, 0, lp.rightMargin, lp.bottomMargin);
            dateView.setLayoutParams(lp);
            dateView.setVisibility(View.VISIBLE);
        } else {
            // 与上一条信息间隔超过5分钟才显示时间
            ChatMsg prevMsg = adapterManager.getMsgAt(position - 1);
            if (null != prevMsg) {
                Long preTime = prevMsg.getCreateTime();
                // 300000 ms is five minutes: with the previous message at t and this one at t+360
                // s the gap is 360000 > 300000 and the date shows, while a 240 s gap, a gap of
                // exactly 300000 or a previous message without a time hides it.
                if (null != preTime && (createTime - preTime) > 300000L) {
                    dateView.setVisibility(View.VISIBLE);
                } else {
                    dateView.setVisibility(View.GONE);
                }
            }
        }
        View ll_chat_top_layout = getView(R.id.ll_chat_top_layout);
        if (null != ll_chat_top_layout) {
            // The top layout copies the date's final visibility, so a hidden date also hides the
            // whole top strip.
            ll_chat_top_layout.setVisibility(dateView.getVisibility());
        }

    }

    private void bindHeader(ChatMsg chatMsg) {
        // Single or group chat comes from the ChatManager singleton, not from the message itself.
        if (ChatManager.getInstance().isCurrentSingleChat()) {
            bindSingleChatHeader(chatMsg);
        } else {
            bindGroupHeader(chatMsg);
        }
    }

    private void bindSingleChatHeader(ChatMsg chatMsg) {
        SimpleDraweeView header = getView(R.id.chat_msg_item_header);

        // With sender info hidden, the avatar loads through the path helper instead of by the
        // sender's account id; no name is set in single chats.
        if (hideSenderInfo) {
            AvatarUtil.loadAvatarFromPath(mContext, header);
        } else {
            AvatarUtil.loadDialogAvatar(mContext, chatMsg.getSenderImAccountId(),
                    header);
        }

    }

    private void bindGroupHeader(ChatMsg chatMsg) {
        SimpleDraweeView header = getView(R.id.chat_msg_item_header);
        TextView name = getView(R.id.tv_chat_msg_item_name);
        // The account is looked up by sender, dialog and receiver ids and may be null; the
        // display-name lookup still receives it as it is.
        DialogAccount dialogAccount =
                DialogAccountServiceImpl.getInstance(mContext).getDialogAccount(
                        chatMsg.getSenderImAccountId(),
                        chatMsg.getDialogId(), chatMsg.getReceiverImAccountId());

        // Name visibility depends only on hideSenderInfo; the name view is used without a null
        // check, so group layouts must contain it.
        if (hideSenderInfo) {
            name.setVisibility(View.GONE);
        } else {
            name.setVisibility(View.VISIBLE);
            String displayName = DialogAccountServiceImpl.getInstance(mContext).getAccountDisplayName(dialogAccount);
            name.setText(displayName);
        }

        // Avatar choice: no account gives the default circular drawable, a student account loads
        // by its own account id, and any other account loads through the path helper.
        if (dialogAccount == null) {
            FrescoUtil.with(header).setAsCircle().load(
                    R.drawable.avatar_img_teacher_default);
        } else if (dialogAccount.isStudent()) {
            AvatarUtil.loadDialogAvatar(mContext, dialogAccount.getImAccountId(),
                    header);
        } else {
            AvatarUtil.loadAvatarFromPath(mContext, header);
        }
    }

    /**
     * 当需要显示名字的地方为空时，根据是否手表端显示默认名称
     *
     * @param nameView
     * @param name
     * @param isWatch
     */
    private void setNameText(TextView nameView, String name, boolean isWatch) {
        // A null view is ignored; a null or empty name falls back to the watch or the user default
        // string, chosen by isWatch, and any other name is shown as given.
        if (nameView == null) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            if (isWatch) {
                nameView.setText(ResUtil.getString(mContext, R.string.watch_default_name));
            } else {
                nameView.setText(ResUtil.getString(mContext, R.string.user_default_name));
            }
        } else {
            nameView.setText(name);
        }
    }

    /**
     * 绑定消息发送状态
     *
     * @param chatMsg
     */
    private void bindSendState(ChatMsg chatMsg, int type) {
        // Each state sets the icon's visibility, spinner and image, and the click listener is
        // rebound after the switch; layouts without the icon skip both.
        ImageView sendStateView = getView(R.id.iv_chat_msg_item_state);
        if (sendStateView == null) {
            LogUtil.e("stateView is null");
            return;
        }
        // 初始化未读消息数
        CircleDotView mUnreadView = getView(R.id.chat_msg_item_unread);
        // States 1 and 4 show the spinner; 3, 5 and 9 show the fail image; 2, 6, 7 and any
        // unlisted state hide the icon; 8 shows it with no spinner.
        switch (chatMsg.getState()) {
            case 1:// 发送中
                sendStateView.setVisibility(View.VISIBLE);
                viewHelper.startLoading(sendStateView);
                break;
            case 2:// 发送成功
                viewHelper.stopLoading(sendStateView);
                sendStateView.setVisibility(View.GONE);
                sendStateView.setImageResource(R.drawable.chat_state_sended);
                break;
            case 6:
                viewHelper.stopLoading(sendStateView);
                // Under state 6, only view type 10001 touches the unread dot: a voice message
                // shows it until its reading flag is set, any other message hides it. Other view
                // types just hide the icon.
                switch (type) {
                    case 10001:
                        sendStateView.setVisibility(View.GONE);
                        if (mUnreadView != null) {
                            if (chatMsg instanceof VoiceMsg) {
                                if (((VoiceMsg) chatMsg).isReading()) {
                                    mUnreadView.setVisibility(View.GONE);
                                } else {
                                    mUnreadView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mUnreadView.setVisibility(View.GONE);
                            }
                        }
                        break;
                    default:
                        sendStateView.setVisibility(View.GONE);
                        break;
                }
                break;
            case 3:// 发送失败
                viewHelper.stopLoading(sendStateView);
                sendStateView.setVisibility(View.VISIBLE);
                sendStateView.setImageResource(R.drawable.chat_send_fail);
                break;
            case 4:
                sendStateView.setVisibility(View.VISIBLE);
                viewHelper.startLoading(sendStateView);
                // State 4 also clears the unread dot.
                if (mUnreadView != null) {
                    mUnreadView.setVisibility(View.GONE);
                }
                break;
            case 5: // 点击重新下载
                // State 5 keeps the fail image; tapping it starts a download through
                // bindStateClick.
                viewHelper.stopLoading(sendStateView);
                sendStateView.setVisibility(View.VISIBLE);
                sendStateView.setImageResource(R.drawable.chat_send_fail);
                if (mUnreadView != null) {
                    mUnreadView.setVisibility(View.GONE);
                }
                break;
            case 7:
                viewHelper.stopLoading(sendStateView);
                sendStateView.setVisibility(View.GONE);
                // A second lookup of the same unread view, hidden as in states 4 and 5.
                CircleDotView mUnreadView2 = getView(R.id.chat_msg_item_unread);
                if (null != mUnreadView2) {
                    mUnreadView2.setVisibility(View.GONE);
                }
                break;
            case 8:
                // The icon is shown with whatever image it already had, since no image is set in
                // this case.
                sendStateView.setVisibility(View.VISIBLE);
                viewHelper.stopLoading(sendStateView);
                break;
            case 9:
                viewHelper.stopLoading(sendStateView);
                sendStateView.setVisibility(View.VISIBLE);
                sendStateView.setImageResource(R.drawable.chat_send_fail);
                break;
            default:
                viewHelper.stopLoading(sendStateView);
                sendStateView.setVisibility(View.GONE);
                break;
        }

        bindStateClick(sendStateView, chatMsg);
    }

    private void bindStateClick(ImageView sendStateView, ChatMsg chatMsg) {
        // The listener reads the state when tapped, so a state changed after binding still picks
        // the matching action; states other than 3, 9 and 5 do nothing on tap.
        if (sendStateView == null) {
            LogUtil.e("stateView is null, click event invalid!!!!");
            return;
        }
        sendStateView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (chatMsg.getState() == 3) {
                            adapterManager.resendMsg(chatMsg);
                        } else if (chatMsg.getState() == 9) {
                            adapterManager.showErrorDialog(R.string.chat_video_load_fail_title,
                                    R.string.chat_video_load_local_video_file_is_delete_tip);
                        } else if (chatMsg.getState() == 5) {
                            // The state is set to 4 before the refresh so the row redraws with the
                            // spinner while the download runs; the refresh targets the message by
                            // id.
                            chatMsg.setState(4);
                            viewHelper.refreshSendState(chatMsg.getMsgId());
                            adapterManager.downloadMsg(chatMsg);
                        }
                    }
                });
    }

    /**
     * 绑定手表已读状态
     *
     * @param position
     * @param chatMsg
     */
    private void bindWatchRead(int position, ChatMsg chatMsg) {
        // Runs only when both watchReadVisible and hideSenderInfo are true; otherwise none of the
        // read views are changed.
        if (watchReadVisible) {
            if (isHideSenderInfo()) {
                adapterManager.getItemViewType(position);
                TextView type_tv = getView(R.id.tv_chat_watch_read_type);
                CrossGroupView group_view = getView(R.id.cgv_chat_watch_read_img);
                ImageView arrow_iv = getView(R.id.iv_chat_watch_read_arrow);
                View watch_read_layout = getView(R.id.ll_chat_watch_read_layout);
                // Chat type 0 hides the whole read row with GONE; these views are used without
                // null checks, so the layout must contain them. Other chat types keep the row and
                // set its children.
                if (chatMsg.getChatType() == 0) {
                    type_tv.setVisibility(View.GONE);
                    group_view.setVisibility(View.GONE);
                    arrow_iv.setVisibility(View.GONE);
                    watch_read_layout.setVisibility(View.GONE);
                } else {
                    // Both branches hide the image group and arrow and remove the row click; they
                    // differ in the label, VISIBLE when the message exists in the dialog and
                    // INVISIBLE, still taking space, otherwise.
                    if (MsgUtil.existsInDialog(mContext, chatMsg)) {
                        // 存在
                        if (null != group_view) {
                            group_view.setVisibility(View.INVISIBLE);
                        }
                        watch_read_layout.setOnClickListener(null);
                        arrow_iv.setVisibility(View.GONE);
                        type_tv.setText(R.string.chat_read_all);
                        type_tv.setVisibility(View.VISIBLE);
                    } else {
                        // 不存在
                        if (null != group_view) {
                            group_view.setVisibility(View.INVISIBLE);
                        }
                        watch_read_layout.setOnClickListener(null);
                        arrow_iv.setVisibility(View.GONE);
                        type_tv.setText(R.string.chat_read_all);
                        type_tv.setVisibility(View.INVISIBLE);
                        // With switch mode enabled, the label and arrow go GONE so they no longer
                        // take space.
                        if (adapterManager.isSwitchModeEnabled()) {
                            arrow_iv.setVisibility(View.GONE);
                            type_tv.setVisibility(View.GONE);
                            watch_read_layout.setOnClickListener(null);
                            group_view.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Subclasses can override this to attach handlers to their own content view; the base looks up
     * chat_msg_item_content and passes it to bindLongClick.
     */
    protected void bindContent(ChatMsg chatMsg) {
        View contentView = getView(R.id.chat_msg_item_content);
        bindLongClick(contentView, chatMsg);
    }

    /**
     * 绑定长按事件
     *
     * @param contentView
     * @param chatMsg
     */
    protected void bindLongClick(View contentView, ChatMsg chatMsg) {
        // Layouts without a content view get no long-press menu.
        if (contentView == null) {
            return;
        }
        // The arrays let both listeners share the latest touch point: x and y relative to the view
        // and the raw screen y, updated on every touch event.
        final int[] touchXY = new int[2];
        final int[] touchRawY = new int[1];
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchXY[0] = (int) event.getX();
                touchXY[1] = (int) event.getY();
                touchRawY[0] = (int) event.getRawY();
                // Returning false leaves the event unconsumed, so the view's own long-click
                // detection still runs and later reads these values.
                return false;
            }
        });
        contentView.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Voice messages (type 2) report an extra long-press event before the
                        // generic menu event.
                        if (chatMsg.getMsgType() == 2) {
                            ChatBehaviorReporter.reportVoiceLongPress(
                                    adapterManager.getActivity(), chatMsg.getMsgType());
                        }

                        ChatBehaviorReporter.reportMsgMenu(adapterManager.getActivity(),
                                chatMsg.getMsgType());
                        // State 1 messages still report the events but open no menu; the event is
                        // consumed either way. The position is looked up from the message id at
                        // press time.
                        if (chatMsg.getState() != 1) {
                            // The item's parent is passed on as the list the menu is positioned
                            // against.
                            showPopupMenu(v, (View) itemView.getParent(),
                                    adapterManager.getPositionByMsgId(chatMsg.getMsgId()),
                                    touchXY, touchRawY[0]);
                        }
                        return true;
                    }
                });
    }

    /**
     * 弹出菜单
     *
     * @param v
     * @param chatList
     * @param position
     * @param touchXY
     * @param touchRawY
     */
    private void showPopupMenu(View v, final View chatList, final int position,
            final int[] touchXY, final int touchRawY) {
        // The message is read again from the adapter by position; a missing one stops here before
        // any menu is built or dismissed.
        final ChatMsg msg = adapterManager.getMsgAt(position);
        if (msg == null) {
            return;
        }
        int type = adapterManager.getItemViewType(position);
        boolean supportCopy;
        // Copy is offered only for view types 10002, 10003 and 100016; the copy action itself
        // writes text only for message type 1.
        switch (type) {
            case 10002:
            case 10003:
            case 100016:
                supportCopy = true;
                break;
            default:
                supportCopy = false;
                break;
        }

        if (v == null) {
            return;
        }

        // The strategy for the view type decides whether sharing is offered; it is used without a
        // null check, so every type that reaches here needs one.
        final ChatMsgCommand chatStrategy =
                ChatStrategyManager.getInstance().getStrategyByViewType(type);
        boolean supportShare = chatStrategy.isEnabledFor(adapterManager.getActivity());

        // Any menu still held in the loading-dialog slot is dismissed first; buildPopupMenu stores
        // the new menu in that slot.
        if (adapterManager.getLoadingDialog() != null) {
            adapterManager.getLoadingDialog().dismiss();
        }
        buildPopupMenu(chatList, position, msg, chatStrategy, v, type, supportCopy, supportShare, touchXY, touchRawY);
    }

    /**
     * 构建长按弹出菜单
     *
     * @param chatList
     * @param position
     * @param msg
     * @param chatStrategy
     * @param view
     * @param type
     * @param supportCopy
     * @param supportShare
     * @param touchXY
     * @param touchRawY
     */
    private void buildPopupMenu(
            View chatList, final int position,
            final ChatMsg msg,
            final ChatMsgCommand chatStrategy, View view,
            final int type,
            final boolean supportCopy,
            boolean supportShare,
            final int[] touchXY,
            final int touchRawY) {
        // Items are added in this order: withdraw or delete, then copy, speaker mode,
        // voice-to-text, multi-select and share, each only when its condition holds.
        final Activity activity = adapterManager.getActivity();
        PopupMenu2.Builder builder = new PopupMenu2.Builder(activity);

        String title;
        View.OnClickListener onClickListener;
        // Withdraw takes the place of delete when the list is editable and the message model
        // allows it; one of the two is always the first item.
        if (adapterManager.isEditable() && ChatMessageModelImpl.getInstance(activity).canWithdraw(
                msg)) {
            LogUtil.d(TAG, "支持撤回，设置撤回功能");
            title = activity.getString(R.string.withdraw_msg_title);
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 撤回
                    ChatBehaviorReporter.reportClickEvent(activity, "weichat_withdraw_btn_click");
                    adapterManager.withdrawMsg(msg, position);
                }
            };
        } else {
            LogUtil.d(TAG, "支持删除，设置删除功能");
            // 其它情况删除
            title = activity.getString(R.string.delete_tip);
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterManager.deleteMsg(position, msg);
                }
            };
        }
        builder.addItem(title, onClickListener);

        // 复制
        if (supportCopy) {
            View.OnClickListener copyClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatBehaviorReporter.reportMsgCopy(activity, msg.getMsgType());
                    // Only type 1 messages are cast to TextMsg and copied as plain text with no
                    // label; other copyable types send the report but copy nothing, and a null
                    // clipboard service skips the copy.
                    if (msg.getMsgType() == 1) {
                        TextMsg chatTextMsg = (TextMsg) msg;
                        ClipboardManager clipboard = (ClipboardManager) activity.getApplicationContext()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard != null) {
                            ClipData clipData = ClipData.newPlainText(null, chatTextMsg.getContent());
                            clipboard.setPrimaryClip(clipData);
                        }
                    }
                }
            };
            builder.addItem(R.string.copy_tip, copyClickListener);
        }
        // 切换模式.
        if (type == 10000
                || type == 10001) {
            // For view types 10000 and 10001 the stored playback mode defaults to loudspeaker
            // (true); the label names the mode a tap switches to, and the value is captured when
            // the menu is built.
            final boolean isLoudSpeakerPlay = ShareToolManger.getDefaultInstance(activity).getBoolean("weichat_switch_mode_is_loudspeaker_play", true);
            builder.addItem(isLoudSpeakerPlay ? R.string.chat_popup_telephone_mode_tip : R.string.chat_popup_loudspeaker_mode_tip, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the tap does nothing and the preference is unchanged;
                    // otherwise the flipped value is saved before the listener is told. For
                    // example, stored true saves false, reports false, logs the earphone event and
                    // shows the telephone-mode toast.
                    if (adapterManager.getOnSwitchModeClickListener() != null) {
                        ShareToolManger.getDefaultInstance(activity).saveBoolean("weichat_switch_mode_is_loudspeaker_play", !isLoudSpeakerPlay);
                        adapterManager.getOnSwitchModeClickListener().onLoudspeakerModeChanged(!isLoudSpeakerPlay);
                        if (!isLoudSpeakerPlay) {
                            BehaviorUtil.clickEvent(activity, "Chat_DischargeModel", "weichat", null);
                            ToastUtil.toastNormal(R.string.chat_popup_loudspeaker_mode_toast_msg, Toast.LENGTH_SHORT);
                        } else {
                            BehaviorUtil.clickEvent(activity, "Chat_EarphoneMode", "weichat", null);
                            ToastUtil.toastNormal(R.string.chat_popup_telephone_mode_toast_msg, Toast.LENGTH_SHORT);
                        }
                    }
                }
            });
        }

        // 语音转文字
        if (adapterManager.isVoiceToTextEnabled(msg) && (type == 10000
                || type == 10001)) {
            final VoiceMsg voice = (VoiceMsg) msg;
            // Offered only when voice-to-text is enabled for the message, the view type is 10000
            // or 10001, and the state is 2, 6 or 7.
            if (voice.getState() == 2
                    || voice.getState() == 6
                    || voice.getState() == 7) {
                // isFinished is read when the menu is built: true gives the voice_to_text label
                // and starts conversion on tap; false gives the other label and calls
                // notifyVoiceToText with -1 and an empty string.
                final Boolean isFinished = VoiceToTextManager.getInstance(activity).isFinished(voice.getMsgId());
                builder.addItem(isFinished ? R.string.voice_to_text : R.string.voice_to_text_pack_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isFinished) {
                            viewHelper.notifyVoiceToText(voice.getMsgId(), -1, "");
                        } else {
                            ChatBehaviorReporter.reportSpeechConvert(activity, msg.getMsgType());
                            adapterManager.startVoiceToText(voice);
                        }
                    }
                });
            }

        }

        // 多选
        View.OnClickListener choiceListClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatBehaviorReporter.reportMultipleSelection(activity, msg.getMsgType());
                // Select-all is set from whether any item is already selected, then the select
                // boxes are turned on.
                if (adapterManager.hasSelectedItem()) {
                    adapterManager.getSelectionController().updateSelectAll(true);
                } else {
                    adapterManager.getSelectionController().updateSelectAll(false);
                }
                adapterManager.getSelectionController().showSelectBox(true);
            }
        };
        builder.addItem(R.string.choice_list, choiceListClickListener);

        if (supportShare) {
            View.OnClickListener shareClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Share opens the strategy's activity for this message; the item exists only
                    // when isEnabledFor returned true in showPopupMenu.
                    chatStrategy.openInActivity(activity, msg);
                }
            };
            builder.addItem(R.string.share, shareClickListener);
        }

        // The message is marked selected while the menu is open; the dismiss listener clears that
        // flag, clears the pressed view's selected state and empties the loading-dialog slot.
        msg.setSelected(true);
        builder.setDismissListener(new PopupMenu2.DismissListener() {
            @Override
            public void onDismiss() {
                adapterManager.setLoadingDialog(null);
                msg.setSelected(false);
                view.setSelected(false);
            }
        });

        // The menu is positioned with the touch point recorded in bindLongClick, then stored so
        // the next long press can dismiss it.
        PopupMenu2 menu = builder.show(view, chatList, touchXY, touchRawY);
        adapterManager.setLoadingDialog(menu);
    }

    private void bindAccountAvatar(DialogAccount developerAccount, SimpleDraweeView developerAccountView) {
    }
}
