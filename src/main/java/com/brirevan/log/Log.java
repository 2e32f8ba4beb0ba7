package com.brirevan.log;

/**
 * The short name some callers use for {@link LogUtil}.
 */
public class Log extends LogUtil {
}
