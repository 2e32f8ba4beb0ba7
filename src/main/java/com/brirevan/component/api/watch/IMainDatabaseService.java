package com.brirevan.component.api.watch;

import com.brirevan.data.phone.database.ormlite.CommonDatabase;


public interface IMainDatabaseService {

    CommonDatabase getDatabaseInstance();
}
