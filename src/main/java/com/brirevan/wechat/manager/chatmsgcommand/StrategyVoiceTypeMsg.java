/*
 * Handles chat messages of content type 2 as voice messages. It builds stored DialogMsg rows from
 * incoming IM payloads, turns those rows back into VoiceMsg view objects, and supplies list text,
 * notification codes and view holders for them. Each ChatMsgCommand override casts the generic
 * ChatMsg to VoiceMsg and delegates to a public method of the same purpose, so callers must pass
 * only VoiceMsg instances. Row data flows from buildVoiceDialogMsg, which stores a VoiceMessage as
 * UTF-8 JSON bytes, to convertToVoiceMsg, which parses that JSON back. Opening a message shares
 * it: the local recording is transcoded to MP3 on an IO thread and handed to the share service.
 */
package com.brirevan.wechat.manager.chatmsgcommand;

import com.brirevan.wechat.common.util.DialogAccountUtil;
import com.brirevan.wechat.statistics.MessageShareEvent;
import com.brirevan.wechat.statistics.ChatBehaviorReporter;
import com.brirevan.wechat.statistics.MessageShareReporter;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brirevan.audio.transcode.AudioTranscoder;
import com.brirevan.audio.transcode.AmrToPcmDecoder;
import com.brirevan.audio.transcode.Mp3TranscodeEncoder;
import com.brirevan.audio.transcode.OpusToPcmDecoder;
import com.brirevan.audio.util.VoiceDataUtil;
import com.brirevan.common.base.listadapter.BaseViewHolder;
import com.brirevan.common.push.bean.ImMessage;
import com.brirevan.common.push.bean.ImMessageData;
import com.brirevan.common.util.URegex;
import com.brirevan.component.api.share.IShareComponent;
import com.brirevan.component.api.share.IShareService;
import com.brirevan.component.api.wechat.IWeChatComponent;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.im.core.common.voice.entity.VoiceDescEntity;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.MsgUtil;
import com.brirevan.wechat.common.util.ShareFileUtil;
import com.brirevan.wechat.model.entities.db.ChatDialogInfo;
import com.brirevan.wechat.model.entities.db.ChatLocalFileDesc;
import com.brirevan.wechat.model.entities.db.DialogAccount;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.TextMessage;
import com.brirevan.wechat.model.entities.view.VoiceExtraEntity;
import com.brirevan.wechat.model.entities.view.VoiceMessage;
import com.brirevan.wechat.model.entities.view.VoiceMsg;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.presenter.impl.ChatExternalShareVoicePresenter;
import com.brirevan.wechat.presenter.impl.SendTextMsgPresenter;
import com.brirevan.wechat.ui.adapter.chatlist.viewholder.VoiceChatItemHolder;
import com.brirevan.wechat.view.ChatExternalShareVoiceView;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.LoadingDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.LoadingDialog;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import rx.Single;
import rx.SingleEmitter;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 语音策略
 */
@ChatMsgTypeValue(msgType = 2)
public class StrategyVoiceTypeMsg implements ChatMsgCommand {
    /**
     * Log tag used by the warnings and info lines of the share flow.
     */
    private static final String TAG = "StrategyVoiceTypeMsg";

    @Override
    public String getMultipleTooltip(Context context, ChatMsg msg, DialogAccount dialogAccount, int
            newMsg, boolean showAccountName) {
        // The cast to VoiceMsg throws ClassCastException if a ChatMsg of another subclass reaches
        // this command.
        return getNotifyText(context, (VoiceMsg) msg, dialogAccount, newMsg, showAccountName);
    }

    /**
     * Fills the voice notification format with the new-message count first and the display name
     * second, so the string resource's placeholders must take an int and then a string, in that
     * order.
     */
    public String getNotifyText(Context context, VoiceMsg msg, DialogAccount dialogAccount, int
            newMsg, boolean showAccountName) {
        String whoSays = DialogAccountUtil.getAccountDisplayName(context, dialogAccount, showAccountName);
        String format = context.getString(R.string.chat_notify_msg_voice);
        return String.format(format, newMsg, whoSays);
    }

    @Override
    public String getTooltip(Context context, ChatMsg msg, DialogAccount dialogAccount,
            boolean isGroupDialog) {
        return getLastMsgText(context, (VoiceMsg) msg, dialogAccount, isGroupDialog);
    }

