package com.brirevan.im.core.common.exception;

public class PlatformException extends RuntimeException {
    public PlatformException(String message) {
        super(message);
    }
}
