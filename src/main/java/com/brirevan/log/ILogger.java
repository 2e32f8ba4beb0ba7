package com.brirevan.log;

/**
 * A place that log lines go to: the console or a log file.
 */
public interface ILogger {

    enum Level {
        Verbose, Debug, Info, Warn, Error
    }

    void log(Level level, String tag, String msg, Throwable tr);

    void flush();
}
