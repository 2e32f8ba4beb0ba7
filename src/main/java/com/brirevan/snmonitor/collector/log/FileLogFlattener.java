/*
 * Turns one log entry into a single text line, date/level/tag：message, with the date formatted to
 * milliseconds and the level name looked up in the monitor level map of MonitorLogManager. The
 * three-argument form stamps the entry with the current time and delegates to the four-argument
 * form, which does all the work.
 */
package com.brirevan.snmonitor.collector.log;

import com.elvishew.xlog.flattener.Flattener;
import com.elvishew.xlog.flattener.Flattener2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class FileLogFlattener implements Flattener, Flattener2 {

    ThreadLocal<SimpleDateFormat> mLocalDateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        }
    };
    StringBuilder mStringBuilder = new StringBuilder();

    @Override
    public CharSequence flatten(int logLevel, String tag, String msg) {
        return flatten(System.currentTimeMillis(), logLevel, tag, msg);
    }

    @Override
    public CharSequence flatten(long timeMillis, int logLevel, String tag, String msg) {
        SimpleDateFormat format = mLocalDateFormat.get();
        // The zone is reset on each call, so a change of the default zone shows up on the next
        // line instead of staying fixed at the zone in force when this thread's format was
        // created.
        format.setTimeZone(TimeZone.getDefault());
        String date = format.format(new Date(timeMillis));
        String level = MonitorLogManager.getInstance().getMonitorLevel().get(logLevel);

        // The builder is reused across calls, so it is emptied first to keep the previous entry's
        // text out of this one.
        mStringBuilder.delete(0, mStringBuilder.length());
        mStringBuilder.append(date);
        mStringBuilder.append("/");
        mStringBuilder.append(level);
        mStringBuilder.append("/");
        mStringBuilder.append(tag);
        mStringBuilder.append("：");// 全角冒号
        mStringBuilder.append(msg);

        return mStringBuilder.toString();
    }

}
