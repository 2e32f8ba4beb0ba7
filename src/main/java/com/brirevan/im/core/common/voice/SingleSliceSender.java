/*
 * Builds the server request for one slice of a voice message sent to a single receiver.
 * SliceSender calls createRequestEntity for each slice it queues. This class encodes the slice as
 * TLV bytes and passes them to the single-message factory method with the own account id as
 * sender, the receiver id, the sender's groupId and the push registration id.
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
 * 单聊语音发送器
 *
 */
public class SingleSliceSender extends SliceSender {

    /**接收者id*/
    private long receiverId;

    /**
     * Reached through SliceSender.createSingleSliceSender; the receiver stays fixed for the
     * sender's lifetime.
     */
    protected SingleSliceSender(ImContext imContext, AidlTaskClient aidlTaskClient, long receiverId) {
        super(imContext, aidlTaskClient);
        this.receiverId = receiverId;
    }

    /**
     * command and isNotFin (0 for the final slice, 1 otherwise) are forwarded unchanged. The
     * stored account is loaded again for each slice, so every slice uses whatever account is
     * stored when it is built.
     */
    @Override
    protected RequestEntity createRequestEntity(int command, VoiceSliceEntity voiceSliceEntity, int isNotFin) {
        byte[] voc = TLVObjectUtil.parseByteArray(voiceSliceEntity);
        long selfImAccountId = AccountStore.loadAccount(imInternal.getContext()).getImAccountId();
        long registId = imInternal.getPushInfo().getRegistId();
        return RequestEntityFactory.getInstance(imInternal.getContext())
                .createSingleMessageRequestEntity(selfImAccountId,
                                                  receiverId,
                                                  50,
                                                  groupId,
                                                  voc,
                                                  registId,
                                                  command,
                                                  isNotFin);
    }

    public long getReceiverId() {
        return receiverId;
    }

}
