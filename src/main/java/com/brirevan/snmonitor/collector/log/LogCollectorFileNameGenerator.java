/*
 * Builds log file names as the level name, an underscore and the day as yyyyMMdd in the default
 * time zone, so a level named X writes to X_yyyyMMdd. Entries of different levels, or of the same
 * level on different days, therefore go to different files.
 */
package com.brirevan.snmonitor.collector.log;

import com.elvishew.xlog.printer.file.naming.FileNameGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class LogCollectorFileNameGenerator implements FileNameGenerator {

    StringBuilder mStringBuilder = new StringBuilder();

    ThreadLocal<SimpleDateFormat> mLocalDateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyyMMdd", Locale.US);
        }
    };

    /**
     * Returning true makes LogFilePrinter ask for a name on every entry, so the file switches as
     * soon as the level or the day changes.
     */
    @Override
    public boolean isFileNameChangeable() {
        return true;
    }

    @Override
    public String generateFileName(int logLevel, long timestamp) {
        SimpleDateFormat format = mLocalDateFormat.get();
        // Reset on each call so the day boundary follows the current default zone.
        format.setTimeZone(TimeZone.getDefault());
        String date = format.format(new Date(timestamp));
        String level = MonitorLogManager.getInstance().getMonitorLevel().get(logLevel);

       mStringBuilder.delete(0, mStringBuilder.length());
       mStringBuilder.append(level);
       mStringBuilder.append("_");
       mStringBuilder.append(date);

        return mStringBuilder.toString();
    }
}
