/*
 * Holds the main module database file name, including its ".db" suffix.
 */
package com.brirevan.common.database;

public class DatabaseConstant {

	public static final String MAIN_MODULE_DATABSE = "encrypted_teacher_main" + ".db";

}
