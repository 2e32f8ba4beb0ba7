/*
 * Declares an empty marker interface with no methods of its own.
 */
package com.brirevan.demo.presenter.base;

public interface PresenterContract {}
