package com.brirevan.data.phone.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.brirevan.appsetting.model.dao.LogStrategyDao;
import com.brirevan.component.api.appsetting.bean.bean.log.LogStrategy;
import com.brirevan.data.phone.database.dao.DaoListener;
import com.brirevan.data.phone.database.dao.DaoObserver;
import com.brirevan.data.phone.database.ormlite.BaseSqlDatabaseHelper;
import com.brirevan.data.phone.database.ormlite.SqlDatabaseManager;
import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrmLiteDaoTest {

    /** The main database as the app's helper declares it, with the table this test drives. */
    static class MainDatabase extends BaseSqlDatabaseHelper {
        @Override public void registerTables() { addTable(LogStrategy.class); }
        @Override public String getDbPassword() { return "password"; }
        @Override public void onDatabaseCreate(SQLiteDatabase database, ConnectionSource source) { }
        @Override public void onDatabaseUpgrade(SQLiteDatabase database, ConnectionSource source, int oldVersion, int newVersion) { }
        @Override public void onDatabaseDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) { }
        @Override public SQLiteDatabase.CursorFactory getCursorFactory() { return null; }
        @Override public String getDatabaseName() { return "encrypted_teacher_main.db"; }
        @Override public int getDatabaseVersion() { return 4; }
    }

    private final List<String> events = new ArrayList<>();
    private final DaoListener listener = new DaoListener() {
        @Override
        public void onDataChanged(int daoOperationType, String tableName, Object data) {
            events.add(daoOperationType + ":" + tableName);
        }
    };

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        SqlDatabaseManager.getInstance().initDatabase(context, false);
        new MainDatabase().createDatabase(context, true);
        DaoObserver.regist(listener);
    }

    @After
    public void tearDown() {
        DaoObserver.unRegist(listener);
    }

    private static LogStrategy strategy(String accountId, int level) {
        LogStrategy strategy = new LogStrategy();
        strategy.setAccountId(accountId);
        strategy.setLogLevel(level);
        return strategy;
    }

    @Test
    public void storesQueriesUpdatesAndDeletesThroughTheDaoAndNotifiesObservers() {
        LogStrategyDao dao = new LogStrategyDao(RuntimeEnvironment.getApplication());
        assertTrue(dao.insertStrategy(strategy("a1", 3)));
        assertTrue(dao.insertStrategy(strategy("b2", 5)));

        List<LogStrategy> found = dao.queryByAccountId("a1");
        assertEquals(1, found.size());
        assertEquals(Integer.valueOf(3), found.get(0).getLogLevel());

        LogStrategy changed = found.get(0);
        changed.setLogLevel(6);
        assertTrue(dao.update(changed));
        assertEquals(Integer.valueOf(6), dao.queryByAccountId("a1").get(0).getLogLevel());

        assertTrue(dao.deleteByAccountId("a1"));
        assertTrue(dao.queryByAccountId("a1").isEmpty());
        assertFalse(dao.deleteByAccountId("a1"));
        assertEquals(1, dao.queryByAccountId("b2").size());

        assertEquals("[1:log_collet_strategy, 1:log_collet_strategy, 3:log_collet_strategy, 2:log_collet_strategy]",
                events.toString());
    }

    @Test
    public void clearingDataKeepsOnlyTheDomainTable() {
        LogStrategyDao dao = new LogStrategyDao(RuntimeEnvironment.getApplication());
        dao.insertStrategy(strategy("c3", 1));
        SqlDatabaseManager.getInstance().clearDataWithoutDomain();
        assertTrue(dao.queryByAccountId("c3").isEmpty());
    }
}
