package com.brirevan.wechat.model.imodel;

import com.brirevan.wechat.model.entities.db.ChatDialogInfo;
import com.brirevan.wechat.model.entities.db.DialogAccount;
import com.brirevan.wechat.model.entities.view.CustomGroup;
import java.util.List;
import rx.Observable;

public interface IDialogAccountService {

    boolean hasDialogAccounts(Long dialogId);

    Observable<List<ChatDialogInfo>> fetchDialogInfos();

    void saveGroupMembers(CustomGroup group);

    List<DialogAccount> getDialogAccounts(Long dialogId);

    Observable<List<DialogAccount>> observeDialogAccounts(Long dialogId);

    List<String> getStudentAccountIds(Long dialogId);

    void clearDialogCache(Long dialogId);

    boolean deleteDialogAndAccounts(Long dialogId);

    boolean removeAccountFromDialog(Long dialogId, Long imAccountId);

    List<Long> getAllDialogIds();

    DialogAccount getDialogAccount(Long imAccountId, Long dialogId, Long receiverImAccountId);

    String getAccountNickname(Long imAccountId, Long dialogId, Long receiverImAccountId);

    String getAccountDisplayName(DialogAccount dialogAccount);

    void addGroupAccounts(CustomGroup group);

    void removeAccountsOf(String imAccountId);

    void removeDialogAccount(Long dialogId, String imAccountId);

    void updateAccountStates(Long dialogId, List<Long> imAccountIds, int accountStates);

    void deleteDialogAccounts(Long dialogId);

    void clearDialogAccounts(Long dialogId);

    void markAccountRemoved(Long imAccountId);
}
