package com.brirevan.component.serviceimpl.watch;

import com.drabeza.watch.teacher.database.DatabaseManager;
import com.brirevan.component.api.watch.IMainDatabaseService;
import com.brirevan.data.phone.database.ormlite.CommonDatabase;

public class MainDatabaseServiceImpl implements IMainDatabaseService {
    @Override
    public CommonDatabase getDatabaseInstance() {
        // This delegates to the DatabaseManager singleton; no database is opened or created here.
        return DatabaseManager.getInstance().getDatabase();
    }
}
