/*
 * Holds the directory path constant that cached files are saved under.
 */
package com.brirevan.common.constants;

/**
 * description ：应用基础静态常量
 */
public class ApplicationBaseConstants {
    public static final String CACHE_FILE_SAVE_DIR="/xtcTeacherData/";




}
