package com.brirevan.wechat.model.imodel;

import com.brirevan.audio.recorder.AudioPacket;
import com.brirevan.im.core.common.voice.SliceSender;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.ChatMessage;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.TextMessage;
import com.brirevan.wechat.model.entities.view.WithdrawSendRequest;
import com.brirevan.wechat.model.entities.view.VoiceMessage;
import java.util.List;
import rx.Observable;

public interface IDialogMsgService {

    List<ChatMsg> listChatMessages(Long dialogId, int page, int pageSize, Long imAccountId, boolean singleChat);

    List<DialogMsg> listDialogMsgs(Long dialogId, int page, int pageSize, Long imAccountId, boolean isSingleChat);

    List<DialogMsg> listDialogMsgs(Long dialogId, int chatType);

    void sendMessageAsync(Long dialogId, String msgId, boolean isSingleChat, ChatMessage chatMessage, int msgType, SendCallback callback);

    void sendTextMessageTo(Long dialogId, boolean isSingleChat, Long receiverAccountId, String msgId, TextMessage chatMessage , SendCallback callback);

    void sendChatMessageAsync(Long dialogId, String msgId, boolean isSingleChat, ChatMessage chatMessage, int msgType, SendCallback callback);

    void sendTextMessageAsync(Long dialogId, boolean isSingleChat, Long accountId, String msgId, TextMessage chatMessage, SendCallback callback);

    void sendChatMessageDirect(Long dialogId, boolean isSingleChat, ChatMessage chatMessage , int msgType, SendCallback callback);

    void sendChatMessageTo(Long dialogId, boolean isSingleChat, String msgId, ChatMessage chatMessage, int msgType, SendCallback callback);

    void sendNewTextMessage(Long dialogId, boolean isSingleChat, Long accountId, TextMessage chatMessage, SendCallback callback, long index);

    void resendTextMessage(Long dialogId, boolean isSingleChat, Long accountId, String msgId, TextMessage chatMessage, SendCallback callback);

    boolean insertDialogMsg(DialogMsg dialogMsg);

    boolean insertDialogMsgBatch(List<DialogMsg> dialogMsgs);

    Observable<Boolean> insertDialogMsgAsync(DialogMsg dialogMsg);

    boolean hasMsgId(String msgId);

    Observable<Boolean> existsMsgIdAsync(String msgId);

    boolean hasMsgIdChecked(String msgId);

    Observable<Boolean> hasMsgIdAsync(String msgId);

    void resetMsgStatus();

    long getMaxSyncKey(Long dialogId, int chatType);

    boolean deleteMsgsByDialogChatAccount(Long dialogId, int chatType, Long imAccountId);

    boolean clearTableData();

    boolean updateDialogMsg(DialogMsg dialogMsg);

    SliceSender createVoiceSender(Long dialogId, boolean isSingleChat, int recordType, Long accountId, VoiceSendListener listener);

    DialogMsg findMessage(DialogMsg sliceMessage);

    void sendVoiceSlice(SliceSender sliceSender, boolean isSingleChat, AudioPacket sendData, int recordType);

    void insertVoiceMessage(Long dialogId, int recordType, String msgId, boolean isSingleChat, String fileUrl,String fileName, String fileSize,int fileCount, long shareVoiceWholeDuration,String audioSourcePath);

    void insertMessageRecord(String fileUrl, String fileSize, String msgId, boolean isSingleChat, Long dialogId, int recordType, String resoureKey, String storeAddr, boolean isUploadFail, int fileCount, long shareVoiceWholeDuration, String audioSourcePath);

    void updateMessageStatus(String msgId, boolean isSingleChat, String filePath, int count, int msgType, int action);

    void downloadVoice(DialogMsg dialogMsg);

    void clearMessageCache(String msgId);

    DialogMsg findMessageById(String id);

    DialogMsg getLastMessage(Long dialogId, int chatType);

    void sendWithdrawRequest(Long dialogId, Long accountId, String msgId, boolean isSingleChat, WithdrawSendRequest chatMessage , int msgType, SendCallback callback);

    boolean deleteAllByDialogId(Long dialogId);

    void deleteMessagesOf(String accountId);
    boolean deleteMsgById(String msgId);

    boolean deleteMessage(DialogMsg dialogMsg);

    boolean deleteMessage(String msgId);

    boolean deleteByDialogId(Long dialogId);

    /**
     * A send reports the message id on success, or the message id (null when none was made) and
     * the reason on failure.
     */
    interface SendCallback {
        void onSuccess(String msgId);

        void onFailure(String msgId, String response);
    }

    /**
     * Told when one voice slice went out (with the sync key the server gave) and when sending
     * the voice ended without one.
     */
    interface VoiceSendListener {
        void onVoiceSliceSent(String msgId, long accountId, long syncKey, VoiceMessage voiceMessage);

        void onVoiceSent(String msgId, long accountId, VoiceMessage voiceMessage);
    }
}
