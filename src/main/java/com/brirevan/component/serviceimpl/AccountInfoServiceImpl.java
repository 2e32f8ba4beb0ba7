/*
 * Exposes account screens and the current mobile account to other modules. Reads and updates are
 * forwarded to the MobileServiceImpl instance obtained for the given context. Screen launches
 * build explicit intents that carry the new-task flag, because the supplied context need not be an
 * Activity. getImAccountId and getCurrentMobileNum build on getMobileAccount, so they see the same
 * account the synchronous lookup returns.
 */
package com.brirevan.component.serviceimpl;

import android.content.Context;
import android.content.Intent;

import com.brirevan.account.service.impl.MobileServiceImpl;
import com.brirevan.account.ui.activity.ChangePhoneActivity;
import com.brirevan.account.ui.activity.ModifyPassActivity;
import com.brirevan.account.ui.activity.QuickWriteInformationActivity;
import com.brirevan.account.ui.activity.RegisterNumberActivity;
import com.brirevan.component.api.account.IAccountInfoService;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.http.bean.HttpResponse;

import rx.Observable;

/**
 * Description 对外的服务提供类
 */
public class AccountInfoServiceImpl implements IAccountInfoService {

    @Override
    public void skipLoginActivity(Context context) {
        MobileServiceImpl.getInstance(context).skipLoginActivity(context);
    }

    @Override
    public void skipCancellationMainActivity(Context context) {
        MobileServiceImpl.getInstance(context).skipCancellationMainActivity(context);
    }

    @Override
    public void startChangePhoneActivity(Context context,int changeType) {
        // The change type travels under the "ChangePhoneType" extra. The new-task flag lets a
        // non-Activity context, such as the application context, start the screen; Android throws
        // for such a context without it.
        Intent intent = new Intent(context, ChangePhoneActivity.class);
        intent.putExtra("ChangePhoneType",changeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startModifyPasswordActivity(Context context) {
        startToActivity(context, ModifyPassActivity.class);
    }

    @Override
    public void startQuickWriteInformationActivity(Context context, int pageNum) {
        // pageNum is stored under the "from_page_to_quick_write" extra, so the opened screen gets
        // the page number the caller supplies.
        Intent intent = new Intent(context, QuickWriteInformationActivity.class);
        intent.putExtra("from_page_to_quick_write", pageNum);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public Class<?> getLoginActivityName() {
        return com.brirevan.account.ui.activity.LoginActivity.class;
    }

    @Override
    public void startRegisterNumberActivity(Context context) {
        startToActivity(context, RegisterNumberActivity.class);
    }

    @Override
    public MobileAccount getMobileAccount(Context context) {
        return MobileServiceImpl.getInstance(context).getCurrentAccount();
    }

    @Override
    public Observable<MobileAccount> getMobileAccountAsync(Context context) {
        return MobileServiceImpl.getInstance(context).getCurrentAccountAsync();
    }

    @Override
    public Observable<MobileAccount> getMobileAccountByIdNet(Context context, String id) {
        return MobileServiceImpl.getInstance(context).getMobileAccountByIdNet(id);
    }

    /**
     * Despite the NetAndDB name, this returns the observable from refreshMobileAccount for the
     * given id.
     */
    @Override
    public Observable<MobileAccount> getMobileAccountByIdNetAndDB(Context context, String id) {
        return MobileServiceImpl.getInstance(context).refreshMobileAccount(id);
    }

    /**
     * Follows the account and then its dialog ids. If either is null the result is null rather
     * than a default, so callers must handle a missing id.
     */
    @Override
    public Long getImAccountId(Context context) {
        MobileAccount account = getMobileAccount(context);
        if (account != null && account.getDialogIds() != null) {
            return account.getDialogIds().getImAccountId();
        }
        return null;
    }

    /**
     * With no current account the result is an empty string instead of null; otherwise it is
     * whatever getNumber holds.
     */
    @Override
    public String getCurrentMobileNum(Context context) {
        MobileAccount account = getMobileAccount(context);
        return account == null ? "" : account.getNumber();
    }

    /**
     * Shared launcher for screens that need no extras. It adds the new-task flag for the same
     * reason as the explicit intents above.
     */
    private void startToActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Forwards the account to registerAccount on the mobile service and returns its response
     * observable.
     */
    @Override
    public Observable<HttpResponse> updateMobileAccount(Context context, MobileAccount mobileAccount) {
        return MobileServiceImpl.getInstance(context).registerAccount(mobileAccount);
    }

    /**
     * A null account returns false before the mobile service is looked up.
     */
    @Override
    public boolean updateMobileAccountDB(Context context, MobileAccount mobileAccount) {
        if (mobileAccount == null) return false;
        return MobileServiceImpl.getInstance(context).updateMobileAccountToDb(mobileAccount);
    }

    @Override
    public Observable<Boolean> updateMobileAccountNetAndDB(Context context, MobileAccount mobileAccount) {
        return MobileServiceImpl.getInstance(context).modifyTeacherInformationFromNetAndDB(mobileAccount);
    }
}
