/*
 * Empty public class with no fields or methods of its own.
 */
package com.drabeza.watch.teacher.home.base;

public class HomeBase {
}
