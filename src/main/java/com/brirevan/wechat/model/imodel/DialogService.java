package com.brirevan.wechat.model.imodel;

import com.brirevan.wechat.model.entities.db.Dialog;
import com.brirevan.wechat.model.entities.net.GroupDialogConfiguration;
import com.brirevan.wechat.model.entities.view.CustomGroup;
import java.util.List;
import rx.Observable;

public interface DialogService {

    Dialog findDialogById(Long dialogId);

    Dialog findDialogByKey(String key);

    Observable<Dialog> queryDialogByIdAsync(Long dialogId);

    boolean insertDialogInTransaction(Dialog dialog);

    Observable<Boolean> insertDialogAsync(Dialog dialog);

    boolean createDialogIfAbsentSync(Long dialogId);

    Observable<Boolean> createDialogIfAbsentAsync(Long dialogID);

    boolean updateDialogInTransaction(Dialog dialog);

    Observable<Boolean> updateDialogAsync(Dialog dialog);

    void clearDialog(Long dialogId);

    void saveGroupConfiguration(GroupDialogConfiguration configuration);

    void applyGroupConfiguration(Dialog dialog, GroupDialogConfiguration configuration);

    List<Dialog> listDialogsByKey(String accountId);

    boolean deleteDialogs(List<Dialog> dialogs);

    void createGroupDialog(CustomGroup customGroup);

    void applyGroup(Dialog dialog, CustomGroup customGroup);

    void clearDialogsOf(String key);

    List<Dialog> queryDialogsById(Long dialogId);

    boolean hasDialog(Long dialogId);

    Dialog updateDialogTitle(Long dialogId, String groupName);

    boolean createSingleDialog(android.content.Context context, Long imTeacherId, Long imWatchId);

    boolean removeDialog(Long dialogId);

    List<Dialog> findDialogsByImWatchId(Long imWatchId);

    List<Dialog> findGroupDialogsByAccountId(String accountId);
}
