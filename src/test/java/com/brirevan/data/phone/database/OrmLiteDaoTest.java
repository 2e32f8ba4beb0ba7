package com.brirevan.data.phone.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brirevan.account.model.mobile.MobileAccountDao;
import com.brirevan.appsetting.model.dao.LogStrategyDao;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.DomainEntity;
import com.brirevan.component.api.appsetting.bean.bean.log.LogStrategy;
import com.brirevan.data.phone.database.dao.DaoListener;
import com.brirevan.data.phone.database.dao.DaoObserver;
import com.brirevan.data.phone.database.dao.OrmLiteDao;
import com.brirevan.data.phone.database.ormlite.SqlDatabaseManager;
import com.drabeza.watch.teacher.database.MainModuleDatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * DAOs of the app on the main database as the app opens it (MainModuleDatabaseHelper over the
 * SQLCipher stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class OrmLiteDaoTest {

    private Application app;
    private final List<String> events = new ArrayList<>();
    private final DaoListener listener = new DaoListener() {
        @Override
        public void onDataChanged(int daoOperationType, String tableName, Object data) {
            events.add(daoOperationType + ":" + tableName);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SqlDatabaseManager.getInstance().initDatabase(app, false);
        MainModuleDatabaseHelper.getInstance().createDatabase(app, true);
        DaoObserver.regist(listener);
    }

    @After
    public void tearDown() {
        DaoObserver.unRegist(listener);
    }

    private static MobileAccount account(int authId, String name) {
        MobileAccount account = new MobileAccount();
        account.setAuthId(authId);
        account.setMobileId("mobile-" + authId);
        account.setName(name);
        account.setToken("token-" + authId);
        account.setLoginStatus(1);
        return account;
    }

    @Test
    public void accountIsStoredQueriedUpdatedAndDeletedAndObserversAndTheCacheFollow() {
        MobileAccountDao dao = new MobileAccountDao(app);
        assertTrue(dao.createAccount(account(7001, "Ms Li")));

        assertEquals("Ms Li", dao.getByAuthId(7001).getName());
        assertEquals("token-7001", dao.getByMobileId("mobile-7001").getToken());

        // The update is published, so the account cache drops the old name.
        assertTrue(dao.updateAccount(account(7001, "Ms Wang")));
        assertEquals("Ms Wang", dao.getByAuthId(7001).getName());

        assertTrue(dao.clearAccounts());
        assertNull(dao.getByAuthId(7001));
        assertFalse(dao.updateAccount(account(7001, "nobody")));

        assertEquals("[1:mobile_account, 3:mobile_account, 6:mobile_account]", events.toString());
    }

    @Test
    public void clearingDataKeepsOnlyTheDomainTable() {
        LogStrategyDao strategies = new LogStrategyDao(app);
        LogStrategy strategy = new LogStrategy();
        strategy.setAccountId("c3");
        strategies.insertStrategy(strategy);
        OrmLiteDao<DomainEntity> domains = new OrmLiteDao<>(DomainEntity.class, MainModuleDatabaseHelper.TABLE_NAME);
        DomainEntity domain = new DomainEntity();
        domain.setDomainId("local");
        domain.setName("this machine");
        domains.insert(domain);

        SqlDatabaseManager.getInstance().clearDataWithoutDomain();

        assertTrue(strategies.queryByAccountId("c3").isEmpty());
        assertEquals("this machine", domains.queryForFirst("domainId", "local").getName());
    }
}
