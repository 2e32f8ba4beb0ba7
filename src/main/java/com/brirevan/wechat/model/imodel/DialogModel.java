/*
 * Contract for Dialog entities, with lookup by id, key, uuid, or account and type, group setup
 * from GroupDialogConfiguration or CustomGroup, and persistence. Saving, deleting and removing a
 * single dialog each come as async methods returning Observable<Boolean>. saveDialogs and
 * clearDialogsOf work synchronously on many dialogs at once.
 */
package com.brirevan.wechat.model.imodel;

import com.brirevan.wechat.model.entities.db.Dialog;
import com.brirevan.wechat.model.entities.net.GroupDialogConfiguration;
import com.brirevan.wechat.model.entities.view.CustomGroup;

import java.util.List;

import rx.Observable;

public interface DialogModel {
    Dialog getDialog(Long dialogId);

    Observable<Boolean> saveDialogAsync(Dialog dialog);

    void saveGroup(CustomGroup group);

    boolean isDialogMuted(Dialog dialog);

    Observable<Boolean> deleteDialogAsync(Dialog dialog);

    boolean canDeleteDialog(Dialog dialog);

    List<Dialog> listDialogs(Long dialogId);

    Observable<Dialog> observeDialog(Long dialogId);

    boolean hasDialog(Long dialogId);

    Observable<Boolean> removeDialogAsync(Long dialogId);

    boolean isDialogGroup(Long dialogId);

    void clearDialog(Long dialogId);

    List<Dialog> listDialogsOf(String uuid);

    Dialog findDialog(Long accountId, String type);

    Dialog findDialogByKey(String key);

    /**
     * Takes the target Dialog together with the configuration, whereas saveGroupConfiguration
     * receives the configuration alone.
     */
    void applyGroupConfiguration(Dialog dialog, GroupDialogConfiguration groupDialogConfiguration);

    void applyGroup(Dialog dialog, CustomGroup group);

    void saveGroupConfiguration(GroupDialogConfiguration groupDialogConfiguration);

    boolean saveDialogs(List<Dialog> dialogs);

    void clearDialogsOf(String uuid);
}
