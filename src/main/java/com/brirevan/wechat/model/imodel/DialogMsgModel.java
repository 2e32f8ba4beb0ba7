/*
 * Contract for DialogMsg storage and for outgoing message delivery. Storage methods are keyed
 * either by a String dialog key or by a Long dialog id, and listing pages by limit and offset.
 * Send methods report their result through SendCallback, which gives back a message id on success
 * or an error code and text on failure. Voice goes out in slices: createVoiceSender returns a
 * SliceSender, which is passed to sendVoiceSlice with a sequence number and an isLast flag.
 * VoiceSendListener then receives per-slice and final results.
 */
package com.brirevan.wechat.model.imodel;

import com.brirevan.audio.recorder.AudioPacket;
import com.brirevan.im.core.common.voice.SliceSender;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.ChatMessage;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.TextMessage;
import com.brirevan.wechat.model.entities.view.VoiceMessage;
import com.brirevan.wechat.model.entities.view.WithdrawSendRequest;

import java.util.List;

import rx.Observable;

public interface DialogMsgModel {
    void deleteMessagesOf(String dialogKey);
    boolean hasMessages(String dialogKey);
    boolean hasUnsentMessages(String dialogKey);
    List<DialogMsg> listMessages(Long dialogId, int limit);
    /**
     * Paged by limit and offset; ascending sets the sort direction, and remoteAccountId is passed
     * as an extra filter value.
     */
    List<DialogMsg> listDialogMessages(Long dialogId, int limit, int offset, Long remoteAccountId, boolean ascending);
    Observable<Boolean> saveMessageAsync(DialogMsg message);
    void deleteMessage(DialogMsg message);
    void sendMessage(Long receiverId, String dialogKey, boolean sendPush, ChatMessage message, int messageType, SendCallback callback);
    void sendTextMessage(Long receiverId, boolean isGroup, Long groupId, String content, TextMessage message, SendCallback callback);
    boolean isMessageSent(Long messageId, int status, Long accountId);
    void sendTextMessageQueued(Long receiverId, boolean isGroup, Long groupId, String content, TextMessage message, SendCallback callback);
    boolean isMessageSaved(DialogMsg message);
    boolean isMessageRead(DialogMsg message);
    boolean hasUnread(Long dialogId);
    long getLatestMessageTime(Long dialogId, int messageStatus);
    /**
     * messageId is an int here, while the other methods take message ids as Long or String.
     */
    SliceSender createVoiceSender(Long receiverId, boolean sendPush, int messageId, Long groupId, VoiceSendListener listener);
    DialogMsg findMessage(DialogMsg message);
    DialogMsg getLastMessage(Long dialogId, int messageStatus);
    DialogMsg findMessageById(String messageId);
    /**
     * Counterpart to listDialogMessages that returns view-level ChatMsg objects instead of
     * DialogMsg rows; its last flag is named queryNewer instead of ascending.
     */
    List<ChatMsg> listChatMessages(Long dialogId, int limit, int offset, Long remoteAccountId, boolean queryNewer);
    /**
     * sliceSeq numbers each slice and isLast marks the final one, so a sender from
     * createVoiceSender is passed to this method once per slice, ending with a call where isLast
     * is true.
     */
    void sendVoiceSlice(SliceSender sender, boolean isLast, AudioPacket voiceData, int sliceSeq);
    void insertVoiceMessage(Long receiverId, int messageId, String content, boolean isGroup, String senderId,
            String groupId, String filePath, int duration, long timestamp, String extra);
    void sendWithdrawRequest(Long receiverId, Long messageId, String content, boolean isGroup,
            WithdrawSendRequest request, int messageStatus,
            SendCallback callback);
    void sendMessageAsync(Long receiverId, String dialogKey, boolean sendPush, ChatMessage message, int messageType, SendCallback callback);
    void sendChatMessageDirect(Long receiverId, boolean isGroup, ChatMessage message, int messageType, SendCallback callback);
    /**
     * delayMs gives the wait in milliseconds before the text message goes out.
     */
    void sendTextMessageDelayed(Long receiverId, boolean isGroup, Long groupId, TextMessage message, SendCallback callback, long delayMs);
    void sendTextMessageTo(Long receiverId, boolean sendPush, Long groupId, String content, TextMessage message, SendCallback callback);
    void sendChatMessageTo(Long receiverId, boolean isGroup, String targetJid, ChatMessage message, int messageType, SendCallback callback);
    void insertMessageRecord(String messageId, String senderId, String receiverId, boolean isGroup,
            Long groupId, int messageType, String content, String clientVersion, boolean isRead,
            int messageStatus, long timestamp, String extra);
    void updateMessageStatus(String messageId, boolean isRead, String receiverId, int messageStatus,
            int dateFrom, int readStatus);
    Observable<Boolean> deleteMessagesAsync(String dialogKey);
    Observable<Boolean> removeMessagesAsync(String dialogKey);
    boolean saveMessages(List<DialogMsg> messages);
    boolean clearTableData();
    void clearMessageCache(String key);
    void refreshCache();

    /**
     * Result callback shared by the send methods: onSuccess receives the message id, and onFailure
     * receives an error code and an error text.
     */
    interface SendCallback {
        void onSuccess(String messageId);
        void onFailure(String errorCode, String errorMsg);
    }

    /**
     * onVoiceSliceSent reports a sent slice with its start and end times, and onVoiceSent reports
     * the outcome with an error code and a sequence id.
     */
    interface VoiceSendListener {
        void onVoiceSliceSent(String messageId, long startTime, long endTime, VoiceMessage message);
        void onVoiceSent(String errorCode, long sequenceId, VoiceMessage message);
    }
}
