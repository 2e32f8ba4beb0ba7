/*
 * Implements the chat-message service on top of DialogMsgDao. It pages stored rows into view
 * messages, sends chat payloads as UTF-8 JSON through ImPhoneApi's single or group send, and keeps
 * one row per msgId whose status and syncKey follow the send. Responses come back through
 * OnReceiveListener callbacks into handleSendResponse, handleTextSendResponse or
 * handleWithdrawResponse, which read the msgId from the request, notify the SendCallback and, for
 * the first two, move the row's status through updateDialogMsgStatus. Recorded voice streams
 * through a SliceSender whose first packet creates the row and whose finish listener finalises it,
 * while shared or resent files are uploaded with ICloudApi and announced by a voice description
 * message. Incoming voice is rebuilt from slices in findMessage or fetched by downloadVoice, and
 * timers started by listChatMessages mark rows still pending after a timeout as failed.
 */
package com.brirevan.wechat.model.impl;

import com.brirevan.wechat.common.util.MsgUtil;
import com.brirevan.wechat.statistics.ChatBehaviorReporter;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.brirevan.audio.recorder.AudioPacket;
import com.brirevan.common.service.BusinessService;
import com.brirevan.common.service.ServiceFactory;
import com.brirevan.common.util.FileUtil;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.common.util.SystemDateUtil;
import com.brirevan.component.WeChatComponent;
import com.brirevan.component.api.icloud.ICloudApi;
import com.brirevan.component.api.icloud.callback.OnDownLoadTokenListener;
import com.brirevan.component.api.icloud.callback.OnUpLoadListener;
import com.brirevan.component.api.icloud.callback.OnUpLoadTokenListener;
import com.brirevan.component.api.imphone.ImPhoneApi;
import com.brirevan.data.phone.file.DirProvider;
import com.brirevan.data.phone.file.FileConfig;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.data.phone.file.weiChat.DoWeichatFile;
import com.brirevan.im.core.common.listener.OnFinishListener;
import com.brirevan.im.core.common.listener.OnReceiveListener;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.request.entity.MessageRequestEntity;
import com.brirevan.im.core.common.request.entity.SingleMessageRequestEntity;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.MessageResponseEntity;
import com.brirevan.im.core.common.response.entity.ResponseEntity;
import com.brirevan.im.core.common.response.entity.TranspondResponseEntity;
import com.brirevan.im.core.common.voice.GroupSliceSender;
import com.brirevan.im.core.common.voice.SingleSliceSender;
import com.brirevan.im.core.common.voice.SliceSender;
import com.brirevan.im.core.common.voice.entity.VoiceDescEntity;
import com.brirevan.log.LogUtil;
import com.brirevan.snmonitor.collector.monitor.thread.monitorimpl.IOMonitorManager;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.watch.util.UuidUtil;
import com.brirevan.wechat.common.util.FileNameUtil;
import com.brirevan.wechat.common.util.ShareFileUtil;
import com.brirevan.wechat.http.VoiceDownloadTask;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.manager.chatmsgcommand.ChatMsgCommandManager;
import com.brirevan.wechat.model.dao.DialogMsgDao;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.ChatMessage;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.TextMessage;
import com.brirevan.wechat.model.entities.view.VoiceExtraEntity;
import com.brirevan.wechat.model.entities.view.VoiceMessage;
import com.brirevan.wechat.model.entities.view.VoiceMsg;
import com.brirevan.wechat.model.entities.view.WithdrawSendRequest;
import com.brirevan.wechat.model.imodel.IDialogMsgService;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Instances are obtained through getService, because the constructor is private; the synchronized
 * methods below lock whichever instance ServiceFactory returns, so the send methods and
 * updateDialogMsgStatus share that instance's monitor.
 */
public class DialogMsgServiceImpl extends BusinessService implements IDialogMsgService
{
    private static final String TAG = "DialogMsgServiceImpl";

    /**
     * Every read and write of message rows goes through this DAO; most msgId lookups here use
     * queryByMsgIdForCurrentAccount, and findMessageById is the one that uses plain queryByMsgId.
     */
    private DialogMsgDao dialogMsgDao;
    
    /**
     * The DAO is built from the context exactly as passed, while the inherited context field keeps
     * the application context, which outlives any Activity handed in; callbacks below use that
     * field for toasts, duration reads and account checks.
     */
    private DialogMsgServiceImpl(Context context)
    {
        super(context);
        this.dialogMsgDao = new DialogMsgDao(context);
        this.context = context.getApplicationContext();
    }

    /**
     * Returns the instance ServiceFactory holds for this class, cast to the service interface;
     * this is the only way to obtain one since the constructor is private.
     */
    public static IDialogMsgService getService(Context context)
    {
        return (IDialogMsgService) ServiceFactory
                .getBusinessService(context, DialogMsgServiceImpl.class);
    }
    
    /**
     * Loads one page of rows, reports how long the DAO query took, and converts each row to a
     * ChatMsg for display. Rows still pending (status 1 or 4) get delayUpdateMsgStatus timers, so
     * every load of a page restarts the recheck for its pending messages.
     */
    @Override
    public List<ChatMsg> listChatMessages(Long dialogId, int page, int pageSize, Long imAccountId, boolean singleChat){
        long currentTimeMillis = System.currentTimeMillis();
        List<DialogMsg> dialogMsgList = dialogMsgDao.queryPageForCurrentAccount(dialogId, page, pageSize, imAccountId, singleChat);
        // The reported time covers only the DAO query; conversion and timer setup below are not
        // included.
        ChatBehaviorReporter.reportLoadDataFromDb(System.currentTimeMillis() - currentTimeMillis, context);
        List<ChatMsg> chatMsgList = new ArrayList<>();
        // A null or empty page gives an empty, modifiable list, never null, so callers can append
        // to it.
        if(dialogMsgList == null || dialogMsgList.size() == 0){
            return chatMsgList;
        }

        for(DialogMsg dialogMsg : dialogMsgList){
            // Rows the converter returns null for are skipped, so the list can be shorter than
            // pageSize; for example a page of 20 rows with 2 unconvertible ones yields 18
            // messages.
            ChatMsg chatMsg = ChatMsgCommandManager.getInstance().convertToChatMsg(dialogMsg);
            if (chatMsg == null){
                continue;
            }
            // Status 1 is sending and 4 is downloading, as the comment at isStatusChangeAllowed
            // names them; both start the same recheck, and a message can match only one of the two
            // checks.
            if(chatMsg.getState() == 1) {
                delayUpdateMsgStatus(chatMsg);
            }
            if(chatMsg.getState() == 4) {
                delayUpdateMsgStatus(chatMsg);
            }

            chatMsgList.add(chatMsg);
        }

        return chatMsgList;
    }


    /**
     * Same page query as listChatMessages, but returns raw rows without conversion, timing report
     * or recheck timers.
     */
    @Override
    public List<DialogMsg> listDialogMsgs(Long dialogId, int page, int pageSize, Long imAccountId,
            boolean isSingleChat)
    {
        return dialogMsgDao.queryPageForCurrentAccount(dialogId, page, pageSize, imAccountId,
                isSingleChat);
    }

    /**
     * Returns every row the DAO finds for this dialog and chat type, without paging.
     */
    @Override
    public List<DialogMsg> listDialogMsgs(Long dialogId, int chatType)
    {
        return dialogMsgDao.queryByDialogChat(dialogId, chatType);
    }

