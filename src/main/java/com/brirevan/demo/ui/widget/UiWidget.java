package com.brirevan.demo.ui.widget;

/**
 * Declares an empty class that holds no state and defines nothing.
 */
public class UiWidget {}
