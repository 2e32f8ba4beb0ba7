package com.brirevan.demo.ui.fragment;

/**
 * Declares an empty class with no fields, methods or behaviour.
 */
public class FragmentPlaceholder {}