    /**
     * Serialises the message to JSON and sends it under the caller's msgId; no row is written
     * here, so the response's status and syncKey update only lands if a row with that msgId
     * already exists, otherwise updateDialogMsgStatus just logs.
     */
    @Override
    public void sendMessageAsync(Long dialogId, String msgId, boolean isSingleChat,
            ChatMessage chatMessage, final int msgType, final SendCallback callback)
    {
        // A null dialogId fails at once with a null msgId; the callback must be non-null here,
        // whereas the response handlers check it for null.
        if(dialogId == null){
            LogUtil.w("dialogId is null.");
            callback.onFailure(null,"dialogId is null.");
            return;
        }

        String msgContent = JsonUtil.toJSON(chatMessage);
        LogUtil.d("dialogId is:" + dialogId + "  msgId is:" + msgId + "  isSingleChat:" + isSingleChat + " msgType:" + msgType + "  msgContent:" + msgContent);

        if(!isSingleChat){
            // Group sends pass 4 and single sends pass 3 as the content type;
            // saveGroupMsgFromRequest and saveSingleMsgFromRequest turn 3 into chatType 1 and
            // anything else into 0.
            ImPhoneApi.sendGroupMessage(dialogId, 1, msgId, msgContent.getBytes(Charset.forName("utf-8")), 4, new OnReceiveListener(){
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse pushResponse){
                    handleSendResponse(pushRequest, pushResponse, callback,false);
                }
            });
        }else{
            ImPhoneApi.sendSingleMessage(dialogId, 1, msgId, msgContent.getBytes(Charset.forName("utf-8")), 3, new OnReceiveListener(){
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse pushResponse){
                    handleSendResponse(pushRequest, pushResponse, callback,true);
                }
            });
        }
    }

    /**
     * Text send for a row the caller already stored: responses go to handleTextSendResponse and
     * the row is marked status 1 after the send is queued. receiverAccountId is used only in the
     * log line.
     */
    @Override
    public synchronized void sendTextMessageTo(Long dialogId, boolean isSingleChat, Long receiverAccountId, String msgId, TextMessage chatMessage
            , final SendCallback callback) {
        if(dialogId == null){
            LogUtil.w("dialogId is null.");
            callback.onFailure(null,"dialogId is null.");
            return;
        }

        String msgContent = JsonUtil.toJSON(chatMessage);
        LogUtil.d("dialogId is:" + dialogId + "  msgId is:" + msgId + "  isSingleChat:" + isSingleChat + " accountId:" + receiverAccountId + "  msgContent:" + msgContent);

        if(!isSingleChat){
            ImPhoneApi.sendGroupMessage(dialogId, 1, msgId, msgContent.getBytes(Charset.forName("utf-8")), 4, new OnReceiveListener(){
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse pushResponse){
                    handleTextSendResponse(pushRequest, pushResponse, callback,false);
                }
            });
        }else{
            ImPhoneApi.sendSingleMessage(dialogId, 1, msgId, msgContent.getBytes(Charset.forName("utf-8")), 3, new OnReceiveListener(){
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse pushResponse){
                    handleTextSendResponse(pushRequest, pushResponse, callback,true);
                }
            });
        }

        // The lock on this instance is reentrant, so if the response were handled on this same
        // thread before this line and had already set status 2, isStatusChangeAllowed keeps the 2
        // instead of dropping back to 1.
        updateDialogMsgStatus(msgId, null, 1);
    }

    /**
     * Same path as sendMessageAsync: the row is neither created nor marked here, and only the
     * response changes its status.
     */
    @Override
    public void sendChatMessageAsync(Long dialogId, String msgId, boolean isSingleChat,
                                     ChatMessage chatMessage, final int msgType, final SendCallback callback)
    {
        if(dialogId == null){
            LogUtil.w("dialogId is null.");
            callback.onFailure(null,"dialogId is null.");
            return;
        }

        String msgContent = JsonUtil.toJSON(chatMessage);
        LogUtil.d("dialogId is:" + dialogId + "  msgId is:" + msgId + "  isSingleChat:" + isSingleChat + " msgType:" + msgType + "  msgContent:" + msgContent);

        if(!isSingleChat){
            ImPhoneApi.sendGroupMessage(dialogId, 1, msgId, msgContent.getBytes(Charset.forName("utf-8")), 4, new OnReceiveListener(){
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse pushResponse){
                    handleSendResponse(pushRequest, pushResponse, callback,false);
                }
            });
        }else{
            ImPhoneApi.sendSingleMessage(dialogId, 1, msgId, msgContent.getBytes(Charset.forName("utf-8")), 3, new OnReceiveListener(){
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse pushResponse){
                    handleSendResponse(pushRequest, pushResponse, callback,true);
                }
            });
        }
    }

    /**
     * Same steps as sendTextMessageTo: send under the caller's msgId, then mark the existing row
     * status 1; accountId is only logged.
     */
    @Override
    public synchronized void sendTextMessageAsync(Long dialogId, boolean isSingleChat, Long accountId, String msgId, TextMessage chatMessage, final SendCallback callback) {
        if(dialogId == null){
            LogUtil.w("dialogId is null.");
            callback.onFailure(null,"dialogId is null.");
            return;
        }

        String msgContent = JsonUtil.toJSON(chatMessage);
        LogUtil.d("dialogId is:" + dialogId + "  msgId is:" + msgId + "  isSingleChat:" + isSingleChat + " accountId:" + accountId + "  msgContent:" + msgContent);

        if(!isSingleChat){
            ImPhoneApi.sendGroupMessage(dialogId, 1, msgId, msgContent.getBytes(Charset.forName("utf-8")), 4, new OnReceiveListener(){
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse pushResponse){
                    handleTextSendResponse(pushRequest, pushResponse, callback,false);
                }
            });
        }else{
            ImPhoneApi.sendSingleMessage(dialogId, 1, msgId, msgContent.getBytes(Charset.forName("utf-8")), 3, new OnReceiveListener(){
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse pushResponse){
                    handleTextSendResponse(pushRequest, pushResponse, callback,true);
                }
            });
        }

        updateDialogMsgStatus(msgId, null, 1);
    }

    /**
     * Sends with a null msgId and then stores a row built from the request entity ImPhoneApi
     * returns, with status 1 and content type 3, so the row's msgId is whatever that entity
     * carries. The response handler reads the msgId back from the request to find the row.
     */
    @Override
    public synchronized void sendChatMessageDirect(Long dialogId, boolean isSingleChat, ChatMessage chatMessage
            , final int msgType, final SendCallback callback) {
        if(dialogId == null){
            LogUtil.w("dialogId is null.");
            callback.onFailure(null,"dialogId is null.");
            return;
        }

        String msgContent = JsonUtil.toJSON(chatMessage);
        LogUtil.d("dialogId is:" + dialogId + "  isSingleChat:" + isSingleChat + " msgType:" + msgType);

        // Checked after serialising but before sending, so a missing account fails without
        // queueing anything; the failure reports a null msgId because none exists yet.
        final Long accountId = ChatManager.getInstance().getCurrentImAccountId();
        if(accountId == null) {
            LogUtil.i(TAG, "currentImAccountId == null");
            callback.onFailure(null, "currentImAccountId == null");
            return;
        }

        if(!isSingleChat){
            MessageRequestEntity sendEntity =  ImPhoneApi.sendGroupMessage(dialogId, 1, null, msgContent.getBytes(Charset.forName("utf-8")), 4, new OnReceiveListener(){
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse pushResponse){
                    handleSendResponse(pushRequest, pushResponse, callback,false);
                }
            });

            // Without a returned entity there is nothing to build a row from, so the call ends
            // with a failure callback carrying a null msgId.
            if(sendEntity == null){
                callback.onFailure(null, "entity == null");
                return;
            }

            // Status 1 and content type 3 are stored; if a row with the entity's msgId already
            // exists it is left untouched and only logged.
            saveGroupMsgFromRequest(accountId, sendEntity, 1, 3);
        }else{
            SingleMessageRequestEntity sendEntity = ImPhoneApi.sendSingleMessage(dialogId, 1, null, msgContent.getBytes(Charset.forName("utf-8")), 3, new OnReceiveListener(){
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse pushResponse){
                    handleSendResponse(pushRequest, pushResponse, callback,true);
                }
            });

            if(sendEntity == null){
                callback.onFailure(null, "entity == null");
                return;
            }

            saveSingleMsgFromRequest(accountId, sendEntity, 1, 3);
        }
    }

    /**
     * Like sendTextMessageTo but for any ChatMessage: responses go through the text handler and
     * the existing row is marked status 1 after the send.
     */
    @Override
    public synchronized void sendChatMessageTo(Long dialogId, final boolean isSingleChat, String msgId, ChatMessage chatMessage,
                                  int msgType, final SendCallback callback) {
        if(dialogId == null){
            LogUtil.w("dialogId is null.");
            callback.onFailure(null,"dialogId is null.");
            return;
        }

        String msgContent = JsonUtil.toJSON(chatMessage);
        LogUtil.d("dialogId is:" + dialogId + "  msgId is:" + msgId + "  isSingleChat:" + isSingleChat + "  msgContent:" + msgContent);

        if(!isSingleChat){
            ImPhoneApi.sendGroupMessage(dialogId, 1, msgId, msgContent.getBytes(Charset.forName("utf-8")), 4, new OnReceiveListener(){
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse pushResponse){
                    handleTextSendResponse(pushRequest, pushResponse, callback,false);
                }
            });
        }else{
            ImPhoneApi.sendSingleMessage(dialogId, 1, msgId, msgContent.getBytes(Charset.forName("utf-8")), 3, new OnReceiveListener(){
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse pushResponse){
                    handleTextSendResponse(pushRequest, pushResponse, callback,isSingleChat);
                }
            });
        }

        updateDialogMsgStatus(msgId, null, 1);
    }

    /**
     * Creates a fresh msgId, sends the text, and inserts a row with status 1 and content type 1
     * built from the returned request entity. index appears only in the log, and the accountId
     * parameter is logged but the row's fallback account comes from ChatManager.
     */
    @Override
    public synchronized void sendNewTextMessage(Long dialogId, boolean isSingleChat, Long accountId, TextMessage chatMessage,
                                   final SendCallback callback, long index) {
        // Generated before validation so the later failures can report it; the null-dialogId check
        // below still reports null, not this id.
        final String msgId = UuidUtil.getUUID();
        if(dialogId == null){
            LogUtil.w("dialogId is null.");
            callback.onFailure(null,"dialogId is null.");
            return;
        }

        String msgContent = JsonUtil.toJSON(chatMessage);
        LogUtil.d("index: " + index + "dialogId is:" + dialogId + "  msgId is:" + msgId + "  isSingleChat:" + isSingleChat + " accountId:" + accountId + "  msgContent:" + msgContent);

        // Unlike the accountId parameter, this value is what saveGroupMsgFromRequest and
        // saveSingleMsgFromRequest use when the entity's own account is 0.
        final Long currentImAccountId = ChatManager.getInstance().getCurrentImAccountId();
        if(currentImAccountId == null) {
            LogUtil.i(TAG, "currentImAccountId == null");
            callback.onFailure(msgId, "currentImAccountId == null");
            return;
        }

        if(!isSingleChat){
            MessageRequestEntity sendEntity = ImPhoneApi.sendGroupMessage(dialogId, 1, msgId, msgContent.getBytes(Charset.forName("utf-8")), 4, new OnReceiveListener(){
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse pushResponse){
                    handleTextSendResponse(pushRequest, pushResponse, callback,false);
                }
            });
            if(sendEntity == null){
                callback.onFailure(msgId, "entity == null");
                return;
            }

            // Rows created here get content type 1, against 3 in sendChatMessageDirect, so the
            // stored msgContentType tells the two send paths apart.
            saveGroupMsgFromRequest(currentImAccountId, sendEntity, 1, 1);
        }else{
            SingleMessageRequestEntity sendEntity = ImPhoneApi.sendSingleMessage(dialogId, 1, msgId, msgContent.getBytes(Charset.forName("utf-8")), 3, new OnReceiveListener(){
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse pushResponse){
                    handleTextSendResponse(pushRequest, pushResponse, callback,true);
                }
            });
            if(sendEntity == null){
                callback.onFailure(msgId, "entity == null");
                return;
            }

            saveSingleMsgFromRequest(currentImAccountId, sendEntity, 1, 1);
        }
    }

    /**
     * Re-sends an existing text row under its own msgId; the response updates that row, and the
     * status 1 mark afterwards is refused by isStatusChangeAllowed if the row is already at 2.
     */
    @Override
    public synchronized void resendTextMessage(Long dialogId, boolean isSingleChat, Long accountId, String msgId, TextMessage chatMessage, final SendCallback callback) {
        if(dialogId == null){
            LogUtil.w("dialogId is null.");
            callback.onFailure(null,"dialogId is null.");
            return;
        }

        String msgContent = JsonUtil.toJSON(chatMessage);
        LogUtil.d("dialogId is:" + dialogId + "  msgId is:" + msgId + "  isSingleChat:" + isSingleChat + " accountId:" + accountId + "  msgContent:" + msgContent);

        if(!isSingleChat){
            ImPhoneApi.sendGroupMessage(dialogId, 1, msgId, msgContent.getBytes(Charset.forName("utf-8")), 4, new OnReceiveListener(){
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse pushResponse){
                    handleTextSendResponse(pushRequest, pushResponse, callback,false);
                }
            });
        }else{
            ImPhoneApi.sendSingleMessage(dialogId, 1, msgId, msgContent.getBytes(Charset.forName("utf-8")), 3, new OnReceiveListener(){
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse pushResponse){
                    handleTextSendResponse(pushRequest, pushResponse, callback,true);
                }
            });
        }

        updateDialogMsgStatus(msgId, null, 1);
    }


    /**
     * 处理发送响应（普通文本）
     *
     * @param isSingleChat 是否是单聊
     * @param request 发送的请求
     * @param response 响应的请求
     * @param callback 回调
     */
    private void handleTextSendResponse(PushRequest request, PushResponse response, SendCallback callback, boolean isSingleChat)
    {
        // Logged before any branching so both outcomes record the request.
        LogUtil.d(TAG, "request:" + request);
        // The msgId comes from the request rather than the response, so it is known on both
        // success and failure; it is null when the request entity does not match the chat kind.
        String msgId = getMsgIdFromRequest(request, isSingleChat);
        // On success the callback fires before the row is updated, so for a short time the
        // callback has reported success while the row still holds its old status.
        if((response != null) && response.isSuccess())
        {
            if(callback != null)
            {
                callback.onSuccess(msgId);
            }
            if (response.getResponseEntity() instanceof MessageResponseEntity) {
                MessageResponseEntity entity = (MessageResponseEntity)response.getResponseEntity();
                if((entity != null))
                {
                    // Stores status 2 together with the server's syncKey; a non-null syncKey makes
                    // updateDialogMsgStatus overwrite the stored one, while the failure branch
                    // passes null and keeps it.
                    updateDialogMsgStatus(msgId, Long.valueOf(entity.getSyncKey()), 2);
                } else {
                    LogUtil.e("request entity or response entity is null.");
                }
            } else {
                LogUtil.e("response.getResponseEntity() is not MessageResponseEntity.");
            }
        }
        else
        {
            MessageResponseEntity entity = null;
            // Failure marks status 3 whether or not a response arrived; with a null response, or
            // one whose entity is not a MessageResponseEntity, the callback gets the text "fail".
            updateDialogMsgStatus(msgId, null, 3);
            if(response != null)
            {
                if (response.getResponseEntity() instanceof MessageResponseEntity) {
                    entity = (MessageResponseEntity)response.getResponseEntity();
                    LogUtil.w("send text msg fail:" + entity);
                }else {
                    LogUtil.e("response.getResponseEntity() is not MessageResponseEntity.");
                }
            }
            if(callback != null)
            {
                callback.onFailure(msgId, entity != null ? entity.toString() : "fail");
            }
        }
    }

    /**
     * 新建群发送消息的消息体，并存入数据库
     *
     * @param imAccountId      登录的imAccountId
     * @param sendEntity       发送的数据
     * @param status           消息状态
     * @param contentType      消息内容类型
     */
    private void saveGroupMsgFromRequest(long imAccountId, MessageRequestEntity sendEntity, int status, int contentType) {
        // Keyed by the entity's msgId: an existing row is left exactly as it is and only logged,
        // so calling this twice for one send inserts one row.
        DialogMsg dialogMsg = dialogMsgDao.queryByMsgIdForCurrentAccount(sendEntity.getMsgId());
        if(dialogMsg == null) {
            dialogMsg = new DialogMsg();
            long entityImAccountId = sendEntity.getImAccountId();
            // An entity account of 0 is treated as unset and replaced by the passed current
            // account; imAccountId and belongToImAccountId always receive the same value here.
            if(entityImAccountId != 0L) {
                dialogMsg.setImAccountId(entityImAccountId);
                dialogMsg.setBelongToImAccountId(entityImAccountId);
            } else {
                LogUtil.i(TAG, "entity.imAccountId == 0");
                dialogMsg.setImAccountId(imAccountId);
                dialogMsg.setBelongToImAccountId(imAccountId);
            }
            dialogMsg.setDialogId(sendEntity.getDialogId());
            dialogMsg.setMsg(sendEntity.getMsg());
            dialogMsg.setMsgId(sendEntity.getMsgId());
            dialogMsg.setMsgStatus(status);
            // chatType becomes 1 for content type 3, which single sends pass, and 0 otherwise, the
            // same mapping saveVoiceDialogMsg writes as isSingleChat ? 1 : 0.
            dialogMsg.setChatType(sendEntity.getContentType() == 3?1:0);
            dialogMsg.setMsgType(sendEntity.getMsgType());

            dialogMsg.setMsgContentType(contentType);
            // createTime is read from SystemDateUtil, while insertTime below is taken from
            // System.currentTimeMillis.
            dialogMsg.setCreateTime(SystemDateUtil.getCurrentDate().getTime());
            dialogMsg.setInsertTime(System.currentTimeMillis());
            dialogMsgDao.insertMsg(dialogMsg);
            LogUtil.i("create dialogmsg:" + dialogMsg);
        } else {
            LogUtil.w("dialogmsg has exists:" + dialogMsg.getMsgId());
        }
    }

    /**
     * 新建单聊消息的消息体，并存入数据库
     *
     * @param imAccountId      登录的imAccountId
     * @param sendEntity       发送的数据
     * @param status           消息状态
     * @param contentType      消息内容类型
     */
    private void saveSingleMsgFromRequest(long imAccountId, SingleMessageRequestEntity sendEntity, int status, int contentType) {
        // Mirror of saveGroupMsgFromRequest for single chats: the dialog id is the entity's
        // receiver id, the payload comes from getMessage, and the account fallback tests
        // getAccountId for 0.
        DialogMsg dialogMsg = dialogMsgDao.queryByMsgIdForCurrentAccount(sendEntity.getMsgId());
        if(dialogMsg == null) {
            dialogMsg = new DialogMsg();
            long entityImAccountId = sendEntity.getAccountId();
            if(entityImAccountId != 0L) {
                dialogMsg.setImAccountId(entityImAccountId);
                dialogMsg.setBelongToImAccountId(entityImAccountId);
            } else {
                LogUtil.i(TAG, "entity.accountId == 0");
                dialogMsg.setImAccountId(imAccountId);
                dialogMsg.setBelongToImAccountId(imAccountId);
            }
            dialogMsg.setDialogId(sendEntity.getReceiverId());
            dialogMsg.setMsg(sendEntity.getMessage());
            dialogMsg.setMsgId(sendEntity.getMsgId());
            dialogMsg.setMsgStatus(status);
            dialogMsg.setChatType(sendEntity.getContentType() == 3?1:0);
            dialogMsg.setMsgType(sendEntity.getMsgType());

            dialogMsg.setMsgContentType(contentType);
            dialogMsg.setCreateTime(SystemDateUtil.getCurrentDate().getTime());
            dialogMsg.setInsertTime(System.currentTimeMillis());
            dialogMsgDao.insertMsg(dialogMsg);
            LogUtil.i("create dialogmsg:" + dialogMsg);
        } else {
            LogUtil.w("dialogmsg has exists:" + dialogMsg.getMsgId());
        }
    }

    /**
     * Inserts only when no row with this msgId is found, stamping insertTime first; it returns
     * false both for an existing row and for a failed insert, so the result alone does not tell
     * the two apart.
     */
    @Override
    public boolean insertDialogMsg(DialogMsg dialogMsg)
    {
        DialogMsg msg = dialogMsgDao.queryByMsgIdForCurrentAccount(dialogMsg.getMsgId());
        if(msg == null)
        {
            dialogMsg.setInsertTime(System.currentTimeMillis());
            if(dialogMsgDao.insertMsg(dialogMsg))
            {
                LogUtil.i("create dialogmsg successfully:" + dialogMsg);
                return true;
            }else{
                LogUtil.e("create dialogmsg fail:" + dialogMsg);
            }
        }
        else
        {
            LogUtil.w("do not insert the dialog msg which has existed.");
        }
        return false;
    }

    /**
     * Passes the list straight to insertForBatch with no per-msgId existence check and no
     * insertTime stamping; how repeated msgIds are handled is decided by the DAO.
     */
    @Override
    public boolean insertDialogMsgBatch(List<DialogMsg> dialogMsgs){
        return dialogMsgDao.insertForBatch(dialogMsgs);
    }

    /**
     * Asynchronous form of insertDialogMsg: the existence query's result is mapped to the same
     * check-then-insert, and nothing is inserted until the returned Observable is subscribed.
     * subscribeOn puts that subscription on the IO scheduler.
     */
    @Override
    public Observable<Boolean> insertDialogMsgAsync(final DialogMsg dialogMsg) {
        return dialogMsgDao.queryByMsgIdRx(dialogMsg.getMsgId())
                .map(new Func1<DialogMsg, Boolean>() {
                    @Override
                    public Boolean call(DialogMsg existingMsg) {
                        return insertIfAbsent(existingMsg);
                    }

                    // Receives null when no row exists for the msgId; a non-null row means a
                    // duplicate and yields false without inserting.
                    public Boolean insertIfAbsent(DialogMsg msg) {
                        if (msg == null) {
                            dialogMsg.setInsertTime(System.currentTimeMillis());
                            if(dialogMsgDao.insertMsg(dialogMsg))
                            {
                                LogUtil.i("create dialogmsg successfully:" + String.valueOf(dialogMsg));
                                return true;
                            }else{
                                LogUtil.e("create dialogmsg fail:" + String.valueOf(dialogMsg));
                            }
                        }
                        else {
                            LogUtil.w("do not insert the dialog msg which has existed.");
                        }
                        return false;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * A null or empty msgId answers false without querying the DAO.
     */
    @Override
    public boolean hasMsgId(String msgId)
    {
        if(TextUtils.isEmpty(msgId))
        {
            return false;
        }
        return dialogMsgDao.existsByMsgId(msgId);
    }

    /**
     * There is no empty-string check here, unlike hasMsgId, so a null or empty msgId reaches the
     * DAO as is.
     */
    @Override
    public Observable<Boolean> existsMsgIdAsync(String msgId) {
        return dialogMsgDao.existsByMsgIdRx(msgId).subscribeOn(Schedulers.io());
    }
    
    /**
     * Same result as hasMsgId: the empty check short-circuits before the DAO is asked.
     */
    @Override
    public boolean hasMsgIdChecked(String msgId)
    {
        return !TextUtils.isEmpty(msgId) && dialogMsgDao.existsByMsgId(msgId);

    }

    /**
     * Same query as existsMsgIdAsync, also without an empty check.
     */
    @Override
    public Observable<Boolean> hasMsgIdAsync(String msgId) {
        return dialogMsgDao.existsByMsgIdRx(msgId).subscribeOn(Schedulers.io());
    }

    @Override
    public void resetMsgStatus() {
        dialogMsgDao.resetMsgStatus();
    }

    @Override
    public long getMaxSyncKey(Long dialogId, int chatType)
    {
        // A null dialogId gives 0.
        if(dialogId == null) {
            return 0;
        }
        return dialogMsgDao.getMaxSyncKey(dialogId.longValue(),chatType);
    }

    /**
     * A null dialogId returns false without deleting anything; a null imAccountId is passed to the
     * DAO unchanged.
     */
    @Override
    public boolean deleteMsgsByDialogChatAccount(Long dialogId, int chatType,
            Long imAccountId)
    {
        if(dialogId == null)
        {
            return false;
        }
        return dialogMsgDao.deleteByDialogChatAccount(dialogId, chatType, imAccountId);
    }

    @Override
    public boolean clearTableData()
    {
        return dialogMsgDao.clearTableData();
    }

    @Override
    public boolean updateDialogMsg(DialogMsg dialogMsg)
    {
        return dialogMsgDao.update(dialogMsg);
    }

    /*********************************** 语音消息的业务逻辑 *****************************************/
    @Override
    public SliceSender createVoiceSender(Long dialogId, boolean isSingleChat,
                                         int recordType, final Long accountId,
                                         final VoiceSendListener listener) {
        // Chooses the group or single slice sender for the dialog and attaches the finish listener
        // that keeps the row in step with the send. When ImPhoneApi returns null, a toast is shown
        // and null goes back to the caller with no listener set.
        SliceSender sliceSender;
        if(!isSingleChat){
            sliceSender = ImPhoneApi.createGroupSliceSender(dialogId);
        }else{
            sliceSender = ImPhoneApi.createSingleSliceSender(dialogId);
        }

        if(sliceSender != null){
            // The sender's group id becomes the msgId for every row this voice message touches, in
            // sendVoiceSlice and in the listener alike.
            setSliceSenderListener(sliceSender, accountId, listener, isSingleChat, recordType);
        }else{
            LogUtil.e("SyncPushClient.createSliceSender return null object:sliceSender is null");
            ToastUtil.toastNormal(com.brirevan.wechat.R.string.slice_sender_init_error, Toast.LENGTH_SHORT);
        }

        return sliceSender;
    }

    /**
     * 使用分片消息构建VoiceMessage，并保存完整的语音文件
     * @param sliceMessage        SliceMessage
     * @return                    DialogMsg
     */
    @Override
    public DialogMsg findMessage(DialogMsg sliceMessage){
        // Turns an incoming slice row into a complete voice message: parse the slice's
        // VoiceMessage, refuse with null if a row for this msgId already exists, join the slices,
        // save them as a file named by the msgId, and point the row's msg at that file. Nothing is
        // written to the DAO here; the caller stores the returned row.
        VoiceMessage voiceMessage = JsonUtil.fromJSON(new String(sliceMessage.getMsg(), Charset.forName("utf-8")), VoiceMessage.class);
        if(voiceMessage == null){
            LogUtil.e("voice message is null.");
            return null;
        }

        String groupId = voiceMessage.getGroupId();
        // lastIndex tells buildFullVoice how far the slices of this group run.
        int lastIndex = voiceMessage.getLastIndex();

        final String msgId = sliceMessage.getMsgId();
        DialogMsg dialogMsg = dialogMsgDao.queryByMsgIdForCurrentAccount(msgId);
        //判断表中消息是否存在
        if(dialogMsg != null){
            LogUtil.w("there has been a dialog msg in this table.");
            return null;
        }

        byte[] voiceData = null;
        // Locked on the class, so across all instances only one findMessage at a time reads the
        // voice extra and joins slices.
        synchronized (DialogMsgServiceImpl.class){
            if(groupId != null){
                // The extra JSON carries voiceType and audioType; when it parses, those values
                // replace the ones that came with the slice.
                String voiceExtra = ImPhoneApi.getVoiceExtra(groupId);
                VoiceExtraEntity voiceExtraEntity = JsonUtil.fromJSON(voiceExtra, VoiceExtraEntity.class);
                if(voiceExtraEntity != null){
                    voiceMessage.setVoiceType(voiceExtraEntity.getVoiceType());
                    voiceMessage.setAudioType(voiceExtraEntity.getAudioType());
                }
                LogUtil.d(TAG, "voiceExtraEntity:" + voiceExtraEntity);
                voiceData = ImPhoneApi.buildFullVoice(groupId, lastIndex);
            }else{
                LogUtil.w(TAG, "groupId is null.  msg:" + sliceMessage);
            }
        }

        // An empty join returns the slice row with status 4 and a fresh insertTime; if
        // listChatMessages later loads it and it is still at 4, the timeout timer turns it into 5.
        if(voiceData == null || voiceData.length <= 0)
        {
            LogUtil.e("voice data is null.");
            sliceMessage.setMsgStatus(4);
            sliceMessage.setInsertTime(System.currentTimeMillis());
            return sliceMessage;
        }

        DirProvider provider = FileConfig.defaultWeiChatVoiceSaveSDCard;
        // The file goes into the default voice directory under the msgId, and the message keeps
        // the provider identity plus the msgId as a relative localUrl rather than the full path.
        String parentDir = PhoneFolderManager.getWeiChatVoiceDir(provider);
        DoWeichatFile.saveVoiceDataAsAmrFile(voiceData, parentDir,parentDir+msgId);

        voiceMessage.setLocalRelativeDirIdentity(provider.getIdentity());
        voiceMessage.setLocalUrl(msgId);

        voiceMessage.setTime(voiceMessage.getTime());

        // Only msg and insertTime change; msgId, dialog, account and status remain those the slice
        // row arrived with.
        sliceMessage.setMsg(voiceMessage.toJSON().getBytes(Charset.forName("utf-8")));
        sliceMessage.setInsertTime(System.currentTimeMillis());

        return sliceMessage;
    }

    @Override
    public void sendVoiceSlice(SliceSender sliceSender, boolean isSingleChat, AudioPacket sendData,
                               int recordType) {
        // Handles one recorded packet: the first creates the row at status 1, later ones look that
        // row up, each packet's bytes are saved to the file named by the group id, and the last
        // one measures duration and rewrites the row before its send. The row is written before
        // sendMessage, as the comment near the end says.
        byte[] sendVoiceData = sendData.data;
        // Empty data is only logged; the packet still continues, so an empty array can still be
        // saved nowhere and sent as is.
        if(sendVoiceData == null || sendVoiceData.length <= 0){
            LogUtil.e("sendSliceVoice error voice data. sendData.isLast:" + sendData.isLast +
                    "  recordType:" + recordType);
        }

        final Long accountId = ChatManager.getInstance().getCurrentImAccountId();

        // A null or non-positive account drops this packet entirely: no file write, no row change,
        // no send.
        if(accountId == null || accountId <= 0){
            LogUtil.e("accountId is null.");
            return;
        }

        String msgId = sliceSender.getGroupId();
        Integer voicTime = null;

        //第一片创建VoiceMessage对象并存入数据库，之后的分片直接查询数据库
        VoiceMessage voiceMessage;

        // The order matters: later packets return early when getVoiceMessageByMsgId finds no row,
        // so the first packet must create it.
        if(sendData.isFirst){
            LogUtil.i("first slice voice msg.");
            // localUrl is set to the msgId, so the local file is the voice directory plus the
            // msgId, the same name findMessage uses for received voice.
            voiceMessage = buildVoiceMessage(recordType, msgId, 0);
            sendVoiceMsgFromSender(sliceSender, accountId, msgId, 1, null, voiceMessage, isSingleChat);
        }else{
            voiceMessage = getVoiceMessageByMsgId(msgId);
            if(voiceMessage == null){
                LogUtil.w(TAG, "voice message == null");
                return;
            }
        }

        // The directory comes from the identity stored in the row, so every packet of one message
        // writes to the directory the first packet recorded.
        String parentDir = PhoneFolderManager.getWeiChatVoiceDir(DirProvider.findByIdentity(voiceMessage.getLocalRelativeDirIdentity()));
        if(sendVoiceData != null && sendVoiceData.length > 0){
            // Every packet targets the same path; whether bytes append to or replace the file is
            // decided inside saveVoiceDataAsAmrFile.
            DoWeichatFile.saveVoiceDataAsAmrFile(sendVoiceData, parentDir, parentDir+msgId);
        }

        if(sendData.isLast){
            //判断录音时长
            voicTime = com.brirevan.audio.util.VoiceDataUtil.getDurationSecondsByType(recordType, voiceMessage.getCompleteLocalPath(context));
            if(voicTime <= 0){
                LogUtil.e("weichat voice time <= 0,reset to 6000ms,vocTime:" + voicTime);
                voicTime = 1000;
            }

            voiceMessage.setTime(voicTime);
            // Rewrites the same row with the measured time, still at status 1; for packets before
            // the last, voicTime stays null when passed to sendMessage.
            sendVoiceMsgFromSender(sliceSender, accountId, msgId, 1, null, voiceMessage, isSingleChat);
        }

        LogUtil.d("recordType:" + recordType + "  msgId:" + msgId +" send voice accountId: " + accountId +
                "vocTime:" + voicTime
        );
        //VoiceExtraEntity 是用来控制编码和解码的
        VoiceExtraEntity voiceExtraEntity = new VoiceExtraEntity();
        // Only audioType is filled in from recordType; findMessage reads an entity of the same
        // type back from getVoiceExtra.
        voiceExtraEntity.setAudioType(recordType);
        String voiceExtra = JsonUtil.toJSON(voiceExtraEntity);
        //先写入数据库，再send
        if(!isSingleChat){
            // 4 and 3 are the same group and single content types the text sends pass.
            sliceSender.sendMessage(4, sendVoiceData, voicTime, sendData.isLast, voiceExtra);
        }else{
            sliceSender.sendMessage(3, sendVoiceData, voicTime, sendData.isLast, voiceExtra);
        }
    }

    @Override
    public void insertVoiceMessage(Long dialogId, int recordType, final String msgId,
                            boolean isSingleChat,
                            String fileUrl,String fileName,
                            String fileSize,int fileCount,
                            long shareVoiceWholeDuration,String audioSourcePath){

        // Creates a placeholder voice row for a shared file without sending anything: status 1,
        // shareType 1, encode flag 0, time 0, localUrl set to fileUrl, and recordType stored as
        // audioType.
        final Long accountId = ChatManager.getInstance().getCurrentImAccountId();
        if(accountId == null || accountId <= 0){
            LogUtil.e(TAG, "sendShareVoice accountId is null.");
            return;
        }

        // fileName is taken as given here, whereas insertMessageRecord derives a display name from
        // the path.
        VoiceMessage voiceMessage = createVoiceMessage(recordType, fileUrl, 1,
                fileName, fileSize, 0,
                fileCount,shareVoiceWholeDuration,audioSourcePath);
        voiceMessage.setTime(0);
        DialogMsg dialogMsg = saveVoiceDialogMsg(dialogId, accountId, msgId, 1, null, voiceMessage, isSingleChat);
        LogUtil.i(TAG, "share external voice  voiceMessage："+voiceMessage);
        // The null check only logs; a row that was created stays in place for a later send.
        if(dialogMsg == null){
            LogUtil.e(TAG, "share external voice  ,dialogMsg is null.");
            return;
        }
    }

    @Override
    public void insertMessageRecord(String fileUrl, String fileSize,
                                    final String msgId, boolean isSingleChat,
                                    Long dialogId, int recordType,
                                    String resoureKey, String storeAddr,
                                    boolean isUploadFail, int fileCount,
                                    long shareVoiceWholeDuration, String audioSourcePath)
    {
        // Records a shared voice file whose upload has already finished or failed: the row gets
        // encode flag 2, the file's display name and its measured duration. An upload failure
        // stops at status 3; success stores status 1 and sends the voice description with the
        // given key and store address.
        final Long accountId = ChatManager.getInstance().getCurrentImAccountId();
        if(accountId == null || accountId <= 0){
            LogUtil.e(TAG, "sendShareVoice accountId is null.");
            return;
        }

        // A missing file stops before any row is created, so no failed row is left behind for it.
        if(!FileUtil.isFileExists(fileUrl)){
            LogUtil.e(TAG, "sendShareVoice filePath is null.");
            return;
        }

        // Measured by recordType for the stored row; sendVoiceDescMsg measures the same file again
        // with getDurationSeconds before sending.
        int recordTime = com.brirevan.audio.util.VoiceDataUtil.getDurationSecondsByType(recordType, fileUrl);

        String displayName = FileNameUtil.getDisplayName(fileUrl);
        VoiceMessage voiceMessage = createVoiceMessage(recordType, fileUrl, 1,
                displayName, fileSize, 2,
                fileCount,shareVoiceWholeDuration,audioSourcePath);
        voiceMessage.setTime(recordTime);

        // isUploadFail true gives status 3 and ends after the row is saved; false gives status 1
        // and goes on to the description send below.
        int status = isUploadFail ? 3 : 1;
        DialogMsg dialogMsg = saveVoiceDialogMsg(dialogId, accountId, msgId ,status, null, voiceMessage, isSingleChat);
        if(dialogMsg == null){
            LogUtil.e(TAG, "share external voice  ,dialogMsg is null.");
            return;
        }

        if(isUploadFail){
            LogUtil.e(TAG, "share external voice  , is upload fail ,need manual try again.");
            return;
        }else{
            // shareType 1 is passed on into the voice extra of the description message.
            sendVoiceDescMsg(dialogMsg, isSingleChat, fileUrl, resoureKey, storeAddr, 1);
        }
    }

    @Override
    public void updateMessageStatus(final String msgId, final boolean isSingleChat,
                                    final String filePath, final int count, final int msgType, final int action) {
        // Resends a voice row by uploading filePath again. Guard checks may instead mark the row
        // failed (status 3), usually with a toast; otherwise the upload key gets a download token
        // and the voice description is sent. count is the attempt number, and a 401 refreshes the
        // token and re-enters with count + 1.
        final DialogMsg dialogMsg = dialogMsgDao.queryByMsgIdForCurrentAccount(msgId);
        if (dialogMsg == null) {
            LogUtil.e(TAG, "reSendVoice no find the dialogmsg that msgId is " + msgId);
            return;
        }

        // For msgType 1 every action other than 2 fails the row at once and shows the share-failed
        // toast, without checking the file.
        if(msgType == 1 && action != 2){
            ToastUtil.toastNormal(com.brirevan.wechat.R.string.share_file_is_fail_tip, Toast.LENGTH_LONG);
            LogUtil.d(TAG, "当前文件编解码流程失败，不再重新尝试分享。需要重新走分享流程。");
            //下面是重走分享文件的流程
            updateVoiceMsgStatus(dialogMsg, filePath, null, null, 3);
            return;
        }

        // Still for msgType 1: a share file reported missing by ShareFileUtil fails the row before
        // the general existence check below.
        if(msgType == 1 && ShareFileUtil.isShareFileNotExist(filePath)){
            ToastUtil.toastNormal(com.brirevan.wechat.R.string.share_file_is_fail_tip, Toast.LENGTH_LONG);
            //下面是重走分享文件的流程
            updateVoiceMsgStatus(dialogMsg, filePath, null, null, 3);
            LogUtil.e(TAG, "分享文件不存在，可能解码编码时中断操作导致， msgId is " + msgId);
            return;
        }

        // Applies to every msgType, after the two checks specific to msgType 1.
        if (!FileUtil.isFileExists(filePath)) {
            LogUtil.e(TAG, "音频文件不存在，可能被删除重新录制,that msgId is " + msgId);
            updateVoiceMsgStatus(dialogMsg, filePath, null, null, 3);
            ToastUtil.toastNormal(com.brirevan.wechat.R.string.voice_file_is_not_exist_tip, Toast.LENGTH_LONG);
            return;
        }

        //重试次数大于2直接返回错误
        if (count > 2) {
            // Worked example: starting at count 0 with a 401 on every try, uploads run at 0, 1 and
            // 2, and the re-entry with 3 lands here and fails the row without a fourth upload.
            updateVoiceMsgStatus(dialogMsg, filePath, null, null, 3);
            return;
        }

        // The captured dialogMsg is the row read at the start; callbacks update that object and
        // write it back, not a fresh read.
        ICloudApi.upLoadFile(context, 1, null, filePath, new OnUpLoadListener() {
            @Override
            public void onProgress(String key, double percent)
            {
                LogUtil.i("percent:" + percent);
            }

            @Override
            public void onSuccess(String key)
            {
                LogUtil.d(TAG, "resend voice success, key:" + key);
                List<String> keys = new ArrayList<String>();
                keys.add(key);
                // Asks for a download token for the one uploaded key; only the first returned
                // value is used, as the store address.
                ICloudApi.getDownloadToken(context, 2, keys,
                        0, 0, new OnDownLoadTokenListener() {
                            @Override
                            public void onSuccess(List<String> tokenVaules)
                            {
                                LogUtil.d(TAG, "get new download token onSuccess tokenVaules:" + tokenVaules);
                                // An empty token list returns without any row change, so the row
                                // keeps the status it had before this resend.
                                if (tokenVaules == null || tokenVaules.size() == 0) {
                                    return;
                                }

                                String storeAddr = tokenVaules.get(0);
                                sendVoiceDescMsg(dialogMsg, isSingleChat, filePath, key, storeAddr,
                                        msgType);
                                // Reported with "3" as soon as the description send is started,
                                // before its response arrives.
                                ChatBehaviorReporter.reportSend("3","msgId=" +msgId +"   filePath="+filePath,"success", WeChatComponent.getContext());
                            }

                            @Override
                            public void onFailure(String error) {
                                ChatBehaviorReporter.reportSend("3","msgId=" +msgId +"   filePath="+filePath,"failure="+error, WeChatComponent.getContext());
                                LogUtil.e("resend voice onFailure,getDownloadToken:" + error);
                                // The failure keeps the uploaded key on the row but clears the
                                // store address.
                                updateVoiceMsgStatus(dialogMsg, filePath, key, null, 3);
                            }
                        }
                );
            }

            @Override
            public void onFailure(String key, int statusCode, String error) {
                // 401 triggers fetchUploadTokenAndResend; any other status fails the row with the
                // returned key and no store address.
                if (statusCode == 401) {
                    LogUtil.w("upload file fail:" + statusCode + ",error:" + error);
                    fetchUploadTokenAndResend(dialogMsg,isSingleChat,filePath,count,msgType,action);
                } else {
                    LogUtil.e("upload file fail:" + statusCode + ",error:" + error);
                    updateVoiceMsgStatus(dialogMsg, filePath, key, null, 3);
                }
            }
        });
    }

    /**
     * Downloads an incoming voice on the IO monitor thread and records the outcome on the passed
     * row: status 2 or 6 on success, depending on MsgUtil.checkImAccountMatch for the row's
     * account, and 5 on failure. A failure message beginning with "url:" starts a second fetch
     * through ImPhoneApi's pass-through request.
     */
    @Override
    public void downloadVoice(DialogMsg dialogMsg) {
        if(dialogMsg == null){
            LogUtil.e(TAG, "download voice:dialogmsg is null.");
            return;
        }

        // The parsed VoiceMessage may be null and is handed to the task as is; both callbacks
        // write into dialogMsgSend, which is the same object the caller passed.
        final VoiceMessage voiceMessage = JsonUtil.fromJSON(new String(dialogMsg.getMsg(), Charset.forName("utf-8")), VoiceMessage.class);
        final DialogMsg dialogMsgSend = dialogMsg;
        VoiceDownloadTask voiceDownloadTask = new VoiceDownloadTask(dialogMsg.getMsgId(), voiceMessage, new VoiceDownloadTask.VoiceDownloadCallback(){
            @Override
            public void onDownloaded(VoiceMessage voiceMessage) {
                //更新数据库
                dialogMsgSend.setMsg(voiceMessage.toJSON().getBytes(Charset.forName("utf-8")));
                if (MsgUtil.checkImAccountMatch(context, dialogMsgSend.getImAccountId())) {
                    dialogMsgSend.setMsgStatus(2);
                } else {
                    dialogMsgSend.setMsgStatus(6);
                }
                // A fresh lookup decides between insert and update, so a row that is missing at
                // this point is inserted with a new insertTime.
                DialogMsg tempDB = dialogMsgDao.queryByMsgIdForCurrentAccount(dialogMsgSend.getMsgId());
                if (tempDB == null) {
                    dialogMsgSend.setInsertTime(System.currentTimeMillis());
                    dialogMsgDao.insertMsg(dialogMsgSend);
                }else{
                    if (dialogMsgDao.update(dialogMsgSend)) {
                        LogUtil.i("download voice:update dialogmsg success:" + String.valueOf(dialogMsgSend));
                    }else{
                        LogUtil.e("download voice:update dialogmsg fail.");
                    }
                }
            }

            @Override
            public void onDownloadFailed(String errMsg) {
                LogUtil.e("download error:" + errMsg);
                dialogMsgSend.setMsgStatus(5);
                // Same insert-or-update choice as onDownloaded, so after a failure a row for this
                // msgId exists at status 5.
                DialogMsg tempDB = dialogMsgDao.queryByMsgIdForCurrentAccount(dialogMsgSend.getMsgId());
                if (tempDB == null) {
                    dialogMsgSend.setInsertTime(System.currentTimeMillis());
                    dialogMsgDao.insertMsg(dialogMsgSend);
                }else {
                    if (dialogMsgDao.update(dialogMsgSend)) {
                        LogUtil.i("update dialogmsg success:" + String.valueOf(dialogMsgSend));
                    } else {
                        LogUtil.e("update dialogmsg fail.");
                    }
                }

                // errMsg must be non-null here; a message of "url:" followed by an address passes
                // everything after the four-character prefix.
                if(errMsg.startsWith("url:")) {
                    String url = errMsg.substring(4);
                    requestVoiceByUrl(url);
                }
            }

            // This fallback saves the file into the default voice dir and stores the full path as
            // localUrl, while findMessage stores only the msgId. The status and msg changes made
            // in this listener are written back through the DAO.
            private void requestVoiceByUrl(String url) {
                //通过透传获取语音
                ImPhoneApi.sendHttpTranspond(url, 1, null, null, new OnReceiveListener() {
                    @Override
                    public void onReceive(PushRequest pushRequest, PushResponse pushResponse) {
                        // A null or unsuccessful response, a null entity or a null body returns
                        // without changes, leaving the row at status 5.
                        if (pushResponse == null) {
                            return;
                        }

                        if (pushResponse.isSuccess()) {
                            ResponseEntity responseEntity = pushResponse.getResponseEntity();
                            if (responseEntity == null) {
                                return;
                            }
                            TranspondResponseEntity transpondResponseEntity = (TranspondResponseEntity) responseEntity;

                            byte[] filedata = transpondResponseEntity.getBody();
                            if (filedata != null) {
                                String voiceDir = PhoneFolderManager.getWeiChatVoiceDir(null);
                                String voicePath = voiceDir + dialogMsgSend.getMsgId();
                                DoWeichatFile.saveVoiceDataAsAmrFile(filedata, voiceDir,voicePath);
                                if (voiceMessage != null) {
                                    voiceMessage.setLocalUrl(voicePath);
                                    dialogMsgSend.setMsg(voiceMessage.toJSON().getBytes(Charset.forName("utf-8")));
                                }

                                // Same status choice as onDownloaded; only an update is issued,
                                // because onDownloadFailed has already inserted or updated the
                                // row.
                                if (MsgUtil.checkImAccountMatch(context, dialogMsgSend.getImAccountId())) {
                                    dialogMsgSend.setMsgStatus(2);
                                } else {
                                    dialogMsgSend.setMsgStatus(6);
                                }
                                dialogMsgDao.update(dialogMsgSend);
                            }
                        }
                    }
                });
            }
        });
        // The task runs on IOMonitorManager's IO thread; this method returns before the download
        // finishes, and results arrive only through the row.
        IOMonitorManager.getInstance().executeTaskOnIOThread(voiceDownloadTask,-30);

    }

    @Override
    public void clearMessageCache(String msgId) {
        // Sets status 7 on the row and saves it; this method deletes no file itself, and an
        // unknown msgId is only logged.
        DialogMsg dialogMsg = dialogMsgDao.queryByMsgIdForCurrentAccount(msgId);
        if (dialogMsg == null) {
            LogUtil.e("no find this dialogmsg,msgId = " + msgId);
            return;
        }

        dialogMsg.setMsgStatus(7);
        if (dialogMsgDao.update(dialogMsg)) {
            LogUtil.i("update msgStatus success:" + dialogMsg.getMsgStatus());
        } else {
            LogUtil.e("update msgStatus fail:" + dialogMsg.getMsgStatus());
        }
    }

    /**
     * Uses queryByMsgId, unlike the other msgId lookups in this class, which use
     * queryByMsgIdForCurrentAccount.
     */
    @Override
    public DialogMsg findMessageById(String id) {
        return dialogMsgDao.queryByMsgId(id);
    }

    /**
     * Returns the dialog's latest row for this chat type, as chosen by queryLatestMsg.
     */
    @Override
    public DialogMsg getLastMessage(Long dialogId, int chatType) {
        return dialogMsgDao.queryLatestMsg(dialogId, chatType);
    }

    /**
     * Sends a withdraw request as content type 1003 to either chat kind under the given msgId. No
     * row is written or updated; the response reaches only the callback, through
     * handleWithdrawResponse.
     */
    @Override
    public void sendWithdrawRequest(Long dialogId, Long accountId, String msgId, boolean isSingleChat, WithdrawSendRequest chatMessage
            , final int msgType, final SendCallback callback) {
        if(dialogId == null){
            LogUtil.w("dialogId is null.");
            callback.onFailure(null,"dialogId is null.");
            return;
        }

        String msgContent = JsonUtil.toJSON(chatMessage);
        LogUtil.d("sendWithdrawMsgRequest："+"dialogId is:" + dialogId + "  msgId is:" + msgId + "  isSingleChat:" + isSingleChat + " msgType:" + msgType + "  msgContent:" + msgContent);

        if(!isSingleChat){
            ImPhoneApi.sendGroupMessage(dialogId, 1, msgId, msgContent.getBytes(Charset.forName("utf-8")),
                    1003, new OnReceiveListener(){
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse pushResponse){
                    handleWithdrawResponse(pushRequest, pushResponse, callback,false);
                }
            });
        }else{
            ImPhoneApi.sendSingleMessage(dialogId, 1, msgId, msgContent.getBytes(Charset.forName("utf-8")),
                    1003, new OnReceiveListener(){
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse pushResponse){
                    handleWithdrawResponse(pushRequest, pushResponse, callback,true);
                }
            });
        }
    }

    @Override
    public boolean deleteAllByDialogId(Long dialogId) {
        // A null dialogId returns false without calling the DAO.
        if (dialogId == null) {
            LogUtil.d(TAG, "dialogId == null，无法删除未读消息数");
            return false;
        }
        return dialogMsgDao.deleteAllByDialogId(dialogId);
    }

    @Override
    public void deleteMessagesOf(String accountId) {
        // The account id arrives as a String and goes to the DAO unchanged.
        dialogMsgDao.deleteByAccount(accountId);
    }


    /**
     * Removes the row of this message from the database.
     */
    @Override
    public boolean deleteMsgById(String msgId) {
        return dialogMsgDao.deleteByMsgId(msgId);
    }

    @Override
    public boolean deleteMessage(DialogMsg dialogMsg) {
        // A null row gives false without calling the DAO; otherwise the row is removed by its
        // msgId.
        return dialogMsg != null && dialogMsgDao.deleteByMsgId(dialogMsg.getMsgId());
    }

    /**
     * The user's delete: the row stays, flagged as deleted, so the pages no longer show it.
     */
    @Override
    public boolean deleteMessage(String msgId) {
        return dialogMsgDao.markDeleted(msgId);
    }

    @Override
    public boolean deleteByDialogId(Long dialogId) {
        // No null check here, unlike deleteAllByDialogId, so a null dialogId is passed on to the
        // DAO.
        return dialogMsgDao.deleteByDialogId(dialogId);
    }

    //----------------------------------------private methods-----------------------------------------------------------

    private void fetchUploadTokenAndResend(final DialogMsg dialogMsg, final boolean isSingleChat, final String filePath,
                                           final int count, final int msgType, final int action) {
        // Refreshes the upload token and then restarts updateMessageStatus by msgId with count +
        // 1, so the row is read again and every guard runs again; a token failure marks the row 3.
        ICloudApi.getUploadToken(context, 1, new OnUpLoadTokenListener() {
            @Override
            public void onSuccess(String tokenValue) {
                updateMessageStatus(dialogMsg.getMsgId(),isSingleChat,filePath,count+1,msgType,action);
            }

            @Override
            public void onFailure(String errMsg) {
                LogUtil.e("getUploadToken error:" + errMsg);
                updateVoiceMsgStatus(dialogMsg, filePath, null, null, 3);
            }
        });
    }


    /**
     * 处理发送响应
     *
     * @param isSingleChat 是否是单聊
     * @param request 发送的请求
     * @param response 响应的请求
     * @param callback 回调
     */
    private void handleSendResponse(PushRequest request, PushResponse response, SendCallback callback, boolean isSingleChat)
    {
        // Same flow as handleTextSendResponse: on success the callback fires first and then status
        // 2 with the syncKey is stored; on failure status 3 is stored before the callback.
        String msgId = getMsgIdFromRequest(request, isSingleChat);

        LogUtil.d(TAG, "request:" + request);

        if((response != null) && response.isSuccess())
        {
            if(callback != null)
            {
                callback.onSuccess(msgId);
            }
            if (response.getResponseEntity() instanceof MessageResponseEntity) {
                MessageResponseEntity entity = (MessageResponseEntity)response.getResponseEntity();
                if((entity != null))
                {
                    updateDialogMsgStatus(msgId, Long.valueOf(entity.getSyncKey()), 2);
                } else {
                    LogUtil.e("request entity or response entity is null.");
                }
            } else {
                LogUtil.e("response.getResponseEntity() is not MessageResponseEntity.");
            }
        }
        else
        {
            MessageResponseEntity entity = null;
            updateDialogMsgStatus(msgId, null, 3);
            if(response != null)
            {
                if (response.getResponseEntity() instanceof MessageResponseEntity) {
                    entity = (MessageResponseEntity)response.getResponseEntity();
                    LogUtil.w("send msg fail:" + entity);
                }else {
                    LogUtil.e("response.getResponseEntity() is not MessageResponseEntity.");
                }
            }
            if(callback != null)
            {
                callback.onFailure(msgId, entity != null ? entity.toString() : "fail");
            }
        }
    }

    /**
     * 从请求中获取消息的Id
     *
     * @param isSingleChat 是否是单聊
     * @param sendRequest 发送时的请求
     * @return 消息的Id
     */
    private String getMsgIdFromRequest(PushRequest sendRequest, boolean isSingleChat)
    {
        // The request entity must match the chat kind: a group request needs a
        // MessageRequestEntity and a single one a SingleMessageRequestEntity. Otherwise msgId
        // stays null, and that null is what the callback and the status update receive;
        // sendRequest itself must be non-null.
        String msgId = null;
        if(!isSingleChat){
            if(sendRequest.entity() instanceof MessageRequestEntity)
            {
                MessageRequestEntity entity = (MessageRequestEntity)sendRequest.entity();
                if(entity != null)
                {
                    msgId = entity.getMsgId();
                }
            } else {
                LogUtil.e("request.getRequestEntity() is not MessageRequestEntity.");
            }
        } else {
            if(sendRequest.entity() instanceof SingleMessageRequestEntity){
                SingleMessageRequestEntity entity = (SingleMessageRequestEntity)sendRequest.entity();
                if(entity != null)
                {
                    msgId = entity.getMsgId();
                }
            } else {
                LogUtil.e("request.getRequestEntity() is not SingleMessageRequestEntity.");
            }
        }
        return msgId;
    }

    /**
     * 构建一个语音消息体
     * @param chatType             音频类型
     * @param locaLurl             语音本地地址
     * @param shareType            是否分享external语音
     * @return                     创建VoiceMessage对象
     */
    private VoiceMessage buildVoiceMessage(int chatType, String locaLurl, int shareType){
        // Recording defaults: empty name, size and source path, encode flag 2, file count 1 and
        // whole duration 0; the chatType argument is stored as the audioType.
        return createVoiceMessage(chatType, locaLurl, shareType, "", "", 2, 1, 0, "");
    }

    /**
     * 构建一个语音消息体
     * @param audioType                        音频类型
     * @param localUrl                         语音本地地址
     * @param shareType                        是否分享external语音
     * @param fileName                         分享的文件名称
     * @param fileSize                         分享的文件大小
     * @param voiceProcessFlag                 语音文件的编码状态
     * @param fileCount                        文件的数量
     * @param shareVoiceWholeDuration          分享文件的总时长
     * @param audioSourcePath                  分享文件源路径
     * @return                                 创建VoiceMessage对象
     */
    private VoiceMessage createVoiceMessage(int audioType, String localUrl, int shareType, String fileName,
                                            String fileSize, int voiceProcessFlag, int fileCount, long shareVoiceWholeDuration,
                                            String audioSourcePath)
    {
        // voiceType starts at 0 and the directory identity at the default SD-card provider,
        // whichever path later holds the file; voiceProcessFlag is stored as the encodeType.
        VoiceMessage voiceMessage = new VoiceMessage();
        voiceMessage.setAudioType(audioType);

        voiceMessage.setVoiceType(0);

        voiceMessage.setLocalRelativeDirIdentity(FileConfig.defaultWeiChatVoiceSaveSDCard.getIdentity());
        voiceMessage.setLocalUrl(localUrl);

        voiceMessage.setShareType(shareType);
        voiceMessage.setFileName(fileName);
        voiceMessage.setFileSize(fileSize);
        voiceMessage.setEncodeType(voiceProcessFlag);
        voiceMessage.setFileCount(fileCount);
        voiceMessage.setShareVoiceWholeDuration(shareVoiceWholeDuration);
        voiceMessage.setAudioSourcePath(audioSourcePath);
        return voiceMessage;
    }

    /**
     * 设置SliceSender的listener监听事件
     * @param sliceSender              SliceSender
     * @param accountId                imAccountId
     * @param listener                 VoiceSendListener回调接口
     */
    private void setSliceSenderListener(SliceSender sliceSender, Long accountId, final VoiceSendListener listener,
                                        boolean isSingleChat, int recordType) {
        // The group id serves as msgId for the whole voice message, and all three callbacks find
        // the row by it. Success and failure both measure the duration again from the local file
        // and rewrite the row, as status 2 with the syncKey or as status 3; cancel deletes the
        // row.
        final String msgId = sliceSender.getGroupId();
        final Long myAccountId = accountId;
        final boolean isSingle = isSingleChat;
        final int type = recordType;
        final SliceSender mSliceSender = sliceSender;
        sliceSender.setOnFinishListener(new OnFinishListener() {
            //语音消息发送成功
            @Override
            public void onSuccess(Long syncKey) {
                LogUtil.i(TAG, "send voice msg,onSuccess:syncKey " + syncKey + "   msgId:" + msgId);
                VoiceMessage voiceMessage = getVoiceMessageByMsgId(msgId);
                if(voiceMessage == null){
                    // If the row or its JSON is gone, a fresh VoiceMessage with localUrl set to
                    // the msgId still points at the expected file, and saving it re-creates the
                    // row.
                    voiceMessage = buildVoiceMessage(type,msgId, 0);
                }

                //下面需要进行语音的时长计算
                voiceMessage.setTime(com.brirevan.audio.util.VoiceDataUtil.getDurationSecondsByType(type, voiceMessage.getCompleteLocalPath(context)));
                sendVoiceMsgFromSender(mSliceSender, myAccountId, msgId, 2, syncKey, voiceMessage, isSingle);

                if(listener != null) {
                    // Success reports through onVoiceSliceSent with the syncKey, while failure
                    // uses onVoiceSent without one; a null listener skips the report but not the
                    // row update.
                    listener.onVoiceSliceSent(msgId, myAccountId, syncKey, voiceMessage);
                }
            }

            //语音消息发送取消
            @Override
            public void onCanceled() {
                LogUtil.d("send voice msg,cancel slice sender " + msgId);
                // Deletes the row, including one the first packet created at status 1, so a
                // cancelled recording leaves no row.
                deleteDialogMsg(msgId);
            }

            //语音消息发送失败
            @Override
            public void onFailed() {
                VoiceMessage voiceMessage = null;
                LogUtil.i(TAG, "send voice msg, onFailed: " + msgId);
                voiceMessage = getVoiceMessageByMsgId(msgId);
                if(voiceMessage == null){
                    voiceMessage = buildVoiceMessage(type,msgId,0);
                }
                //下面需要进行语音的时长计算
                voiceMessage.setTime(com.brirevan.audio.util.VoiceDataUtil.getDurationSecondsByType(type, voiceMessage.getCompleteLocalPath(context)));

                sendVoiceMsgFromSender(mSliceSender, myAccountId, msgId, 3, null, voiceMessage, isSingle);
                if(listener != null) {
                    listener.onVoiceSent(msgId, myAccountId, voiceMessage);
                }
            }
        });
    }

    /**
     * 延迟检测数据库中消息的状态
     *
     * @param msg 消息文本
     */
    private void delayUpdateMsgStatus(final ChatMsg msg)
    {
        // Runs two timers for one message under the lifecycle key "ChatActivity" + msgId, bound to
        // on_destroy, after cancelling what an earlier call bound there. After 5 seconds, a row at
        // 6 or 2 is written back and the key cancelled. The second timer fires after 120 seconds
        // for a shared voice message or 30 seconds otherwise, and fails rows still pending.
        LogUtil.d("chatactivity","delayUpdateMsgStatus delay do ");
        final String timer = "ChatActivity"+msg.getMsgId();
        // Cancels whatever an earlier call bound to this key before new timers are bound to it.
        RxLifeManager.getInstance().cancelSubscribe(timer, "on_destroy");

        //只要开启定时器 就去看状态是否需要变更。
        Observable.timer(5, TimeUnit.SECONDS)
                .compose(RxLifeManager.getInstance().<Long>bindLifeEvent(timer, "on_destroy"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        handleFirstDelay(tick);
                    }

                    public void handleFirstDelay(Long tick) {
                        LogUtil.d("chatactivity","delay do ->update msg status");
                        // Both timer handlers run on the Android main thread because of observeOn,
                        // so their DAO reads and writes happen there.
                        DialogMsg data = dialogMsgDao.queryByMsgIdForCurrentAccount(msg.getMsgId());
                        //如果获取不到数据 直接不处理
                        if(data == null){
                            return;
                        }
                        LogUtil.d("chatactivity","delay do ->update msg status"+data);
                        // Status 6 and 2 are treated as settled: the row is written back unchanged
                        // and the key is cancelled; every other status is left for the timeout
                        // timer.
                        if (data.getMsgStatus() == 6) {
                            dialogMsgDao.update(data);
                            RxLifeManager.getInstance().cancelSubscribe(timer, "on_destroy");
                        }
                        else if (data.getMsgStatus() == 2) {
                            dialogMsgDao.update(data);
                            //接收到成功回复直接不再重试检测。
                            RxLifeManager.getInstance().cancelSubscribe(timer, "on_destroy");
                        }
                        //一直得不到回复直接啥也不做


                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(throwable);
                    }
                });

        //超时后仍在发送或下载中的消息标记为失败
        Observable.timer((msg.getMsgType() == 2) &&
                (((VoiceMsg)msg).getShareType()==1)?120:30, TimeUnit.SECONDS)
                .compose(RxLifeManager.getInstance().<Long>bindLifeEvent(timer, "on_destroy"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        markTimeoutStatus(tick);
                    }

                    // Worked example: a shared voice message (msgType 2, shareType 1) still at 1
                    // after 120 seconds becomes 3, a text still at 1 after 30 seconds also becomes
                    // 3, and a row stuck at 4 becomes 5.
                    public void markTimeoutStatus(Long tick) {
                        LogUtil.d("chatactivity","delay do ->update msg status");
                        DialogMsg data = dialogMsgDao.queryByMsgIdForCurrentAccount(msg.getMsgId());
                        //如果获取不到数据 直接不处理
                        if(data == null){
                            return;
                        }
                        LogUtil.d("chatactivity","delay do ->update msg status"+data);
                        if (data.getMsgStatus() == 4) {
                            data.setMsgStatus(5);
                            dialogMsgDao.update(data);
                        }
                        else if (data.getMsgStatus() == 1) {
                            data.setMsgStatus(3);
                            dialogMsgDao.update(data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(throwable);
                    }
                });
    }

    /**
     * 处理撤回请求的响应
     * @param request 发送的请求
     * @param response 响应的请求
     * @param callback 回调
     * @param isSingleChat 是否是单聊
     */
    private void handleWithdrawResponse(PushRequest request,PushResponse response,SendCallback callback,boolean isSingleChat) {
        // Unlike the send handlers this touches no row: both outcomes only reach the callback,
        // with the msgId read from the request.
        String msgId = getMsgIdFromRequest(request, isSingleChat);
        LogUtil.d(TAG, "request:" + request);
        if((response != null) && response.isSuccess())
        {
            if(callback != null)
            {
                callback.onSuccess(msgId);
            }
        }
        else
        {
            MessageResponseEntity entity = null;
            if(response != null)
            {
                if (response.getResponseEntity() instanceof MessageResponseEntity) {
                    entity = (MessageResponseEntity)response.getResponseEntity();
                    LogUtil.w("send msg fail:" + entity);
                }else {
                    LogUtil.e("response.getResponseEntity() is not MessageResponseEntity.");
                }
            }
            if(callback != null)
            {
                callback.onFailure(msgId, entity != null ? entity.toString() : "fail");
            }
        }
    }

    /**
     * 根据msgId更新状态和syncKey值
     *
     * The sends that write the row after queueing hold the same lock, so an answer that comes
     * back before that write waits for it instead of finding no row or being overwritten.
     *
     * @param msgId 信息的Id
     * @param syncKey 信息的syncKey
     * @param msgStatus 信息的状态
     * @return 是否更新成功
     */
    private synchronized boolean updateDialogMsgStatus(String msgId, Long syncKey, int msgStatus)
    {
        // Loads the row, overwrites syncKey only when one is given, applies the new status only if
        // isStatusChangeAllowed agrees, and writes the row back either way, so a refused status
        // change still saves a new syncKey. Returns false when no row exists for the msgId.
        DialogMsg dialogMsg = dialogMsgDao.queryByMsgIdForCurrentAccount(msgId);
        if(dialogMsg != null)
        {
            if(syncKey != null)
            {
                dialogMsg.setSyncKey(syncKey);
            }

            if (isStatusChangeAllowed(dialogMsg.getMsgStatus(), msgStatus)) {
                dialogMsg.setMsgStatus(msgStatus);
            } else {
                LogUtil.w("msgStatus can not be change from " + dialogMsg.getMsgStatus() + " to " + msgStatus);
            }

            boolean result = dialogMsgDao.update(dialogMsg);
            if(result){
                LogUtil.i("update dialogmsg success:" + String.valueOf(dialogMsg));
            }else{
                LogUtil.e("update dialogmsg fail.");
            }

            return result;
        }
        LogUtil.w("dialogmsg(msgId = " + msgId + ") is null.");
        return false;
    }

    /**
     * Worked cases: 2 to 1 and 6 to 4 are refused, while 1 to 2, 3 to 1 and 2 to 3 are allowed, so
     * a later failure can still replace a success.
     */
    private boolean isStatusChangeAllowed(int preStatus, int behindStatus) {
        //发送成功的状态不能转入发送 && 下载完成的状态不能转换为正在下载
        return !(preStatus == 2 && behindStatus == 1) && !(preStatus == 6 && behindStatus == 4);
    }


    /**
     * 发送语音描述消息
     * @param dialogMsg             会话消息对象
     * @param isSingleChat          是否是单聊
     * @param localPath             语音文件的本地路径
     * @param resourceKey           上传到服务器后，服务器返回的key
     * @param storeAddr             上传到服务器后，服务器返回的storeAddr
     *
     */
    private void sendVoiceDescMsg(final DialogMsg dialogMsg, boolean isSingleChat,
                                  final String localPath, final String resourceKey, final String storeAddr,
                                  final int shareType) {
        //语音时长
        int vocTime = com.brirevan.audio.util.VoiceDataUtil.getDurationSeconds(localPath);
        // A non-positive duration fails the row before anything is sent, storing the key and store
        // address on it anyway.
        if(vocTime <= 0){
            updateVoiceMsgStatus(dialogMsg, localPath, resourceKey, storeAddr, 3);
            LogUtil.e("weichat voice time <= 0,voiceTime:" + vocTime);
            return;
        }

        //将resourceKey、storeAddr、语音时长等存储到VoiceDescEntity中，以下是创建VoiceDescEntity
        VoiceDescEntity voiceDescEntity = new VoiceDescEntity();
        voiceDescEntity.setResoureKey(resourceKey);
        voiceDescEntity.setStoreAddr(storeAddr);
        voiceDescEntity.setVocTime(vocTime);
        // The row's msgId travels as the group id of the description, and the row's dialog id is
        // the target.
        voiceDescEntity.setGroupId(dialogMsg.getMsgId());

        //VoiceExtraEntity 是辅助voiceDescEntity进行编解码
        VoiceExtraEntity voiceExtraEntity = new VoiceExtraEntity();
        // audioType is 1 when the file is AMR and 0 otherwise, read from the file itself rather
        // than from the stored message.
        int audiotype = com.brirevan.audio.util.VoiceDataUtil.isAmrFile(localPath) ? 1 : 0;
        voiceExtraEntity.setAudioType(audiotype);
        voiceExtraEntity.setShareType(shareType);
        voiceDescEntity.setExtra(JsonUtil.toJSON(voiceExtraEntity));

        //发送语音描述消息
        LogUtil.d(TAG, "send IM voice msg,voice file by upload qiniu server.");
        if(!isSingleChat){
            ImPhoneApi.sendGroupVoiceDesc(dialogMsg.getDialogId(), dialogMsg.getMsgId(), voiceDescEntity,
                    4, new OnReceiveListener() {
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse pushResponse) {
                    // Success marks the row 2 and failure 3; both go through updateVoiceMsgStatus,
                    // which measures the duration again and rewrites the voice fields.
                    if (pushResponse != null && pushResponse.isSuccess()) {
                        updateVoiceMsgStatus(dialogMsg, localPath, resourceKey, storeAddr, 2);
                    } else {
                        updateVoiceMsgStatus(dialogMsg, localPath, resourceKey, storeAddr, 3);
                    }
                }
            });
        }else{
            ImPhoneApi.sendSingleVoiceDesc(dialogMsg.getDialogId(), dialogMsg.getMsgId(), voiceDescEntity,
                    3, new OnReceiveListener() {
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse pushResponse) {
                    if (pushResponse != null && pushResponse.isSuccess()) {
                        updateVoiceMsgStatus(dialogMsg, localPath, resourceKey, storeAddr, 2);
                    } else {
                        updateVoiceMsgStatus(dialogMsg, localPath, resourceKey, storeAddr, 3);
                    }
                }
            });
        }
    }

    /**
     * 更新消息中的语音部分
     * @param dialogMsg             会话体
     * @param locaLUrl              本地文件路径
     * @param resourceKey           上传到服务器后的key
     * @param storeAddr             上传到服务器后的storeAddr
     * @param msgStatus             消息状态
     */
    private void updateVoiceMsgStatus(DialogMsg dialogMsg, String locaLUrl, String resourceKey,
                                      String storeAddr, int msgStatus) {

        // Re-parses the row's JSON, then overwrites localUrl, duration, key and remote URL from
        // the arguments, so a null key or store address clears those fields in the message. The
        // status is set directly, without isStatusChangeAllowed, so any transition is written.
        VoiceMessage voiceMessage = JsonUtil.fromJSON(new String(dialogMsg.getMsg(), Charset.forName("utf-8")), VoiceMessage.class);
        //消息体解析不出VoiceMessage时新建一个
        if (voiceMessage == null) {
          voiceMessage = new VoiceMessage();
        }

        voiceMessage.setLocalUrl(locaLUrl);
        // Measured again on every call, including the path taken when the file does not exist.
        voiceMessage.setTime(com.brirevan.audio.util.VoiceDataUtil.getDurationSeconds(locaLUrl));

        voiceMessage.setKey(resourceKey);
        voiceMessage.setRemoteUrl(storeAddr);
        dialogMsg.setMsg(voiceMessage.toJSON().getBytes(Charset.forName("utf-8")));
        dialogMsg.setMsgStatus(msgStatus);

        final boolean isUpdateSuccess = dialogMsgDao.update(dialogMsg);
        if(isUpdateSuccess){
            LogUtil.i("update dialogmsg success:" + String.valueOf(dialogMsg));
        }else{
            LogUtil.e("update dialogmsg fail");
        }
    }


    /**
     * 根据msgId为key从数据库中取出DialogMsg对象
     * @param msgId msgId
     * @return VoiceMessage
     */
    private VoiceMessage getVoiceMessageByMsgId(String msgId) {
        // Returns null both when no row exists for the msgId and when JsonUtil cannot turn its msg
        // into a VoiceMessage.
        DialogMsg dialogMsg = dialogMsgDao.queryByMsgIdForCurrentAccount(msgId);
        if(dialogMsg != null){
            return JsonUtil.fromJSON(new String(dialogMsg.getMsg(), Charset.forName("utf-8")), VoiceMessage.class);
        }
        LogUtil.w("dialogMsg is null.");
        return null;
    }

    /**
     * 根据SliceSender保存语音消息
     * @param sliceSender               SliceSender
     * @param accountId                 账户Id
     * @param msgId                     msgId
     * @param msgStatus                 消息的状态数值
     * @param syncKey                   syncKey
     * @param voiceMessage              语音属性对象
     * @param isSingleChat              是否是单聊
     * @return                          是否保存成功
     */
    private boolean sendVoiceMsgFromSender(SliceSender sliceSender, long accountId, String msgId, int msgStatus, Long syncKey,
                                           VoiceMessage voiceMessage, boolean isSingleChat) {
        // The dialog id comes from the concrete sender type, so a group chat needs a
        // GroupSliceSender and a single chat a SingleSliceSender; the result is true whenever a
        // row object comes back, even when the DAO write failed.
        long dialogId = !isSingleChat ? ((GroupSliceSender)sliceSender).getDialogId() : ((SingleSliceSender)sliceSender).getReceiverId();
        return saveVoiceDialogMsg(Long.valueOf(dialogId), accountId, msgId, msgStatus, syncKey, voiceMessage, isSingleChat) != null;
    }

    /**
     * 保存语音
     * @param dialogId                  dialogId
     * @param imAccountId               imAccountId
     * @param msgId                     msgId
     * @param msgStatus                 消息的状态值
     * @param syncKey                   syncKey
     * @param voiceMessage              语音属性对象
     * @param isSingleChat              是否是单聊
     * @return                          DialogMsg
     */
    private DialogMsg saveVoiceDialogMsg(Long dialogId, long imAccountId, String msgId, int msgStatus,
                                         Long syncKey, VoiceMessage voiceMessage, boolean isSingleChat) {
        // Upsert by msgId. A new row gets message type 2, content type 2, chatType from
        // isSingleChat and both account fields, but not the syncKey argument. An existing row has
        // only status, syncKey and msg replaced, so a null syncKey clears a stored one. Returns
        // null only when msgId or dialogId is null.
        if(msgId == null ||dialogId ==null){
            LogUtil.e(TAG, "----------------addVoiceMsgDesc msgId==null ||dialogId ==null---------------");
            return null;
        }

        LogUtil.d(TAG, "voiceMessage:" + voiceMessage);

        long tempDialogId = dialogId;

        DialogMsg dialogMsg = dialogMsgDao.queryByMsgIdForCurrentAccount(msgId);
        if(dialogMsg == null){
            dialogMsg = new DialogMsg();
            dialogMsg.setDialogId(tempDialogId);
            dialogMsg.setImAccountId(imAccountId);
            dialogMsg.setMsgType(2);
            dialogMsg.setMsgContentType(2);

            if(voiceMessage != null){
                dialogMsg.setMsg(voiceMessage.toJSON().getBytes(Charset.forName("utf-8")));
            }else{
                LogUtil.w("voiceMessage is null.");
            }

            dialogMsg.setMsgStatus(msgStatus);
            dialogMsg.setChatType(isSingleChat ? 1 : 0);
            dialogMsg.setMsgId(msgId);
            dialogMsg.setBelongToImAccountId(imAccountId);

            dialogMsg.setCreateTime(SystemDateUtil.getCurrentDate().getTime());
            dialogMsg.setInsertTime(System.currentTimeMillis());
            boolean result = dialogMsgDao.insertMsg(dialogMsg);
            if(result){
                LogUtil.i("create dialogmsg success:" + String.valueOf(dialogMsg));
            }else{
                LogUtil.e("create dialogmsg fail.");
            }
        }else{
            dialogMsg.setMsgStatus(msgStatus);
            dialogMsg.setSyncKey(syncKey);
            if(voiceMessage != null){
                dialogMsg.setMsg(voiceMessage.toJSON().getBytes(Charset.forName("utf-8")));
            }else{
                LogUtil.w("voiceMessage is null.");
            }
            boolean result = dialogMsgDao.update(dialogMsg);
            if(result){
                LogUtil.i("update dialogmsg success:" + String.valueOf(dialogMsg));
            }else{
                LogUtil.e("update dialogmsg error." + String.valueOf(dialogMsg));
            }
        }

        return dialogMsg;
    }

    /**
     * Looks the row up first, so a missing one is only logged; the delete itself goes by msgId.
     */
    private void deleteDialogMsg(String msgId){
        //如果存在则删除
        DialogMsg dialogMsg = dialogMsgDao.queryByMsgIdForCurrentAccount(msgId);
        if(dialogMsg != null){
            boolean delResult = dialogMsgDao.deleteByMsgId(msgId);
            if(delResult){
                LogUtil.i("delete dialog msg successfully,msgId:"+ msgId);
            }else{
                LogUtil.w("delete dialog msg failed,msgId:"+ msgId);
            }
        }else{
            LogUtil.w("no find the dialog msg,msgId:"+ msgId);
        }
    }
}
