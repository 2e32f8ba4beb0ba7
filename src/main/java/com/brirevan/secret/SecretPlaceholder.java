/*
 * A final class with no members whose private constructor stops any instance being made.
 */
package com.brirevan.secret;

public final class SecretPlaceholder {

    private SecretPlaceholder() {
    }
}
