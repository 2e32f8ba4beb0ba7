package com.brirevan.demo.ui.holder;

/**
 * Declares an empty class with no fields, methods or behaviour.
 */
public class UiHolder {}
