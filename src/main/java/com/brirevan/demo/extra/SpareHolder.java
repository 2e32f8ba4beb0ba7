/*
 * Declares an empty class that holds no state and defines nothing.
 */
package com.brirevan.demo.extra;

public class SpareHolder {}
