package com.brirevan.im.core.common.exception;

public class MainProcessException extends RuntimeException {
    public MainProcessException(String message) {
        super(message);
    }
}