    /**
     * The sender name is prefixed only in one-to-one dialogs, and only for messages not sent by
     * the current account. The display-name lookup is given isGroupDialog as its flag.
     */
    public String getLastMsgText(Context context, VoiceMsg msg, DialogAccount dialogAccount,
            boolean isGroupDialog) {
        boolean isSayBySelf = MsgUtil.isSentByCurrentAccount(msg);
        boolean withName = !isGroupDialog && !isSayBySelf;
        String whoSays = DialogAccountUtil.getAccountDisplayName(context, dialogAccount, isGroupDialog);
        String text = context.getString(R.string.chat_home_dialog_last_msg_voice);
        // Incoming messages in any state other than 7 get the label wrapped in a red font tag, so
        // the caller renders the result as HTML. Own messages and state 7 keep plain text.
        // Example: an incoming one-to-one message in state 6 yields the name, a colon, then the
        // red-wrapped label.
        if (!isSayBySelf && msg.getState() != 7) {
            text = "<font " + " color=\"#ff4444\">" + text + "<font>";
        }
        if (withName) {
            text = whoSays + ":" + text;
        }
        return text;
    }

    @Override
    public void onMsgClicked(ChatMsg msg, Context context) {
        // A click only reports a behaviour event, with category "3", the message's toString and a
        // fixed "success" result.
        reportVoiceEvent((VoiceMsg) msg, context);
    }

    public void reportVoiceEvent(VoiceMsg msg, Context context) {
        ChatBehaviorReporter.reportSend("3", msg.toString(), "success", context);
    }

    @Override
    public ChatLocalFileDesc getLocalFileDesc(ChatMsg msg) {
        // Voice messages have no local file descriptor here, so callers always get null.
        return getLocalFileDesc((VoiceMsg) msg);
    }

    public ChatLocalFileDesc getLocalFileDesc(VoiceMsg msg) {
        return null;
    }

    @Override
    public TextMessage getTextPreview(ChatMsg msg, Context context) {
        return getTextPreview((VoiceMsg) msg, context);
    }

    // 语音不作处理
    public TextMessage getTextPreview(VoiceMsg msg, Context context) {
        // Returning null means callers get no text preview for voice messages.
        return null;
    }

    @Override
    public TextMessage getTextMessage(ChatMsg msg, Context context) {
        return toTextMessage((VoiceMsg) msg, context);
    }

    // 语音不作处理
    public TextMessage toTextMessage(VoiceMsg msg, Context context) {
        return null;
    }

    @Override
    public void onWithdrawn(ChatMsg msg) {
        // Withdrawal delegates to deleteMessage, whose body is empty, so this path leaves a
        // withdrawn voice row in storage.
        deleteMessage((VoiceMsg) msg);
    }

    //语音不作处理
    public void deleteMessage(VoiceMsg msg) {

    }

    @Override
    public void onMsgRead(ChatMsg message, Context context) {
        removeMessage((VoiceMsg) message, context);
    }

    /**
     * Reading a voice message deletes its stored row. The row is looked up by message id and the
     * lookup result goes straight to deleteMessage.
     */
    public void removeMessage(VoiceMsg message, Context context) {
        DialogMsg dialogMsg =
                DialogMsgServiceImpl.getService(context).findMessageById(message.getMsgId());
        DialogMsgServiceImpl.getService(context).deleteMessage(dialogMsg);
    }

    @Override
    public void sendMessage(ChatMsg msg, Context context, boolean isSend,
            SendTextMsgPresenter sendTextMsgPresenter) {
        forwardVoice((VoiceMsg) msg, context, isSend, sendTextMsgPresenter);
    }

    /**
     * Voice with share type 1 goes through the external-share presenter unless its encode type is
     * 2. Every other case only updates the stored row, passing the local path, the value 1, the
     * share type and the encode type. Example: share type 1 with encode type 2 takes the update
     * branch, which is the case for received messages whose extra JSON parsed in
     * buildVoiceDialogMsg.
     */
    public void forwardVoice(VoiceMsg msg, Context context, boolean isSend,
            SendTextMsgPresenter sendTextMsgPresenter) {
        int shareType = msg.getShareType();
        if (shareType == 1 && msg.getEncodeType() != 2) {
            forwardExternalVoice(msg, isSend);
        } else {
            DialogMsgServiceImpl.getService(context).updateMessageStatus(msg
                    .getMsgId(), isSend, msg.getLocalPath(), 1, shareType, msg.getEncodeType());
        }
    }

