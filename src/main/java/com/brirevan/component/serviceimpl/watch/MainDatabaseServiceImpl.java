package com.brirevan.component.serviceimpl.watch;

import com.drabeza.watch.teacher.database.MainModuleDatabaseHelper;
import com.brirevan.component.api.watch.IMainDatabaseService;
import com.brirevan.data.phone.database.ormlite.CommonDatabase;

public class MainDatabaseServiceImpl implements IMainDatabaseService {
    @Override
    public CommonDatabase getDatabaseInstance() {
        // This delegates to the main database singleton; no database is opened or created here.
        return MainModuleDatabaseHelper.getInstance();
    }
}
