/*
 * Builds the server request for one slice of a voice message sent to a group dialog. SliceSender
 * calls createRequestEntity for each slice it queues. This class encodes the slice as TLV bytes
 * and passes them to the message factory along with the dialog id, the own account id, the
 * sender's groupId and the push registration id.
 */
package com.brirevan.im.core.common.voice;

import com.brirevan.im.core.app.storage.AccountStore;
import com.brirevan.im.core.app.bridge.AidlTaskClient;
import com.brirevan.im.core.common.ImContext;
import com.brirevan.im.core.common.request.RequestEntityFactory;
import com.brirevan.im.core.common.request.TLVObjectUtil;
import com.brirevan.im.core.common.request.entity.RequestEntity;
import com.brirevan.im.core.common.voice.entity.VoiceSliceEntity;

/**
 * 群聊语音发送器
 *
 */
public class GroupSliceSender extends SliceSender {

    /**
     * Target dialog, passed as the first argument of every request built here.
     */
    private long dialogId;

    /**
     * Reached through SliceSender.createGroupSliceSender; the dialog stays fixed for the sender's
     * lifetime.
     */
    protected GroupSliceSender(ImContext imContext, AidlTaskClient aidlTaskClient, long dialogId) {
        super(imContext, aidlTaskClient);
        this.dialogId = dialogId;
    }

    /**
     * command and isNotFin (0 for the final slice, 1 otherwise) are forwarded as given. The
     * account and registration id are read again for every slice, not cached.
     */
    @Override
    protected RequestEntity createRequestEntity(int command, VoiceSliceEntity voiceSliceEntity, int isNotFin) {
        byte[] voc = TLVObjectUtil.parseByteArray(voiceSliceEntity);
        long registId = imInternal.getPushInfo().getRegistId();
        long selfImAccountId = AccountStore.loadAccount(imInternal.getContext()).getImAccountId();
        return RequestEntityFactory.getInstance(imInternal.getContext())
                .createMessageRequestEntity(dialogId,
                                            selfImAccountId,
                                            50,
                                            groupId,
                                            voc,
                                            registId,
                                            command,
                                            isNotFin);
    }

    public long getDialogId() {
        return dialogId;
    }

}