    /**
     * Wraps the message in an anonymous view for ChatExternalShareVoicePresenter. This class keeps
     * no reference to the presenter; the view supplies the source path and reports outcomes only
     * through toasts.
     */
    private void forwardExternalVoice(VoiceMsg msg, boolean isSend) {
        new ChatExternalShareVoicePresenter(new ChatExternalShareVoiceView() {
                    @Override
                    public String getAudioSourcePath() {
                        // Read through the captured msg each time the presenter asks for it.
                        return msg.getShareAudioSourcePath();
                    }

                    @Override
                    public Activity getActivity() {
                        // No activity is supplied, so the presenter gets null from this view.
                        return null;
                    }

                    @Override
                    public void showEmptyState() {

                    }

                    @Override
                    public void hideEmptyState() {

                    }

                    @Override
                    public void showErrorState() {

                    }

                    @Override
                    public void hideErrorState() {
                        // This callback shows the share-failure tip as a long toast.
                        ToastUtil.toastNormal
                                (R.string.share_file_is_fail_tip, Toast.LENGTH_LONG);
                    }

                    @Override
                    public void refreshDialogList() {
                        // This callback shows the voice-file-missing tip as a long toast.
                        ToastUtil.toastNormal(R.string
                                .voice_file_is_not_exist_tip, Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onLoadDataSuccess(List<ChatDialogInfo> list) {

                    }
                });
    }

    @Override
    public boolean isMsgChanged(ChatMsg newMsg, ChatMsg oldMsg) {
        return isMsgChanged((VoiceMsg) newMsg, (VoiceMsg) oldMsg);
    }

    /**
     * Compares only the reading flag, voice type, length and recording flag. A change confined to
     * other fields, such as state or local path, returns false.
     */
    public boolean isMsgChanged(VoiceMsg newMsg, VoiceMsg oldMsg) {
        if (newMsg.isReading() != oldMsg.isReading()) {
            return true;
        }
        if (newMsg.getVoiceType() != oldMsg.getVoiceType()) {
            return true;
        }
        if (newMsg.getLength() != oldMsg.getLength()) {
            return true;
        }
        if (newMsg.isRecording() != oldMsg.isRecording()) {
            return true;
        }
        return false;
    }


    /**
     * 语音消息
     */
    @Override
    public int getMsgType() {
        return 2;
    }

    @Override
    public int[] getNotificationCodes() {
        // createHolder switches on these same three values as view types.
        return new int[]{100015, 10000, 10001};
    }

    @Override
    public int getSentNotificationCode(ChatMsg voiceMsg) {
        // Share type 1 selects 100015, which createHolder maps to the external-share right-hand
        // layout. Any other share type selects 10000, the plain right-hand layout.
        if (((VoiceMsg) voiceMsg).getShareType() == 1) {
            return 100015;
        } else {
            return 10000;
        }
    }

    @Override
    public int getReceivedNotificationCode(ChatMsg voiceMsg) {
        // Every received voice message gets 10001, which createHolder handles in its default
        // branch.
        return 10001;
    }

    @Override
    public VoiceChatItemHolder createHolder(ViewGroup parent, int viewType) {
        VoiceChatItemHolder voiceChatItemHolder;
        // Both sent codes, 100015 and 10000, use right-hand layouts that show the watch-read
        // indicator and hide sender info. Any other view type, including 10001, gets the left
        // layout with both settings reversed.
        switch (viewType) {
            case 100015:
                voiceChatItemHolder = new VoiceChatItemHolder(parent, R.layout
                        .item_chat_msg_item_external_share_voice_right);
                voiceChatItemHolder.setWatchReadVisible(true);
                voiceChatItemHolder.setHideSenderInfo(true);
                break;
            case 10000:
                voiceChatItemHolder = new VoiceChatItemHolder(parent, R.layout
                        .item_chat_msg_item_voice_right);
                voiceChatItemHolder.setWatchReadVisible(true);
                voiceChatItemHolder.setHideSenderInfo(true);
                break;
            default:
                voiceChatItemHolder = new VoiceChatItemHolder(parent, R.layout
                        .item_chat_msg_item_voice_left);
                voiceChatItemHolder.setWatchReadVisible(false);
                voiceChatItemHolder.setHideSenderInfo(false);
                break;
        }
        return voiceChatItemHolder;
    }


    @Override
    public Object getRequest(ChatMsg voiceMsg) {
        // Voice messages carry no extra request object, so this always yields null.
        return getExtraData((VoiceMsg) voiceMsg);
    }

    public Object getExtraData(VoiceMsg voiceMsg) {
        return null;
    }

    @Override
    public ChatMsg convertToChatMsg(DialogMsg dialogMsg) {
        return convertToVoiceMsg(dialogMsg);
    }

    @Override
    public void openInActivity(Activity activity, ChatMsg voiceMsg) {
        shareVoice(activity, (VoiceMsg) voiceMsg);
    }

    /**
     * Re-registers the share component before the lookup. If IShareService cannot be found, the
     * error is logged and the method returns without showing anything. The transcoding Single is
     * cold, so decoding starts only when the share service subscribes to it.
     */
    public void shareVoice(final Activity activity, final VoiceMsg voiceMsg) {
        Router.reRegisterComponent(IShareComponent.class, IWeChatComponent.class, activity);
        IShareService service;
        try {
            service = Router.getService(IShareService.class);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(e);
            return;
        }
        // The loading dialog has empty text and is shown and dismissed by the Single's lifecycle
        // hooks below.
        final LoadingDialog dialog = DialogUtil.makeLoadingDialog(activity, new
                LoadingDialogBean(""), false);
        Single<File> single = Single.fromEmitter(new Action1<SingleEmitter<File>>() {
            @Override
            public void call(SingleEmitter<File> emitter) {
                String localPath = voiceMsg.getLocalPath();
                // Silk files go through the Opus decoder; any other file is decoded as AMR. Either
                // way the PCM output is fed to the MP3 encoder.
                AudioTranscoder.Decoder decoder = VoiceDataUtil.isSilkFile(localPath)
                        ? new OpusToPcmDecoder() : new AmrToPcmDecoder();
                Mp3TranscodeEncoder encoder = new Mp3TranscodeEncoder(128);
                AudioTranscoder transcoder = new AudioTranscoder
                        (activity, decoder, encoder);
                File source = new File(localPath);
                File target;
                try {
                    // A new .mp3 share file is created for each share. If creation fails, the
                    // Single errors before any transcoding starts.
                    target = ShareFileUtil.createShareFile(".mp3");
                } catch (IOException e) {
                    LogUtil.w(TAG, "can not create share file: ", e);
                    emitter.onError(e);
                    return;
                }
                try {
                    // Throwable is caught, not just Exception, so decoder failures also reach
                    // onError and the error toast instead of escaping on the IO thread.
                    transcoder.transcode(source, target);
                    emitter.onSuccess(target);
                } catch (Throwable e) {
                    emitter.onError(e);
                }
            }
        });
        service.shareFileByIntent(activity, single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        DialogUtil.showDialog(dialog);
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        DialogUtil.dismissDialog(dialog);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.w(TAG, "share error: ", throwable);
                        ToastUtil.toastNormal(R.string.chat_audio_source_past_due, Toast.LENGTH_SHORT);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread()), "audio/*")
                .subscribe(
                        new Action1<SHARE_MEDIA>() {
                            @Override
                            public void call(SHARE_MEDIA share_media) {
                                // A null SHARE_MEDIA is treated as a cancelled share. Otherwise a
                                // share event is reported with message type 2 and the platform's
                                // string form.
                                handleShareResult(share_media);
                            }

                            public void handleShareResult(SHARE_MEDIA share_media) {
                                if (share_media != null) {
                                    MessageShareReporter.reportMessageShare(activity,
                                            new MessageShareEvent(getMsgType(), share_media.toString()));
                                    LogUtil.i(TAG, "share success: " + share_media);
                                } else {
                                    LogUtil.i(TAG, "share cancel");
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Errors here are only logged; the user-facing toast for
                                // transcoding errors comes from doOnError on the inner Single.
                                LogUtil.w(TAG, throwable);
                            }
                        });
        // Runs as soon as subscribe returns; with transcoding on the IO scheduler, the share can
        // still be in progress at that point.
        Router.unRegisterComponent(IShareComponent.class);
    }

    @Override
    public void setContentVisible(BaseViewHolder holder, boolean visible) {

    }

    @Override
    public TextMessage createTextMessage(String content, Context context) {
        // Voice messages are never built from text content, so this returns null.
        return null;
    }

    @Override
    public boolean isEnabledFor(@NonNull Context context) {
        return true;
    }

    @Override
    public String getTypeName() {
        return "voice";
    }

    /**
     * Parses the IM content as VoiceDescEntity JSON and returns null if it does not parse, so
     * callers must be ready to drop the message. The sender account comes from imMessageData, and
     * the owning local account comes from accountId.
     */
    public DialogMsg buildVoiceDialogMsg(ImMessageData imMessageData, ImMessage imMessage,
            boolean isGroupChat, Long accountId) {
        VoiceDescEntity voiceDescEntity = JsonUtil.fromJSON(imMessage.getContent(),
                VoiceDescEntity.class);
        if (voiceDescEntity == null) {
            return null;
        }

        DialogMsg dialogMsg = new DialogMsg();
        //添加归属
        dialogMsg.setImAccountId(imMessageData.getAccountId());
        dialogMsg.setBelongToImAccountId(accountId);
        dialogMsg.setMsgId(imMessageData.getMsgId());
        dialogMsg.setSyncKey(imMessageData.getSyncKey());
        dialogMsg.setMsgType(imMessageData.getMsgType());
        dialogMsg.setMsgContentType(2);
        dialogMsg.setCreateTime(imMessage.getTimestamp());
        dialogMsg.setDialogId(imMessageData.getDialogId());
        // New rows start in status 6 and not deleted. Because 6 is not 7, getLastMsgText shows
        // them in red until their state changes.
        dialogMsg.setMsgStatus(6);
        dialogMsg.setDelete(false);
        // Group chats are stored as chat type 1 and all others as 0.
        dialogMsg.setChatType(isGroupChat ? 1 : 0);

        VoiceMessage voiceMessage = new VoiceMessage();
        voiceMessage.setTime(voiceDescEntity.getVocTime());
        voiceMessage.setRemoteUrl(voiceDescEntity.getStoreAddr());
        //添加groupId
        voiceMessage.setGroupId(voiceDescEntity.getGroupId());
        voiceMessage.setLastIndex(voiceDescEntity.getLastIndex());
        voiceMessage.setKey(voiceDescEntity.getResoureKey());
        voiceMessage.setDeadline(voiceDescEntity.getDeadline());
        String extraInfo = voiceDescEntity.getExtra();
        // The extra field is a JSON string of its own. Voice type, audio type and share type are
        // copied only when it parses, and encode type is then set to 2, which sends later
        // forwarding of these messages down forwardVoice's update branch.
        if (!TextUtils.isEmpty(extraInfo)) {
            VoiceExtraEntity extraEntity =
                    JsonUtil.fromJSON(extraInfo, VoiceExtraEntity.class);
            if (extraEntity != null) {
                voiceMessage.setVoiceType(extraEntity.getVoiceType());
                voiceMessage.setAudioType(extraEntity.getAudioType());
                voiceMessage.setShareType(extraEntity.getShareType());
                voiceMessage.setEncodeType(2);
            }
        }

        //百度经纬度
        String latitude = voiceDescEntity.getBdLatitude();
        // Each coordinate string is converted only when it is non-null and non-empty. Otherwise
        // that field is left unset and a warning is logged, so a message with no position still
        // gets stored.
        if (latitude != null && !latitude.isEmpty()) {
            voiceMessage.setBaiduLatidute(URegex.convertDouble(voiceDescEntity.getBdLatitude()));
        } else {
            LogUtil.w("voiceDescEntity.getBdLatitude() is null.");
        }
        String longitude = voiceDescEntity.getBdLongitude();
        if (longitude != null && !longitude.isEmpty()) {
            voiceMessage.setBaiduLongtidute(URegex.convertDouble(voiceDescEntity.getBdLongitude
                    ()));
        } else {
            LogUtil.w("voiceDescEntity.getBdLongitude() is null.");
        }
        // The radius is copied even when its coordinates were skipped.
        voiceMessage.setBaiduRadius(voiceDescEntity.getBdRadius());

        // 高德经纬度
        String gdLatitude = voiceDescEntity.getGdLatitude();
        if (gdLatitude != null && !gdLatitude.isEmpty()) {
            // The Gd values are stored in the plain latitude, longitude and radius fields of
            // VoiceMessage.
            voiceMessage.setLatitude(URegex.convertDouble(voiceDescEntity.getGdLatitude()));
        } else {
            LogUtil.w("voiceDescEntity.getGdLatitude() is null.");
        }
        String gdLongitude = voiceDescEntity.getGdLongitude();
        if (gdLongitude != null && !gdLongitude.isEmpty()) {
            voiceMessage.setLongitude(URegex.convertDouble(voiceDescEntity.getGdLongitude()));
        } else {
            LogUtil.w("voiceDescEntity.getGdLongitude() is null.");
        }
        voiceMessage.setRadius(voiceDescEntity.getGdRadius());


        String voiceContent = voiceMessage.toJSON();
        // The JSON is stored as UTF-8 bytes; convertToVoiceMsg decodes it with the same charset.
        dialogMsg.setMsg(voiceContent.getBytes(Charset.forName("utf-8")));

        return dialogMsg;
    }

    /**
     * 将DialogMsg对象转换为语音消息VoiceMsg对象
     *
     * @return VoiceMsg对象
     */
    public VoiceMsg convertToVoiceMsg(DialogMsg dialogMsg) {
        // The message type is always set to 2, whatever the row holds, and the row's owning
        // account becomes the receiver.
        VoiceMsg voiceMsg = new VoiceMsg();
        //设置ChatMsg属性值
        voiceMsg.setId(dialogMsg.getId());
        voiceMsg.setReceiverImAccountId(dialogMsg.getBelongToImAccountId());
        voiceMsg.setSenderImAccountId(dialogMsg.getImAccountId());
        voiceMsg.setDialogId(dialogMsg.getDialogId());
        voiceMsg.setCreateTime(dialogMsg.getCreateTime());
        voiceMsg.setInsertTime(dialogMsg.getInsertTime());
        voiceMsg.setMsgId(dialogMsg.getMsgId());
        voiceMsg.setMsgType(2);
        voiceMsg.setState(dialogMsg.getMsgStatus());
        voiceMsg.setSyncKey(dialogMsg.getSyncKey());
        // A null delete flag counts as not deleted, which avoids a NullPointerException from
        // unboxing.
        voiceMsg.setDelete(dialogMsg.isDelete() == null ? false : dialogMsg.isDelete());
        voiceMsg.setChatType(dialogMsg.getChatType());
        voiceMsg.setWatchAllRead(dialogMsg.isWatchAllRead());
        // getMsg must not be null, because building a String from null bytes throws. If the JSON
        // does not parse, only the common ChatMsg fields above are set.
        VoiceMessage vm = JsonUtil.fromJSON(new String(dialogMsg.getMsg(),
                Charset.forName("utf-8")), VoiceMessage.class);
        // Coordinates are chosen by priority: the Gd pair if both values are strictly positive,
        // else the Bd pair under the same test, else the plain latitude and longitude. Example: Gd
        // latitude 0 with Bd values 22.5 and 113.9 picks the Bd pair. Any pair with a zero or
        // negative value falls through, and each radius is cast to long.
        if (vm != null) {
            //设置VoiceMsg属性值
            if (vm.getGdLatitude() > 0 && vm.getGdLongitude() > 0) {
                voiceMsg.setLatitude(vm.getGdLatitude());
                voiceMsg.setLongitude(vm.getGdLongitude());
                voiceMsg.setRadius((long) vm.getGdRadius());
            } else if (vm.getBaiduLatidute() > 0 && vm.getBaiduLongtidute() > 0) {
                voiceMsg.setLatitude(vm.getBaiduLatidute());
                voiceMsg.setLongitude(vm.getBaiduLongtidute());
                voiceMsg.setRadius((long) vm.getBaiduRadius());
            } else {
                voiceMsg.setLatitude(vm.getLatitude());
                voiceMsg.setLongitude(vm.getLongitude());
                voiceMsg.setRadius((long) vm.getRadius());
            }
            voiceMsg.setLength(vm.getTime());
            voiceMsg.setFileKey(vm.getKey());
            // The stored path is resolved against the application context obtained from Router.
            voiceMsg.setLocalPath(vm.getCompleteLocalPath(Router.getApplicationContext()));
            voiceMsg.setLocation(vm.getWatchLocation());
            voiceMsg.setVoiceType(vm.getVoiceType());
            voiceMsg.setAudioType(vm.getAudioType());
            voiceMsg.setShareType(vm.getShareType());
            // 以下是外部文件分享语音消息专有
            voiceMsg.setFileName(vm.getFileName());
            voiceMsg.setFileSize(vm.getFileSize());
            voiceMsg.setEncodeType(vm.getEncodeType());
            voiceMsg.setFileCount(vm.getFileCount());
            voiceMsg.setShareVoiceWholeDuration(vm.getShareVoiceWholeDuration());
            // This is the path that forwardExternalVoice reads back through
            // getShareAudioSourcePath.
            voiceMsg.setAudioSourcePath(vm.getAudioSourcePath());
        }
        return voiceMsg;
    }

}
