/*
 * Routes offline handling for other modules to static dealers. dealOffLine goes to OffLineDealer.
 * The skip call and the homepage dialog call go to OffLineSkipDealer, and
 * dealHomepageOffLineDialog returns that dealer's boolean unchanged.
 */
package com.brirevan.component.serviceimpl;

import android.content.Context;

import com.brirevan.account.logic.offline.OffLineDealer;
import com.brirevan.account.offline.dealer.OffLineSkipDealer;
import com.brirevan.component.api.account.IAccountService;

public class AccountServiceImpl implements IAccountService {


    @Override
    public void dealOffLine(Context context, int offlineType, String content) {
        OffLineDealer.dealOffLine(context, offlineType, content);
    }

    @Override
    public void dealOffLineSkip(Context context, int offlineType, String content) {
        OffLineSkipDealer.dealOffLineSkip(context, offlineType, content);
    }

    @Override
    public boolean dealHomepageOffLineDialog(Context context) {
        return OffLineSkipDealer.dealHomepageOffLineDialog(context);
    }

}
