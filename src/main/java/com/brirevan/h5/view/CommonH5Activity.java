/*
 * Adds nothing to BaseH5Activity and is final, giving a distinct Activity class with the base page
 * behaviour.
 */
package com.brirevan.h5.view;

import com.brirevan.h5.baseH5.BaseH5Activity;

public final class CommonH5Activity extends BaseH5Activity {
}
