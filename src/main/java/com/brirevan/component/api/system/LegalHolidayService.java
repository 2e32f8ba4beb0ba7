package com.brirevan.component.api.system;

import android.content.Context;


public interface LegalHolidayService {

    void syncLegalHolidayFromNet(Context context);

    boolean todayIsLegalHoliday(Context context);
}
