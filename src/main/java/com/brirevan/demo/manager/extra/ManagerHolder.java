/*
 * Declares an empty class that holds no state and defines nothing.
 */
package com.brirevan.demo.manager.extra;

public class ManagerHolder {}
