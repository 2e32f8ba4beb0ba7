/*
 * Collects voice-message slices pushed by the server into VoiceSliceCache, grouped by the group id
 * parsed from each slice. Slices that DataSourceManager flags as self-sent for the current account
 * are ignored. A slice whose group is not cached yet starts a new VoiceSliceGroup stored under
 * that id. Later slices for the group are added to the existing group. Both collaborators are
 * fetched from ManagerFactory once, in the constructor, and reused for every response.
 */
package com.brirevan.im.core.common.response.handler;

import com.brirevan.im.core.app.storage.AccountStore;
import com.brirevan.im.core.common.ImContext;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.manager.DataSourceManager;
import com.brirevan.im.core.common.manager.ManagerFactory;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.request.TLVObjectUtil;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.VoiceSliceResponseEntity;
import com.brirevan.im.core.common.voice.VoiceSliceCache;
import com.brirevan.im.core.common.voice.VoiceSliceGroup;
import com.brirevan.im.core.common.voice.entity.VoiceSliceEntity;
import com.brirevan.log.LogUtil;

public class VoiceSliceHandler extends BaseSyncHandler {

    private static final String TAG = LogTag.tag("VoiceSliceHandler");

    private VoiceSliceCache voiceSliceCache;

    private DataSourceManager accountChecker;

    public VoiceSliceHandler(ImContext imContext) {
        super(imContext);
        this.voiceSliceCache =
            ManagerFactory.getInstance().getManager(VoiceSliceCache.class);
        this.accountChecker =
            ManagerFactory.getInstance().getManager(DataSourceManager.class);
    }

    @Override
    public void handle(PushRequest request, PushResponse response) {
        VoiceSliceResponseEntity entity = (VoiceSliceResponseEntity) response.getResponseEntity();
        long accountId = AccountStore.loadAccount(imContext.getContext()).getImAccountId();
        // Compares the account id stored in AccountStore with the sender's account id from the
        // entity.
        boolean isSelfMessage = accountChecker.isSelfMessage(accountId, entity.getImAccountId());
        if (isSelfMessage) {
            LogUtil.w(TAG, "the msg is sent by yourself,imAccountId:" + entity.getImAccountId());
            return;
        }

        cacheVoiceSlice(response);
    }

    private void cacheVoiceSlice(PushResponse response) {
        VoiceSliceResponseEntity entity = (VoiceSliceResponseEntity) response.getResponseEntity();
        byte[] voiceSliceEntityBytes = entity.getMsg();
        // With no payload bytes, the method returns without touching the cache, so the slice is
        // not stored.
        if (voiceSliceEntityBytes == null) {
            LogUtil.w("voiceSliceEntityBytes is null,may cause voice msg lost");
            return;
        }

        // Catching Throwable covers parse failures and runtime errors alike. A bad slice is logged
        // and dropped, and the handler keeps working for later slices.
        try {
            VoiceSliceEntity voiceSliceEntity =
                TLVObjectUtil.parseEntity(voiceSliceEntityBytes, VoiceSliceEntity.class);
            String groupId = voiceSliceEntity.getGroupId();
            VoiceSliceGroup voiceSliceGroup = voiceSliceCache.getGroup(groupId);
            if (voiceSliceGroup == null) {
                // The group's account and registration ids come from whichever slice first creates
                // that group. They are not updated by later slices.
                voiceSliceGroup = new VoiceSliceGroup(entity.getImAccountId(), entity.getRegistId());
                voiceSliceGroup.addSlice(voiceSliceEntity);
                voiceSliceCache.putGroup(groupId, voiceSliceGroup);
            } else {
                voiceSliceGroup.addSlice(voiceSliceEntity);
            }
        } catch (Throwable throwable) {
            LogUtil.w(TAG, "responseEntity: " + entity, throwable);
        }
    }
}
