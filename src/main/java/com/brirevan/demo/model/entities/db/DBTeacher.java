/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.brirevan.demo.model.entities.db;

public class DBTeacher {}
