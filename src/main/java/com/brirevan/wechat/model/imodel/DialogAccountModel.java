/*
 * Contract for DialogAccount records tied to a dialog id. It covers listing accounts, names and
 * ids, nickname and state updates, block checks, and saving or deleting the members of a
 * CustomGroup. observeAccounts and observeDialogs return RxJava Observables; the other methods are
 * synchronous.
 */
package com.brirevan.wechat.model.imodel;

import com.brirevan.wechat.model.entities.db.ChatDialogInfo;
import com.brirevan.wechat.model.entities.db.DialogAccount;
import com.brirevan.wechat.model.entities.view.CustomGroup;

import java.util.List;

import rx.Observable;

public interface DialogAccountModel {
    void removeAccountsOf(String uuid);
    DialogAccount findAccount(Long dialogId, Long clientId, Long currentUserId);
    void deleteGroupMembers(CustomGroup group);
    void updateAccountNickname(Long accountId, String nickname);
    Observable<List<DialogAccount>> observeAccounts(Long dialogId);
    boolean hasAccounts(Long dialogId);
    List<DialogAccount> listAccounts(Long dialogId);
    List<String> listAccountNames(Long dialogId);
    void deleteAccounts(Long dialogId);
    void removeAccount(Long dialogId);
    boolean isAccountBlocked(Long accountId);
    void lockAccount(Long dialogId);
    String getAccountDisplayName(DialogAccount account);
    String getAccountNickname(Long dialogId, Long accountId, Long clientId);
    void saveGroupMembers(CustomGroup group);
    /**
     * The int state carries the DialogAccount.AccountState annotation, and the accountIds list
     * lets one call name several accounts in the same dialog.
     */
    void updateAccountStates(Long dialogId, List<Long> accountIds, @DialogAccount.AccountState int state);
    boolean isAccountInDialog(Long dialogId, Long accountId);
    List<Long> listAccountIds();
    Observable<List<ChatDialogInfo>> observeDialogs();
}
